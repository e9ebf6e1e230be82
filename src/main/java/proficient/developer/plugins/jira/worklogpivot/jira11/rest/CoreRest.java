/*
 * Resource under /api for shared plugin calls: JQL checking, reading configs, looking up users,
 * and a key-value property store kept by ConfigurationService. Each handler delegates to a single
 * service and wraps the result in a response. Only the property handlers catch JiraServerException
 * and return JiraExceptionHandler's JSON error; the other handlers let it propagate.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.rest;

import com.google.common.collect.ImmutableMap;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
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
import proficient.developer.plugins.jira.worklogpivot.service.ConfigurationService;
import proficient.developer.plugins.jira.worklogpivot.service.JqlService;
import proficient.developer.plugins.jira.worklogpivot.service.RbUserService;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Produces({ MediaType.APPLICATION_JSON })
@Path("/api")
@Component
public class CoreRest {
    private static final Logger log = LoggerFactory.getLogger(CoreRest.class);

    private final RbUserService userService;
    private final JqlService jqlService;
    private final ConfigurationService configurationService;

    @Autowired
    public CoreRest(RbUserService userService, JqlService jqlService, ConfigurationService configurationService) {
        this.userService = userService;
        this.jqlService = jqlService;
        this.configurationService = configurationService;
    }

    @POST
    @Path("/jql")
    public Response checkJql(@FormParam("jql") String jql) {
        // The JQL arrives as a form field, so callers must post form-encoded data rather than
        // JSON. The check result is serialized as JSON.
        return Response.ok().entity(JsonUtils.toJson(jqlService.checkJql(jql))).build();
    }

    @GET
    @Path("/configs")
    public Response getLicenseStatus() {
        // The entity is ConfigurationService.getConfigs serialized as JSON.
        return Response.ok().entity(JsonUtils.toJson(configurationService.getConfigs())).build();
    }

    @GET
    @Path("/users")
    public Response getUsersByKeys(@QueryParam("keys") String keys) {
        // The raw keys query string is handed to the service unparsed. The result is wrapped under
        // a single users field, giving a body shaped like {"users": ...}. Guava's ImmutableMap.of
        // throws NullPointerException if that result is null.
        return Response.ok().entity(
                JsonUtils.toJson(ImmutableMap.of("users", userService.convertKeysToUsers(keys))
                )).build();
    }

    @GET
    @Path("/properties/{propertyKey}")
    public Response getProperty(@PathParam("propertyKey") String propertyKey) {
        try {
            // Unlike the other getters, this one sets the property value as the entity without
            // JsonUtils, so its wire form depends on the type that getProperty returns.
            return Response.ok().entity(configurationService.getProperty(propertyKey)).build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    @GET
    @Path("/properties")
    public Response getProperties() {
        return Response.ok().entity(JsonUtils.toJson(configurationService.getProperties())).build();
    }

    @PUT
    @Path("/properties/{propertyKey}")
    public Response createProperty(@PathParam("propertyKey") String propertyKey, Object value) {
        try {
            // Existence is checked before the write so that the status can tell a replaced key
            // (200 OK) from a new one (201 Created). The entity is whatever setProperty returns.
            boolean hasProperty = configurationService.hasProperty(propertyKey);
            return Response.status(hasProperty ? Response.Status.OK : Response.Status.CREATED).entity(configurationService.setProperty(propertyKey, value)).build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    @DELETE
    @Path("/properties/{propertyKey}")
    public Response deleteProperty(@PathParam("propertyKey") String propertyKey) {
        try {
            // A successful delete returns 200 with an empty body.
            configurationService.deleteProperty(propertyKey);
            return Response.ok().build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }
}
