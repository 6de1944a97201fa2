// Stand-in for TaCZ's GunData, for running the mod without the game.
package com.tacz.guns.resource.pojo.data.gun;

import com.tacz.guns.api.item.gun.FireMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The numbers of one gun kind. Stand-in: built in code (a test or the host fills the gun index with it);
 * the setters return this for chaining. Times are in game ticks.
 */
public class GunData {
    private int ammoAmount;
    private int roundsPerMinute;
    private List<FireMode> fireModeSet;
    private float damage = 5.0F;
    private double range = 64.0;
    private boolean heatData;
    private float heatPerShot = 10.0F;
    private float heatMax = 100.0F;
    private boolean inventoryAmmo;
    private boolean boltAction;
    private int drawTicks, reloadTicks, boltTicks;

    public GunData(int ammoAmount, int roundsPerMinute, FireMode... fireModes) {
        this.ammoAmount = ammoAmount;
        this.roundsPerMinute = roundsPerMinute;
        this.fireModeSet = new ArrayList<>(List.of(fireModes));
    }

    public int getAmmoAmount() { return ammoAmount; }
    public int getRoundsPerMinute() { return roundsPerMinute; }
    public List<FireMode> getFireModeSet() { return fireModeSet; }
    public boolean hasHeatData() { return heatData; }
    public float getDamage() { return damage; }
    public double getRange() { return range; }
    public float getHeatPerShot() { return heatPerShot; }
    public float getHeatMax() { return heatMax; }
    public boolean isInventoryAmmo() { return inventoryAmmo; }
    public boolean isBoltAction() { return boltAction; }
    public int getDrawTicks() { return drawTicks; }
    public int getReloadTicks() { return reloadTicks; }
    public int getBoltTicks() { return boltTicks; }

    public GunData setDamage(float v) { damage = v; return this; }
    /** Stand-in: each shot adds perShot heat; reaching max locks the gun (OVERHEATED). */
    public GunData setHeat(float perShot, float max) { heatData = true; heatPerShot = perShot; heatMax = max; return this; }
    public GunData setInventoryAmmo(boolean v) { inventoryAmmo = v; return this; }
    /** Stand-in: a bolt-action gun leaves the barrel empty after each shot, so the next one needs a bolt. */
    public GunData setBoltAction(boolean v) { boltAction = v; return this; }
    public GunData setDrawTicks(int v) { drawTicks = v; return this; }
    public GunData setReloadTicks(int v) { reloadTicks = v; return this; }
    public GunData setBoltTicks(int v) { boltTicks = v; return this; }
}
