// Stand-in for TaCZ's CommonGunIndex, for running the mod without the game.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

/** One entry of the gun index: the gun's data (may be null, as a broken gun pack would leave it). */
public class CommonGunIndex {
    private final GunData gunData;

    public CommonGunIndex(GunData gunData) { this.gunData = gunData; }

    public GunData getGunData() { return gunData; }
}
