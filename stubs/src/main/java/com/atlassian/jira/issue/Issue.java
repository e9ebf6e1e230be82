// Stand-in for Jira's Issue.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;

/**
 * Declares only four of the getters Jira's Issue has.
 */
public interface Issue {
    String getKey();

    String getSummary();

    IssueType getIssueType();

    Project getProjectObject();
}
