/*
 * Web condition that decides panel visibility from a JSON list of PermissionValueModel stored
 * under the add-on property issuePanelExport. A missing or blank property, or an empty list, shows
 * the panel to everyone; otherwise CustomPermissionManager checks the logged-in user against those
 * permissions for the project in the current context.
 */
package proficient.developer.plugins.jira.worklogpivot.condition;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.manager.ConfigurationManager;
import proficient.developer.plugins.jira.worklogpivot.manager.CustomPermissionManager;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;

@Component
public class ShouldShowReportExportPanel extends AbstractWebCondition {
    private final CustomPermissionManager permissionManager;
    private final ConfigurationManager configurationManager;
    private final Gson gson = new Gson();
    private static final String ISSUE_PANEL_PROPERTY_KEY = "issuePanelExport";
    /**
     * The generic list type is captured through an anonymous TypeToken subclass, since a class
     * literal cannot carry the element type Gson needs.
     */
    private static final Type PERMISSION_LIST_TYPE = new TypeToken<List<PermissionValueModel>>(){}.getType();

    @Autowired
    public ShouldShowReportExportPanel(final CustomPermissionManager permissionManager,
                                       final ConfigurationManager configurationManager) {
        this.permissionManager = permissionManager;
        this.configurationManager = configurationManager;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper) {
        String stringProperty = configurationManager.getAddonProperty(ISSUE_PANEL_PROPERTY_KEY);
        // With one argument this acts like isBlank, so empty or whitespace-only values are treated
        // like no configuration too.
        if (StringUtils.isAnyBlank(stringProperty)) {
            //stringProperty is null if there is no configuration of this panel
            return true;
        }

        // The user is taken from the authentication context rather than from the user parameter
        // passed in.
        ApplicationUser jiraUser = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
        List<PermissionValueModel> permissions = gson.fromJson(stringProperty, PERMISSION_LIST_TYPE);
        // isEmpty short-circuits, so a stored [] shows the panel without any permission check.
        return permissions.isEmpty() ||
            permissionManager.checkPermissionForValidateByProjectKeys(jiraUser, jiraHelper.getProject(), permissions);
    }
}
