/*
 * Registers, on the client-side mod event bus, the provider that builds star particles, so the
 * particle type declared in ModParticles can be rendered on the client.
 */
package ru.velrotor.sporesuite.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

import ru.velrotor.sporesuite.ModParticles;

/**
 * Client-only mod-bus registrations (particle providers are client-only classes).
 */
@EventBusSubscriber(modid = "sporesuite", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SuiteClientEvents {

    private SuiteClientEvents() {
    }

    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
        // The provider factory receives the sprite set loaded for this particle type.
        event.registerSpriteSet(ModParticles.STAR.get(), StarParticle.Provider::new);
    }
}
