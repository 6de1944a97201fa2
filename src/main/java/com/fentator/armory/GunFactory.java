/*
 * Builds random TaCZ gun stacks for ArmoryDirector.equip and maintains their ammo reserves.
 * createRandomGun samples the gun index and retries through build, which loads the magazine,
 * chambers a round, clears heat and sets a configured dummy-ammo reserve. magazineSizeOf supplies
 * the forced-refill count that ArmedTroop keeps. refillReserve tops reserves up on re-adoption and
 * forced refills.
 */
package com.fentator.armory;

import com.fentator.FentaTor;
import com.fentator.config.FentaTorConfig;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** Собирает случайное оружие из индекса оружия TaCZ. */
public final class GunFactory {

    /**
     * Picks are drawn with replacement, so a small pool of failing entries can use up every
     * attempt.
     */
    private static final int BUILD_ATTEMPTS = 12;

    private GunFactory() {
    }

    /** Генерирует только валидное оружие; в противном случае возвращает {@link ItemStack#EMPTY}. */
    public static ItemStack createRandomGun(RandomSource random, HolderLookup.Provider registries) {
        // The pool is rebuilt on each call, so it follows whatever gun index is currently loaded.
        List<Map.Entry<ResourceLocation, CommonGunIndex>> pool = new ArrayList<>();
        for (Map.Entry<ResourceLocation, CommonGunIndex> entry : TimelessAPI.getAllCommonGunIndex()) {
            CommonGunIndex index = entry.getValue();
            if (index != null && index.getGunData() != null && entry.getKey() != null) {
                pool.add(entry);
            }
        }
        if (pool.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // The config is read once per call rather than once per attempt.
        boolean skipInventoryFeed = FentaTorConfig.SKIP_INVENTORY_FEED_GUNS.get();
        for (int attempt = 0; attempt < BUILD_ATTEMPTS; attempt++) {
            Map.Entry<ResourceLocation, CommonGunIndex> pick = pool.get(random.nextInt(pool.size()));
            ItemStack stack = build(pick.getKey(), pick.getValue(), registries);
            if (stack.isEmpty()) {
                continue;
            }
            IGun gun = IGun.getIGunOrNull(stack);
            if (gun == null) {
                continue;
            }
            // With the option on, inventory-fed guns are rejected and another entry is drawn.
            if (skipInventoryFeed && gun.useInventoryAmmo(stack)) {
                continue; // оружие с питанием из инвентаря пропускаем
            }
            return stack;
        }
        // After all attempts fail, an empty stack tells equip to skip the candidate.
        return ItemStack.EMPTY;
    }

    private static ItemStack build(ResourceLocation gunId, CommonGunIndex index, HolderLookup.Provider registries) {
        GunData data = index.getGunData();
        List<FireMode> fireModes = data.getFireModeSet();
        // The first listed fire mode is used, with SEMI when the data lists none.
        FireMode fireMode = (fireModes == null || fireModes.isEmpty()) ? FireMode.SEMI : fireModes.get(0);

        ItemStack stack;
        try {
            // Magazine count is floored at 1, and a chambered round lets the gun fire without
            // bolting first.
            stack = GunItemBuilder.create()
                    .setId(gunId)
                    .setFireMode(fireMode)
                    .setAmmoCount(Math.max(1, data.getAmmoAmount()))
                    .setAmmoInBarrel(true)
                    .build(registries);
        } catch (Throwable t) {
            // A build failure is logged and treated like an invalid entry, so createRandomGun
            // tries another pick.
            FentaTor.LOGGER.warn("[Spore Arms] Could not build gun '{}'", gunId, t);
            return ItemStack.EMPTY;
        }

        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) {
            return ItemStack.EMPTY;
        }
        // Для оружия с перегревом нагрев обнуляется.
        if (data.hasHeatData()) {
            gun.setHeatAmount(stack, 0.0F);
        }

        int reserve = FentaTorConfig.MAGAZINE_RESERVE.get();
        // The reserve becomes both the dummy-ammo cap and the current amount, so a new gun starts
        // full.
        gun.setMaxDummyAmmoAmount(stack, reserve);
        gun.setDummyAmmoAmount(stack, reserve);
        return stack;
    }

    public static int magazineSizeOf(ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) {
            // 30 is the fallback for a non-gun stack, a missing index entry or missing gun data.
            return 30;
        }
        return TimelessAPI.getCommonGunIndex(gun.getGunId(stack))
                .map(index -> index.getGunData() == null ? 30 : Math.max(1, index.getGunData().getAmmoAmount()))
                .orElse(30);
    }

    /**
     * Пополняет запасные (dummy) патроны оружия до настроенного запаса;
     * максимум задаётся, только если его ещё нет.
     */
    public static void refillReserve(ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        if (gun == null) {
            return;
        }
        int reserve = FentaTorConfig.MAGAZINE_RESERVE.get();
        // An existing cap is kept, so only stacks without one get the configured reserve as their
        // maximum.
        if (!gun.hasMaxDummyAmmo(stack)) {
            gun.setMaxDummyAmmoAmount(stack, reserve);
        }
        // The amount is only raised, never lowered: with reserve 90, a stack holding 120 keeps
        // 120.
        if (gun.getDummyAmmoAmount(stack) < reserve) {
            gun.setDummyAmmoAmount(stack, reserve);
        }
    }
}
