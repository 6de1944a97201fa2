// Stand-in for the Spore mod's Ssounds, for running the mod without the game.
package com.Harbinger.Spore.core;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The Spore sounds, each registered as spore:<field name in lower case> when this class initialises. */
public final class Ssounds {
    public static final Holder<SoundEvent> HEART_BEAT = register("heart_beat");
    public static final Holder<SoundEvent> INFECTED_GEAR_BREAK = register("infected_gear_break");
    public static final Holder<SoundEvent> INFECTED_GEAR_EQUIP = register("infected_gear_equip");
    public static final Holder<SoundEvent> MADNESS = register("madness");
    public static final Holder<SoundEvent> INF_GROWL = register("inf_growl");
    public static final Holder<SoundEvent> REBIRTH = register("rebirth");
    public static final Holder<SoundEvent> SPORE_BURST = register("spore_burst");
    public static final Holder<SoundEvent> PUFF = register("puff");
    public static final Holder<SoundEvent> CALAMITY_INCOMING = register("calamity_incoming");
    public static final Holder<SoundEvent> CALAMITY_SPAWN = register("calamity_spawn");
    public static final Holder<SoundEvent> VANGUARD_CALL = register("vanguard_call");
    public static final Holder<SoundEvent> WOMB_AMBIENT = register("womb_ambient");
    public static final Holder<SoundEvent> SIGNAL = register("signal");
    public static final Holder<SoundEvent> WORM_DIGGING = register("worm_digging");
    public static final Holder<SoundEvent> HYPER_EVOLVE = register("hyper_evolve");

    private Ssounds() {}

    private static Holder<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("spore", name);
        // The event is registered at class init and wrapped in a direct holder. Unlike a
        // registry-bound holder, a direct holder carries no registry key, so unwrapKey on it is
        // empty.
        return Holder.direct(BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id)));
    }
}
