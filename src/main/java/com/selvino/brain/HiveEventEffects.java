package com.selvino.brain;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Sblocks;
import com.Harbinger.Spore.core.Seffects;
import com.Harbinger.Spore.core.Ssounds;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexData;
import com.selvino.util.CortexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Each event handler returns false when its main effect could not take place, so fire reports -1
 * for that attempt.
 */
public final class HiveEventEffects {

    private HiveEventEffects() {}

    /** Pick a random affordable event and run it against the nearest player. Returns the point cost spent, or {@code -1} when nothing was fired. */
    public static int fire(ServerLevel level, Proto proto, CortexData data) {
        // This method only picks and runs an event; it never deducts points, so the caller must
        // subtract the returned cost.
        if (!CortexConfig.EVENTS_ENABLED.get()) return -1;
        Player target = CortexUtils.nearestPlayer(level, proto.position(), CortexConfig.EVENT_MAX_DISTANCE.get());
        if (target == null) return -1;

        // An event whose cost equals the current points still counts as affordable.
        List<HiveEvent> affordable = new ArrayList<>();
        for (HiveEvent event : HiveEvent.values()) {
            if (event.cost() <= data.getPoints()) affordable.add(event);
        }
        if (affordable.isEmpty()) return -1;

        HiveEvent chosen = pick(level.getRandom(), affordable);
        // A handler that returns false costs nothing, so fire reports -1 exactly as if nothing had
        // been affordable.
        if (!execute(chosen, level, proto, target)) return -1;
        return chosen.cost();
    }

    /**
     * Weighted draw: with weights 3 and 1 the total is 4 and roll is 0..3, so rolls 0-2 pick the
     * first event and 3 picks the second.
     */
    private static HiveEvent pick(RandomSource random, List<HiveEvent> affordable) {
        int total = 0;
        for (HiveEvent event : affordable) total += event.weight();
        // Math.max keeps the bound positive because nextInt needs a positive bound; an all-zero
        // weight total would otherwise fail.
        int roll = random.nextInt(Math.max(1, total));
        for (HiveEvent event : affordable) {
            roll -= event.weight();
            if (roll < 0) return event;
        }
        // Reached only when no weight took roll below zero, for example when all weights are zero;
        // the last affordable event is then used.
        return affordable.get(affordable.size() - 1);
    }

    private static boolean execute(HiveEvent event, ServerLevel level, Proto proto, Player target) {
        // The switch expression over the enum must be exhaustive, so a new HiveEvent constant will
        // not compile without a case here.
        return switch (event) {
            case WHISPERS -> whispers(level, target);
            case SCENT_CALL -> scentCall(level, target);
            case BIOMASS_TITHE -> biomassTithe(level, proto, target);
            case INFESTATION_BLOOM -> infestationBloom(level, target);
            case BLOOD_MOON -> bloodMoon(level, target);
            case SWARM_MIGRATION -> swarmMigration(level, target);
            case HUNT -> hunt(level, target);
            case AWAKENING -> awakening(level, target);
            case ORGANOID_DROP -> organoidDrop(level, target);
            case AMBUSH_DRAG -> ambushDrag(level, proto, target);
            case EARTHMAW -> earthmaw(level, target);
            case REINFORCEMENT_DROP -> reinforcementDrop(level, target);
            case CALAMITY_CALL -> calamityCall(level, target);
        };
    }

