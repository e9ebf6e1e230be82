/*
 * Builds the exportable plugin configuration. It reads the permission and general settings from
 * ConfigurationManager and wraps them in a JsonConfigModel stored under the key configuration.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import com.google.common.collect.ImmutableMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import proficient.developer.plugins.jira.worklogpivot.model.GeneralConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.JsonConfigModel;
import proficient.developer.plugins.jira.worklogpivot.model.PermissionsConfigModel;
import proficient.developer.plugins.jira.worklogpivot.utils.UserUtils;

@Component
public class ExportManager {

    private final ConfigurationManager configurationManager;
    private final UserUtils userUtils;

    @Autowired
    public ExportManager(ConfigurationManager configurationManager, UserUtils userUtils) {
        this.configurationManager = configurationManager;
        this.userUtils = userUtils;
    }

    /**
     * The user lookup's result is discarded; the call is made only for whatever check it performs
     * before the configuration is read. The returned map is immutable and holds exactly one entry.
     */
    public ImmutableMap<String, Object> exportData() {
        userUtils.getUserOrThrowException();
        PermissionsConfigModel permissionsConfig = configurationManager.getPermissionsConfig();
        GeneralConfigModel generalConfig = configurationManager.getGeneralConfig();

        JsonConfigModel config = JsonConfigModel.builder()
                .general(generalConfig)
                .permissions(permissionsConfig).build();

        return ImmutableMap.of("configuration", config);
    }
}
