/*
 * Uses the status BAD_REQUEST with the type INVALIDATE_INPUT_QUERY. It shares that status with
 * BodyBadRequestException and differs from it only in Type.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions.impl;

import proficient.developer.plugins.jira.worklogpivot.exceptions.HttpStatus;
import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;

public class QueryBadRequestException extends JiraServerException {
    public QueryBadRequestException(String message) {
        super(message, HttpStatus.BAD_REQUEST, Type.INVALIDATE_INPUT_QUERY);
    }
}
