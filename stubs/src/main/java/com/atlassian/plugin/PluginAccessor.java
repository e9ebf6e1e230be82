// Stand-in for the Atlassian plug-in framework's PluginAccessor: which plug-ins and modules are enabled.
package com.atlassian.plugin;

public interface PluginAccessor {
    Plugin getPlugin(String key);

    Plugin getEnabledPlugin(String pluginKey);

    boolean isPluginEnabled(String key);

    boolean isPluginModuleEnabled(String completeKey);
}
