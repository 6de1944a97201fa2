/*
 * Tracks every scamper entity in each server dimension and, when one vanishes from the world for a
 * reason other than death or unloading, spawns a successor near its last position. The module owns
 * one LevelState per dimension. Each state is created on server start or level load and dropped on
 * unload, and the server tick calls scan on every state at a configured period. scan first records
 * each scamper present in the level (position, optional data snapshot, despawn protection). It
 * then removes the records of those not seen in this pass and runs an ordered chain of rejection
 * checks before spawnSuccessor. The death event sets a flag that the next scan reads, and a join
 * hook cancels mound spawns below the surface.
 */
package ru.velrotor.sporesuite.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SuiteConfig;
import ru.velrotor.sporesuite.shared.SporeSuiteLog;

/**
 * Цикл «Бегунов» (spore:scamper).
 *
 * Модуль периодически обходит сущности каждого измерения и запоминает всех Бегунов.
 * Когда отслеживаемый Бегун исчезает из мира, модуль разбирает причину: смерть,
 * выгруженный чанк, положение не на поверхности и прочие условия отсекают цикл;
 * в остальных случаях рядом с его последней позицией появляется преемник.
 *
 * Защита от разрастания популяции — два условия одновременно: жёсткий потолок
 * количества и минимальный интервал между преемниками в одном чанке.
 */
public class ScamperModule {

    /**
     * These ids are compared with each entity type's registry key, so entities are recognised by
     * registry name alone.
     */
    private static final ResourceLocation SCAMPER =
            ResourceLocation.tryParse("spore:scamper");
    private static final ResourceLocation MOUND =
            ResourceLocation.tryParse("spore:mound");
    private static final ResourceLocation GASTGEBER =
            ResourceLocation.tryParse("spore:gastgeber");

    /**
     * Set by the constructor so the static state() lookup can reach the per-dimension map; the
     * most recently constructed module is the one used.
     */
    private static ScamperModule instance;

    /** Состояние модуля по измерениям. */
    private final Map<ResourceKey<Level>, LevelState> states = new HashMap<>();

    public ScamperModule() {
        // Until a module is constructed, instance is null and state() returns null.
        instance = this;
    }

    /** Состояние измерения или null, если модуль ещё не создан или измерение неизвестно. */
    public static LevelState state(ServerLevel level) {
        ScamperModule self = instance;
        return self == null ? null : self.states.get(level.dimension());
    }

    /** Отслеживаемое состояние одного измерения. */
    public static class LevelState {

        private final ServerLevel level;
        /**
         * Each dimension has its own random source, used for successor yaw and for free-spot
         * offsets.
         */
        private final RandomSource random = RandomSource.create();

        /** Отслеживаемые экземпляры Бегуна: uuid → запись с последней позицией. */
        private final Map<UUID, Tracked> tracked = new HashMap<>();

        /** Время последнего преемника в чанке — для лимита частоты. */
        private final Map<Long, Long> lastSuccessor = new HashMap<>();

        /**
         * Incremented only after addFreshEntity accepts a successor and never reset while this
         * state lives; a state created on server start or level load starts at zero.
         */
        private int successorCount;

