/*
 * Checks that a scamper which vanishes between scans is replaced by a successor, and that mound
 * spawns are cancelled below the surface or under a roof. setUp starts the host, runs the scamper
 * check every tick with no successor delay, turns the star module off and joins a player at the
 * origin so nearby chunks are loaded. The vanish helper gives each case the same order: spawn, one
 * scan that records the scamper, removal, then a second scan in which any successor appears.
 */
package ru.velrotor.sporesuite.modules;

import testutil.HostTestBase;
import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.core.Sentities;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SuiteConfig;

/** Jobs 8 and 9: the scamper cycle and surface-only mounds (ScamperModule). */
class ScamperModuleTest extends HostTestBase {

    @BeforeEach
    void setUp() {
        start();
        Module.setOverride(Module.STAR, false); // a star carrier would keep far chunks loaded
        set(SuiteConfig.SCAMPER_CHECK_INTERVAL_TICKS, 1);
        set(SuiteConfig.SCAMPER_MIN_SUCCESSOR_INTERVAL_TICKS, 0);
        join(overworld(), "Steve", 0, 64, 0); // chunks within 4 of (0, 0) are loaded
    }

    /**
     * Removed entities are skipped, so a scamper that was just discarded or killed is not counted.
     */
    private List<Infected> scampers() {
        List<Infected> out = new java.util.ArrayList<>();
        for (Entity e : overworld().getEntities().getAll())
            if (e.getType() == Sentities.SCAMPER.get() && !e.isRemoved()) out.add((Infected) e);
        return out;
    }

    /** A scamper seen by one scan, then gone (discarded, or killed), then one more scan; answers the scampers left. */
    private List<Infected> vanish(double x, double y, double z, boolean killed) {
        Infected s = spawn(Sentities.SCAMPER.get(), overworld(), x, y, z);
        // This tick comes before the removal so the scan records the scamper while it is still
        // present.
        host.tick(1);
        // 100 generic damage kills it, a death rather than a discard.
        if (killed) s.hurt(new DamageSource("generic"), 100); else s.discard();
        host.tick(1);
        return scampers();
    }

    @Test
    void vanishedScamperGetsAFullHealthPersistentSuccessorWithItsData() {
        Infected s = spawn(Sentities.SCAMPER.get(), overworld(), 40.5, 64, 40.5);
        s.setKills(7);
        s.setHealth(4);
        s.getPersistentData().putString("owner", "Steve");
        s.getPersistentData().putInt("waves", 3);
        host.tick(1);
        s.discard();
        overworld().setBlock(new BlockPos(40, 64, 40), Blocks.OAK_LOG.defaultBlockState(), 3); // its last spot is taken
        host.tick(1);
        List<Infected> left = scampers();
        assertEquals(1, left.size());
        Infected next = left.get(0);
        assertNotSame(s, next);
        // Kills and the persistent data tags carry over. Health is reset to the maximum instead of
        // the 4 set above, and the successor is marked persistent.
        assertEquals(7, next.getKills());
        assertEquals("Steve", next.getPersistentData().getString("owner"));
        assertEquals(3, next.getPersistentData().getInt("waves"));
        assertEquals(next.getMaxHealth(), next.getHealth());
        assertTrue(next.isPersistenceRequired());
        // The successor must be within 3 blocks horizontally and 2 vertically of (40, 64, 40), in
        // two air blocks above a solid one.
        BlockPos at = next.blockPosition();
        assertTrue(Math.abs(at.getX() - 40) <= 3 && Math.abs(at.getZ() - 40) <= 3 && Math.abs(at.getY() - 64) <= 2);
        assertTrue(overworld().getBlockState(at).isAir() && overworld().getBlockState(at.above()).isAir());
        assertFalse(overworld().getBlockState(at.below()).isAir());
    }

