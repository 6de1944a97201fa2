/*
 * Declares the mod's own particle register and its star particle, which is built from a subclass
 * of SimpleParticleType rather than the base class.
 */
package ru.velrotor.sporesuite;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Частицы единого мода.
 */
public final class ModParticles {

	private ModParticles() {}

	/**
	 * Shares the "sporesuite" namespace with the com.fentator register, so the ids "star" and
	 * "armed_marker" must stay distinct.
	 */
	public static final DeferredRegister<ParticleType<?>> PARTICLES =
			DeferredRegister.create(Registries.PARTICLE_TYPE, SporeSuite.MODID);

	/** Частица звезды. */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> STAR =
			PARTICLES.register("star", () -> new StarParticleType(false));

	/** Отдельный подтип SimpleParticleType для частицы звезды. */
	public static class StarParticleType extends SimpleParticleType {
		/**
		 * The registration passes false, so the star keeps the client's usual particle distance
		 * limits.
		 */
		public StarParticleType(boolean overrideLimits) {
			super(overrideLimits);
		}
	}
}
