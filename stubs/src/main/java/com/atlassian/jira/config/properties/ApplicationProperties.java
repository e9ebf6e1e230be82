// Stand-in for Jira's ApplicationProperties.
package com.atlassian.jira.config.properties;

public interface ApplicationProperties {
    String getString(String key);
}
