/*
 * Tracks the positions of mind blocks and overgrown spawners per server dimension, and on a
 * throttled server tick steers infected mobs toward each mind, grants the mind bonus kill points
 * and converts nearby blocks by a config map. Event handlers create a LevelState for each server
 * level at server start or level load, drop it on unload, and pass chunk loads to it. They also
 * call its tick once every HIVE_TICK_INTERVAL_TICKS server ticks. Each LevelState rebuilds its
 * mind and spawner sets in a periodic rescan of tracked chunks, then prunes minds that no longer
 * have a mind block entity before applying effects. The static state() and refreshAll() reach the
 * most recently constructed module instance and find nothing before a constructor has run.
 */
package ru.velrotor.sporesuite.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SporeApi;
import ru.velrotor.sporesuite.SuiteConfig;
import ru.velrotor.sporesuite.shared.SporeSuiteLog;

/**
 * Модуль «Разум»: вокруг блоков spore:hive_spawn направляет заражённых мобов к Разуму,
 * начисляет ему бонусные очки и лечит блоки по карте из конфига.
 *
 * Блоки находятся сканированием отслеживаемых чанков: события ChunkEvent.Load + пересмотр по
 * радиусу вокруг игроков.
 */
public class HiveModule {

    /**
     * tryParse yields null for a malformed id, which is why collectStructures checks both
     * constants for null before comparing.
     */
    private static final ResourceLocation MIND_BLOCK = ResourceLocation.tryParse("spore:hive_spawn");
    private static final ResourceLocation SPAWNER_BLOCK = ResourceLocation.tryParse("spore:overgrown_spawner");

    /**
     * Written by the constructor and read by the static accessors, so the last constructed module
     * is the one they see.
     */
    private static HiveModule instance;

    /**
     * Состояние одного мира.
     */
    public static class LevelState {

        private final ServerLevel level;
        /**
         * Holds packed chunk coordinates from ChunkPos.toLong; the insertion order of
         * LinkedHashSet is what lets addTrackedChunk evict the oldest entry first.
         */
        private final Set<Long> trackedChunks = new LinkedHashSet<>();
        /**
         * Between rescans, chunk loads only add to this set and spawners; each rescan replaces
         * both sets with what it found.
         */
        private final Set<BlockPos> minds = new HashSet<>();
        private final Set<BlockPos> spawners = new HashSet<>();
        /**
         * Per mind: the next linear index into its cure cube, and the fractional kill credit left
         * over from earlier cures. tick trims both maps to the current minds.
         */
        private final Map<BlockPos, Integer> cureCursors = new HashMap<>();
        private final Map<BlockPos, Double> cureCredits = new HashMap<>();

        // Распарсенные id мобов — держим заранее, а не парсим на каждой итерации.
        private final Set<ResourceLocation> blockBreakers = new HashSet<>();
        private final Set<ResourceLocation> tendrilEntities = new HashSet<>();
        // block -> вылеченная замена, по конфигу HIVE_CURE_BLOCK_MAP.
        private final Map<Block, BlockState> cureMap = new HashMap<>();

        /**
         * Lookups are parsed here so that a fresh state can run tick with its mob and cure tables
         * already filled.
         */
        LevelState(ServerLevel level) {
            this.level = level;
            refreshLookups();
        }

        public ServerLevel level() {
            return level;
        }

        public Set<BlockPos> minds() {
            return minds;
        }

        /**
         * Entries that fail to parse are skipped without notice. A cure entry must have the form
         * "from=to", and both ids must name registered blocks. A later entry for the same source
         * block overwrites an earlier one. The replacement is the target's default state, so no
         * property of the original block carries over.
         */
        public final void refreshLookups() {
            blockBreakers.clear();
            for (String raw : SuiteConfig.HIVE_BLOCK_BREAKERS.get()) {
                ResourceLocation id = ResourceLocation.tryParse(raw.trim());
                if (id != null) blockBreakers.add(id);
            }

            tendrilEntities.clear();
            for (String raw : SuiteConfig.HIVE_TENDRIL_ENTITIES.get()) {
                ResourceLocation id = ResourceLocation.tryParse(raw.trim());
                if (id != null) tendrilEntities.add(id);
            }

            cureMap.clear();
            for (String raw : SuiteConfig.HIVE_CURE_BLOCK_MAP.get()) {
                int separator = raw.indexOf('=');
                // indexOf gives -1 when there is no '=' and 0 when the entry starts with it, so
                // both cases are dropped; for "a:b=c:d" the separator is 3.
                if (separator <= 0) continue;
                ResourceLocation fromId = ResourceLocation.tryParse(raw.substring(0, separator).trim());
                ResourceLocation toId = ResourceLocation.tryParse(raw.substring(separator + 1).trim());
                if (fromId == null || toId == null) continue;
                Block from = BuiltInRegistries.BLOCK.getOptional(fromId).orElse(null);
                Block to = BuiltInRegistries.BLOCK.getOptional(toId).orElse(null);
                if (from == null || to == null) continue;
                cureMap.put(from, to.defaultBlockState());
            }
        }

