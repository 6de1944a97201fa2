/*
 * Keeps a reference count for each force-loaded chunk, keyed by dimension and packed position. It
 * forces a chunk in the world when its count rises from zero to one, and unforces it when the
 * count falls back to zero. start must run first to supply the server; until then acquire refuses
 * and forcing calls do nothing. The held set is written as JSON into the world folder so the next
 * start can unforce what was left behind, because the counts themselves are cleared on start.
 * Every public method synchronizes on the class, since they share the static map, the server and
 * the dirty flag.
 */
package ru.velrotor.sporesuite.shared;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public final class ChunkLoadManager {
    /**
     * pos is a packed chunk position; setForced unpacks it with new ChunkPos(long), and save
     * unpacks it with ChunkPos.getX and getZ.
     */
    public record ChunkKey(ResourceKey<Level> dimension, long pos) {
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static MinecraftServer server;
    /**
     * Maps each held chunk to its number of outstanding acquire calls; a key stays present only
     * while that number is at least one.
     */
    private static final Map<ChunkKey, Integer> refs = new HashMap<>();
    /**
     * Set by acquire and by release of a known key, and cleared only after a successful write, so
     * saveIfDirty skips the disk when nothing changed.
     */
    private static boolean dirty;

    private ChunkLoadManager() {
    }

    public static synchronized void start(MinecraftServer minecraftServer) {
        server = minecraftServer;
        // Counts are dropped before the file is read, so chunks from the last run are only
        // unforced by clearLeftovers and never counted again.
        refs.clear();
        clearLeftovers();
    }

    public static synchronized void stop() {
        if (server != null) {
            // stop does not call save, so the file keeps the last saved set for clearLeftovers on
            // the next start.
            for (ChunkKey key : new ArrayList<>(refs.keySet())) {
                setForced(key, false);
            }
        }
        refs.clear();
        server = null;
    }

    /**
     * Returns true only for the call that actually forces the chunk; two acquires of one key give
     * true, then false, leaving a count of 2.
     */
    public static synchronized boolean acquire(ChunkKey key) {
        if (server == null) {
            return false;
        }
        int count = refs.getOrDefault(key, 0);
        refs.put(key, count + 1);
        dirty = true;
        if (count == 0) {
            setForced(key, true);
            return true;
        }
        return false;
    }

    /**
     * Needs no server check and ignores unknown keys; from a count of 2 this leaves 1, and the
     * chunk stays forced until the last holder releases it.
     */
    public static synchronized void release(ChunkKey key) {
        Integer count = refs.get(key);
        if (count == null) {
            return;
        }
        dirty = true;
        if (count > 1) {
            refs.put(key, count - 1);
            return;
        }
        refs.remove(key);
        setForced(key, false);
    }

    public static synchronized void saveIfDirty() {
        if (!dirty) {
            return;
        }
        save();
    }

    /**
     * Returns a copy, so callers may iterate while other threads change the counts.
     */
    public static synchronized Set<ChunkKey> current() {
        return new HashSet<>(refs.keySet());
    }

    public static synchronized Map<ResourceKey<Level>, Set<Long>> currentByDimension() {
        Map<ResourceKey<Level>, Set<Long>> map = new HashMap<>();
        for (ChunkKey key : refs.keySet()) {
            map.computeIfAbsent(key.dimension(), dimension -> new HashSet<>()).add(key.pos());
        }
        return map;
    }

    /**
     * Does nothing when the server is gone or the dimension has no loaded level, so the count can
     * change without any world effect.
     */
    private static void setForced(ChunkKey key, boolean value) {
        if (server == null) {
            return;
        }
        ServerLevel level = server.getLevel(key.dimension());
        if (level == null) {
            return;
        }
        ChunkPos pos = new ChunkPos(key.pos());
        level.setChunkForced(pos.x, pos.z, value);
    }

    // Releases chunks that a previous run left force-loaded, as recorded in the saved file.
    private static void clearLeftovers() {
        if (server == null) {
            return;
        }
        Path path = file();
        if (!Files.isRegularFile(path)) {
            return;
        }
        try {
            Snapshot snapshot = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), Snapshot.class);
            if (snapshot == null || snapshot.forced == null) {
                return;
            }
            int released = 0;
            for (Map.Entry<String, List<String>> entry : snapshot.forced.entrySet()) {
                ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
                if (id == null) {
                    continue;
                }
                ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
                if (level == null) {
                    continue;
                }
                for (String chunkKey : entry.getValue()) {
                    // Entries are "x,z" strings as save writes them; a bad entry is skipped on its
                    // own, while any other failure, such as malformed JSON, ends the whole pass
                    // with a logged error.
                    String[] parts = chunkKey.split(",");
                    if (parts.length != 2) {
                        continue;
                    }
                    try {
                        level.setChunkForced(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), false);
                        released++;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            if (released > 0) {
                SporeSuiteLog.info("Сняты оставшиеся с прошлого запуска прогруженные чанки: " + released);
            }
        } catch (Exception error) {
            SporeSuiteLog.error("Не удалось прочитать список прогруженных чанков", error);
        }
    }

    public static synchronized void save() {
        if (server == null) {
            return;
        }
        Snapshot snapshot = new Snapshot();
        // The class lock is reentrant, so this synchronized call is fine here; chunk x=3, z=-2 is
        // written as "3,-2" under its dimension id.
        currentByDimension().forEach((dimension, chunks) -> {
            List<String> list = new ArrayList<>();
            for (long pos : chunks) {
                list.add(ChunkPos.getX(pos) + "," + ChunkPos.getZ(pos));
            }
            snapshot.forced.put(dimension.location().toString(), list);
        });
        try {
            Path path = file();
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(snapshot), StandardCharsets.UTF_8);
            // If the write throws, dirty stays true and the next saveIfDirty retries.
            dirty = false;
        } catch (Exception error) {
            SporeSuiteLog.error("Не удалось записать список прогруженных чанков", error);
        }
    }

    private static Path file() {
        // Needs a non-null server; both callers check for one first.
        return server.getWorldPath(LevelResource.ROOT).resolve("sporesuite.json");
    }

    public static class Snapshot {
        /**
         * The initializer gives a new Snapshot an empty map, but a JSON null for forced leaves it
         * null, which clearLeftovers checks.
         */
        public Map<String, List<String>> forced = new HashMap<>();
    }
}
