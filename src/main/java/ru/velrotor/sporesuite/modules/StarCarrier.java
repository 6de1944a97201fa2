/*
 * Keeps, for one dimension, a single living entity as the star's carrier and holds a plus- or
 * diagonal-shaped group of chunks force-loaded around it through paired acquire and release calls
 * to ChunkLoadManager. A static table built from a config ladder string maps entity type ids to
 * tiers. Spawns and periodic scans pick the highest-tier entity at or above minTier, breaking ties
 * by distance to the last known position. Each tick follows the carrier, reconciles the held chunk
 * set with the desired pattern and draws a particle. Losing a carrier can raise minTier, and
 * restart state leaves through toEntry and returns through bootstrap.
 */
package ru.velrotor.sporesuite.modules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;

import ru.velrotor.sporesuite.ModParticles;
import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SuiteConfig;
import ru.velrotor.sporesuite.shared.ChunkLoadManager;
import ru.velrotor.sporesuite.shared.SporeSuiteLog;

/**
 * Состояние звезды в одном измерении: текущий носитель, набор принудительно
 * загруженных чанков и данные для сохранения между рестартами.
 */
public class StarCarrier {

    /** Тип сущности → ступень; собирается из строки-лестницы конфига. */
    private static final Map<ResourceLocation, Integer> TIERS = new ConcurrentHashMap<>();

    /**
     * Highest tier number that received at least one valid id in the last rebuild; 0 before any
     * rebuild or when no id parsed.
     */
    private static int maxTier;

    /** Перестроить лестницу ступеней из строки конфига. */
    public static synchronized void rebuildTiers(String ladder) {
        // The string is parsed into a separate map first, and TIERS is cleared and refilled only
        // after the whole string has been read.
        Map<ResourceLocation, Integer> built = new ConcurrentHashMap<>();
        int max = 0;
        String spec = (ladder == null || ladder.isBlank()) ? SuiteConfig.DEFAULT_TIER_LADDER : ladder;
        // Groups are split on '|' and ids within a group on ','; a group's 1-based position is its
        // tier, so "a:x,a:y|a:z" gives x and y tier 1 and z tier 2, and an empty middle group
        // still uses up a tier number.
        String[] groups = spec.split("\\|");
        for (int i = 0; i < groups.length; i++) {
            int tier = i + 1;
            for (String id : groups[i].split(",")) {
                String trimmed = id.trim();
                if (trimmed.isEmpty()) continue;
                ResourceLocation typeId = ResourceLocation.tryParse(trimmed);
                if (typeId == null) {
                    SporeSuiteLog.warn("В лестнице тиров пропущен некорректный ID: " + trimmed);
                    continue;
                }
                // An id listed in several groups ends with the tier of the last one, because put
                // overwrites.
                built.put(typeId, tier);
                // A group made only of invalid or blank ids does not raise max.
                max = Math.max(max, tier);
            }
        }
        TIERS.clear();
        TIERS.putAll(built);
        maxTier = max;
        SporeSuiteLog.info("Лестница тиров звезды: " + built.size() + " сущностей, ступеней: " + max);
    }

    /** Ступень сущности по таблице (0 — нет в лестнице). */
    public static int tierOf(Entity entity) {
        // Types with no registry key or not in the ladder get 0, which every caller treats as
        // ineligible.
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (id == null) return 0;
        Integer tier = TIERS.get(id);
        return tier == null ? 0 : tier;
    }

    public static int maxTier() {
        return maxTier;
    }

    private final ServerLevel level;
    private LivingEntity carrier;
    private int carrierTier;
    /**
     * Минимальная ступень для нового носителя. Поднимается при потере носителя
     * (при {@link SuiteConfig#STAR_ONLY_ESCALATE}).
     */
    private int minTier;
    /**
     * Last block position of the carrier or the restored save position; it survives losing the
     * carrier and serves both the save snapshot and the tie-break in isCloser.
     */
    private BlockPos lastKnown;
    /**
     * Packed chunk longs this instance currently holds; every add is paired with an acquire and
     * every removal with a release.
     */
    private final Set<Long> requested = new HashSet<>();

