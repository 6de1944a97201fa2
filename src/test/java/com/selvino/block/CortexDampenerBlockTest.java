/*
 * Places the cortex dampener at a fixed spot and advances game ticks to check its pulses against a
 * nearby Proto's CortexData. Each check covers the points drained, the jam deadline, the ACTIVE
 * state flag going up and down, and the sound, particle and chat feedback. place() runs after the
 * Proto and player exist and asserts that the block's first tick is already scheduled. The second
 * test shortens the interval and radius to reach the branches for no Proto in range, a Proto with
 * zero points and the module switched off.
 */
package com.selvino.block;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Ssounds;
import com.selvino.CortexTestBase;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexBlocks;
import com.selvino.core.CortexData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.velrotor.sporesuite.Module;

/** Job 18: the cortex dampener, placed in the world and run by its scheduled block ticks. */
class CortexDampenerBlockTest extends CortexTestBase {
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    @BeforeEach
    void quietBrain() {
        // With cheat mode off the brain makes no purchases (BrainAITest relies on this), so only
        // the dampener changes the Proto's points here.
        CortexConfig.CHEAT_MODE.set(false);
    }

    private Block place() {
        Block block = CortexBlocks.CORTEX_DAMPENER.get();
        level.setBlock(POS, block.defaultBlockState(), 3);
        // Pulses run only from scheduled block ticks, so placing the block with flag 3 must
        // already have queued one.
        assertTrue(level.hasScheduledTick(POS, block));
        return block;
    }

    private boolean active() {
        return level.getBlockState(POS).getValue(CortexDampenerBlock.ACTIVE);
    }

    @Test
    void placedDampenerPulsesDrainingAndJammingProtosInRange() {
        Proto p = proto(10, 64, 0);
        ServerPlayer steve = player("Steve", 5, 64, 0);
        CortexData d = data(p);
        place();
        host.tick(199);
        // 150 is the Proto's starting balance; nothing has drained it before game time 200.
        assertEquals(150, d.getPoints());
        assertFalse(active());
        host.tick(1); // game time 200: the first pulse
        // The first pulse drains 15 (150 → 135) and jams until 200 + 400 = 600.
        assertEquals(135, d.getPoints());
        assertEquals(600, d.getJamUntilTick());
        assertTrue(active());
        assertTrue(level.playedSounds.stream().anyMatch(s -> s.sound() == Ssounds.HEART_BEAT.value()));
        assertTrue(level.sentParticles.stream().anyMatch(s -> s.type() == ParticleTypes.SOUL_FIRE_FLAME));
        // Steve stands 5 blocks from the dampener and is told the drained amount as the message's
        // first argument.
        assertEquals(15, last(steve, "sporesuite.msg.dampener_drain").getArgs()[0]);
        // ACTIVE holds through tick 219 and clears at 220, 20 ticks after the pulse.
        host.tick(19);
        assertTrue(active());
        host.tick(1);
        assertFalse(active());
        host.tick(180); // 400: the next pulse
        // The pulse at 400 drains another 15, leaving 120.
        assertEquals(120, d.getPoints());
    }

    @Test
    void noProtoNearWaitsFullIntervalEmptyProtoIsOnlyJammedModuleOffOnlyReschedules() {
        // Two seconds gives a 40-tick interval, so pulses are due at 40, 80, 120 and so on.
        CortexConfig.DAMPENER_INTERVAL_SECONDS.set(2);
        CortexConfig.DAMPENER_RADIUS.set(8);
        // At 50 blocks the Proto lies outside the 8-block radius, so the pulse at 40 finds nobody.
        Proto p = proto(50, 64, 0);
        ServerPlayer steve = player("Steve", 2, 64, 0);
        CortexData d = data(p);
        Block block = place();
        host.tick(40); // pulse at 40: nothing within 8 blocks
        assertEquals(150, d.getPoints());
        assertFalse(active());
        // An empty pulse still queues the next tick.
        assertTrue(level.hasScheduledTick(POS, block));
        // At x = 6 the Proto is inside the radius for the next pulse.
        p.moveTo(6, 64, 0);
        host.tick(39);
        assertEquals(150, d.getPoints());
        host.tick(1); // 80: a full interval after the empty pulse
        assertEquals(135, d.getPoints());

        // With no points to drain, the pulse at 120 only extends the jam, leaves ACTIVE off and
        // sends dampener_empty instead of a drain message.
        d.setPoints(0);
        host.tick(40); // 100 cools down, 120 pulses
        assertFalse(active());
        assertEquals(120 + 400, d.getJamUntilTick());
        assertNotNull(last(steve, "sporesuite.msg.dampener_empty"));

        d.setPoints(100);
        // While the module is overridden off, the pulse at 160 drains nothing but still
        // reschedules; once cleared, the pulse at 200 drains 100 to 85.
        Module.setOverride(Module.CORTEX, false);
        host.tick(40);
        assertEquals(100, d.getPoints());
        assertTrue(level.hasScheduledTick(POS, block));
        Module.clearOverride(Module.CORTEX);
        host.tick(40);
        assertEquals(85, d.getPoints());
    }
}
