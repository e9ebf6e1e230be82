/*
 * Decides whether a Jira user may view or edit a report, or use plugin-wide features, by matching
 * the user against lists of PermissionValueModel entries whose type is public, group, user or
 * project. The report checks fetch a report through ReportNewManager and give access to its
 * creator first. Otherwise they pass the report's permission list, filtered by a category such as
 * view, edit or admin, to one of the matching loops. Global permissions are read from
 * GlobalPermissionManager, and plugin-wide permission lists come from ConfigurationManager. A
 * refusal comes back as false, or as a NotFoundException or PermissionException with a localized
 * message.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.GlobalPermissionType;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.NotFoundException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.PermissionException;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionsConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportVisibilityModel;
import proficient.developer.plugins.jira.worklogpivot.utils.AssertUtils;

@Component
public class CustomPermissionManager {

    @ComponentImport
    private final GroupManager groupManager;
    @ComponentImport
    private final PermissionManager permissionManager;
    @ComponentImport
    private final GlobalPermissionManager globalPermissionManager;
    @ComponentImport
    private final ProjectManager projectManager;

    private final ConfigurationManager configurationManager;
    private final ReportNewManager reportNewManager;
    @ComponentImport
    private final I18nResolver i18n;

    @Autowired
    public CustomPermissionManager(
            GroupManager groupManager,
            PermissionManager permissionManager,
            GlobalPermissionManager globalPermissionManager,
            ConfigurationManager configurationManager, ProjectManager projectManager, ReportNewManager reportNewManager, I18nResolver i18n) {
        this.groupManager = groupManager;
        this.permissionManager = permissionManager;
        this.globalPermissionManager = globalPermissionManager;
        this.projectManager = projectManager;
        this.configurationManager = configurationManager;
        this.reportNewManager = reportNewManager;
        this.i18n = i18n;
    }

    /**
     * Returns true at the first matching entry: a public entry, a group the user belongs to, the
     * user's own key, or a project the user can browse. A null or empty list counts as open
     * access, so callers that need it closed must test for emptiness first, as the report checks
     * do.
     */
    public Boolean checkPermissionsForValidateByProjectAccess(ApplicationUser user, List<PermissionValueModel> permissions, String permissionType) {
        if (permissions == null || permissions.isEmpty()) {
            return true;
        }

        for (PermissionValueModel permission : permissions) {
            String type = permission.getType();
            String value = permission.getValue();
            String category = permission.getCategory();

            // A null permissionType checks every entry whatever its category; otherwise only
            // entries whose category equals it, ignoring case, are tried, so with "edit" an entry
            // of category "view" is skipped.
            if (permissionType == null || StringUtils.equalsIgnoreCase(category, permissionType)) {
                if (StringUtils.equalsIgnoreCase("public", type)) return true;

                if (StringUtils.equalsIgnoreCase("group", type) && groupManager.isUserInGroup(user, value))
                    return true;

                if (StringUtils.equalsIgnoreCase("user", type) && StringUtils.equalsIgnoreCase(value, user.getKey()))
                    return true;

                // Project entries are resolved by key, ignoring case, and then tested against the
                // Browse Projects permission, so access follows the user's current rights in that
                // project.
                if (StringUtils.equalsIgnoreCase("project", type)) {
                    Project project = projectManager.getProjectObjByKeyIgnoreCase(value);
                    if (permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, project, user))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the project by its current key and delegates; this overload does not reject a key
     * that matches no project.
     */
    public Boolean checkPermissionForValidateByProjectKeys(ApplicationUser user, String projectKey, List<PermissionValueModel> permissions, String permissionType) {
        Project project = projectManager.getProjectByCurrentKey(projectKey);

        return checkPermissionForValidateByProjectKeys(user, project, permissions, permissionType);
    }

    /**
     * Same matching as the project-access check, except that a project entry matches only when its
     * value equals the given project's key, ignoring case, and Browse Projects is not consulted. A
     * null list means no access here, and an empty list also ends in false.
     */
    public Boolean checkPermissionForValidateByProjectKeys(ApplicationUser user, Project project, List<PermissionValueModel> permissions, String permissionType) {
        if (permissions == null)
            return false;

        for (PermissionValueModel permission : permissions) {
            String type = permission.getType();
            String value = permission.getValue();
            String category = permission.getCategory();

            if (permissionType == null || StringUtils.equalsIgnoreCase(category, permissionType)) {
                if (StringUtils.equalsIgnoreCase("public", type)) return true;

                if (StringUtils.equalsIgnoreCase("group", type) && groupManager.isUserInGroup(user, value))
                    return true;

                if (StringUtils.equalsIgnoreCase("user", type) && StringUtils.equalsIgnoreCase(value, user.getKey()))
                    return true;

                if (StringUtils.equalsIgnoreCase("project", type) && StringUtils.equalsIgnoreCase(value, project.getKey()))
                    return true;
            }
        }

        return false;
    }

    public Boolean checkPermissionForValidateByProjectKeys(ApplicationUser user, String projectKey, List<PermissionValueModel> permissions) {
        Project project = projectManager.getProjectByCurrentKey(projectKey);

        return checkPermissionForValidateByProjectKeys(user, project, permissions);
    }

    /**
     * Category-blind version: every entry is tried whatever its category, so a view entry grants
     * access here just as an edit entry does.
     */
    public Boolean checkPermissionForValidateByProjectKeys(ApplicationUser user, Project project, List<PermissionValueModel> permissions) {
        if (permissions == null)
            return false;

        for (PermissionValueModel permission : permissions) {
            String type = permission.getType();
            String value = permission.getValue();

            if (StringUtils.equalsIgnoreCase("public", type)) return true;

            if (StringUtils.equalsIgnoreCase("group", type) && groupManager.isUserInGroup(user, value))
                return true;

            if (StringUtils.equalsIgnoreCase("user", type) && StringUtils.equalsIgnoreCase(value, user.getKey()))
                return true;

            if (StringUtils.equalsIgnoreCase("project", type) && StringUtils.equalsIgnoreCase(value, project.getKey()))
                return true;
        }

        return false;
    }

    public Boolean hasEditPermissionsForReport(ApplicationUser user, Integer reportId) {
        ReportModelNewPermissions report = reportNewManager.getReport(reportId);
        return hasEditPermissionsForReport(user, report);
    }

    /**
     * The creator, compared by user key ignoring case, may always edit; otherwise only
     * edit-category entries count. An empty list denies because the emptiness test runs before the
     * project-access check, which would return true for it.
     */
    public Boolean hasEditPermissionsForReport(ApplicationUser user, ReportModelNewPermissions report) {
        if (StringUtils.equalsIgnoreCase(report.getCreatedBy(), user.getKey()))
            return true;

        return report.getPermissions() != null && !report.getPermissions().isEmpty() && checkPermissionsForValidateByProjectAccess(user, report.getPermissions(), "edit");
    }

    /**
     * The report is fetched first, then a NotFoundException with the localized message is thrown
     * if the key matches no project, before any permission is checked.
     */
    public Boolean hasEditPermissionsForReport(ApplicationUser user, String projectKey, Integer reportId) {
        ReportModelNewPermissions report = reportNewManager.getReport(reportId);
        Project project = projectManager.getProjectByCurrentKey(projectKey);

        if (project == null) {
            throw new NotFoundException(i18n.getText("actonic-rb-error.cannot-find-project-by-key", new Serializable[]{projectKey}));
        }

        return hasEditPermissionsForReport(user, project, report);
    }

    /**
     * In a project context a project entry grants edit only when it names this exact project.
     */
    public Boolean hasEditPermissionsForReport(ApplicationUser user, Project project, ReportModelNewPermissions report) {
        if (StringUtils.equalsIgnoreCase(report.getCreatedBy(), user.getKey()))
            return true;

        return report.getPermissions() != null && checkPermissionForValidateByProjectKeys(user, project, report.getPermissions(), "edit");
    }

    public Boolean hasViewPermissionsForReport(ApplicationUser user, Integer reportId) {
        ReportModelNewPermissions report = reportNewManager.getReport(reportId);
        return hasViewPermissionsForReport(user, report);
    }

    /**
     * View access accepts view, edit or admin entries, so anyone who may edit or administer may
     * also view. Each category is a separate pass over the list, and evaluation stops at the first
     * pass that succeeds.
     */
    public Boolean hasViewPermissionsForReport(ApplicationUser user, ReportModelNewPermissions report) {
        if (StringUtils.equalsIgnoreCase(report.getCreatedBy(), user.getKey()))
            return true;

        return report.getPermissions() != null && !report.getPermissions().isEmpty() && (checkPermissionsForValidateByProjectAccess(user, report.getPermissions(), "view")
                || checkPermissionsForValidateByProjectAccess(user, report.getPermissions(), "edit")
                || checkPermissionsForValidateByProjectAccess(user, report.getPermissions(), "admin"));
    }

    /**
     * True only when the report has a shareable link and its stored hash equals the given string
     * exactly, case included.
     */
    public Boolean isSharedReportLinkEquals(Integer reportId, String sharedLink) {
        ReportModelNewPermissions report = reportNewManager.getReport(reportId);
        return !AssertUtils.isNull(report.getShareableLink()) && StringUtils.equals(report.getShareableLink().getSharedIdHash(), sharedLink);
    }


    public Boolean hasViewPermissionsForReport(ApplicationUser user, String projectKey, Integer reportId, Boolean shouldCheckUser) {
        ReportModelNewPermissions report = reportNewManager.getReport(reportId);
        Project project = projectManager.getProjectByCurrentKey(projectKey);

        if (project == null) {
            throw new NotFoundException(i18n.getText("actonic-rb-error.cannot-find-project-by-key", new Serializable[]{projectKey}));
        }

        return hasViewPermissionsForReport(user, project, report, shouldCheckUser);
    }

    /**
     * When shouldCheckUser is false the creator shortcut is skipped, so even the creator needs a
     * matching view, edit or admin entry.
     */
    public Boolean hasViewPermissionsForReport(ApplicationUser user, Project project, ReportModelNewPermissions report, Boolean shouldCheckUser) {
        if (shouldCheckUser && StringUtils.equalsIgnoreCase(report.getCreatedBy(), user.getKey()))
            return true;

        return report.getPermissions() != null && !report.getPermissions().isEmpty() && (checkPermissionsForValidateByProjectAccess(user, report.getPermissions(), "view")
                || checkPermissionsForValidateByProjectAccess(user, report.getPermissions(), "edit")
                || checkPermissionsForValidateByProjectAccess(user, report.getPermissions(), "admin"));
    }

    /**
     * Allows the project and issue type when each kind of restriction is either absent or lists a
     * match; a null or empty list allows everything. For example, with entries project ABC and
     * issueType 10001, key "abc" with type 10001 passes, while key "XYZ" fails because a project
     * entry exists and none matched.
     */
    public Boolean hasVisibilityPermission(String projectKey, Integer issueType, List<ReportVisibilityModel> model) {
        if (model == null || model.isEmpty()) {
            return true;
        }

        boolean projectFound = false;
        boolean issueTypeFound = false;

        Integer numberProject = 0;
        Integer numberIssueType = 0;

        for (ReportVisibilityModel el : model) {
            // Counting stops once a match is found, so the counters only show whether any
            // restriction of that kind exists; only their comparison with zero matters.
            if (StringUtils.equalsIgnoreCase("project", el.getType()) && !projectFound) {
                numberProject++;
                if (StringUtils.equalsIgnoreCase(projectKey, el.getValue())) {
                    projectFound = true;
                }
            }
            if (StringUtils.equalsIgnoreCase("issueType", el.getType()) && !issueTypeFound) {
                numberIssueType++;
                // An entry whose value does not parse as an integer is ignored, as though it did
                // not match.
                try {
                    int elValue = Integer.parseInt(el.getValue());
                    if (issueType == elValue) {
                        issueTypeFound = true;
                    }
                } catch (Exception e) {
                }
            }
        }

        return (projectFound || numberProject == 0) && (issueTypeFound || numberIssueType == 0);
    }

    /**
     * Asks GlobalPermissionManager about each global permission type in turn and collects the keys
     * the user holds; the list is new on each call and may be empty.
     */
    public List<String> getUserPermissions(ApplicationUser user) {
        List<String> hasPermissionList = Lists.newArrayList();
        Collection<GlobalPermissionType> allGlobalPermissions = globalPermissionManager.getAllGlobalPermissions();
        allGlobalPermissions.forEach(p -> {
            if (globalPermissionManager.hasPermission(p.getGlobalPermissionKey(), user)) {
                hasPermissionList.add(p.getKey());
            }
        });
        return hasPermissionList;
    }

    /**
     * Plugin-wide lists from the stored configuration are checked with no category filter, so any
     * entry in them can grant access, and a null or empty list grants it to everyone.
     */
    public Boolean hasScriptedReportsManagerPermission(ApplicationUser user) {
        PermissionsConfigModel config = configurationManager.getPermissionsConfig();

        return checkPermissionsForValidateByProjectAccess(user, config.getScriptedReportsManager(), null);
    }

    public Boolean hasIssuePanelExportPermission(ApplicationUser user) {
        PermissionsConfigModel config = configurationManager.getPermissionsConfig();

        return checkPermissionsForValidateByProjectAccess(user, config.getIssuePanelExport(), null);
    }

    /**
     * Either the system administrator or the Jira administrator permission is enough; anyone else
     * gets a PermissionException with the localized admin error.
     */
    public void ifNotAdminThrowException(ApplicationUser user) {
        boolean isAdmin = globalPermissionManager.hasPermission(GlobalPermissionKey.SYSTEM_ADMIN, user) || globalPermissionManager.hasPermission(GlobalPermissionKey.ADMINISTER, user);

        if (!isAdmin) {
            throw new PermissionException(i18n.getText("actonic-rb-error.admin"));
        }
    }
}
