/*
 * Tests the report service against a "report-service" fixture. The setup makes jira-administrators
 * the scripted report managers and stores five reports through the DAO; the list tests depend on
 * their creators, placements, categories, update times and grants. applySrDtoProps is run on
 * scripted reports by ADMIN and by DEV, on create and on update, and when cloning a stored report
 * or a gallery report. It changes the model it is given in place. getReportList takes no user, so
 * each list test logs in DEV first.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.user.ApplicationUser;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import proficient.developer.plugins.jira.worklogpivot.PluginWiring;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.PermissionException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.QueryBadRequestException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.ServerError;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionsConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ExternalEditorConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.FieldTypeModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SimpleReportModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SrConfigModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Report rules behind the licence check: the srConfig a scripted report gets, and how the list is filtered and sorted. */
class ReportServiceTest {
    /**
     * ADMIN is expected to be in jira-administrators, the manager group set below, and DEV not to
     * be.
     */
    private static final String ADMIN = "JIRAUSER10000";
    private static final String DEV = "JIRAUSER10100";
    private static PluginWiring plugin;
    /**
     * The IDs of the scripted report and a plain report, used below as clone sources.
     */
    private static int sourceId;
    private static int plainId;

    @BeforeAll
    static void wire() throws Exception {
        plugin = new PluginWiring("report-service");
        // From here on, only members of jira-administrators manage scripted reports.
        plugin.configurationManager.updatePermissionsConfig(PermissionsConfigModel.builder()
                .scriptedReportsManager(List.of(PermissionValueModel.builder().type("group").value("jira-administrators").build())).build());
        // Source is DEV's scripted report, updated at 300, with version 2.0 and the secure flag
        // false; its one grant gives edit rights to administrators.
        sourceId = plugin.reportDao.createReport(report("Source", "scriptedReport", null, 300L, DEV).srConfig(SrConfigModel.builder()
                .template("<p>source</p>").script("source();").version("2.0").isSecureEnvironment(false).build()).permissions(List.of(
                PermissionValueModel.builder().type("group").value("jira-administrators").category("edit").build())).build()).getID();
        // alpha is DEV's plain report in category zeta; cloning it as a scripted source is
        // expected to fail.
        plainId = plugin.reportDao.createReport(report("alpha", "report", "zeta", 100L, DEV).build()).getID();
        // Beta sits on the dashboard, so the default main-app list leaves it out.
        plugin.reportDao.createReport(report("Beta", "report", null, 200L, DEV).placement("dashboard").build());
        // gamma belongs to ADMIN, has no update time and is shared with developers for view only,
        // so DEV sees it only when shared reports are asked for.
        plugin.reportDao.createReport(report("gamma", "report", "eta", null, ADMIN).permissions(List.of(
                PermissionValueModel.builder().type("group").value("developers").category("view").build())).build());
        // Hidden belongs to ADMIN and is shared with no one, so no list for DEV contains it.
        plugin.reportDao.createReport(report("Hidden", "report", null, 400L, ADMIN).build());
    }

    /**
     * Starts a builder with the fields that the list filters and sorts read; callers add the
     * srConfig, grants or placement before build.
     */
    private static ReportModelNewPermissions.ReportModelNewPermissionsBuilder report(
            String name, String type, String category, Long updatedAt, String createdBy) {
        return ReportModelNewPermissions.builder().name(name).type(type).category(category).updatedAt(updatedAt).createdBy(createdBy);
    }

    /**
     * A scripted report as a client would send it: a top-level version and script plus an srConfig
     * with its own template, script, external editor, a single field typed "15" and the secure
     * flag set. Each call returns a fresh model, because applySrDtoProps changes it.
     */
    private static ReportModelNewPermissions submitted() {
        return ReportModelNewPermissions.builder().type("scriptedReport").version("top-level").script("legacy();")
                .srConfig(SrConfigModel.builder().template("<p>mine</p>").script("mine();")
                        .externalEditor(ExternalEditorConfigModel.builder().type("vscode").build())
                        .fields(List.of(FieldTypeModel.builder().type("15").build())).isSecureEnvironment(true).build()).build();
    }