    @Test
    void noSuccessorWhenKilledUnloadedOrUnderground() {
        // None of these cases produce a successor, so the list stays empty from one case to the
        // next.
        assertTrue(vanish(8, 64, 8, true).isEmpty(), "killed");
        // (2000, 2000) is chunk (125, 125), far outside the loaded area around the player.
        assertTrue(vanish(2000, 64, 2000, false).isEmpty(), "chunk not loaded");
        assertTrue(vanish(24, 40, 24, false).isEmpty(), "below surface_min_y");
        // A stone block six blocks above the vanish point at (40, 64, 40) closes off the sky.
        overworld().setBlock(new BlockPos(40, 70, 40), Blocks.STONE.defaultBlockState(), 3);
        assertTrue(vanish(40, 64, 40, false).isEmpty(), "no open sky");
        set(SuiteConfig.SCAMPER_REQUIRE_SKY_LIGHT, false);
        // The same roofed spot now gives one successor.
        assertEquals(1, vanish(40, 64, 40, false).size(), "sky light not required");
    }

    @Test
    void noSuccessorNearGastgeberWithoutMoundOverTheCapOrTooSoon() {
        // A gastgeber two blocks from the vanish point blocks any successor.
        spawn(Sentities.GASTGEBER.get(), overworld(), 10, 64, 8);
        assertTrue(vanish(8, 64, 8, false).isEmpty(), "gastgeber near");
        set(SuiteConfig.SCAMPER_REQUIRE_NEARBY_MOUND, true);
        assertTrue(vanish(-40, 64, -40, false).isEmpty(), "no mound near");
        // A mound four blocks from the vanish point meets the nearby-mound rule; the successor
        // made there is kept as first.
        spawn(Sentities.MOUND.get(), overworld(), -36, 64, -40);
        Infected first = vanish(-40, 64, -40, false).get(0);
        set(SuiteConfig.SCAMPER_REQUIRE_NEARBY_MOUND, false);

        set(SuiteConfig.SCAMPER_MAX_SCAMPERS, 1); // the successor above is alive
        // The cap is 1 and first is alive, so vanishing at (40, 40) adds nothing and only first is
        // left.
        assertEquals(List.of(first), vanish(40, 64, 40, false), "cap reached");
        set(SuiteConfig.SCAMPER_MAX_SCAMPERS, 24);

        set(SuiteConfig.SCAMPER_MIN_SUCCESSOR_INTERVAL_TICKS, 200);
        // first's chunk has just produced a successor, so within 200 ticks its removal gives none.
        // The successor made next in chunk (2, 2) is blocked in the same way.
        first.discard();
        host.tick(1);
        Infected second = vanish(40, 64, 40, false).stream().filter(s -> s != first).findFirst().orElseThrow();
        second.discard();
        host.tick(1);
        assertTrue(scampers().isEmpty(), "a second successor in that chunk too soon");
    }

    @Test
    void moundsBelowTheSurfaceOrUnderARoofAreCancelled() {
        // addFreshEntity returns false when the spawn is cancelled: y 40 is below the surface,
        // while y 64 under open sky is accepted.
        assertFalse(overworld().addFreshEntity(at(Sentities.MOUND.get().create(overworld()), 8, 40, 8)));
        assertTrue(overworld().addFreshEntity(at(Sentities.MOUND.get().create(overworld()), 8, 64, 8)));
        // A stone roof at y 80 over (24, 24) cancels a mound beneath it.
        overworld().setBlock(new BlockPos(24, 80, 24), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(overworld().addFreshEntity(at(Sentities.MOUND.get().create(overworld()), 24, 64, 24)));
        assertTrue(overworld().addFreshEntity(at(Sentities.LEAPER.get().create(overworld()), 8, 40, 8)), "only mounds");
        set(SuiteConfig.SCAMPER_SURFACE_MIN_Y, 70);
        // Raising the minimum to 70 cancels even the open-sky spot at y 64.
        assertFalse(overworld().addFreshEntity(at(Sentities.MOUND.get().create(overworld()), 40, 64, 40)), "below surface_min_y");
        set(SuiteConfig.SCAMPER_SURFACE_MOUNDS_ONLY, false);
        // With surface-only mounds off, the same underground spot that was cancelled first is now
        // accepted.
        assertTrue(overworld().addFreshEntity(at(Sentities.MOUND.get().create(overworld()), 8, 40, 8)));
    }

    /**
     * Places an entity before it is added, so the spawn check sees the given coordinates.
     */
    private static <T extends Entity> T at(T e, double x, double y, double z) {
        e.moveTo(x, y, z);
        return e;
    }
}
