/*
 * Builds one NeoForge ModConfigSpec for the whole suite in a static initializer. Each section is
 * pushed, its values are defined, and the section is popped; the cortex and guns sections are then
 * added by passing the same builder to CortexConfig.define and FentaTorConfig.define, and SPEC is
 * built last. The public static fields are the handles other code reads with get(). They are
 * assigned once in that initializer and return file values only after NeoForge has loaded SPEC.
 * moduleEnabled maps each Module constant to its section's enabled flag.
 */
package ru.velrotor.sporesuite;

import java.util.List;

import com.fentator.config.FentaTorConfig;
import com.selvino.config.CortexConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Общий конфиг Spore Suite: один файл, секции common, base, star, scamper, hive, cortex, guns.
 * Секции cortex и guns регистрируют CortexConfig.define и FentaTorConfig.define на том же builder.
 */
public final class SuiteConfig {

    /**
     * Holds only static members, so the private constructor keeps it from being instantiated.
     */
    private SuiteConfig() {}

    /** Группы через "|", id через ","; группа i — ступень i+1 (см. StarCarrier.rebuildTiers). */
    public static final String DEFAULT_TIER_LADDER =
            "spore:inf_human,spore:inf_husk,spore:inf_player,spore:inf_pillager,spore:inf_vindicator"
            + "|spore:leaper,spore:slasher,spore:spitter,spore:griefer,spore:scamper,spore:knight"
            + "|spore:brotkatze,spore:grober,spore:ogre,spore:wendigo,spore:inquisitor,spore:hollen"
            + "|spore:sieger,spore:gazenbreacher,spore:kraken,spore:stalh,spore:hindenburg,spore:howitzer,"
            + "spore:verfall,spore:licker";

    // ===================================================================== common
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue LOG;
    /**
     * The wildcard element type is what defineList returns; each element is checked by isString
     * when the file is validated.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DIMENSION_BLACKLIST;

    // ======================================================================= base
    public static final ModConfigSpec.BooleanValue BASE_ENABLED;
    /**
     * Every interval in this class is a tick count: at 20 ticks per second, 20 is one second, 1200
     * is one minute and 24,000 is one in-game day.
     */
    public static final ModConfigSpec.IntValue BASE_SAMPLE_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue BASE_MIN_DWELL_SECONDS;
    public static final ModConfigSpec.IntValue BASE_MAX_BASE_CHUNKS;
    public static final ModConfigSpec.IntValue BASE_RADIUS_CHUNKS;
    public static final ModConfigSpec.IntValue BASE_MAX_LOADED_CHUNKS;
    public static final ModConfigSpec.BooleanValue BASE_RELEASE_ON_RETURN;
    public static final ModConfigSpec.BooleanValue BASE_OVERWORLD_ONLY;
    public static final ModConfigSpec.BooleanValue BASE_INCLUDE_RESPAWN_CHUNK;

    // ======================================================================= star
    public static final ModConfigSpec.BooleanValue STAR_ENABLED;
    public static final ModConfigSpec.ConfigValue<String> STAR_TIER_LADDER;
    public static final ModConfigSpec.BooleanValue STAR_ONLY_ESCALATE;
    public static final ModConfigSpec.IntValue STAR_UPDATE_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue STAR_RESELECT_INTERVAL_TICKS;
    /**
     * Stored as a plain String rather than an enum value, so the spec itself does not restrict it
     * to plus, x or both.
     */
    public static final ModConfigSpec.ConfigValue<String> STAR_SHAPE;
    public static final ModConfigSpec.IntValue STAR_CROSS_ARM_CHUNKS;
    public static final ModConfigSpec.IntValue STAR_MAX_LOADED_CHUNKS;
    public static final ModConfigSpec.BooleanValue STAR_LOAD_CENTER;
    public static final ModConfigSpec.BooleanValue STAR_GLOW_CARRIER;
    public static final ModConfigSpec.BooleanValue STAR_SHOW_PARTICLE;
    public static final ModConfigSpec.IntValue STAR_PARTICLE_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue STAR_HEIGHT;

