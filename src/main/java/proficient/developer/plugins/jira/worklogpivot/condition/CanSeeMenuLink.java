/*
 * Web condition that hides a link unless the user belongs to at least one group chosen in the
 * add-on configuration; with no groups configured, everyone sees it. The group list is read from
 * ConfigurationManager on each shouldDisplay call, and membership is checked through Jira's
 * GroupManager.
 */
package proficient.developer.plugins.jira.worklogpivot.condition;

import com.atlassian.jira.plugin.webfragment.conditions.AbstractWebCondition;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.manager.ConfigurationManager;

/**
 * Condition that enable web condition to check if user is in specific group.
 * Under web-fragments-context-provider-module
 */
@Component
public class CanSeeMenuLink extends AbstractWebCondition
{
    private final ConfigurationManager configurationManager;
    private final GroupManager groupManager;

    @Autowired
    public CanSeeMenuLink(ConfigurationManager configurationManager,
                          @ComponentImport GroupManager groupManager)
    {
        this.configurationManager = configurationManager;
        this.groupManager = groupManager;
    }

    @Override
    public boolean shouldDisplay(ApplicationUser user, JiraHelper jiraHelper)
    {
        List<String> allowedGroups = this.configurationManager.getSelectedGroups();
        // A null or empty list means no restriction, so true is returned before the user is looked
        // at at all.
        if(allowedGroups == null || allowedGroups.size() == 0){
            return true;
        }

        boolean isUserInGroup = false;
        // Every group is checked even after a match; the result is true if any group contains the
        // user. For example, groups [a, b] with the user only in b gives true.
        for (String groupName : allowedGroups){
            if(this.groupManager.isUserInGroup(user, groupName)){
                isUserInGroup = true;
            }
        }
        if(!isUserInGroup){
            return false;
        }
        return true;
    }
}
