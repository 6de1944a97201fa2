package com.selvino.brain;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.core.Seffects;
import com.selvino.config.CortexConfig;
import com.selvino.util.CortexUtils;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Points every spore mob near a player at that player: infected get the
 * player's position as their search position (and are optionally marked as
 * linked), other mobs target the player directly, and all of them get a
 * speed boost.
 */
public final class HiveAwareness {

    private HiveAwareness() {}

    /**
     * @param level    level to search
     * @param target   the marked player
     * @param announce whether to broadcast the awareness message
     * @return how many minions were alerted
     */
    public static int share(ServerLevel level, Player target, boolean announce) {
        double radius = CortexConfig.AWARENESS_RADIUS.get();
        // Seconds become ticks, e.g. 10 seconds is a 200-tick boost and marker.
        int duration = CortexConfig.AWARENESS_DURATION_SECONDS.get() * 20;
        int speed = CortexConfig.AWARENESS_SPEED_AMPLIFIER.get();
        boolean link = CortexConfig.AWARENESS_LINK.get();

        List<Entity> sporeMobs = level.getEntitiesOfClass(Entity.class, CortexUtils.box(target.blockPosition(), radius), CortexUtils::isSporeMob);
        int alerted = 0;
        for (Entity entity : sporeMobs) {
            // The player is skipped even though the search filters for spore mobs.
            if (entity == target) continue;
            // Infected is tested before Mob, so an Infected only gets a search position and is
            // never given the player as a direct target.
            if (entity instanceof Infected infected) {
                infected.setSearchPos(target.blockPosition());
                // The speed boost is not ambient and shows no particles.
                infected.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, speed, false, false));
                if (link) infected.setLinked(true);
                alerted++;
            } else if (entity instanceof Mob mob) {
                mob.setTarget(target);
                mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, speed, false, false));
                alerted++;
            }
        }

        // Mark the tracked player.
        if (alerted > 0 && CortexConfig.AWARENESS_MARKER.get())
            target.addEffect(new MobEffectInstance(Seffects.MARKER, duration, 0, false, false));

        if (alerted > 0 && announce)
            CortexUtils.broadcast(level, target.blockPosition(), Component.translatable("sporesuite.msg.awareness", alerted, (int) radius));
        return alerted;
    }
}
