// Stand-in for Jira's DefaultVelocityRequestContextFactory: the base URL from jira.baseurl.
package com.atlassian.jira.util.velocity;

import com.atlassian.jira.config.properties.ApplicationProperties;

public class DefaultVelocityRequestContextFactory {
    private final ApplicationProperties applicationProperties;

    public DefaultVelocityRequestContextFactory(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    public VelocityRequestContext getJiraVelocityRequestContext() {
        return () -> applicationProperties.getString("jira.baseurl");
    }
}
