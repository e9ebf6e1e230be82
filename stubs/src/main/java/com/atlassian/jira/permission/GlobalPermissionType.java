// Stand-in for Jira's GlobalPermissionType.
package com.atlassian.jira.permission;

public final class GlobalPermissionType {
    private final GlobalPermissionKey globalPermissionKey;

    /**
     * Takes only the key; Jira's also carries i18n name and description keys.
     */
    public GlobalPermissionType(GlobalPermissionKey globalPermissionKey) {
        this.globalPermissionKey = globalPermissionKey;
    }

    public String getKey() {
        return globalPermissionKey.getKey();
    }

    public GlobalPermissionKey getGlobalPermissionKey() {
        return globalPermissionKey;
    }
}
