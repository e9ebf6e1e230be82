/*
 * Manages the current user's favorite reports: each public method first resolves the logged-in
 * user through UserUtils, which throws when there is none, and then hands storage to
 * FavoriteManager. Adding and deleting also reject a blank report id before looking up the user.
 * Adding further requires view permission on the report unless the id belongs to the scripted
 * reports gallery. Messages for rejected input come from the injected I18nResolver.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.PermissionException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.QueryBadRequestException;
import proficient.developer.plugins.jira.worklogpivot.manager.CustomPermissionManager;
import proficient.developer.plugins.jira.worklogpivot.manager.FavoriteManager;
import proficient.developer.plugins.jira.worklogpivot.manager.ScriptedReportsGalleryManager;
import proficient.developer.plugins.jira.worklogpivot.model.FavoriteModel;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

@Component
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class FavoriteService {

    UserUtils userUtils;
    CustomPermissionManager permissionManager;
    FavoriteManager favoriteManager;
    ScriptedReportsGalleryManager scriptedReportsGalleryManager;

    @ComponentImport
    I18nResolver i18n;

    public FavoriteModel addFavorite(String reportId) {
        checkReportId(reportId);

        ApplicationUser user = userUtils.getUserOrThrowException();

        // The gallery check comes first, so the integer parse of the id and the permission lookup
        // only happen for ids that are not gallery reports.
        if (!scriptedReportsGalleryManager.isGalleryReport(reportId) &&
                !permissionManager.hasViewPermissionsForReport(user, Integer.valueOf(reportId))) {
            throw new PermissionException(i18n.getText("actonic-rb-error.cannot-write-permission-for-favorite-report-by-id"));
        }

        return favoriteManager.addFavorite(user, reportId);
    }

    public List<FavoriteModel> getFavorites() {
        ApplicationUser user = userUtils.getUserOrThrowException();

        return favoriteManager.getFavoritesForUser(user);
    }

    /**
     * Keeps the manager's order and any duplicates; with no favorites the result is an empty list.
     */
    public List<String> getFavoriteReportIdsAndKeys() {
        return getFavorites().stream()
                .map(FavoriteModel::getReportId)
                .collect(Collectors.toList());
    }

    public String deleteFavorite(String reportId) {
        checkReportId(reportId);

        ApplicationUser user = userUtils.getUserOrThrowException();

        // The returned message shows the id the manager reports as deleted, not the string that
        // was passed in.
        Integer deletedId = favoriteManager.deleteFavorite(user, reportId);

        return String.format("Favorite scripted report number: %s was removed.", deletedId);
    }

    /**
     * Null, empty and whitespace-only ids all fail here, and the raw id is passed as the argument
     * of the localized message.
     */
    private void checkReportId(String reportId) {
        if (StringUtils.isBlank(reportId)) {
            throw new QueryBadRequestException(i18n.getText("actonic-rb-error.incorrect-report-id",
                    new Serializable[]{reportId}));
        }
    }
}
