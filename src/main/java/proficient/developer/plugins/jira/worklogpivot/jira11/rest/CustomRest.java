/*
 * Resource under /api/custom for project search, project permission checks and bulk user lookup by
 * key. It delegates to CustomService and RbUserService and returns JSON. No handler here catches
 * JiraServerException, so any such exception from the services goes to the JAX-RS runtime rather
 * than through JiraExceptionHandler.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.rest;

import com.google.common.collect.ImmutableMap;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.model.CustomRequestParamsModel;
import proficient.developer.plugins.jira.worklogpivot.service.CustomService;
import proficient.developer.plugins.jira.worklogpivot.service.RbUserService;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Produces({ MediaType.APPLICATION_JSON })
@Path("/api/custom")
@Component
public class CustomRest {
    private static final Logger log = LoggerFactory.getLogger(CustomRest.class);

    private final RbUserService userService;
    private final CustomService customService;

    @Autowired
    public CustomRest(RbUserService userService, CustomService customService) {
        this.userService = userService;
        this.customService = customService;
    }

    @GET
    @Path("/projects/search")
    public Response getProjects(@QueryParam("query") String query,
                                @QueryParam("startAt") Integer startAt,
                                @QueryParam("maxResults") Integer maxResults) {
        // startAt and maxResults are boxed Integers, so an omitted query parameter arrives as null
        // and is passed to the service unchanged.
        return Response.ok().entity(JsonUtils.toJson(customService.getProjects(query, startAt, maxResults))).build();
    }

    @POST
    @Path("/project/permissions/check")
    public Response getProjectsWithPermissions(CustomRequestParamsModel requestParamsModel) {
        // Only the permissions of the posted body are used, and the result is wrapped under a
        // projects field.
        return Response.ok().entity(
                JsonUtils.toJson(ImmutableMap.of("projects", customService.getProjectsWithPermissions(requestParamsModel.getPermissions())))
        ).build();
    }

    @POST
    @Path("/users")
    public Response getUsersByKeys(CustomRequestParamsModel requestParamsModel) {
        // Only the keys of the posted body are used. Unlike CoreRest's GET users endpoint, the
        // result is serialized directly, without a wrapping map.
        return Response.ok().entity(JsonUtils.toJson(userService.getUsersByKey(requestParamsModel.getKeys()))).build();
    }
}
