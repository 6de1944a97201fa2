/*
 * Drives the brain only through host ticks on a spawned Proto. Every ability is priced out except
 * the one or two under test, and the tests read CortexData and chat to see when decisions fire,
 * what they charge and which ability is picked. Decision times follow from the Proto's
 * initialisation tick plus one interval. The tests cover the gates that block a purchase (no
 * player in the radius, a jam, cheat mode off, too few points), the weighted choice, and the
 * shorter retry after a failed ability.
 */
package com.selvino.brain;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Sentities;
import com.selvino.CortexTestBase;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexData;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Job 14: the brain's decision loop, driven by the Proto's entity ticks. */
class BrainAITest extends CortexTestBase {

    @Test
    void brainBuysOncePerDecisionIntervalIsChargedAndAnnouncesIt() {
        // Only the biomass surge stays affordable, at 40 of the 150 starting points.
        priceOutAbilities();
        CortexConfig.COST_BIOMASS.set(40);
        CortexConfig.DECISION_INTERVAL_TICKS.set(100);
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 10, 64, 0);
        CortexData d = data(p);
        host.tick(104); // initialised at 5, first decision due at 105
        assertEquals(150, d.getPoints());
        assertEquals(0, p.getBiomass());
        host.tick(1);
        // The decision at 105 charges 40 (150 → 110) and grants 25 biomass.
        assertEquals(110, d.getPoints());
        assertEquals(25, p.getBiomass());
        assertEquals(1, d.getPurchaseCount("biomass_surge"));
        // The purchase message's first argument is the amount charged.
        assertEquals(40, last(steve, "sporesuite.msg.purchase").getArgs()[0]);
        assertNotNull(last(steve, "sporesuite.msg.biomass"));
        // The next decision falls a full interval later, at 205, so nothing happens at 204.
        host.tick(99);
        assertEquals(1, d.getPurchaseCount("biomass_surge"));
        host.tick(1);
        assertEquals(2, d.getPurchaseCount("biomass_surge"));
        // The second purchase leaves 110 − 40 = 70.
        assertEquals(70, d.getPoints());
    }

    @Test
    void brainWaitsForAPlayerInTheActivityRadiusTheJamCheatModeAndEnoughPoints() {
        priceOutAbilities();
        CortexConfig.COST_BIOMASS.set(1);
        CortexConfig.DECISION_INTERVAL_TICKS.set(20);
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 200, 64, 0);
        CortexData d = data(p);
        host.tick(50); // decision due since 25, but nobody within 128 blocks
        assertEquals(0, d.getPurchaseCount("biomass_surge"));
        // Once Steve is 20 blocks away, the overdue decision buys on the next brain check, by tick
        // 55.
        steve.moveTo(20, 64, 0);
        host.tick(5);
        assertEquals(1, d.getPurchaseCount("biomass_surge"));

        // The jam runs until 100 ticks past 55, so 150 buys nothing and 155 buys.
        d.setJamUntilTick(level.getGameTime() + 100);
        host.tick(95);
        assertEquals(1, d.getPurchaseCount("biomass_surge"));
        host.tick(5); // the jam ends on its own tick
        assertEquals(2, d.getPurchaseCount("biomass_surge"));

        // Cheat mode off blocks purchases entirely for a full 100 ticks.
        CortexConfig.CHEAT_MODE.set(false);
        host.tick(100);
        assertEquals(2, d.getPurchaseCount("biomass_surge"));

        CortexConfig.CHEAT_MODE.set(true);
        // With zero points and a cost of 1, no purchase happens, yet the next decision is still
        // pushed into the future.
        d.setPoints(0);
        host.tick(100);
        assertEquals(2, d.getPurchaseCount("biomass_surge"));
        assertTrue(d.getNextDecisionTick() > level.getGameTime());
    }

    @Test
    void picksAmongAffordableAbilitiesByWeight() {
        priceOutAbilities();
        CortexConfig.COST_BIOMASS.set(1); // weight 4
        CortexConfig.COST_MADNESS.set(1); // weight 6
        CortexConfig.DECISION_INTERVAL_TICKS.set(20);
        // With passive income off, points change only by the 200 purchases of cost 1: 100 000 +
        // 150 − 200.
        CortexConfig.PASSIVE_POINTS_PER_MINUTE.set(0);
        Proto p = proto(0, 64, 0);
        player("Steve", 5, 64, 0);
        CortexData d = data(p);
        d.addPoints(100_000);
        host.tick(4005); // decisions at 25, 45, ..., 4005: 200 of them
        int biomass = d.getPurchaseCount("biomass_surge"), madness = d.getPurchaseCount("madness");
        assertEquals(200, biomass + madness);
        assertEquals(100_150 - 200, d.getPoints());
        // Weights 6 to 4 put madness near 120 of 200; the 90–150 window allows for random spread.
        assertTrue(madness > 90 && madness < 150, "madness bought " + madness + " of 200");
    }

    @Test
    void failedPurchaseCostsNothingAndIsRetriedSooner() {
        priceOutAbilities();
        // Armory at 10 is the only affordable ability, and without infected nearby it fails.
        CortexConfig.COST_ARMORY.set(10);
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 10, 64, 0);
        CortexData d = data(p);
        host.tick(205); // decision at 205: no infected to armour
        assertEquals(150, d.getPoints());
        assertEquals(0, d.getPurchaseCount("armory"));
        // A failed purchase retries 100 ticks later, at 305, instead of a full interval.
        assertEquals(305, d.getNextDecisionTick());
        assertNull(last(steve, "sporesuite.msg.purchase"));

        spawn(Sentities.INF_HUMAN.get(), 3, 64, 0);
        host.tick(100);
        assertEquals(140, d.getPoints());
        assertEquals(1, d.getPurchaseCount("armory"));
        // After the purchase at 305 succeeds, the next decision comes 200 ticks later, at 505.
        assertEquals(505, d.getNextDecisionTick());
    }
}
