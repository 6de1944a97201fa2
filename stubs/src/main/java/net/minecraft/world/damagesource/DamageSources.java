// Stand-in for Minecraft's DamageSources, for running the mod without the game.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makers of the common damage sources. */
public class DamageSources {
    /**
     * Each call builds a new source here, whereas the game hands back one shared instance for
     * generic, magic and out-of-world.
     */
    public DamageSource generic() { return new DamageSource("generic"); }
    public DamageSource magic() { return new DamageSource("magic"); }
    public DamageSource fellOutOfWorld() { return new DamageSource("outOfWorld"); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) { return new DamageSource("mob_projectile", projectile, owner); }
    public DamageSource thrown(Entity projectile, Entity owner) { return new DamageSource("thrown", projectile, owner); }
}
