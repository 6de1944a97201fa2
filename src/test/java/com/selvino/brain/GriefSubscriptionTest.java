/*
 * Starts the grief subscription by calling AbilityEffects.execute, then lets host ticks run it.
 * The tests check which blocks around infected turn to air, the eaten-block counter in CortexData,
 * the upkeep charged, and the expiry and cancel messages. Cheat mode and passive points are off
 * before each test so the brain neither buys nor earns meanwhile. cube lists the 124 cells of a
 * 5x5x5 box around a mob, its own cell excluded, and the tests fill or count those cells to see
 * what was eaten.
 */
package com.selvino.brain;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Sblocks;
import com.Harbinger.Spore.core.Sentities;
import com.selvino.CortexTestBase;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexData;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 17: the grief subscription, run by the Proto's brain ticks. */
class GriefSubscriptionTest extends CortexTestBase {

    @BeforeEach
    void quietBrain() {
        CortexConfig.CHEAT_MODE.set(false);
        CortexConfig.PASSIVE_POINTS_PER_MINUTE.set(0);
    }

    private static List<BlockPos> cube(Infected m) {
        return java.util.stream.StreamSupport.stream(BlockPos.betweenClosed(m.blockPosition().offset(-2, -2, -2),
                m.blockPosition().offset(2, 2, 2)).spliterator(), false).filter(p -> !p.equals(m.blockPosition())).toList();
    }

    private int airBelowSurface(Infected m) {
        // Counts air cells at y 63 or lower in the mob's cube, which here means ground it has
        // eaten.
        return (int) cube(m).stream().filter(p -> p.getY() <= 63 && level.getBlockState(p).isAir()).count();
    }

    @Test
    void allowedInfectedEatOneBlockPerCooldownUntilTheSubscriptionExpires() {
        // Ten seconds is 200 ticks, so the subscription started at time 0 ends at 200.
        CortexConfig.GRIEF_DURATION_SECONDS.set(10);
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 0, 64, 5);
        Infected griefer = spawn(Sentities.GRIEFER.get(), 3, 62, 0); // in the ground: almost all around is edible
        Infected scamper = spawn(Sentities.SCAMPER.get(), -3, 62, 0); // not an allowed species
        CortexData d = data(p);
        assertEquals(500, AbilityEffects.execute(Ability.GRIEF_SUBSCRIPTION, level, p, d)); // until game time 200
        host.tick(5);
        // The first bite lands within the first 5 ticks.
        assertEquals(1, d.getGriefBlocksEaten());
        assertEquals(1, airBelowSurface(griefer));
        // The per-mob cooldown holds the next bite until 105, 100 ticks after the first.
        host.tick(95);
        assertEquals(1, d.getGriefBlocksEaten());
        host.tick(5); // 5 s after its first bite
        assertEquals(2, d.getGriefBlocksEaten());
        assertEquals(2, airBelowSurface(griefer));
        // The scamper is not an allowed species, so the ground around it stays intact.
        assertEquals(0, airBelowSurface(scamper));
        host.tick(95);
        // An expired subscription has its end tick reset to 0.
        assertEquals(0, d.getSubscriptionEndTick());
        assertNotNull(last(steve, "sporesuite.msg.subscription_expired"));
        // No more blocks are eaten once the subscription has expired.
        host.tick(100);
        assertEquals(2, d.getGriefBlocksEaten());
    }

    /** Fills the mob's 5x5x5 surroundings with the blocks in turn, runs 30 s and checks only the edible one went. */
    private void eatAmong(CortexData d, Infected m, List<Block> blocks, Block edible) {
        List<BlockPos> cells = cube(m);
        // Cycles the given blocks over the cells by index modulo their count, so every kind is
        // spread through the cube.
        for (int i = 0; i < cells.size(); i++) level.setBlock(cells.get(i), blocks.get(i % blocks.size()).defaultBlockState(), 3);
        int before = d.getGriefBlocksEaten(), eaten = 0;
        // 600 ticks is the 30 seconds the method's comment refers to.
        host.tick(600);
        for (int i = 0; i < cells.size(); i++) {
            Block expected = blocks.get(i % blocks.size());
            Block now = level.getBlockState(cells.get(i)).getBlock();
            // Only a cell that held the edible block may now be air; every other cell must keep
            // its block.
            if (now == Blocks.AIR && expected == edible) eaten++;
            else assertSame(expected, now, "at " + cells.get(i));
        }
        assertTrue(eaten > 0);
        // The CortexData counter must rise by exactly the number of cells emptied.
        assertEquals(eaten, d.getGriefBlocksEaten() - before);
    }

    @Test
    void noBlockEntitiesFluidsUnbreakableOrTooHardBlocksAreEaten() {
        // A 1-second cooldown gives many bites in 30 s, and a 3600-second run cannot expire during
        // the test.
        CortexConfig.GRIEF_PER_MOB_COOLDOWN_SECONDS.set(1);
        CortexConfig.GRIEF_DURATION_SECONDS.set(3600);
        Proto p = proto(0, 64, 0);
        // At y 100 the mob floats in air, so its cube holds only the blocks eatAmong places.
        Infected m = spawn(Sentities.INF_HUMAN.get(), 3, 100, 0);
        CortexData d = data(p);
        AbilityEffects.execute(Ability.GRIEF_SUBSCRIPTION, level, p, d);
        // A hardness limit of 100 rules hardness out, so the block entity, the fluid and bedrock
        // must be refused for other reasons while dirt is eaten.
        CortexConfig.GRIEF_MAX_HARDNESS.set(100.0);
        eatAmong(d, m, List.of(Sblocks.HIVE_SPAWN.get(), Blocks.WATER, Blocks.BEDROCK, Blocks.DIRT), Blocks.DIRT);
        // At a limit of 3.0 only deepslate is expected to be eaten; obsidian and cobbled deepslate
        // must stay.
        CortexConfig.GRIEF_MAX_HARDNESS.set(3.0);
        eatAmong(d, m, List.of(Blocks.OBSIDIAN, Blocks.COBBLED_DEEPSLATE, Blocks.DEEPSLATE), Blocks.DEEPSLATE);
    }

    @Test
    void upkeepIsChargedEachIntervalAndAnUnpaidUpkeepCancels() {
        CortexConfig.STARTING_POINTS.set(15);
        CortexConfig.GRIEF_UPKEEP.set(10);
        CortexConfig.GRIEF_UPKEEP_INTERVAL_SECONDS.set(5);
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 0, 64, 5);
        CortexData d = data(p);
        AbilityEffects.execute(Ability.GRIEF_SUBSCRIPTION, level, p, d);
        host.tick(100);
        // execute does not take the 500 cost itself: 15 points minus one upkeep of 10 leaves 5 at
        // tick 100.
        assertEquals(5, d.getPoints());
        assertEquals(10, last(steve, "sporesuite.msg.subscription_upkeep").getArgs()[0]);
        assertTrue(d.isSubscriptionActive(100));
        host.tick(100);
        // The upkeep due at 200 cannot be paid from 5 points, so nothing is charged and the
        // subscription is cancelled.
        assertEquals(5, d.getPoints());
        assertFalse(d.isSubscriptionActive(200));
        assertNotNull(last(steve, "sporesuite.msg.subscription_cancelled"));
    }
}
