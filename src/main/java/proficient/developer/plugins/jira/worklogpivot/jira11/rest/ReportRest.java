/*
 * Exposes JSON REST endpoints under /api/reports for listing, reading, creating, updating and
 * deleting saved reports, for changing their permissions, and for creating or removing a shareable
 * link. Each handler passes its path, query and body values straight to the injected
 * ReportService. It serializes whatever the service returns with JsonUtils.toJson and wraps that
 * in a 200 response. A JiraServerException from the service becomes a response built by
 * JiraExceptionHandler.handler instead of propagating, so every endpoint follows the same pattern:
 * success or a mapped error. The class keeps no request state; the service is its only non-static
 * field, set once in the constructor.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.rest;

import com.google.common.collect.ImmutableMap;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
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
import proficient.developer.plugins.jira.worklogpivot.model.reports.ReportModelNewPermissions;
import proficient.developer.plugins.jira.worklogpivot.service.ReportService;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Path("/api/reports")
@Produces(MediaType.APPLICATION_JSON)
@Component
public class ReportRest {

    private static final Logger log = LoggerFactory.getLogger(ReportRest.class);
    private final ReportService reportService;

    /**
     * Constructor injection lets Spring supply the service, and keeps the field final once the
     * component is built.
     */
    @Autowired
    public ReportRest(ReportService reportService) {
        this.reportService = reportService;
    }


    /**
     * Every query parameter is optional and is null when absent. Because the Boolean and Integer
     * parameters use wrapper types, a missing value stays null rather than becoming false or 0. No
     * defaults are applied here; paging, sorting and filtering are left entirely to the service.
     */
    @GET
    @Path("/")
    public Response getReportList(@QueryParam("my") final String my,
                                  @QueryParam("shared") final String shared,
                                  @QueryParam("isOnlyFavorites") final Boolean isOnlyFavorites,
                                  @QueryParam("placement") final String placement,
                                  @QueryParam("page") final Integer page,
                                  @QueryParam("limit") final Integer limit,
                                  @QueryParam("search") final String search,
                                  @QueryParam("sort") final String sort,
                                  @QueryParam("order") final Integer order) {
        try {
            return Response.ok()
                    .entity(JsonUtils.toJson(reportService.getReportList(
                            my,
                            shared,
                            isOnlyFavorites,
                            placement,
                            page,
                            limit,
                            search,
                            sort,
                            order
                    )))
                    .build();
        } catch (JiraServerException e) {
            // Only JiraServerException is caught here; any other runtime exception from the
            // service or from JSON conversion is left to the JAX-RS runtime.
            return JiraExceptionHandler.handler(e);
        }
    }

    /**
     * sharedId is forwarded unchanged and is null when the query omits it; how it affects the
     * lookup is decided by the service.
     */
    @GET
    @Path("/{reportId}")
    public Response getReportById(@PathParam("reportId") final Integer reportId,
                                  @QueryParam("sharedId") final String sharedId) {
        try {
            return Response.ok()
                    .entity(JsonUtils.toJson(reportService.getReportById(reportId, sharedId)))
                    .build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    /**
     * The JAX-RS runtime binds the request body to ReportModelNewPermissions, and the service's
     * result for the new report becomes the response body.
     */
    @POST
    @Path("/")
    public Response createReport(final ReportModelNewPermissions model) {
        try {
            return Response.ok()
                    .entity(JsonUtils.toJson(
                            reportService.createReport(model)
                    ))
                    .build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    /**
     * This handler passes the JSON string through Response.ok(entity) rather than .entity(...);
     * both produce the same 200 with the same body.
     */
    @PUT
    @Path("/{reportId}")
    public Response updateReport(@PathParam("reportId") final Integer reportId,
                                 final ReportModelNewPermissions model) {
        try {
            return Response.ok(JsonUtils.toJson(reportService.updateReport(
                    reportId,
                    model
            ))).build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    /**
     * Answers with an empty 200 once the service call returns without throwing; nothing about the
     * deleted report is echoed back.
     */
    @DELETE
    @Path("/{reportId}")
    public Response deleteReport(@PathParam("reportId") final Integer reportId) {
        try {
            reportService.deleteReport(reportId);
            return Response.ok().build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    /**
     * Takes the same body type as create and update, and the service decides which fields it
     * applies; success gives an empty 200.
     */
    @PUT
    @Path("/{reportId}/permissions")
    public Response updatePermissions(@PathParam("reportId") final Integer reportId,
                                      final ReportModelNewPermissions model) {
        try {
            reportService.updatePermissions(
                    reportId,
                    model
            );
            return Response.ok().build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }


    /**
     * Mapped to PUT, not POST. The service's return value is wrapped in a one-entry map, so the
     * client receives an object of the form {"shareableLink": value}.
     */
    @PUT
    @Path("/{reportId}/create-shared-link")
    public Response createSharedLink(@PathParam("reportId") final Integer reportId) {
        try {
            return Response.ok()
                    .entity(JsonUtils.toJson(ImmutableMap.of(
                            "shareableLink",
                            reportService.createSharedLink(reportId)
                    )))
                    .build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    /**
     * Counterpart of create-shared-link for the same report id; as with delete, success gives an
     * empty 200.
     */
    @DELETE
    @Path("/{reportId}/shared-link")
    public Response deleteSharedLink(@PathParam("reportId") final Integer reportId) {
        try {
            reportService.deleteSharedLink(reportId);
            return Response.ok().build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

}
