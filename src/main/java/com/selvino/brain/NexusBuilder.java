package com.selvino.brain;

import com.Harbinger.Spore.core.Sblocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grows an organic hive-nexus structure: a ragged spherical shell of fleshy
 * blocks with a biomass floor and a brain column at the core.
 */
public final class NexusBuilder {

    private NexusBuilder() {}

    /** Builds (overwriting soft blocks only) around {@code center}. Returns blocks placed. */
    public static int build(ServerLevel level, BlockPos center, int radius) {
        RandomSource random = level.getRandom();
        BlockState rooted = Sblocks.ROOTED_BIOMASS.get().defaultBlockState();
        BlockState biomass = Sblocks.BIOMASS_BLOCK.get().defaultBlockState();
        BlockState brain = Sblocks.BRAIN_REMNANTS.get().defaultBlockState();
        BlockState membrane = Sblocks.MEMBRANE_BLOCK.get().defaultBlockState();
        BlockState mycelium = Sblocks.MYCELIUM_VEINS.get().defaultBlockState();

        int placed = 0;
        // Organic shell: a noisy sphere skin, hollow toward the centre.
        int r = Math.max(3, radius);
        int rSq = r * r;
        int innerSq = (r - 1) * (r - 1);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    int distSq = dx * dx + dy * dy + dz * dz;
                    if (distSq > rSq || distSq < innerSq) continue; // shell band only
                    // About 25% of shell cells are skipped; of those placed, about 15% are
                    // membrane and the rest rooted biomass.
                    if (random.nextFloat() < 0.25F) continue;     // ragged, grown look
                    BlockPos pos = center.offset(dx, dy, dz);
                    BlockState state = (random.nextFloat() < 0.15F) ? membrane : rooted;
                    if (tryPlace(level, pos, state)) placed++;
                }
            }
        }

        // A biomass floor with mycelium veins inside the shell.
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // The floor disk uses the inner radius and sits two below the centre, so it stays
                // inside the shell.
                if (dx * dx + dz * dz > innerSq) continue;
                BlockPos pos = center.offset(dx, -2, dz);
                if (tryPlace(level, pos, random.nextFloat() < 0.2F ? mycelium : biomass)) placed++;
            }
        }

        // Brain column at the core.
        for (int dy = 2; dy <= 5; dy++) {
            // Four brain blocks, from 2 to 5 above the centre.
            if (tryPlace(level, center.above(dy), brain)) placed++;
        }
        return placed;
    }

    /** Only replaces air or replaceable blocks. */
    private static boolean tryPlace(ServerLevel level, BlockPos pos, BlockState state) {
        if (level.isOutsideBuildHeight(pos)) return false;
        BlockState existing = level.getBlockState(pos);
        // Solid blocks are never overwritten; placed counts only the setBlock calls that report a
        // change.
        if (!existing.isAir() && !existing.canBeReplaced()) return false;
        return level.setBlock(pos, state, Block.UPDATE_ALL);
    }
}
