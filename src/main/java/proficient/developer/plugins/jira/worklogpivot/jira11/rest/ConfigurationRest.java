/*
 * JAX-RS resource under /api/admin-config that reads, replaces and exports plugin configuration.
 * It delegates to ConfigurationService and ExportManager and serializes their results with
 * JsonUtils. Only the PUT handler catches JiraServerException and converts it into a JSON error.
 * Exceptions from the two GET handlers propagate to the JAX-RS runtime.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.rest;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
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
import proficient.developer.plugins.jira.worklogpivot.manager.ExportManager;
import proficient.developer.plugins.jira.worklogpivot.model.JsonConfigModel;
import proficient.developer.plugins.jira.worklogpivot.service.ConfigurationService;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Produces({ MediaType.APPLICATION_JSON })
@Path("/api/admin-config")
@Component
public class ConfigurationRest {
    private static final Logger log = LoggerFactory.getLogger(ConfigurationRest.class);

    private final ExportManager exportManager;
    private final ConfigurationService configurationService;

    @Autowired
    public ConfigurationRest(ExportManager exportManager, ConfigurationService configurationService) {
        this.exportManager = exportManager;
        this.configurationService = configurationService;
    }

    @GET
    @Path("/")
    public Response getConfigurations() {
        // The configuration object is serialized to a JSON string in a 200 response.
        return Response.ok().entity(JsonUtils.toJson(configurationService.getConfiguration())).build();
    }

    @PUT
    @Path("/")
    public Response addConfiguration(final JsonConfigModel model) {
        try {
            configurationService.addConfiguration(model);
            return Response.ok().build();
        } catch (JiraServerException e) {
            return JiraExceptionHandler.handler(e);
        }
    }

    @GET
    @Path("/export")
    public Response exportData() {
        // Whatever ExportManager produces is serialized whole into one JSON body. No error
        // conversion happens here.
        return Response.ok().entity(JsonUtils.toJson(exportManager.exportData())).build();
    }
}
