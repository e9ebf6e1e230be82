/*
 * Runtime exception that carries an HTTP status, a Type category with a camel-case label, a stack
 * text and an optional creator name, which JiraExceptionHandler reads through the getters to build
 * a JSON error response. The status, type and stack are fixed at construction. createdBy is the
 * only mutable field and stays null until setCreatedBy is called, so it must be set before the
 * exception reaches the handler if it is to appear in the response.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions;

public class JiraServerException extends RuntimeException {
    private final Type type;
    private final HttpStatus status;
    private final String stack;

    private String createdBy;

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public JiraServerException(String message, HttpStatus status, Type type, String stack) {
        super(message);
        this.status = status;
        this.type = type;
        this.stack = stack;
    }

    /**
     * The stack is stored as an empty string rather than null, so getStack returns a non-null
     * value for exceptions built through this constructor.
     */
    public JiraServerException(String message, HttpStatus status, Type type) {
        super(message);
        this.status = status;
        this.type = type;
        this.stack = "";
    }

    public Type getType() {
        return type;
    }

    public String getStack() {
        return stack;
    }

    public HttpStatus getStatus() {
        return status;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Each constant is paired with a label string that getLabel returns.
     */
    public enum Type {
        NOT_EXIST_ENTITY("notExistEntity"),
        INVALIDATE_LICENSE("invalidLicense"),
        INVALIDATE_PERMISSION("invalidPermission"),
        INVALIDATE_INPUT_QUERY("invalidInputQuery"),
        INVALIDATE_INPUT_BODY("invalidInputBody"),
        UNAUTHORIZED_USER("unauthorizedUser"),
        SERVER_ERROR("serverError");

        private final String label;

        Type(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
