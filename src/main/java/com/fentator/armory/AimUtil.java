package com.fentator.armory;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Возвращает углы в виде {@code [xRot(pitch), yRot(yaw)]} в градусах,
 * с необязательным гауссовым разбросом.
 */
public final class AimUtil {

    private AimUtil() {
    }

    public static float[] angles(Vec3 from, Vec3 to, double errorDegrees, RandomSource random) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        // Yaw = atan2(dz, dx) − 90°, so a target straight along +Z (dx 0, dz 1) gives 90 − 90 = 0.
        double horizontal = Math.sqrt(dx * dx + dz * dz);

        // Yaw в vanilla-соглашении (0 = +Z).
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;

        // В vanilla pitch отрицательный для взгляда вверх.
        float pitch = (float) -(Mth.atan2(dy, horizontal) * (180.0 / Math.PI));

        // The error is a Gaussian standard deviation in degrees; zero or negative means exact aim.
        if (errorDegrees > 0.0) {
            yaw += (float) (random.nextGaussian() * errorDegrees);
            pitch += (float) (random.nextGaussian() * errorDegrees);
        }

        // Clamped after noise so pitch never leaves [-90, 90].
        pitch = Mth.clamp(pitch, -90.0F, 90.0F);
        yaw = Mth.wrapDegrees(yaw);
        return new float[]{pitch, yaw};
    }
}
