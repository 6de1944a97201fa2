/*
 * Declares every guns-module setting as a static NeoForge config handle and builds their spec tree
 * in one call to define. Each handle stays null until define has run on a builder, so define must
 * be called while the spec is being built, before any code reads a value through get(). Inside
 * define, each push opens a section and the matching pop closes it, giving the nested keys
 * guns.enabled, guns.hivemind_armory.*, guns.recipients.*, guns.combat.*, guns.markers.* and
 * guns.rendering.*. Other code reads the values live, for example the status command, which reads
 * the radius and the scan interval.
 */
package com.fentator.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All guns-module tunables.
 *
 * <p>Everything is registered with {@code define(builder)}.</p>
 */
public final class FentaTorConfig {

    // =====  module:  ===== //

    public static ModConfigSpec.BooleanValue ENABLED;

    // =====  hivemind_armory:  ===== //

    public static ModConfigSpec.ConfigValue<List<? extends String>> GIVERS;
    /**
     * Read by the status command through intValue(), so a configured radius of 32.9 is reported as
     * 32 blocks.
     */
    public static ModConfigSpec.DoubleValue GIVE_RADIUS;
    /**
     * Stored in ticks; the default of 60 is one supply cycle every 3 seconds.
     */
    public static ModConfigSpec.IntValue SCAN_INTERVAL_TICKS;

    /** Chance per eligible infected, per cycle, of being handed a weapon. */
    public static ModConfigSpec.DoubleValue GIVE_CHANCE;

    /** Cap on armed infected a single giver maintains around itself. */
    public static ModConfigSpec.IntValue MAX_ARMED_PER_GIVER;

    /**
     * Only switches announcements on or off; how often they can repeat is set by the cooldown
     * below.
     */
    public static ModConfigSpec.BooleanValue ANNOUNCE_ARMING;
    /**
     * Counted per giver, not globally, so two givers can each announce within the same window.
     */
    public static ModConfigSpec.IntValue ANNOUNCE_COOLDOWN_TICKS;

    // =====  recipients:  ===== //

    public static ModConfigSpec.EnumValue<RecipientMode> RECIPIENT_MODE;
    /**
     * Only used when RECIPIENT_MODE is INFECTED_AND_EVOLVED.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> EVOLVED_RECIPIENTS;
    /**
     * Applies whatever RECIPIENT_MODE is set to.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_RECIPIENTS;
    /**
     * Takes priority over both lists above and over RECIPIENT_MODE.
     */
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_RECIPIENTS;

    // =====  combat:  ===== //

    public static ModConfigSpec.DoubleValue MAX_SHOOT_RANGE;

    /** Multiplier applied to the weapon's own fire interval. */
    public static ModConfigSpec.DoubleValue SHOT_INTERVAL_MULTIPLIER;

    /** Extra aim deviation in degrees, on top of the gun's own inaccuracy. */
    public static ModConfigSpec.DoubleValue AIM_ERROR_DEGREES;

    /**
     * Reserve ammunition handed to every weapon. Infected have no inventory, so this
     * pool is what lets them reload.
     */
    public static ModConfigSpec.IntValue MAGAZINE_RESERVE;

    /**
     * How long a reload may run, in milliseconds, before the magazine is topped up
     * anyway. A safety net rather than the usual path.
     */
    public static ModConfigSpec.IntValue RELOAD_STALL_TIMEOUT_MS;

    /**
     * Weapons that feed from an inventory (belt-fed guns) are skipped - mobs have no
     * inventory capability, so such a weapon could never fire.
     */
    public static ModConfigSpec.BooleanValue SKIP_INVENTORY_FEED_GUNS;

    /**
     * Only concerns damage done by gunfire to other spore mobs.
     */
    public static ModConfigSpec.BooleanValue FRIENDLY_FIRE_IMMUNE;

    // =====  markers:  ===== //

    public static ModConfigSpec.EnumValue<MarkerMode> MARKER_MODE;
    /**
     * The marker refresh period in ticks, kept separate from the armory's supply cycle.
     */
    public static ModConfigSpec.IntValue MARKER_INTERVAL_TICKS;

    // =====  rendering:  ===== //

