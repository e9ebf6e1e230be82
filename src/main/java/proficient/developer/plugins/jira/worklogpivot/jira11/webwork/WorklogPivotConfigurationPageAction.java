/*
 * Backs the plugin configuration page. When formAction equals save, it first stores the chosen
 * user groups. Then, on every request, it fills a map with the stored selection, all group names,
 * the license state, the install time and the add-on version. The views read that map through
 * getData, which is mapped to the input, success and error views. WebWork sets formAction from the
 * request before doExecute runs, and the save branch depends on that order.
 */
package proficient.developer.plugins.jira.worklogpivot.jira11.webwork;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.bc.group.search.GroupPickerSearchService;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.ActionViewDataMappings;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.manager.ConfigurationManager;
import proficient.developer.plugins.jira.worklogpivot.manager.LicenseManager;
import proficient.developer.plugins.jira.worklogpivot.manager.PropertyManager;

import webwork.action.ActionContext;

@Component
@SupportedMethods({RequestMethod.GET, RequestMethod.POST})
public class WorklogPivotConfigurationPageAction extends JiraWebActionSupport {

    // A raw map shared with the views; each run of doExecute writes every key again.
    private final Map data;
    private final ConfigurationManager configurationManager;
    private final GroupPickerSearchService groupPickerSearchService;
    private final LicenseManager licenseManager;
    private final PluginAccessor pluginAccessor;
    private final PropertyManager propertyManager;
    private String formAction;


    @Autowired
    public WorklogPivotConfigurationPageAction(
            LicenseManager licenseManager,
            @ComponentImport GroupPickerSearchService groupPickerSearchService,
            ConfigurationManager configurationManager,
            @ComponentImport PluginAccessor pluginAccessor
    ) {
        this.data = new HashMap();
        this.configurationManager = configurationManager;
        this.groupPickerSearchService = groupPickerSearchService;
        this.licenseManager = licenseManager;
        this.pluginAccessor = pluginAccessor;
        // PropertyManager is created here with new rather than received through the constructor.
        this.propertyManager = new PropertyManager();
    }


    @SupportedMethods({RequestMethod.GET, RequestMethod.POST})
    public String doExecute() throws Exception {
        // The literal comes first, so a null formAction, as when the parameter is absent, skips
        // the save.
        if ("save".equals(formAction)) {
            String[] selectedGroupValues =
                    ActionContext.getRequest().getParameterValues("groups");
            // With no groups checked, no groups parameter is sent, so getParameterValues returns
            // null and an empty list is used. The saved value is then an empty string. Example:
            // groups=a&groups=b is saved as "a,b".
            List<String> selectedGroups =
                    selectedGroupValues == null
                            ? Lists.newArrayList()
                            : Lists.newArrayList(selectedGroupValues);

            configurationManager.setSelectedGroups(Joiner.on(",")
                    .skipNulls()
                    .join(selectedGroups));
        }

        // Read back after the optional save, so the page shows what was just stored.
        List<String> selectedGroups = configurationManager.getSelectedGroups();
        List<String> allGroups = new ArrayList<String>();
        // Searched with an empty query, and each returned group adds its name to allGroups.
        List<Group> groups = groupPickerSearchService.findGroups("");
        for (Group group : groups) {
            allGroups.add(group.getName());
        }
        data.put("selectedGroups", selectedGroups);
        data.put("allGroups", allGroups);
        data.put("isLicenseValid", licenseManager.isLicenseValid());
        data.put("licenseStatus", licenseManager.newIsLicenseValid());
        // The install date is put into the map as epoch milliseconds from getTime, not as a Date.
        final Date installedDate = pluginAccessor.getEnabledPlugin("proficient.developer.plugins.jira.worklog-pivot").getDateInstalled();
        data.put("installedDate", installedDate.getTime());
        data.put("addonVersion", propertyManager.getAddonVersion());
        return "success";
    }

    // Called by WebWork with the formAction request parameter before doExecute runs.
    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    @ActionViewDataMappings({"input", "success", "error"})
    public Map getData() {
        return this.data;
    }
}
