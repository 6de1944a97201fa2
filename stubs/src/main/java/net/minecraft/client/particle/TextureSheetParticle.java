// Stand-in for Minecraft's TextureSheetParticle, for running the mod without the game.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A particle drawn as one camera-facing quad of quadSize blocks, textured with a sprite. */
public abstract class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite sprite;
    protected float quadSize = 0.2F;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** The quad size drawn at this partial tick. */
    public float getQuadSize(float partialTicks) { return quadSize; }

    protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }

    /** Shows the frame matching the particle's age; a removed particle keeps its last frame. */
    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) setSprite(sprites.get(age, lifetime));
    }

    /** Stand-in: the sprite currently shown. */
    public TextureAtlasSprite getSprite() { return sprite; }
}
