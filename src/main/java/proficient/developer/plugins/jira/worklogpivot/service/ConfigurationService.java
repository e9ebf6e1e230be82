/*
 * Reads and writes the add-on's configuration and its keyed properties through
 * ConfigurationManager, and most public methods call UserUtils.getUserOrThrowException first.
 * Whole-configuration reads assemble four sections into one JsonConfigModel. Writes pass an admin
 * check and update only the sections the caller supplied. Property methods share one key-length
 * check and treat a blank stored value as absent, turning it into a NotFoundException with a
 * localized message.
 */
package proficient.developer.plugins.jira.worklogpivot.service;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.message.I18nResolver;
import com.google.common.base.Joiner;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.NotFoundException;
import proficient.developer.plugins.jira.worklogpivot.exceptions.impl.QueryBadRequestException;
import proficient.developer.plugins.jira.worklogpivot.manager.ConfigurationManager;
import proficient.developer.plugins.jira.worklogpivot.manager.CustomPermissionManager;
import proficient.developer.plugins.jira.worklogpivot.model.JsonConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.prev.ConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.JsonUtils;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

@Component
public class ConfigurationService {

    private final ConfigurationManager configurationManager;
    @ComponentImport
    private final I18nResolver i18n;
    private final UserUtils userUtils;
    private final CustomPermissionManager permissionManager;

    public ConfigurationService(
            ConfigurationManager configurationManager,
            I18nResolver i18n,
            UserUtils userUtils,
            CustomPermissionManager permissionManager
    ) {
        this.configurationManager = configurationManager;
        this.i18n = i18n;
        this.userUtils = userUtils;
        this.permissionManager = permissionManager;
    }

    public JsonConfigModel getConfiguration() {
        // The returned user is discarded, so this call runs only for its effect before any section
        // is read.
        userUtils.getUserOrThrowException();
        return JsonConfigModel.builder()
                .general(configurationManager.getGeneralConfig())
                .permissions(configurationManager.getPermissionsConfig())
                .telemetry(configurationManager.getTelemetryConfig())
                .addonVisibility(configurationManager.getSelectedGroups())
                .build();
    }

    public void addConfiguration(JsonConfigModel model) {
        ApplicationUser user = userUtils.getUserOrThrowException();
        // Runs before any update, so if it throws, no section is written.
        permissionManager.ifNotAdminThrowException(user);
        // Each section is optional: a null section keeps its stored value, so a caller can send
        // only the parts it changes. Sections are written in order: permissions, general,
        // telemetry, then groups.
        if (model.getPermissions() != null) {
            configurationManager.updatePermissionsConfig(model.getPermissions());
        }
        if (model.getGeneral() != null) {
            configurationManager.updateGeneralConfig(model.getGeneral());
        }
        if (model.getTelemetry() != null) {
            configurationManager.updateTelemetryConfig(model.getTelemetry());
        }

        if (model.getAddonVisibility() != null) {
            // Groups are stored as one comma-joined string with null entries dropped, e.g.
            // ["devs", null, "qa"] becomes "devs,qa".
            configurationManager.setSelectedGroups(Joiner.on(",").skipNulls().join(model.getAddonVisibility()));
        }
    }

    public ConfigModel getConfigs() {
        userUtils.getUserOrThrowException();
        return configurationManager.getConfigs();
    }

    public String getProperty(String propertyKey) {
        userUtils.getUserOrThrowException();
        return getPropertyOrThrowException(propertyKey);
    }

    /**
     * Checks the key length, then returns true only when the stored value is non-blank, the same
     * test getPropertyOrThrowException uses.
     */
    public boolean hasProperty(String propertyKey) {
        checkPropertyKey(propertyKey);
        return StringUtils.isNotBlank(configurationManager.getAddonProperty(propertyKey));
    }

    public Set<String> getProperties() {
        userUtils.getUserOrThrowException();
        return configurationManager.getAddonProperties();
    }

    public String setProperty(String propertyKey, Object value) {
        userUtils.getUserOrThrowException();
        checkPropertyKey(propertyKey);
        // The value is serialized to JSON before storing, and the manager's return value is passed
        // back unchanged.
        return configurationManager.updateAddonProperty(propertyKey, JsonUtils.toJson(value));
    }

    public void deleteProperty(String propertyKey) {
        userUtils.getUserOrThrowException();
        // Looks the property up first, so a missing or blank one raises NotFoundException before
        // any delete is attempted.
        getPropertyOrThrowException(propertyKey);
        configurationManager.deleteAppProperty(propertyKey);
    }

    /* Private Methods */

    private String getPropertyOrThrowException(String propertyKey) {
        checkPropertyKey(propertyKey);

        String property = configurationManager.getAddonProperty(propertyKey);
        // isNotBlank treats null, empty and whitespace-only values alike as missing.
        if (StringUtils.isNotBlank(property)) {
            return property;
        }
        // The key is passed as the message argument so the localized text can name it.
        throw new NotFoundException(i18n.getText("actonic-rb-error.cannot-find-property-by-key",
                new Serializable[]{propertyKey}));
    }

    private void checkPropertyKey(String propertyKey) {
        // Keys up to 127 characters pass; a 128-character key is rejected with
        // QueryBadRequestException.
        if (propertyKey.length() > 127)
            throw new QueryBadRequestException(i18n.getText("actonic-rb-error.cannot-property-key-longer"));
    }

}
