// Stand-in for TaCZ's ShooterDataHolder, for running the mod without the game.
package com.tacz.guns.api.entity;

import java.util.function.Supplier;
import net.minecraft.world.item.ItemStack;

/** The shooting state of one operator. Times are game times (ticks) of the shooter's level. */
public class ShooterDataHolder {
    public Supplier<ItemStack> currentGunItem;
    /** The stack that was in hand when drawn; a different stack in hand means not drawn. */
    public ItemStack drawnStack;
    public long drawTimestamp = -1;
    public long drawEndTimestamp = -1;
    public boolean isReloading;
    public long reloadEndTimestamp = -1;
    public boolean isBolting;
    public long boltEndTimestamp = -1;
    /** Game time of the last shot, in milliseconds (50 per tick); -1 before the first. */
    public long shootTimestampMs = -1;
    public int shotsFired;

    public void initialData() {
        currentGunItem = null;
        drawnStack = null;
        drawTimestamp = drawEndTimestamp = -1;
        isReloading = false;
        reloadEndTimestamp = -1;
        isBolting = false;
        boltEndTimestamp = -1;
        shootTimestampMs = -1;
    }
}
