// Stand-in for Minecraft's MobEffect, for running the mod without the game.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of status effect: its category and colour. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    @Override public String toString() { ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this); return id == null ? "MobEffect[unregistered]" : id.toString(); }
}
