/*
 * Registers the held and placeable item for the cortex dampener through the block's deferred
 * holder, under the same "sporesuite" namespace.
 */
package com.selvino.core;

import net.minecraft.world.item.BlockItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Items owned by this module. */
public final class CortexItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("sporesuite");

    public static final DeferredItem<BlockItem> CORTEX_DAMPENER =
            ITEMS.registerSimpleBlockItem(CortexBlocks.CORTEX_DAMPENER);

    private CortexItems() {}
}
