// Stand-in for Jira's AbstractReport: a project report module.
package com.atlassian.jira.plugin.report.impl;

import com.atlassian.jira.plugin.report.ReportModuleDescriptor;
import com.atlassian.jira.web.action.ProjectActionSupport;

import java.util.Map;

/**
 * Lacks Jira's validate, showReport and Excel methods, so only HTML generation exists here.
 */
public abstract class AbstractReport {
    protected ReportModuleDescriptor descriptor;

    public void init(ReportModuleDescriptor reportModuleDescriptor) {
        this.descriptor = reportModuleDescriptor;
    }

    public abstract String generateReportHtml(ProjectActionSupport action, Map params) throws Exception;
}
