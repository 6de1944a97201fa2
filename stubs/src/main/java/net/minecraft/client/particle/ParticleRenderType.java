// Stand-in for Minecraft's ParticleRenderType, for running the mod without the game.
package net.minecraft.client.particle;

/** How a particle's quad is drawn; the stand-in only names the sheet. */
public record ParticleRenderType(String name) {
    public static final ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType("PARTICLE_SHEET_TRANSLUCENT");
}
