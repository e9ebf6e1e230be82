/*
 * Sits between callers and ReportNewDao: each public method forwards to the DAO and turns the
 * returned ReportEntity into a ReportModelNewPermissions, parsing the entity's JSON text columns
 * into typed lists and objects. Most calls that take a report id first run hasEntity and throw a
 * localized NotFoundException when no row exists, so the DAO is never reached with that id. The
 * srConfig block is filled only for entities whose type and category mark them as scripted, and is
 * null for all others. A null secure-environment flag on an entity is read as true.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.ao.ReportEntity;
import proficient.developer.plugins.jira.worklogpivot.dao.ReportNewDao;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.NotFoundException;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.DateRangeModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ExternalEditorConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.FieldTypeModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.FilterByModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.HierarchyIssueObjectModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.PlacementContextModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportVisibilityModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ShareableLink;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SortByModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SourceModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SrConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.urt.UrtConfigModel;

import static proficient.developer.plugins.jira.worklogpivot.utils.AssertUtils.isNull;
import static proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils.LIST_STRING_TYPE;
import static proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils.fromJson;
import static proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils.getListObjectType;
import static proficient.developer.plugins.jira.worklogpivot.utils.ReportListUtils.isScriptedReport;

/**
 * Spring component built through constructor injection; it holds no mutable state, so the DAO and
 * resolver are its only dependencies.
 */
@Component
public class ReportNewManager {

    private final ReportNewDao reportNewDao;

    /**
     * Used only to build the text of the not-found error in ifNotScriptReportThrowException.
     */
    @ComponentImport
    private final I18nResolver i18n;

    /**
     * The anonymous TypeToken subclass captures the full generic type List<PermissionValueModel>,
     * which a plain class literal loses to erasure, so Gson can build PermissionValueModel
     * elements rather than untyped maps.
     */
    private static final Type PERMISSION_LIST_TYPE = new TypeToken<List<PermissionValueModel>>() {
    }.getType();

    public ReportNewManager(ReportNewDao reportNewDao, I18nResolver i18n) {
        this.reportNewDao = reportNewDao;
        this.i18n = i18n;
    }

    /**
     * Keeps the DAO's order and maps each entity separately; an empty entity list gives an empty
     * model list.
     */
    private List<ReportModelNewPermissions> entitiesToModelsNewPermissions(List<ReportEntity> entities) {
        return entities.stream()
                .map(this::entityToModelNewPermissions)
                .collect(Collectors.toList());
    }

    /**
     * Scalar columns are copied as they are, while text columns holding JSON are parsed by
     * fromJson into the listed type. Fields, script, template, version, the secure flag and the
     * vulnerable-field audit values appear both at the top level and again inside srConfig, so the
     * two copies are filled from the same columns.
     */
    private ReportModelNewPermissions entityToModelNewPermissions(ReportEntity entity) {
        return ReportModelNewPermissions.builder()
                ._id(entity.getID())
                .name(entity.getName())
                .type(entity.getType())
                .category(entity.getCategory())
                .fields(fromJson(entity.getFields(), getListObjectType(FieldTypeModel.class)))
                .filterBy(fromJson(entity.getFilterBy(), getListObjectType(FilterByModel.class)))
                .groupBy(fromJson(entity.getGroupBy(), LIST_STRING_TYPE))
                .sortBy(fromJson(entity.getSortBy(), SortByModel.class))
                .columns(fromJson(entity.getColumns(), LIST_STRING_TYPE))
                .aggregations(fromJson(entity.getAggregations(), LIST_STRING_TYPE))
                .dateRange(fromJson(entity.getDateRange(), DateRangeModel.class))
                .permissions(fromJson(entity.getPermissions(), PERMISSION_LIST_TYPE))
                .createdAt(entity.getCreatedAt())
                .createdBy(entity.getCreatedBy())
                .updatedAt(entity.getUpdatedAt())
                .updatedBy(entity.getUpdatedBy())
                .script(entity.getScript())
                .template(entity.getTemplate())
                .sources(fromJson(entity.getSources(), getListObjectType(SourceModel.class)))
                .calendarView(entity.getCalendarView())
                .isWithWeekends(entity.isIsWithWeekends())
                .isIncludesSubtask(entity.isIsIncludesSubtask())
                .isParentsShouldBeFetched(entity.isIsParentsShouldBeFetched())
                .isChildrenShouldBeFetched(entity.isIsChildrenShouldBeFetched())
                .isSecureEnvironment(resolveIsSecureEnvironment(entity.isIsSecureEnvironment()))
                .hierarchy(fromJson(entity.getHierarchy(), getListObjectType(HierarchyIssueObjectModel.class)))
                .reportExportVisibility(fromJson(entity.getReportExportVisibility(), getListObjectType(ReportVisibilityModel.class)))
                .dataType(entity.getDataType())
                .reportViewType(entity.getReportViewType())
                .aggregationType(entity.getAggregationType())
                .aggregationTarget(entity.getAggregationTarget())
                .exclusions(fromJson(entity.getExclusions(), getListObjectType(FilterByModel.class)))
                .timeTrackingUnit(entity.getTimeTrackingUnit())
                .shareableLink(fromJson(entity.getShareableLink(), ShareableLink.class))
                .colorTheme(entity.getColorTheme())
                .key(entity.getKey())
                .tags(fromJson(entity.getTags(), LIST_STRING_TYPE))
                .icon(entity.getIcon())
                .docsLink(entity.getDocsLink())
                .description(entity.getDescription())
                .urtConfig(fromJson(entity.getUrtConfig(), UrtConfigModel.class))
                .srConfig(buildSrConfig(entity))
                .vulnerableFieldsUpdatedAt(entity.getVulnerableFieldsUpdatedAt())
                .vulnerableFieldsUpdatedBy(entity.getVulnerableFieldsUpdatedBy())
                .cloneGalleryReportId(entity.getCloneGalleryReportId())
                .cloneReportId(entity.getCloneReportId())
                .version(entity.getVersion())
                .placement(entity.getPlacement())
                .placementContext(fromJson(entity.getPlacementContext(), PlacementContextModel.class))
                .build();
    }