    // ==================================================================== scamper
    public static final ModConfigSpec.BooleanValue SCAMPER_ENABLED;
    public static final ModConfigSpec.IntValue SCAMPER_CHECK_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue SCAMPER_MAX_SCAMPERS;
    public static final ModConfigSpec.IntValue SCAMPER_MIN_SUCCESSOR_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue SCAMPER_SURFACE_MIN_Y;
    public static final ModConfigSpec.BooleanValue SCAMPER_REQUIRE_SKY_LIGHT;
    public static final ModConfigSpec.BooleanValue SCAMPER_REQUIRE_NEARBY_MOUND;
    public static final ModConfigSpec.DoubleValue SCAMPER_MOUND_SEARCH_RADIUS;
    public static final ModConfigSpec.BooleanValue SCAMPER_SKIP_IF_GASTGEBER;
    public static final ModConfigSpec.BooleanValue SCAMPER_COPY_ENTITY_DATA;
    public static final ModConfigSpec.BooleanValue SCAMPER_PREVENT_DESPAWN;
    public static final ModConfigSpec.BooleanValue SCAMPER_SURFACE_MOUNDS_ONLY;

    // ======================================================================= hive
    public static final ModConfigSpec.BooleanValue HIVE_ENABLED;
    public static final ModConfigSpec.IntValue HIVE_TICK_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue HIVE_CHUNK_RESCAN_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue HIVE_MAX_TRACKED_CHUNKS;
    public static final ModConfigSpec.IntValue HIVE_PLAYER_SCAN_RADIUS;
    public static final ModConfigSpec.BooleanValue HIVE_MOB_GOAL_ENABLED;
    public static final ModConfigSpec.DoubleValue HIVE_MOB_GOAL_RADIUS;
    public static final ModConfigSpec.IntValue HIVE_MIN_KILL_POINTS;
    public static final ModConfigSpec.BooleanValue HIVE_ONLY_BLOCK_BREAKERS;
    public static final ModConfigSpec.BooleanValue HIVE_USE_REAL_BREAKER_CHECK;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HIVE_BLOCK_BREAKERS;
    public static final ModConfigSpec.IntValue HIVE_TOUCH_BONUS_KILLS;
    public static final ModConfigSpec.IntValue HIVE_TENDRIL_BONUS_KILLS;
    public static final ModConfigSpec.DoubleValue HIVE_TENDRIL_RADIUS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HIVE_TENDRIL_ENTITIES;
    public static final ModConfigSpec.IntValue HIVE_SPAWNER_BONUS_KILLS;
    public static final ModConfigSpec.DoubleValue HIVE_SPAWNER_RADIUS;
    public static final ModConfigSpec.BooleanValue HIVE_PASSIVE_ENABLED;
    public static final ModConfigSpec.IntValue HIVE_PASSIVE_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue HIVE_PASSIVE_AMOUNT;
    public static final ModConfigSpec.BooleanValue HIVE_PASSIVE_REQUIRES_INFECTED;
    public static final ModConfigSpec.DoubleValue HIVE_PASSIVE_RADIUS;
    public static final ModConfigSpec.BooleanValue HIVE_CURE_ENABLED;
    public static final ModConfigSpec.IntValue HIVE_CURE_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue HIVE_CURE_RADIUS;
    public static final ModConfigSpec.IntValue HIVE_CURE_BLOCKS_PER_OPERATION;
    public static final ModConfigSpec.DoubleValue HIVE_KILLS_PER_CURED_BLOCK;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HIVE_CURE_BLOCK_MAP;

    /**
     * Assigned last in the static block, after every value and both external sections have been
     * defined on the builder; anything defined after build() would not be part of this spec.
     */
    public static final ModConfigSpec SPEC;