        LevelState(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel level() {
            return level;
        }

        public int successorCount() {
            return successorCount;
        }

        /** Последние известные позиции отслеживаемых Бегунов. */
        public List<BlockPos> trackedPositions() {
            // Builds a new list on each call, in HashMap iteration order, so the order can differ
            // between calls.
            List<BlockPos> positions = new ArrayList<>();
            for (Tracked entry : tracked.values()) {
                if (entry.lastPos != null) {
                    positions.add(entry.lastPos);
                }
            }
            return positions;
        }

        // ── Учёт смертей ────────────────────────────────────────────────────

        /** Отслеживаемый экземпляр Бегуна. */
        private static final class Tracked {
            final UUID id;
            /**
             * Overwritten by every scan that still sees the entity, so after it vanishes this
             * holds the position from the last scan, up to one check period old.
             */
            BlockPos lastPos;
            /** Данные сущности на момент начала отслеживания — основа преемника. */
            CompoundTag snapshot;
            /** Сущность умерла: её исчезновение из мира — конец цикла. */
            boolean died;

            Tracked(UUID id, BlockPos lastPos) {
                this.id = id;
                this.lastPos = lastPos;
            }
        }

        /** Бегун убит в этом измерении — запись помечается как погибшая. */
        public void markDied(LivingEntity entity) {
            // Only records that already exist are marked; a scamper that dies before its first
            // scan has no record and so gets no successor.
            Tracked entry = tracked.get(entity.getUUID());
            if (entry != null) {
                entry.died = true;
            }
        }

        // ── Основной цикл ───────────────────────────────────────────────────

        /**
         * Проверяет живых Бегунов и берёт новых в отслеживание, затем разбирает
         * исчезнувших и при выполнении условий создаёт им преемников.
         */
        public void scan() {
            if (!Module.isEnabled(Module.SCAMPER)
                    || blacklisted()) {
                // Dropping records means scampers that vanish while the module is disabled or
                // blacklisted never get successors; after re-enabling they are picked up as new.
                tracked.clear();
                return;
            }
            long now = level.getGameTime();
            // seen collects the ids found in this pass, and alive counts them; alive is the
            // population compared with the configured maximum below.
            Set<UUID> seen = new HashSet<>();
            int alive = 0;

            // Anything removed from the level or held in an unloaded chunk is absent from this
            // pass and is then handled as vanished.
            for (Entity entity : level.getEntities().getAll()) {
                if (!(entity instanceof LivingEntity living) || !isScamper(living)) {
                    continue;
                }
                UUID id = living.getUUID();
                seen.add(id);
                alive++;

                Tracked entry = tracked.get(id);
                if (entry == null) {
                    entry = new Tracked(id, living.blockPosition());
                    // The snapshot is taken once, at first sighting, so later changes to the
                    // entity are not carried into its successor.
                    if (SuiteConfig.SCAMPER_COPY_ENTITY_DATA.get()) {
                        CompoundTag tag = new CompoundTag();
                        living.saveWithoutId(tag);
                        entry.snapshot = tag;
                    }
                    tracked.put(id, entry);

                    if (SuiteConfig.LOG.get()) {
                        SporeSuiteLog.info("Бегуны: отслеживаю " + id + " на "
                                + living.getBlockX() + " " + living.getBlockY()
                                + " " + living.getBlockZ());
                    }
                }
                entry.lastPos = living.blockPosition();
                // A live entity clears any stale death flag so its later disappearance is judged
                // on the other conditions.
                if (living.isAlive()) {
                    entry.died = false;
                }

                // Protection is applied only on the surface, so underground scampers can still
                // despawn; their disappearance is then rejected as not on the surface.
                if (SuiteConfig.SCAMPER_PREVENT_DESPAWN.get()
                        && living instanceof Mob mob
                        && !mob.isPersistenceRequired()
                        && isOnSurface(entry.lastPos)) {
                    mob.setPersistenceRequired();
                }
            }

            // Исчезнувшие из мира Бегуны: каждая запись удаляется, а преемник
            // создаётся, только если ни одно условие отказа не сработало.
            Iterator<Map.Entry<UUID, Tracked>> iterator = tracked.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, Tracked> mapEntry = iterator.next();
                if (seen.contains(mapEntry.getKey())) {
                    continue;
                }
                Tracked entry = mapEntry.getValue();
                // The record is removed before any check, so each vanished scamper is handled
                // exactly once, whatever the outcome.
                iterator.remove();

                // Checks run in order and the first one that matches gives the logged reason; for
                // example, a killed scamper whose chunk also unloaded is logged as killed.
                String reject = null;
                if (entry.died) {
                    reject = "убит";
                } else if (!level.isLoaded(entry.lastPos)) {
                    reject = "чанк выгружен";
                } else if (!isOnSurface(entry.lastPos)) {
                    reject = "не на поверхности";
                } else if (alive >= SuiteConfig.SCAMPER_MAX_SCAMPERS.get()) {
                    reject = "достигнут предел Бегунов";
                } else if (SuiteConfig.SCAMPER_REQUIRE_NEARBY_MOUND.get()
                        && !hasNearby(entry.lastPos, MOUND,
                                SuiteConfig.SCAMPER_MOUND_SEARCH_RADIUS.get())) {
                    reject = "рядом нет Кургана";
                } else if (SuiteConfig.SCAMPER_SKIP_IF_GASTGEBER.get()
                        && hasNearby(entry.lastPos, GASTGEBER, 6.0)) {
                    reject = "появился Gastgeber";
                } else if (tooRecent(entry.lastPos, now)) {
                    reject = "сработала страховка по частоте";
                }

                if (reject != null) {
                    if (SuiteConfig.LOG.get()) {
                        SporeSuiteLog.info("Бегун " + entry.id
                                + " завершил цикл на " + entry.lastPos.getX() + " "
                                + entry.lastPos.getY() + " " + entry.lastPos.getZ()
                                + " — преемник не создан (" + reject + ")");
                    }
                    continue;
                }

                spawnSuccessor(entry);
            }
        }

