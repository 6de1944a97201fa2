// Stand-in for Minecraft's LivingEntity, for running the mod without the game.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** An entity with health, effects and equipment; dying posts LivingDeathEvent. */
public class LivingEntity extends Entity {
    /** Body yaw in degrees, now and at the previous tick (renderers turn the model by it). */
    public float yBodyRot, yBodyRotO;
    private float maxHealth = 20.0F;
    private float health;
    private boolean dead;
    private boolean sprinting;
    private LivingEntity lastHurtByMob;
    private DamageSource lastDamageSource;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = maxHealth;
    }

    // ── health ──
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, maxHealth)); }
    public float getMaxHealth() { return maxHealth; }
    /** Stand-in for the max-health attribute: sets it (health is clamped to it). */
    public void setMaxHealth(float maxHealth) { this.maxHealth = maxHealth; setHealth(health); }
    /**
     * Unlike NeoForge's LivingEntity, no LivingHealEvent is posted, so no handler can change or
     * cancel the amount healed.
     */
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    /** Takes {@code amount} from the health; at 0 or less the entity dies. False when it cannot be hurt. */
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the game, armor, absorption, effects and the hurt cooldown after a hit neither
        // lower nor block the damage, and no event is posted before the damage is applied.
        if (isRemoved() || dead || isDeadOrDying() || amount <= 0) return false;
        lastDamageSource = source;
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless it was cancelled, the entity is dead and removed. */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        LivingDeathEvent event = new LivingDeathEvent(this, source);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return;
        dead = true;
        health = 0.0F;
        // The game removes a dead mob only after its 20-tick death animation, but this stub
        // removes it at once. A player, whose onDeathRemoval is empty, stays.
        onDeathRemoval();
    }

    /** What happens to the body: non-players are removed. */
    protected void onDeathRemoval() { remove(RemovalReason.KILLED); }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    // ── effects ──
    /** Adds the effect, or upgrades the one present when the new one is stronger or, equally strong, lasts longer. */
    public boolean addEffect(MobEffectInstance effect) {
        // The game keeps a weaker but longer effect hidden and resumes it when the stronger one
        // runs out. This stub drops such an effect instead.
        MobEffectInstance old = activeEffects.get(effect.getEffect().value());
        if (old != null && (effect.getAmplifier() < old.getAmplifier()
                || (effect.getAmplifier() == old.getAmplifier() && effect.getDuration() <= old.getDuration()))) return false;
        activeEffects.put(effect.getEffect().value(), effect);
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public boolean removeAllEffects() { boolean any = !activeEffects.isEmpty(); activeEffects.clear(); return any; }

    @Override public boolean isCurrentlyGlowing() { return super.isCurrentlyGlowing() || hasEffect(MobEffects.GLOWING); }

    /** Counts the effects down by one tick and drops the expired ones. */
    @Override public void tick() {
        super.tick();
        activeEffects.values().removeIf(e -> !e.tick());
    }

    // ── equipment ──
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slotOf(hand), stack); }
    private static EquipmentSlot slotOf(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Health", health);
        tag.putBoolean("Sprinting", sprinting);
        CompoundTag effects = new CompoundTag();
        for (MobEffectInstance e : activeEffects.values()) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value());
            if (id != null) effects.put(id.toString(), e.save());
        }
        tag.put("active_effects", effects);
        CompoundTag items = new CompoundTag();
        equipment.forEach((slot, stack) -> { if (!stack.isEmpty()) items.put(slot.name(), stack.save(registries())); });
        tag.put("Equipment", items);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        sprinting = tag.getBoolean("Sprinting");
        if (tag.contains("active_effects")) {
            activeEffects.clear();
            CompoundTag effects = tag.getCompound("active_effects");
            for (String key : effects.getAllKeys()) {
                MobEffect effect = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.tryParse(key));
                if (effect != null) activeEffects.put(effect, MobEffectInstance.load(Holder.direct(effect), effects.getCompound(key)));
            }
        }
        if (tag.contains("Equipment")) {
            equipment.clear();
            CompoundTag items = tag.getCompound("Equipment");
            for (String key : items.getAllKeys()) equipment.put(EquipmentSlot.valueOf(key), ItemStack.parseOptional(registries(), items.getCompound(key)));
        }
    }
}
