/*
 * Serves read-only JSON endpoints for the scripted reports gallery: a filtered list, and a single
 * entry fetched by id. Both handlers delegate to ScriptedReportsGalleryService and serialize the
 * result with JsonUtils.toJson. Any JiraServerException goes to JiraExceptionHandler, which builds
 * the error response.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.rest;

import com.google.common.collect.ImmutableMap;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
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
import proficient.developer.plugins.jira.worklogpivot.service.ScriptedReportsGalleryService;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Produces(MediaType.APPLICATION_JSON)
@Path("/api/scriptedreports/gallery")
@Component
public class ScriptedReportsGalleryRest {

    private static final Logger log = LoggerFactory.getLogger(ScriptedReportsGalleryRest.class);

    private final ScriptedReportsGalleryService scriptedReportsGalleryService;

    @Autowired
    public ScriptedReportsGalleryRest(ScriptedReportsGalleryService scriptedReportsGalleryService) {
        this.scriptedReportsGalleryService = scriptedReportsGalleryService;
    }

    /**
     * search and isApproved are optional and are null when omitted. Both are forwarded unchanged,
     * and no filtering happens in this class. The service's result is wrapped under the key
     * galleryReports, so the top level of the body is always a JSON object rather than the bare
     * result.
     */
    @GET
    @Path("/")
    public Response getGalleryReports(@QueryParam("search") final String searchString,
                                      @QueryParam("isApproved") final Boolean isApproved) {
        try {
            return Response.ok()
                    .entity(JsonUtils.toJson(ImmutableMap.of(
                            "galleryReports",
                            scriptedReportsGalleryService.getGalleryReports(
                                    searchString,
                                    isApproved
                            )
                    )))
                    .build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    /**
     * The id stays a String here, unlike the Integer ids of the reports endpoints, and is passed
     * on without any checks. The service's result is returned as the top-level JSON, not wrapped
     * in a map like the list.
     */
    @GET
    @Path("/{id}")
    public Response getScriptedReport(@PathParam("id") String galleryReportId) {
        try {
            return Response.ok()
                    .entity(JsonUtils.toJson(scriptedReportsGalleryService.getGalleryReport(galleryReportId)))
                    .build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

}
