// Stand-in for Jira's ProjectManager.
package com.atlassian.jira.project;

import java.util.List;

public interface ProjectManager {
    List<Project> getProjects();

    Project getProjectObjByKeyIgnoreCase(String projectKey);

    Project getProjectByCurrentKey(String projectKey);
}
