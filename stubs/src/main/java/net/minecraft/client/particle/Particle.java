// Stand-in for Minecraft's Particle, for running the mod without the game.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/**
 * A client particle: position, velocity, age and lifetime, colour and alpha. Each tick ages it by one,
 * ends it once its age reaches its lifetime, and otherwise applies gravity, moves it and slows it by friction.
 * The stand-in client level has no blocks, so hasPhysics (collision with blocks) changes nothing here.
 */
public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime = 20;
    protected float gravity;
    protected float friction = 0.98F;
    protected float alpha = 1.0F;
    protected float roll, oRoll;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        oRoll = roll;
        if (++age >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public void move(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    public abstract ParticleRenderType getRenderType();

    public void remove() { removed = true; }

    public boolean isAlive() { return !removed; }

    public int getLifetime() { return lifetime; }

    protected void setAlpha(float alpha) { this.alpha = alpha; }

    public Vec3 getPos() { return new Vec3(x, y, z); }

    /** Stand-in: ticks lived so far. */
    public int getAge() { return age; }

    /** Stand-in: current alpha (1 opaque, 0 invisible). */
    public float getAlpha() { return alpha; }
}
