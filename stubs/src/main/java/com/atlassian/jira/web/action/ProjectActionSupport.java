// Stand-in for Jira's ProjectActionSupport: an action about the selected project (selectedProjectId, else projectKey).
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;

import webwork.action.ActionContext;

public class ProjectActionSupport extends JiraWebActionSupport {
    private Long selectedProjectId;

    public void setSelectedProjectId(Long selectedProjectId) {
        this.selectedProjectId = selectedProjectId;
    }

    public Project getSelectedProject() {
        ProjectManager projectManager = ComponentAccessor.getComponent(ProjectManager.class);
        if (selectedProjectId != null) {
            return projectManager.getProjects().stream()
                    .filter(project -> selectedProjectId.equals(project.getId())).findFirst().orElse(null);
        }
        String projectKey = ActionContext.getRequest() != null ? ActionContext.getRequest().getParameter("projectKey") : null;
        return projectKey != null ? projectManager.getProjectObjByKeyIgnoreCase(projectKey) : null;
    }
}
