/*
 * Fixes the status as FORBIDDEN and the type as INVALIDATE_LICENSE. Unlike the other subclasses
 * here, it passes a caller-supplied stack text straight through.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions.impl;

import proficient.developer.plugins.jira.worklogpivot.exceptions.HttpStatus;
import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;

public class LicenceException extends JiraServerException {
    public LicenceException(String message, String stack) {
        super(message, HttpStatus.FORBIDDEN, Type.INVALIDATE_LICENSE, stack);
    }
}
