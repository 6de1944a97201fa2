/*
 * Marks tracked troops each combat tick that ArmoryDirector passes, acting only on ticks that fall
 * on this mob's staggered interval. Depending on MARKER_MODE, it applies a Glowing effect, sends
 * an icon particle to nearby players, or both. NONE and non-server levels do nothing.
 */
package com.fentator.armory;

import com.fentator.config.FentaTorConfig;
import com.fentator.registry.ModParticles;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * Помечает вооружённых бойцов свечением и/или иконкой над головой
 * в зависимости от настроенного режима.
 */
public final class MarkerService {

    /** Дальность, в пределах которой игроки получают иконку. */
    private static final double MARKER_VIEW_DISTANCE = 64.0;
    /**
     * Squared once so the per-player check needs no square root; 64 blocks gives 4096.
     */
    private static final double MARKER_VIEW_DISTANCE_SQR =
            MARKER_VIEW_DISTANCE * MARKER_VIEW_DISTANCE;

    private MarkerService() {
    }

    public static void apply(Mob mob, long tick) {
        FentaTorConfig.MarkerMode mode = FentaTorConfig.MARKER_MODE.get();
        if (mode == FentaTorConfig.MarkerMode.NONE) {
            return;
        }
        if (!(mob.level() instanceof ServerLevel level)) {
            return;
        }

        // Clamped to 1 so a zero or negative setting cannot break floorMod and marks every tick.
        int interval = Math.max(1, FentaTorConfig.MARKER_INTERVAL_TICKS.get());
        // Смещение на id моба разносит маркеры разных мобов по разным тактам.
        if (Math.floorMod(tick + mob.getId(), interval) != 0L) {
            return;
        }

        if (mode == FentaTorConfig.MarkerMode.GLOW
                || mode == FentaTorConfig.MarkerMode.ICON_AND_GLOW) {
            // The effect lasts three intervals so it outlives the gap between refreshes; the false
            // flags hide particles and the HUD icon.
            mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, interval * 3, 0,
                    false, false, false));
        }
        if (mode == FentaTorConfig.MarkerMode.ICON
                || mode == FentaTorConfig.MarkerMode.ICON_AND_GLOW) {
            spawnIcon(level, mob);
        }
    }

    /** Отправляет частицу-иконку над головой моба каждому игроку в пределах дальности. */
    private static void spawnIcon(ServerLevel level, Mob mob) {
        if (level.players().isEmpty()) {
            return;
        }
        AABB box = mob.getBoundingBox();
        double x = mob.getX();
        // The icon sits 0.55 blocks above the top of the hitbox, so it follows the mob's height.
        double y = box.maxY + 0.55;
        double z = mob.getZ();
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(mob) > MARKER_VIEW_DISTANCE_SQR) {
                continue;
            }
            // Sending per player limits delivery to those in range; the true flag is the
            // long-distance flag, and the count is one particle with no spread or speed.
            level.sendParticles(player,
                    ModParticles.ARMED_MARKER.get(),
                    true, x, y, z,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