    static {
        // A single builder carries every section, so all keys go into one file. Keys such as
        // enabled repeat across sections without clashing because each sits under its pushed path,
        // for example base.enabled and star.enabled.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // ---- common
        b.comment("=== SPORE SUITE ===", "Общие настройки всех модулей.").push("common");
        ENABLED = b.comment("Общий рубильник: false выключает все модули сразу.")
                .define("enabled", true);
        LOG = b.comment("Подробный лог работы модулей.")
                .define("log", false);
        // Each element must pass isString. The default empty list excludes no dimension until ids
        // are added.
        DIMENSION_BLACKLIST = b.comment("Измерения (полные id, например \"minecraft:the_nether\"),",
                        "где звезда, бегуны и разум не работают.")
                .defineList("dimension_blacklist", List.of(), SuiteConfig::isString);
        // Every push is paired with a pop before the next section starts; without the pop, the
        // following section would nest inside this one.
        b.pop();

        // ---- base
        b.comment("=== МОДУЛЬ: БАЗА (base) ===",
                "Держит загруженными чанки, где игрок проводит больше всего времени.").push("base");
        // This is the per-module flag returned by moduleEnabled; the common enabled flag above is
        // a separate switch.
        BASE_ENABLED = b.comment("Включить модуль.").define("enabled", true);
        // 100 ticks is one sample every 5 s at 20 TPS.
        BASE_SAMPLE_INTERVAL_TICKS = b.comment("Ticks between two dwell samples (20 ticks = 1 second).")
                .defineInRange("sample_interval_ticks", 100, 1, 24_000);
        // 0 lets a chunk qualify at once. The default of 300 s is 6,000 ticks, which is sixty
        // sampling intervals at the default of 100.
        BASE_MIN_DWELL_SECONDS = b.comment("Seconds a chunk needs before it can become an anchor.")
                .defineInRange("min_dwell_seconds", 300, 0, 10_000_000);
        BASE_MAX_BASE_CHUNKS = b.comment("Maximum number of anchors per player.")
                .defineInRange("max_base_chunks", 3, 0, 64);
        // A radius r covers (2r + 1)² chunks, so the upper bound of 8 gives 17 × 17 = 289 chunks
        // per anchor.
        BASE_RADIUS_CHUNKS = b.comment("Radius (chunks) of the square kept loaded around each anchor. 2 = 5x5.")
                .defineInRange("radius_chunks", 2, 0, 8);
        // The default is set to match the other defaults: 3 anchors of 25 chunks each give 3 × 25
        // = 75. If max_base_chunks or radius_chunks is raised alone, this cap becomes the limit.
        BASE_MAX_LOADED_CHUNKS = b.comment("Maximum number of chunks force-loaded per player.")
                .defineInRange("max_loaded_chunks", 75, 0, 1024);
        BASE_RELEASE_ON_RETURN = b.comment("Release the anchors of a dimension when the player returns to it.")
                .define("release_on_return", true);
        BASE_OVERWORLD_ONLY = b.comment("Only keep anchors in the overworld.")
                .define("overworld_only", false);
        BASE_INCLUDE_RESPAWN_CHUNK = b.comment("Keep the respawn chunk loaded as the strongest anchor.")
                .define("include_respawn_chunk", true);
        b.pop();

        // ---- star
        b.comment("=== МОДУЛЬ: ЗВЕЗДА (star) ===",
                "В каждом измерении самый высокий по ступени спорник носит звезду,",
                "вокруг него чанки держатся загруженными.").push("star");
        STAR_ENABLED = b.comment("Включить модуль (false — также не восстанавливать звезду после рестарта).")
                .define("enabled", true);
        // The default splits into four groups of 5, 6, 6 and 8 ids. The last group is joined
        // across two literals, the first of which ends in a comma. So spore:ogre, in the third
        // group, is tier 3 and spore:licker is tier 4. No validator is attached, so any string is
        // accepted.
        STAR_TIER_LADDER = b.comment("Tier ladder: groups separated by '|', entity ids by ','; group i is tier i+1.",
                        "Empty = the built-in ladder.")
                .define("tier_ladder", DEFAULT_TIER_LADDER);
        STAR_ONLY_ESCALATE = b.comment("After the carrier is lost, the next one must be of a higher tier.")
                .define("only_escalate", true);
        STAR_UPDATE_INTERVAL_TICKS = b.comment("Ticks between two star updates.")
                .defineInRange("update_interval_ticks", 20, 1, 24_000);
        // The default search every 30 ticks (1.5 s) runs less often than the 20-tick update. Both
        // are capped at 24,000 ticks.
        STAR_RESELECT_INTERVAL_TICKS = b.comment("Ticks between two searches for a new carrier.")
                .defineInRange("reselect_interval_ticks", 30, 1, 24_000);
        // Any text is accepted here; the comment lists the three intended values.
        STAR_SHAPE = b.comment("Chunk pattern around the carrier: plus / x / both.")
                .define("shape", "both");
        STAR_CROSS_ARM_CHUNKS = b.comment("Length (chunks) of each arm of the pattern.")
                .defineInRange("cross_arm_chunks", 2, 0, 16);
        // The default 17 equals the centre chunk plus eight arms of two chunks each: four for plus
        // and four for x under the default shape both.
        STAR_MAX_LOADED_CHUNKS = b.comment("Maximum number of chunks the star keeps loaded.")
                .defineInRange("max_loaded_chunks", 17, 1, 256);
        STAR_LOAD_CENTER = b.comment("Also keep the carrier's own chunk loaded.")
                .define("load_center", true);
        STAR_GLOW_CARRIER = b.comment("Make the carrier glow.")
                .define("glow_carrier", true);
        STAR_SHOW_PARTICLE = b.comment("Show the star particle above the carrier.")
                .define("show_particle", true);
        // The default of 20 ticks matches the 20-tick lifetime of StarParticle, so each particle
        // finishes fading just as the next one is sent.
        STAR_PARTICLE_INTERVAL_TICKS = b.comment("Ticks between two star particles.")
                .defineInRange("particle_interval_ticks", 20, 1, 24_000);
        // 0 places the star at head height; the double range caps it at 16 blocks.
        STAR_HEIGHT = b.comment("Height (blocks) of the star above the carrier's head.")
                .defineInRange("height", 1.0, 0.0, 16.0);
        b.pop();

        // ---- scamper
        b.comment("=== МОДУЛЬ: БЕГУНЫ (scamper) ===",
                "Исчезнувший живым Бегун оставляет преемника рядом с последней позицией.").push("scamper");
        SCAMPER_ENABLED = b.comment("Включить модуль.").define("enabled", true);
        SCAMPER_CHECK_INTERVAL_TICKS = b.comment("Ticks between two scans for Scampers.")
                .defineInRange("check_interval_ticks", 20, 1, 24_000);
        SCAMPER_MAX_SCAMPERS = b.comment("No successor while this many Scampers are alive in the dimension.")
                .defineInRange("max_scampers", 24, 0, 1024);
        // 0 turns the per-chunk rate limit off.
        SCAMPER_MIN_SUCCESSOR_INTERVAL_TICKS = b.comment("Minimum ticks between two successors in one chunk. 0 = no limit.")
                .defineInRange("min_successor_interval_ticks", 200, 0, 240_000);
        // The range −64 to 320 matches the vanilla overworld build height, so any overworld Y can
        // be chosen.
        SCAMPER_SURFACE_MIN_Y = b.comment("Lowest Y that still counts as the surface.")
                .defineInRange("surface_min_y", 50, -64, 320);
        SCAMPER_REQUIRE_SKY_LIGHT = b.comment("The surface also needs open sky.")
                .define("require_sky_light", true);
        SCAMPER_REQUIRE_NEARBY_MOUND = b.comment("A successor needs a Mound nearby.")
                .define("require_nearby_mound", false);
        // Like the tendril, spawner and passive radii below, this is a double between 1 and 128
        // blocks.
        SCAMPER_MOUND_SEARCH_RADIUS = b.comment("Radius (blocks) searched for a Mound.")
                .defineInRange("mound_search_radius", 8.0, 1.0, 128.0);
        SCAMPER_SKIP_IF_GASTGEBER = b.comment("No successor when a Gastgeber stands nearby.")
                .define("skip_if_gastgeber", true);
        SCAMPER_COPY_ENTITY_DATA = b.comment("The successor gets the data of the vanished Scamper.")
                .define("copy_entity_data", true);
        SCAMPER_PREVENT_DESPAWN = b.comment("Scampers on the surface and their successors never despawn.")
                .define("prevent_despawn", true);
        SCAMPER_SURFACE_MOUNDS_ONLY = b.comment("Cancel Mounds that would appear underground.")
                .define("surface_mounds_only", true);
        b.pop();

        // ---- hive
        b.comment("=== МОДУЛЬ: РАЗУМ (hive) ===",
                "Вокруг блоков spore:hive_spawn: заражённые идут к Разуму, бонусные очки, лечение блоков.")
                .push("hive");
        HIVE_ENABLED = b.comment("Включить модуль.").define("enabled", true);
        HIVE_TICK_INTERVAL_TICKS = b.comment("Ticks between two hive updates.")
                .defineInRange("tick_interval_ticks", 20, 1, 24_000);
        // The ceiling of 240,000 ticks (ten in-game days) is ten times that of
        // tick_interval_ticks.
        HIVE_CHUNK_RESCAN_INTERVAL_TICKS = b.comment("Ticks between two rescans of the tracked chunks.")
                .defineInRange("chunk_rescan_interval_ticks", 30, 1, 240_000);
        // The lower bound of the range is what keeps this value at 64 or more; a smaller value in
        // the file fails validation.
        HIVE_MAX_TRACKED_CHUNKS = b.comment("Maximum number of tracked chunks (never below 64).")
                .defineInRange("max_tracked_chunks", 1024, 64, 100_000);
        // At the upper bound of 32, one player covers 65 × 65 = 4,225 chunks, which is more than
        // the default max_tracked_chunks of 1024.
        HIVE_PLAYER_SCAN_RADIUS = b.comment("Radius (chunks) around players that is rescanned. 4 = 81 chunks.")
                .defineInRange("player_scan_radius", 4, 1, 32);
        HIVE_MOB_GOAL_ENABLED = b.comment("Send infected with enough kills to the mind.")
                .define("mob_goal_enabled", true);
        // Up to 256 blocks, twice the ceiling of the other hive radii.
        HIVE_MOB_GOAL_RADIUS = b.comment("Radius (blocks) around the mind in which infected are sent to it.")
                .defineInRange("mob_goal_radius", 32.0, 1.0, 256.0);
        HIVE_MIN_KILL_POINTS = b.comment("Kill points an infected needs before it is sent to the mind.")
                .defineInRange("min_kill_points", 1, 0, 100_000);
        HIVE_ONLY_BLOCK_BREAKERS = b.comment("Only send infected that break blocks.")
                .define("only_block_breakers", false);
        HIVE_USE_REAL_BREAKER_CHECK = b.comment("Ask Spore whether a mob breaks blocks; false = use block_breakers.")
                .define("use_real_breaker_check", true);
        // The default holds three ids. As with every list here, elements are only checked to be
        // strings, not that the id exists.
        HIVE_BLOCK_BREAKERS = b.comment("Entity ids that count as block breakers when the real check is off.")
                .defineList("block_breakers", List.of("spore:griefer", "spore:knight", "spore:brute"),
                        SuiteConfig::isString);
        HIVE_TOUCH_BONUS_KILLS = b.comment("Kills added when an infected with kills touches the mind.")
                .defineInRange("touch_bonus_kills", 1, 0, 10_000);
        HIVE_TENDRIL_BONUS_KILLS = b.comment("Kills added when a tendril entity is near the mind.")
                .defineInRange("tendril_bonus_kills", 1, 0, 10_000);
        HIVE_TENDRIL_RADIUS = b.comment("Radius (blocks) searched for tendril entities.")
                .defineInRange("tendril_radius", 8.0, 1.0, 128.0);
        // The empty default means no entity counts as a tendril until ids are added.
        HIVE_TENDRIL_ENTITIES = b.comment("Entity ids that count as tendrils.")
                .defineList("tendril_entities", List.of(), SuiteConfig::isString);
        HIVE_SPAWNER_BONUS_KILLS = b.comment("Kills added when an overgrown spawner is near the mind.")
                .defineInRange("spawner_bonus_kills", 1, 0, 10_000);
        HIVE_SPAWNER_RADIUS = b.comment("Radius (blocks) searched for overgrown spawners.")
                .defineInRange("spawner_radius", 8.0, 1.0, 128.0);
        HIVE_PASSIVE_ENABLED = b.comment("Feed the mind a few kills on a timer.")
                .define("passive_enabled", true);
        // The default of 1200 ticks is one minute at 20 TPS.
        HIVE_PASSIVE_INTERVAL_TICKS = b.comment("Ticks between two passive feeds.")
                .defineInRange("passive_interval_ticks", 1200, 1, 240_000);
        HIVE_PASSIVE_AMOUNT = b.comment("Kills added by one passive feed.")
                .defineInRange("passive_amount", 1, 0, 10_000);
        HIVE_PASSIVE_REQUIRES_INFECTED = b.comment("The passive feed needs an infected near the mind.")
                .define("passive_requires_infected", true);
        HIVE_PASSIVE_RADIUS = b.comment("Radius (blocks) searched for infected for the passive feed.")
                .defineInRange("passive_radius", 16.0, 1.0, 128.0);
        HIVE_CURE_ENABLED = b.comment("Turn infested blocks around the mind back by cure_block_map.")
                .define("cure_enabled", true);
        HIVE_CURE_INTERVAL_TICKS = b.comment("Ticks between two cure operations.")
                .defineInRange("cure_interval_ticks", 100, 1, 240_000);
        // A radius r spans a cube of side 2r + 1. The default of 8 gives 17³ = 4,913 blocks, and
        // the bound of 32 gives 65³ = 274,625.
        HIVE_CURE_RADIUS = b.comment("Radius (blocks) of the cube cured around the mind.")
                .defineInRange("cure_radius", 8, 0, 32);
        HIVE_CURE_BLOCKS_PER_OPERATION = b.comment("Maximum number of blocks cured per operation.")
                .defineInRange("cure_blocks_per_operation", 8, 0, 4096);
        // With the defaults, a full operation of 8 blocks credits 8 × 0.25 = 2 kills. A single
        // cured block credits 0.25, so four such operations add up to one kill through the
        // carry-over.
        HIVE_KILLS_PER_CURED_BLOCK = b.comment("Kills credited per cured block; fractions carry over.")
                .defineInRange("kills_per_cured_block", 0.25, 0.0, 100.0);
        // Fourteen default pairs. isString accepts any string, including one without '=', so the
        // from=to format is not checked by the spec.
        HIVE_CURE_BLOCK_MAP = b.comment("Cure map entries \"from=to\" by block id.")
                .defineList("cure_block_map", List.of(
                        "spore:infested_stone=minecraft:stone",
                        "spore:infested_cobblestone=minecraft:cobblestone",
                        "spore:infested_deepslate=minecraft:deepslate",
                        "spore:infested_cobbled_deepslate=minecraft:cobbled_deepslate",
                        "spore:infested_dirt=minecraft:dirt",
                        "spore:infested_sand=minecraft:sand",
                        "spore:infested_red_sand=minecraft:red_sand",
                        "spore:infested_gravel=minecraft:gravel",
                        "spore:infested_clay=minecraft:clay",
                        "spore:infested_netherrack=minecraft:netherrack",
                        "spore:infested_soul_sand=minecraft:soul_sand",
                        "spore:infested_end_stone=minecraft:end_stone",
                        "spore:infested_stone_bricks=minecraft:stone_bricks",
                        "spore:infested_bricks=minecraft:bricks"
                ), SuiteConfig::isString);
        // This pop returns the builder to the root level before it is passed on.
        b.pop();

        // ---- cortex, guns
        CortexConfig.define(b);
        // Both calls receive the builder at the root level and run before build(), so their values
        // belong to SPEC and are stored in the same file.
        FentaTorConfig.define(b);

        // Freezes the definitions; from here SPEC is what gets registered with NeoForge.
        SPEC = b.build();
    }

    /** Постоянное значение модуля из конфига (без общего рубильника и override). */
    public static boolean moduleEnabled(Module module) {
        // A switch expression over an enum with no default compiles only if every constant is
        // covered. So Module has exactly these six constants, and adding one requires a new case
        // here. CORTEX and GUNS read the flags defined by their own config classes.
        return switch (module) {
            case BASE -> BASE_ENABLED.get();
            case STAR -> STAR_ENABLED.get();
            case SCAMPER -> SCAMPER_ENABLED.get();
            case HIVE -> HIVE_ENABLED.get();
            case CORTEX -> CortexConfig.ENABLED.get();
            case GUNS -> FentaTorConfig.ENABLED.get();
        };
    }

    /**
     * Element validator shared by every defineList here; it rejects only non-String entries.
     */
    private static boolean isString(Object o) {
        return o instanceof String;
    }
}
