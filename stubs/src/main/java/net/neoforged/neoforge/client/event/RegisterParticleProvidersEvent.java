// Stand-in for NeoForge's RegisterParticleProvidersEvent, for running the mod without the game.
package net.neoforged.neoforge.client.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/**
 * Mod-bus event, client only: mods bind their particle types to providers. Providers go into the
 * particle engine (by default the one of {@code Minecraft.getInstance()}).
 */
public class RegisterParticleProvidersEvent extends Event {
    private final ParticleEngine engine;

    public RegisterParticleProvidersEvent(ParticleEngine engine) {
        this.engine = engine;
    }

    public RegisterParticleProvidersEvent() {
        this(Minecraft.getInstance().particleEngine);
    }

    /** Binds a type to the provider made from the sprite set of the type's particle definition. */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        engine.register(type, registration.create(spritesOf(type)));
    }

    /**
     * The sprites named by {@code assets/<ns>/particles/<path>.json} ("textures" list) on the classpath;
     * without that file, one sprite named by the type's id.
     */
    static SpriteSet spritesOf(ParticleType<?> type) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        if (id == null) throw new IllegalArgumentException("Particle type is not registered: " + type);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (loader != null ? loader : RegisterParticleProvidersEvent.class.getClassLoader()).getResourceAsStream(path)) {
            if (in != null) {
                JsonObject definition = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (definition.has("textures")) {
                    for (JsonElement texture : definition.getAsJsonArray("textures")) {
                        sprites.add(new TextureAtlasSprite(ResourceLocation.parse(texture.getAsString())));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + path, e);
        }
        if (sprites.isEmpty()) sprites.add(new TextureAtlasSprite(id));
        return new SpriteSet.Frames(sprites);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
