/*
 * Loads the plugin's Maven pom.properties from the classpath once, at construction, and answers
 * lookups from it. Fixed fallbacks cover missing keys: 0.0.0 for the version and undefined for any
 * other key.
 */
package proficient.developer.plugins.jira.worklogpivot.manager;

import java.io.InputStream;
import java.util.Properties;

public class PropertyManager {

    private static final String PROPERTY_FILE_LOCATION = "/META-INF/maven/proficient.developer.plugins.jira/worklog-pivot/pom.properties";
    private static final String ADDON_VERSION = "version";

    private final Properties properties = new Properties();

    /**
     * If the resource is missing or cannot be read, the exception is printed and the properties
     * stay empty, so every lookup returns its fallback.
     */
    public PropertyManager() {
        // Class resolves the leading slash as an absolute resource path
        try (InputStream is = getClass().getResourceAsStream(PROPERTY_FILE_LOCATION)) {
            properties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAddonVersion() {
        return properties.containsKey(ADDON_VERSION) ? properties.getProperty(ADDON_VERSION) : "0.0.0";
    }

    public String getProperty(String property) {
        return properties.containsKey(property) ? properties.getProperty(property) : "undefined";
    }
}
