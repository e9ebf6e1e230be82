/*
 * Pairs the type NOT_EXIST_ENTITY with the status PRECONDITION_FAILED. Callers give only the
 * message, and the stack stays empty.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions.impl;

import proficient.developer.plugins.jira.worklogpivot.exceptions.HttpStatus;
import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;

public class NotFoundException extends JiraServerException {
    public NotFoundException(String message) {
        super(message, HttpStatus.PRECONDITION_FAILED, Type.NOT_EXIST_ENTITY);
    }
}
