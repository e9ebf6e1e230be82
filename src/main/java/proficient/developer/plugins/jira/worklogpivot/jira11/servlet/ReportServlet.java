/*
 * Redirects a request to one of two hash-routed views on the project page. It picks the view from
 * the servlet path info and the project from the selectedProjectId query parameter. The project's
 * key goes both into the query string and inside the fragment, so the page action and the
 * client-side route each see it. An IOException raised while redirecting is answered with a 500
 * whose message is the stack trace.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.servlet;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportServlet extends HttpServlet {


    private static final Logger log = LoggerFactory.getLogger(ReportServlet.class);

    @ComponentImport
    private final ProjectService projectService;

    @Autowired
    public ReportServlet(ProjectService projectService) {
        this.projectService = projectService;
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        try {
            String contextPath = req.getContextPath();
            // Slashes are stripped, so /universal and /universal/ both yield universal. A null
            // path info becomes an empty string and matches neither view.
            String path = StringUtils.defaultString(req.getPathInfo()).replace("/", "");
            // A blank or missing parameter gives null. A non-numeric value throws
            // NumberFormatException, which the IOException catch below does not handle.
            Long projectId =
                    StringUtils.isNotBlank(req.getParameter("selectedProjectId"))
                            ? Long.parseLong(req.getParameter("selectedProjectId"))
                            : null;

            Project project = projectService.getProjectById(projectId).get();
            // A missing project ends the request with a 404 before any redirect is attempted.
            if (project == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Project not found");
                return;
            }

            // The two checks are independent ifs, and when the path matches neither, nothing is
            // written. Example: path /project with key ABC redirects to
            // {context}/secure/project-page.jspa?projectKey=ABC#/project-page?projectKey=ABC.
            if (StringUtils.equalsIgnoreCase("universal", path)) {
                resp.sendRedirect(String.format(
                        "%s/secure/project-page.jspa?projectKey=%s#/project-report-universal?projectKey=%s",
                        contextPath,
                        project.getKey(),
                        project.getKey()
                ));
            }
            if (StringUtils.equalsIgnoreCase("project", path)) {
                resp.sendRedirect(String.format(
                        "%s/secure/project-page.jspa?projectKey=%s#/project-page?projectKey=%s",
                        contextPath,
                        project.getKey(),
                        project.getKey()
                ));
            }
        } catch (IOException e) {
            e.printStackTrace();
            String stacktrace = ExceptionUtils.getStackTrace(e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, stacktrace);
        }
    }

}
