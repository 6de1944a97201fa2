/*
 * Checks how an armed troop is marked for nearby players in each marker mode: icon particles, a
 * glowing effect, both, or nothing, each marker interval. The test switches modes on one troop and
 * counts the armed-marker particles the level records. icons() drains that record on each call.
 */
package com.fentator.armory;

import static com.fentator.config.FentaTorConfig.*;
import static com.tacz.guns.api.item.gun.FireMode.*;
import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import java.util.List;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel.SentParticle;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

/** Job 23: the marker of an armed troop per mode and interval. */
class MarkerTest extends ArmoryWorld {

    @Test
    void job23_iconGlowOrBothPerModeAndInterval() {
        ServerPlayer near = player("Near", 0, 10);
        // Far stands 70 blocks off and must get no particles, while Near at 10 blocks gets them.
        player("Far", 0, 70);
        Infected human = troop(0, 0, gun("ak", new GunData(30, 600, AUTO)), 30);
        MARKER_INTERVAL_TICKS.set(5);
        // Drain the particles sent during setup, so only the next ticks count.
        icons();
        // 20 ticks at an interval of 5 give 4 icons.
        host.tick(20); // default mode ICON
        List<SentParticle> icons = icons();
        assertEquals(4, icons.size(), "one per interval, to the near player only");
        for (SentParticle p : icons) {
            assertSame(near, p.player());
            assertEquals(human.getBoundingBox().maxY + 0.55, p.y(), 1e-9);
            assertEquals(1, p.count());
        }
        assertFalse(human.hasEffect(MobEffects.GLOWING));

        MARKER_MODE.set(MarkerMode.GLOW);
        host.tick(5);
        assertTrue(icons().isEmpty());
        // The glow lasts more than 10 ticks, longer than two 5-tick intervals, so it does not
        // lapse between refreshes.
        assertTrue(human.getEffect(MobEffects.GLOWING).getDuration() > 10, "three intervals long");

        MARKER_MODE.set(MarkerMode.NONE);
        // Effects are cleared first, so a glow seen afterwards could only come from the NONE mode.
        human.removeAllEffects();
        host.tick(10);
        assertTrue(icons().isEmpty());
        assertFalse(human.hasEffect(MobEffects.GLOWING));

        MARKER_MODE.set(MarkerMode.ICON_AND_GLOW);
        host.tick(5);
        assertEquals(1, icons().size());
        assertTrue(human.hasEffect(MobEffects.GLOWING));
    }

    /** The armed-marker particles sent since the last call. */
    List<SentParticle> icons() {
        List<SentParticle> out = level.sentParticles.stream()
                .filter(p -> p.type() instanceof ParticleType<?> t
                        && "sporesuite:armed_marker".equals(String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(t))))
                .toList();
        // Clearing the record makes the next call see only new particles.
        level.sentParticles.clear();
        return out;
    }
}
