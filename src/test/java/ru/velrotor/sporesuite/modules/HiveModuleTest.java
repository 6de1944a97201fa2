/*
 * Exercises the hive module with Spore blocks and infected. A hive-spawn block at MIND acts as a
 * mind: infected nearby with enough kills get it as their search position, and bonuses and a cure
 * pass change the mind's kill count and the infested stone around it. setUp runs the hive every
 * tick but makes chunk rescans so rare that minds are only found through chunk loads. It also
 * turns cure and passive feeding off, so each test enables only what it checks. List-valued
 * settings are followed by reloadConfigs or HiveModule.refreshAll before the next tick.
 */
package ru.velrotor.sporesuite.modules;

import testutil.HostTestBase;
import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.SBlockEntities.LivingStructureBlocks;
import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.core.Sblocks;
import com.Harbinger.Spore.core.Sentities;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.velrotor.sporesuite.SuiteConfig;

/** Jobs 10 and 11: the hive (HiveModule through SporeApi) and its cure map. */
class HiveModuleTest extends HostTestBase {
    /**
     * Block (8, 64, 8) lies in chunk (0, 0), the chunk the player joins in, so the join loads it
     * after the block is placed.
     */
    private static final BlockPos MIND = new BlockPos(8, 64, 8);

    @BeforeEach
    void setUp() {
        start();
        set(SuiteConfig.HIVE_TICK_INTERVAL_TICKS, 1);
        set(SuiteConfig.HIVE_CHUNK_RESCAN_INTERVAL_TICKS, 240_000); // minds come from chunk loads only
        set(SuiteConfig.HIVE_CURE_ENABLED, false);
        set(SuiteConfig.HIVE_PASSIVE_ENABLED, false);
    }

    /**
     * Flag 3 is the standard Minecraft setBlock flag pair: update neighbours and send the change
     * to clients.
     */
    private void place(BlockPos pos, Block block) {
        overworld().setBlock(pos, block.defaultBlockState(), 3);
    }

    /** The mind is placed first; the player's arrival loads its chunk. */
    private void mindThenPlayer() {
        place(MIND, Sblocks.HIVE_SPAWN.get());
        join(overworld(), "Steve", 0, 64, 0);
    }

    /**
     * Reads the kill count kept in the mind's block entity; the cast needs the block at MIND to
     * still carry that entity.
     */
    private int mindKills() {
        return ((LivingStructureBlocks) overworld().getBlockEntity(MIND)).getKills();
    }

    private Infected infected(EntityType<Infected> type, double x, double z, int kills) {
        Infected e = spawn(type, overworld(), x, 64, z);
        e.setKills(kills);
        return e;
    }

    @Test
    void mindFoundOnChunkLoadDrawsInfectedWithKillsAndIsFed() {
        mindThenPlayer();
        // Distances from MIND along x are 22 blocks for the veteran with 2 kills, 16 for the fresh
        // leaper with none, and 72 for the far one with 5. Only the veteran meets both the kill
        // minimum and the goal radius.
        Infected veteran = infected(Sentities.GRIEFER.get(), 30, 8, 2);
        Infected fresh = infected(Sentities.LEAPER.get(), 24, 8, 0);
        Infected far = infected(Sentities.LEAPER.get(), 80, 8, 5);
        set(SuiteConfig.HIVE_PASSIVE_ENABLED, true);
        set(SuiteConfig.HIVE_PASSIVE_INTERVAL_TICKS, 1);
        set(SuiteConfig.HIVE_PASSIVE_AMOUNT, 5);
        // One tick both assigns the goal and adds the passive amount of 5 once.
        host.tick(1);
        assertEquals(MIND, veteran.getSearchPos());
        assertNull(fresh.getSearchPos(), "below min_kill_points");
        assertNull(far.getSearchPos(), "outside mob_goal_radius");
        assertEquals(5, mindKills());
    }

