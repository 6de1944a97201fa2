package com.selvino.brain;

import com.Harbinger.Spore.core.Sentities;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;

/**
 * The creature pools the hive events draw from.
 */
public final class HiveTypes {

    /**
     * Every pool must be non-empty, because spawnNear picks an index with nextInt(size). Entries
     * are suppliers, resolved to an EntityType only when an event spawns.
     */
    private HiveTypes() {}

    /** Standard infected soldiers. */
    public static final List<Supplier<? extends EntityType<?>>> HORDE = List.of(
            Sentities.INF_HUMAN, Sentities.INF_HUSK, Sentities.INF_PLAYER,
            Sentities.LEAPER, Sentities.SLASHER, Sentities.SPITTER,
            Sentities.GRIEFER, Sentities.SCAMPER, Sentities.KNIGHT,
            Sentities.INF_PILLAGER, Sentities.INF_VINDICATOR);

    /** Scent scouts. */
    public static final List<Supplier<? extends EntityType<?>>> SCENTS =
            List.of(Sentities.SCENT);

    /** Organoids. */
    public static final List<Supplier<? extends EntityType<?>>> ORGANOIDS =
            List.of(Sentities.MOUND, Sentities.VIGIL, Sentities.UMARMED,
                    Sentities.USURPER, Sentities.VERVA);

    /** Hyper-evolved tier. */
    public static final List<Supplier<? extends EntityType<?>>> HYPER =
            List.of(Sentities.BROTKATZE, Sentities.GROBER, Sentities.OGRE,
                    Sentities.WENDIGO, Sentities.INQUISITOR, Sentities.HOLLEN);

    /** Calamity tier. */
    public static final List<Supplier<? extends EntityType<?>>> CALAMITIES =
            List.of(Sentities.SIEGER, Sentities.GAZENBREACHER, Sentities.KRAKEN,
                    Sentities.STALH, Sentities.HINDENBURG, Sentities.HOWITZER,
                    Sentities.VERFALL, Sentities.LICKER);
}
