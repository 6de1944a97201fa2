/*
 * Makes a block that runs a repeating pulse cycle driven entirely by scheduled ticks: placing it
 * schedules the first tick, and each tick schedules the next. On a pulse tick it drains cortex
 * points from nearby Protos. If any points were taken, it switches to ACTIVE for one second and
 * then cools down. The ACTIVE flag in the block state is the only state the cycle keeps between
 * ticks.
 */
package com.selvino.block;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Ssounds;
import com.mojang.serialization.MapCodec;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexAttachments;
import com.selvino.core.CortexData;
import com.selvino.util.CortexUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import ru.velrotor.sporesuite.Module;

/**
 * Periodically drains cortex points from every Proto within its radius and
 * jams their cortex for a configurable time.
 */
public class CortexDampenerBlock extends Block {
    /**
     * Block-state flag marking the one-second window after a drain that took points; tick reads it
     * to decide whether this tick ends that window or starts a new drain.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final MapCodec<CortexDampenerBlock> CODEC = simpleCodec(CortexDampenerBlock::new);

    public CortexDampenerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks start inactive, which is the state onPlace requires before it schedules the
        // first pulse.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a block placed inactive starts the cycle, and only on the server side; the block's
        // own ACTIVE changes leave the running cycle's ticks alone.
        if (level instanceof ServerLevel serverLevel && !state.getValue(ACTIVE) && !oldState.is(this)) {
            serverLevel.scheduleTick(pos, this, pulseInterval());
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // While the module is switched off, the block only keeps its tick chain alive, so pulsing
        // resumes by itself once the module is enabled again.
        if (!Module.isEnabled(Module.CORTEX)) {
            level.scheduleTick(pos, this, pulseInterval());
            return;
        }
        if (state.getValue(ACTIVE)) {
            // Pulse window has closed; start the next cooldown.
            level.setBlock(pos, state.setValue(ACTIVE, false), Block.UPDATE_ALL);
            // The cooldown is the interval minus the 20-tick active window, so drains stay one
            // full interval apart: with a 100-tick interval the block is active for 20 ticks and
            // then waits 80, while a 20-tick interval still waits 20 because of the floor.
            level.scheduleTick(pos, this, Math.max(20, pulseInterval() - 20));
            return;
        }
        boolean drained = drain(level, pos);
        level.setBlock(pos, state.setValue(ACTIVE, drained), Block.UPDATE_ALL);
        // ACTIVE is set to whether points were taken; a drain that found no Protos, or only empty
        // ones, leaves the block inactive and waits a full interval.
        level.scheduleTick(pos, this, drained ? 20 : pulseInterval());
    }

    private static int pulseInterval() {
        // Converts the configured seconds to ticks at 20 per second and floors the result at one
        // second, so a setting of 0 still pulses every 20 ticks.
        return Math.max(20, CortexConfig.DAMPENER_INTERVAL_SECONDS.get() * 20);
    }

    private static boolean drain(ServerLevel level, BlockPos pos) {
        double radius = CortexConfig.DAMPENER_RADIUS.get();
        // The search area is the block's cube grown by radius on every side, a box rather than a
        // sphere, so its corners reach farther than radius.
        List<Proto> protos = level.getEntitiesOfClass(Proto.class, new AABB(pos).inflate(radius));
        if (protos.isEmpty()) {
            return false;
        }
        int perProto = CortexConfig.DAMPENER_DRAIN.get();
        // The 20L makes the product a long, so a large setting cannot overflow int.
        long jamTicks = CortexConfig.DAMPENER_JAM_SECONDS.get() * 20L;
        long now = level.getGameTime();
        int total = 0;
        for (Proto proto : protos) {
            CortexData data = proto.getData(CortexAttachments.CORTEX_DATA.get());
            // Takes at most perProto and never more than the Proto holds: with 3 points and a
            // drain of 5, only 3 are taken, and a non-positive result skips the subtraction.
            int taken = Math.min(data.getPoints(), perProto);
            if (taken > 0) {
                data.addPoints(-taken);
                total += taken;
            }
            // The jam is applied to each Proto in range even when nothing was taken from it, and
            // it replaces whatever jam tick the Proto already had.
            if (jamTicks > 0) {
                data.setJamUntilTick(now + jamTicks);
            }
        }
        // Sound and particles always play on a drain; chat messages only when announcing is enabled.
        boolean announce = CortexConfig.DAMPENER_ANNOUNCE.get();
        // Success is judged by points actually removed, not by Protos found, and this result
        // drives ACTIVE and the next delay in tick.
        if (total > 0) {
            level.playSound(null, pos, Ssounds.HEART_BEAT.value(), SoundSource.BLOCKS, 1.2F, 0.6F);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pos.getX() + 0.5, pos.getY() + 1.1,
                    pos.getZ() + 0.5, 25, 0.6, 0.6, 0.6, 0.02);
            if (announce) {
                CortexUtils.broadcast(level, pos, Component.translatable("sporesuite.msg.dampener_drain",
                        total));
            }
            return true;
        }
        if (announce) {
            CortexUtils.broadcast(level, pos, Component.translatable("sporesuite.msg.dampener_empty"));
        }
        return false;
    }
}
