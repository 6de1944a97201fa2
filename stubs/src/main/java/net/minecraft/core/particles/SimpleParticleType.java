// Stand-in for Minecraft's SimpleParticleType, for running the mod without the game.
package net.minecraft.core.particles;

/** A particle type with no extra data: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() { return this; }
}
