package com.fentator.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fentator.registry.ModParticles;
import host.Host;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 27: the marker's provider is registered at client start; it fades in and out and pulses ±12% once per life. */
class ArmedMarkerParticleTest {
    @Test
    void providerMakesMarkerThatFadesInOutAndPulses(@TempDir Path dir) {
        Host host = Host.start("--client", "--world", dir.toString());
        try {
            ParticleEngine engine = Minecraft.getInstance().particleEngine;
            assertNotNull(engine.getProvider(ModParticles.ARMED_MARKER.get()));
            Particle p = engine.createParticle(ModParticles.ARMED_MARKER.get(), 3, 80, -4, 1, 1, 1);
            ArmedMarkerParticle marker = assertInstanceOf(ArmedMarkerParticle.class, p);
            float[] alpha = new float[25], size = new float[25];
            for (int t = 1; t <= 24; t++) {
                engine.tick();
                alpha[t] = marker.getAlpha();
                size[t] = marker.getQuadSize(0.5F);
                if (t < 24) assertTrue(marker.isAlive());
            }
            // Alpha comes from the age before the tick (lifetime 24): in over the first 20%, out over the last 30%.
            assertEquals(0.0F, alpha[1], 1e-5F);
            assertEquals(0.625F, alpha[4], 1e-5F);
            assertEquals(1.0F, alpha[12], 1e-5F);
            assertEquals((1 - 20 / 24F) / 0.3F, alpha[21], 1e-5F);
            // Size follows the current age: one sine cycle of ±12% around 0.6.
            assertEquals(0.672F, size[6], 1e-5F);
            assertEquals(0.6F, size[12], 1e-5F);
            assertEquals(0.528F, size[18], 1e-5F);
            assertFalse(marker.isAlive());
            assertEquals(new Vec3(3, 80, -4), marker.getPos());
        } finally {
            host.stop();
        }
    }
}
