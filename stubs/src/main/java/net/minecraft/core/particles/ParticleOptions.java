// Stand-in for Minecraft's ParticleOptions, for running the mod without the game.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
