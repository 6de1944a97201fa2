/*
 * Defines the hive events, each holding a fixed id, a base DNA cost and a weight. cost() reads the
 * configured multiplier on every call, so prices follow live config changes, and nameKey() derives
 * a translation key from the id.
 */
package com.selvino.brain;

import com.selvino.config.CortexConfig;

/**
 * Hive events the Brain can spend DNA on, each with a base cost and a
 * selection weight.
 */
public enum HiveEvent {
    /**
     * Across these constants, weights fall as base costs rise.
     */
    WHISPERS("whispers", 60, 8),
    SCENT_CALL("scent_call", 120, 7),
    BIOMASS_TITHE("biomass_tithe", 150, 7),
    INFESTATION_BLOOM("infestation_bloom", 150, 7),
    BLOOD_MOON("blood_moon", 180, 6),
    SWARM_MIGRATION("swarm_migration", 200, 6),
    HUNT("hunt", 220, 6),
    AWAKENING("awakening", 250, 5),
    ORGANOID_DROP("organoid_drop", 300, 5),
    AMBUSH_DRAG("ambush_drag", 350, 4),
    EARTHMAW("earthmaw", 400, 4),
    REINFORCEMENT_DROP("reinforcement_drop", 450, 4),
    CALAMITY_CALL("calamity_call", 1200, 2);

    private final String id;
    private final int baseCost;
    private final int weight;

    HiveEvent(String id, int baseCost, int weight) {
        this.id = id;
        this.baseCost = baseCost;
        this.weight = weight;
    }

    public String id() {
        return id;
    }

    /** Live, config-scaled DNA price. */
    public int cost() {
        double mult = CortexConfig.EVENT_COST_MULTIPLIER.get();
        // Rounds, then floors at 1: with multiplier 0.5, WHISPERS costs round(30.0) = 30; with
        // 0.001 it gives round(0.06) = 0, raised to 1.
        return Math.max(1, (int) Math.round(baseCost * mult));
    }

    public int weight() {
        return weight;
    }

    public String nameKey() {
        // For example, "sporesuite.event.whispers".
        return "sporesuite.event." + id;
    }
}
