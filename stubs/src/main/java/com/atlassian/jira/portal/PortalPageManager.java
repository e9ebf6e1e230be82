// Stand-in for Jira's PortalPageManager (dashboards); the plug-in only holds it.
package com.atlassian.jira.portal;

public interface PortalPageManager {
}
