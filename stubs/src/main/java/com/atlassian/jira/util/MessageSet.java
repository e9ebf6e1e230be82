// Stand-in for Jira's MessageSet: errors and warnings.
package com.atlassian.jira.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class MessageSet {
    private final Set<String> errorMessages = new LinkedHashSet<>();
    private final Set<String> warningMessages = new LinkedHashSet<>();

    public void addErrorMessage(String message) {
        errorMessages.add(message);
    }

    public Set<String> getErrorMessages() {
        return errorMessages;
    }

    /**
     * Nothing here adds warnings, unlike Jira's addWarningMessage.
     */
    public Set<String> getWarningMessages() {
        return warningMessages;
    }
}
