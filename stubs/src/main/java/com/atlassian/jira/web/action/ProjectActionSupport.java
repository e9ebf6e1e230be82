// Stand-in for Jira's ProjectActionSupport: an action about the selected project (selectedProjectId, else projectKey).
package com.atlassian.jira.web.action;

import com.atlassian.jira.bc.project.ProjectService;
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
        if (selectedProjectId != null) {
            return ComponentAccessor.getComponent(ProjectService.class).getProjectById(selectedProjectId).get();
        }
        String projectKey = ActionContext.getRequest() != null ? ActionContext.getRequest().getParameter("projectKey") : null;
        return projectKey != null ? ComponentAccessor.getComponent(ProjectManager.class).getProjectObjByKeyIgnoreCase(projectKey) : null;
    }
}
