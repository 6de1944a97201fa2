// Stand-in for Minecraft's DamageSource, for running the mod without the game.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** What hurt an entity: a kind (msgId), the entity that caused it (attacker) and the one that hit (direct). */
public class DamageSource {
    private final String msgId;
    private final Entity directEntity, causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** A hit by {@code directEntity} credited to {@code causingEntity}: kind "player" or "mob" after the attacker. */
    public DamageSource(Entity directEntity, Entity causingEntity) {
        this(causingEntity instanceof Player ? "player" : causingEntity != null ? "mob" : "generic", directEntity, causingEntity);
    }

    public DamageSource(String msgId, Entity entity) { this(msgId, entity, entity); }
    public DamageSource(String msgId) { this(msgId, null, null); }

    /** The attacker (who is credited), or null. */
    public Entity getEntity() { return causingEntity; }
    /** The entity that hit (e.g. the projectile), or null. */
    public Entity getDirectEntity() { return directEntity; }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
