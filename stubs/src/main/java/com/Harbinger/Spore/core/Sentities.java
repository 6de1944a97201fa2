// Stand-in for the Spore mod's Sentities, for running the mod without the game.
package com.Harbinger.Spore.core;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.BaseEntities.UtilityEntity;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** The Spore entity types, each registered as spore:<field name in lower case> when this class initialises. */
public final class Sentities {
    // infected
    public static final Supplier<EntityType<Infected>> INF_HUMAN = infected("inf_human");
    public static final Supplier<EntityType<Infected>> INF_HUSK = infected("inf_husk");
    public static final Supplier<EntityType<Infected>> INF_PLAYER = infected("inf_player");
    public static final Supplier<EntityType<Infected>> INF_VILLAGER = infected("inf_villager");
    public static final Supplier<EntityType<Infected>> INF_PILLAGER = infected("inf_pillager");
    public static final Supplier<EntityType<Infected>> INF_VINDICATOR = infected("inf_vindicator");
    public static final Supplier<EntityType<Infected>> INF_CONTRUCT = infected("inf_contruct");
    // evolved
    public static final Supplier<EntityType<Infected>> LEAPER = infected("leaper");
    public static final Supplier<EntityType<Infected>> SLASHER = infected("slasher");
    public static final Supplier<EntityType<Infected>> SPITTER = infected("spitter");
    public static final Supplier<EntityType<Infected>> GRIEFER = infected("griefer");
    public static final Supplier<EntityType<Infected>> SCAMPER = register("scamper", Infected::new, 0.6F, 1.2F);
    public static final Supplier<EntityType<Infected>> KNIGHT = infected("knight");
    public static final Supplier<EntityType<Infected>> BRAIOMIL = infected("braiomil");
    public static final Supplier<EntityType<Infected>> JAGD = infected("jagd");
    public static final Supplier<EntityType<Infected>> SCAVENGER = infected("scavenger");
    public static final Supplier<EntityType<Infected>> BLOATER = infected("bloater");
    public static final Supplier<EntityType<Infected>> NAIAD = infected("naiad");
    public static final Supplier<EntityType<Infected>> VOLATILE = infected("volatile");
    public static final Supplier<EntityType<Infected>> MEPHITIC = infected("mephitic");
    public static final Supplier<EntityType<Infected>> GORGON = infected("gorgon");
    public static final Supplier<EntityType<Infected>> HOWLER = infected("howler");
    public static final Supplier<EntityType<Infected>> STALKER = infected("stalker");
    public static final Supplier<EntityType<Infected>> BRUTE = infected("brute");
    public static final Supplier<EntityType<Infected>> PROTECTOR = infected("protector");
    public static final Supplier<EntityType<Infected>> GARGOYLE = infected("gargoyle");
    public static final Supplier<EntityType<Infected>> CONDUCTOR = infected("conductor");
    public static final Supplier<EntityType<Infected>> CHEMIST = infected("chemist");
    public static final Supplier<EntityType<Infected>> INEBRIATER = infected("inebriater");
    // hyper-evolved
    public static final Supplier<EntityType<Infected>> BROTKATZE = register("brotkatze", Infected::new, 1.2F, 2.6F);
    public static final Supplier<EntityType<Infected>> GROBER = register("grober", Infected::new, 1.2F, 2.6F);
    public static final Supplier<EntityType<Infected>> OGRE = register("ogre", Infected::new, 1.4F, 3.0F);
    public static final Supplier<EntityType<Infected>> WENDIGO = register("wendigo", Infected::new, 1.2F, 3.0F);
    public static final Supplier<EntityType<Infected>> INQUISITOR = register("inquisitor", Infected::new, 1.2F, 3.0F);
    public static final Supplier<EntityType<Infected>> HOLLEN = register("hollen", Infected::new, 1.2F, 2.6F);
    // calamities
    public static final Supplier<EntityType<Infected>> SIEGER = register("sieger", Infected::new, 4.0F, 4.0F);
    public static final Supplier<EntityType<Infected>> GAZENBREACHER = register("gazenbreacher", Infected::new, 4.0F, 3.0F);
    public static final Supplier<EntityType<Infected>> KRAKEN = register("kraken", Infected::new, 4.0F, 4.0F);
    public static final Supplier<EntityType<Infected>> STALH = register("stalh", Infected::new, 3.0F, 4.0F);
    public static final Supplier<EntityType<Infected>> HINDENBURG = register("hindenburg", Infected::new, 6.0F, 4.0F);
    public static final Supplier<EntityType<Infected>> HOWITZER = register("howitzer", Infected::new, 4.0F, 4.0F);
    public static final Supplier<EntityType<Infected>> VERFALL = register("verfall", Infected::new, 3.0F, 4.0F);
    public static final Supplier<EntityType<Infected>> LICKER = register("licker", Infected::new, 3.0F, 3.0F);
    // organoids and other spore creatures
    public static final Supplier<EntityType<UtilityEntity>> SCENT = register("scent", UtilityEntity::new, 1.0F, 1.0F);
    public static final Supplier<EntityType<UtilityEntity>> MOUND = register("mound", UtilityEntity::new, 1.0F, 1.0F);
    public static final Supplier<EntityType<UtilityEntity>> VIGIL = register("vigil", UtilityEntity::new, 0.8F, 3.0F);
    public static final Supplier<EntityType<UtilityEntity>> UMARMED = register("umarmed", UtilityEntity::new, 1.0F, 2.0F);
    public static final Supplier<EntityType<UtilityEntity>> USURPER = register("usurper", UtilityEntity::new, 1.0F, 2.0F);
    public static final Supplier<EntityType<UtilityEntity>> VERVA = register("verva", UtilityEntity::new, 1.0F, 1.0F);
    public static final Supplier<EntityType<UtilityEntity>> GASTGEBER = register("gastgeber", UtilityEntity::new, 1.0F, 1.5F);
    public static final Supplier<EntityType<Proto>> PROTO = register("proto", Proto::new, 1.5F, 2.0F);

    /** The kinds whose Infected break blocks in their way ({@link Infected#additionalBreakingTriggers()}). */
    public static final Set<EntityType<?>> BLOCK_BREAKERS = Set.of(GRIEFER.get(), KNIGHT.get(), BRUTE.get());

    private Sentities() {}

    /**
     * Every infected made through this helper gets one fixed box, 0.6 by 1.95, the vanilla zombie
     * size. The Spore mod sizes its kinds separately. Only the kinds passed straight to register
     * get other sizes here.
     */
    private static Supplier<EntityType<Infected>> infected(String name) { return register(name, Infected::new, 0.6F, 1.95F); }

    private static <T extends Entity> Supplier<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory, float width, float height) {
        // Nothing in this method adds the type to a registry, unlike the Spore mod, which
        // registers its entity types. The spore: id exists here only as part of the name string.
        EntityType<T> type = EntityType.of("spore:" + name, factory, width, height);
        return () -> type;
    }
}
