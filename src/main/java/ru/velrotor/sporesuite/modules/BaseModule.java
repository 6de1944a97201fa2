package ru.velrotor.sporesuite.modules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SuiteConfig;
import ru.velrotor.sporesuite.shared.ChunkLoadManager;
import ru.velrotor.sporesuite.shared.ChunkLoadManager.ChunkKey;
import ru.velrotor.sporesuite.shared.SporeSuiteLog;

/**
 * Keeps chunks around where the player spends their time loaded:
 *
 * <ul>
 *   <li>every {@link SuiteConfig#BASE_SAMPLE_INTERVAL_TICKS} ticks, the current chunk of every online
 *       player accumulates interval/20 seconds of dwell time;</li>
 *   <li>the most-visited chunks (≥ {@link SuiteConfig#BASE_MIN_DWELL_SECONDS} s) in every
 *       dimension other than the player's current one become anchors;</li>
 *   <li>a square of radius {@link SuiteConfig#BASE_RADIUS_CHUNKS} around each anchor is kept
 *       force-loaded, up to {@link SuiteConfig#BASE_MAX_LOADED_CHUNKS} chunks.</li>
 * </ul>
 *
 * The respawn chunk can optionally be included as the strongest anchor.
 */
public class BaseModule {

    /**
     * Set on server start and cleared on stop; while either field is null, every handler and
     * reevaluate do nothing.
     */
    private MinecraftServer server;
    private DwellStore store;
    private int samples;
    private int sinceSave;

