/*
 * Fixes the status as INTERNAL_SERVER_ERROR and the type as SERVER_ERROR, so only the message
 * varies; the stack is empty.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions.impl;

import proficient.developer.plugins.jira.worklogpivot.exceptions.HttpStatus;
import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;

public class ServerError extends JiraServerException {
    public ServerError(String message) {
        super(message, HttpStatus.INTERNAL_SERVER_ERROR, Type.SERVER_ERROR);
    }
}
