// Stand-in for Jira's ReportModuleDescriptor: renders the report module's named resources.
package com.atlassian.jira.plugin.report;

public interface ReportModuleDescriptor {
    String getHtml(String resourceName);
}
