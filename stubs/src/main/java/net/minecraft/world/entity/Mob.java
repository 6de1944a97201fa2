// Stand-in for Minecraft's Mob, for running the mod without the game.
package net.minecraft.world.entity;

import java.util.EnumMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A living entity with a target, persistence, drop chances, a look control and line-of-sight sensing. No AI runs. */
public class Mob extends LivingEntity {
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085F;

    private LivingEntity target;
    private boolean persistenceRequired;
    private MobSpawnType spawnType;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { persistenceRequired = true; }

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    /** Stand-in: the drop chance of a slot (default 0.085). */
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, DEFAULT_EQUIPMENT_DROP_CHANCE); }

    public LookControl getLookControl() { return lookControl; }
    public Sensing getSensing() { return sensing; }

    /** Records how the mob was spawned and hands the group data back; no random equipment is rolled here. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnData) {
        this.spawnType = spawnType;
        return spawnData;
    }

    /** How the mob was spawned (set by finalizeSpawn), or null. */
    public MobSpawnType getSpawnType() { return spawnType; }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        CompoundTag chances = new CompoundTag();
        dropChances.forEach((slot, chance) -> chances.putFloat(slot.name(), chance));
        tag.put("DropChances", chances);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        CompoundTag chances = tag.getCompound("DropChances");
        for (String key : chances.getAllKeys()) dropChances.put(EquipmentSlot.valueOf(key), chances.getFloat(key));
    }
}
