/*
 * Spring component that receives Jira's PortalPageManager, the service for dashboard pages,
 * through constructor injection and keeps it in a field.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.jira.portal.PortalPageManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DashboardReportManager {

    @ComponentImport
    private PortalPageManager portalPageManager;

    @Autowired
    public DashboardReportManager(PortalPageManager portalPageManager) {
        this.portalPageManager = portalPageManager;
    }

    public void getGadgetParameters() {
    }

}
