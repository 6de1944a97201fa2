// Stand-in for Minecraft's TextureAtlasSprite, for running the mod without the game.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** Stand-in: a placeholder sprite that only knows the texture it names. */
public record TextureAtlasSprite(ResourceLocation name) {
}
