// Stand-in for Jira's ProjectPermissionKey.
package com.atlassian.jira.security.plugin;

public final class ProjectPermissionKey {
    private final String key;

    public ProjectPermissionKey(String key) {
        this.key = key;
    }

    public String permissionKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProjectPermissionKey && key.equals(((ProjectPermissionKey) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
