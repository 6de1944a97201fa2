// Stand-in for Minecraft's MutableComponent, for running the mod without the game.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Map<String, String> translations;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> formatting = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        formatting.addAll(Arrays.asList(formats));
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Stand-in: the translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    /** Stand-in: the translation arguments (empty for literal text). */
    public Object[] getArgs() {
        return args.clone();
    }

    /**
     * The list is unmodifiable here, so adding through it throws UnsupportedOperationException;
     * the game's MutableComponent returns its own live sibling list.
     */
    @Override
    public List<Component> getSiblings() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String translate() {
        String pattern = translations().get(key);
        if (pattern == null) return key;
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int end = 0;
        while (m.find()) {
            out.append(pattern, end, m.start());
            end = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            // Any letter after % takes the next or numbered argument here, and an index outside
            // args keeps the placeholder as written; the game accepts only %s and %%, and for any
            // other letter or a missing argument shows the whole pattern unformatted.
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                out.append(m.group());
                continue;
            }
            Object arg = args[index];
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return out.append(pattern.substring(end)).toString();
    }

    /** Stand-in: every en_us.json entry found under assets/<namespace>/lang/ on the classpath (read once). */
    public static Map<String, String> translations() {
        Map<String, String> loaded = translations;
        if (loaded == null) {
            synchronized (MutableComponent.class) {
                if (translations == null) translations = Collections.unmodifiableMap(loadTranslations());
                loaded = translations;
            }
        }
        return loaded;
    }

    private static Map<String, String> loadTranslations() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = MutableComponent.class.getClassLoader();
        Set<URL> files = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) files.addAll(langFilesUnder(roots.nextElement()));
            for (String ns : List.of("sporesuite", "minecraft")) {
                files.addAll(Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json")));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot list the language files", e);
        }
        Map<String, String> result = new HashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        for (URL file : files) {
            if (!seen.add(file.toString())) continue;
            try (InputStream in = file.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) result.putIfAbsent(e.getKey(), e.getValue().getAsString());
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Cannot read language file " + file, e);
            }
        }
        return result;
    }

    private static List<URL> langFilesUnder(URL assets) throws IOException {
        List<URL> found = new ArrayList<>();
        if (assets.getProtocol().equals("file")) {
            Path dir;
            try {
                dir = Paths.get(assets.toURI());
            } catch (Exception e) {
                return found;
            }
            try (Stream<Path> namespaces = Files.list(dir)) {
                for (Path ns : namespaces.toList()) {
                    Path lang = ns.resolve("lang").resolve("en_us.json");
                    if (Files.isRegularFile(lang)) found.add(lang.toUri().toURL());
                }
            }
        } else if (assets.getProtocol().equals("jar")) {
            URLConnection connection = assets.openConnection();
            if (connection instanceof JarURLConnection jar) {
                jar.setUseCaches(false);
                try (JarFile file = jar.getJarFile()) {
                    for (JarEntry entry : Collections.list(file.entries())) {
                        if (LANG_ENTRY.matcher(entry.getName()).matches()) {
                            found.add(new URL("jar:" + jar.getJarFileURL() + "!/" + entry.getName()));
                        }
                    }
                }
            }
        }
        return found;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key)
                && Arrays.equals(args, other.args) && formatting.equals(other.formatting) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), formatting, siblings);
    }

    /**
     * The game's toString gives a debug description of contents, style and siblings, not the text
     * a player reads.
     */
    @Override
    public String toString() {
        return getString();
    }
}
