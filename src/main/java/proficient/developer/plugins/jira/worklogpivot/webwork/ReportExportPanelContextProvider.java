/*
 * Builds the values that the export panel's Velocity template reads: the current issue's key, type
 * id and project key, the request context path, the plug-in's install time and the add-on version.
 * Jira calls getContextMap each time the panel renders, and each call returns a fresh immutable
 * map.
 */
package proficient.developer.plugins.jira.worklogpivot.webwork;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.collect.ImmutableMap;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.manager.PropertyManager;

/**
 * This Class loads the Velocity params used by export Page
 *
 */
@Component
public class ReportExportPanelContextProvider extends AbstractJiraContextProvider {

	private final PluginAccessor pluginAccessor;
	private final PropertyManager propertyManager;


	@Autowired
	public ReportExportPanelContextProvider(@ComponentImport PluginAccessor pluginAccessor) {
		// The property manager is built here rather than injected, so only the plug-in accessor
		// comes from Spring.
		this.propertyManager = new PropertyManager();
		this.pluginAccessor = pluginAccessor;
	}

	@Override
	public Map getContextMap(ApplicationUser applicationUser, JiraHelper jiraHelper) {

		// get the basics
		Issue issue = (Issue) jiraHelper.getContextParams().get("issue");
		// Outside an issue page there is no "issue" entry, so each issue-derived value falls back
		// to an empty string, because Guava's ImmutableMap rejects null values.
		String issueKey = issue != null ? issue.getKey() : "";
		String issueTypeId = issue != null ? issue.getIssueType().getId() : "";
		// An issue with no project also yields an empty project key.
		String projectKey = issue != null ? (issue.getProjectObject() != null ? issue.getProjectObject().getKey() : "") : "";

		String contextPath = jiraHelper.getRequest().getContextPath();

		// get the plug-in installed date
		final Plugin plugin = this.pluginAccessor.getEnabledPlugin("proficient.developer.plugins.jira.worklog-pivot");
		Date installedDate = plugin.getDateInstalled();
		// Passed to the template as epoch milliseconds rather than as a Date.
		Long installedDateTime = installedDate.getTime();

		// add the context data
		return new ImmutableMap.Builder<String, Object>().put("issue", issueKey).put("contextPath", contextPath)
				.put("projectKey", projectKey).put("installedDate", installedDateTime).put("issueTypeId", issueTypeId)
				.put("addonVersion", propertyManager.getAddonVersion()).build();
	}
}
