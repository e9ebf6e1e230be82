/*
 * Non-instantiable helper that turns a JiraServerException into a JAX-RS JSON response, so
 * resource methods can catch the exception and return the result directly.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.exceptions;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraExceptionModel;
import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

public final class JiraExceptionHandler {
    private JiraExceptionHandler() {
    }

    /**
     * Copies the message, stack, status code and createdBy into a model with an empty name. The
     * same status code is used for the response status line, so the code in the body always
     * matches the HTTP status.
     */
    public static Response handler(JiraServerException exception) {
        JiraExceptionModel exceptionModel = JiraExceptionModel.builder()
                .name("")
                .message(exception.getMessage()).stack(exception.getStack())
                .code(exception.getStatus().getCode())
                .createdBy(exception.getCreatedBy())
                .build();

        return Response.status(exception.getStatus().getCode())
                .entity(JsonUtils.toJson(exceptionModel))
                .type(MediaType.APPLICATION_JSON_TYPE)
                .build();
    }
}
