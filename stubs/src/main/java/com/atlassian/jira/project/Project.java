// Stand-in for Jira's Project.
package com.atlassian.jira.project;

public interface Project {
    Long getId();

    String getKey();

    String getName();

    ProjectCategory getProjectCategory();
}
