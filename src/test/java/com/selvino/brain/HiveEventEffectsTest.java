/*
 * Tests the surge ability two ways. When the brain buys it on ticks, it picks an event the points
 * can pay for and aims it at the nearest player. When called straight through
 * AbilityEffects.execute, each of the thirteen HiveEvent values is identified by its chat message
 * and its effects are checked. That loop moves the player and Proto 1000 blocks further along x
 * for each attempt and refills points, stopping once all thirteen have been seen. The last test
 * shows a failed surge costs nothing and delays the next decision by 100 ticks.
 */
package com.selvino.brain;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Sblocks;
import com.Harbinger.Spore.core.Seffects;
import com.Harbinger.Spore.core.Sentities;
import com.selvino.CortexTestBase;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexData;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Job 16: surge fires an affordable hive event at the nearest player; each event does its work. */
class HiveEventEffectsTest extends CortexTestBase {

    @Test
    void surgeBoughtByTheBrainRunsAnAffordableEventAtTheNearestPlayer() {
        priceOutAbilities();
        // Surge is the only purchasable ability, priced at exactly the 100 starting points.
        CortexConfig.COST_SURGE.set(100);
        CortexConfig.STARTING_POINTS.set(100);
        CortexConfig.DECISION_INTERVAL_TICKS.set(20);
        Proto p = proto(0, 64, 0);
        // Steve is 30 blocks from the Proto and Alex 90, so Steve is the nearest player.
        ServerPlayer steve = player("Steve", 30, 64, 0), alex = player("Alex", 90, 64, 0);
        host.tick(25);
        CortexData d = data(p);
        // The charge is the chosen event's cost of 60, not the surge price of 100.
        assertEquals(40, d.getPoints()); // whispers (60) is the only event within 100 points
        assertEquals(1, d.getPurchaseCount("surge"));
        assertEquals(60, last(steve, "sporesuite.msg.purchase").getArgs()[0]);
        assertTrue(steve.hasEffect(MobEffects.DARKNESS) && steve.hasEffect(Seffects.UNEASY));
        assertFalse(alex.hasEffect(MobEffects.DARKNESS));
        // With 40 points left, below the surge price, the decisions at 45 and 65 buy nothing.
        host.tick(40);
        assertEquals(1, d.getPurchaseCount("surge"));
    }

    /**
     * Counts mobs of the pool's types in the box, leaving out the INF_HUMAN each attempt spawns
     * itself, and requires each one to target the player.
     */
    private int count(List<Supplier<? extends EntityType<?>>> pool, AABB box, ServerPlayer target) {
        List<Entity> found = level.getEntitiesOfClass(Entity.class, box,
                e -> e.getType() != Sentities.INF_HUMAN.get() && pool.stream().anyMatch(s -> s.get() == e.getType()));
        for (Entity e : found) assertSame(target, ((Mob) e).getTarget());
        return found.size();
    }

