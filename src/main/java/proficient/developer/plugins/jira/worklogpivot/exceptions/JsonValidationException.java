/*
 * Unchecked exception that holds only a message, with no HTTP status or Type.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions;

public class JsonValidationException extends RuntimeException {
    public JsonValidationException(String message) {
        super(message);
    }
}
