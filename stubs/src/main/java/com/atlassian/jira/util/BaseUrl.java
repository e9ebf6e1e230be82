// Stand-in for Jira's BaseUrl.
package com.atlassian.jira.util;

public interface BaseUrl {
    String getCanonicalBaseUrl();
}
