package com.selvino.event;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.selvino.brain.BrainAI;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexAttachments;
import com.selvino.core.CortexData;
import com.selvino.util.CortexUtils;
import com.selvino.util.ProtoTracker;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import ru.velrotor.sporesuite.Module;

/**
 * Event routing. Everything here is thin: it forwards to the real systems.
 *
 * <ul>
 *   <li>{@link EntityJoinLevelEvent} -> register every Proto in {@link ProtoTracker}.</li>
 *   <li>{@link EntityTickEvent.Post} -> drive each Proto's {@link BrainAI} on its own entity tick.</li>
 *   <li>{@link LivingDeathEvent} -> award points for qualifying kills.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "sporesuite")
public final class CortexEvents {

    private CortexEvents() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // This check comes first, so a disabled module stops tracking, brain ticks and rewards
        // alike.
        if (!Module.isEnabled(Module.CORTEX)) return;
        // Only server-side joins are tracked. Client-side copies of a Proto never enter
        // ProtoTracker.
        if (event.getLevel() instanceof ServerLevel && event.getEntity() instanceof Proto proto) {
            ProtoTracker.track(proto);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!Module.isEnabled(Module.CORTEX)) return;
        if (event.getEntity() instanceof Proto proto && proto.level() instanceof ServerLevel serverLevel) {
            // Runs after the Proto's own tick, once per server tick for each loaded Proto.
            BrainAI.tick(serverLevel, proto);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!Module.isEnabled(Module.CORTEX)) return;
        LivingEntity victim = event.getEntity();
        if (!(victim.level() instanceof ServerLevel serverLevel)) return;

        Entity killer = event.getSource().getEntity();
        // When the source names no owning entity, the direct entity is credited instead.
        if (killer == null) killer = event.getSource().getDirectEntity();
        // Self-inflicted or unattributed deaths earn nothing.
        if (killer == null || killer == victim) return;

        // Only spore mobs earn points — see CortexUtils.isSporeMob.
        if (!CortexUtils.isSporeMob(killer)) return;

        int points = rewardFor(victim);
        // A reward configured as 0 or less is ignored entirely.
        if (points <= 0) return;

        // The award goes to the Proto nearest to the victim within the reward radius.
        Proto proto = ProtoTracker.nearest(serverLevel, victim.position(),
                CortexConfig.REWARD_RADIUS.get());
        // When no Proto is within the reward radius, the kill is not credited to any Proto. A
        // radius of 0 or less reaches any Proto in this level.
        if (proto == null) return;

        CortexData data = proto.getData(CortexAttachments.CORTEX_DATA.get());
        data.addPoints(points);

        // Large credits are reported to the dead player.
        if (victim instanceof ServerPlayer deadPlayer && points >= 10
                && CortexConfig.TELL_PLAYERS_ON_REWARD.get()) {
            // Only a victim that is a player gets this message, and only for rewards of 10 or
            // more.
            deadPlayer.sendSystemMessage(Component.translatable("sporesuite.msg.player_kill_reward", points));
        }
    }

    /** How much a kill of this victim is worth. 0 means it is not a rewarded kill. */
    private static int rewardFor(LivingEntity victim) {
        // The checks run in order, so players and villagers always get their own rates, never the
        // "other" rate.
        if (victim instanceof Player) {
            return CortexConfig.POINTS_PER_PLAYER_KILL.get();
        }
        if (victim instanceof AbstractVillager) {
            return CortexConfig.POINTS_PER_VILLAGER_KILL.get();
        }
        if (CortexConfig.AWARD_FOR_OTHER_KILLS.get()) {
            return CortexConfig.POINTS_PER_OTHER_KILL.get();
        }
        return 0;
    }
}
