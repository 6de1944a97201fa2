// Stand-in for Minecraft's BuiltInRegistries, for running the mod without the game.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

/**
 * The registries, filled by the vanilla holder classes, by the Spore/TaCZ stand-ins and by the mod's DeferredRegisters.
 * The vanilla holder classes are forced to initialise by {@link #bootstrap()}, which every registry lookup calls first,
 * so a lookup by id works whatever was touched first (done at the first lookup rather than in this class's static
 * initialiser, so that e.g. Items never initialises while Blocks is still half-initialised).
 * BLOCK is defaulted to air, as in the game. ENCHANTMENT is a stand-in addition (the game keeps enchantments in a data-driven registry).
 */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT);
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(Registries.ENCHANTMENT);

    private BuiltInRegistries() {}

    private static boolean bootstrapped;

    /** Stand-in: initialises the vanilla holder classes once (Blocks, Items, EntityType, ParticleTypes, SoundEvents, MobEffects, Enchantments). */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        for (String name : new String[]{"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType", "net.minecraft.core.particles.ParticleTypes", "net.minecraft.sounds.SoundEvents",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.world.item.enchantment.Enchantments"}) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // a holder class that does not exist has nothing to register
            }
        }
    }
}
