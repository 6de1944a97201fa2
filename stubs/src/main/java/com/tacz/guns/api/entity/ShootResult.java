// Stand-in for TaCZ's ShootResult, for running the mod without the game.
package com.tacz.guns.api.entity;

/** What {@link IGunOperator#shoot} answered; see the stand-in operator for when each one comes. */
public enum ShootResult {
    SUCCESS, COOL_DOWN, NO_AMMO, NOT_DRAW, NOT_GUN, IS_RELOADING, IS_DRAWING, IS_BOLTING, IS_MELEE,
    IS_SPRINTING, NEED_BOLT, OVERHEATED
}