        // --- Учёт чанков ---

        public void onChunkLoad(ChunkAccess chunk) {
            if (chunk == null) return;
            // Only the chunk just loaded is scanned here; a mind found this way is kept until the
            // next rescan decides again.
            addTrackedChunk(chunk.getPos().toLong());
            // Блок-сущности загруженного чанка сразу проверяем на Разумы и рассадники.
            collectStructures(chunk, minds, spawners);
        }

        private void addTrackedChunk(long chunkPos) {
            if (trackedChunks.contains(chunkPos)) return;
            // The cap never drops below 64, whatever the config says. Re-adding a chunk that is
            // already tracked returns early and does not refresh its age, so an old chunk stays
            // first in line for eviction.
            int cap = Math.max(64, SuiteConfig.HIVE_MAX_TRACKED_CHUNKS.get());
            if (trackedChunks.size() >= cap) {
                // Вытесняем самый старый чанк по порядку вставки.
                Iterator<Long> oldest = trackedChunks.iterator();
                if (oldest.hasNext()) {
                    oldest.next();
                    oldest.remove();
                }
            }
            trackedChunks.add(chunkPos);
        }

        /**
         * Only block entity positions are inspected, so a mind or spawner is found only if it
         * carries a block entity. If MIND_BLOCK failed to parse, the method returns early and
         * spawners are not collected either.
         */
        private void collectStructures(ChunkAccess chunk, Set<BlockPos> intoMinds, Set<BlockPos> intoSpawners) {
            if (MIND_BLOCK == null) return;
            for (BlockPos pos : chunk.getBlockEntitiesPos()) {
                BlockEntity blockEntity = chunk.getBlockEntity(pos);
                if (blockEntity == null) continue;
                ResourceLocation id = BuiltInRegistries.BLOCK.getKey(blockEntity.getBlockState().getBlock());
                if (id == null) continue;
                if (id.equals(MIND_BLOCK)) {
                    // Positions are stored in sets that outlive this loop, so an immutable copy is
                    // taken.
                    BlockPos mindPos = pos.immutable();
                    // Set.add returns true only for a new position, so each mind is logged once
                    // per set it enters.
                    if (intoMinds.add(mindPos) && SuiteConfig.LOG.get()) {
                        SporeSuiteLog.info("Разум найден на " + mindPos.getX() + " " + mindPos.getY() + " "
                                + mindPos.getZ() + " в " + level.dimension().location());
                    }
                } else if (SPAWNER_BLOCK != null && id.equals(SPAWNER_BLOCK)) {
                    intoSpawners.add(pos.immutable());
                }
            }
        }

        // --- Пересмотр всех отслеживаемых чанков ---

        private void rescan() {
            // Marks a square of (2r+1)² chunks around each player as tracked; radius 2 gives 25
            // chunks per player. When the cap is reached, these additions evict older entries.
            int radius = Math.max(1, SuiteConfig.HIVE_PLAYER_SCAN_RADIUS.get());
            for (ServerPlayer player : level.players()) {
                ChunkPos center = player.chunkPosition();
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        addTrackedChunk(ChunkPos.asLong(center.x + dx, center.z + dz));
                    }
                }
            }

            Set<BlockPos> foundMinds = new HashSet<>();
            Set<BlockPos> foundSpawners = new HashSet<>();

            // Обходим снимок списка отслеживаемых чанков.
            List<Long> snapshot = new ArrayList<>(trackedChunks);
            int scanned = 0;
            for (long chunkPos : snapshot) {
                int chunkX = ChunkPos.getX(chunkPos);
                int chunkZ = ChunkPos.getZ(chunkPos);
                // Читаем только уже загруженные чанки.
                if (!level.hasChunk(chunkX, chunkZ)) continue;
                LevelChunk chunk = level.getChunk(chunkX, chunkZ);
                if (chunk == null) continue;
                collectStructures(chunk, foundMinds, foundSpawners);
                scanned++;
            }
            // Minds and spawners in chunks that were evicted or unloaded are forgotten here, since
            // only the fresh results are kept.
            minds.clear();
            minds.addAll(foundMinds);
            spawners.clear();
            spawners.addAll(foundSpawners);

