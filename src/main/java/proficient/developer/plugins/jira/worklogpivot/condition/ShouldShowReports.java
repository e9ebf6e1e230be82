/*
 * Web condition whose shouldDisplay returns true for every user and context, so the guarded
 * fragment is always shown. The permission and configuration managers are injected through the
 * constructor and held in fields, and a Gson instance and permission-list type are prepared as in
 * the other conditions, but the decision ignores both the user and the JiraHelper.
 */
package proficient.developer.plugins.jira.worklogpivot.condition;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.manager.ConfigurationManager;
import proficient.developer.plugins.jira.worklogpivot.manager.CustomPermissionManager;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;

/**
 * Web condition for the reports link; always displays it.
 * Under web-fragments-context-provider-module
 */

@Component
public class ShouldShowReports extends AbstractWebCondition {
    private final CustomPermissionManager permissionManager;
    private final ConfigurationManager configurationManager;
    private final Gson gson = new Gson();
    private static final Type PERMISSION_LIST_TYPE = new TypeToken<List<PermissionValueModel>>(){}.getType();

    @Autowired
    public ShouldShowReports(CustomPermissionManager permissionManager, ConfigurationManager configurationManager) {
        this.permissionManager = permissionManager;
        this.configurationManager = configurationManager;
    }

    public boolean shouldDisplay(ApplicationUser applicationUser, JiraHelper jiraHelper) {
        return true;
    }
}
