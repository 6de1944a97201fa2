/*
 * Registers, on the client mod bus, the provider that turns ARMED_MARKER particle spawns into
 * ArmedMarkerParticle instances, giving each provider the sprite set loaded for that particle
 * type.
 */
package com.fentator.client;

import com.fentator.registry.ModParticles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@EventBusSubscriber(modid = "sporesuite", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class FentaTorClient {
  private FentaTorClient() {}

  @SubscribeEvent
  public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
    event.registerSpriteSet(ModParticles.ARMED_MARKER.get(), ArmedMarkerParticle.Provider::new);
  }
}
