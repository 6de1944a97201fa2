package com.selvino.util;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.BaseEntities.UtilityEntity;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.selvino.config.CortexConfig;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shared helpers for the Proto brain AI.
 */
public final class CortexUtils {

    private CortexUtils() {
    }

    // ------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------

    /** An axis-aligned box around a block position, inflated by radius on every axis. */
    public static AABB box(BlockPos center, double radius) {
        // AABB(BlockPos) is the block's unit cube, so the box extends radius past each face. For
        // example, radius 8 gives a box 17 blocks wide.
        return new AABB(center).inflate(radius);
    }

    /** An axis-aligned box around a point, by radius. */
    public static AABB box(Vec3 center, double radius) {
        // Unlike the BlockPos version, this box is exactly 2 * radius wide on each axis.
        return new AABB(
                center.x - radius, center.y - radius, center.z - radius,
                center.x + radius, center.y + radius, center.z + radius);
    }

    // ------------------------------------------------------------------
    // Spawn ownership
    // ------------------------------------------------------------------

    /**
     * Whether an entity is a spore mob: an {@link Infected}, a {@link Proto},
     * a {@link UtilityEntity}, or anything registered under the spore namespace.
     */
    public static boolean isSporeMob(Entity entity) {
        if (entity == null) return false;
        if (entity instanceof Infected) return true;
        if (entity instanceof Proto) return true;
        if (entity instanceof UtilityEntity) return true;
        // Anything else registered under the spore namespace also counts.
        ResourceLocation id = EntityType.getKey(entity.getType());
        // This catches spore types that are not Infected, Proto or UtilityEntity.
        return id != null && "spore".equals(id.getNamespace());
    }

    /**
     * Species filter. The list is a whitelist of entity registry ids; empty = allow all.
     */
    public static boolean speciesAllowed(Entity entity, List<? extends String> whitelist) {
        // A null or empty list allows every species. Ids are compared as full "namespace:path"
        // strings.
        if (whitelist == null || whitelist.isEmpty()) return true;
        ResourceLocation id = EntityType.getKey(entity.getType());
        return id != null && whitelist.contains(id.toString());
    }

    // ------------------------------------------------------------------
    // Nearby entity helpers
    // ------------------------------------------------------------------

    /** All {@link Infected} within a horizontal/vertical radius of a block centre. */
    public static List<Infected> infectedAround(ServerLevel level, BlockPos center, double radius) {
        return level.getEntitiesOfClass(Infected.class, box(center, radius));
    }

    /** {@link Infected} around a centre, restricted by an extra predicate. */
    public static List<Infected> infectedAround(ServerLevel level, BlockPos center, double radius,
                                                Predicate<Infected> extra) {
        return level.getEntitiesOfClass(Infected.class, box(center, radius), extra);
    }

