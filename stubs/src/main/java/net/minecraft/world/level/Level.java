// Stand-in for Minecraft's Level, for running the mod without the game.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/** A world of one dimension. The only kind here is ServerLevel, which holds the state. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    private static ResourceKey<Level> key(String name) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name)); }

    public ResourceKey<Level> dimension() { return dimension; }

    /** Lowest block y (inclusive) and the y above the highest block: blocks live in -64..319. */
    public int getMinBuildHeight() { return -64; }
    /**
     * These heights are the same in every dimension in this stub. In the game the dimension type
     * sets them, so the Nether and the End span 0 to 255.
     */
    public int getMaxBuildHeight() { return 320; }
    public boolean isOutsideBuildHeight(int y) { return y < getMinBuildHeight() || y >= getMaxBuildHeight(); }
    public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }

    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }

    public abstract RegistryAccess registryAccess();
    public abstract long getDayTime();
    public abstract boolean destroyBlock(BlockPos pos, boolean dropBlock);
    public abstract int getBrightness(LightLayer layer, BlockPos pos);
    public abstract List<? extends Player> players();
    public abstract Player getNearestPlayer(Entity entity, double maxDistance);
    public abstract boolean addFreshEntity(Entity entity);
    public abstract <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}
