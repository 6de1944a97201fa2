/*
 * Routes server and NeoForge events to one StarCarrier per dimension key. On server start it
 * rebuilds the tier ladder, loads saved StarData and creates a carrier for each level, and levels
 * loaded later get one in onLevelLoad. Server ticks at the configured interval drive each carrier,
 * entity joins and deaths go to the carrier of their level, and on stopping each carrier's
 * snapshot goes into a fresh StarData before its chunks are released. The most recently
 * constructed instance is kept statically so carrier(level) can be asked without a reference.
 */
package ru.velrotor.sporesuite.modules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SuiteConfig;
import ru.velrotor.sporesuite.shared.SporeSuiteLog;

/**
 * «Звезда Споры»: по одному носителю звезды на измерение. Звезда держит
 * принудительно загруженные чанки вокруг носителя.
 *
 * <p>Работает на выделенном и интегрированном сервере (события серверные).
 */
public class StarModule {

    /**
     * Set by the constructor, so the last instance built wins; it stays set after stopping, when
     * the cleared map makes carrier() return null.
     */
    private static StarModule instance;

    /** Снять якоря и подсветку во всех измерениях. */
    public void releaseAllChunks() {
        for (StarCarrier carrier : carriers.values()) {
            carrier.releaseAllChunks();
        }
    }

    /** Состояние звезды измерения или null, если модуль его не знает. */
    public static StarCarrier carrier(ServerLevel level) {
        StarModule self = instance;
        // Null before server start, after stopping, or for a dimension with no carrier yet.
        return self == null ? null : self.carriers.get(level.dimension());
    }

    private final Map<ResourceKey<Level>, StarCarrier> carriers = new HashMap<>();
    /**
     * Replaced on each server start; onLevelLoad reads it for levels loaded later.
     */
    private StarData data = new StarData();

    public StarModule() {
        instance = this;
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        StarCarrier.rebuildTiers(SuiteConfig.STAR_TIER_LADDER.get());
        this.data = StarData.load(server);
        carriers.clear();
        for (ServerLevel level : server.getAllLevels()) {
            StarCarrier carrier = new StarCarrier(level);
            // With STAR_ENABLED off the carrier is created without restoring a position, so no
            // bootstrap anchor is placed.
            if (SuiteConfig.STAR_ENABLED.get()) {
                carrier.bootstrap(data.levels.get(level.dimension().location().toString()));
            }
            carriers.put(level.dimension(), carrier);
        }
        SporeSuiteLog.info("Модуль звезды активен в " + carriers.size() + " измерениях");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Запись точных позиций для следующего рестарта, затем отпустить якоря.
        StarData fresh = new StarData();
        for (StarCarrier carrier : carriers.values()) {
            StarData.LevelEntry entry = carrier.toEntry();
            if (entry != null) {
                fresh.levels.put(carrier.level().dimension().location().toString(), entry);
            }
            // The snapshot is taken first because shutdown clears the carrier that toEntry reads.
            carrier.shutdown();
        }
        fresh.save(event.getServer());
        carriers.clear();
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Nothing to do before start or after stopping.
        if (carriers.isEmpty()) return;
        // При выключенном модуле звезда не держит якоря.
        if (!Module.isEnabled(Module.STAR)) {
            // Runs on every tick while disabled; once nothing is held it only walks empty sets.
            releaseAllChunks();
            return;
        }
        long tick = event.getServer().getTickCount();
        int interval = Math.max(1, SuiteConfig.STAR_UPDATE_INTERVAL_TICKS.get());
        // Carriers run only on multiples of the interval and receive the server tick count, not
        // the level's own time.
        if (tick % interval != 0) return;
        for (StarCarrier carrier : carriers.values()) {
            carrier.tick(tick);
        }
    }

    @SubscribeEvent
    public void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // A level that already has a carrier keeps it and its state.
        if (carriers.containsKey(level.dimension())) return;
        StarCarrier carrier = new StarCarrier(level);
        if (SuiteConfig.STAR_ENABLED.get()) {
            carrier.bootstrap(data.levels.get(level.dimension().location().toString()));
        }
        carriers.put(level.dimension(), carrier);
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        StarCarrier carrier = carriers.remove(level.dimension());
        // The unloaded level's anchors are released without saving a snapshot for it.
        if (carrier != null) carrier.shutdown();
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Every living entity is passed on; tier filtering happens in onSporeSpawned.
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        StarCarrier carrier = carriers.get(level.dimension());
        if (carrier != null) carrier.onSporeSpawned(living);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Deaths outside a server level are skipped.
        if (!(dead.level() instanceof ServerLevel level)) return;
        StarCarrier carrier = carriers.get(level.dimension());
        if (carrier != null) carrier.onCarrierDeath(dead);
    }
}
