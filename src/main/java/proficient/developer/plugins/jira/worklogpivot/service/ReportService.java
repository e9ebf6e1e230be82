/*
 * Serves the current user's report operations: listing with filters, sorting and pagination,
 * reading by id, and creating, updating, deleting, re-permissioning and link-sharing reports. Each
 * public method resolves the current user through UserUtils. Reads and changes pass a
 * CustomPermissionManager check before ReportNewManager or CachedReportManager is called. Every
 * method that changes stored data invalidates the report cache afterward. Creating and updating
 * scripted reports also runs the model through applySrDtoProps, which rebuilds srConfig from
 * submitted, cloned or default values depending on the caller's manager permission.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.BodyBadRequestException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.PermissionException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.QueryBadRequestException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.ServerError;
import proficient.developer.plugins.jira.worklogpivot.manager.CachedReportManager;
import proficient.developer.plugins.jira.worklogpivot.manager.CustomPermissionManager;
import proficient.developer.plugins.jira.worklogpivot.manager.FavoriteManager;
import proficient.developer.plugins.jira.worklogpivot.manager.LicenseManager;
import proficient.developer.plugins.jira.worklogpivot.manager.ReportNewManager;
import proficient.developer.plugins.jira.worklogpivot.manager.ScriptedReportsGalleryManager;
import proficient.developer.plugins.jira.worklogpivot.model.FavoriteModel;
import proficient.developer.plugins.jira.worklogpivot.model.pagination.PaginationPageModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ExternalEditorConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.FieldTypeModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ScriptedReportGalleryModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SimpleReportModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SrConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

import static org.apache.commons.lang3.StringUtils.equalsIgnoreCase;
import static proficient.developer.plugins.jira.worklogpivot.utils.AssertUtils.isNotNull;
import static proficient.developer.plugins.jira.worklogpivot.utils.AssertUtils.isNull;
import static proficient.developer.plugins.jira.worklogpivot.utils.Paginations.paginationPage;
import static proficient.developer.plugins.jira.worklogpivot.utils.ReportListUtils.isMainAppPlacement;
import static proficient.developer.plugins.jira.worklogpivot.utils.ReportListUtils.isScriptedReport;

@Component
public class ReportService {

    /**
     * Fallbacks used by applySrDtoProps when neither the submitted srConfig nor a clone source
     * supplies a template or script.
     */
    private static final String DEFAULT_SR_TEMPLATE = "<div></div>";
    private static final String DEFAULT_SR_SCRIPT = "SR.render();";

    private final FavoriteManager favoriteManager;
    private final CustomPermissionManager permissionManager;
    private final UserUtils userUtils;
    private final ScriptedReportsGalleryManager scriptedReportsGalleryManager;
    /**
     * Marks the resolver as a service imported from the host application; it supplies the
     * localized message of every exception thrown here.
     */
    @ComponentImport
    private final I18nResolver i18n;
    private final CachedReportManager cachedReportManager;
    private final ReportNewManager reportNewManager;
    private final LicenseManager licenseManager;

    public ReportService(FavoriteManager favoriteManager,
                         CustomPermissionManager permissionManager,
                         UserUtils userUtils,
                         ScriptedReportsGalleryManager scriptedReportsGalleryManager,
                         I18nResolver i18n,
                         CachedReportManager cachedReportManager,
                         ReportNewManager reportNewManager,
                         LicenseManager licenseManager
    ) {
        this.favoriteManager = favoriteManager;
        this.permissionManager = permissionManager;
        this.userUtils = userUtils;
        this.scriptedReportsGalleryManager = scriptedReportsGalleryManager;
        this.i18n = i18n;
        this.cachedReportManager = cachedReportManager;
        this.reportNewManager = reportNewManager;
        this.licenseManager = licenseManager;
    }

    /**
     * Returns a map with the page of reports as simple models, plus total and page from
     * paginationPage, which receives the filtered count. Reports come from the own and/or shared
     * lists, then pass the placement filter, the optional favorites filter, sorting and slicing,
     * in that order.
     */
    public ImmutableMap<String, Object> getReportList(
            String my, String shared, Boolean isOnlyFavorites,
            String placement,
            Integer page, Integer limit, String search,
            String sort, Integer order) {
        // my defaults to true, and only the word false in any case excludes own reports; shared
        // must be the word true to include shared ones. With both absent the list has own reports
        // only, while my=false with shared absent is rejected below.
        boolean isWithMy = !equalsIgnoreCase("false", my);
        boolean isWithShared = equalsIgnoreCase("true", shared);
        if (!isWithMy && !isWithShared) {
            throw new QueryBadRequestException("You need to set my or shared to true");
        }
        if (isOnlyFavorites == null) {
            isOnlyFavorites = false;
        }
        ApplicationUser currentUser = userUtils.getUserOrThrowException();
        // Favorites are loaded once and reused both by the favorites filter and by the per-report
        // isFavorite flag.
        List<FavoriteModel> favoritesForUser = favoriteManager.getFavoritesForUser(currentUser);
        List<ReportModelNewPermissions> reports = new ArrayList<>();
        if (isWithMy) {
            reports.addAll(reportNewManager.getUserOwnReports(currentUser, null, search));
        }
        if (isWithShared) {
            // Shared reports are kept only when the user may view or edit them; own reports skip
            // this check.
            List<ReportModelNewPermissions> sharedReports = reportNewManager.getSharedReports(currentUser, null, search).stream()
                    .filter(model -> permissionManager.hasViewPermissionsForReport(currentUser, model) || permissionManager.hasEditPermissionsForReport(currentUser, model))
                    .collect(Collectors.toList());
            reports.addAll(sharedReports);
        }
        // Placement filtering always applies, even when placement is null; favorites filtering
        // applies only when requested, with null treated as false above.
        reports = getFilteredByPlacement(reports, placement);
        if (isOnlyFavorites) {
            reports = getFilteredByFavorites(reports, favoritesForUser);
        }
        reports = sortBy(reports, sort, order);
        PaginationPageModel paginationPageModel = paginationPage(page, limit, reports.size());
        // Start and end indexes come from paginationPage, computed from the filtered count;
        // subList needs start <= end <= size and returns a view of the sorted list.
        List<ReportModelNewPermissions> pageReports = reports.subList(paginationPageModel.getStartAt(), paginationPageModel.getLastAt());
        // Each page report gets isFavorite true when any favorite's reportId equals its id,
        // ignoring case.
        List<SimpleReportModel> simpleReports = pageReports.stream().map(r -> toSimpleModel(r, getFavoriteValue(r, favoritesForUser))).collect(Collectors.toList());
        return ImmutableMap.of("reports", simpleReports,
                "total", paginationPageModel.getSize(),
                "page", paginationPageModel.getPage());
    }

    /**
     * Access is granted by view permission or by a sharedId that matches the report's shared link;
     * either one is enough. On refusal the exception carries the creator from
     * getReportCreatedByOrNull. applySrDtoProps also reads clone sources through this method.
     */
    public ReportModelNewPermissions getReportById(Integer reportId, String sharedId) {
        ApplicationUser user = userUtils.getUserOrThrowException();
        if (!permissionManager.hasViewPermissionsForReport(user, reportId)
                && !permissionManager.isSharedReportLinkEquals(reportId, sharedId)) {
            PermissionException exception = new PermissionException(i18n.getText("actonic-rb-error.cannot-get-permission-for-report"));
            exception.setCreatedBy(reportNewManager.getReportCreatedByOrNull(reportId));
            throw exception;
        }
        return reportNewManager.getReportWithNewPermissions(reportId);
    }

    public ReportModelNewPermissions createReport(ReportModelNewPermissions model) {
        ApplicationUser applicationUser = userUtils.getUserOrThrowException();
        // The license is checked after the user lookup, so a call without a user fails on the user
        // before the license.
        licenseManager.ifLicenseNotValidThrowException();
        if (StringUtils.isBlank(model.getName())) {
            throw new BodyBadRequestException(i18n.getText("actonic-rb-error.incorrect-report-name"));
        }
        // Top-level script, template, secure flag and vulnerable-field stamps are dropped from
        // every created report; scripted reports carry these only inside the srConfig rebuilt
        // below.
        clearLegacyTopLevelSrProps(model);
        if (isScriptedReport(model.getType(), model.getCategory())) {
            // isCreate is true, so a non-manager without a clone source gets a PermissionException
            // instead of a report whose srConfig is removed.
            applySrDtoProps(model, applicationUser, true);
        }
        // Creator and updater are the same user key; both timestamps are epoch milliseconds from
        // two separate Date calls, so they can differ by a millisecond.
        model.setCreatedBy(applicationUser.getKey());
        model.setCreatedAt(new Date().getTime());
        model.setUpdatedBy(applicationUser.getKey());
        model.setUpdatedAt(new Date().getTime());
        ReportModelNewPermissions reportModel = reportNewManager.createReport(model);
        // The cache is invalidated only after the manager returns, so a create that throws leaves
        // the cache untouched.
        cachedReportManager.invalidateCache();
        return reportModel;
    }

    public ReportModelNewPermissions updateReport(Integer reportId, ReportModelNewPermissions model) {
        ApplicationUser user = userUtils.getUserOrThrowException();
        licenseManager.ifLicenseNotValidThrowException();
        // Updating requires edit permission; createdBy and createdAt are not set here.
        if (!permissionManager.hasEditPermissionsForReport(user, reportId)) {
            throw new PermissionException(i18n.getText("actonic-rb-error.cannot-update-permission-for-report"));
        }
        clearLegacyTopLevelSrProps(model);
        if (isScriptedReport(model.getType(), model.getCategory())) {
            // isCreate is false, so a non-manager update without a clone source saves with
            // srConfig set to null rather than failing.
            applySrDtoProps(model, user, false);
        }
        model.setUpdatedBy(user.getKey());
        model.setUpdatedAt(new Date().getTime());
        // The manager's returned model is what the caller gets, not the request model.
        model = reportNewManager.updateReport(reportId, model);
        cachedReportManager.invalidateCache();
        return model;
    }

    public void deleteReport(Integer reportId) {
        ApplicationUser user = userUtils.getUserOrThrowException();
        // Deleting, like changing permissions or shared links, requires edit permission, not just
        // view.
        if (!permissionManager.hasEditPermissionsForReport(user, reportId)) {
            throw new PermissionException(i18n.getText("actonic-rb-error.cannot-delete-permission-for-report"));
        }
        reportNewManager.deleteReport(reportId);
        cachedReportManager.invalidateCache();
    }

    public void updatePermissions(Integer reportId, ReportModelNewPermissions model) {
        ApplicationUser user = userUtils.getUserOrThrowException();
        if (!permissionManager.hasEditPermissionsForReport(user, reportId)) {
            throw new PermissionException(i18n.getText("actonic-rb-error.cannot-update-permission-permission-for-report"));
        }
        // Cache invalidation follows the permission change so cached reports do not keep the old
        // permissions.
        reportNewManager.updatePermissions(reportId, model);
        cachedReportManager.invalidateCache();
    }

    public String createSharedLink(Integer reportId) {
        ApplicationUser user = userUtils.getUserOrThrowException();
        if (!permissionManager.hasEditPermissionsForReport(user, reportId)) {
            throw new PermissionException(i18n.getText("actonic-rb-error.cannot-create-shared-link-permission-for-report"));
        }
        // The link is created through the caching manager, and the cache is then invalidated as
        // after other changes.
        String link = cachedReportManager.createSharedLink(reportId);
        cachedReportManager.invalidateCache();
        return link;
    }

    public void deleteSharedLink(Integer reportId) {
        ApplicationUser user = userUtils.getUserOrThrowException();
        if (!permissionManager.hasEditPermissionsForReport(user, reportId)) {
            throw new PermissionException(i18n.getText("actonic-rb-error.cannot-delete-shared-link-permission-for-report"));
        }
        cachedReportManager.removeSharedLink(reportId);
        cachedReportManager.invalidateCache();
    }

    /**
     * Nulls the top-level scripted-report properties in place; called on every create and update
     * and again at the start of applySrDtoProps.
     */
    private void clearLegacyTopLevelSrProps(ReportModelNewPermissions model) {
        model.setScript(null);
        model.setTemplate(null);
        model.setIsSecureEnvironment(null);
        model.setVulnerableFieldsUpdatedAt(null);
        model.setVulnerableFieldsUpdatedBy(null);
    }

    // Builds the srConfig of a scripted report. Without the manager permission and without a clone source,
    // creating is rejected and updating drops srConfig. When cloning, template, script and secure flag come
    // from the source report; fields stay as submitted and the version falls back to the source's.
    // Managers may override template, script, externalEditor and isSecureEnvironment with submitted values.
    void applySrDtoProps(ReportModelNewPermissions model, ApplicationUser user, boolean isCreate) {
        // Manager permission decides whether the submitted template, script, external editor and
        // secure flag are honored.
        boolean isManager = permissionManager.hasScriptedReportsManagerPermission(user);
        // When both clone ids are set, the existing-report branch below is checked first and wins.
        boolean hasCloneSource = isNotNull(model.getCloneReportId()) || isNotNull(model.getCloneGalleryReportId());

        clearLegacyTopLevelSrProps(model);
        // Top-level version and fields are cleared too, so after this method they exist only
        // inside srConfig.
        model.setVersion(null);
        model.setFields(null);

        if (!isManager && !hasCloneSource) {
            if (isCreate) {
                throw new PermissionException(i18n.getText("actonic-rb-error.script-report-gathered-parameters"));
            }
            model.setSrConfig(null);
            return;
        }

        // All submitted values are read up front, each null when no srConfig was sent. Fields are
        // kept as submitted for every caller, non-managers included, or become an empty list.
        SrConfigModel submitted = model.getSrConfig();
        String submittedTemplate = submitted != null ? submitted.getTemplate() : null;
        String submittedScript = submitted != null ? submitted.getScript() : null;
        ExternalEditorConfigModel submittedExternalEditor = submitted != null ? submitted.getExternalEditor() : null;
        Boolean submittedIsSecureEnvironment = submitted != null ? submitted.getIsSecureEnvironment() : null;
        // Start from submitted values or defaults; the clone branches and the manager overlay
        // below then replace them. For example, a non-manager cloning a gallery report with
        // submitted script X ends with the gallery script, because only managers keep submitted
        // scripts.
        String template = submittedTemplate != null ? submittedTemplate : DEFAULT_SR_TEMPLATE;
        String script = submittedScript != null ? submittedScript : DEFAULT_SR_SCRIPT;
        // externalEditor stays null for non-managers, even when one was submitted.
        ExternalEditorConfigModel externalEditor = null;
        List<FieldTypeModel> fields = getFieldsOrEmpty(submitted != null ? submitted.getFields() : null);
        String version = submitted != null ? submitted.getVersion() : null;
        Boolean isSecureEnvironment = submittedIsSecureEnvironment;
        String vulnerableFieldsUpdatedAt = submitted != null ? submitted.getVulnerableFieldsUpdatedAt() : null;
        String vulnerableFieldsUpdatedBy = submitted != null ? submitted.getVulnerableFieldsUpdatedBy() : null;

        if (isNotNull(model.getCloneReportId())) {
            // The source is read through getReportById, so cloning needs view permission on it or
            // a matching sharedId, otherwise a PermissionException is thrown.
            ReportModelNewPermissions reference = getReportById(model.getCloneReportId(), model.getSharedId());
            SrConfigModel referenceSrConfig = reference != null ? reference.getSrConfig() : null;
            if (isNull(referenceSrConfig)) {
                throw new ServerError(i18n.getText("actonic-rb-error.source-report-missing-sr-config"));
            }
            template = referenceSrConfig.getTemplate() != null ? referenceSrConfig.getTemplate() : DEFAULT_SR_TEMPLATE;
            script = referenceSrConfig.getScript() != null ? referenceSrConfig.getScript() : DEFAULT_SR_SCRIPT;
            // A submitted version wins, and the source's is used only when none was sent. The
            // secure flag and the stamps are copied from the source even when null, discarding
            // submitted ones.
            version = version != null ? version : referenceSrConfig.getVersion();
            isSecureEnvironment = referenceSrConfig.getIsSecureEnvironment();
            vulnerableFieldsUpdatedAt = referenceSrConfig.getVulnerableFieldsUpdatedAt();
            vulnerableFieldsUpdatedBy = referenceSrConfig.getVulnerableFieldsUpdatedBy();
        } else if (isNotNull(model.getCloneGalleryReportId())) {
            // A gallery id that resolves to nothing raises a permission error, and a gallery
            // report without srConfig raises a server error.
            ScriptedReportGalleryModel galleryReport = scriptedReportsGalleryManager.getGalleryReport(model.getCloneGalleryReportId());
            if (isNull(galleryReport)) {
                throw new PermissionException(i18n.getText("actonic-rb-error.cannot-find-gallery-report-by-id"));
            }
            SrConfigModel gallerySrConfig = galleryReport.getSrConfig();
            if (isNull(gallerySrConfig)) {
                throw new ServerError(i18n.getText("actonic-rb-error.gallery-report-missing-sr-config"));
            }
            template = gallerySrConfig.getTemplate() != null ? gallerySrConfig.getTemplate() : DEFAULT_SR_TEMPLATE;
            script = gallerySrConfig.getScript() != null ? gallerySrConfig.getScript() : DEFAULT_SR_SCRIPT;
            version = version != null ? version : gallerySrConfig.getVersion();
            // Unlike a report clone, this branch leaves the vulnerable-field stamps at their
            // submitted values.
            isSecureEnvironment = gallerySrConfig.getIsSecureEnvironment();
        }

        // Managers overlay submitted values only where they are non-null, except externalEditor,
        // which is taken as submitted even when null. For example, a manager cloning report R with
        // submitted script S and no template gets R's template with S.
        if (isManager) {
            if (submittedTemplate != null) {
                template = submittedTemplate;
            }
            script = submittedScript != null ? submittedScript : script;
            externalEditor = submittedExternalEditor;
            isSecureEnvironment = submittedIsSecureEnvironment != null ? submittedIsSecureEnvironment : isSecureEnvironment;
        }

        // The rebuilt srConfig replaces the submitted one entirely.
        model.setSrConfig(SrConfigModel.builder()
                .template(template)
                .script(script)
                .externalEditor(externalEditor)
                .fields(fields)
                .version(version)
                .isSecureEnvironment(isSecureEnvironment)
                .vulnerableFieldsUpdatedAt(vulnerableFieldsUpdatedAt)
                .vulnerableFieldsUpdatedBy(vulnerableFieldsUpdatedBy)
                .build());
    }

    /**
     * A null list becomes a new empty list, so the rebuilt srConfig gets a list rather than null.
     */
    private List<FieldTypeModel> getFieldsOrEmpty(List<FieldTypeModel> fields) {
        return fields != null ? fields : new ArrayList<>();
    }

    /**
     * Copies the list-relevant properties into a summary model; the id becomes a string through
     * concatenation, and isFavorite comes from the caller.
     */
    private SimpleReportModel toSimpleModel(ReportModelNewPermissions model, Boolean favorite) {
        return SimpleReportModel.builder()
                ._id("" + model.get_id())
                .key(model.getKey())
                .name(model.getName())
                .type(model.getType())
                .category(model.getCategory())
                .icon(model.getIcon())
                .updatedAt(model.getUpdatedAt())
                .createdAt(model.getCreatedAt())
                .createdBy(model.getCreatedBy())
                .updatedBy(model.getUpdatedBy())
                .permissions(model.getPermissions())
                .isFavorite(favorite)
                .isSecureEnvironment(model.getIsSecureEnvironment())
                .reportExportVisibility(model.getReportExportVisibility())
                .reportViewType(model.getReportViewType())
                .shareableLink(model.getShareableLink())
                .urtConfig(model.getUrtConfig())
                .srConfig(model.getSrConfig())
                .build();

    }

    /**
     * Keeps reports whose id as a string matches any favorite's reportId, ignoring case; each
     * report scans the whole favorites list.
     */
    private List<ReportModelNewPermissions> getFilteredByFavorites(List<ReportModelNewPermissions> reports, List<FavoriteModel> favorites) {
        return reports.stream()
                .filter(r -> favorites.stream().anyMatch(f -> equalsIgnoreCase(f.getReportId(), r.get_id().toString())))
                .collect(Collectors.toList());
    }

    private Boolean getFavoriteValue(ReportModelNewPermissions report, List<FavoriteModel> favorites) {
        return favorites.stream().anyMatch(f -> equalsIgnoreCase(f.getReportId(), report.get_id().toString()));
    }

    /**
     * When the requested placement counts as main app per isMainAppPlacement, any report whose
     * placement also counts as main app passes; otherwise placements must be equal, ignoring case.
     */
    private List<ReportModelNewPermissions> getFilteredByPlacement(List<ReportModelNewPermissions> reports, String placement) {
        boolean isDefaultMainApp = isMainAppPlacement(placement);
        return reports.stream().filter(report -> {
            String reportPlacement = report.getPlacement();
            if (isDefaultMainApp) {
                return isMainAppPlacement(reportPlacement);
            } else {
                return equalsIgnoreCase(placement, reportPlacement);
            }
        }).collect(Collectors.toList());
    }

    private List<ReportModelNewPermissions> sortBy(List<ReportModelNewPermissions> list, String type, Integer order) {
        // order is normalized to 1 or -1: 5 and 0 become 1, -3 becomes -1, and null becomes 1.
        if (order != null) {
            if (order != -1 && order != 1) {
                order = order >= 0 ? 1 : -1;
            }
        } else {
            order = 1;
        }
        // An unrecognized or null sort key falls back to id; keys match in any case, so NAME sorts
        // by name.
        if (!equalsIgnoreCase(type, "name")
                && !equalsIgnoreCase(type, "type")
                && !equalsIgnoreCase(type, "category")
                && !equalsIgnoreCase(type, "updatedAt")
        ) {
            type = "id";
        }
        String finalType = type;
        Integer finalOrder = order;
        // Stream sorting is stable, so ties keep their earlier order, with own reports before
        // shared ones.
        return list.stream().sorted((o1, o2) -> {
            if (equalsIgnoreCase(finalType, "name")) {
                if (finalOrder == 1) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                } else {
                    return o2.getName().compareToIgnoreCase(o1.getName());
                }
            } else if (equalsIgnoreCase(finalType, "type")) {
                if (finalOrder == 1) {
                    return o1.getType().compareToIgnoreCase(o2.getType());
                } else {
                    return o2.getType().compareToIgnoreCase(o1.getType());
                }
            } else if (equalsIgnoreCase(finalType, "category")) {
                // Blank categories sort before non-blank ones when ascending and after them when
                // descending; two blank categories fall through to the final return and compare
                // equal.
                if (StringUtils.isNotBlank(o1.getCategory()) && StringUtils.isNotBlank(o2.getCategory())) {
                    if (finalOrder == 1) {
                        return o1.getCategory().compareToIgnoreCase(o2.getCategory());
                    } else {
                        return o2.getCategory().compareToIgnoreCase(o1.getCategory());
                    }
                } else if (StringUtils.isNotBlank(o1.getCategory())) {
                    return finalOrder == 1 ? 1 : -1;
                } else if (StringUtils.isNotBlank(o2.getCategory())) {
                    return finalOrder == 1 ? -1 : 1;
                }
            } else if (equalsIgnoreCase(finalType, "updatedAt")) {
                if (finalOrder == 1) {
                    return o1.getUpdatedAt().compareTo(o2.getUpdatedAt());
                } else {
                    return o2.getUpdatedAt().compareTo(o1.getUpdatedAt());
                }
            }
            // Reached for id, and for category when both are blank; the id comparison is
            // multiplied by the order, so with order -1 id 3 sorts before id 2.
            return equalsIgnoreCase(finalType, "id") ? finalOrder * o1.get_id().compareTo(o2.get_id()) : 0;
        }).collect(Collectors.toList());
    }
}
