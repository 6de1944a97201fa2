// Stand-in for the Spore mod's Sblocks, for running the mod without the game.
package com.Harbinger.Spore.core;

import com.Harbinger.Spore.SBlockEntities.LivingStructureBlocks;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

/** The Spore blocks, each registered as spore:<field name in lower case> when this class initialises. */
public final class Sblocks {
    // flesh and growth
    public static final Supplier<Block> ROOTED_BIOMASS = block("rooted_biomass", Properties.of().strength(1.0F, 2.0F).sound(SoundType.SLIME_BLOCK));
    public static final Supplier<Block> BIOMASS_BLOCK = block("biomass_block", Properties.of().strength(1.0F, 2.0F).sound(SoundType.SLIME_BLOCK));
    public static final Supplier<Block> BRAIN_REMNANTS = block("brain_remnants", Properties.of().strength(1.0F, 2.0F).sound(SoundType.SLIME_BLOCK));
    public static final Supplier<Block> MEMBRANE_BLOCK = block("membrane_block", Properties.of().strength(0.6F).sound(SoundType.SLIME_BLOCK));
    public static final Supplier<Block> MYCELIUM_VEINS = block("mycelium_veins", Properties.of().instabreak().noCollission().replaceable().sound(SoundType.GRASS));
    public static final Supplier<Block> GROWTH_MYCELIUM = block("growth_mycelium", Properties.of().instabreak().noCollission().replaceable().sound(SoundType.GRASS));
    public static final Supplier<Block> MYCELIUM_BLOCK = block("mycelium_block", Properties.of().strength(0.6F).sound(SoundType.GRASS));
    // infested terrain
    public static final Supplier<Block> INFESTED_STONE = block("infested_stone", Properties.of().strength(1.5F, 6.0F));
    public static final Supplier<Block> INFESTED_COBBLESTONE = block("infested_cobblestone", Properties.of().strength(2.0F, 6.0F));
    public static final Supplier<Block> INFESTED_DEEPSLATE = block("infested_deepslate", Properties.of().strength(3.0F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Supplier<Block> INFESTED_COBBLED_DEEPSLATE = block("infested_cobbled_deepslate", Properties.of().strength(3.5F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Supplier<Block> INFESTED_DIRT = block("infested_dirt", Properties.of().strength(0.5F).sound(SoundType.GRAVEL));
    public static final Supplier<Block> INFESTED_SAND = block("infested_sand", Properties.of().strength(0.5F).sound(SoundType.SAND));
    public static final Supplier<Block> INFESTED_RED_SAND = block("infested_red_sand", Properties.of().strength(0.5F).sound(SoundType.SAND));
    public static final Supplier<Block> INFESTED_GRAVEL = block("infested_gravel", Properties.of().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Supplier<Block> INFESTED_CLAY = block("infested_clay", Properties.of().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Supplier<Block> INFESTED_NETHERRACK = block("infested_netherrack", Properties.of().strength(0.4F).sound(SoundType.NETHERRACK));
    public static final Supplier<Block> INFESTED_SOUL_SAND = block("infested_soul_sand", Properties.of().strength(0.5F).sound(SoundType.SOUL_SAND));
    public static final Supplier<Block> INFESTED_END_STONE = block("infested_end_stone", Properties.of().strength(3.0F, 9.0F));
    public static final Supplier<Block> INFESTED_STONE_BRICKS = block("infested_stone_bricks", Properties.of().strength(1.5F, 6.0F));
    public static final Supplier<Block> INFESTED_BRICKS = block("infested_bricks", Properties.of().strength(2.0F, 6.0F));
    // structures with a block entity
    public static final Supplier<Block> HIVE_SPAWN = register("hive_spawn", new StructureBlock(Properties.of().strength(5.0F, 9.0F).sound(SoundType.SLIME_BLOCK), LivingStructureBlocks::new));
    public static final Supplier<Block> OVERGROWN_SPAWNER = register("overgrown_spawner", new StructureBlock(Properties.of().strength(5.0F, 6.0F), BlockEntity::new));

    private Sblocks() {}

    private static Supplier<Block> block(String name, Properties properties) { return register(name, new Block(properties)); }

    /**
     * Each block is registered under spore:name the moment this class initialises, and the
     * supplier only hands back that same instance. The Spore mod instead queues its blocks on a
     * deferred register that the mod loader fills later. Here, reading any one field registers
     * every block in the class.
     */
    private static Supplier<Block> register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("spore", name), block);
        return () -> block;
    }

    /** A Spore block that keeps a block entity, made by the given factory when the block is set. */
    public static class StructureBlock extends Block implements EntityBlock {
        private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

        public StructureBlock(Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> factory) {
            super(properties);
            this.factory = factory;
        }

        /**
         * The factory's output is returned unchecked. For the overgrown spawner it is a bare
         * BlockEntity with no data of its own, not a block entity class of Spore's.
         */
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
    }
}
