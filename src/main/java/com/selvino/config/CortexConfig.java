/*
 * Declares every tunable setting of the cortex module as a static handle and registers them all on
 * a NeoForge ModConfigSpec builder in one pass of define. The settings sit in one "cortex" section
 * with a sub-section per feature, each opened by push and closed by pop. Because of that nesting,
 * short keys such as "cost", "radius" and "enabled" can repeat without clashing. The handles stay
 * null until define has run on a builder, so the caller must invoke it before the spec is built
 * and before any value is read.
 */
package com.selvino.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Pure static holder; the fields cannot be final because they are only assigned inside define, and
 * reading one before that call finds null.
 */
public final class CortexConfig {

    /**
     * Private so the class is never instantiated; all of its state lives in static fields.
     */
    private CortexConfig() {}

    /**
     * Stored at cortex.enabled, which is a different entry from the events section's own "enabled"
     * key at cortex.events.enabled.
     */
    public static ModConfigSpec.BooleanValue ENABLED;

    // ===================================================================== points
    public static ModConfigSpec.IntValue STARTING_POINTS;
    /**
     * The kill rewards are split by victim: player, villager, or any other living entity. Each
     * range accepts 0, up to 1,000,000.
     */
    public static ModConfigSpec.IntValue POINTS_PER_PLAYER_KILL;
    public static ModConfigSpec.IntValue POINTS_PER_VILLAGER_KILL;
    public static ModConfigSpec.IntValue POINTS_PER_OTHER_KILL;
    /**
     * Gates the third reward: with this false, POINTS_PER_OTHER_KILL is documented as having no
     * effect, whatever its value.
     */
    public static ModConfigSpec.BooleanValue AWARD_FOR_OTHER_KILLS;
    /**
     * Here 0 is a sentinel for the whole dimension, not a zero-block radius; REMOTE_RADIUS,
     * EVENT_MAX_DISTANCE and the recon, teleport and horde radii use the same convention.
     */
    public static ModConfigSpec.IntValue REWARD_RADIUS;
    /**
     * Worked number at the defaults: a fresh mind with 150 starting points still needs 150 more to
     * afford a 300-point teleport, which at 2 per minute is 75 minutes of passive income alone.
     */
    public static ModConfigSpec.IntValue PASSIVE_POINTS_PER_MINUTE;
    public static ModConfigSpec.BooleanValue TELL_PLAYERS_ON_REWARD;

    // ========================================================================= brain
    public static ModConfigSpec.IntValue DECISION_INTERVAL_TICKS;
    /**
     * Unlike the point radii, this range starts at 16, so it has no 0-means-everything case.
     */
    public static ModConfigSpec.IntValue ANNOUNCE_RADIUS;
    public static ModConfigSpec.BooleanValue ANNOUNCE_PURCHASES;
    /**
     * Per its comment, this gates every purchase, while ENABLED above it switches off the whole
     * module.
     */
    public static ModConfigSpec.BooleanValue CHEAT_MODE;
    public static ModConfigSpec.IntValue ABILITY_RADIUS;
    /**
     * Works together with REMOTE_RADIUS, whose 0 lets the fallback pick a player anywhere in the
     * dimension.
     */
    public static ModConfigSpec.BooleanValue REMOTE_FALLBACK;
    public static ModConfigSpec.IntValue REMOTE_RADIUS;
    /**
     * 0 removes the limit; any positive value is a block distance to the nearest player.
     */
    public static ModConfigSpec.IntValue ACTIVITY_RADIUS;

    // ===================================================== hive awareness network
    public static ModConfigSpec.IntValue AWARENESS_RADIUS;
    /**
     * Range 5 to 1800 seconds, so shared knowledge lasts between five seconds and thirty minutes.
     */
    public static ModConfigSpec.IntValue AWARENESS_DURATION_SECONDS;
    /**
     * Minecraft counts effect amplifiers from 0, so the default 1 corresponds to Speed II if it is
     * passed straight to an effect instance.
     */
    public static ModConfigSpec.IntValue AWARENESS_SPEED_AMPLIFIER;
    public static ModConfigSpec.BooleanValue AWARENESS_MARKER;
    public static ModConfigSpec.BooleanValue AWARENESS_LINK;

