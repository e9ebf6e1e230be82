// Stand-in for Jira's DefaultBaseUrl.
package com.atlassian.jira.util;

import com.atlassian.jira.util.velocity.DefaultVelocityRequestContextFactory;

public class DefaultBaseUrl implements BaseUrl {
    private final DefaultVelocityRequestContextFactory velocityRequestContextFactory;

    public DefaultBaseUrl(DefaultVelocityRequestContextFactory velocityRequestContextFactory) {
        this.velocityRequestContextFactory = velocityRequestContextFactory;
    }

    @Override
    public String getCanonicalBaseUrl() {
        return velocityRequestContextFactory.getJiraVelocityRequestContext().getCanonicalBaseUrl();
    }
}