        // ── Условия появления преемника ─────────────────────────────────────

        /** Измерение внесено в чёрный список конфига. */
        private boolean blacklisted() {
            return SuiteConfig.DIMENSION_BLACKLIST.get()
                    .contains(level.dimension().location().toString());
        }

        /** Позиция не ниже минимальной высоты и, если требуется, под открытым небом. */
        private boolean isOnSurface(BlockPos pos) {
            // A position below the configured minimum height fails whatever its light level.
            if (pos.getY() < SuiteConfig.SCAMPER_SURFACE_MIN_Y.get()) {
                return false;
            }
            // 15 is the maximum sky light level, so any block overhead that dims sky light makes
            // this check fail.
            if (SuiteConfig.SCAMPER_REQUIRE_SKY_LIGHT.get()
                    && level.getBrightness(LightLayer.SKY, pos) < 15) {
                return false;
            }
            return true;
        }

        /** Поблизости есть сущность указанного типа. */
        private boolean hasNearby(BlockPos pos, ResourceLocation type, double radius) {
            // AABB(pos) is the single block's box and inflate grows each side by radius, so a
            // radius of 6 gives a 13-block cube around the block.
            AABB box = new AABB(pos).inflate(radius);
            for (Entity entity : level.getEntitiesOfClass(Entity.class, box)) {
                if (type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))) {
                    return true;
                }
            }
            return false;
        }

        /** В чанке уже недавно появлялся преемник. */
        private boolean tooRecent(BlockPos pos, long now) {
            int interval = SuiteConfig.SCAMPER_MIN_SUCCESSOR_INTERVAL_TICKS.get();
            // A zero or negative interval turns the rate limit off.
            if (interval <= 0) {
                return false;
            }
            // Старые отметки больше не нужны — удаляем их, чтобы карта не разрасталась.
            lastSuccessor.values().removeIf(time -> now - time > interval * 4L);
            // Example: last stamp 1000, interval 1200, now 2100 gives 1100 < 1200, so the
            // successor is rejected; at now 2200 it is allowed.
            Long last = lastSuccessor.get(new ChunkPos(pos).toLong());
            return last != null && now - last < interval;
        }

        // ── Появление ───────────────────────────────────────────────────────

        /** Создаёт нового Бегуна в свободном месте рядом с последней позицией исчезнувшего. */
        private void spawnSuccessor(Tracked entry) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(SCAMPER);
            if (type == null) {
                SporeSuiteLog.warn("Тип сущности spore:scamper не зарегистрирован — установлен ли Spore?");
                return;
            }
            // If the type cannot be created in this level, the method returns without touching the
            // count or the chunk stamps.
            Entity created = type.create(level);
            if (created == null) {
                return;
            }

            if (SuiteConfig.SCAMPER_COPY_ENTITY_DATA.get() && entry.snapshot != null) {
                // The snapshot is copied before editing, and "age" is removed so the successor
                // does not take the stored age.
                CompoundTag tag = entry.snapshot.copy();
                tag.remove("age");
                created.load(tag);
            }

            // If no free spot is found, the successor goes to the exact last position.
            BlockPos spot = findFreeSpot(entry.lastPos);
            if (spot == null) {
                spot = entry.lastPos;
            }
            // The snapshot is loaded first so that this call replaces any stored position and
            // rotation. The +0.5 centres the entity on the block, the yaw is random in 0–360 and
            // the pitch is level.
            created.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5,
                    random.nextFloat() * 360, 0);
            // Clears any motion restored from the snapshot.
            created.setDeltaMovement(Vec3.ZERO);

            if (created instanceof Mob mob && SuiteConfig.SCAMPER_PREVENT_DESPAWN.get()) {
                mob.setPersistenceRequired();
            }
            if (created instanceof LivingEntity living) {
                // Sets full health so that a low health value copied from the snapshot is not
                // inherited.
                living.setHealth(living.getMaxHealth());
            }

            // If the level refuses the entity, neither the count nor the chunk stamp changes, so
            // that chunk is not rate-limited.
            if (!level.addFreshEntity(created)) {
                return;
            }

            successorCount++;
            // The stamp is keyed by the chunk of the chosen spot and uses the same game-time clock
            // as now in scan.
            lastSuccessor.put(new ChunkPos(spot).toLong(), level.getGameTime());

            if (SuiteConfig.LOG.get()) {
                SporeSuiteLog.info("Бегуны: цикл продолжен, преемник создан на "
                        + spot.getX() + " " + spot.getY() + " " + spot.getZ());
            }
        }

        /**
         * Ищет свободную позицию в квадрате 7×7 вокруг исходной точки:
         * 24 случайные колонки, в каждой высоты от +1 до −2. Если ничего не
         * найдено, возвращает null.
         */
        private BlockPos findFreeSpot(BlockPos origin) {
            // Each attempt picks a random column with x and z offsets of −3..3, and columns may
            // repeat; heights are tried at 1, 0, −1, −2, so a higher spot in a column wins. This
            // makes at most 96 position checks.
            for (int attempt = 0; attempt < 24; attempt++) {
                BlockPos candidate = origin.offset(
                        random.nextInt(7) - 3, 0, random.nextInt(7) - 3);
                // Высоты перебираются сверху вниз.
                for (int dy = 1; dy >= -2; dy--) {
                    BlockPos pos = candidate.offset(0, dy, 0);
                    if (isFree(pos)) {
                        return pos;
                    }
                }
            }
            return null;
        }

        /** Два блока свободны, под ногами опора. */
        private boolean isFree(BlockPos pos) {
            BlockPos above = pos.above();
            BlockPos below = pos.below();
            // Passes when the block and the one above have empty collision shapes and the one
            // below has any collision shape, so a slab or similar partial block counts as support.
            return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                    && level.getBlockState(above).getCollisionShape(level, above).isEmpty()
                    && !level.getBlockState(below).getCollisionShape(level, below).isEmpty();
        }

        private static boolean isScamper(Entity entity) {
            // If the id failed to parse, nothing counts as a scamper and nothing is tracked.
            return SCAMPER != null && SCAMPER.equals(
                    BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
        }
    }

    // ── События ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Drops any states left from a previous server run, then creates one state per level the
        // server has.
        states.clear();
        for (ServerLevel level : event.getServer().getAllLevels()) {
            states.put(level.dimension(), new LevelState(level));
        }
        SporeSuiteLog.info("Модуль бегунов активен в " + states.size() + " измерениях");
    }

    @SubscribeEvent
    public void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // computeIfAbsent keeps the state created at server start, so its tracking survives a
            // load event for the same dimension.
            states.computeIfAbsent(level.dimension(), key -> new LevelState(level));
        }
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Removing the state discards its tracked records and chunk stamps; a later load
            // starts that dimension afresh.
            states.remove(level.dimension());
        }
    }

    /** Период проверок — из конфига, а не каждый серверный тик. */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (states.isEmpty()) {
            return;
        }
        if (!Module.isEnabled(Module.SCAMPER)) {
            // Tracking is dropped while off, as scan() does, so nothing vanished meanwhile gets a successor.
            states.values().forEach(state -> state.tracked.clear());
            return;
        }
        // Math.max keeps the period at 1 or more, so the modulo never divides by zero; with period
        // 20, scans run on ticks 0, 20, 40 and so on.
        int period = Math.max(1, SuiteConfig.SCAMPER_CHECK_INTERVAL_TICKS.get());
        if (event.getServer().getTickCount() % period != 0) {
            return;
        }
        for (LevelState state : states.values()) {
            state.scan();
        }
    }

    /** Отменяет появление Кургана под землёй. */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!Module.isEnabled(Module.SCAMPER)) {
            return;
        }
        if (!SuiteConfig.SCAMPER_SURFACE_MOUNDS_ONLY.get()) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Entity entity = event.getEntity();
        if (entity == null || level.isClientSide()) {
            return;
        }

        if (!MOUND.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))) {
            return;
        }

        BlockPos pos = entity.blockPosition();
        // This repeats the height and sky-light rule of isOnSurface, applied directly to the
        // event's level.
        boolean onSurface = pos.getY() >= SuiteConfig.SCAMPER_SURFACE_MIN_Y.get();
        if (onSurface && SuiteConfig.SCAMPER_REQUIRE_SKY_LIGHT.get()) {
            onSurface = level.getBrightness(LightLayer.SKY, pos) >= 15;
        }
        if (onSurface) {
            return;
        }

        // Cancelling keeps the underground mound from joining the level.
        event.setCanceled(true);
        if (SuiteConfig.LOG.get()) {
            SporeSuiteLog.info("Курган не появился под землёй: "
                    + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        }
    }

    /** Отмечает смерть Бегуна — иначе его исчезновение не отличить от прочих. */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }
        // The state is looked up by the dimension the entity died in, and markDied ignores
        // entities without a record, including every non-scamper.
        LevelState state = states.get(level.dimension());
        if (state != null) {
            state.markDied(event.getEntity());
        }
    }
}
