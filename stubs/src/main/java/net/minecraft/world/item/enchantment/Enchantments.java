// Stand-in for Minecraft's Enchantments, for running the mod without the game.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla enchantments the mod names; the entries are registered in ENCHANTMENT at class init,
 *  so {@code RegistryAccess.holderOrThrow(key)} finds them. */
public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = register("protection", 4);
    public static final ResourceKey<Enchantment> THORNS = register("thorns", 3);

    private Enchantments() {}

    private static ResourceKey<Enchantment> register(String path, int maxLevel) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
        BuiltInRegistries.ENCHANTMENT.register(id, new Enchantment(maxLevel));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