    @Test
    void eachOfTheThirteenEventsDoesItsWork() {
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 0, 64, 0);
        CortexData d = data(p);
        Set<HiveEvent> seen = EnumSet.noneOf(HiveEvent.class);
        // Events are chosen at random, so up to 400 attempts are allowed to see all thirteen.
        for (int i = 1; i <= 400 && seen.size() < 13; i++) {
            int x = 1000 * i; // a fresh piece of the flat world for every event
            steve.moveTo(x, 64, 0);
            p.moveTo(x + 20, 64, 0);
            // Clearing effects and messages means only this attempt's event can be detected, and
            // resetting the day time makes the blood moon's time change visible.
            steve.removeAllEffects();
            steve.messages.clear();
            level.setDayTime(3 * 24000 + 1000); // day 3, morning
            Infected m = spawn(Sentities.INF_HUMAN.get(), x + 3, 64, 3);
            // At 5 health, a full heal by the biomass tithe shows up.
            m.setHealth(5);
            d.setPoints(100_000);
            int biomass = p.getBiomass();
            int cost = AbilityEffects.execute(Ability.SURGE, level, p, d);
            // The event that fired is the first one whose message Steve received.
            HiveEvent e = Arrays.stream(HiveEvent.values())
                    .filter(ev -> last(steve, "sporesuite.msg." + ev.id()) != null).findFirst().orElseThrow();
            // execute returns the fired event's own cost.
            assertEquals(e.cost(), cost, e.id());
            seen.add(e);
            // A 21-block box around Steve also covers the Proto 20 blocks away.
            AABB box = new AABB(new BlockPos(x, 64, 0)).inflate(21);
            switch (e) {
                case WHISPERS -> assertTrue(steve.hasEffect(MobEffects.DARKNESS) && steve.hasEffect(Seffects.UNEASY));
                case SCENT_CALL -> {
                    assertTrue(count(HiveTypes.SCENTS, box, steve) >= 1);
                    assertEquals(steve.blockPosition(), m.getSearchPos());
                }
                case BIOMASS_TITHE -> {
                    assertEquals(biomass + 50, p.getBiomass());
                    assertEquals(m.getMaxHealth(), m.getHealth());
                    assertEquals(1, amp(m, MobEffects.REGENERATION));
                }
                case INFESTATION_BLOOM -> {
                    int infested = 0;
                    for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - 14, 63, -14), new BlockPos(x + 14, 63, 14)))
                        if (level.getBlockState(pos).is(Sblocks.INFESTED_DIRT.get())) infested++;
                    assertTrue(infested > 0);
                }
                // Blood moon moves the clock to 18000 on the same day.
                case BLOOD_MOON -> assertTrue(level.getDayTime() == 3 * 24000 + 18000 && steve.hasEffect(Seffects.MADNESS) && steve.hasEffect(Seffects.UNEASY));
                case SWARM_MIGRATION -> assertTrue(m.getTarget() == steve && steve.blockPosition().equals(m.getSearchPos())
                        && amp(m, MobEffects.MOVEMENT_SPEED) == 2);
                case HUNT -> assertTrue(count(HiveTypes.HORDE, box, steve) >= 1);
                case AWAKENING -> assertTrue(amp(m, MobEffects.DAMAGE_BOOST) == 1 && amp(m, MobEffects.DAMAGE_RESISTANCE) == 1);
                case ORGANOID_DROP -> assertTrue(count(HiveTypes.ORGANOIDS, box, steve) >= 1);
                // The drag leaves Steve within about 9.4 blocks of the Proto.
                case AMBUSH_DRAG -> assertTrue(steve.distanceToSqr(p) < 89 && steve.hasEffect(MobEffects.CONFUSION));
                // Earthmaw opens a pit from the surface at 63 down to 46 and floors it with
                // biomass at 45.
                case EARTHMAW -> {
                    assertTrue(level.getBlockState(new BlockPos(x, 63, 0)).isAir());
                    assertTrue(level.getBlockState(new BlockPos(x + 1, 46, -1)).isAir());
                    assertTrue(level.getBlockState(new BlockPos(x, 45, 0)).is(Sblocks.BIOMASS_BLOCK.get()));
                }
                case REINFORCEMENT_DROP -> assertTrue(count(HiveTypes.HYPER, box, steve) >= 1);
                // Exactly one calamity is summoned.
                case CALAMITY_CALL -> assertEquals(1, count(HiveTypes.CALAMITIES, box, steve));
            }
        }
        assertEquals(EnumSet.allOf(HiveEvent.class), seen);
    }

    @Test
    void aFailedEventCostsNothingAndSurgeNeedsEventsAndAPlayer() {
        Proto p = proto(0, 150, 0); // in the air: no safe spot, no ground, no infected around
        CortexData d = data(p);
        d.setPoints(100_000);
        // No player exists yet, so the surge fails with -1.
        assertEquals(-1, AbilityEffects.execute(Ability.SURGE, level, p, d));
        player("Steve", 5, 150, 0);
        // Even with a player present, surge fails while events are disabled.
        CortexConfig.EVENTS_ENABLED.set(false);
        assertEquals(-1, AbilityEffects.execute(Ability.SURGE, level, p, d));
        CortexConfig.EVENTS_ENABLED.set(true);

        priceOutAbilities();
        // A zero surge price leaves only the event's cost to be charged, over 200 steps of 5
        // ticks.
        CortexConfig.COST_SURGE.set(0);
        CortexConfig.DECISION_INTERVAL_TICKS.set(20);
        int failed = 0, bought = 0;
        for (int i = 0; i < 200; i++) {
            int before = d.getPoints(), count = d.getPurchaseCount("surge");
            host.tick(5);
            long now = level.getGameTime();
            if (d.getPurchaseCount("surge") > count) {
                bought++; // only whispers and blood moon can happen up here
                // The charge must match one of the two events possible up here.
                assertTrue(List.of(60, 180).contains(before - d.getPoints()), "charged " + (before - d.getPoints()));
            } else if (d.getNextDecisionTick() == now + 100) {
                failed++;
                assertEquals(before, d.getPoints());
            }
        }
        assertTrue(failed > 0 && bought > 0, failed + " failed, " + bought + " bought");
    }
}
