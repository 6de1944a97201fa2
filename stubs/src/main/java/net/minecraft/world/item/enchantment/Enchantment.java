// Stand-in for Minecraft's Enchantment, for running the mod without the game.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** An enchantment kind: its highest level. */
public class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) { this.maxLevel = maxLevel; }

    @Override public String toString() { ResourceLocation id = BuiltInRegistries.ENCHANTMENT.getKey(this); return id == null ? "Enchantment[unregistered]" : id.toString(); }
}
