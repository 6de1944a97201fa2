// Stand-in for Minecraft's BlockState, for running the mod without the game.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with values for its properties; one object per combination (see StateDefinition). */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isInTag(tag, owner); }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return p.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (values.get(p).equals(value)) return this;
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, value);
        BlockState s = owner.getStateDefinition().stateFor(m);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner);
        return s;
    }

    private BlockBehaviour.Properties props() { return owner.properties(); }
    public boolean isAir() { return props().isAir; }
    public boolean canBeReplaced() { return props().replaceable; }
    public boolean isSolid() { return props().hasCollision && !props().isAir; }
    /**
     * Full cube or empty only, while in the game each block has its own shape.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return props().hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
    /**
     * Every colliding block counts as sturdy on every face here, while the game checks the face
     * against the block's shape.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return props().hasCollision; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return props().destroyTime; }
    public boolean requiresCorrectToolForDrops() { return props().requiresCorrectToolForDrops; }
    public int getLightEmission() { return props().lightEmission.applyAsInt(this); }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public FluidState getFluidState() {
        if (!props().liquid) return FluidState.EMPTY;
        // Named by the block's registry id, with no level, while the game returns the block's own
        // fluid state.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(owner);
        return new FluidState(id != null ? id : ResourceLocation.withDefaultNamespace("fluid"));
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder(owner.toString());
        if (!values.isEmpty()) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            values.forEach((k, v) -> j.add(k.getName() + "=" + v));
            b.append(j);
        }
        return b.toString();
    }
}
