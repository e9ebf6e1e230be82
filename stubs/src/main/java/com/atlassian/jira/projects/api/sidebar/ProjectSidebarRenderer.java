// Stand-in for Jira's ProjectSidebarRenderer: the project sidebar's HTML with one item selected.
package com.atlassian.jira.projects.api.sidebar;

import com.atlassian.jira.project.Project;

public interface ProjectSidebarRenderer {
    String render(Project project, String selectedItemKey);
}
