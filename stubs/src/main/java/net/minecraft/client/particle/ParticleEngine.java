// Stand-in for Minecraft's ParticleEngine, for running the mod without the game.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** The client's particles: a provider per particle type, the live particles, and their ticking. */
public class ParticleEngine {
    private final ClientLevel level;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public ParticleEngine(ClientLevel level) {
        this.level = level;
    }

    /** Stand-in: binds a type to its provider (RegisterParticleProvidersEvent does this). */
    public synchronized <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Stand-in: the provider bound to a type, or null. */
    public synchronized ParticleProvider<?> getProvider(ParticleType<?> type) {
        return providers.get(type);
    }

    /** Makes a particle with the provider of the options' type and adds it; null when there is no provider or it made none. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) particles.add(particle);
        return particle;
    }

    /** Ticks every live particle once and drops the ones that ended. */
    public synchronized void tick() {
        for (Particle particle : List.copyOf(particles)) particle.tick();
        particles.removeIf(particle -> !particle.isAlive());
    }

    /** Stand-in: the live particles, oldest first. */
    public synchronized List<Particle> getParticles() { return List.copyOf(particles); }
}
