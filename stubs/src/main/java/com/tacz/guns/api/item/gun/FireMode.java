// Stand-in for TaCZ's FireMode, for running the mod without the game.
package com.tacz.guns.api.item.gun;

public enum FireMode {
    SEMI, AUTO, BURST, UNKNOWN
}
