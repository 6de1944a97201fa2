/*
 * Persists the star's state per dimension as a Gson-mapped object in a JSON file in the world
 * root. load does not throw: a missing file, an unreadable file or a file holding null all yield
 * an empty StarData. save rewrites the whole file and only logs failures.
 */
package ru.velrotor.sporesuite.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import ru.velrotor.sporesuite.shared.SporeSuiteLog;

/**
 * Сохранение звезды между рестартами: носитель, позиция и ступень по измерениям.
 *
 * <p>Storage: {@code <world>/sporestar.json}, serialized with Gson.
 */
public class StarData {

    /** Dimension id → the star's last state there. */
    public Map<String, LevelEntry> levels = new HashMap<>();

    public static class LevelEntry {
        /** UUID of the carrier, or null when only the last position is known. */
        public String carrier;
        /**
         * Gson fills these public fields by name.
         */
        public int x, y, z, tier;
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("sporestar.json");
    }

    public static StarData load(MinecraftServer server) {
        Path path = file(server);
        if (Files.isRegularFile(path)) {
            try {
                StarData loaded = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), StarData.class);
                // Gson returns null for an empty file, so this check falls through to a fresh
                // StarData instead of returning null.
                if (loaded != null) {
                    // An explicit "levels": null in the file overwrites the default map, so the
                    // map is replaced here.
                    if (loaded.levels == null) {
                        loaded.levels = new HashMap<>();
                    }
                    return loaded;
                }
            } catch (Exception error) {
                SporeSuiteLog.error("Не удалось прочитать данные звезды, начинаю с пустых", error);
            }
        } else {
            SporeSuiteLog.info("Данных звезды нет, начинаю с пустых");
        }
        return new StarData();
    }

    public void save(MinecraftServer server) {
        try {
            Path path = file(server);
            // Creates the parent directory if it is absent, so the write does not fail on a fresh
            // path.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (Exception error) {
            SporeSuiteLog.error("Не удалось сохранить данные звезды", error);
        }
    }
}