    public static ModConfigSpec.BooleanValue HAND_GUN_ON_CUSTOM_MODELS;
    /**
     * Chooses between the two poses described by the HandGunHold constants.
     */
    public static ModConfigSpec.EnumValue<HandGunHold> HAND_GUN_HOLD;
    /**
     * The distance from the shoulder to the weapon, in blocks.
     */
    public static ModConfigSpec.DoubleValue HAND_GUN_REACH;
    /**
     * The scale factor for the drawn weapon; 1.0 leaves it unchanged.
     */
    public static ModConfigSpec.DoubleValue HAND_GUN_SCALE;
    /**
     * The extra pitch in degrees, added on top of the pose chosen by HAND_GUN_HOLD.
     */
    public static ModConfigSpec.DoubleValue HAND_GUN_PITCH;
    /**
     * Each of the three offsets is a per-axis nudge in blocks, limited to between -1 and 1.
     */
    public static ModConfigSpec.DoubleValue HAND_GUN_OFFSET_X;
    public static ModConfigSpec.DoubleValue HAND_GUN_OFFSET_Y;
    public static ModConfigSpec.DoubleValue HAND_GUN_OFFSET_Z;

    /** Which infected are allowed to carry firearms. */
    public enum RecipientMode {
        /** Only the plain infected. */
        INFECTED_ONLY,
        /** Plain infected plus the listed Evolved tiers (the default). */
        INFECTED_AND_EVOLVED,
        /** Every spore mob. */
        ALL_SPORE_MOBS
    }

    /** How an armed infected is flagged so players can tell it from the rest of the horde. */
    public enum MarkerMode {
        /** No marker at all. */
        NONE,
        /** Hovering cartridge icon above the head. */
        ICON,
        /** Vanilla glowing outline, visible through walls. */
        GLOW,
        /** Both. */
        ICON_AND_GLOW
    }

    /**
     * How a firearm is held in the hands of an infected the client draws it for.
     */
    public enum HandGunHold {
        /**
         * Held like a vanilla item: the weapon follows the arm and hangs with it when
         * the arm is down.
         */
        ALONG_ARM,
        /**
         * Always carried in the raised, aiming pose, so it sticks out of the arm.
         */
        READY
    }

    /**
     * Every field and method is static, so the class is never instantiated.
     */
    private FentaTorConfig() {}

