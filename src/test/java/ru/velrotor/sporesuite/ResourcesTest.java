package ru.velrotor.sporesuite;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Strictness;
import com.selvino.brain.Ability;
import com.selvino.brain.HiveEvent;
import com.selvino.core.CortexBlocks;
import com.selvino.core.CortexItems;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Issue 6 / job 29: translations, assets, data and neoforge.mods.toml, read from src/main. */
class ResourcesTest {
    /** src/main: from the project root (the working directory under Maven; test.sh names it in sporesuite.root). */
    static final Path MAIN = findMain();
    static final Path RES = MAIN.resolve("resources"), ASSETS = RES.resolve("assets/sporesuite");

    static Path findMain() {
        String given = System.getProperty("sporesuite.root");
        for (Path d = given != null ? Path.of(given) : Path.of("").toAbsolutePath(); d != null; d = d.getParent()) {
            if (Files.isDirectory(d.resolve("src/main/java"))) return d.resolve("src/main");
        }
        throw new IllegalStateException("no src/main/java above " + Path.of("").toAbsolutePath());
    }

    @Test
    void everyTranslationKeyHasTextWithAsManyPlaceholdersAsArguments() throws IOException {
        Map<String, Integer> keys = new TreeMap<>();
        Matcher m = Pattern.compile("translatable\\(\\s*\"([^\"]+)\"").matcher("");
        for (Path file : files(MAIN.resolve("java"), ".java")) {
            String src = Files.readString(file);
            for (m.reset(src); m.find(); ) {
                Integer before = keys.put(m.group(1), arguments(src, m.end()));
                assertTrue(before == null || before.equals(keys.get(m.group(1))), m.group(1) + " used with different counts");
            }
        }
        assertEquals(2, keys.get("sporesuite.msg.purchase"));
        for (Ability a : Ability.values()) keys.put("sporesuite.ability." + a.id(), 0);
        for (HiveEvent e : HiveEvent.values()) keys.put("sporesuite.event." + e.id(), 0);
        JsonObject lang = json(ASSETS.resolve("lang/en_us.json")).getAsJsonObject();
        List<String> wrong = new ArrayList<>();
        keys.forEach((key, args) -> {
            JsonElement text = lang.get(key);
            long holes = text == null ? -1 : Pattern.compile("%(\\d+\\$)?s").matcher(text.getAsString()).results().count();
            if (holes != args) wrong.add(key + " (" + args + " args, text " + text + ")");
        });
        assertEquals(List.of(), wrong);
    }

    /** Top-level commas between the key and the call's closing parenthesis. */
    static int arguments(String src, int i) {
        int depth = 0, commas = 0;
        for (; ; i++) {
            char c = src.charAt(i);
            if (c == '"' || c == '\'') {
                while (src.charAt(++i) != c) if (src.charAt(i) == '\\') i++;
            } else if (c == '(' || c == '{' || c == '[') {
                depth++;
            } else if (c == ')' || c == '}' || c == ']') {
                if (depth-- == 0) return commas;
            } else if (c == ',' && depth == 0) {
                commas++;
            }
        }
    }

