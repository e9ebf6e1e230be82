/*
 * Classifies reports from their type, category and placement strings, ignoring case, and orders
 * report lists newest-updated first.
 */
package proficient.developer.plugins.jira.worklogpivot.utils;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;

public final class ReportListUtils {

    public static final String PLACEMENT_MAIN_APP = "mainApp";
    public static final String CATEGORY_SCRIPTED_REPORT = "scriptedReport";
    public static final String CATEGORY_SCRIPTED_FROM_GALLERY = "scriptedFromGallery";

    private ReportListUtils() {
    }

    /**
     * A report counts as scripted when either its type or its category matches one of the two
     * scripted values, ignoring case. StringUtils.equalsIgnoreCase treats a null value as no
     * match.
     */
    public static boolean isScriptedReport(final String type, final String category) {
        return isScriptedReportValue(type) || isScriptedReportValue(category);
    }

    public static boolean isScriptedReport(final ReportModelNewPermissions report) {
        return isScriptedReport(report.getType(), report.getCategory());
    }

    private static boolean isScriptedReportValue(final String value) {
        return StringUtils.equalsIgnoreCase(CATEGORY_SCRIPTED_REPORT, value)
            || StringUtils.equalsIgnoreCase(CATEGORY_SCRIPTED_FROM_GALLERY, value);
    }

    /**
     * A null or blank placement counts as main-app, as does any case variant of mainApp.
     */
    public static boolean isMainAppPlacement(final String placement) {
        return StringUtils.isBlank(placement) || StringUtils.equalsIgnoreCase(PLACEMENT_MAIN_APP, placement);
    }

    public static boolean isMainAppPlacement(final ReportModelNewPermissions report) {
        return isMainAppPlacement(report.getPlacement());
    }

    /**
     * Returns a new list and leaves the input untouched. Reports with a null updatedAt go last.
     * Stream sorting of an ordered list is stable, so equal timestamps keep their input order.
     */
    public static List<ReportModelNewPermissions> sortByUpdatedAtDesc(final List<ReportModelNewPermissions> reports) {
        return reports.stream()
            .sorted((a, b) -> {
                Long aUpdatedAt = a.getUpdatedAt();
                Long bUpdatedAt = b.getUpdatedAt();
                if (aUpdatedAt == null && bUpdatedAt == null) {
                    return 0;
                }
                if (aUpdatedAt == null) {
                    return 1;
                }
                if (bUpdatedAt == null) {
                    return -1;
                }

                // Comparing b to a reverses the natural order, so 200 sorts before 100.
                return bUpdatedAt.compareTo(aUpdatedAt);
            })
            .collect(Collectors.toList());
    }
}
