// Stand-in for Minecraft's Entity, for running the mod without the game.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Root of the entities: id, UUID, level, position, box from the type's size, removal, tags, data attachments. */
public class Entity {
    /**
     * A plain counter here, where the game uses an AtomicInteger, so ids stay unique only while
     * entities are made on one thread.
     */
    private static int nextId = 1;
    public static final String ATTACHMENTS_TAG = "neoforge:attachments";

    private final EntityType<?> type;
    protected Level level;
    private final int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public float fallDistance;
    public int tickCount;
    private boolean removed;
    private boolean glowingTag;
    private Component customName;
    protected final RandomSource random = RandomSource.create();
    private final Set<String> tags = new LinkedHashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }

    /** Stand-in: one game tick of the entity itself (the level calls it before posting EntityTickEvent.Post). */
    public void tick() { tickCount++; }

    // ── position ──
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return new BlockPos(getBlockX(), getBlockY(), getBlockZ()); }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public void moveTo(double x, double y, double z) { setPos(x, y, z); }
    /** Moves within the same level. */
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void resetFallDistance() { fallDistance = 0; }

    // ── size ──
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    public double getEyeY() { return y + getEyeHeight(); }

    public double distanceToSqr(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ── life ──
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /** Marks the entity removed; the level drops removed entities at the end of its tick. */
    public void remove(RemovalReason reason) { removed = true; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isSpectator() { return false; }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK }

    // ── flags, names, tags ──
    public void setGlowingTag(boolean glowing) { glowingTag = glowing; }
    public boolean hasGlowingTag() { return glowingTag; }
    public boolean isCurrentlyGlowing() { return glowingTag; }

    public Component getName() { return customName != null ? customName : Component.translatable(type.getDescriptionId()); }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }

    public Set<String> getTags() { return tags; }
    /**
     * The game refuses a new tag once an entity holds 1024; this stub has no such limit.
     */
    public boolean addTag(String tag) { return tags.add(tag); }
    public CompoundTag getPersistentData() { return persistentData; }

    // ── data attachments ──
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> attachment) { return (T) attachments.computeIfAbsent(attachment, a -> a.createDefault(this)); }

    protected HolderLookup.Provider registries() { return RegistryAccess.BUILTIN; }

    // ── saving ──
    /** Writes the entity's state (position, motion, rotation, UUID, flags, tags, attachments) into {@code tag}. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // The game saves Pos, Motion and Rotation as lists, the custom name as JSON text and Tags
        // as a string list, so saves made here and in the game do not read each other.
        tag.putDouble("PosX", x); tag.putDouble("PosY", y); tag.putDouble("PosZ", z);
        tag.putDouble("MotionX", deltaMovement.x); tag.putDouble("MotionY", deltaMovement.y); tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot); tag.putFloat("Pitch", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putUUID("UUID", uuid);
        tag.putBoolean("Glowing", glowingTag);
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (!tags.isEmpty()) tag.putString("Tags", String.join(",", tags));
        if (!persistentData.isEmpty()) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag data = new CompoundTag();
        attachments.forEach((type, value) -> {
            if (type.isSerializable() && value instanceof INBTSerializable<?> s && type.id() != null)
                data.put(type.id(), (CompoundTag) s.serializeNBT(registries()));
        });
        if (!data.isEmpty()) tag.put(ATTACHMENTS_TAG, data);
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads back what {@link #saveWithoutId} wrote; missing keys keep their current values. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(CompoundTag tag) {
        // The game clamps loaded positions to about ±30 million and zeroes any motion component
        // above 10; this stub takes the stored values as they are.
        if (tag.contains("PosX")) setPos(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        if (tag.contains("MotionX")) deltaMovement = new Vec3(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        if (tag.contains("Yaw")) { yRot = tag.getFloat("Yaw"); xRot = tag.getFloat("Pitch"); }
        fallDistance = tag.getFloat("FallDistance");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        glowingTag = tag.getBoolean("Glowing");
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
        if (tag.contains("Tags")) { tags.clear(); for (String t : tag.getString("Tags").split(",")) if (!t.isEmpty()) tags.add(t); }
        if (tag.contains("NeoForgeData")) persistentData.merge(tag.getCompound("NeoForgeData"));
        CompoundTag data = tag.getCompound(ATTACHMENTS_TAG);
        for (String key : data.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            if (type == null) continue;
            Object value = getData(type);
            if (value instanceof INBTSerializable s) s.deserializeNBT(registries(), data.getCompound(key));
        }
        readAdditionalSaveData(tag);
    }

    /** Subclasses add their own fields here. */
    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override public String toString() { return getClass().getSimpleName() + "[" + type + " #" + id + " " + uuid + " @ " + x + ", " + y + ", " + z + "]"; }
}
