/*
 * Returns the reports available to the current user for a given project and issue type, as a
 * string built by CachedReportManager. Access is gated twice: a logged-in user is required, and
 * that user must hold the issue panel export permission. Without that permission a localized
 * PermissionException is thrown before any report lookup happens.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.PermissionException;
import proficient.developer.plugins.jira.worklogpivot.manager.CachedReportManager;
import proficient.developer.plugins.jira.worklogpivot.manager.CustomPermissionManager;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

@Component
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class IssuePanelReportsService {

    CachedReportManager cachedReportManager;
    CustomPermissionManager customPermissionManager;

    UserUtils userUtils;

    @ComponentImport
    I18nResolver i18n;

    @SuppressWarnings("ConstantConditions")
    public String getReports(String currentProject, Integer currentIssueType) {
        ApplicationUser user = userUtils.getUserOrThrowException();

        if (!customPermissionManager.hasIssuePanelExportPermission(user)) {
            throw new PermissionException(i18n.getText("actonic-rb-error.cannot-issue-export-panel-visibility"));
        }

        // The project and issue type are passed through unchanged, so any filtering by them
        // happens in the cached manager.
        return cachedReportManager.getListReportsForUserAndProject(user, currentProject, currentIssueType);
    }
}
