// Stand-in for Jira's GroupManager.
package com.atlassian.jira.security.groups;

import com.atlassian.jira.user.ApplicationUser;

public interface GroupManager {
    boolean isUserInGroup(ApplicationUser user, String groupName);
}
