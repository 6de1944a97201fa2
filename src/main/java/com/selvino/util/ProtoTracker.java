package com.selvino.util;

import com.Harbinger.Spore.Sentities.Organoids.Proto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Registry of live {@link Proto} entities.
 *
 * <p>Entries hold a {@link WeakReference}; dead, removed or collected Protos
 * are dropped the next time the registry is read.
 */
public final class ProtoTracker {

    /**
     * ConcurrentHashMap lets all() remove entries while iterating without a
     * ConcurrentModificationException.
     */
    private static final Map<UUID, WeakReference<Proto>> TRACKED = new ConcurrentHashMap<>();

    private ProtoTracker() {
    }

    /** Register a Proto as it enters a server level. Idempotent. */
    public static void track(Proto proto) {
        // Tracking the same UUID again replaces the old reference, so there is at most one entry
        // per Proto.
        TRACKED.put(proto.getUUID(), new WeakReference<>(proto));
    }

    /** Drop a Proto that has died or been removed. */
    public static void untrack(UUID uuid) {
        TRACKED.remove(uuid);
    }

    /** Every live Proto, regardless of level. */
    public static List<Proto> all() {
        List<Proto> live = new ArrayList<>();
        for (var entry : TRACKED.entrySet()) {
            Proto proto = entry.getValue().get();
            // Pruning happens only on reads. An entry for a removed Proto stays until the next
            // call.
            if (proto == null || !proto.isAlive() || proto.isRemoved()) {
                // Stale reference or dead entity: garbage-collect the slot.
                TRACKED.remove(entry.getKey());
                continue;
            }
            live.add(proto);
        }
        return live;
    }

    /** Every live Proto in a given level. */
    public static List<Proto> inLevel(ServerLevel level) {
        List<Proto> result = new ArrayList<>();
        for (Proto proto : all()) {
            // Levels are compared by identity.
            if (proto.level() == level) {
                result.add(proto);
            }
        }
        return result;
    }

    /**
     * The nearest live Proto in a level to a point, within a radius, or
     * {@code null}. A radius of 0 or less is unlimited.
     */
    public static Proto nearest(ServerLevel level, Vec3 origin, double maxRadius) {
        // When unlimited, limitSq is ignored. On a tie the first Proto found is kept.
        boolean unlimited = maxRadius <= 0;
        double limitSq = maxRadius * maxRadius;
        Proto best = null;
        double bestSq = Double.MAX_VALUE;
        for (Proto proto : inLevel(level)) {
            double distSq = proto.position().distanceToSqr(origin);
            if (!unlimited && distSq > limitSq) continue;
            if (distSq < bestSq) {
                bestSq = distSq;
                best = proto;
            }
        }
        return best;
    }
}
