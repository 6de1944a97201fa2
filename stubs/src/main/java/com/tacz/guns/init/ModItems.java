// Stand-in for TaCZ's ModItems, for running the mod without the game.
package com.tacz.guns.init;

import com.tacz.guns.item.ModernKineticGunItem;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** TaCZ's items, registered into BuiltInRegistries.ITEM when this class initialises (the host forces it). */
public final class ModItems {
    public static final ModernKineticGunItem MODERN_KINETIC_GUN = register("modern_kinetic_gun", new ModernKineticGunItem(new Item.Properties().stacksTo(1)));
    public static final Item AMMO = register("ammo", new Item(new Item.Properties()));

    private ModItems() {}

    private static <T extends Item> T register(String path, T item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("tacz", path), item);
    }
}
