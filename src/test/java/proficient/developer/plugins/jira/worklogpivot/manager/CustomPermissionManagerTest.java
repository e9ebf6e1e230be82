/*
 * Checks the plug-in's permission manager against the "permissions" fixture. The setup builds the
 * wiring once for the class and looks up the users the tests need by key. Each test then calls the
 * shared manager with grant lists, reports or visibility entries that it builds inline. Each grant
 * is a type, value and category triple made by one helper.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import proficient.developer.plugins.jira.worklogpivot.PluginWiring;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.PermissionException;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportVisibilityModel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Who may see and change a report, where reports show, and who administers. */
class CustomPermissionManagerTest {
    /**
     * Shared by every test and set once in wire.
     */
    private static PluginWiring plugin;
    private static CustomPermissionManager permissions;
    private static ApplicationUser dev;
    private static ApplicationUser support;

    @BeforeAll
    static void wire() throws Exception {
        // The assertions below expect JIRAUSER10100 to be in the developers group but not an
        // administrator, JIRAUSER10200 not to be in developers, and JIRAUSER10000 to pass the
        // admin check.
        plugin = new PluginWiring("permissions");
        permissions = plugin.permissionManager;
        dev = plugin.host.getUserByKey("JIRAUSER10100");
        support = plugin.host.getUserByKey("JIRAUSER10200");
    }

    /**
     * The category may be null, as in the project-key checks below, which still pass when the
     * project matches.
     */
    private static PermissionValueModel grant(String type, String value, String category) {
        return PermissionValueModel.builder().type(type).value(value).category(category).build();
    }

    @Test
    void grantsMatchTheirTypeAndCategory() {
        // An empty grant list passes the check.
        assertTrue(permissions.checkPermissionsForValidateByProjectAccess(dev, List.of(), "view"));
        assertTrue(permissions.checkPermissionsForValidateByProjectAccess(dev, List.of(grant("public", "public", "view")), "view"));
        // A public grant covers only its own category, so a view grant fails an edit check.
        assertFalse(permissions.checkPermissionsForValidateByProjectAccess(dev, List.of(grant("public", "public", "view")), "edit"));
        assertTrue(permissions.checkPermissionsForValidateByProjectAccess(dev, List.of(grant("group", "developers", "edit")), "edit"));
        // Support fails because it is not in developers, the group the grant names.
        assertFalse(permissions.checkPermissionsForValidateByProjectAccess(support, List.of(grant("group", "developers", "edit")), "edit"));
        assertTrue(permissions.checkPermissionsForValidateByProjectAccess(support, List.of(grant("user", "JIRAUSER10200", "view")), "view"));
        // With a null category a project grant passes when the user reaches the named project; the
        // lowercase "dev" is still accepted for the user's DEV project.
        assertTrue(permissions.checkPermissionsForValidateByProjectAccess(dev, List.of(grant("project", "dev", "view")), null));
        assertFalse(permissions.checkPermissionsForValidateByProjectAccess(dev, List.of(grant("project", "SUP", "view")), null));
        // A null grant list fails this project-key check, unlike the empty list accepted by the
        // method above.
        assertFalse(permissions.checkPermissionForValidateByProjectKeys(dev, "DEV", null));
        // The key must be one of the granted projects: SUP passes and DEV does not.
        assertTrue(permissions.checkPermissionForValidateByProjectKeys(support, "SUP", List.of(grant("project", "SUP", null))));
        assertFalse(permissions.checkPermissionForValidateByProjectKeys(support, "DEV", List.of(grant("project", "SUP", null))));
    }

    @Test
    void creatorsAndGrantedUsersSeeReportsOnlyEditorsChangeThem() {
        // JIRAUSER10000 creates the report; support gets a group grant in the admin category and
        // dev a user grant in the view category.
        ReportModelNewPermissions report = ReportModelNewPermissions.builder().createdBy("JIRAUSER10000")
                .permissions(List.of(grant("group", "support", "admin"), grant("user", "JIRAUSER10100", "view"))).build();
        assertTrue(permissions.hasViewPermissionsForReport(dev, report));
        // A grant in the admin category also counts as view permission.
        assertTrue(permissions.hasViewPermissionsForReport(support, report));
        // A view grant is not enough to edit.
        assertFalse(permissions.hasEditPermissionsForReport(dev, report));
        // The creator may edit although no grant names them.
        assertTrue(permissions.hasEditPermissionsForReport(plugin.host.getUserByKey("JIRAUSER10000"), report));
        // With the grants gone, support loses view; the null list must give false rather than
        // throw.
        report.setPermissions(null);
        assertFalse(permissions.hasViewPermissionsForReport(support, report));
    }

    @Test
    void visibilityNeedsTheProjectAndTheIssueTypeWhenEitherIsListed() {
        ReportVisibilityModel dev = ReportVisibilityModel.builder().type("project").value("DEV").build();
        ReportVisibilityModel bug = ReportVisibilityModel.builder().type("issueType").value("1").build();
        // A null visibility list means the report shows for any project and issue type.
        assertTrue(permissions.hasVisibilityPermission("SUP", 3, null));
        // With only a project entry, any issue type passes, and the key matches whatever its case.
        assertTrue(permissions.hasVisibilityPermission("dev", 3, List.of(dev)));
        // When both kinds are listed both must match: the wrong project fails, the wrong issue
        // type 3 fails, and DEV with type 1 passes.
        assertFalse(permissions.hasVisibilityPermission("SUP", 1, List.of(dev, bug)));
        assertFalse(permissions.hasVisibilityPermission("DEV", 3, List.of(dev, bug)));
        assertTrue(permissions.hasVisibilityPermission("DEV", 1, List.of(dev, bug)));
    }

    @Test
    void onlyAdministratorsPassTheAdminCheck() {
        // For an administrator this call returns normally; if it threw, the test would fail.
        permissions.ifNotAdminThrowException(plugin.host.getUserByKey("JIRAUSER10000"));
        assertThrows(PermissionException.class, () -> permissions.ifNotAdminThrowException(dev));
        // Dev holds the USE permission key but not ADMINISTER.
        assertTrue(permissions.getUserPermissions(dev).contains("USE"));
        assertFalse(permissions.getUserPermissions(dev).contains("ADMINISTER"));
    }
}
