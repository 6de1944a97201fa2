// Stand-in for TaCZ's GunItemBuilder, for running the mod without the game.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.init.ModItems;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Makes a gun stack (tacz:modern_kinetic_gun) for a gun id, with its fire mode, magazine and barrel filled in. */
public final class GunItemBuilder {
    private ResourceLocation id;
    private FireMode fireMode = FireMode.UNKNOWN;
    private int ammoCount;
    private boolean ammoInBarrel;
    private int count = 1;

    private GunItemBuilder() {}

    public static GunItemBuilder create() { return new GunItemBuilder(); }

    public GunItemBuilder setId(ResourceLocation id) { this.id = id; return this; }
    public GunItemBuilder setFireMode(FireMode fireMode) { this.fireMode = fireMode; return this; }
    public GunItemBuilder setAmmoCount(int ammoCount) { this.ammoCount = Math.max(0, ammoCount); return this; }
    public GunItemBuilder setAmmoInBarrel(boolean ammoInBarrel) { this.ammoInBarrel = ammoInBarrel; return this; }

    /** The registries are not needed by the stand-in. Throws when no id was set. */
    public ItemStack build(HolderLookup.Provider registries) {
        if (id == null) throw new IllegalStateException("GunItemBuilder: no gun id");
        ItemStack stack = new ItemStack(ModItems.MODERN_KINETIC_GUN, count);
        IGun gun = ModItems.MODERN_KINETIC_GUN;
        gun.setGunId(stack, id);
        gun.setFireMode(stack, fireMode);
        gun.setCurrentAmmoCount(stack, ammoCount);
        gun.setBulletInBarrel(stack, ammoInBarrel);
        return stack;
    }
}
