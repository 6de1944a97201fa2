// Stand-in for TaCZ's EntityHurtByGunEvent, for running the mod without the game.
package com.tacz.guns.api.event.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted on NeoForge.EVENT_BUS when a bullet reaches an entity. */
public abstract class EntityHurtByGunEvent extends Event {
    private final Entity hurtEntity;
    private final LivingEntity attacker;
    private final ResourceLocation gunId;
    private float baseAmount;

    protected EntityHurtByGunEvent(Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId, float baseAmount) {
        this.hurtEntity = hurtEntity;
        this.attacker = attacker;
        this.gunId = gunId;
        this.baseAmount = baseAmount;
    }

    public Entity getHurtEntity() { return hurtEntity; }
    public LivingEntity getAttacker() { return attacker; }
    public float getBaseAmount() { return baseAmount; }

    /** Before the damage; cancelling it spares the entity. */
    public static class Pre extends EntityHurtByGunEvent implements ICancellableEvent {
        public Pre(Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId, float baseAmount) {
            super(hurtEntity, attacker, gunId, baseAmount);
        }
    }
}
