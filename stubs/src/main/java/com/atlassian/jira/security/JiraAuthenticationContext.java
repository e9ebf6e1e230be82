// Stand-in for Jira's JiraAuthenticationContext: who is logged in for the current request.
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;

public interface JiraAuthenticationContext {
    ApplicationUser getLoggedInUser();
}
