/*
 * Resource under /api/favorites that adds, lists and removes favorite reports named by an
 * id-or-key path segment. Each handler delegates to FavoriteService and wraps the result in a
 * one-field JSON object. The add and delete handlers convert JiraServerException into JSON errors,
 * but the list handler does not catch it.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.rest;

import com.google.common.collect.ImmutableMap;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;
import proficient.developer.plugins.jira.worklogpivot.jira11.exceptions.JiraExceptionHandler;
import proficient.developer.plugins.jira.worklogpivot.service.FavoriteService;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Produces({ MediaType.APPLICATION_JSON })
@Path("/api/favorites")
@Component
public class FavoriteRest {
    private static final Logger log = LoggerFactory.getLogger(FavoriteRest.class);

    private final FavoriteService favoriteService;

    @Autowired
    public FavoriteRest(FavoriteService favoriteService) {
        this.favoriteService = favoriteService;
    }

    @POST
    @Path("/{reportIdOrKey}")
    public Response addFavorite(@PathParam("reportIdOrKey") String reportIdOrKey) {
        try {
            // The response field reportIdOrKey carries the stored favorite's getReportId value,
            // not the raw path segment that was sent.
            return Response.ok().entity(
                    JsonUtils.toJson(ImmutableMap.of("reportIdOrKey", favoriteService.addFavorite(reportIdOrKey).getReportId()))
            ).build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    @GET
    @Path("/")
    public Response getFavorites() {
        // The service result is wrapped under favoriteReportIdsAndKeys; a JiraServerException here
        // reaches the JAX-RS runtime.
        return Response.ok().entity(JsonUtils.toJson(
                ImmutableMap.of("favoriteReportIdsAndKeys", favoriteService.getFavoriteReportIdsAndKeys()))
        ).build();
    }

    @DELETE
    @Path("/{reportIdOrKey}")
    public Response deleteFavorite(@PathParam("reportIdOrKey") String reportIdOrKey) {
        try {
            // Whatever deleteFavorite returns is placed under msg. Guava's ImmutableMap.of rejects
            // a null value with NullPointerException, which this catch block does not handle.
            return Response.ok().entity(
                    JsonUtils.toJson(ImmutableMap.of("msg", favoriteService.deleteFavorite(reportIdOrKey)))
            ).build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }
}