    @Test
    void managersKeepWhatTheySubmitOthersAreRefusedOrLoseTheSrConfig() {
        ReportModelNewPermissions byManager = submitted();
        // A manager creating a report keeps the submitted srConfig unchanged.
        plugin.reportService.applySrDtoProps(byManager, plugin.login(ADMIN), true);
        assertEquals("<p>mine</p>/mine();/vscode/true", byManager.getSrConfig().getTemplate() + "/" + byManager.getSrConfig().getScript()
                + "/" + byManager.getSrConfig().getExternalEditor().getType() + "/" + byManager.getSrConfig().getIsSecureEnvironment());
        // The top-level script and version are cleared, so only the srConfig carries them.
        assertNull(byManager.getScript());
        assertNull(byManager.getVersion());

        // A scripted report with no srConfig gets a default one: template "<div></div>", script
        // "SR.render();" and an empty field list.
        ReportModelNewPermissions empty = ReportModelNewPermissions.builder().type("scriptedReport").build();
        plugin.reportService.applySrDtoProps(empty, plugin.login(ADMIN), true);
        assertEquals("<div></div>/SR.render();/0", empty.getSrConfig().getTemplate() + "/" + empty.getSrConfig().getScript()
                + "/" + empty.getSrConfig().getFields().size());

        ApplicationUser dev = plugin.login(DEV);
        // A non-manager creating a scripted report is refused.
        assertThrows(PermissionException.class, () -> plugin.reportService.applySrDtoProps(submitted(), dev, true));
        ReportModelNewPermissions update = submitted();
        // On update (false) DEV is not refused, but the submitted srConfig is dropped, so the
        // update carries no scripting from a non-manager.
        plugin.reportService.applySrDtoProps(update, dev, false);
        assertNull(update.getSrConfig());
    }

    @Test
    void clonesTakeTemplateScriptAndSecurityFromTheirSource() {
        ApplicationUser dev = plugin.login(DEV);
        ReportModelNewPermissions clone = submitted();
        clone.setCloneReportId(sourceId);
        // The version is cleared so that the assertion can show it copied from the source.
        clone.getSrConfig().setVersion(null);
        // DEV may clone even though DEV is not a manager. Template, script, version and secure
        // flag come from Source, so the result reads "<p>source</p>/source();/2.0/false/15". The
        // submitted field list is kept and the external editor is dropped.
        plugin.reportService.applySrDtoProps(clone, dev, true);
        SrConfigModel srConfig = clone.getSrConfig();
        assertEquals("<p>source</p>/source();/2.0/false/15", srConfig.getTemplate() + "/" + srConfig.getScript() + "/"
                + srConfig.getVersion() + "/" + srConfig.getIsSecureEnvironment() + "/" + srConfig.getFields().get(0).getType());
        assertNull(srConfig.getExternalEditor());

        ReportModelNewPermissions fromManager = submitted();
        fromManager.setCloneReportId(sourceId);
        // With its secure flag cleared, a manager's clone keeps the submitted template and script
        // but takes the source's flag, false.
        fromManager.getSrConfig().setIsSecureEnvironment(null);
        plugin.reportService.applySrDtoProps(fromManager, plugin.login(ADMIN), true);
        assertEquals("<p>mine</p>/mine();/false", fromManager.getSrConfig().getTemplate() + "/" + fromManager.getSrConfig().getScript()
                + "/" + fromManager.getSrConfig().getIsSecureEnvironment());

        // Makes DEV the current user again after the ADMIN call above.
        plugin.login(DEV);
        ReportModelNewPermissions fromPlain = submitted();
        fromPlain.setCloneReportId(plainId);
        // Cloning a report that is not scripted gives a ServerError, not a permission error.
        assertThrows(ServerError.class, () -> plugin.reportService.applySrDtoProps(fromPlain, dev, true));
        ReportModelNewPermissions fromGallery = submitted();
        fromGallery.setCloneGalleryReportId("no-such-gallery-report");
        // An unknown gallery id is refused with a PermissionException for a non-manager.
        assertThrows(PermissionException.class, () -> plugin.reportService.applySrDtoProps(fromGallery, dev, true));
    }

