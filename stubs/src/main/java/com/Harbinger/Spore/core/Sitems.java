// Stand-in for the Spore mod's Sitems, for running the mod without the game.
package com.Harbinger.Spore.core;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** The Spore armour items the mod hands out, each registered as spore:<field name in lower case> at class init. */
public final class Sitems {
    public static final Supplier<Item> PLATED_HELMET = armour("plated_helmet");
    public static final Supplier<Item> PLATED_CHEST = armour("plated_chest");
    public static final Supplier<Item> PLATED_PANTS = armour("plated_pants");
    public static final Supplier<Item> PLATED_BOOTS = armour("plated_boots");
    public static final Supplier<Item> LIVING_HELMET = armour("living_helmet");
    public static final Supplier<Item> LIVING_CHEST = armour("living_chest");
    public static final Supplier<Item> LIVING_PANTS = armour("living_pants");
    public static final Supplier<Item> LIVING_BOOTS = armour("living_boots");
    public static final Supplier<Item> INF_UP_HELMET = armour("inf_up_helmet");
    public static final Supplier<Item> INF_UP_CHESTPLATE = armour("inf_up_chestplate");
    public static final Supplier<Item> INF_UP_PANTS = armour("inf_up_pants");
    public static final Supplier<Item> INF_UP_BOOTS = armour("inf_up_boots");

    private Sitems() {}

    private static Supplier<Item> armour(String name) {
        Item item = BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("spore", name), new Item(new Item.Properties().stacksTo(1)));
        return () -> item;
    }
}
