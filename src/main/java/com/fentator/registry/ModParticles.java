/*
 * Registers a single marker particle type in a deferred particle register under the "sporesuite"
 * namespace. The register only takes effect once attached to the mod event bus, which SporeSuite
 * does in its constructor.
 */
package com.fentator.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Частицы Spore Guns. */
public final class ModParticles {

	private ModParticles() {}

	public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
			DeferredRegister.create(Registries.PARTICLE_TYPE, "sporesuite");

	/** Маркер взведённого состояния. */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ARMED_MARKER =
			PARTICLE_TYPES.register("armed_marker", () -> new SimpleParticleType(false));
}