    public StarCarrier(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }

    public LivingEntity carrier() {
        return carrier;
    }

    public int carrierTier() {
        return carrierTier;
    }

    /**
     * Returns the live set itself, so changing it from outside would break its pairing with
     * ChunkLoadManager.
     */
    public Set<Long> requestedChunks() {
        return requested;
    }

    /** Восстановить состояние из сейв-данных после рестарта сервера. */
    public void bootstrap(StarData.LevelEntry entry) {
        if (entry == null) return;
        this.lastKnown = new BlockPos(entry.x, entry.y, entry.z);
        // Only the chunk of the saved position is anchored; the saved carrier UUID is not read,
        // and this anchor is released at the first tick that runs updateChunks without a carrier.
        long chunk = new ChunkPos(lastKnown).toLong();
        if (requested.add(chunk)) {
            ChunkLoadManager.acquire(new ChunkLoadManager.ChunkKey(level.dimension(), chunk));
        }
        SporeSuiteLog.info("Звезда восстановлена в " + level.dimension().location()
            + " (прошлый тир " + entry.tier + ")");
    }

    public void shutdown() {
        detachGlow();
        carrier = null;
        carrierTier = 0;
        // minTier and lastKnown are left as they are; only carrier, tier, glow and anchors are
        // reset.
        for (Long chunk : new ArrayList<>(requested)) {
            ChunkLoadManager.release(new ChunkLoadManager.ChunkKey(level.dimension(), chunk));
        }
        requested.clear();
    }

    /** Снимок состояния для записи в сейв-данные. */
    public StarData.LevelEntry toEntry() {
        // Without a carrier the last known position is saved with tier 0; null is returned only
        // when no position was ever recorded.
        BlockPos pos = carrier != null ? carrier.blockPosition() : lastKnown;
        if (pos == null) return null;
        StarData.LevelEntry entry = new StarData.LevelEntry();
        entry.carrier = carrier != null ? carrier.getUUID().toString() : null;
        entry.x = pos.getX();
        entry.y = pos.getY();
        entry.z = pos.getZ();
        entry.tier = carrierTier;
        return entry;
    }

    /** Тик измерения: сопровождение носителя и периодический добор. */
    public void tick(long levelTick) {
        // Carrier and anchors are dropped once; the inner guard avoids repeating the work on later
        // ticks while disabled.
        if (!Module.isEnabled(Module.STAR) || blacklisted()) {
            // Модуль выключен/измерение отключено — звезда не держит носителя
            // и не грузит чанки.
            if (carrier != null || !requested.isEmpty()) {
                detachGlow();
                carrier = null;
                carrierTier = 0;
                releaseChunks();
            }
            return;
        }
        // Catches carriers that were removed, died or left this level without a death event
        // reaching onCarrierDeath; this path may raise minTier.
        if (carrier != null && !isUsable(carrier)) {
            onCarrierLost(carrierTier, "пропал");
        }
        if (carrier != null) {
            lastKnown = carrier.blockPosition();
            updateChunks();
            spawnStar(levelTick);
        } else {
            // With no carrier the desired set is empty, so every held chunk, including the
            // bootstrap anchor, is released here.
            updateChunks();
            int interval = Math.max(1, SuiteConfig.STAR_RESELECT_INTERVAL_TICKS.get());
            // levelTick is the server tick count and StarModule calls tick only on multiples of
            // its update interval, so reselection runs on common multiples, e.g. update 20 and
            // reselect 30 gives every 60 ticks.
            if (levelTick % interval == 0) selectBest(true);
        }
    }

    private boolean blacklisted() {
        return SuiteConfig.DIMENSION_BLACKLIST.get()
            .contains(level.dimension().location().toString());
    }

    private boolean isUsable(LivingEntity entity) {
        // An entity that moved to another level counts as unusable here.
        return !entity.isRemoved() && entity.isAlive() && entity.level() == level;
    }

    // ---- спорник появился ----

