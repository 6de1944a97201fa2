package com.selvino.brain;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Ssounds;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexData;
import com.selvino.util.CortexUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hunger subscription: while a subscription is active the infected masses
 * anchored around the Brain take bites out of ordinary blocks, and the hive
 * pays a DNA upkeep at a configured interval. Anything with a block entity,
 * fluids and unbreakable blocks are never touched, and each mass has its own
 * bite cooldown.
 */
public final class GriefSubscription {

    private GriefSubscription() {}

    /**
     * Runs every server tick with now in game ticks. A lapsed subscription is reported only while
     * its end tick is still positive.
     */
    public static void tick(ServerLevel level, Proto proto, CortexData data, long now) {
        if (!data.isSubscriptionActive(now)) {
            if (data.getSubscriptionEndTick() > 0) {
                // Just lapsed — stop the bites and say so.
                data.stopSubscription();
                data.clearGriefCooldowns();
                CortexUtils.broadcast(level, proto.blockPosition(), Component.translatable("sporesuite.msg.subscription_expired"));
            }
            return;
        }

        // Periodic upkeep; the subscription is cancelled when it can't be paid.
        int upkeep = CortexConfig.GRIEF_UPKEEP.get();
        // An upkeep of zero or less turns charging off. Otherwise it is charged once now reaches
        // the stored upkeep tick.
        if (upkeep > 0 && now >= data.getSubscriptionUpkeepTick()) {
            // The balance is checked before anything is deducted, so upkeep never takes the points
            // below zero.
            if (data.getPoints() < upkeep) {
                data.stopSubscription();
                data.clearGriefCooldowns();
                CortexUtils.broadcast(level, proto.blockPosition(), Component.translatable("sporesuite.msg.subscription_cancelled"));
                return;
            }
            data.addPoints(-upkeep);
            // Seconds become ticks at 20 per second, e.g. a 60-second interval sets the next
            // charge 1200 ticks ahead.
            data.setSubscriptionUpkeepTick(now + CortexConfig.GRIEF_UPKEEP_INTERVAL_SECONDS.get() * 20L);
            CortexUtils.broadcast(level, proto.blockPosition(), Component.translatable("sporesuite.msg.subscription_upkeep", upkeep));
        }

        // The hunger itself: a bite check every 5 ticks.
        if (now % 5L != 0L) return;
        bite(level, proto, data, now);
    }

    private static void bite(ServerLevel level, Proto proto, CortexData data, long now) {
        // Only allowed species anchored around the Brain take part.
        CortexUtils.Anchor anchor = CortexUtils.anchorFor(level, proto, CortexConfig.GRIEF_RADIUS.get(), m -> CortexUtils.speciesAllowed(m, CortexConfig.GRIEF_SPECIES.get()));
        // With no allowed mob anchored, nothing bites and no cooldown changes.
        if (anchor.mobs().isEmpty()) return;

        int maxBlocks = CortexConfig.GRIEF_MAX_BLOCKS_PER_PULSE.get();
        // Seconds become ticks, e.g. 3 seconds is 60 ticks.
        long mobCd = CortexConfig.GRIEF_PER_MOB_COOLDOWN_SECONDS.get() * 20L;
        RandomSource rng = level.getRandom();
        int bites = 0;
        for (Infected mob : anchor.mobs()) {
            // The cap counts only successful bites across all mobs, so mobs later in the list may
            // not get a turn this pulse.
            if (bites >= maxBlocks) break;
            // Cooldowns are keyed by the mob's UUID string.
            String key = mob.getUUID().toString();
            if (!data.isGriefReady(key, now)) continue;
            if (takeOneBlock(level, mob, rng)) {
                bites++;
                data.setGriefCooldown(key, now + mobCd);
            } else {
                // Nothing edible near this one — short cooldown so it retries soon.
                data.setGriefCooldown(key, now + 40L);
            }
        }
        // The eaten tally is only touched when at least one block went.
        if (bites > 0) data.addGriefBlocksEaten(bites);
    }

    /** Tries up to 8 random spots near the mob and nibbles a single ordinary block. */
    private static boolean takeOneBlock(ServerLevel level, Infected mob, RandomSource rng) {
        BlockPos base = mob.blockPosition();
        for (int attempt = 0; attempt < 8; attempt++) {
            // Each axis is offset by -2 to 2, giving a 5x5x5 cube of 125 spots. Eight tries can
            // miss every edible spot.
            BlockPos pos = base.offset(rng.nextInt(5) - 2, rng.nextInt(5) - 2, rng.nextInt(5) - 2);
            if (!edible(level, pos)) continue;
            // Drop nothing: this is the hive *eating* the biomass, not farming it for loot.
            level.destroyBlock(pos, false);
            level.sendParticles(ParticleTypes.CRIMSON_SPORE, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 6, 0.25, 0.25, 0.25, 0.01);
            if (rng.nextFloat() < 0.4F) {
                // There is a 40% chance of sound, with pitch between 0.8 and 1.1.
                level.playSound(null, pos, Ssounds.INFECTED_GEAR_BREAK.value(), SoundSource.HOSTILE, 0.6F, 0.8F + rng.nextFloat() * 0.3F);
            }
            return true;
        }
        return false;
    }

    /** Only plain terrain-grade blocks: no block entities, fluids, or the unbreakable. */
    private static boolean edible(ServerLevel level, BlockPos pos) {
        // This is checked before the state is read, so positions above or below the world are
        // never touched.
        if (level.isOutsideBuildHeight(pos)) return false;
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (state.getBlock() instanceof EntityBlock) return false; // chests, furnaces, spawners, etc.
        if (!state.getFluidState().isEmpty()) return false;
        // Unbreakable blocks report a negative value, which the lower bound rejects. The
        // configured maximum itself is allowed.
        float hardness = state.getDestroySpeed(level, pos); // -1 for bedrock / barriers
        return hardness >= 0 && hardness <= CortexConfig.GRIEF_MAX_HARDNESS.get();
    }
}
