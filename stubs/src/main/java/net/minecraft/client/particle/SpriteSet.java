// Stand-in for Minecraft's SpriteSet, for running the mod without the game.
package net.minecraft.client.particle;

import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** The sprites loaded for one particle type, in the order the particle definition lists them. */
public interface SpriteSet {
    /** The frame for a particle at this point of its life: the first at age 0, the last at its lifetime. */
    TextureAtlasSprite get(int age, int lifetime);

    /** Stand-in: a sprite set over a fixed, non-empty list of sprites. */
    record Frames(List<TextureAtlasSprite> sprites) implements SpriteSet {
        public Frames {
            sprites = List.copyOf(sprites);
            if (sprites.isEmpty()) throw new IllegalArgumentException("A sprite set needs at least one sprite");
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            int last = sprites.size() - 1;
            int index = lifetime <= 0 ? last : (int) ((long) age * last / lifetime);
            return sprites.get(Math.max(0, Math.min(last, index)));
        }
    }
}