    // ===================================================================== events
    public static ModConfigSpec.BooleanValue EVENTS_ENABLED;
    /**
     * Worked example: an event priced at 200 would cost 100 at 0.5 and 2000 at the upper bound of
     * 10.0. The lower bound of 0.1 keeps every event from becoming free.
     */
    public static ModConfigSpec.DoubleValue EVENT_COST_MULTIPLIER;
    public static ModConfigSpec.IntValue EVENT_MAX_DISTANCE;

    // ================================================== armory
    public static ModConfigSpec.IntValue COST_ARMORY;
    /**
     * From 1 to 64 mobs per purchase, so a purchase can never cover zero mobs.
     */
    public static ModConfigSpec.IntValue ARMORY_MAX_MOBS;
    /**
     * Typed as a list of strings; the validator passed to defineList rejects any element that is
     * not a String.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> ARMORY_SPECIES;
    public static ModConfigSpec.ConfigValue<String> ARMORY_TIER;
    /**
     * A per-piece percent. If each piece of a four-piece set is rolled independently, the default
     * 50 gives two enchanted pieces on average.
     */
    public static ModConfigSpec.IntValue ARMORY_ENCHANT_CHANCE;

    // ================================================== recon
    public static ModConfigSpec.IntValue COST_RECON;
    /**
     * Default cost 80 is below the 150 starting points, so recon is affordable from the first
     * spawn.
     */
    public static ModConfigSpec.IntValue RECON_RADIUS;

    // ================================================== teleport
    public static ModConfigSpec.IntValue COST_TELEPORT;
    /**
     * Shares the 0-means-whole-dimension convention for finding a victim.
     */
    public static ModConfigSpec.IntValue TELEPORT_RADIUS;

    // ================================================== horde
    public static ModConfigSpec.IntValue COST_HORDE;
    /**
     * HORDE_SIZE is bounded 1 to 32 mobs per wave.
     */
    public static ModConfigSpec.IntValue HORDE_SIZE;
    public static ModConfigSpec.IntValue HORDE_RADIUS;

    // ================================================== madness
    public static ModConfigSpec.IntValue COST_MADNESS;
    /**
     * Duration in seconds; the default 20 seconds equals 400 ticks at 20 ticks per second.
     */
    public static ModConfigSpec.IntValue MADNESS_SECONDS;

    // ================================================== reinforce
    public static ModConfigSpec.IntValue COST_REINFORCE;
    public static ModConfigSpec.IntValue REINFORCE_SECONDS;

    // ================================================== evolve
    public static ModConfigSpec.IntValue COST_EVOLVE;
    /**
     * At least 1 point is gifted per purchase, so a purchase always hands something out.
     */
    public static ModConfigSpec.IntValue EVOLVE_POINTS_GIFT;

    // ================================================== nexus
    public static ModConfigSpec.IntValue COST_NEXUS;
    /**
     * Shell radius bounded 3 to 16 blocks, default 6.
     */
    public static ModConfigSpec.IntValue NEXUS_RADIUS;

    // ================================================== surge
    public static ModConfigSpec.IntValue COST_SURGE;

    // ================================================== biomass
    public static ModConfigSpec.IntValue COST_BIOMASS;
    /**
     * Worked rate at the defaults: 60 cortex points buy 25 biomass, about 2.4 points per unit of
     * biomass.
     */
    public static ModConfigSpec.IntValue BIOMASS_PER_PURCHASE;

