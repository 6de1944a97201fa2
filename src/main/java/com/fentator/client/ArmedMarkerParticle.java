/*
 * A client particle that stays where it spawns, fades in, holds, fades out and gently pulses over
 * 24 ticks. Provider builds one particle per spawn and hands it the registered sprite set, so tick
 * can pick the frame for the current age.
 */
package com.fentator.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class ArmedMarkerParticle extends TextureSheetParticle {
  private final SpriteSet sprites;

  protected ArmedMarkerParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
    super(level, x, y, z);
    this.sprites = sprites;
    this.lifetime = 24;
    this.gravity = 0.0F;
    this.hasPhysics = false;
    this.friction = 1.0F;
    this.quadSize = 0.6F;
    this.xd = 0.0;
    this.yd = 0.0;
    this.zd = 0.0;
    this.setSpriteFromAge(sprites);
  }

  @Override
  public void tick() {
    this.setSpriteFromAge(this.sprites);
    // Alpha follows age over lifetime: it rises over the first 20%, stays full until 70%, then
    // falls. At age 20 of 24, life is 0.833 and alpha is (1 - 0.833) / 0.3, about 0.56.
    float life = (float) this.age / this.lifetime;
    if (life < 0.2F) {
      this.setAlpha(life / 0.2F);
    } else if (life > 0.7F) {
      this.setAlpha(Math.max(0.0F, (1.0F - life) / 0.3F));
    } else {
      this.setAlpha(1.0F);
    }

    super.tick();
  }

  @Override
  public float getQuadSize(float scaleFactor) {
    float life = (float) this.age / this.lifetime;
    // One full sine cycle over the lifetime scales the quad by up to 12% either way; at life 0.25
    // the size is 0.6 × 1.12 = 0.672.
    float pulse = 1.0F + 0.12F * (float) Math.sin(life * Math.PI * 2.0);
    return this.quadSize * pulse;
  }

  @Override
  public ParticleRenderType getRenderType() {
    return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
  }

  public static class Provider implements ParticleProvider<SimpleParticleType> {
    private final SpriteSet sprites;

    public Provider(SpriteSet sprites) {
      this.sprites = sprites;
    }

    @Override
    public Particle createParticle(
        SimpleParticleType type,
        ClientLevel level,
        double x,
        double y,
        double z,
        double xSpeed,
        double ySpeed,
        double zSpeed
    ) {
      return new ArmedMarkerParticle(level, x, y, z, this.sprites);
    }
  }
}
