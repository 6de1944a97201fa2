/*
 * Carries out the hive abilities a Proto buys. execute maps each Ability constant to one private
 * effect method, and result turns that method's boolean into the ability's cost on success or -1
 * on failure, so BrainAI.decide charges points only for effects that actually fired. Most effects
 * read their radius and strength from CortexConfig at call time and pick a centre through
 * CortexUtils (anchorFor, nearestPlayer or the Proto's own block). They then change the
 * ServerLevel and finish with a sound and a translatable broadcast at that centre. Of the effect
 * methods here, only startSubscription touches the CortexData it is given.
 */
package com.selvino.brain;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Seffects;
import com.Harbinger.Spore.core.Sitems;
import com.Harbinger.Spore.core.Ssounds;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexData;
import com.selvino.util.CortexUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Executes each {@link Ability}. Each effect returns success/failure; on failure nothing is charged.
 */
public final class AbilityEffects {

    /**
     * Private constructor, so this holder of static methods cannot be instantiated from outside.
     */
    private AbilityEffects() {
    }

    /** @return the points to actually charge, or -1 on failure. */
    public static int execute(Ability ability, ServerLevel level, Proto proto, CortexData data) {
        // A switch expression over an enum with no default must cover every constant, so adding an
        // Ability without a case here stops compilation.
        return switch (ability) {
            case ARMORY -> result(armory(level, proto, data), ability);
            case RECON -> result(recon(level, proto, data), ability);
            case TELEPORT -> result(teleport(level, proto, data), ability);
            case HORDE -> result(horde(level, proto, data), ability);
            case MADNESS -> result(madness(level, proto, data), ability);
            case REINFORCE -> result(reinforce(level, proto, data), ability);
            case EVOLVE -> result(evolve(level, proto, data), ability);
            case NEXUS -> result(nexus(level, proto, data), ability);
            case BIOMASS_SURGE -> result(biomassSurge(level, proto, data), ability);
            case GRIEF_SUBSCRIPTION -> result(startSubscription(level, proto, data), ability);
            // SURGE skips result and returns HiveEventEffects.fire's own value, so that method
            // decides both the charge and the failure signal for this ability.
            case SURGE -> HiveEventEffects.fire(level, proto, data);
        };
    }

    private static int result(boolean ok, Ability ability) {
        // For example, an ability whose cost() is 40 yields 40 when its effect reports true and -1
        // when it reports false; BrainAI.decide treats any negative value as "charge nothing".
        return ok ? ability.cost() : -1;
    }

    /** The Proto's position when infected are near, else the nearest player within the remote radius (if enabled). */
    private static BlockPos anchorPos(ServerLevel level, Proto proto, double radius) {
        // The Proto's own block is preferred whenever any infected are within the caller's radius
        // of it.
        if (!CortexUtils.infectedAround(level, proto.blockPosition(), radius).isEmpty()) {
            return proto.blockPosition();
        }
        // The player search uses the separate REMOTE_RADIUS config, not the radius passed in.
        if (CortexConfig.REMOTE_FALLBACK.get()) {
            Player fallback = CortexUtils.nearestPlayer(level, proto.position(), CortexConfig.REMOTE_RADIUS.get());
            if (fallback != null) return fallback.blockPosition();
        }
        // No infected, fallback off, or no player found all end here, so callers always get a
        // position back.
        return proto.blockPosition();
    }

    // ------------------------------------------------------------------------
    // ARMORY
    // ------------------------------------------------------------------------

