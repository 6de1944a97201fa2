// Stand-in for Minecraft's BlockBehaviour, for running the mod without the game.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

/** What a block does; its fixed traits are in {@link Properties}. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected abstract MapCodec<? extends Block> codec();

    /** Called by the level after this block was put where a different block was. */
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}

    /** Called by the level when a tick scheduled for this block at pos is due. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    public Properties properties() { return properties; }

    public static class Properties {
        float destroyTime, explosionResistance;
        boolean requiresCorrectToolForDrops, hasCollision = true, replaceable, isAir, liquid;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; this.explosionResistance = Math.max(0, explosionResistance); return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties sound(SoundType soundType) { this.soundType = soundType; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties noCollission() { hasCollision = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; return this; }
        /** Marks a fluid block (water, lava): its state holds that fluid. */
        public Properties liquid() { liquid = true; return this; }

        public float destroyTime() { return destroyTime; }
    }
}
