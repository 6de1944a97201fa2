/*
 * Lists the cortex abilities as enum constants, each pairing a string id with a cost looked up
 * from config, a fixed cooldown in ticks and a weight. The id also builds each ability's
 * translation key.
 */
package com.selvino.brain;

import com.selvino.config.CortexConfig;

import java.util.function.IntSupplier;

/**
 * Abilities the cortex can use, each with a config-driven cost, a cooldown in
 * ticks and a weight.
 */
public enum Ability {
    ARMORY("armory", () -> CortexConfig.COST_ARMORY.get(), 0, 10),
    RECON("recon", () -> CortexConfig.COST_RECON.get(), 600, 8),
    HORDE("horde", () -> CortexConfig.COST_HORDE.get(), 900, 7),
    MADNESS("madness", () -> CortexConfig.COST_MADNESS.get(), 1200, 6),
    REINFORCE("reinforce", () -> CortexConfig.COST_REINFORCE.get(), 900, 6),
    TELEPORT("teleport", () -> CortexConfig.COST_TELEPORT.get(), 1200, 6),
    BIOMASS_SURGE("biomass_surge", () -> CortexConfig.COST_BIOMASS.get(), 300, 4),
    EVOLVE("evolve", () -> CortexConfig.COST_EVOLVE.get(), 1800, 5),
    SURGE("surge", () -> CortexConfig.COST_SURGE.get(), 1200, 9),
    NEXUS("nexus", () -> CortexConfig.COST_NEXUS.get(), 6000, 3),
    GRIEF_SUBSCRIPTION("grief_subscription", () -> CortexConfig.COST_GRIEF_SUBSCRIPTION.get(), 0, 9);

    private final String id;
    /**
     * Held as a supplier so cost() reads the config value on every call rather than once when the
     * enum is initialised.
     */
    private final IntSupplier cost;
    /**
     * At 20 ticks per second, 600 is 30 seconds and 6000 is five minutes; ARMORY and
     * GRIEF_SUBSCRIPTION have a cooldown of zero.
     */
    private final int cooldownTicks;
    private final int weight;

    Ability(String id, IntSupplier cost, int cooldownTicks, int weight) {
        this.id = id;
        this.cost = cost;
        this.cooldownTicks = cooldownTicks;
        this.weight = weight;
    }

    public String id() {
        return id;
    }

    public int cost() {
        return cost.getAsInt();
    }

    public int cooldownTicks() {
        return cooldownTicks;
    }

    public int weight() {
        return weight;
    }

    /** Translation key for this ability's name. */
    public String nameKey() {
        // Gives, for example, sporesuite.ability.biomass_surge for BIOMASS_SURGE.
        return "sporesuite.ability." + id;
    }
}
