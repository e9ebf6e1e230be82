/*
 * Reports whether a JQL query passed validation, the error text if it failed, and how many issues
 * matched. It is plain mutable state with hand-written accessors.
 */
package proficient.developer.plugins.jira.worklogpivot.model.prev;

public class JqlValidationStatusModel {
    private boolean isValid;
    private String errorMessages;
    private long issueCount;

    /**
     * Leaves issueCount at its default of 0, so a caller can't tell an unset count from a real
     * zero-match result.
     */
    public JqlValidationStatusModel(boolean isValid, String errorMessages) {
        this.isValid = isValid;
        this.errorMessages = errorMessages;
    }

    /**
     * With setValid, this pairs into a bean property called valid, not isValid.
     */
    public boolean isValid() {
        return isValid;
    }

    public String getErrorMessages() {
        return errorMessages;
    }

    public long getIssueCount() {
        return issueCount;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public void setErrorMessages(String errorMessages) {
        this.errorMessages = errorMessages;
    }

    public void setIssueCount(long issueCount) {
        this.issueCount = issueCount;
    }

    public JqlValidationStatusModel(boolean isValid, String errorMessages, long issueCount) {
        this.isValid = isValid;
        this.errorMessages = errorMessages;
        this.issueCount = issueCount;
    }

}
