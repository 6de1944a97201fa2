// Stand-in for Minecraft's Mth, for running the mod without the game.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }
    public static float wrapDegrees(float d) { float w = d % 360.0F; if (w >= 180.0F) w -= 360.0F; if (w < -180.0F) w += 360.0F; return w; }
}
