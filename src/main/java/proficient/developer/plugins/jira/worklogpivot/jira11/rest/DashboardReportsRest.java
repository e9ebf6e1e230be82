/*
 * Single read-only endpoint that serializes DashboardReportsService's reports as JSON and turns
 * any JiraServerException into a JSON error with that exception's status. The class path has no
 * leading slash, which JAX-RS treats the same as one.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.rest;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;
import proficient.developer.plugins.jira.worklogpivot.jira11.exceptions.JiraExceptionHandler;
import proficient.developer.plugins.jira.worklogpivot.service.DashboardReportsService;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Path("api/dashboardreports")
@Produces({MediaType.APPLICATION_JSON})
@Component
public class DashboardReportsRest {
    private static final Logger log = LoggerFactory.getLogger(DashboardReportsRest.class);

    private final DashboardReportsService dashboardReportsService;

    @Autowired
    public DashboardReportsRest(DashboardReportsService dashboardReportsService) {
        this.dashboardReportsService = dashboardReportsService;
    }

    @GET
    @Path("/")
    public Response getReports() {
        try {
            // The service call and the serialization both sit inside the try, so a
            // JiraServerException from either produces the error response.
            return Response.ok().entity(JsonUtils.toJson(dashboardReportsService.getReports())).build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }
}
