// Stand-in for Minecraft's ServerLevel, for running the mod without the game.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A server world: set blocks over a flat default column (bedrock at -64, stone up to 62, grass_block at 63,
 * air above), block entities, entities, forced and player-loaded chunks, scheduled block ticks, time, and
 * readable lists of the particles and sounds it sent.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Chunks within this many chunks (chessboard distance) of a player are loaded. */
    public static final int PLAYER_LOAD_RADIUS = 4;
    public static final int SURFACE_Y = 63;

    /** Stand-in: one sendParticles call; player is the receiver given, or null when sent to all. */
    public record SentParticle(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed, ServerPlayer player) {}
    /** Stand-in: one playSound call, at the centre of the block given. */
    public record PlayedSound(SoundEvent sound, Vec3 position, SoundSource source, float volume, float pitch) {}
    private record ScheduledTick(BlockPos pos, Block block, long due, long order) {}

    public final List<SentParticle> sentParticles = new ArrayList<>();
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    private final MinecraftServer server;
    private final RandomSource random;
    private long gameTime, dayTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<Long> forcedChunks = new LinkedHashSet<>();
    private final Map<Long, LevelChunk> loadedChunks = new LinkedHashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long tickOrder;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        this.random = RandomSource.create(dimension.location().toString().hashCode());
    }

    @Override public boolean isClientSide() { return false; }
    @Override public RandomSource getRandom() { return random; }
    @Override public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
    @Override public long getGameTime() { return gameTime; }
    @Override public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    /** Stand-in: sets the game time (tests). */
    public void setGameTime(long time) { gameTime = time; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(2.0F, gameTime); }

    // ── blocks ──

    /** The state of the untouched flat world at a position. */
    public BlockState defaultStateAt(BlockPos pos) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y) || y > SURFACE_Y) return Blocks.AIR.defaultBlockState();
        if (y == getMinBuildHeight()) return Blocks.BEDROCK.defaultBlockState();
        return y == SURFACE_Y ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : defaultStateAt(pos);
    }

    /** Puts a state at pos; false when outside the build height or nothing changed. Replacing a block drops its block entity; an EntityBlock gets a new one. Every change calls the new block's onPlace. */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state == defaultStateAt(pos)) blocks.remove(pos); else blocks.put(pos, state);
        boolean sameBlock = old.getBlock() == state.getBlock();
        BlockEntity be = blockEntities.get(pos);
        if (be != null && !(sameBlock && state.hasBlockEntity())) { blockEntities.remove(pos); be.setRemoved(); be = null; }
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity made = eb.newBlockEntity(pos, state);
            if (made != null) { made.setLevel(this); blockEntities.put(pos, made); }
        }
        state.getBlock().onPlace(state, this, pos, old, false);
        return true;
    }

    /** Breaks the block into air (the stand-in drops no items). False for air or outside the build height. */
    @Override public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Stand-in: positions of the block entities inside a chunk. */
    public Set<BlockPos> blockEntityPositionsIn(ChunkPos chunk) {
        Set<BlockPos> out = new LinkedHashSet<>();
        for (BlockPos p : blockEntities.keySet()) if (p.getX() >> 4 == chunk.x && p.getZ() >> 4 == chunk.z) out.add(p);
        return out;
    }

    private static boolean solid(BlockState s) { return !s.isAir() && s.isSolid(); }

    /** SKY: 15 when no solid block stands above pos, else 0. BLOCK: the light the block at pos gives off. */
    @Override public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) return getBlockState(pos).getLightEmission();
        for (int y = pos.getY() + 1; y <= SURFACE_Y; y++)
            if (solid(getBlockState(new BlockPos(pos.getX(), y, pos.getZ())))) return 0;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > Math.max(pos.getY(), SURFACE_Y) && solid(e.getValue())) return 0;
        }
        return 15;
    }

    // ── scheduled block ticks ──

    /** Runs block.tick at pos after delay game ticks (if that block is still there); one pending tick per pos and block. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        BlockPos p = pos.immutable();
        for (ScheduledTick t : scheduledTicks) if (t.pos.equals(p) && t.block == block) return;
        scheduledTicks.add(new ScheduledTick(p, block, gameTime + Math.max(0, delay), tickOrder++));
    }

    /** Stand-in: whether a tick for block at pos is pending. */
    public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (ScheduledTick t : scheduledTicks) if (t.pos.equals(pos) && t.block == block) return true;
        return false;
    }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick t : scheduledTicks) if (t.due <= gameTime) due.add(t);
        if (due.isEmpty()) return;
        scheduledTicks.removeAll(due);
        due.sort(Comparator.comparingLong(ScheduledTick::due).thenComparingLong(ScheduledTick::order));
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos);
            if (state.is(t.block)) t.block.tick(state, this, t.pos, random);
        }
    }

    // ── chunks ──

    /** Forces or releases a chunk; returns whether that changed anything. Loading follows at once. */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        boolean changed = forced ? forcedChunks.add(key) : forcedChunks.remove(key);
        if (changed) updateChunks();
        return changed;
    }

    /** The packed positions (ChunkPos.toLong) of the forced chunks. */
    public Set<Long> getForcedChunks() { return Collections.unmodifiableSet(new LinkedHashSet<>(forcedChunks)); }

    /** Loaded: forced, or within PLAYER_LOAD_RADIUS chunks of a player in this level. */
    @Override public boolean hasChunk(int chunkX, int chunkZ) {
        if (forcedChunks.contains(ChunkPos.asLong(chunkX, chunkZ))) return true;
        for (ServerPlayer p : players()) {
            ChunkPos c = p.chunkPosition();
            if (Math.max(Math.abs(c.x - chunkX), Math.abs(c.z - chunkZ)) <= PLAYER_LOAD_RADIUS) return true;
        }
        return false;
    }

    /** The loaded chunk, or null when it is not loaded. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        if (!hasChunk(chunkX, chunkZ)) return null;
        if (!loadedChunks.containsKey(ChunkPos.asLong(chunkX, chunkZ))) updateChunks();
        return loadedChunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** Stand-in: the packed positions of the chunks currently loaded. */
    public Set<Long> getLoadedChunks() { return Collections.unmodifiableSet(new LinkedHashSet<>(loadedChunks.keySet())); }

    /** Brings the loaded set in line with the rule; each newly loaded chunk posts ChunkEvent.Load. */
    public void updateChunks() {
        Set<Long> wanted = new LinkedHashSet<>(forcedChunks);
        for (ServerPlayer p : players()) {
            ChunkPos c = p.chunkPosition();
            for (int dx = -PLAYER_LOAD_RADIUS; dx <= PLAYER_LOAD_RADIUS; dx++)
                for (int dz = -PLAYER_LOAD_RADIUS; dz <= PLAYER_LOAD_RADIUS; dz++) wanted.add(ChunkPos.asLong(c.x + dx, c.z + dz));
        }
        loadedChunks.keySet().retainAll(wanted);
        List<LevelChunk> fresh = new ArrayList<>();
        for (long key : wanted)
            if (!loadedChunks.containsKey(key)) { LevelChunk chunk = new LevelChunk(this, new ChunkPos(key)); loadedChunks.put(key, chunk); fresh.add(chunk); }
        for (LevelChunk chunk : fresh) NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this));
    }

    // ── entities ──

    private final LevelEntityGetter<Entity> entityGetter = new LevelEntityGetter<>() {
        @Override public Iterable<Entity> getAll() { return new ArrayList<>(entities); }
        @Override public Entity get(UUID uuid) { return getEntity(uuid); }
        @Override public Entity get(int id) { for (Entity e : entities) if (e.getId() == id) return e; return null; }
    };

    public LevelEntityGetter<Entity> getEntities() { return entityGetter; }

    public Entity getEntity(UUID uuid) { for (Entity e : entities) if (e.getUUID().equals(uuid)) return e; return null; }

    /** Adds the entity unless it is removed, already here (same UUID), or EntityJoinLevelEvent is cancelled. */
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || getEntity(entity.getUUID()) != null) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        if (entity instanceof ServerPlayer) updateChunks();
        return true;
    }

    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }

    /** Stand-in: takes a player out of this level's entity list without marking it removed (teleport, logout). */
    public void removePlayerImmediately(ServerPlayer player) { entities.remove(player); }

    @Override public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !type.isInstance(e)) continue;
            T t = type.cast(e);
            if (e.getBoundingBox().intersects(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** The nearest non-spectator player within maxDistance of the entity (any distance when negative), or null. */
    @Override public Player getNearestPlayer(Entity entity, double maxDistance) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (ServerPlayer p : players()) {
            if (p == entity || p.isSpectator()) continue;
            double d = p.distanceToSqr(entity);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestSq) { best = p; bestSq = d; }
        }
        return best;
    }

    // ── particles and sounds ──

    /** Records the particles; returns how many players in this level are within 32 blocks. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticle(type, x, y, z, count, dx, dy, dz, speed, null));
        int n = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 32 * 32) n++;
        return n;
    }

    /** Records the particles for one player; true when that player is in this level within range (512 blocks long-distance, else 32). */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticle(type, x, y, z, count, dx, dy, dz, speed, player));
        double range = longDistance ? 512 : 32;
        return player.level() == this && player.distanceToSqr(x, y, z) < range * range;
    }

    /** Records the sound at the centre of pos (the excepted player is not kept). */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(sound, Vec3.atCenterOf(pos), source, volume, pitch));
    }

    // ── ticking ──

    /** Stand-in: one server tick of this level (called by MinecraftServer): time, chunks, due block ticks, entities. */
    public void tickLevel() {
        gameTime++;
        dayTime++;
        updateChunks();
        runScheduledTicks();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) continue;
            e.tick();
            if (!e.isRemoved()) NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.removeIf(Entity::isRemoved);
    }
}