    // ============================================ grief subscription
    public static ModConfigSpec.IntValue COST_GRIEF_SUBSCRIPTION;
    /**
     * At the defaults, a 60-second subscription spans two 30-second upkeep intervals, so a nonzero
     * upkeep would add about two charges on top of the 500 price.
     */
    public static ModConfigSpec.IntValue GRIEF_DURATION_SECONDS;
    public static ModConfigSpec.IntValue GRIEF_UPKEEP;
    public static ModConfigSpec.IntValue GRIEF_UPKEEP_INTERVAL_SECONDS;
    /**
     * With a 5-second cooldown, one infected could take at most 12 blocks over a default 60-second
     * subscription.
     */
    public static ModConfigSpec.IntValue GRIEF_PER_MOB_COOLDOWN_SECONDS;
    /**
     * Worked cap: 8 blocks per pulse at 4 pulses per second limits the whole swarm to 32 blocks
     * per second at the defaults.
     */
    public static ModConfigSpec.IntValue GRIEF_MAX_BLOCKS_PER_PULSE;
    public static ModConfigSpec.IntValue GRIEF_RADIUS;
    /**
     * A double from 0.0 to 100.0; at 0.0 only blocks with a hardness of 0 or less pass.
     */
    public static ModConfigSpec.DoubleValue GRIEF_MAX_HARDNESS;
    /**
     * Validated the same way as ARMORY_SPECIES: elements must be Strings.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> GRIEF_SPECIES;

    // ============================================================== dampener block
    public static ModConfigSpec.IntValue DAMPENER_RADIUS;
    /**
     * Worked number at the defaults: one dampener drains 15 points every 10 seconds, which is 90
     * per minute against the 2 points per minute of passive income.
     */
    public static ModConfigSpec.IntValue DAMPENER_INTERVAL_SECONDS;
    public static ModConfigSpec.IntValue DAMPENER_DRAIN;
    /**
     * 0 is allowed, which presumably leaves only the drain; the range goes up to 600 seconds.
     */
    public static ModConfigSpec.IntValue DAMPENER_JAM_SECONDS;
    public static ModConfigSpec.BooleanValue DAMPENER_ANNOUNCE;