    private static boolean armory(ServerLevel level, Proto proto, CortexData data) {
        int radius = CortexConfig.ABILITY_RADIUS.get();
        // Only infected whose species pass the ARMORY_SPECIES list are gathered; anchor.pos() is
        // the centre anchorFor chose for them.
        CortexUtils.Anchor anchor = CortexUtils.anchorFor(level, proto, radius,
                m -> CortexUtils.speciesAllowed(m, CortexConfig.ARMORY_SPECIES.get()));
        // No eligible mob means failure, so no points are charged.
        if (anchor.mobs().isEmpty()) return false;

        BlockPos center = anchor.pos();
        // The sort runs on this copy, leaving the anchor's own list in its original order.
        List<Infected> mobs = new ArrayList<>(anchor.mobs());
        // Nearest-first order means the cap keeps the closest mobs. For example, with cap 3 and
        // mobs at squared distances 4, 9, 1, 25 and 16, the ones at 1, 4 and 9 are dressed.
        mobs.sort(Comparator.comparingDouble(m -> m.distanceToSqr(center.getX(), center.getY(), center.getZ())));

        String tier = CortexConfig.ARMORY_TIER.get();
        int cap = CortexConfig.ARMORY_MAX_MOBS.get();
        RandomSource rand = level.getRandom();
        int dressed = 0;
        for (Infected mob : mobs) {
            // A cap of 0 dresses nobody, yet the method still returns true and broadcasts a count
            // of 0.
            if (dressed >= cap) break;
            EquipmentSlot[] slots = {
                    EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
            };
            for (EquipmentSlot slot : slots) {
                // Each slot gets a freshly built stack, so enchant rolls are independent per piece
                // and any item already in the slot is replaced.
                mob.setItemSlot(slot, maybeEnchant(armourPiece(tier, slot), level, rand));
                // A drop chance of 0 keeps this armour from being dropped when the mob dies.
                mob.setDropChance(slot, 0.0f);
            }
            // 600 ticks is 30 seconds of Resistance I (amplifier 0), not ambient and with
            // particles hidden.
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 600, 0, false, false));
            dressed++;
        }
        level.playSound(null, center, Ssounds.INFECTED_GEAR_EQUIP.value(), SoundSource.HOSTILE, 1.6f, 0.8f);
        // The message carries the number actually dressed, at most ARMORY_MAX_MOBS.
        CortexUtils.broadcast(level, center, Component.translatable("sporesuite.msg.armory", dressed));
        return true;
    }

    /** Resolves the requested tier to an armour piece; any slot other than head, legs or feet gets the chest piece. */
    private static ItemStack armourPiece(String tier, EquipmentSlot slot) {
        Item item;
        // A null tier falls through to the mk2 set.
        if (tier == null) tier = "mk2";
        // Lowercasing with Locale.ROOT lets "PLATED" or "Living" match the same way on any system
        // locale.
        switch (tier.toLowerCase(Locale.ROOT)) {
            case "plated" -> item = switch (slot) {
                case HEAD -> Sitems.PLATED_HELMET.get();
                case LEGS -> Sitems.PLATED_PANTS.get();
                case FEET -> Sitems.PLATED_BOOTS.get();
                default -> Sitems.PLATED_CHEST.get();
            };
            case "living" -> item = switch (slot) {
                case HEAD -> Sitems.LIVING_HELMET.get();
                case LEGS -> Sitems.LIVING_PANTS.get();
                case FEET -> Sitems.LIVING_BOOTS.get();
                default -> Sitems.LIVING_CHEST.get();
            };
            default -> { // "mk2" and any unknown tier
                item = switch (slot) {
                    case HEAD -> Sitems.INF_UP_HELMET.get();
                    case LEGS -> Sitems.INF_UP_PANTS.get();
                    case FEET -> Sitems.INF_UP_BOOTS.get();
                    default -> Sitems.INF_UP_CHESTPLATE.get();
                };
            }
        }
        return new ItemStack(item);
    }

    private static ItemStack maybeEnchant(ItemStack stack, ServerLevel level, RandomSource rand) {
        int chance = CortexConfig.ARMORY_ENCHANT_CHANCE.get();
        // The chance is a percentage. nextInt(100) yields 0 to 99, so a chance of 25 enchants on
        // rolls 0 to 24. A chance of 100 or more always enchants, and 0 or less never does.
        if (chance <= 0 || rand.nextInt(100) >= chance) return stack;
        RegistryAccess reg = level.registryAccess();
        // Protection and Thorns each have even odds; holderOrThrow throws if the registry lacks
        // the key.
        Holder<Enchantment> pick = rand.nextBoolean()
                ? reg.holderOrThrow(Enchantments.PROTECTION)
                : reg.holderOrThrow(Enchantments.THORNS);
        // 1 + nextInt(2) gives level 1 or 2. The passed stack is enchanted in place and the same
        // stack is returned.
        stack.enchant(pick, 1 + rand.nextInt(2));
        return stack;
    }

    // ------------------------------------------------------------------------
    // RECON
    // ------------------------------------------------------------------------

    private static boolean recon(ServerLevel level, Proto proto, CortexData data) {
        int radius = CortexConfig.RECON_RADIUS.get();
        // Without a player inside RECON_RADIUS, recon fails and is not charged.
        Player target = CortexUtils.nearestPlayer(level, proto.position(), radius);
        if (target == null) return false;

        // The Proto itself also targets the player before the rest of the hive is told.
        proto.setTarget(target);
        // Share the target with the hive.
        int informed = HiveAwareness.share(level, target, false);
        int x = target.getBlockX(), y = target.getBlockY(), z = target.getBlockZ();
        // Only the targeted player receives their own coordinates.
        target.sendSystemMessage(Component.translatable("sporesuite.msg.recon", x, y, z));
        // The network broadcast reports how many hive members HiveAwareness.share informed.
        CortexUtils.broadcast(level, target.blockPosition(),
                Component.translatable("sporesuite.msg.recon_network", informed, CortexConfig.AWARENESS_RADIUS.get()));
        level.playSound(null, target.blockPosition(), Ssounds.SIGNAL.value(), SoundSource.HOSTILE, 1.4f, 1.0f);
        return true;
    }

    // ------------------------------------------------------------------------
    // TELEPORT
    // ------------------------------------------------------------------------

    private static boolean teleport(ServerLevel level, Proto proto, CortexData data) {
        int radius = CortexConfig.TELEPORT_RADIUS.get();
        // An existing, still-valid target is kept, else fall back to the nearest player.
        Entity target = proto.getTarget();
        // A kept target must be alive, in this level and within the radius. A radius of 0 or less
        // turns off the distance check. With radius 32, the squared distance is compared against
        // 1024, and the double cast keeps radius * radius from overflowing int.
        boolean valid = target != null && target.isAlive() && target.level() == level
                && (radius <= 0 || target.distanceToSqr(proto) <= (double) radius * radius);
        if (!valid) target = CortexUtils.nearestPlayer(level, proto.position(), radius);
        if (target == null) return false;

        BlockPos origin = proto.blockPosition();
        // The spot is searched around the Proto with a range argument of 7, so the target is
        // pulled to the Proto. If no spot is found, teleport fails and nothing is charged.
        BlockPos spot = CortexUtils.findSafeSpot(level, origin, 7, level.getRandom());
        if (spot == null) return false;

        CortexUtils.teleport(target, level, spot, level.getRandom());
        // Only a ServerPlayer gets the after-effects: 160 ticks (8 s) of Nausea and 200 ticks (10
        // s) of Uneasy. A mob target is just moved.
        if (target instanceof ServerPlayer player) {
            // Short disorientation for a teleported player.
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 160, 0, false, true));
            player.addEffect(new MobEffectInstance(Seffects.UNEASY, 200, 0, false, true));
        }
        level.playSound(null, spot, Ssounds.SIGNAL.value(), SoundSource.HOSTILE, 1.5f, 0.7f);
        // Thirty soul particles are centred on the block's middle, one block up, so they rise
        // around the arrival point.
        level.sendParticles(ParticleTypes.SCULK_SOUL, spot.getX() + 0.5, spot.getY() + 1.0, spot.getZ() + 0.5,
                30, 0.4, 0.6, 0.4, 0.02);
        CortexUtils.broadcast(level, spot, Component.translatable("sporesuite.msg.teleport", target.getName()));
        return true;
    }

    // ------------------------------------------------------------------------
    // HORDE
    // ------------------------------------------------------------------------

    private static boolean horde(ServerLevel level, Proto proto, CortexData data) {
        int radius = CortexConfig.HORDE_RADIUS.get();
        Player target = CortexUtils.nearestPlayer(level, proto.position(), radius);
        if (target == null) return false;

        RandomSource rand = level.getRandom();
        // HORDE_SIZE counts spawn attempts. Each attempt can be skipped by a null type, a missing
        // spot or a failed create, so fewer mobs may appear.
        int size = CortexConfig.HORDE_SIZE.get();
        int spawned = 0;
        for (int i = 0; i < size; i++) {
            // Each attempt draws an independent random entry from HiveTypes.HORDE, so types may
            // repeat.
            EntityType<?> et = HiveTypes.HORDE.get(rand.nextInt(HiveTypes.HORDE.size())).get();
            if (et == null) continue;

            // Every mob searches its own spot within range 10 of the target, which scatters the
            // horde around the player rather than stacking it.
            BlockPos spot = CortexUtils.findSafeSpot(level, target.blockPosition(), 10, rand);
            if (spot == null) continue;

            var entity = et.create(level);
            if (entity == null) continue;
            // The mob is centred on the block with a random yaw and zero pitch.
            entity.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, rand.nextFloat() * 360.0f, 0.0f);
            if (entity instanceof Mob mob) {
                // finalizeSpawn runs before addFreshEntity, so the mob is set up as an EVENT spawn
                // for the local difficulty before it enters the world. It is then aimed at the
                // target.
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spot),
                        MobSpawnType.EVENT, null);
                mob.setTarget(target);
            }
            level.addFreshEntity(entity);
            spawned++;
        }
        // Only a completely empty horde counts as failure; a partial horde is still charged the
        // full cost.
        if (spawned == 0) return false;

        // Alert the rest of the hive to the target as well.
        HiveAwareness.share(level, target, false);
        level.playSound(null, target.blockPosition(), Ssounds.CALAMITY_INCOMING.value(), SoundSource.HOSTILE, 1.2f, 1.0f);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.horde", target.getName()));
        return true;
    }

    // ------------------------------------------------------------------------
    // MADNESS
    // ------------------------------------------------------------------------

    private static boolean madness(ServerLevel level, Proto proto, CortexData data) {
        // Seconds convert to ticks at 20 per second, so 15 seconds becomes 300 ticks.
        int duration = CortexConfig.MADNESS_SECONDS.get() * 20;
        // Madness reaches twice the shared ability radius, so a radius of 16 covers 32 blocks.
        double radius = CortexConfig.ABILITY_RADIUS.get() * 2.0;
        BlockPos center = anchorPos(level, proto, radius);

        boolean any = false;
        for (Player player : level.players()) {
            // Distance is measured from the centre of the anchor block, in squared form. A player
            // exactly at the radius is still affected.
            if (player.position().distanceToSqr(center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5)
                    > radius * radius) continue;
            player.addEffect(new MobEffectInstance(Seffects.MADNESS, duration, 0, false, true));
            any = true;
        }
        // Failure, and so no charge, only when no player in this level was in range.
        if (!any) return false;
        level.playSound(null, center, Ssounds.MADNESS.value(), SoundSource.HOSTILE, 1.5f, 1.0f);
        CortexUtils.broadcast(level, center, Component.translatable("sporesuite.msg.madness"));
        return true;
    }

    // ------------------------------------------------------------------------
    // REINFORCE
    // ------------------------------------------------------------------------

    private static boolean reinforce(ServerLevel level, Proto proto, CortexData data) {
        int radius = CortexConfig.ABILITY_RADIUS.get();
        // The always-true filter makes every nearby infected eligible, whatever its species.
        CortexUtils.Anchor anchor = CortexUtils.anchorFor(level, proto, radius, m -> true);
        if (anchor.mobs().isEmpty()) return false;

        int duration = CortexConfig.REINFORCE_SECONDS.get() * 20;
        for (Infected mob : anchor.mobs()) {
            // Each mob heals by half its maximum health, so a mob with 40 max health regains 20.
            mob.heal(mob.getMaxHealth() * 0.5f);
            // Amplifier 1 is Regeneration II. Strength, Speed and Resistance are level I, all last
            // the same duration, and their particles are hidden.
            mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, duration, 1, false, false));
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, duration, 0, false, false));
            mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, 0, false, false));
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration, 0, false, false));
        }
        level.playSound(null, anchor.pos(), Ssounds.REBIRTH.value(), SoundSource.HOSTILE, 1.4f, 1.0f);
        CortexUtils.broadcast(level, anchor.pos(), Component.translatable("sporesuite.msg.reinforce"));
        return true;
    }

    // ------------------------------------------------------------------------
    // EVOLVE
    // ------------------------------------------------------------------------

    private static boolean evolve(ServerLevel level, Proto proto, CortexData data) {
        int radius = CortexConfig.ABILITY_RADIUS.get();
        CortexUtils.Anchor anchor = CortexUtils.anchorFor(level, proto, radius, m -> true);
        if (anchor.mobs().isEmpty()) return false;

        int gift = CortexConfig.EVOLVE_POINTS_GIFT.get();
        for (Infected mob : anchor.mobs()) {
            // Every mob in the anchor gains the same EVOLVE_POINTS_GIFT and one extra kill; the
            // message reports how many mobs were affected.
            mob.setEvoPoints(mob.getEvoPoints() + gift);
            mob.setKills(mob.getKills() + 1);
        }
        level.playSound(null, anchor.pos(), Ssounds.HYPER_EVOLVE.value(), SoundSource.HOSTILE, 1.4f, 1.0f);
        CortexUtils.broadcast(level, anchor.pos(),
                Component.translatable("sporesuite.msg.evolve", anchor.mobs().size()));
        return true;
    }

    // ------------------------------------------------------------------------
    // NEXUS
    // ------------------------------------------------------------------------

    private static boolean nexus(ServerLevel level, Proto proto, CortexData data) {
        int radius = CortexConfig.NEXUS_RADIUS.get();
        // NexusBuilder.build reports how many blocks it placed around the Proto. Zero or fewer
        // means failure.
        int placed = NexusBuilder.build(level, proto.blockPosition(), radius);
        if (placed <= 0) return false;

        level.playSound(null, proto.blockPosition(), Ssounds.SPORE_BURST.value(), SoundSource.HOSTILE, 1.8f, 0.6f);
        // 120 crimson spores spread 6 blocks sideways and 4 vertically around a point 2 blocks
        // above the Proto.
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, proto.getX(), proto.getY() + 2.0, proto.getZ(),
                120, 6.0, 4.0, 6.0, 0.05);
        CortexUtils.broadcast(level, proto.blockPosition(), Component.translatable("sporesuite.msg.nexus"));
        return true;
    }

    // ------------------------------------------------------------------------
    // BIOMASS_SURGE
    // ------------------------------------------------------------------------

    private static boolean biomassSurge(ServerLevel level, Proto proto, CortexData data) {
        int amount = CortexConfig.BIOMASS_PER_PURCHASE.get();
        // Biomass goes straight to the Proto with no precondition, so this ability always succeeds
        // and is always charged.
        proto.addBiomass(amount);
        level.playSound(null, proto.blockPosition(), Ssounds.PUFF.value(), SoundSource.HOSTILE, 1.2f, 0.9f);
        CortexUtils.broadcast(level, proto.blockPosition(), Component.translatable("sporesuite.msg.biomass", amount));
        return true;
    }

    // ------------------------------------------------------------------------
    // GRIEF_SUBSCRIPTION
    // ------------------------------------------------------------------------

    private static boolean startSubscription(ServerLevel level, Proto proto, CortexData data) {
        // No check for a running subscription is made here; BrainAI.decide leaves
        // GRIEF_SUBSCRIPTION out while one is active.
        long now = level.getGameTime();
        int durationTicks = CortexConfig.GRIEF_DURATION_SECONDS.get() * 20;
        int upkeepTicks = CortexConfig.GRIEF_UPKEEP_INTERVAL_SECONDS.get() * 20;
        // Grief cooldowns are cleared before the new subscription is recorded, so it starts with
        // none left over.
        data.clearGriefCooldowns();
        // The subscription stores its start tick, its length and its upkeep interval, all in ticks
        // (seconds × 20).
        data.startSubscription(now, durationTicks, upkeepTicks);
        level.playSound(null, proto.blockPosition(), Ssounds.SIGNAL.value(), SoundSource.HOSTILE, 1.6f, 0.6f);
        CortexUtils.broadcast(level, proto.blockPosition(),
                Component.translatable("sporesuite.msg.subscription_started", CortexConfig.GRIEF_DURATION_SECONDS.get()));
        return true;
    }
}
