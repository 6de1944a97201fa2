// Stand-in for TaCZ's ModernKineticGunItem, for running the mod without the game.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import net.minecraft.world.item.Item;

/** The one gun item; which gun a stack is, and its state, live in the stack's data (see {@link IGun}). */
public class ModernKineticGunItem extends Item implements IGun {
    public ModernKineticGunItem(Properties properties) { super(properties); }
}
