// Stand-in for Minecraft's Sensing, for running the mod without the game.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** What a mob can see: a line between the eyes with no block that has a collision shape on it. */
public class Sensing {
    private static final double STEP = 0.25;
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    public boolean hasLineOfSight(Entity other) {
        Level level = mob.level();
        if (other.level() != level) return false;
        Vec3 from = mob.getEyePosition(), to = other.getEyePosition();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = (int) Math.ceil(length / STEP);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            BlockPos pos = new BlockPos((int) Math.floor(from.x + dx * t), (int) Math.floor(from.y + dy * t), (int) Math.floor(from.z + dz * t));
            if (pos.equals(last)) continue;
            last = pos;
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) return false;
        }
        return true;
    }
}
