/*
 * Renders the report page by returning the HTML of the descriptor's "view" resource, ignoring the
 * action and parameters.
 */
package proficient.developer.plugins.jira.worklogpivot.report;

import com.atlassian.jira.plugin.report.impl.AbstractReport;
import com.atlassian.jira.web.action.ProjectActionSupport;

import java.util.Map;

public class ReportBuilderReport extends AbstractReport {
    @Override
    public String generateReportHtml(ProjectActionSupport action, Map params) throws Exception {
        return descriptor.getHtml("view");
    }

}
