/*
 * Fixes the status as UNAUTHORIZED and the type as UNAUTHORIZED_USER; callers give only a message,
 * and the stack is empty.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions.impl;

import proficient.developer.plugins.jira.worklogpivot.exceptions.HttpStatus;
import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;

public class UnauthorizedException extends JiraServerException {
    public UnauthorizedException(String message) {
        super(message, HttpStatus.UNAUTHORIZED, Type.UNAUTHORIZED_USER);
    }
}
