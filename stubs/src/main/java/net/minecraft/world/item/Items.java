// Stand-in for Minecraft's Items, for running the mod without the game.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A few vanilla items, registered in ITEM at class init. */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)));

    private Items() {}

    private static Item register(String path, Item item) { return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(path), item); }
}
