/*
 * Provides gallery reports to the current user in two shapes: a list of summary models flagged
 * with the user's favorites, and a single full report. Both methods look up the current user
 * first; the list uses that user for favorites, and the single lookup uses the call only as a user
 * check. Data comes from ScriptedReportsGalleryManager. Top-level template, script, fields,
 * version and secure flag stand in for srConfig values that are missing.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.user.ApplicationUser;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.manager.FavoriteManager;
import proficient.developer.plugins.jira.worklogpivot.manager.ScriptedReportsGalleryManager;
import proficient.developer.plugins.jira.worklogpivot.model.FavoriteModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.FieldTypeModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ScriptedReportGalleryModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SimpleReportModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.SrConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

import static org.apache.commons.lang3.StringUtils.equalsIgnoreCase;

@Component
public class ScriptedReportsGalleryService {

    /**
     * Type stamped on both the list models and the single report returned.
     */
    private static final String TYPE_GALLERY_REPORT = "galleryReport";

    private final FavoriteManager favoriteManager;
    private final ScriptedReportsGalleryManager scriptedReportsGalleryManager;
    private final UserUtils userUtils;

    public ScriptedReportsGalleryService(
            FavoriteManager favoriteManager,
            ScriptedReportsGalleryManager scriptedReportsGalleryManager,
            UserUtils userUtils
    ) {
        this.favoriteManager = favoriteManager;
        this.scriptedReportsGalleryManager = scriptedReportsGalleryManager;
        this.userUtils = userUtils;
    }

    /**
     * Search and approval filtering are done by the manager; this method only maps the results and
     * flags favorites, loading them once for the whole list.
     */
    public List<SimpleReportModel> getGalleryReports(String searchString, Boolean isApproved) {
        ApplicationUser currentUser = userUtils.getUserOrThrowException();
        List<FavoriteModel> favoritesForUser = favoriteManager.getFavoritesForUser(currentUser);

        List<ScriptedReportGalleryModel> reports = scriptedReportsGalleryManager.getFilteredGalleryReportsList(searchString, isApproved);

        return reports.stream()
                .map(r -> toSimpleModel(r, getFavoriteValue(r, favoritesForUser)))
                .collect(Collectors.toList());
    }

    public ScriptedReportGalleryModel getGalleryReport(String galleryReportId) {
        // The return value is unused; the call serves only to require a current user.
        userUtils.getUserOrThrowException();

        ScriptedReportGalleryModel galleryReport = scriptedReportsGalleryManager.getGalleryReport(galleryReportId);
        // The manager's model is changed in place: type is set, srConfig is built when missing,
        // and permissions are cleared before returning.
        if (galleryReport != null) {
            galleryReport.setType(TYPE_GALLERY_REPORT);
            if (galleryReport.getSrConfig() == null) {
                galleryReport.setSrConfig(buildGallerySrConfig(galleryReport));
            }
            galleryReport.setPermissions(null);
        }
        return galleryReport;
    }

    private SrConfigModel buildGallerySrConfig(ScriptedReportGalleryModel model) {
        return SrConfigModel.builder()
                .template(model.getTemplate())
                .script(model.getScript())
                .fields(model.getFields())
                .version(model.getVersion())
                .isSecureEnvironment(model.getIsSecureEnvironment())
                .build();
    }

    private SimpleReportModel toSimpleModel(ScriptedReportGalleryModel model, Boolean favorite) {
        SrConfigModel srConfig = model.getSrConfig();
        // Version and fields prefer srConfig and fall back to top-level values one by one; for
        // example, an srConfig with fields but no version gives its own fields and the top-level
        // version.
        String version = srConfig != null && srConfig.getVersion() != null ? srConfig.getVersion() : model.getVersion();
        List<FieldTypeModel> fields = srConfig != null && srConfig.getFields() != null ? srConfig.getFields() : model.getFields();
        return SimpleReportModel.builder()
                ._id(model.get_id())
                .key(model.getKey())
                .name(model.getName())
                .type(TYPE_GALLERY_REPORT)
                .category(model.getCategory())
                .description(model.getDescription())
                .icon(model.getIcon())
                .tags(model.getTags())
                .version(version)
                .fields(fields)
                .isFavorite(favorite)
                .isApproved(model.getIsApproved())
                .docsLink(model.getDocsLink())
                .build();
    }

    private Boolean getFavoriteValue(ScriptedReportGalleryModel report, List<FavoriteModel> favorites) {
        // Gallery ids are already strings and are compared with each favorite's reportId, ignoring
        // case.
        return favorites.stream().anyMatch(f -> equalsIgnoreCase(f.getReportId(), report.get_id()));
    }
}