    /** The nearest living non-spectator player to a point, or {@code null}. A radius of 0 or less is unlimited. */
    public static Player nearestPlayer(ServerLevel level, Vec3 from, double maxRadius) {
        // When unlimited, limitSq is computed but never consulted.
        boolean unlimited = maxRadius <= 0;
        double limitSq = maxRadius * maxRadius;
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player player : level.players()) {
            // Dead players and spectators are never chosen.
            if (!player.isAlive() || player.isSpectator()) continue;
            double distSq = player.position().distanceToSqr(from);
            if (!unlimited && distSq > limitSq) continue;
            // The comparison is strict, so on a tie the first player in the list is kept.
            if (distSq < bestSq) {
                bestSq = distSq;
                best = player;
            }
        }
        return best;
    }

    // ------------------------------------------------------------------
    // Remote anchor + teleport safety
    // ------------------------------------------------------------------

    /** A place to actually act around, plus the mobs available to collect there. */
    public record Anchor(BlockPos pos, List<Infected> mobs, boolean remote) {
    }

    /**
     * Choose where to act.
     *
     * <p>Local mobs always win. Only when the Proto's own area is bare and the
     * remote fallback is enabled do we look for the nearest player within
     * {@code remote-radius} and act around them instead.
     */
    public static Anchor anchorFor(ServerLevel level, Proto proto, double radius,
                                   Predicate<Infected> filter) {
        List<Infected> local = infectedAround(level, proto.blockPosition(), radius, filter);
        // The Proto's own area is used whenever it has matching mobs. When the fallback is off, it
        // is used even if empty.
        if (!local.isEmpty() || !CortexConfig.REMOTE_FALLBACK.get()) {
            return new Anchor(proto.blockPosition(), local, false);
        }

        Player player = nearestPlayer(level, proto.position(), CortexConfig.REMOTE_RADIUS.get());
        if (player == null) {
            // With no eligible player, the anchor stays at the Proto with no mobs and is marked
            // not remote.
            return new Anchor(proto.blockPosition(), List.of(), false);
        }
        // The same radius and filter apply around the player as around the Proto.
        List<Infected> remote = infectedAround(level, player.blockPosition(), radius, filter);
        return new Anchor(player.blockPosition(), remote, true);
    }

    // ------------------------------------------------------------------
    // Messaging
    // ------------------------------------------------------------------

    /**
     * Send a message to players within the configured announce radius of a block.
     */
    public static void broadcast(ServerLevel level, BlockPos pos, Component message) {
        broadcast(level, Vec3.atCenterOf(pos), CortexConfig.ANNOUNCE_RADIUS.get(), message);
    }

    public static void broadcast(ServerLevel level, Vec3 pos, double radius, Component message) {
        // Only players in this level are reached, and dead players and spectators are included.
        // The boundary is inclusive. Radius 0 has no "unlimited" meaning here: it reaches only
        // players at the exact point.
        double limitSq = radius * radius;
        for (ServerPlayer player : level.players()) {
            if (player.position().distanceToSqr(pos) <= limitSq) {
                player.sendSystemMessage(message);
            }
        }
    }

    /**
     * Find somewhere safe to put a teleporting mob: a space whose two blocks are
     * free of collision and whose floor is solid. Searches a disc around the
     * centre; returns {@code null} if nothing usable is found.
     */
    public static BlockPos findSafeSpot(ServerLevel level, BlockPos center, int radius, RandomSource random) {
        // Offsets are drawn from a square, and points outside the disc are rejected, using up at
        // most 24 attempts. Radius must not be negative, or the nextInt bound would not be
        // positive. Radius 0 tries only the centre column.
        for (int attempt = 0; attempt < 24; attempt++) {
            int dx = random.nextInt(radius * 2 + 1) - radius;
            int dz = random.nextInt(radius * 2 + 1) - radius;
            if (dx * dx + dz * dz > radius * radius) continue;
            // Try a few heights around the centre.
            for (int dy = 4; dy >= -5; dy--) {
                // Scanning dy from 4 down to -5 returns the highest standable spot in that column.
                BlockPos pos = center.offset(dx, dy, dz);
                if (isStandable(level, pos)) {
                    return pos;
                }
            }
        }
        // Last resort: two blocks above the centre.
        BlockPos above = center.above(2);
        // This returns null when even this spot fails, so callers must handle null.
        return isStandable(level, above) ? above : null;
    }

    /** Two free blocks of headroom over a solid floor. */
    public static boolean isStandable(ServerLevel level, BlockPos pos) {
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        BlockState floor = level.getBlockState(pos.below());
        // Feet and head count as free when their collision shape is empty, as with air.
        if (!feet.getCollisionShape(level, pos).isEmpty()) return false;
        if (!head.getCollisionShape(level, pos.above()).isEmpty()) return false;
        // The floor must present a full sturdy top face.
        return floor.isFaceSturdy(level, pos.below(), Direction.UP);
    }

    /**
     * Teleport an entity to the centre of a block. Non-players also lose their
     * motion and fall distance.
     */
    public static void teleport(Entity entity, ServerLevel level, BlockPos target, RandomSource random) {
        // x and z are centred on the block. y is the block's base, so the entity stands on the
        // floor below.
        double x = target.getX() + 0.5;
        double y = target.getY();
        double z = target.getZ() + 0.5;
        if (entity instanceof ServerPlayer serverPlayer) {
            // Only the player branch uses the level argument. Other entities are moved within
            // their current level.
            serverPlayer.teleportTo(level, x, y, z, serverPlayer.getYRot(), serverPlayer.getXRot());
        } else {
            entity.teleportTo(x, y, z);
            // Clearing velocity and fall distance stops the entity from carrying momentum or
            // taking fall damage on arrival.
            entity.setDeltaMovement(Vec3.ZERO);
            entity.resetFallDistance();
        }
    }

    /** The entity's display name as plain text. */
    public static String describe(LivingEntity entity) {
        return entity.getName().getString();
    }
}