    @Test
    void rescanFindsMindInAnAlreadyLoadedChunk() {
        join(overworld(), "Steve", 0, 64, 0);
        place(MIND, Sblocks.HIVE_SPAWN.get());
        Infected veteran = infected(Sentities.GRIEFER.get(), 20, 8, 1);
        // With rescans effectively off and the mind placed after its chunk loaded, the first tick
        // cannot find it. Lowering the rescan interval to 1 lets the next tick find it.
        host.tick(1);
        assertNull(veteran.getSearchPos());
        set(SuiteConfig.HIVE_CHUNK_RESCAN_INTERVAL_TICKS, 1);
        host.tick(1);
        assertEquals(MIND, veteran.getSearchPos());
    }

    @Test
    void onlyBlockBreakersByTheRealCheckOrTheList() {
        mindThenPlayer();
        set(SuiteConfig.HIVE_ONLY_BLOCK_BREAKERS, true);
        Infected griefer = infected(Sentities.GRIEFER.get(), 20, 8, 1);
        Infected leaper = infected(Sentities.LEAPER.get(), 20, 12, 1);
        Infected breakingLeaper = infected(Sentities.LEAPER.get(), 20, 16, 1);
        breakingLeaper.setBlockBreaker(true);
        // The griefer passes the real breaker check by its type and the plain leaper does not. A
        // leaper flagged with setBlockBreaker passes as well.
        host.tick(1);
        assertEquals(MIND, griefer.getSearchPos());
        assertNull(leaper.getSearchPos());
        assertEquals(MIND, breakingLeaper.getSearchPos());

        set(SuiteConfig.HIVE_USE_REAL_BREAKER_CHECK, false);
        set(SuiteConfig.HIVE_BLOCK_BREAKERS, List.of("spore:leaper"));
        host.reloadConfigs();
        // Goals from the first pass are cleared, so the next tick shows only the list-based check:
        // the listed leaper type passes and the griefer type no longer does.
        for (Infected e : List.of(griefer, leaper, breakingLeaper)) e.setSearchPos(null);
        host.tick(1);
        assertNull(griefer.getSearchPos());
        assertEquals(MIND, leaper.getSearchPos());
    }

    @Test
    void touchTendrilSpawnerAndPassiveBonusesFeedTheMind() {
        // An overgrown spawner four blocks east of the mind is placed before the join, so its
        // chunk loads together with the mind's.
        place(new BlockPos(12, 64, 8), Sblocks.OVERGROWN_SPAWNER.get());
        mindThenPlayer();
        set(SuiteConfig.HIVE_TOUCH_BONUS_KILLS, 1);
        set(SuiteConfig.HIVE_TENDRIL_BONUS_KILLS, 10);
        set(SuiteConfig.HIVE_TENDRIL_ENTITIES, List.of("spore:vigil"));
        host.reloadConfigs();
        set(SuiteConfig.HIVE_SPAWNER_BONUS_KILLS, 100);
        set(SuiteConfig.HIVE_PASSIVE_ENABLED, true);
        set(SuiteConfig.HIVE_PASSIVE_INTERVAL_TICKS, 1);
        set(SuiteConfig.HIVE_PASSIVE_AMOUNT, 1000);
        spawn(Sentities.VIGIL.get(), overworld(), 14, 64, 8);
        Infected toucher = infected(Sentities.LEAPER.get(), 9.5, 9.5, 1);
        host.tick(1);
        // 1111 = 1 touch + 10 tendril for the vigil + 100 spawner + 1000 passive, each once in a
        // single tick. The toucher at (9.5, 9.5) stands next to the mind at (8, 8).
        assertEquals(1111, mindKills());
        toucher.discard();
        Infected fresh = infected(Sentities.LEAPER.get(), 9.5, 9.5, 0); // no kills: no touch bonus
        host.tick(1);
        // 2221 = 1111 + 1110: the fresh leaper without kills loses only the touch bonus.
        assertEquals(2221, mindKills());
        fresh.discard(); // no infected near: no passive feed either
        host.tick(1);
        // 2331 = 2221 + 110: with no infected near, the passive 1000 stops too, leaving tendril
        // and spawner.
        assertEquals(2331, mindKills());
    }