    /**
     * Assigns every static handle on the given builder in order. Each push is matched by a pop
     * before the next sibling section, and the final pop closes "cortex". Calling it again on
     * another builder replaces every handle with that builder's ones.
     */
    public static void define(ModConfigSpec.Builder b) {
        // Opens the outer "cortex" section, which stays open until the final pop at the end of the
        // method.
        b.comment(
                "=== МОДУЛЬ: КОРА СПОР (cortex) ===",
                "Прото-Разум копит кортекс-очки за убийства инфекции и тратит их на",
                "намеренно нечестные способности: броня заражённым, знание позиций игрока,",
                "телепорт (включая игроков), пожирание блоков, орды, постройки и мировые события.",
                "У игроков один ответ — дорогой блок «Кортекс-Глушитель».")
                .push("cortex");

        // The resulting path is cortex.enabled.
        ENABLED = b.comment("Включить модуль.").define("enabled", true);

        // ---- points
        b.comment("How the Proto Hivemind earns Cortex Points.",
                "There usually is only one Proto Hivemind in a world, so by default it earns points",
                "from every kill the infection makes in its dimension, no matter the distance.")
                .push("points");
        // Settings from here up to the next pop live under cortex.points.
        STARTING_POINTS = b.comment("Points a Proto Hivemind starts with when it first spawns.")
                .defineInRange("starting_points", 150, 0, 1_000_000);
        POINTS_PER_PLAYER_KILL = b.comment("Points granted when a Spore mob kills a player.")
                .defineInRange("points_per_player_kill", 100, 0, 1_000_000);
        POINTS_PER_VILLAGER_KILL = b.comment("Points granted when a Spore mob kills a villager.")
                .defineInRange("points_per_villager_kill", 10, 0, 1_000_000);
        POINTS_PER_OTHER_KILL = b.comment("Points granted when a Spore mob kills any other living entity.")
                .defineInRange("points_per_other_kill", 1, 0, 1_000_000);
        AWARD_FOR_OTHER_KILLS = b.comment("If false, only player and villager kills grant points.")
                .define("award_for_other_kills", true);
        REWARD_RADIUS = b.comment(
                "0 = the whole dimension (recommended, the Proto Hivemind is unique and immobile).",
                "Set a positive number to make points local to the Proto Hivemind again.")
                .defineInRange("reward_radius", 0, 0, 100_000);
        PASSIVE_POINTS_PER_MINUTE = b.comment("Extra points the Proto Hivemind passively accumulates every minute.")
                .defineInRange("passive_points_per_minute", 2, 0, 10_000);
        TELL_PLAYERS_ON_REWARD = b.comment("Tell the victim that the Proto Hivemind earned points from their death.")
                .define("tell_players_on_reward", true);
        // Returns to the cortex level so that the next push creates a sibling of points rather
        // than a child of it.
        b.pop();

        // ---- brain
        b.comment("How the Proto Hivemind decides what to buy.").push("brain");
        // At the default of 200 ticks a decision is made every 10 seconds; the lower bound of 20
        // keeps it to at most one per second.
        DECISION_INTERVAL_TICKS = b.comment("Ticks between two purchase decisions (20 ticks = 1 second).")
                .defineInRange("decision_interval_ticks", 200, 20, 24_000);
        ANNOUNCE_RADIUS = b.comment("Radius (blocks) in which players see the Proto Hivemind's messages.")
                .defineInRange("announce_radius", 160, 16, 2048);
        ANNOUNCE_PURCHASES = b.comment("Send a chat message whenever the Proto Hivemind buys something.")
                .define("announce_purchases", true);
        CHEAT_MODE = b.comment("Master switch. If false, the Proto Hivemind never buys anything.")
                .define("cheat_mode", true);
        ABILITY_RADIUS = b.comment("Default radius (blocks) used by area abilities such as Armour and Reinforcement.")
                .defineInRange("ability_radius", 48, 4, 256);
        REMOTE_FALLBACK = b.comment(
                "Since there is usually only one Proto Hivemind and it never moves: when it has no",
                "valid targets around itself, let area abilities act around the nearest player instead",
                "so the points are not wasted.")
                .define("remote_fallback", true);
        REMOTE_RADIUS = b.comment("How far the fallback may look for a player. 0 = the whole dimension.")
                .defineInRange("remote_radius", 0, 0, 100_000);
        // Its comment is written in Russian, while the other entries in this section use English;
        // 0 again means no limit.
        ACTIVITY_RADIUS = b.comment(
                "Разум действует только когда игрок достаточно близко.",
                "Пока ближайший игрок дальше этого радиуса (в блоках), Разум копит очки,",
                "но НИЧЕГО не покупает — он пассивен. Когда ты подходишь ближе,",
                "он снова начинает тратить накопленное. 0 — без ограничения (старое поведение).")
                .defineInRange("activity_radius", 128, 0, 100_000);
        // Closes brain and returns to the cortex level.
        b.pop();

        // ---- hive awareness network
        b.comment(
                "The hive awareness network: when the Proto Hivemind learns where you are,",
                "every infected around you learns it too - but only within a limited radius.")
                .push("awareness");
        AWARENESS_RADIUS = b.comment("Radius (blocks) around the detected player that the knowledge spreads to.")
                .defineInRange("radius", 100, 8, 512);
        AWARENESS_DURATION_SECONDS = b.comment("How long the shared knowledge lasts.")
                .defineInRange("duration_seconds", 60, 5, 1800);
        AWARENESS_SPEED_AMPLIFIER = b.comment("Speed amplifier given to infected that received the knowledge.")
                .defineInRange("speed_amplifier", 1, 0, 5);
        AWARENESS_MARKER = b.comment("Mark the detected player with the mod's Marker effect so the swarm converges.")
                .define("marker", true);
        AWARENESS_LINK = b.comment("Set the mod's 'Linked' flag on informed infected (the hive network lights up).")
                .define("mark_linked", true);
        b.pop();

        // ---- events
        b.comment(
                "World events the Proto Hivemind can trigger. Each event has its own price;",
                "events happen around the nearest player, never around the immobile Proto Hivemind.")
                .push("events");
        // No comment string is attached, so the generated file shows this key without an
        // explanation.
        EVENTS_ENABLED = b.define("enabled", true);
        EVENT_COST_MULTIPLIER = b.comment("Global price multiplier for every event (0.5 = half price, 2.0 = double).")
                .defineInRange("cost_multiplier", 1.0, 0.1, 10.0);
        EVENT_MAX_DISTANCE = b.comment("Maximum distance to the player an event may target. 0 = the whole dimension.")
                .defineInRange("max_distance", 0, 0, 100_000);
        b.pop();

        b.comment("Armour the Infected: the Proto Hivemind equips nearby infected with Spore armour.").push("armory");
        // A cost of 0 is accepted by every cost range in this method, which would make that
        // ability free.
        COST_ARMORY = b.comment("Cost in Cortex Points.").defineInRange("cost", 150, 0, 1_000_000);
        ARMORY_MAX_MOBS = b.comment("Maximum infected armoured per purchase.").defineInRange("max_mobs", 10, 1, 64);
        // The list is defined with fixed defaults; an empty list is a valid value with its own
        // documented meaning.
        ARMORY_SPECIES = b.comment("Entity ids that may be armoured (any namespace). Empty list = every Infected mob.")
                .defineList("species", List.of(
                        "spore:inf_human", "spore:inf_player", "spore:inf_villager",
                        "spore:inf_husk", "spore:inf_pillager", "spore:inf_vindicator",
                        "spore:knight", "spore:brute", "spore:griefer", "spore:slasher", "spore:leaper"),
                        o -> o instanceof String);
        // Defined with plain define and no validator, so the builder accepts any string here; the
        // intended spellings are the three lower-case words named in the comment.
        ARMORY_TIER = b.comment("Armour tier: living (Flesh), plated (Plated) or mk2 (Living MK2).")
                .define("tier", "mk2");
        ARMORY_ENCHANT_CHANCE = b.comment("Percent chance that a single armour piece is enchanted.")
                .defineInRange("enchant_chance", 50, 0, 100);
        b.pop();

        b.comment(
                "Neural Recon: the Proto Hivemind buys knowledge of where you are,",
                "and the awareness network spreads that knowledge to the infected around you.")
                .push("recon");
        // Recon cost carries no comment string, unlike the armory cost above.
        COST_RECON = b.defineInRange("cost", 80, 0, 1_000_000);
        RECON_RADIUS = b.comment("How far it may look for a player to detect. 0 = the whole dimension.")
                .defineInRange("radius", 0, 0, 100_000);
        b.pop();

        b.comment("Mass Translocation: teleport any entity - including players - for points.").push("teleport");
        COST_TELEPORT = b.defineInRange("cost", 300, 0, 1_000_000);
        TELEPORT_RADIUS = b.comment("How far it may look for a victim. 0 = the whole dimension.")
                .defineInRange("radius", 0, 0, 100_000);
        b.pop();

        b.comment("Horde Summons: spawn a wave of infected around a player.").push("horde");
        COST_HORDE = b.defineInRange("cost", 200, 0, 1_000_000);
        // HORDE_SIZE has no comment string of its own.
        HORDE_SIZE = b.defineInRange("size", 6, 1, 32);
        HORDE_RADIUS = b.comment("How far it may look for a player. 0 = the whole dimension.")
                .defineInRange("radius", 0, 0, 100_000);
        b.pop();

        b.comment("Madness Pulse: apply the mod's Madness effect to players in range.").push("madness");
        COST_MADNESS = b.defineInRange("cost", 100, 0, 1_000_000);
        // Range 1 to 600 seconds, so the effect lasts at most ten minutes.
        MADNESS_SECONDS = b.defineInRange("duration_seconds", 20, 1, 600);
        b.pop();

        b.comment("Biomass Reinforcement: heal and buff nearby infected.").push("reinforce");
        COST_REINFORCE = b.defineInRange("cost", 120, 0, 1_000_000);
        // Same 1 to 600 second bounds as the madness duration.
        REINFORCE_SECONDS = b.defineInRange("duration_seconds", 30, 1, 600);
        b.pop();

        b.comment("Forced Evolution: hand out evolution points to nearby infected.").push("evolve");
        COST_EVOLVE = b.defineInRange("cost", 250, 0, 1_000_000);
        EVOLVE_POINTS_GIFT = b.defineInRange("points_gifted", 3, 1, 100);
        b.pop();

        b.comment("Cortex Nexus: build a flesh structure around the Proto Hivemind (always at the Proto itself).")
                .push("nexus");
        // At 800 this is the dearest default after the 500 grief subscription and the 300
        // teleport, needing more than five times the 150 starting points.
        COST_NEXUS = b.defineInRange("cost", 800, 0, 1_000_000);
        NEXUS_RADIUS = b.comment("Radius of the shell that is built.").defineInRange("radius", 6, 3, 16);
        b.pop();

        b.comment(
                "Surge: the Proto Hivemind fires a random event. This is the minimum amount it wants",
                "in the bank before it starts rolling for events; the price actually paid is the",
                "cost of the chosen event (see the events section).")
                .push("surge");
        // Per the surge comment, this value works as a bank threshold, so the points actually
        // spent can be higher or lower than it.
        COST_SURGE = b.defineInRange("cost", 100, 0, 1_000_000);
        b.pop();

        b.comment("Biomass Conversion: turn Cortex Points into the Proto Hivemind's own biomass.").push("biomass");
        COST_BIOMASS = b.defineInRange("cost", 60, 0, 1_000_000);
        BIOMASS_PER_PURCHASE = b.defineInRange("biomass_gained", 25, 1, 10_000);
        b.pop();

        b.comment(
                "Terrain Devourer - the block breaking subscription.",
                "Expensive and strictly time limited: every subscribed infected may take ONE block",
                "now and then (its own cooldown), which reads as brief, fleeting destruction",
                "instead of a swarm chewing the world down.")
                .push("grief_subscription");
        COST_GRIEF_SUBSCRIPTION = b.comment("One-time price of subscribing.").defineInRange("cost", 500, 0, 1_000_000);
        GRIEF_DURATION_SECONDS = b.comment("How long the subscription lasts.").defineInRange("duration_seconds", 60, 5, 86_400);
        GRIEF_UPKEEP = b.comment(
                "Optional recurring charge every upkeep interval while the subscription runs.",
                "0 = no upkeep at all (the price above is everything you pay).")
                .defineInRange("upkeep", 0, 0, 1_000_000);
        // The lower bound of 5 seconds stops upkeep from being charged more often than every five
        // seconds.
        GRIEF_UPKEEP_INTERVAL_SECONDS = b.defineInRange("upkeep_interval_seconds", 30, 5, 3600);
        GRIEF_PER_MOB_COOLDOWN_SECONDS = b.comment("How often a single infected may take one block.")
                .defineInRange("per_mob_cooldown_seconds", 5, 1, 600);
        GRIEF_MAX_BLOCKS_PER_PULSE = b.comment("Safety cap of blocks taken in one swarm pulse (4 pulses per second).")
                .defineInRange("max_blocks_per_pulse", 8, 1, 128);
        GRIEF_RADIUS = b.comment("Radius (blocks) around the Proto Hivemind in which infected may eat blocks.")
                .defineInRange("radius", 40, 4, 256);
        GRIEF_MAX_HARDNESS = b.comment("Blocks with a hardness above this value are never eaten.")
                .defineInRange("max_hardness", 3.0, 0.0, 100.0);
        GRIEF_SPECIES = b.comment(
                "Entity ids allowed to break blocks while the subscription is active.",
                "This is what makes the purchase species specific.")
                .defineList("species", List.of(
                        "spore:griefer", "spore:inf_human", "spore:inf_player", "spore:knight"),
                        o -> o instanceof String);
        b.pop();

        b.comment("Cortex Dampener block - the player side counter to the Proto Hivemind.").push("dampener");
        // The dampener keys carry no section-level defaults other than those given here;
        // DAMPENER_RADIUS ranges from 4 to 256 blocks.
        DAMPENER_RADIUS = b.defineInRange("radius", 48, 4, 256);
        DAMPENER_INTERVAL_SECONDS = b.defineInRange("interval_seconds", 10, 2, 3600);
        DAMPENER_DRAIN = b.comment("Points removed from every Proto Hivemind in range per pulse.")
                .defineInRange("drain", 15, 1, 100_000);
        DAMPENER_JAM_SECONDS = b.comment("How long the pulse jams the Proto Hivemind's ability to buy.")
                .defineInRange("jam_seconds", 20, 0, 600);
        // Without a comment string, the generated file shows this key without an explanation.
        DAMPENER_ANNOUNCE = b.define("announce", true);
        b.pop();

        // Closes the outer cortex section; without it, anything defined on the same builder
        // afterwards would land inside cortex.
        b.pop();
    }
}
