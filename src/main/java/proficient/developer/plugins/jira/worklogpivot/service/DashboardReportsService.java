/*
 * Builds the dashboard's report lists for the current user: own reports, reports shared with them
 * and gallery reports, each reduced to a DashboardSimpleModel. Own and shared lists keep only
 * scripted reports placed in the main app and pass through ReportListUtils.sortByUpdatedAtDesc.
 * Shared reports must also grant the user view or edit permission. The two convert overloads
 * decide which fields reach the caller, and only shared reports carry the creator and a trimmed
 * srConfig.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.user.ApplicationUser;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.manager.CustomPermissionManager;
import proficient.developer.plugins.jira.worklogpivot.manager.ReportNewManager;
import proficient.developer.plugins.jira.worklogpivot.manager.ScriptedReportsGalleryManager;
import proficient.developer.plugins.jira.worklogpivot.model.DashboardReportsModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.DashboardSimpleModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ScriptedReportGalleryModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SrConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.ReportListUtils;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

@Component
public class DashboardReportsService {

    private final UserUtils userUtils;

    private final ReportNewManager reportNewManager;

    private final CustomPermissionManager permissionManager;

    private final ScriptedReportsGalleryManager scriptedReportsGalleryManager;

    public DashboardReportsService(UserUtils userUtils,
                                   ReportNewManager reportNewManager,
                                   CustomPermissionManager permissionManager, ScriptedReportsGalleryManager scriptedReportsGalleryManager) {
        this.userUtils = userUtils;
        this.reportNewManager = reportNewManager;
        this.permissionManager = permissionManager;
        this.scriptedReportsGalleryManager = scriptedReportsGalleryManager;
    }

    /**
     * With includeSharedTrust false the model holds only id, category, name, fields and type; true
     * adds createdBy and the trimmed srConfig.
     */
    private DashboardSimpleModel convert(ReportModelNewPermissions report, boolean includeSharedTrust) {
        DashboardSimpleModel.DashboardSimpleModelBuilder builder = DashboardSimpleModel.builder()
                ._id(String.valueOf(report.get_id()))
                .category(report.getCategory())
                .name(report.getName())
                .fields(report.getFields())
                .type(report.getType());
        if (includeSharedTrust) {
            builder.createdBy(report.getCreatedBy());
            builder.srConfig(buildTrustSrConfig(report.getSrConfig()));
        }
        return builder.build();
    }

    /**
     * Copies just the two vulnerable-field update stamps into a new SrConfigModel, so no other
     * srConfig content is passed on; a null config stays null.
     */
    private SrConfigModel buildTrustSrConfig(SrConfigModel srConfig) {
        if (srConfig == null) return null;
        return SrConfigModel.builder()
                .vulnerableFieldsUpdatedAt(srConfig.getVulnerableFieldsUpdatedAt())
                .vulnerableFieldsUpdatedBy(srConfig.getVulnerableFieldsUpdatedBy())
                .build();
    }

    /**
     * Gallery entries carry only id, name and fields; category, type and creator stay unset.
     */
    private DashboardSimpleModel convert(ScriptedReportGalleryModel report) {
        return DashboardSimpleModel.builder()
                ._id(String.valueOf(report.get_id()))
                .name(report.getName())
                .fields(report.getFields())
                .build();
    }

    private List<DashboardSimpleModel> convertToSimpleForReports(List<ReportModelNewPermissions> reports, boolean includeSharedTrust) {
        return reports.stream().map(report -> convert(report, includeSharedTrust)).collect(Collectors.toList());
    }

    private List<DashboardSimpleModel> convertToSimpleForGallery(List<ScriptedReportGalleryModel> reports) {
        return reports.stream().map(this::convert).collect(Collectors.toList());
    }

    public DashboardReportsModel getReports() {
        ApplicationUser currentUser = userUtils.getUserOrThrowException();
        // Own reports are filtered to scripted, main-app reports before sorting, so the sort sees
        // only what will be returned.
        List<ReportModelNewPermissions> myReports = ReportListUtils.sortByUpdatedAtDesc(reportNewManager.getUserOwnReports(currentUser, null, null).stream()
                .filter(ReportListUtils::isScriptedReport)
                .filter(ReportListUtils::isMainAppPlacement)
                .collect(Collectors.toList()));

        List<ReportModelNewPermissions> sharedReports = ReportListUtils.sortByUpdatedAtDesc(reportNewManager.getSharedReports(currentUser, null, null).stream()
                .filter(model -> permissionManager.hasViewPermissionsForReport(currentUser, model) || permissionManager.hasEditPermissionsForReport(currentUser, model))
                .filter(ReportListUtils::isScriptedReport)
                .filter(ReportListUtils::isMainAppPlacement)
                .collect(Collectors.toList()));

        // Gallery reports get no per-user filter here and are converted in the order the manager
        // returns them.
        List<ScriptedReportGalleryModel> galleryReports = scriptedReportsGalleryManager.getFilteredGalleryReportsList(null, null);

        return DashboardReportsModel.builder()
                .reports(convertToSimpleForReports(myReports, false))
                .sharedReports(convertToSimpleForReports(sharedReports, true))
                .galleryReports(convertToSimpleForGallery(galleryReports))
                .build();
    }
}
