// Stand-in for TaCZ's IGun, for running the mod without the game.
package com.tacz.guns.api.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A gun item. Every field of a gun lives in its stack's data tag (keys below), so stacks carry their own state. */
public interface IGun {
    String GUN_ID = "GunId", FIRE_MODE = "GunFireMode", AMMO = "GunCurrentAmmoCount", BARREL = "HasBulletInBarrel",
            DUMMY = "DummyAmmo", MAX_DUMMY = "MaxDummyAmmo", HEAT = "HeatAmount", OVERHEAT_LOCK = "OverheatLocked";

    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof IGun gun ? gun : null;
    }

    private static CompoundTag tag(ItemStack stack) { return stack.getOrCreateTag(); }

    default ResourceLocation getGunId(ItemStack stack) { return ResourceLocation.tryParse(tag(stack).getString(GUN_ID)); }
    default void setGunId(ItemStack stack, ResourceLocation id) { tag(stack).putString(GUN_ID, id.toString()); }

    /** Stand-in: the index data of this stack's gun, or null when the id is not in the index. */
    default GunData getGunData(ItemStack stack) {
        return TimelessAPI.getCommonGunIndex(getGunId(stack)).map(CommonGunIndex::getGunData).orElse(null);
    }

    default FireMode getFireMode(ItemStack stack) {
        String name = tag(stack).getString(FIRE_MODE);
        for (FireMode mode : FireMode.values()) if (mode.name().equals(name)) return mode;
        return FireMode.UNKNOWN;
    }
    default void setFireMode(ItemStack stack, FireMode mode) { tag(stack).putString(FIRE_MODE, mode.name()); }

    default int getCurrentAmmoCount(ItemStack stack) { return tag(stack).getInt(AMMO); }
    default void setCurrentAmmoCount(ItemStack stack, int count) { tag(stack).putInt(AMMO, Math.max(0, count)); }

    default boolean hasBulletInBarrel(ItemStack stack) { return tag(stack).getBoolean(BARREL); }
    default void setBulletInBarrel(ItemStack stack, boolean bullet) { tag(stack).putBoolean(BARREL, bullet); }

    default int getDummyAmmoAmount(ItemStack stack) { return tag(stack).getInt(DUMMY); }
    default void setDummyAmmoAmount(ItemStack stack, int amount) { tag(stack).putInt(DUMMY, Math.max(0, amount)); }
    default boolean hasMaxDummyAmmo(ItemStack stack) { return tag(stack).contains(MAX_DUMMY); }
    default int getMaxDummyAmmoAmount(ItemStack stack) { return tag(stack).getInt(MAX_DUMMY); }
    default void setMaxDummyAmmoAmount(ItemStack stack, int amount) { tag(stack).putInt(MAX_DUMMY, Math.max(0, amount)); }

    default float getHeatAmount(ItemStack stack) { return tag(stack).getFloat(HEAT); }
    default void setHeatAmount(ItemStack stack, float heat) { tag(stack).putFloat(HEAT, Math.max(0.0F, heat)); }
    default boolean isOverheatLocked(ItemStack stack) { return tag(stack).getBoolean(OVERHEAT_LOCK); }
    default void setOverheatLocked(ItemStack stack, boolean locked) { tag(stack).putBoolean(OVERHEAT_LOCK, locked); }

    /** Whether the gun feeds from the inventory (a property of the gun kind in the index). */
    default boolean useInventoryAmmo(ItemStack stack) {
        GunData data = getGunData(stack);
        return data != null && data.isInventoryAmmo();
    }

    /** Rounds per minute of the gun kind; 0 when the id is not in the index. */
    default int getRPM(ItemStack stack) {
        GunData data = getGunData(stack);
        return data == null ? 0 : data.getRoundsPerMinute();
    }
}
