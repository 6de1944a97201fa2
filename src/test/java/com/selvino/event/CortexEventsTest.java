/*
 * Covers the server event handlers of the cortex module. Joining Protos are added to ProtoTracker
 * and paid starting and passive points on brain ticks. Deaths caused by Spore infected pay the
 * Proto nearest the victim, according to the victim's kind. Each test sets config values before
 * spawning, because spawning and ticking read them.
 */
package com.selvino.event;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Sentities;
import com.selvino.CortexTestBase;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexData;
import com.selvino.util.ProtoTracker;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.Test;
import ru.velrotor.sporesuite.Module;

/** Jobs 12 and 13: Protos tracked on joining, starting and passive points on their ticks, kill rewards on deaths. */
class CortexEventsTest extends CortexTestBase {

    @Test
    void joiningProtoIsTrackedGetsStartingPointsOnItsFirstBrainTickAndPassivePointsEachMinute() {
        CortexConfig.STARTING_POINTS.set(37);
        CortexConfig.PASSIVE_POINTS_PER_MINUTE.set(5);
        Proto p = proto(0, 64, 0);
        assertTrue(ProtoTracker.all().contains(p));
        CortexData d = data(p);
        // The brain first ticks at game time 5, so after 4 ticks the data is still uninitialised.
        host.tick(4);
        assertFalse(d.isInitialized());
        host.tick(1); // game time 5: the first brain tick
        assertEquals(37, d.getPoints());
        // Game time 1204 is still short of a full minute after the first brain tick at 5; one more
        // tick reaches 1205 and adds the 5 passive points.
        host.tick(1199);
        assertEquals(37, d.getPoints());
        host.tick(1); // a minute after the first brain tick
        assertEquals(42, d.getPoints());
        assertEquals(42, d.getTotalEarned());
    }

    @Test
    void switchedOffModuleNeitherTracksNorTicksProtos() {
        // The override is set before spawning, so the Proto is neither tracked on joining nor
        // initialised by tick 5.
        Module.setOverride(Module.CORTEX, false);
        Proto p = proto(0, 64, 0);
        host.tick(10);
        assertFalse(ProtoTracker.all().contains(p));
        assertFalse(data(p).isInitialized());
    }

    @Test
    void sporeKillsRewardTheNearestProtoByVictimKindAndTellTheDeadPlayer() {
        Proto near = proto(0, 64, 0);
        Proto far = proto(300, 64, 0);
        Infected killer = spawn(Sentities.INF_HUMAN.get(), 2, 64, 0);
        ServerPlayer steve = player("Steve", 3, 64, 0);
        // The Proto at (0, 64, 0) is nearer than the one at x 300, so it alone gets the 100 points
        // for the player kill.
        steve.hurt(new DamageSource(killer, killer), 100);
        assertEquals(100, data(near).getPoints());
        assertEquals(100, (Integer) last(steve, "sporesuite.msg.player_kill_reward").getArgs()[0]);

        // A villager kill is worth 10 (100 to 110) and a zombie kill 1 (to 111). A zombie killed
        // at x 295 pays the far Proto instead.
        spawn(EntityType.VILLAGER, 4, 64, 0).hurt(new DamageSource(killer, killer), 100);
        assertEquals(110, data(near).getPoints());
        // credited through the direct entity when no attacker is named
        spawn(EntityType.ZOMBIE, 5, 64, 0).hurt(new DamageSource(killer, null), 100);
        assertEquals(111, data(near).getPoints());
        spawn(EntityType.ZOMBIE, 295, 64, 0).hurt(new DamageSource(killer, killer), 100);
        assertEquals(1, data(far).getPoints());

        Zombie zombie = spawn(EntityType.ZOMBIE, 6, 64, 0);
        // The killer here is a vanilla zombie, not an Infected, so neither Proto gains anything.
        spawn(EntityType.VILLAGER, 6, 64, 1).hurt(new DamageSource(zombie, zombie), 100);
        assertEquals(111, data(near).getPoints());
        assertEquals(1, data(far).getPoints());
    }

    @Test
    void rewardRadiusSmallRewardsAndOtherKillsSwitch() {
        CortexConfig.REWARD_RADIUS.set(20);
        CortexConfig.POINTS_PER_PLAYER_KILL.set(9);
        CortexConfig.AWARD_FOR_OTHER_KILLS.set(false);
        Proto p = proto(0, 64, 0);
        Infected killer = spawn(Sentities.SLASHER.get(), 2, 64, 0);
        ServerPlayer alex = player("Alex", 10, 64, 0);
        // Alex dies 10 blocks away, inside the 20-block radius, so the Proto gets the configured
        // 9. Under these settings no reward message reaches Alex.
        alex.hurt(new DamageSource(killer, killer), 100);
        assertEquals(9, data(p).getPoints());
        assertNull(last(alex, "sporesuite.msg.player_kill_reward"));

        // With other kills switched off, the zombie kill pays nothing. The villager at 50 blocks
        // dies, but the Proto stays at 9 points.
        spawn(EntityType.ZOMBIE, 5, 64, 0).hurt(new DamageSource(killer, killer), 100);
        Villager outside = spawn(EntityType.VILLAGER, 50, 64, 0);
        outside.hurt(new DamageSource(killer, killer), 100);
        assertTrue(outside.isRemoved());
        assertEquals(9, data(p).getPoints());
    }
}