    /**
     * Сущность появилась в измерении. Если носителя нет, она становится
     * носителем при ступени не ниже требуемой.
     */
    public void onSporeSpawned(LivingEntity entity) {
        if (!Module.isEnabled(Module.STAR) || blacklisted()) return;
        if (carrier != null) return; // носитель уже есть

        int tier = tierOf(entity);

        // Unlisted types (tier 0) are always refused and minTier 0 acts as 1; with minTier 3 a
        // tier-2 spawn is ignored.
        if (tier <= 0 || tier < Math.max(1, minTier)) return;

        assign(entity, tier);
    }

    /** Носитель погиб (любой смертью, не только от игрока). */
    public void onCarrierDeath(LivingEntity dead) {
        // Identity check, so deaths of other entities in the dimension are ignored.
        if (dead != carrier) return;
        onCarrierLost(carrierTier, "убит");
        updateChunks();
        // No relaxing here: after a death an empty search keeps the raised minTier, and only the
        // periodic search in tick can reset it.
        selectBest(false);
    }

    private void onCarrierLost(int tier, String how) {
        if (tier > 0 && SuiteConfig.STAR_ONLY_ESCALATE.get()) {
            // Losing a tier-2 carrier sets minTier to at least 3; if 3 is the top tier, losing a
            // tier-3 carrier sets 4, which nothing meets until a relaxing search resets it.
            minTier = Math.max(minTier, tier + 1);
        }
        if (SuiteConfig.LOG.get()) {
            SporeSuiteLog.info("Носитель звезды потерян в " + level.dimension().location()
                + " (тир " + tier + ", " + how + ")");
        }
        detachGlow();
        carrier = null;
        carrierTier = 0;
    }

    /**
     * Добрать лучшего носителя по уже загруженным сущностям. При
     * {@code mayRelax} пустой поиск (никого тира ≥ minTier нет вообще)
     * ослабляет требование minTier.
     */
    private void selectBest(boolean mayRelax) {
        LivingEntity best = null;
        int bestTier = 0;
        int need = Math.max(1, minTier);

        // Walks every entity in the level, so cost grows with the entity count.
        for (Entity entity : level.getEntities().getAll()) {
            if (!(entity instanceof LivingEntity living) || !isUsable(living)) continue;
            int tier = tierOf(living);
            if (tier < need) continue;
            // Higher tier wins; equal tiers prefer the entity nearer lastKnown.
            if (tier > bestTier || (tier == bestTier && isCloser(living, best))) {
                best = living;
                bestTier = tier;
            }
        }

        if (best != null) {
            assign(best, bestTier);
        } else if (minTier > 0 && mayRelax) {
            // Drops the requirement to 0 at once rather than one step; this round assigns nothing,
            // and the next interval accepts any ladder tier.
            minTier = 0;
        }
    }

    private boolean isCloser(LivingEntity candidate, LivingEntity current) {
        if (current == null) return true;
        // Without a reference point the first equal-tier candidate found is kept.
        if (lastKnown == null) return false;
        return candidate.blockPosition().distSqr(lastKnown)
            < current.blockPosition().distSqr(lastKnown);
    }

    // ---- назначение носителя ----

    private void assign(LivingEntity entity, int tier) {
        carrier = entity;
        carrierTier = tier;
        lastKnown = entity.blockPosition();
        if (SuiteConfig.STAR_GLOW_CARRIER.get()) entity.setGlowingTag(true);
        SporeSuiteLog.info("Звезда назначена: " + entity.getType() + " (тир " + tier
            + ") в " + entity.getBlockX() + " " + entity.getBlockY() + " "
            + entity.getBlockZ() + " (" + level.dimension().location() + ")");
        // Anchors move to the new carrier immediately instead of waiting for the next tick.
        updateChunks();
    }

    private void detachGlow() {
        if (carrier != null && SuiteConfig.STAR_GLOW_CARRIER.get()) {
            carrier.setGlowingTag(false);
        }
    }

    // ---- якорные чанки ----

