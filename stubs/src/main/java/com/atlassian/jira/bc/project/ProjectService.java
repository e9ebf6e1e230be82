// Stand-in for Jira's ProjectService.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.project.Project;

public interface ProjectService {
    GetProjectResult getProjectById(Long id);

    /**
     * Holds only the project, with no error collection or isValid, unlike Jira's GetProjectResult,
     * which is a ServiceOutcome.
     */
    class GetProjectResult {
        private final Project project;

        public GetProjectResult(Project project) {
            this.project = project;
        }

        public Project get() {
            return project;
        }
    }
}
