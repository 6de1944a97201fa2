/*
 * Checks that a Proto's CortexData comes back unchanged after saving it with saveWithoutId and
 * loading that tag into a newly created Proto. A stale purchase on the new Proto must be
 * overwritten by the load.
 */
package com.selvino.core;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Sentities;
import com.selvino.CortexTestBase;
import java.util.List;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

/** Job 19: a Proto's brain state is saved with the entity and loaded back. */
class CortexDataTest extends CortexTestBase {

    @Test
    void brainStateSurvivesSavingAndLoadingTheProto() {
        Proto p = proto(0, 64, 0);
        host.tick(5); // the brain initialises itself
        CortexData d = data(p);
        d.addPoints(40);
        d.recordPurchase("horde", 30);
        d.setJamUntilTick(900);
        // Started at tick 100, with a duration of 600 and an upkeep interval of 200, so the loaded
        // end tick is 700 and the upkeep tick is 300.
        d.startSubscription(100, 600, 200);
        d.setGriefCooldown("mob-a", 777);
        d.addGriefBlocksEaten(3);
        CompoundTag tag = p.saveWithoutId(new CompoundTag());

        Proto fresh = Sentities.PROTO.get().create(level);
        data(fresh).recordPurchase("stale", 1);
        fresh.load(tag);
        CortexData l = data(fresh);
        assertEquals(p.getUUID(), fresh.getUUID());
        // Total earned is 150 starting points plus 40, giving 190; the purchase's cost of 30 comes
        // only off current points, giving 160.
        assertEquals(List.of(true, 160, 190, d.getNextDecisionTick(), d.getNextPassiveTick(), 900L, 700L, 300L, 100L, 3, Map.of("horde", 1)),
                List.of(l.isInitialized(), l.getPoints(), l.getTotalEarned(), l.getNextDecisionTick(), l.getNextPassiveTick(),
                        l.getJamUntilTick(), l.getSubscriptionEndTick(), l.getSubscriptionUpkeepTick(),
                        l.getSubscriptionStartedTick(), l.getGriefBlocksEaten(), l.getPurchases()));
        // The grief cooldown opens at tick 777 itself, not one tick later.
        assertFalse(l.isGriefReady("mob-a", 776));
        assertTrue(l.isGriefReady("mob-a", 777));
        assertEquals(d.serializeNBT(RegistryAccess.BUILTIN), l.serializeNBT(RegistryAccess.BUILTIN));
    }
}
