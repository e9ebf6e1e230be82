/*
 * Maps a fixed set of HTTP error statuses to their numeric codes, which getCode returns for each
 * constant.
 */
package proficient.developer.plugins.jira.worklogpivot.exceptions;

public enum HttpStatus {
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    PRECONDITION_FAILED(412),
    INTERNAL_SERVER_ERROR(500);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
