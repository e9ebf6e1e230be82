// Stand-in for Jira's ProjectCategory.
package com.atlassian.jira.project;

public interface ProjectCategory {
    String getName();
}