    private static boolean whispers(ServerLevel level, Player target) {
        // Durations are in ticks at 20 per second: 400 gives 20 s of Darkness and 600 gives 30 s
        // of Uneasy.
        target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 400, 0, false, true));
        target.addEffect(new MobEffectInstance(Seffects.UNEASY, 600, 0, false, true));
        level.playSound(null, target.blockPosition(), Ssounds.MADNESS.value(), SoundSource.HOSTILE, 1.2F, 0.6F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.whispers"));
        return true;
    }

    private static boolean scentCall(ServerLevel level, Player target) {
        // Awareness is shared only after at least one scent spawned; with none, the event fails
        // and costs nothing.
        int spawned = spawnNear(level, target, HiveTypes.SCENTS, 2, 10);
        if (spawned == 0) return false;
        HiveAwareness.share(level, target, false);
        level.playSound(null, target.blockPosition(), Ssounds.INF_GROWL.value(), SoundSource.HOSTILE, 1.4F, 1.0F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.scent_call", spawned));
        return true;
    }

    private static boolean biomassTithe(ServerLevel level, Proto proto, Player target) {
        List<Infected> mobs = CortexUtils.infectedAround(level, target.blockPosition(), CortexConfig.AWARENESS_RADIUS.get());
        if (mobs.isEmpty()) return false;
        for (Infected mob : mobs) {
            // Mobs are fully healed first, then get Regeneration II (amplifier 1) for 60 s;
            // biomass is added only when at least one mob was found.
            mob.heal(mob.getMaxHealth());
            mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20 * 60, 1, false, false));
        }
        proto.addBiomass(50);
        level.playSound(null, target.blockPosition(), Ssounds.REBIRTH.value(), SoundSource.HOSTILE, 1.6F, 1.0F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.biomass_tithe", mobs.size()));
        return true;
    }

    /**
     * Converts terrain around the target into infested variants and seeds
     * mycelium growth on solid ground nearby.
     */
    private static boolean infestationBloom(ServerLevel level, Player target) {
        RandomSource random = level.getRandom();
        BlockPos center = target.blockPosition();
        int radius = 14;
        int converted = 0;

        // Up to 400 random samples in a 29x9x29 box around the player (radius 14, y offset -4..4),
        // stopping early after 180 conversions.
        for (int i = 0; i < 400 && converted < 180; i++) {
            BlockPos pos = center.offset(
                    random.nextInt(radius * 2 + 1) - radius,
                    random.nextInt(9) - 4,
                    random.nextInt(radius * 2 + 1) - radius);
            if (level.isOutsideBuildHeight(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            float hardness = state.getDestroySpeed(level, pos);
            // Negative hardness means unbreakable; anything harder than 6 is also left as it is.
            if (hardness < 0.0F || hardness > 6.0F) continue;
            // Blocks that carry a block entity are never replaced.
            if (state.getBlock() instanceof EntityBlock) continue;
            BlockState replacement = infestedVariant(state);
            // Block.UPDATE_ALL updates neighbours and sends the change to clients; only a
            // setBlock that reports a change is counted.
            if (replacement != null && level.setBlock(pos, replacement, Block.UPDATE_ALL)) converted++;
        }

        // Seed veins/mycelium on air blocks resting on solid ground.
        for (int i = 0; i < 60; i++) {
            // 60 tries with a y offset of -1..1; this runs whether or not any terrain was
            // converted.
            BlockPos pos = center.offset(
                    random.nextInt(radius * 2 + 1) - radius,
                    random.nextInt(3) - 1,
                    random.nextInt(radius * 2 + 1) - radius);
            if (level.getBlockState(pos).isAir()) {
                BlockPos below = pos.below();
                // A non-empty collision shape below is what counts as solid ground here.
                if (!level.getBlockState(below).getCollisionShape(level, below).isEmpty()) {
                    level.setBlock(pos,
                            (random.nextBoolean() ? Sblocks.GROWTH_MYCELIUM : Sblocks.MYCELIUM_VEINS).get().defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }

        // Success depends only on terrain conversions, so mycelium seeded by the second loop alone
        // still yields false.
        if (converted == 0) return false;
        level.playSound(null, center, Ssounds.SPORE_BURST.value(), SoundSource.HOSTILE, 1.8F, 0.7F);
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, center.getX() + 0.5D, center.getY() + 2.0D, center.getZ() + 0.5D,
                150, 10.0D, 4.0D, 10.0D, 0.05D);
        CortexUtils.broadcast(level, center, Component.translatable("sporesuite.msg.infestation_bloom", converted));
        return true;
    }

    /** The invasive variant a terrain block converts into, or {@code null} when it should be left alone. */
    private static BlockState infestedVariant(BlockState state) {
        Block block = state.getBlock();
        if (block == Blocks.STONE) return Sblocks.INFESTED_STONE.get().defaultBlockState();
        if (block == Blocks.COBBLESTONE) return Sblocks.INFESTED_COBBLESTONE.get().defaultBlockState();
        if (block == Blocks.DEEPSLATE) return Sblocks.INFESTED_DEEPSLATE.get().defaultBlockState();
        if (block == Blocks.COBBLED_DEEPSLATE) return Sblocks.INFESTED_COBBLED_DEEPSLATE.get().defaultBlockState();
        if (block == Blocks.DIRT || block == Blocks.GRASS_BLOCK || block == Blocks.PODZOL) return Sblocks.INFESTED_DIRT.get().defaultBlockState();
        if (block == Blocks.SAND) return Sblocks.INFESTED_SAND.get().defaultBlockState();
        if (block == Blocks.RED_SAND) return Sblocks.INFESTED_RED_SAND.get().defaultBlockState();
        if (block == Blocks.GRAVEL) return Sblocks.INFESTED_GRAVEL.get().defaultBlockState();
        if (block == Blocks.CLAY) return Sblocks.INFESTED_CLAY.get().defaultBlockState();
        if (block == Blocks.NETHERRACK) return Sblocks.INFESTED_NETHERRACK.get().defaultBlockState();
        if (block == Blocks.SOUL_SAND) return Sblocks.INFESTED_SOUL_SAND.get().defaultBlockState();
        if (block == Blocks.END_STONE) return Sblocks.INFESTED_END_STONE.get().defaultBlockState();
        if (block == Blocks.STONE_BRICKS) return Sblocks.INFESTED_STONE_BRICKS.get().defaultBlockState();
        if (block == Blocks.BRICKS) return Sblocks.INFESTED_BRICKS.get().defaultBlockState();
        if (state.is(BlockTags.DIRT) || state.is(BlockTags.BASE_STONE_OVERWORLD)) return Sblocks.MYCELIUM_BLOCK.get().defaultBlockState();
        return null;
    }

    private static boolean bloodMoon(ServerLevel level, Player target) {
        level.setDayTime(level.getDayTime() / 24000L * 24000L + 18000L); // jump the day clock to this day's midnight
        // Every player in this level gets Uneasy for 90 s, but only the target gets Madness, for
        // 30 s.
        for (Player player : level.players()) {
            player.addEffect(new MobEffectInstance(Seffects.UNEASY, 20 * 90, 0, false, true));
        }
        target.addEffect(new MobEffectInstance(Seffects.MADNESS, 20 * 30, 0, false, true));
        level.playSound(null, target.blockPosition(), Ssounds.CALAMITY_INCOMING.value(), SoundSource.HOSTILE, 2.0F, 0.7F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.blood_moon"));
        return true;
    }

    private static boolean swarmMigration(ServerLevel level, Player target) {
        List<Infected> mobs = CortexUtils.infectedAround(level, target.blockPosition(), CortexConfig.AWARENESS_RADIUS.get());
        if (mobs.isEmpty()) return false;
        int duration = 20 * 90;
        // Each mob is pointed at the target's current position and given Speed III (amplifier 2)
        // for 90 s.
        for (Infected mob : mobs) {
            mob.setSearchPos(target.blockPosition());
            mob.setTarget(target);
            mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, 2, false, false));
        }
        level.playSound(null, target.blockPosition(), Ssounds.VANGUARD_CALL.value(), SoundSource.HOSTILE, 1.8F, 1.0F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.swarm_migration", mobs.size()));
        return true;
    }

    private static boolean hunt(ServerLevel level, Player target) {
        int spawned = spawnNear(level, target, HiveTypes.HORDE, CortexConfig.HORDE_SIZE.get(), 12);
        if (spawned == 0) return false;
        HiveAwareness.share(level, target, false);
        level.playSound(null, target.blockPosition(), Ssounds.CALAMITY_INCOMING.value(), SoundSource.HOSTILE, 1.6F, 1.1F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.hunt", spawned));
        return true;
    }

    private static boolean awakening(ServerLevel level, Player target) {
        List<Infected> mobs = CortexUtils.infectedAround(level, target.blockPosition(), 128.0D);
        if (mobs.isEmpty()) return false;
        int duration = 20 * 180;
        for (Infected mob : mobs) {
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, duration, 1, false, false));
            mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, 0, false, false));
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, duration, 1, false, false));
        }
        level.playSound(null, target.blockPosition(), Ssounds.SPORE_BURST.value(), SoundSource.HOSTILE, 2.0F, 0.8F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.awakening", mobs.size()));
        return true;
    }

    private static boolean organoidDrop(ServerLevel level, Player target) {
        int spawned = spawnNear(level, target, HiveTypes.ORGANOIDS, 4, 12);
        if (spawned == 0) return false;
        level.playSound(null, target.blockPosition(), Ssounds.WOMB_AMBIENT.value(), SoundSource.HOSTILE, 1.6F, 0.9F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.organoid_drop", spawned));
        return true;
    }

    private static boolean ambushDrag(ServerLevel level, Proto proto, Player target) {
        // The destination is within 7 blocks of the proto; the event fails only when no spot is
        // found.
        BlockPos spot = CortexUtils.findSafeSpot(level, proto.blockPosition(), 7, level.getRandom());
        if (spot == null) return false;
        // The teleport must come first, because spawnNear places the horde around the target's new
        // position, within 6 blocks.
        CortexUtils.teleport(target, level, spot, level.getRandom());
        target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 20 * 10, 0, false, true));
        int spawned = spawnNear(level, target, HiveTypes.HORDE, 3, 6);
        level.playSound(null, spot, Ssounds.SIGNAL.value(), SoundSource.HOSTILE, 1.6F, 0.6F);
        CortexUtils.broadcast(level, spot, Component.translatable("sporesuite.msg.ambush_drag", spawned));
        // This returns true even when no horde spawned; the message then reports 0.
        return true;
    }

    private static boolean earthmaw(ServerLevel level, Player target) {
        BlockPos origin = target.blockPosition();
        int dug = 0;
        // Digs a 3x3 shaft from the player's own level down to 18 below, 19 layers in all,
        // skipping air, block entities and unbreakable blocks; destroyBlock with false drops no
        // items.
        for (int dy = 0; dy <= 18; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos pos = origin.offset(dx, -dy, dz);
                    if (level.isOutsideBuildHeight(pos)) continue;
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.getBlock() instanceof EntityBlock) continue;
                    if (state.getDestroySpeed(level, pos) < 0.0F) continue;
                    if (level.destroyBlock(pos, false)) dug++;
                }
            }
        }
        if (dug == 0) return false;
        // Line the bottom of the shaft with biomass.
        BlockPos floor = origin.below(19);
        level.setBlock(floor, Sblocks.BIOMASS_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(floor.east(), Sblocks.BIOMASS_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(floor.west(), Sblocks.BIOMASS_BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        spawnNear(level, target, HiveTypes.HORDE, 2, 3);
        level.playSound(null, origin, Ssounds.WORM_DIGGING.value(), SoundSource.HOSTILE, 2.0F, 0.8F);
        CortexUtils.broadcast(level, origin, Component.translatable("sporesuite.msg.earthmaw"));
        return true;
    }

    private static boolean reinforcementDrop(ServerLevel level, Player target) {
        int spawned = spawnNear(level, target, HiveTypes.HYPER, 3, 14);
        if (spawned == 0) return false;
        level.playSound(null, target.blockPosition(), Ssounds.HYPER_EVOLVE.value(), SoundSource.HOSTILE, 2.0F, 0.8F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.reinforcement_drop", spawned));
        return true;
    }

    private static boolean calamityCall(ServerLevel level, Player target) {
        int spawned = spawnNear(level, target, HiveTypes.CALAMITIES, 1, 20);
        if (spawned == 0) return false;
        level.playSound(null, target.blockPosition(), Ssounds.CALAMITY_SPAWN.value(), SoundSource.HOSTILE, 2.5F, 0.8F);
        CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.calamity_call"));
        return true;
    }

    /** Spawn up to {@code count} randomly-drawn fresh entities near the player, targeting them. */
    private static int spawnNear(ServerLevel level, Player anchor,
                                 List<? extends Supplier<? extends EntityType<?>>> types, int count, int radius) {
        RandomSource random = level.getRandom();
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            EntityType<?> type = types.get(random.nextInt(types.size())).get();
            if (type == null) continue;
            BlockPos spot = CortexUtils.findSafeSpot(level, anchor.blockPosition(), radius, random);
            if (spot == null) continue;
            Entity entity = type.create(level);
            if (entity == null) continue;
            // Centred on the block in x and z, with a random yaw.
            entity.moveTo(spot.getX() + 0.5D, spot.getY(), spot.getZ() + 0.5D, random.nextFloat() * 360.0F, 0.0F);
            if (entity instanceof Mob mob) {
                // finalizeSpawn runs before the entity is added, with the EVENT spawn type; only
                // Mob instances get the anchor as their target.
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spot), MobSpawnType.EVENT, null);
                mob.setTarget(anchor);
            }
            level.addFreshEntity(entity);
            spawned++;
        }
        return spawned;
    }
}