    /** Chunks each online player force-loaded as part of their base. */
    private final Map<UUID, Set<ChunkKey>> playerChunks = new HashMap<>();

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        server = event.getServer();
        store = DwellStore.load(server);
        // Apply config on world join: force-load (or release) the players that are already online.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            reevaluate(player);
        }
        SporeSuiteLog.info("Модуль базы активен (профилей: " + server.getPlayerList().getPlayers().size() + ")");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        if (store == null) {
            return;
        }
        // Tickets are released before the store is saved and the fields cleared, so no force-load
        // outlives the server session.
        releaseAll();
        store.save(event.getServer());
        store = null;
        server = null;
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (server == null || store == null) {
            return;
        }
        // Toggled off: stop sampling.
        if (!Module.isEnabled(Module.BASE)) {
            return;
        }
        // Clamped to at least 1 so the modulo below can never divide by zero; a configured 0
        // samples every tick.
        int period = Math.max(1, SuiteConfig.BASE_SAMPLE_INTERVAL_TICKS.get());
        if (event.getServer().getTickCount() % period != 0) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Whole seconds per sample, at least 1: period 100 gives 5 s, period 30 gives 1 s
            // (truncated), period 10 also gives 1 s.
            int seconds = Math.max(1, period / 20);
            store.addDwell(player.getUUID(), player.level().dimension(), player.chunkPosition().toLong(), seconds);
        }

        samples++;
        sinceSave++;
        // Anchors are recomputed every 30 samples and the file is saved every 120; with period 100
        // that is every 150 s and every 10 min at 20 TPS.
        if (samples % 30 == 0) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                reevaluate(player);
            }
        }
        if (sinceSave >= 120) {
            sinceSave = 0;
            store.save(server);
        }
    }

    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (server != null && event.getEntity() instanceof ServerPlayer player) {
            reevaluate(player);
        }
    }

    @SubscribeEvent
    public void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (server != null && event.getEntity() instanceof ServerPlayer player) {
            reevaluate(player);
        }
    }

    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (server != null && event.getEntity() instanceof ServerPlayer player) {
            releaseFor(player);
        }
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (server != null && event.getEntity() instanceof ServerPlayer player) {
            // The respawn point may have changed.
            reevaluate(player);
        }
    }

    public DwellStore store() {
        return store;
    }

    /** Chunks that are currently force-loaded for the given player. */
    public Set<ChunkKey> forcedFor(UUID player) {
        // Unknown players get an immutable empty set; for known ones this is the module's own live
        // set.
        return playerChunks.getOrDefault(player, Set.of());
    }

    // ------------------------------------------------------------------

    private void reevaluate(ServerPlayer player) {
        if (server == null || store == null) {
            return;
        }
        // Toggled off: release the player's chunks and force no new load.
        if (!Module.isEnabled(Module.BASE)) {
            // releaseFor also drops the player's map entry, so a later reevaluate starts from an
            // empty set.
            releaseFor(player);
            return;
        }
        Set<ChunkKey> desired = computeDesired(player);
        // The map's own set is edited in place, so it always mirrors the tickets this player
        // holds.
        Set<ChunkKey> current = playerChunks.computeIfAbsent(player.getUUID(), uuid -> new HashSet<>());
        boolean releaseOnReturn = SuiteConfig.BASE_RELEASE_ON_RETURN.get();
        ResourceKey<Level> currentDimension = player.level().dimension();

        // Keys are collected first and removed afterwards, because removing from current while
        // iterating it would throw ConcurrentModificationException.
        List<ChunkKey> toRelease = new ArrayList<>();
        for (ChunkKey key : current) {
            if (desired.contains(key)) {
                continue;
            }
            // With "release on return" off, chunks in the player's current dimension stay loaded.
            if (!releaseOnReturn && key.dimension().equals(currentDimension)) {
                continue;
            }
            toRelease.add(key);
        }
        for (ChunkKey key : toRelease) {
            current.remove(key);
            ChunkLoadManager.release(key);
        }

        for (ChunkKey key : desired) {
            // add returns true only for keys not already held, so each chunk is acquired at most
            // once per player and released exactly once later.
            if (current.add(key)) {
                boolean loadedNow = ChunkLoadManager.acquire(key);
                // Log only when the chunk was actually loaded by this acquisition.
                if (loadedNow && SuiteConfig.LOG.get()) {
                    SporeSuiteLog.info("База: проигружен чанк " + key.dimension().location()
                            + " [" + ChunkPos.getX(key.pos())
                            + ", " + ChunkPos.getZ(key.pos()) + "]");
                }
            }
        }
    }

    /** A potential anchor. The respawn anchor has the maximum possible score. */
    private record Seed(ResourceKey<Level> dimension, long pos, int score) {
    }

    private Set<ChunkKey> computeDesired(ServerPlayer player) {
        ResourceKey<Level> currentDimension = player.level().dimension();
        boolean overworldOnly = SuiteConfig.BASE_OVERWORLD_ONLY.get();
        int minDwell = SuiteConfig.BASE_MIN_DWELL_SECONDS.get();
        int maxSeeds = SuiteConfig.BASE_MAX_BASE_CHUNKS.get();
        int radius = SuiteConfig.BASE_RADIUS_CHUNKS.get();
        int cap = SuiteConfig.BASE_MAX_LOADED_CHUNKS.get();

        List<Seed> seeds = new ArrayList<>();

        // 1) Respawn point — the strongest anchor, if it is in another dimension
        // (and in the overworld when "overworld only" is on).
        if (SuiteConfig.BASE_INCLUDE_RESPAWN_CHUNK.get()) {
            ResourceKey<Level> respawnDimension = player.getRespawnDimension();
            BlockPos respawnPos = player.getRespawnPosition();
            if (respawnPos != null && respawnDimension != null
                    && !respawnDimension.equals(currentDimension)
                    && (!overworldOnly || respawnDimension.equals(Level.OVERWORLD))) {
                seeds.add(new Seed(respawnDimension, new ChunkPos(respawnPos).toLong(), Integer.MAX_VALUE));
            }
        }

        // 2) Personal top-N chunks for every dimension other than the player's current one.
        for (ResourceKey<Level> dimension : store.knownDimensions(player.getUUID())) {
            // && binds tighter than ||: skip the current dimension, and any non-overworld one when
            // "overworld only" is on.
            if (dimension.equals(currentDimension) || overworldOnly && !dimension.equals(Level.OVERWORLD)) {
                continue;
            }
            // maxSeeds limits each dimension here and all dimensions together below, respawn seed
            // included.
            for (DwellStore.ScoredChunk scored : store.topChunks(player.getUUID(), dimension, maxSeeds, minDwell)) {
                seeds.add(new Seed(dimension, scored.pos, scored.seconds));
            }
        }

        // 3) Strongest seeds come first, so the limits cut the weakest ones.
        seeds.sort(Comparator.comparingInt((Seed seed) -> seed.score).reversed());

        // Insertion order keeps the strongest anchors' chunks first.
        Set<ChunkKey> result = new LinkedHashSet<>();
        int used = 0;
        for (Seed seed : seeds) {
            if (used >= maxSeeds) {
                break;
            }
            // Skip dimensions that have no loaded level.
            if (server.getLevel(seed.dimension) == null) {
                continue;
            }
            used++;
            int cx = ChunkPos.getX(seed.pos);
            int cz = ChunkPos.getZ(seed.pos);
            // Each anchor covers (2r+1)² chunks, e.g. radius 2 gives 25; overlapping squares are
            // deduplicated by the set, and the cap is checked before every add, so the result
            // never exceeds cap.
            for (int dx = -radius; dx <= radius; dx++) {
                if (result.size() >= cap) {
                    return result;
                }
                for (int dz = -radius; dz <= radius; dz++) {
                    if (result.size() >= cap) {
                        return result;
                    }
                    result.add(new ChunkKey(seed.dimension, ChunkPos.asLong(cx + dx, cz + dz)));
                }
            }
        }
        return result;
    }

    private void releaseFor(ServerPlayer player) {
        // Removing the entry means a later reevaluate starts over from an empty set.
        Set<ChunkKey> current = playerChunks.remove(player.getUUID());
        if (current == null) {
            return;
        }
        for (ChunkKey key : current) {
            ChunkLoadManager.release(key);
        }
    }

    /** Release every ticket this module acquired. */
    public void releaseAll() {
        for (Set<ChunkKey> keys : playerChunks.values()) {
            for (ChunkKey key : keys) {
                ChunkLoadManager.release(key);
            }
        }
        playerChunks.clear();
    }
}
