/*
 * Registers the single cortex dampener block in the "sporesuite" namespace; the supplier builds
 * the block lazily when the BLOCKS register fires, and CortexItems refers to this holder for its
 * matching item.
 */
package com.selvino.core;

import com.selvino.block.CortexDampenerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Blocks owned by this module. */
public final class CortexBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("sporesuite");

    /**
     * The block is built with hardness 4.0 and blast resistance 12.0, makes sculk sounds, and
     * drops only when broken with the correct tool.
     */
    public static final DeferredBlock<Block> CORTEX_DAMPENER = BLOCKS.register("cortex_dampener",
            () -> new CortexDampenerBlock(BlockBehaviour.Properties.of()
                    .strength(4.0F, 12.0F)
                    .sound(SoundType.SCULK)
                    .requiresCorrectToolForDrops()));

    private CortexBlocks() {}
}
