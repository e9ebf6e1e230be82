/*
 * Uses the status FORBIDDEN with the type INVALIDATE_PERMISSION. It shares that status with
 * LicenceException, so the two differ only in Type.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions.impl;

import proficient.developer.plugins.jira.worklogpivot.exceptions.HttpStatus;
import proficient.developer.plugins.jira.worklogpivot.exceptions.JiraServerException;

public class PermissionException extends JiraServerException {
    public PermissionException(String message) {
        super(message, HttpStatus.FORBIDDEN, Type.INVALIDATE_PERMISSION);
    }
}
