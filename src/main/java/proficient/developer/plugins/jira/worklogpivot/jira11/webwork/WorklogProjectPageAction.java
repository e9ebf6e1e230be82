/*
 * Renders the project page that hosts the worklog views. doExecute picks the project from a
 * projectKey request parameter, falling back to the currently selected project, and keeps it for
 * the view. The view then reads, through the getters, the project, the sidebar HTML rendered for
 * this plugin's project web item, and the plugin's install time. getProject and getSidebarHtml
 * depend on doExecute having stored the project first.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.webwork;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.projects.api.sidebar.ProjectSidebarRenderer;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.ProjectActionSupport;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import webwork.action.ActionContext;

@Named
@SupportedMethods({RequestMethod.GET, RequestMethod.POST})
public class WorklogProjectPageAction extends ProjectActionSupport {

    private ProjectSidebarRenderer projectSidebarRenderer;
    private ProjectManager projectManager;
    private PluginAccessor pluginAccessor;
    private Project project;
    private String sidebarHtml;
    private Long installedDate;

    @Inject
    public WorklogProjectPageAction(
            @ComponentImport ProjectSidebarRenderer projectSidebarRenderer,
            @ComponentImport ProjectManager projectManager,
            @ComponentImport PluginAccessor pluginAccessor) {
        this.projectSidebarRenderer = projectSidebarRenderer;
        this.projectManager = projectManager;
        this.pluginAccessor = pluginAccessor;
    }

    @SupportedMethods({RequestMethod.GET, RequestMethod.POST})
    public String doExecute() {
        Map<String, Object> params = makeReportParams();

        // The cast assumes projectKey occurs once, since makeReportParams only unwraps a single
        // value to a String.
        final String projectKey = params.containsKey("projectKey") ? (String) params.get("projectKey") : getSelectedProject().getKey();
        // The project found here is stored for getProject and getSidebarHtml.
        this.project = projectManager.getProjectByCurrentKey(projectKey);
        this.sidebarHtml = projectSidebarRenderer.render(
                project,
                "proficient.developer.plugins.jira.worklog-pivot:actonic-worklog-project-web-item"
        );
        return "success";
    }

    public Project getProject() {
        return this.project;
    }

    // Renders again on each call from the stored project and the plugin's web item key, rather
    // than returning the sidebarHtml field set in doExecute.
    public String getSidebarHtml() {
        return projectSidebarRenderer.render(
                this.project,
                "proficient.developer.plugins.jira.worklog-pivot:actonic-worklog-project-web-item"
        );
    }

    // Looks up the enabled plugin on each call and returns its install date as epoch milliseconds.
    public Long getInstalledDate() {
        final Date installedDate = pluginAccessor.getEnabledPlugin("proficient.developer.plugins.jira.worklog-pivot").getDateInstalled();
        return installedDate.getTime();
    }

    // Flattens the WebWork parameter map. Example: ?projectKey=ABC gives projectKey mapped to
    // "ABC", while ?x=1&x=2 keeps x mapped to the array ["1","2"]. The LinkedHashMap keeps keys in
    // the order the parameter map yields them.
    private Map<String, Object> makeReportParams() {
        Map<String, String[]> params = ActionContext.getParameters();
        Map<String, Object> reportParams = new LinkedHashMap(params.size());
        for (Map.Entry<String, String[]> entry : params.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue().length == 1) {
                reportParams.put(key, entry.getValue()[0]);
            } else {
                reportParams.put(key, entry.getValue());
            }
        }
        return reportParams;
    }

}
