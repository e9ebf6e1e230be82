// Stand-in for SAL's PluginSettingsFactory: settings under a key of the plug-in's choosing.
package com.atlassian.sal.api.pluginsettings;

public interface PluginSettingsFactory {
    PluginSettings createSettingsForKey(String key);
}
