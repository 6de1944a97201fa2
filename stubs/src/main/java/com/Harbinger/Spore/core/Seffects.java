// Stand-in for the Spore mod's Seffects, for running the mod without the game.
package com.Harbinger.Spore.core;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** The Spore effects, each registered as spore:<field name in lower case> when this class initialises. */
public final class Seffects {
    public static final Holder<MobEffect> MARKER = register("marker", MobEffectCategory.HARMFUL, 0x8A1C1C);
    public static final Holder<MobEffect> UNEASY = register("uneasy", MobEffectCategory.HARMFUL, 0x4B3B5C);
    public static final Holder<MobEffect> MADNESS = register("madness", MobEffectCategory.HARMFUL, 0x6B0F2A);

    private Seffects() {}

    private static Holder<MobEffect> register(String name, MobEffectCategory category, int color) {
        return Holder.direct(BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.fromNamespaceAndPath("spore", name), new MobEffect(category, color)));
    }
}
