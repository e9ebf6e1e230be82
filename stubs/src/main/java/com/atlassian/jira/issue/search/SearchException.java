// Stand-in for Jira's SearchException.
package com.atlassian.jira.issue.search;

public class SearchException extends Exception {
}