    /**
     * Returns null for non-scripted reports, so a consumer of srConfig must handle null; only
     * scripted reports also read the externalEditor column.
     */
    private SrConfigModel buildSrConfig(ReportEntity entity) {
        if (!isScriptedReport(entity.getType(), entity.getCategory())) {
            return null;
        }
        return SrConfigModel.builder()
                .template(entity.getTemplate())
                .script(entity.getScript())
                .externalEditor(fromJson(entity.getExternalEditor(), ExternalEditorConfigModel.class))
                .fields(fromJson(entity.getFields(), getListObjectType(FieldTypeModel.class)))
                .version(entity.getVersion())
                .isSecureEnvironment(resolveIsSecureEnvironment(entity.isIsSecureEnvironment()))
                .vulnerableFieldsUpdatedAt(entity.getVulnerableFieldsUpdatedAt())
                .vulnerableFieldsUpdatedBy(entity.getVulnerableFieldsUpdatedBy())
                .build();
    }

    /**
     * Defaults a missing flag to secure: null gives true, TRUE gives true, FALSE gives false. The
     * null test must come first because the right side unboxes the Boolean, which would throw a
     * NullPointerException on null.
     */
    static boolean resolveIsSecureEnvironment(Boolean isSecureEnvironment) {
        return isNull(isSecureEnvironment) || isSecureEnvironment;
    }

    /**
     * No existence check runs here because the DAO creates the row; the saved entity it returns is
     * mapped back, so the result carries the values as stored.
     */
    public ReportModelNewPermissions createReport(ReportModelNewPermissions model) {
        return entityToModelNewPermissions(reportNewDao.createReport(model));
    }

    /**
     * The existence check runs before the DAO update, so an unknown id fails with the localized
     * not-found message instead of reaching the DAO.
     */
    public ReportModelNewPermissions updateReport(Integer reportId, ReportModelNewPermissions model) {
        ifNotScriptReportThrowException(reportId);
        return entityToModelNewPermissions(reportNewDao.updateReport(reportId, model));
    }

    public ReportModelNewPermissions createSharableLink(int reportId, ShareableLink link) {
        ifNotScriptReportThrowException(reportId);
        return entityToModelNewPermissions(reportNewDao.createSharableLink(reportId, link));
    }

    /**
     * No hasEntity check runs before this call, so an unknown id goes straight to the DAO and
     * fails or succeeds as the DAO decides.
     */
    public ReportModelNewPermissions removeSharableLink(int reportId) {
        return entityToModelNewPermissions(reportNewDao.removeSharableLink(reportId));
    }

    public ReportModelNewPermissions updatePermissions(int reportId, ReportModelNewPermissions model) {
        ifNotScriptReportThrowException(reportId);
        return entityToModelNewPermissions(reportNewDao.updatePermissions(reportId, model));
    }

    public List<ReportModelNewPermissions> getReports() {
        return entitiesToModelsNewPermissions(reportNewDao.getReports());
    }

    /**
     * The user, type and search text are passed through unchanged; all filtering happens in the
     * DAO and this method only maps the results.
     */
    public List<ReportModelNewPermissions> getUserOwnReports(ApplicationUser user, String type, String searchString) {
        return entitiesToModelsNewPermissions(reportNewDao.getUserOwnReports(user, type, searchString));
    }

    public List<ReportModelNewPermissions> getSharedReports(ApplicationUser user, String type, String searchString) {
        return entitiesToModelsNewPermissions(reportNewDao.getSharedReports(user, type, searchString));
    }

    public ReportModelNewPermissions getReport(Integer reportId) {
        ifNotScriptReportThrowException(reportId);
        return entityToModelNewPermissions(reportNewDao.getReport(reportId));
    }

    /**
     * Returns null for an unknown id instead of throwing, which lets callers test ownership
     * without catching NotFoundException; it does two DAO lookups, one for existence and one to
     * load the row.
     */
    public String getReportCreatedByOrNull(Integer reportId) {
        if (!reportNewDao.hasEntity(reportId)) {
            return null;
        }
        return reportNewDao.getReport(reportId).getCreatedBy();
    }

    /**
     * Same steps as getReport: existence check, DAO load, then the full entity-to-model mapping.
     */
    public ReportModelNewPermissions getReportWithNewPermissions(Integer reportId) {
        ifNotScriptReportThrowException(reportId);
        return entityToModelNewPermissions(reportNewDao.getReport(reportId));
    }

    /**
     * Checks existence first, so deleting an unknown id throws NotFoundException rather than
     * silently doing nothing.
     */
    public void deleteReport(Integer reportId) {
        ifNotScriptReportThrowException(reportId);
        reportNewDao.deleteReport(reportId);
    }

    /**
     * hasEntity is the only test here; the report's type is not examined. The id is passed as the
     * single Serializable argument for the message text.
     */
    private void ifNotScriptReportThrowException(Integer reportId) {
        if (!reportNewDao.hasEntity(reportId)) {
            throw new NotFoundException(i18n.getText("actonic-rb-error.cannot-find-script-report-by-id",
                    new Serializable[]{reportId}));
        }
    }
}
