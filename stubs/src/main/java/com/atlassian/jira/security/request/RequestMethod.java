// Stand-in for Jira's RequestMethod.
package com.atlassian.jira.security.request;

public enum RequestMethod {
    GET, POST
}
