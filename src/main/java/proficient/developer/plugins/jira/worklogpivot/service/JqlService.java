/*
 * Validates a JQL string for the logged-in user by delegating to JqlManager and returning its
 * status model.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.user.ApplicationUser;

import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.manager.JqlManager;
import proficient.developer.plugins.jira.worklogpivot.model.prev.JqlValidationStatusModel;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

@Component
public class JqlService {

    private final JqlManager jqlManager;
    private final UserUtils userUtils;

    public JqlService(JqlManager jqlManager, UserUtils userUtils) {
        this.jqlManager = jqlManager;
        this.userUtils = userUtils;
    }

    public JqlValidationStatusModel checkJql(String jql) {
        // The user is resolved first, so a call without a logged-in user fails before validation,
        // and that same user is handed to the manager.
        ApplicationUser applicationUser = userUtils.getUserOrThrowException();

        return jqlManager.isJqlValid(applicationUser, jql);
    }
}
