package ru.velrotor.sporesuite.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import ru.velrotor.sporesuite.shared.SporeSuiteLog;

/**
 * Per-player dwell-time statistics: how many seconds each player has spent in each chunk.
 *
 * <p>Storage: {@code <world>/sporebaseloader.json}, as nested maps serialized with Gson.
 */
public class DwellStore {

    /** Hard cap on remembered chunks per player per dimension (protects the JSON file size). */
    private static final int MAX_TRACKED_PER_DIMENSION = 200;

    /** {@code uuid → dimension → "cx,cz" → seconds}. */
    public static class Payload {
        /**
         * All keys are strings so Gson can write them: player UUID, dimension id, and chunk
         * coordinates such as "3,-7".
         */
        public Map<String, Map<String, Map<String, Integer>>> dwell = new HashMap<>();
    }

    public static class ScoredChunk {
        public final long pos;
        public final int seconds;

        public ScoredChunk(long pos, int seconds) {
            this.pos = pos;
            this.seconds = seconds;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Payload payload;
    private boolean dirty;

    private DwellStore(Payload payload) {
        this.payload = payload;
    }

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("sporebaseloader.json");
    }

    public static DwellStore load(MinecraftServer server) {
        Path path = file(server);
        // A missing file, empty content, or a read or parse failure all start from empty
        // statistics.
        if (Files.isRegularFile(path)) {
            try {
                Payload loaded = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), Payload.class);
                if (loaded != null) {
                    // A file without a dwell field parses with a null map, which later lookups
                    // would fail on.
                    if (loaded.dwell == null) {
                        loaded.dwell = new HashMap<>();
                    }
                    return new DwellStore(loaded);
                }
            } catch (Exception error) {
                // An unreadable statistics file is logged and replaced by empty statistics.
                SporeSuiteLog.error("Не удалось прочитать статистику базы, начинаю с пустой", error);
            }
        }
        return new DwellStore(new Payload());
    }

    public void save(MinecraftServer server) {
        try {
            Path path = file(server);
            Files.createDirectories(path.getParent());
            // dirty is cleared only after a successful write, so a failed save leaves the store
            // dirty.
            Files.writeString(path, GSON.toJson(payload), StandardCharsets.UTF_8);
            dirty = false;
        } catch (Exception error) {
            SporeSuiteLog.error("Не удалось сохранить статистику базы", error);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    private static String chunkKey(long pos) {
        return ChunkPos.getX(pos) + "," + ChunkPos.getZ(pos);
    }

    public void addDwell(UUID player, ResourceKey<Level> dimension, long chunkPos, int seconds) {
        // Zero or negative amounts are ignored and leave the store unchanged.
        if (seconds <= 0) {
            return;
        }
        Map<String, Integer> perDimension = payload.dwell
                .computeIfAbsent(player.toString(), uuid -> new HashMap<>())
                .computeIfAbsent(dimension.location().toString(), key -> new HashMap<>());
        String key = chunkKey(chunkPos);
        perDimension.merge(key, seconds, Integer::sum);
        dirty = true;

        // Bound the number of remembered chunks by dropping the weakest ones so that an
        // exploring player does not make the JSON file grow forever.
        if (perDimension.size() > MAX_TRACKED_PER_DIMENSION) {
            // Sorts ascending and drops the surplus, usually one entry; the chunk just added is
            // spared, so a new chunk can still gather time. The keys are collected into a list
            // before removal so the map is not changed during the stream.
            perDimension.entrySet().stream()
                    .filter(entry -> !entry.getKey().equals(key))
                    .sorted(Comparator.comparingInt(Map.Entry::getValue))
                    .limit(perDimension.size() - MAX_TRACKED_PER_DIMENSION)
                    .map(Map.Entry::getKey)
                    .toList()
                    .forEach(perDimension::remove);
        }
    }

    /** Dimensions this player has ever registered presence in. */
    public Set<ResourceKey<Level>> knownDimensions(UUID player) {
        Set<ResourceKey<Level>> result = new HashSet<>();
        Map<String, Map<String, Integer>> perPlayer = payload.dwell.get(player.toString());
        if (perPlayer == null) {
            return result;
        }
        for (String dimension : perPlayer.keySet()) {
            // Keys that are not valid resource locations are skipped; a parsed dimension may still
            // have no loaded level.
            ResourceLocation id = ResourceLocation.tryParse(dimension);
            if (id != null) {
                result.add(ResourceKey.create(Registries.DIMENSION, id));
            }
        }
        return result;
    }

    /** Returns up to {@code limit} of the player's most dwelled-in chunks of the given dimension, strongest first. */
    public List<ScoredChunk> topChunks(UUID player, ResourceKey<Level> dimension, int limit, int minSeconds) {
        List<ScoredChunk> result = new ArrayList<>();
        Map<String, Map<String, Integer>> perPlayer = payload.dwell.get(player.toString());
        if (perPlayer == null) {
            return result;
        }
        Map<String, Integer> perDimension = perPlayer.get(dimension.location().toString());
        if (perDimension == null) {
            return result;
        }
        perDimension.forEach((key, seconds) -> {
            // Null values can come from the JSON file.
            if (seconds == null || seconds < minSeconds) {
                return;
            }
            // Negative coordinates survive the split, since "3,-7" gives "3" and "-7", which
            // parseInt accepts.
            String[] parts = key.split(",");
            if (parts.length != 2) {
                return;
            }
            try {
                result.add(new ScoredChunk(
                        ChunkPos.asLong(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])),
                        seconds));
            } catch (NumberFormatException ignored) {
                // Malformed key: skip it.
            }
        });
        result.sort(Comparator.comparingInt((ScoredChunk chunk) -> chunk.seconds).reversed());
        // The sublist is copied so the caller does not get a view backed by the full list.
        return result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }
}
