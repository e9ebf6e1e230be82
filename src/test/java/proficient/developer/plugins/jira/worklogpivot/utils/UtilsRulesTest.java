/*
 * Checks static helpers: item and page windows from Paginations, the scripted-report and main-app
 * placement checks and the update-time sort in ReportListUtils, and how ResourcePathUtils derives
 * a download path and decides whether to serve it.
 */
package proficient.developer.plugins.jira.worklogpivot.utils;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import proficient.developer.plugins.jira.worklogpivot.model.pagination.PaginationItemsModel;
import proficient.developer.plugins.jira.worklogpivot.model.pagination.PaginationPageModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Paging, report list rules and the resource path rules. */
class UtilsRulesTest {

    @Test
    void itemWindowsDefaultAndStopAtTheTotal() {
        PaginationItemsModel defaults = Paginations.paginationItem(null, null, 50);
        // A null start and size default to 0 and 20, and the window ends at 20 when 50 items
        // exist.
        assertEquals(List.of(0, 20, 20), List.of(defaults.getStartAt(), defaults.getLastAt(), defaults.getMaxResults()));
        // lastAt is start plus size, capped at the total: 5 + 10 ends at 7 when there are 7 items,
        // and at 15 when there are 16.
        assertEquals(7, Paginations.paginationItem(5, 10, 7).getLastAt());
        assertEquals(15, Paginations.paginationItem(5, 10, 16).getLastAt());
    }

    @Test
    void pagesCountUpAndCloseBeyondTheEnd() {
        PaginationPageModel second = Paginations.paginationPage(1, 3, 7);
        // Page 1 of size 3 over 7 items spans 3 to 6; total counts pages here, so 7 items make 3.
        assertEquals(List.of(3, 6, 3), List.of(second.getStartAt(), second.getLastAt(), second.getTotal()));
        PaginationPageModel past = Paginations.paginationPage(5, 3, 7);
        // A page past the end collapses to the window 7 to 7.
        assertEquals(List.of(7, 7), List.of(past.getStartAt(), past.getLastAt()));
        PaginationPageModel all = Paginations.paginationPage(null, null, 7);
        // With no page and no size, a single page holds all 7 items.
        assertEquals(List.of(0, 7, 1), List.of(all.getStartAt(), all.getLastAt(), all.getTotal()));
    }

    @Test
    void scriptedReportsAndMainAppPlacementAreRecognised() {
        // The type match ignores case, and a second value of "scriptedFromGallery" also marks a
        // scripted report.
        assertTrue(ReportListUtils.isScriptedReport("SCRIPTEDREPORT", null));
        assertTrue(ReportListUtils.isScriptedReport("report", "scriptedFromGallery"));
        assertFalse(ReportListUtils.isScriptedReport("report", "worklog"));
        // A blank placement counts as the main app, and the match ignores case.
        assertTrue(ReportListUtils.isMainAppPlacement(" "));
        assertTrue(ReportListUtils.isMainAppPlacement("MAINAPP"));
        assertFalse(ReportListUtils.isMainAppPlacement("dashboard"));
    }

    @Test
    void newestUpdatedReportsComeFirstAndUndatedLast() {
        List<ReportModelNewPermissions> reports = List.of(
                ReportModelNewPermissions.builder().name("undated").build(),
                ReportModelNewPermissions.builder().name("old").updatedAt(1L).build(),
                ReportModelNewPermissions.builder().name("undated too").build(),
                ReportModelNewPermissions.builder().name("new").updatedAt(9L).build());
        // Dated reports come newest first; undated ones go last in their input order.
        assertEquals(List.of("new", "old", "undated", "undated too"), ReportListUtils.sortByUpdatedAtDesc(reports).stream()
                .map(ReportModelNewPermissions::getName).collect(Collectors.toList()));
    }

    @Test
    void onlyDecodedPathsUnderBuildWithoutParentSegmentsAreServed() throws Exception {
        // The servlet prefix after the context path is stripped and %20 is decoded to a space.
        assertEquals("/build/app bundle.js", ResourcePathUtils.getResourcePath(
                "/jira/plugins/servlet/report-builder/resources/download/build/app%20bundle.js", "/jira"));
        assertTrue(ResourcePathUtils.checkIsResourcePathAllowed("/build/app.js"));
        // A parent segment is refused even under /build, and paths outside /build or empty ones
        // are refused too.
        assertFalse(ResourcePathUtils.checkIsResourcePathAllowed("/build/../atlassian-plugin.xml"));
        assertFalse(ResourcePathUtils.checkIsResourcePathAllowed("/templates/admin.vm"));
        assertFalse(ResourcePathUtils.checkIsResourcePathAllowed(""));
    }
}
