/*
 * Client-side particle that stays where it spawns, steps through its sprite frames by age, and
 * fades over the second half of a 20-tick life. Provider builds one particle for each particle the
 * client receives and ignores the speeds sent with it.
 */
package ru.velrotor.sporesuite.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Частица звезды над носителем. Висит на месте и гаснет во второй половине жизни; сервер
 * шлёт её заново каждые STAR_PARTICLE_INTERVAL_TICKS.
 */
public class StarParticle extends TextureSheetParticle {

    private final SpriteSet sprites;

    protected StarParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // 20 ticks is one second, the same as the default star particle_interval_ticks.
        this.lifetime = 20;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // Friction 1.0, zero velocity, no gravity and no physics together keep the quad fixed in
        // place.
        this.friction = 1.0F;
        this.quadSize = 0.5F;
        this.xd = 0.0;
        this.yd = 0.0;
        this.zd = 0.0;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        this.setSpriteFromAge(this.sprites);
        // Full alpha for the first half of life, then a linear fade to 0 at the end.
        float life = (float) this.age / (float) this.lifetime;
        // For example, at age 15 of 20: life is 0.75 and alpha is (1 − 0.75) / 0.5 = 0.5. At age
        // 20, alpha reaches 0.
        this.setAlpha(life < 0.5F ? 1.0F : Math.max(0.0F, (1.0F - life) / 0.5F));
        super.tick();
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The translucent sheet is what lets the alpha set in tick blend with the scene.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            return new StarParticle(level, x, y, z, this.sprites);
        }
    }
}