    /**
     * Counts infested stone in the 17-block cube from (0, 56, 0) to (16, 72, 16). That cube covers
     * the cure area around MIND for both radii used below.
     */
    private long infestedLeft() {
        long n = 0;
        for (int x = 0; x <= 16; x++) for (int y = 56; y <= 72; y++) for (int z = 0; z <= 16; z++)
            if (overworld().getBlockState(new BlockPos(x, y, z)).is(Sblocks.INFESTED_STONE.get())) n++;
        return n;
    }

    @Test
    void cureTurnsBlocksBackWithinTheBudgetCarryingFractionalCredit() {
        mindThenPlayer();
        // Five infested blocks at y 63, one below the mind, all within cure radius 1 of (8, 64,
        // 8).
        for (int[] p : new int[][] {{7, 7}, {8, 7}, {9, 7}, {7, 8}, {9, 8}}) place(new BlockPos(p[0], 63, p[1]), Sblocks.INFESTED_STONE.get());
        set(SuiteConfig.HIVE_TOUCH_BONUS_KILLS, 0);
        set(SuiteConfig.HIVE_CURE_ENABLED, true);
        set(SuiteConfig.HIVE_CURE_INTERVAL_TICKS, 1);
        set(SuiteConfig.HIVE_CURE_RADIUS, 1);
        set(SuiteConfig.HIVE_CURE_BLOCKS_PER_OPERATION, 2);
        set(SuiteConfig.HIVE_KILLS_PER_CURED_BLOCK, 0.4);
        int[] left = {3, 1, 0}, kills = {0, 1, 2}; // credit 0.8, 1.6 -> 1 + 0.6, 1.0 -> 1
        // At most 2 blocks are cured per tick, so the count goes 5 -> 3 -> 1 -> 0. Each cured
        // block adds 0.4 credit; whole kills go to the mind and the fraction waits for the next
        // operation.
        for (int i = 0; i < 3; i++) {
            host.tick(1);
            assertEquals(left[i], infestedLeft(), "op " + i);
            assertEquals(kills[i], mindKills(), "op " + i);
        }
        assertTrue(overworld().getBlockState(new BlockPos(7, 63, 7)).is(Blocks.STONE));

        // An entry naming an unknown block on either side is skipped, not read as air.
        set(SuiteConfig.HIVE_CURE_BLOCK_MAP, List.of("spore:infested_stone=spore:nothing", "spore:nothing=minecraft:dirt"));
        // refreshAll rebuilds the cure map from config. Both entries name an unknown block, so no
        // usable pair is left.
        HiveModule.refreshAll();
        place(new BlockPos(7, 63, 7), Sblocks.INFESTED_STONE.get());
        // Over two ticks the re-placed stone stays infested. The air cell above the mind at (8,
        // 65, 8) stays air, so the entry with an unknown source did not turn air into dirt.
        host.tick(2);
        assertEquals(1, infestedLeft());
        assertTrue(overworld().getBlockState(new BlockPos(8, 65, 8)).isAir());
    }

    @Test
    void cureCursorMovesByTheScanWindow() {
        mindThenPlayer();
        set(SuiteConfig.HIVE_CURE_ENABLED, true);
        set(SuiteConfig.HIVE_CURE_INTERVAL_TICKS, 1);
        set(SuiteConfig.HIVE_CURE_RADIUS, 4); // 729 cells, 192 per operation
        set(SuiteConfig.HIVE_CURE_BLOCKS_PER_OPERATION, 1);
        place(new BlockPos(4, 68, 4), Sblocks.INFESTED_STONE.get()); // top layer: cell 648
        // Three operations cover cells 0 to 575, and cell 648 falls in the fourth window, 576 to
        // 767. So the block survives three ticks and is cured on the fourth.
        host.tick(3);
        assertEquals(1, infestedLeft());
        host.tick(1);
        assertEquals(0, infestedLeft());
    }
}
