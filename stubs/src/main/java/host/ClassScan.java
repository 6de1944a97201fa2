// Stand-in for the loader's class-path scan (helper of host.Host), for running the mod without the game.
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * Finds the classes whose bytes mention one of the given descriptors, over the class path (directories and jars,
 * following manifest Class-Path entries) and the URLs of URL class loaders. Callers load and check each one.
 */
final class ClassScan {
    private ClassScan() {
    }

    static List<String> find(ClassLoader loader, String... descriptors) {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(Path.of(entry), roots);
        }
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader urls) {
                for (URL url : urls.getURLs()) {
                    try {
                        addRoot(Path.of(url.toURI()), roots);
                    } catch (URISyntaxException | IllegalArgumentException e) {
                        // not a file URL: nothing to scan
                    }
                }
            }
        }
        List<String> found = new ArrayList<>();
        try {
            for (Path root : roots) {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                            if (mentions(Files.readAllBytes(file), descriptors)) found.add(className(root.relativize(file).toString().replace(File.separatorChar, '/')));
                        }
                    }
                } else {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                            JarEntry entry = entries.nextElement();
                            if (!entry.getName().endsWith(".class") || entry.getName().startsWith("META-INF/")) continue;
                            try (InputStream in = jar.getInputStream(entry)) {
                                if (mentions(in.readAllBytes(), descriptors)) found.add(className(entry.getName()));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        found.removeIf(name -> name.endsWith("module-info") || name.endsWith("package-info"));
        return found;
    }

    private static void addRoot(Path path, Set<Path> roots) {
        Path root = path.toAbsolutePath().normalize();
        if (!Files.exists(root) || !roots.add(root) || Files.isDirectory(root)) return;
        try (JarFile jar = new JarFile(root.toFile())) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath == null) return;
            for (String token : classPath.trim().split("\\s+")) {
                try {
                    addRoot(Path.of(root.getParent().toUri().resolve(token)), roots);
                } catch (IllegalArgumentException e) {
                    // an entry that is not a file: nothing to scan
                }
            }
        } catch (IOException e) {
            roots.remove(root);
        }
    }

    /**
     * Matches a descriptor anywhere in the raw class bytes, so a class that only refers to the
     * annotation type, without carrying it, also matches; NeoForge's loader instead reads the
     * annotations themselves from each parsed class file.
     */
    private static boolean mentions(byte[] bytes, String[] descriptors) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String descriptor : descriptors) if (text.contains(descriptor)) return true;
        return false;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