    @Test
    void everyJsonParsesAndNamesFilesThatExist() throws IOException {
        for (Path file : files(RES, ".json")) json(file);
        for (Path file : files(ASSETS.resolve("particles"), ".json")) {
            json(file).getAsJsonObject().getAsJsonArray("textures").forEach(t -> {
                String[] id = t.getAsString().split(":");
                exists(id[0] + ":particle/" + id[1], "textures/", ".png");
            });
        }
        for (Path file : files(ASSETS.resolve("blockstates"), ".json")) {
            for (JsonElement v : json(file).getAsJsonObject().getAsJsonObject("variants").asMap().values()) {
                for (JsonElement model : v.isJsonArray() ? v.getAsJsonArray().asList() : List.of(v)) {
                    exists(model.getAsJsonObject().get("model").getAsString(), "models/", ".json");
                }
            }
        }
        for (Path file : files(ASSETS.resolve("models"), ".json")) {
            JsonObject model = json(file).getAsJsonObject();
            if (model.has("parent")) exists(model.get("parent").getAsString(), "models/", ".json");
            if (model.has("textures")) model.getAsJsonObject("textures").asMap().values().forEach(t -> exists(t.getAsString(), "textures/", ".png"));
        }
        // every registered entry has its files; the loot table and the pickaxe tag name registered entries
        List<String> particles = new ArrayList<>(ids(ModParticles.PARTICLES.getEntries()));
        particles.addAll(ids(com.fentator.registry.ModParticles.PARTICLE_TYPES.getEntries()));
        assertEquals(List.of("star", "armed_marker"), particles);
        particles.forEach(p -> exists("sporesuite:" + p, "particles/", ".json"));
        List<String> blocks = ids(CortexBlocks.BLOCKS.getEntries()), items = ids(CortexItems.ITEMS.getEntries());
        JsonObject lang = json(ASSETS.resolve("lang/en_us.json")).getAsJsonObject();
        for (String block : blocks) {
            assertTrue(Files.exists(ASSETS.resolve("blockstates/" + block + ".json")), block);
            assertTrue(lang.has("block.sporesuite." + block), block);
            JsonObject loot = json(RES.resolve("data/sporesuite/loot_table/blocks/" + block + ".json")).getAsJsonObject();
            for (JsonElement pool : loot.getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    assertTrue(items.contains(entry.getAsJsonObject().get("name").getAsString().replace("sporesuite:", "")), entry.toString());
                }
            }
        }
        for (String item : items) exists("sporesuite:item/" + item, "models/", ".json");
        for (JsonElement v : json(RES.resolve("data/minecraft/tags/block/mineable/pickaxe.json")).getAsJsonObject().getAsJsonArray("values")) {
            assertTrue(blocks.contains(v.getAsString().replace("sporesuite:", "")), v.toString());
        }
    }

    @Test
    void modsTomlDescribesTheMod() throws IOException {
        String toml = Files.readString(RES.resolve("META-INF/neoforge.mods.toml")).replaceAll("'''[\\s\\S]*?'''", "\"\"");
        Map<String, List<Map<String, String>>> tables = new HashMap<>();
        Map<String, String> table = new HashMap<>();
        tables.put("", new ArrayList<>(List.of(table)));
        for (String line : toml.split("\n")) {
            Matcher header = Pattern.compile("^\\s*\\[\\[(.+)]]\\s*$").matcher(line);
            Matcher pair = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"(.*)\"\\s*$").matcher(line);
            if (header.matches()) tables.computeIfAbsent(header.group(1), k -> new ArrayList<>()).add(table = new HashMap<>());
            else if (pair.matches()) table.put(pair.group(1), pair.group(2));
        }
        assertEquals("javafml", tables.get("").get(0).get("modLoader"));
        List<Map<String, String>> mods = tables.get("mods");
        assertEquals(1, mods.size());
        assertEquals(SporeSuite.MODID, mods.get(0).get("modId"));
        assertEquals("2.0.0", mods.get(0).get("version"));
        assertEquals(SporeSuite.VERSION, mods.get(0).get("version"));
        Map<String, String> types = new HashMap<>();
        tables.get("dependencies." + SporeSuite.MODID).forEach(d -> types.put(d.get("modId"), d.get("type")));
        assertEquals(Map.of("neoforge", "required", "minecraft", "required", "spore", "required", "tacz", "optional"), types);
    }

    /** sporesuite ids must name a file under assets/sporesuite/<dir>; other namespaces are not ours. */
    static void exists(String id, String dir, String ext) {
        if (!id.startsWith("sporesuite:")) return;
        Path file = ASSETS.resolve(dir + id.substring("sporesuite:".length()) + ext);
        assertTrue(Files.isRegularFile(file), id + " -> " + file);
    }

    static List<String> ids(Collection<? extends DeferredHolder<?, ?>> holders) {
        return holders.stream().map(h -> h.getId().getPath()).toList();
    }

    static JsonElement json(Path file) {
        try {
            return new GsonBuilder().setStrictness(Strictness.STRICT).create().fromJson(Files.readString(file), JsonElement.class);
        } catch (Exception e) {
            throw new AssertionError(file + " does not parse: " + e.getMessage(), e);
        }
    }

    static List<Path> files(Path dir, String ext) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(ext)).sorted().toList();
        }
    }
}
