package ru.velrotor.sporesuite.client;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.velrotor.sporesuite.ModParticles;

/** Job 26: the star particle's provider is registered at client start; the particle hangs still and fades in its second half. */
class StarParticleTest {
    @Test
    void providerMakesStarThatHangsAndFadesOutOverItsLife(@TempDir Path dir) {
        Host host = Host.start("--client", "--world", dir.toString());
        try {
            ParticleEngine engine = Minecraft.getInstance().particleEngine;
            assertNotNull(engine.getProvider(ModParticles.STAR.get()));
            Particle star = engine.createParticle(ModParticles.STAR.get(), 1, 70, 2, 0.5, 0.5, 0.5);
            assertInstanceOf(StarParticle.class, star);
            // Alpha is set from the age before each tick ages it: full until half of 20 ticks, then linear to 0.
            float[] alpha = new float[21];
            for (int t = 1; t <= 20; t++) {
                engine.tick();
                alpha[t] = star.getAlpha();
                if (t < 20) assertTrue(star.isAlive());
            }
            assertEquals(1.0F, alpha[10], 1e-5F);  // age 9, life 0.45
            assertEquals(0.9F, alpha[12], 1e-5F);  // age 11, life 0.55
            assertEquals(0.5F, alpha[16], 1e-5F);  // age 15, life 0.75
            assertEquals(0.1F, alpha[20], 1e-5F);  // age 19
            assertFalse(star.isAlive());
            assertFalse(engine.getParticles().contains(star));
            assertEquals(new Vec3(1, 70, 2), star.getPos());
        } finally {
            host.stop();
        }
    }
}
