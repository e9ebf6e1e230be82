// Stand-in for SAL's PluginSettingsFactory: settings per key, kept in a properties file in the home folder
// (or only in memory when there is no file).
package standin;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class FilePluginSettingsFactory implements PluginSettingsFactory {
    private final Path file;
    private final Properties values = new Properties();

    public FilePluginSettingsFactory(Path file) {
        this.file = file;
        if (file != null && Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                values.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public PluginSettings createSettingsForKey(String key) {
        String prefix = key + ".";
        return new PluginSettings() {
            @Override
            public Object get(String name) {
                return values.getProperty(prefix + name);
            }

            @Override
            public Object put(String name, Object value) {
                // Stores String.valueOf of any value, so a list or map comes back from get as its
                // toString text; SAL's PluginSettings keeps lists, maps and Properties as such.
                Object old = values.setProperty(prefix + name, String.valueOf(value));
                save();
                return old;
            }

            @Override
            public Object remove(String name) {
                Object old = values.remove(prefix + name);
                save();
                return old;
            }
        };
    }

    private synchronized void save() {
        if (file == null) {
            return;
        }
        try (Writer writer = Files.newBufferedWriter(file)) {
            values.store(writer, "Report Builder plug-in settings");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