    /** Registers the guns module block on the given builder. */
    public static void define(ModConfigSpec.Builder b) {
        // Opens the outer guns section, which stays open until the final pop at the end of this
        // method.
        b.comment(
                        "=== МОДУЛЬ: ОРУЖИЕ (guns) ===",
                        "Прото-Разум раздаёт заражённым огнестрел TaCZ и учит их стрелять.",
                        "Требует установленный TaCZ: без него модуль просто неактивен, а ошибок не даёт.")
                .push("guns");
        // Defined before any sub-section is pushed, so its key is guns.enabled.
        ENABLED = b.comment("Включить модуль (нужен TaCZ).").define("enabled", true);

        // Everything until the next pop lives under guns.hivemind_armory.
        b.comment("The Proto Hivemind and her armory behaviour.").push("hivemind_armory");

        // isString rejects list entries that are not strings.
        GIVERS = b.comment("Entity ids that act as arms dealers. Default: the Proto Hivemind.")
                .defineList("giver_entity_ids", List.of("spore:proto"), FentaTorConfig::isString);
        // Accepts values from 4 to 256 blocks, with 32 as the default.
        GIVE_RADIUS = b.comment("Radius (blocks) around a giver in which infected get equipped.")
                .defineInRange("give_radius", 32.0, 4.0, 256.0);
        // The lower bound of 10 ticks stops supply cycles from running more often than every half
        // second.
        SCAN_INTERVAL_TICKS = b
                .comment("How often the armory runs a supply cycle, in ticks. 20 ticks = 1 second.")
                .defineInRange("scan_interval_ticks", 60, 10, 24000);

        // At the default of 0.50, each eligible infected has an even chance of being armed in each
        // cycle.
        GIVE_CHANCE = b.comment("Chance per eligible infected per supply cycle to be handed a weapon (0.0 - 1.0).")
                .defineInRange("give_chance", 0.50, 0.0, 1.0);

        // A value of 0 is allowed by the range.
        MAX_ARMED_PER_GIVER = b.comment(
                        "Maximum number of armed infected a single giver maintains around herself.")
                .defineInRange("max_armed_per_giver", 8, 0, 128);

        ANNOUNCE_ARMING = b.comment("Send a chat message (and play a sound) when a giver issues weapons.")
                .define("announce_arming", true);
        // The default of 2400 ticks is two minutes between announcements from the same giver; 0
        // removes the delay.
        ANNOUNCE_COOLDOWN_TICKS = b
                .comment("Minimum delay between two arming announcements from the same giver, in ticks.")
                .defineInRange("announce_cooldown_ticks", 2400, 0, 240000);
        // Returns to the guns level, so recipients becomes a sibling of hivemind_armory and not a
        // child of it.
        b.pop();

        b.comment("Which infected are allowed to carry firearms.").push("recipients");
        // The comment lists the three constants so they can be written by name in the config file.
        RECIPIENT_MODE = b.comment("INFECTED_ONLY / INFECTED_AND_EVOLVED / ALL_SPORE_MOBS")
                .defineEnum("recipient_mode", RecipientMode.INFECTED_AND_EVOLVED);
        // Built with the same isString validator as the other id lists; the default list holds the
        // humanoid Evolved tiers.
        EVOLVED_RECIPIENTS = b.comment("Humanoid Evolved tier mobs, used by INFECTED_AND_EVOLVED.")
                .defineList("evolved_recipients", List.of(
                        "spore:knight", "spore:griefer", "spore:braiomil", "spore:jagd", "spore:scavenger",
                        "spore:bloater", "spore:naiad", "spore:leaper", "spore:slasher", "spore:spitter",
                        "spore:volatile", "spore:mephitic", "spore:gorgon", "spore:howler", "spore:stalker",
                        "spore:brute", "spore:protector", "spore:gargoyle", "spore:conductor", "spore:chemist",
                        "spore:inebriater"
                ), FentaTorConfig::isString);
        EXTRA_RECIPIENTS = b.comment("Extra entity ids that may always receive a weapon, regardless of recipient_mode.")
                .defineList("extra_recipients", List.of(), FentaTorConfig::isString);
        // An empty default is not used here; the default list already excludes one entity id.
        EXCLUDED_RECIPIENTS = b.comment("Entity ids that never receive a weapon. Wins over everything else.")
                .defineList("excluded_recipients", List.of("spore:inf_contruct"), FentaTorConfig::isString);
        b.pop();

        // Holds the shooting behaviour of infected that are already armed.
        b.comment("How armed infected fight.").push("combat");
        MAX_SHOOT_RANGE = b.comment("Maximum distance (blocks) at which an armed infected opens fire.")
                .defineInRange("max_shoot_range", 32.0, 4.0, 128.0);

        // The lower bound of 1.0 means infected never fire faster than the weapon's own interval;
        // the default of 2.0 doubles it.
        SHOT_INTERVAL_MULTIPLIER = b.comment(
                        "Multiplies the weapon's own fire interval. 1.0 = player-like rate of fire.",
                        "Higher values make infected noticeably slower on the trigger.")
                .defineInRange("shot_interval_multiplier", 2.00, 1.0, 20.0);

        // The range allows from 0 to 45 degrees of extra deviation, added to the weapon's own
        // spread.
        AIM_ERROR_DEGREES = b.comment("Extra aim deviation applied on top of the weapon's own inaccuracy, in degrees.")
                .defineInRange("aim_error_degrees", 4.0, 0.0, 45.0);

        // A value of 0 is allowed by the range and leaves each weapon with an empty reserve pool.
        MAGAZINE_RESERVE = b.comment(
                        "Reserve ammunition pool attached to each handed-out weapon (TACZ 'dummy ammo').",
                        "Infected have no inventory, so this is what lets them reload. Refilled automatically.")
                .defineInRange("magazine_reserve", 512, 0, 100000);

        // The default of 6000 ms gives a reload 6 seconds before the magazine is refilled by
        // force; the floor of 1000 ms stops refills from cutting normal reloads short.
        RELOAD_STALL_TIMEOUT_MS = b.comment(
                        "Safety net: if a reload has not finished after this many milliseconds,",
                        "the magazine is force-refilled so the infected never ends up with a dead weapon.")
                .defineInRange("reload_stall_timeout_ms", 6000, 1000, 60000);

        SKIP_INVENTORY_FEED_GUNS = b.comment(
                        "Skip weapons that feed straight from an inventory (belt-fed guns).",
                        "Mobs have no inventory capability, so such weapons would never fire.")
                .define("skip_inventory_feed_guns", true);

        FRIENDLY_FIRE_IMMUNE = b.comment("Armed infected do not damage other spore mobs with gunfire.")
                .define("friendly_fire_immune", true);
        // Closes combat and goes back to the guns level.
        b.pop();

        b.comment("How armed infected are flagged so you can tell them apart from the rest of the horde.")
                .push("markers");
        // The comment explains only ICON and GLOW; NONE and ICON_AND_GLOW follow from the enum.
        MARKER_MODE = b.comment(
                        "NONE / ICON / GLOW / ICON_AND_GLOW",
                        "ICON   - a cartridge icon hovers above the infected's head.",
                        "GLOW   - the infected gets the vanilla glowing outline (visible through walls).")
                .defineEnum("marker_mode", MarkerMode.ICON);
        // The default of 15 ticks refreshes the marker every 0.75 seconds; the range allows 2 to
        // 200 ticks.
        MARKER_INTERVAL_TICKS = b.comment(
                        "How often the marker is refreshed, in ticks.",
                        "Lower = smoother and more visible, but more particles. 20 ticks = 1 second.")
                .defineInRange("marker_interval_ticks", 15, 2, 200);
        b.pop();

        // The settings in this section only change how the weapon is drawn on the client.
        b.comment(
                        "Client side. Drawing the carried firearm in the hands of the infected whose models",
                        "have no hand-item layer of their own - that is every infected except spore:inf_player.",
                        "Nothing here affects gameplay, only what you see.")
                .push("rendering");
        HAND_GUN_ON_CUSTOM_MODELS = b.comment(
                        "Draw the firearm in the hands of infected Spore did not build a",
                        "hand layer for. Without this they carry a working weapon that is simply invisible.")
                .define("hand_gun_on_custom_models", true);
        // The default is READY, not ALONG_ARM, so the weapon sticks out of the arm unless this is
        // changed.
        HAND_GUN_HOLD = b.comment(
                        "READY / ALONG_ARM",
                        "READY     - the weapon is always carried in the raised, aiming pose, so it",
                        "            sticks out of the arm instead of hanging inside the body. Spore's",
                        "            infected have short, tucked-in arms, so this is what makes the",
                        "            firearm visible while they walk.",
                        "ALONG_ARM - the weapon follows the arm exactly like a vanilla held item. When",
                        "            the arm hangs, the barrel lies along the body and is half hidden.")
                .defineEnum("hand_gun_hold", HandGunHold.READY);
        HAND_GUN_REACH = b.comment(
                        "Distance from the shoulder to the firearm, in blocks. This is the",
                        "infected's arm length; 0.625 matches Spore's own models.")
                .defineInRange("hand_gun_reach", 0.625, 0.0, 2.0);
        HAND_GUN_SCALE = b.comment("Size of the drawn firearm. 1.0 = unchanged.")
                .defineInRange("hand_gun_scale", 1.0, 0.1, 5.0);
        // Accepts from -90 to 90 degrees, so the weapon can at most point straight up or straight
        // down.
        HAND_GUN_PITCH = b.comment(
                        "Fine tuning: extra tilt of the firearm, in degrees,",
                        "Use this if the weapon points too far up or down in the hand.")
                .defineInRange("hand_gun_pitch_degrees", 0.0, -90.0, 90.0);
        HAND_GUN_OFFSET_X = b.comment("Fine tuning: sideways nudge of the firearm, in blocks.")
                .defineInRange("hand_gun_offset_x", 0.0, -1.0, 1.0);
        HAND_GUN_OFFSET_Y = b.comment("Fine tuning: vertical nudge of the firearm, in blocks.")
                .defineInRange("hand_gun_offset_y", 0.0, -1.0, 1.0);
        HAND_GUN_OFFSET_Z = b.comment("Fine tuning: forward nudge of the firearm, in blocks.")
                .defineInRange("hand_gun_offset_z", 0.0, -1.0, 1.0);
        // Closes rendering.
        b.pop();

        // Closes the guns section opened at the top, so the builder is left at the depth it had
        // when define was called.
        b.pop();
    }

    /**
     * Used as the element validator for every list defined above.
     */
    private static boolean isString(Object o) {
        return o instanceof String;
    }
}
