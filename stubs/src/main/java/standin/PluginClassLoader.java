// Stand-in for the class loader of an OSGi plug-in bundle: the plug-in's classes and resources come before the
// host's, and resource names with a leading "/" are found as in a bundle.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class PluginClassLoader extends URLClassLoader {
    private final Path location;

    public PluginClassLoader(Path location, ClassLoader parent) throws IOException {
        super(new URL[]{location.toUri().toURL()}, parent);
        this.location = location;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                try {
                    // Every class, java.* included, is tried in the plug-in location before the
                    // parent, while an OSGi bundle loader sends java.* to the parent first.
                    type = findClass(name);
                } catch (ClassNotFoundException e) {
                    type = getParent().loadClass(name);
                }
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }

    @Override
    public URL getResource(String name) {
        String entry = name.startsWith("/") ? name.substring(1) : name;
        URL own = findResource(entry);
        return own != null ? own : getParent().getResource(entry);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        String entry = name.startsWith("/") ? name.substring(1) : name;
        Enumeration<URL> own = findResources(entry);
        // Unlike ClassLoader.getResources, which joins parent and own results, this returns the
        // parent's only when the plug-in has none.
        return own.hasMoreElements() ? own : getParent().getResources(entry);
    }

    /** The bundle's entries directly under a folder, as Bundle.getEntryPaths gives them ("folder/name"). */
    public Enumeration<String> entryPaths(String folder) {
        String prefix = folder.replaceFirst("^/", "").replaceFirst("/?$", "/");
        List<String> paths = new ArrayList<>();
        try {
            if (Files.isDirectory(location)) {
                Path dir = location.resolve(prefix);
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> files = Files.list(dir)) {
                        files.forEach(f -> paths.add(prefix + f.getFileName() + (Files.isDirectory(f) ? "/" : "")));
                    }
                }
            } else {
                try (JarFile jar = new JarFile(location.toFile())) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        String name = entry.getName();
                        String rest = name.startsWith(prefix) ? name.substring(prefix.length()) : "";
                        int slash = rest.indexOf('/');
                        if (!rest.isEmpty() && (slash < 0 || slash == rest.length() - 1)) {
                            paths.add(name);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return paths.isEmpty() ? null : Collections.enumeration(paths);
    }
}
