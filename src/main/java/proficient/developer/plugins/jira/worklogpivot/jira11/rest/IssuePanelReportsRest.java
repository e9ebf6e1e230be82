/*
 * Endpoint that returns the reports for the current project and issue type, both taken from query
 * parameters, and converts JiraServerException into a JSON error. The service result is set as the
 * entity without JsonUtils, so its serialization is left to the registered JAX-RS message body
 * writers.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.rest;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;
import proficient.developer.plugins.jira.worklogpivot.jira11.exceptions.JiraExceptionHandler;
import proficient.developer.plugins.jira.worklogpivot.service.IssuePanelReportsService;

@Path("/api/issuepanelreports")
@Produces({MediaType.APPLICATION_JSON})
@Component
public class IssuePanelReportsRest {
    private static final Logger log = LoggerFactory.getLogger(IssuePanelReportsRest.class);

    private final IssuePanelReportsService issuePanelReportsService;

    @Autowired
    public IssuePanelReportsRest(IssuePanelReportsService issuePanelReportsService) {
        this.issuePanelReportsService = issuePanelReportsService;
    }

    @GET
    @Path("/")
    public Response getReports(@QueryParam("currentProject") String currentProject,
                               @QueryParam("currentIssueType") Integer currentIssueType) {
        try {
            return Response.ok().entity(issuePanelReportsService.getReports(currentProject, currentIssueType)).build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }
}