    /**
     * Reads the names from the "reports" entry of the result map, keeping their order.
     */
    private static List<String> names(ImmutableMap<String, Object> list) {
        return ((List<?>) list.get("reports")).stream().map(r -> ((SimpleReportModel) r).getName()).collect(Collectors.toList());
    }

    @Test
    void listIsFilteredByOwnerSharingPlacementAndFavourites() {
        plugin.login(DEV);
        // With both flags null only DEV's own reports are listed, and with no placement only
        // main-app reports, so Beta drops out. The name sort ignores case, which puts alpha before
        // Source.
        assertEquals(List.of("alpha", "Source"), names(plugin.reportService.getReportList(null, null, null, null, null, null, null, "name", 1)));
        // Setting the first two flags adds gamma, the report shared with developers; a false third
        // argument filters nothing.
        assertEquals(List.of("alpha", "gamma", "Source"),
                names(plugin.reportService.getReportList("true", "true", false, "mainApp", null, null, null, "name", 1)));
        // Shared reports only, with the search text "GAM": gamma matches regardless of case.
        assertEquals(List.of("gamma"), names(plugin.reportService.getReportList("false", "true", null, null, null, null, "GAM", null, null)));
        // The dashboard placement alone picks Beta.
        assertEquals(List.of("Beta"), names(plugin.reportService.getReportList(null, null, null, "dashboard", null, null, null, null, null)));
        // A true third argument leaves the list empty; DEV is expected to have no favourite.
        assertEquals(List.of(), names(plugin.reportService.getReportList(null, null, true, null, null, null, null, null, null)));
        // Asking for neither own nor shared reports is a bad request.
        assertThrows(QueryBadRequestException.class,
                () -> plugin.reportService.getReportList("false", "false", null, null, null, null, null, null, null));
        // The fifth argument counts pages, not items. Sorted by name descending the matches are
        // Source, gamma, alpha; page 1 of size 2 holds only alpha, and the total still counts all
        // 3 matches.
        ImmutableMap<String, Object> secondPage = plugin.reportService.getReportList("true", "true", null, null, 1, 2, null, "name", -1);
        assertEquals(List.of("alpha"), names(secondPage));
        assertEquals(3, secondPage.get("total"));
    }

    @Test
    void listIsSortedByEachKeyInEitherOrder() {
        plugin.login(DEV);
        // The sort key ignores case, and a negative order of any size sorts descending: Source,
        // gamma, alpha.
        assertEquals(List.of("Source", "gamma", "alpha"),
                names(plugin.reportService.getReportList("true", "true", null, null, null, null, null, "NAME", -5)));
        // Sorted by category descending: zeta (alpha), then eta (gamma), then Source, which has no
        // category, last.
        assertEquals(List.of("alpha", "gamma", "Source"),
                names(plugin.reportService.getReportList("true", "true", null, null, null, null, null, "category", -1)));
        // Over DEV's own reports, descending update time puts Source (300) ahead of alpha (100).
        assertEquals(List.of("Source", "alpha"),
                names(plugin.reportService.getReportList(null, null, null, null, null, null, null, "updatedAt", -1)));
        // Type ascending puts "report" before "scriptedReport"; between the two plain reports,
        // alpha stays ahead of gamma.
        assertEquals(List.of("alpha", "gamma", "Source"),
                names(plugin.reportService.getReportList("true", "true", null, null, null, null, null, "type", 1)));
        // With no sort key the list goes by update time, newest first and undated last: Source
        // 300, alpha 100, gamma undated.
        assertEquals(List.of("Source", "alpha", "gamma"),
                names(plugin.reportService.getReportList("true", "true", null, null, null, null, null, null, null)));
        // An order of -1 with no key reverses that list.
        assertEquals(List.of("gamma", "alpha", "Source"),
                names(plugin.reportService.getReportList("true", "true", null, null, null, null, null, null, -1)));
    }
}