            if (SuiteConfig.LOG.get()) {
                SporeSuiteLog.info("Разум: пересмотр " + level.dimension().location()
                        + " — просканировано " + scanned + " из " + trackedChunks.size()
                        + " чанков, Разумов: " + minds.size());
            }
        }

        private boolean blacklisted() {
            if (SuiteConfig.DIMENSION_BLACKLIST.get().contains(level.dimension().location().toString())) {
                return true;
            }
            return false;
        }

        private boolean isStillMind(BlockPos pos) {
            // A mind in an unloaded chunk counts as gone, which also drops its cursor and credit
            // entries below.
            if (!level.isLoaded(pos)) return false;
            return SporeApi.isMind(level.getBlockEntity(pos));
        }

        /**
         * gameTime is the server tick count, and onServerTick passes only multiples of its period.
         * A rescan therefore happens only on ticks divisible by both intervals: with a period of
         * 20 and a rescan interval of 30, rescans run at 60, 120 and so on.
         */
        public void tick(long gameTime) {
            if (!SporeApi.isReady()) return;
            if (!Module.isEnabled(Module.HIVE)) return;
            if (blacklisted()) return;

            int rescanInterval = Math.max(1, SuiteConfig.HIVE_CHUNK_RESCAN_INTERVAL_TICKS.get());
            if (gameTime % rescanInterval == 0) {
                rescan();
            }

            if (minds.isEmpty()) return;

            // Убираем Разумы, которые сломаны или чьи чанки выгрузились.
            minds.removeIf(pos -> !isStillMind(pos));
            // Dropping these entries means a mind that reappears starts its cure scan at index 0
            // with no carried credit.
            cureCursors.keySet().retainAll(minds);
            cureCredits.keySet().retainAll(minds);

            // Iterates over a copy and fetches the block entity again, since the SporeApi calls
            // below receive the live mind object.
            for (BlockPos pos : new ArrayList<>(minds)) {
                BlockEntity mind = level.getBlockEntity(pos);
                if (mind == null || !SporeApi.isMind(mind)) continue;

                if (SuiteConfig.HIVE_MOB_GOAL_ENABLED.get()) {
                    sendMobsToMind(mind, pos);
                }
                applyBonuses(mind, pos);
                applyPassiveFeed(mind, pos, gameTime);
                if (SuiteConfig.HIVE_CURE_ENABLED.get()) {
                    cureBlocks(mind, pos, gameTime);
                }
            }
        }

        /**
         * The search box is the mind's block box grown by radius on every side. A mob qualifies if
         * it is infected, passes the breaker filter when onlyBreakers is set, and has at least
         * minKills kills. Qualifying mobs get their search position set again on every module
         * tick.
         */
        private void sendMobsToMind(BlockEntity mind, BlockPos pos) {
            double radius = SuiteConfig.HIVE_MOB_GOAL_RADIUS.get();
            int minKills = SuiteConfig.HIVE_MIN_KILL_POINTS.get();
            boolean onlyBreakers = SuiteConfig.HIVE_ONLY_BLOCK_BREAKERS.get();
            // true — спрашиваем у spore через SporeApi.breaksBlocks, иначе сверяем со списком из конфига.
            boolean realCheck = SuiteConfig.HIVE_USE_REAL_BREAKER_CHECK.get();
            AABB box = new AABB(pos).inflate(radius);
            int sent = 0;
            for (Mob mob : level.getEntitiesOfClass(Mob.class, box)) {
                if (!SporeApi.isInfected(mob)) continue;
                if (onlyBreakers && !breaksBlocks(mob, realCheck)) continue;
                if (SporeApi.getMobKills(mob) < minKills) continue;
                SporeApi.setSearchPos(mob, pos);
                sent++;
            }
            if (sent > 0 && SuiteConfig.LOG.get()) {
                SporeSuiteLog.info("Разум: отправлено мобов к Разуму на "
                        + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " — " + sent);
            }
        }

        private boolean breaksBlocks(Mob mob, boolean realCheck) {
            if (realCheck) {
                return SporeApi.breaksBlocks(mob);
            }
            // Без реальной проверки — сверка id моба со списком из конфига.
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
            // In list mode a mob counts as a breaker only if its entity type id appears in
            // HIVE_BLOCK_BREAKERS exactly.
            return id != null && blockBreakers.contains(id);
        }

        /**
         * Each of the three bonuses is granted at most once per call, however many mobs, tendrils
         * or spawners qualify. The payout rate therefore scales with how often the module ticks.
         */
        private void applyBonuses(BlockEntity mind, BlockPos pos) {
            // Бонус за касание: заражённый моб с очками вплотную к Разуму, не чаще раза за проход.
            int touchBonus = SuiteConfig.HIVE_TOUCH_BONUS_KILLS.get();
            if (touchBonus > 0) {
                // A box 1.5 blocks beyond the mind's block on every side, so only entities at or
                // touching the block count.
                AABB touchBox = new AABB(pos).inflate(1.5);
                for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class, touchBox)) {
                    if (SporeApi.isInfected(nearby) && SporeApi.getMobKills(nearby) >= 1) {
                        SporeApi.addKills(mind, touchBonus);
                        if (SuiteConfig.LOG.get()) {
                            SporeSuiteLog.info("Разум: бонус за касание +" + touchBonus + " на " + pos);
                        }
                        break;
                    }
                }
            }

            int tendrilBonus = SuiteConfig.HIVE_TENDRIL_BONUS_KILLS.get();
            if (tendrilBonus > 0 && hasEntityNear(pos, tendrilEntities, SuiteConfig.HIVE_TENDRIL_RADIUS.get())) {
                SporeApi.addKills(mind, tendrilBonus);
                if (SuiteConfig.LOG.get()) {
                    SporeSuiteLog.info("Разум: бонус за щупальце +" + tendrilBonus + " на " + pos);
                }
            }

            int spawnerBonus = SuiteConfig.HIVE_SPAWNER_BONUS_KILLS.get();
            if (spawnerBonus > 0 && hasSpawnerNear(pos, SuiteConfig.HIVE_SPAWNER_RADIUS.get())) {
                SporeApi.addKills(mind, spawnerBonus);
                if (SuiteConfig.LOG.get()) {
                    SporeSuiteLog.info("Разум: бонус за рассадник +" + spawnerBonus + " на " + pos);
                }
            }
        }

        /**
         * Matches entity types by registry id; an empty id set returns false without querying the
         * world.
         */
        private boolean hasEntityNear(BlockPos pos, Set<ResourceLocation> ids, double radius) {
            if (ids.isEmpty()) return false;
            AABB box = new AABB(pos).inflate(radius);
            for (Entity entity : level.getEntitiesOfClass(Entity.class, box)) {
                ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
                if (id != null && ids.contains(id)) return true;
            }
            return false;
        }

        private boolean hasSpawnerNear(BlockPos pos, double radius) {
            double radiusSqr = radius * radius;
            for (BlockPos spawner : spawners) {
                // Compares squared distances to avoid a square root: with radius 8 the limit is
                // 64, and a spawner offset by (4,4,4) is at 48, so it qualifies.
                if (spawner.distSqr(pos) <= radiusSqr) return true;
            }
            return false;
        }

        private void applyPassiveFeed(BlockEntity mind, BlockPos pos, long gameTime) {
            if (!SuiteConfig.HIVE_PASSIVE_ENABLED.get()) return;
            int interval = Math.max(1, SuiteConfig.HIVE_PASSIVE_INTERVAL_TICKS.get());
            // This interval is checked against the same tick count, which only arrives at
            // multiples of the module period, so feeding fires only when both divide the tick.
            if (gameTime % interval != 0) return;

            if (SuiteConfig.HIVE_PASSIVE_REQUIRES_INFECTED.get()) {
                AABB box = new AABB(pos).inflate(SuiteConfig.HIVE_PASSIVE_RADIUS.get());
                boolean any = false;
                for (Mob mob : level.getEntitiesOfClass(Mob.class, box)) {
                    if (SporeApi.isInfected(mob)) {
                        any = true;
                        break;
                    }
                }
                if (!any) return;
            }

            int amount = SuiteConfig.HIVE_PASSIVE_AMOUNT.get();
            SporeApi.addKills(mind, amount);
            if (SuiteConfig.LOG.get()) {
                SporeSuiteLog.info("Разум: подпитка +" + amount + " (теперь "
                        + SporeApi.getKills(mind) + ") на " + pos);
            }
        }

        /**
         * The cure area is a cube of side 2r+1 around the mind, read as one linear index in which
         * x changes fastest, then z, then y. With r=2 (side 5, 125 cells), index 37 gives dx=0,
         * dz=0, dy=-1.
         */
        private void cureBlocks(BlockEntity mind, BlockPos pos, long gameTime) {
            int interval = Math.max(1, SuiteConfig.HIVE_CURE_INTERVAL_TICKS.get());
            if (gameTime % interval != 0) return;
            if (cureMap.isEmpty()) return;

            int radius = SuiteConfig.HIVE_CURE_RADIUS.get();
            int budget = SuiteConfig.HIVE_CURE_BLOCKS_PER_OPERATION.get();
            int side = radius * 2 + 1;
            int total = side * side * side;
            // Число проверяемых ячеек за операцию ограничено; курсор обходит куб по кругу между операциями.
            int scanBudget = Math.min(total, Math.max(budget * 8, 192));
            int cursor = cureCursors.getOrDefault(pos, 0);
            int cured = 0;

            for (int i = 0; i < scanBudget && cured < budget; i++) {
                int index = (cursor + i) % total;
                int dx = (index % side) - radius;
                int dz = (index / side % side) - radius;
                int dy = ((index / (side * side)) % side) - radius;
                BlockPos target = pos.offset(dx, dy, dz);
                // Cells in unloaded chunks still use up scan budget.
                if (!level.isLoaded(target)) continue;
                BlockState state = level.getBlockState(target);
                BlockState replacement = cureMap.get(state.getBlock());
                if (replacement == null) continue;
                // Block.UPDATE_ALL = обновить соседей и отправить изменение клиентам.
                level.setBlock(target, replacement, Block.UPDATE_ALL);
                cured++;
            }
            // The cursor moves by the full scan budget even when the loop stopped early on
            // reaching the cure budget, so the cells in between are not checked until the cursor
            // wraps around.
            cureCursors.put(pos, (cursor + scanBudget) % total);

            if (cured == 0) return;

            double perBlock = SuiteConfig.HIVE_KILLS_PER_CURED_BLOCK.get();
            if (perBlock <= 0) return;
            // Fractional credit carries over: with 0.3 per block, 5 cured blocks and 0.8 carried,
            // the total is 2.3, so 2 kills are added and 0.3 is kept.
            double credits = cureCredits.getOrDefault(pos, 0.0) + cured * perBlock;
            int whole = (int) credits;
            if (whole > 0) {
                SporeApi.addKills(mind, whole);
                credits -= whole;
            }
            cureCredits.put(pos, credits);
            if (SuiteConfig.LOG.get()) {
                SporeSuiteLog.info("Разум: вылечено блоков " + cured + " вокруг " + pos
                        + ", получено очков " + whole + " (дробь " + String.format("%.2f", credits) + ")");
            }
        }
    }

    // --- Интеграция с шиной событий ---

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Rebuilds all states from the server's current levels, discarding anything created by
        // earlier level loads.
        states.clear();
        for (ServerLevel level : event.getServer().getAllLevels()) {
            states.put(level.dimension(), new LevelState(level));
        }
        SporeSuiteLog.info("Модуль разума активен в " + states.size() + " измерениях");
    }

    @SubscribeEvent
    public void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // computeIfAbsent keeps the state already built at server start, so a repeated load
            // does not wipe tracked chunks.
            states.computeIfAbsent(level.dimension(), key -> new LevelState(level));
        }
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Unloading discards all tracked chunks, minds, cursors and credits for that
            // dimension.
            states.remove(level.dimension());
        }
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Chunk loads in a dimension without a state are ignored.
            LevelState state = states.get(level.dimension());
            if (state != null) {
                state.onChunkLoad(event.getChunk());
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (states.isEmpty()) return;
        if (!Module.isEnabled(Module.HIVE)) return;
        int period = Math.max(1, SuiteConfig.HIVE_TICK_INTERVAL_TICKS.get());
        long tick = event.getServer().getTickCount();
        // Worlds tick only on multiples of the period; the interval checks inside LevelState.tick
        // are applied on top of this.
        if (tick % period != 0) return;
        for (LevelState state : states.values()) {
            state.tick(tick);
        }
    }

    /**
     * Keyed by dimension key, so each level has at most one state.
     */
    private final Map<ResourceKey<Level>, LevelState> states = new HashMap<>();

    public HiveModule() {
        instance = this;
    }

    /**
     * Состояние модуля для уровня или null, если модуль ещё не создан.
     */
    public static LevelState state(ServerLevel level) {
        HiveModule self = instance;
        // Reads the static field once into a local, so the null check and the lookup use the same
        // instance.
        return self == null ? null : self.states.get(level.dimension());
    }

    /**
     * Перечитывает кэшированные списки id из конфига во всех мирах.
     */
    public static void refreshAll() {
        // Refreshes only the states that already exist; a state created later parses the config in
        // its own constructor.
        HiveModule self = instance;
        if (self == null) return;
        for (LevelState state : self.states.values()) {
            state.refreshLookups();
        }
    }
}