    private void updateChunks() {
        Set<Long> desired = carrier == null
            ? Collections.emptySet()
            : computePattern(carrier.chunkPosition());

        // Releases come before acquires, and iterating a copy lets entries be removed from
        // requested during the loop.
        for (Long chunk : new ArrayList<>(requested)) {
            if (!desired.contains(chunk)) {
                requested.remove(chunk);
                ChunkLoadManager.release(new ChunkLoadManager.ChunkKey(level.dimension(), chunk));
            }
        }
        for (Long chunk : desired) {
            // add returns false for a chunk already held, so an unchanged chunk is not acquired a
            // second time.
            if (requested.add(chunk)) {
                ChunkLoadManager.acquire(new ChunkLoadManager.ChunkKey(level.dimension(), chunk));
            }
        }
    }

    private Set<Long> computePattern(ChunkPos center) {
        // cap limits the total count, the center chunk included.
        int cap = Math.max(1, SuiteConfig.STAR_MAX_LOADED_CHUNKS.get());
        int arm = Math.max(0, SuiteConfig.STAR_CROSS_ARM_CHUNKS.get());
        String shape = String.valueOf(SuiteConfig.STAR_SHAPE.get()).toLowerCase(Locale.ROOT);
        // "x" gives diagonals only, "both" gives both, and any other value gives only the plus
        // arms.
        boolean plus = !shape.equals("x");
        boolean diag = shape.equals("x") || shape.equals("both");

        Set<Long> result = new LinkedHashSet<>();
        if (SuiteConfig.STAR_LOAD_CENTER.get()) result.add(center.toLong());

        // Chunks fill ring by ring and stop at the cap: with arm 2, plus shape and the center on,
        // cap 9 fits center plus four at d=1 and four at d=2, while cap 5 stops after d=1.
        for (int d = 1; d <= arm; d++) {
            if (plus) {
                if (!addWithinCap(result, center.x + d, center.z, cap)) return result;
                if (!addWithinCap(result, center.x - d, center.z, cap)) return result;
                if (!addWithinCap(result, center.x, center.z + d, cap)) return result;
                if (!addWithinCap(result, center.x, center.z - d, cap)) return result;
            }
            if (diag) {
                if (!addWithinCap(result, center.x + d, center.z + d, cap)) return result;
                if (!addWithinCap(result, center.x + d, center.z - d, cap)) return result;
                if (!addWithinCap(result, center.x - d, center.z + d, cap)) return result;
                if (!addWithinCap(result, center.x - d, center.z - d, cap)) return result;
            }
        }
        return result;
    }

    private static boolean addWithinCap(Set<Long> set, int x, int z, int cap) {
        // Once the set holds cap entries nothing is added, and false tells computePattern to
        // return what it has.
        if (set.size() >= cap) return false;
        set.add(ChunkPos.asLong(x, z));
        return true;
    }

    /** Снять подсветку носителя и все якоря; звезда остаётся без носителя. */
    public void releaseAllChunks() {
        detachGlow();
        carrier = null;
        carrierTier = 0;
        releaseChunks();
    }

    /**
     * Unlike releaseAllChunks, the carrier and its glow are left untouched.
     */
    private void releaseChunks() {
        for (Long chunk : new ArrayList<>(requested)) {
            ChunkLoadManager.release(new ChunkLoadManager.ChunkKey(level.dimension(), chunk));
        }
        requested.clear();
    }

    private void spawnStar(long levelTick) {
        if (!SuiteConfig.STAR_SHOW_PARTICLE.get()) return;
        int interval = Math.max(1, SuiteConfig.STAR_PARTICLE_INTERVAL_TICKS.get());
        if (levelTick % interval != 0) return;
        // The particle sits STAR_HEIGHT blocks above the top of the carrier's bounding box, as a
        // single particle with zero spread and speed.
        double y = carrier.getY() + carrier.getBbHeight() + SuiteConfig.STAR_HEIGHT.get();
        level.sendParticles(ModParticles.STAR.get(),
            carrier.getX(), y, carrier.getZ(),
            1, 0, 0, 0, 0);
    }
}
