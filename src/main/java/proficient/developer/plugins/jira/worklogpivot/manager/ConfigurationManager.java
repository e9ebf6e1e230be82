/*
 * Reads and writes the plugin's settings in one PluginSettings namespace, storing each
 * configuration model as JSON under a fixed key. Getters fall back to built-in defaults when
 * nothing is stored, and those defaults are not written back. Custom add-on properties are kept as
 * separate prefixed entries. A JSON set of their keys is updated by updateAddonProperty and
 * deleteAppProperty so the keys can be listed. getConfigs combines installed-plugin checks with
 * the license state.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.model.GeneralConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionValueModel;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionsConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.TelemetryConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.prev.ConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;

@Component
public class ConfigurationManager {
    /**
     * All keys below are read and written within the WORKLOG_PIVOT_CONFIG namespace created in the
     * constructor.
     */
    private final PluginSettings pluginSettings;
    private final PluginAccessor pluginAccessor;
    private final LicenseManager licenseManager;

    private static final String PLUGIN_SETTINGS_KEY = "WORKLOG_PIVOT_CONFIG";
    private static final String PERMISSION_KEY = "teams-config";
    private static final String GENERAL_KEY = "general-config";
    private static final String TELEMETRY_KEY = "telemetry-config";
    private static final String CUSTOM_PROPERTY_ADDON_KEY = "CUSTOM_PROPERTY:";
    private static final String CUSTOM_PROPERTIES_ARRAY_KEY = "CUSTOM_PROPERTY_ARRAY_NAME";
    private static final String APP_MENU_NAME = "Report Builder";

    @Autowired
    public ConfigurationManager(@ComponentImport final PluginSettingsFactory pluginSettingsFactory, @ComponentImport PluginAccessor pluginAccessor, LicenseManager licenseManager) {
        this.pluginSettings = pluginSettingsFactory.createSettingsForKey(PLUGIN_SETTINGS_KEY);
        this.pluginAccessor = pluginAccessor;
        this.licenseManager = licenseManager;
    }

    public List<String> getSelectedGroups() {
        // Groups are stored as one comma-separated string; " a, ,b " gives [a, b] because parts
        // are trimmed and empty ones dropped, and a missing value gives an empty list.
        String groupsAsString = (String)pluginSettings.get("selected-goups");
        List<String> groups = new ArrayList<>();

        if (groupsAsString != null) {
            groups = Lists.newArrayList(Splitter.on(",")
                .omitEmptyStrings()
                .trimResults()
                .split(groupsAsString));
        }

        return groups;
    }

    public void setSelectedGroups(String groups) {
        this.pluginSettings.put("selected-goups", groups);
    }

    public PermissionsConfigModel getPermissionsConfig() {
        Object obj = this.pluginSettings.get(PERMISSION_KEY);
        if (obj != null) {
            return JsonUtils.fromJson((String) obj, PermissionsConfigModel.class);
        }

        // The default grants the scripted reports manager to everyone through a single "public"
        // entry, while issue panel export starts with no entries.
        List<PermissionValueModel> defaultScriptedReportsManagerPermissions = Lists.newArrayList(PermissionValueModel.builder().type("public")
            .value("public")
            .build());

        List<PermissionValueModel> defaultIssuePanelExportPermissions = Lists.newArrayList();

        return PermissionsConfigModel.builder().scriptedReportsManager(defaultScriptedReportsManagerPermissions)
                .issuePanelExport(defaultIssuePanelExportPermissions)
                .build();
    }

    public GeneralConfigModel getGeneralConfig() {
        Object obj = this.pluginSettings.get(GENERAL_KEY);
        if (obj != null) {
            GeneralConfigModel model = JsonUtils.fromJson((String) obj, GeneralConfigModel.class);
            // A stored config with a blank menu name still shows "Report Builder".
            if (StringUtils.isBlank(model.getAppMenuName())) {
                model.setAppMenuName(APP_MENU_NAME);
            }

            return model;
        }

        // The default periods start date is the time of each call, so it changes from call to call
        // until a general config is saved.
        return GeneralConfigModel.builder().startWeekly("sunday")
                .periodsStartDate((new Date()).getTime())
                .periodsConfiguration("monthly")
                .periodsEnabled(false)
                .dateFormat("d/MMM/yy")
                .appMenuName(APP_MENU_NAME)
                .build();
    }

    public TelemetryConfigModel getTelemetryConfig() {
        Object obj = this.pluginSettings.get(TELEMETRY_KEY);
        if (obj != null) {
            return JsonUtils.fromJson((String)obj, TelemetryConfigModel.class);
        }

        // With nothing stored, all four telemetry switches default to on.
        return TelemetryConfigModel.builder().isHotjarEnabled(true)
                .isAmplitudeEnabled(true)
                .isSentryEnabled(true)
                .isPostHogEnabled(true)
                .build();
    }

    public void updatePermissionsConfig(PermissionsConfigModel model) {
        this.pluginSettings.put(PERMISSION_KEY, JsonUtils.toJson(model));
    }

    public void updateGeneralConfig(GeneralConfigModel model) {
        this.pluginSettings.put(GENERAL_KEY, JsonUtils.toJson(model));
    }
    public void updateTelemetryConfig(TelemetryConfigModel model) { this.pluginSettings.put(TELEMETRY_KEY, JsonUtils.toJson(model)); }

    public ConfigModel getConfigs() {
        // Either the older or the application plugin key counts as installed, for Jira Software
        // and for Jira Service Management alike.
        return ConfigModel.builder()
            .jiraSoftwareInstalled(pluginAccessor.isPluginEnabled("jira-software") || pluginAccessor.isPluginEnabled("com.atlassian.jira.jira-software-application"))
            .jiraServiceManagementInstalled(pluginAccessor.isPluginEnabled("com.atlassian.servicedesk") || pluginAccessor.isPluginEnabled("com.atlassian.servicedesk.application"))
            .isLicensed(licenseManager.isLicenseValid())
            .licenseStatus(licenseManager.newIsLicenseValid())
            .build();
    }

    public String getAddonProperty(String propertyKey) {
        // Each value lives under "CUSTOM_PROPERTY:" plus its key, e.g. "CUSTOM_PROPERTY:theme" for
        // key "theme"; null means nothing is stored.
        Object obj = this.pluginSettings.get(CUSTOM_PROPERTY_ADDON_KEY + propertyKey);
        return obj != null ? (String)obj : null;
    }

    public String updateAddonProperty(String key, String value) {
        // The value is written before the key is added to the index, and the stored value is read
        // back as the result.
        this.pluginSettings.put(CUSTOM_PROPERTY_ADDON_KEY + key, value);
        addAddonProperty(key);
        return getAddonProperty(key);
    }

    public void deleteAppProperty(String key) {
        this.pluginSettings.remove(CUSTOM_PROPERTY_ADDON_KEY + key);
        deleteAddonProperty(key);
    }

    /**
     * Returns the indexed keys, or an empty set when no index has been saved yet.
     */
    public HashSet<String> getAddonProperties() {
        Object obj = this.pluginSettings.get(CUSTOM_PROPERTIES_ARRAY_KEY);
        return obj == null
            ? new HashSet<>()
            : JsonUtils.fromJson((String) obj, JsonUtils.HASH_SET_STRING_TYPE);
    }

    /**
     * Read-modify-write of the key index under this instance's lock, so two concurrent add or
     * delete calls on this instance cannot overwrite each other's change; it writes only when the
     * key is new.
     */
    private synchronized void addAddonProperty(String propertyKey) {
        HashSet<String> properties = getAddonProperties();
        if (!properties.contains(propertyKey)) {
            properties.add(propertyKey);
            this.pluginSettings.put(CUSTOM_PROPERTIES_ARRAY_KEY, JsonUtils.toJson(properties));
        }
    }

    /**
     * Same lock and pattern as addAddonProperty; an unknown key leaves the stored index untouched.
     */
    private synchronized void deleteAddonProperty(String propertyKey) {
        HashSet<String> properties = getAddonProperties();
        if (properties.contains(propertyKey)) {
            properties.remove(propertyKey);
            this.pluginSettings.put(CUSTOM_PROPERTIES_ARRAY_KEY, JsonUtils.toJson(properties));
        }
    }
}
