/*
 * Tests the star feature. Among Spore infected the star picks a carrier by tier, makes it glow,
 * forces a pattern of chunks around it and sends a star particle above it. setUp sets the update,
 * reselect and particle intervals to one tick, so each tick runs all three. The tests cover
 * pattern shapes and the cap, raising the tier after a carrier dies, the dimension blacklist and
 * module override, and the sporestar.json save that restores held chunks after a restart.
 */
package ru.velrotor.sporesuite.modules;

import testutil.HostTestBase;
import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.core.Sentities;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SuiteConfig;

/** Jobs 6 and 7: the star (StarModule, StarCarrier, StarData). */
class StarModuleTest extends HostTestBase {

    @BeforeEach
    void setUp() {
        start();
        fastTicks();
    }

    /**
     * Called again after a restart in the save test, so the new host also ticks fast.
     */
    private void fastTicks() {
        set(SuiteConfig.STAR_UPDATE_INTERVAL_TICKS, 1);
        set(SuiteConfig.STAR_RESELECT_INTERVAL_TICKS, 1);
        set(SuiteConfig.STAR_PARTICLE_INTERVAL_TICKS, 1);
    }

    private Infected mob(java.util.function.Supplier<net.minecraft.world.entity.EntityType<Infected>> type, double x, double z) {
        return spawn(type.get(), overworld(), x, 64, z);
    }

    /** The default pattern: "both", arm 2, centre on = 17 chunks. */
    private static Set<Long> star(int cx, int cz) {
        Set<Long> out = new java.util.HashSet<>(Set.of(chunk(cx, cz)));
        // Arm length 2 means distances 1 and 2 along each straight and diagonal direction.
        for (int d = 1; d <= 2; d++)
            for (int[] s : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}})
                out.add(chunk(cx + s[0] * d, cz + s[1] * d));
        return out;
    }

    private static void kill(Infected e) {
        e.hurt(new DamageSource("generic"), 1000);
    }

    @Test
    void highestTierBecomesGlowingCarrierWithChunksAndParticle() {
        Module.setOverride(Module.STAR, false); // mobs already in the world when the star starts looking
        Infected human = mob(Sentities.INF_HUMAN, 8, 8);
        // Block x 100 is chunk 6 because 100 / 16 = 6.25, so the expected star is centred on chunk
        // (6, 0).
        Infected ogre = mob(Sentities.OGRE, 100, 8);
        Infected leaper = mob(Sentities.LEAPER, 24, 8);
        Module.clearOverride(Module.STAR);
        host.tick(1);
        assertTrue(ogre.hasGlowingTag());
        assertFalse(human.hasGlowingTag() || leaper.hasGlowingTag());
        assertEquals(star(6, 0), overworld().getForcedChunks());
        host.tick(1);
        // Takes the newest particle the overworld sent. Its height must be one block above the top
        // of the ogre's bounding box.
        ServerLevel.SentParticle p = overworld().sentParticles.get(overworld().sentParticles.size() - 1);
        assertEquals("sporesuite:star", BuiltInRegistries.PARTICLE_TYPE.getKey((net.minecraft.core.particles.ParticleType<?>) p.type()).toString());
        assertEquals(100, p.x(), 1e-9);
        assertEquals(64 + ogre.getBbHeight() + 1.0, p.y(), 1e-6);
    }

    @Test
    void patternFollowsShapeCapAndCentre() {
        mob(Sentities.LEAPER, 8, 8);
        // No tick runs before this check, so the carrier and its chunks are already set when the
        // mob is added.
        assertEquals(star(0, 0), overworld().getForcedChunks());
        set(SuiteConfig.STAR_SHAPE, "plus");
        set(SuiteConfig.STAR_CROSS_ARM_CHUNKS, 1);
        host.tick(1);
        // plus with arm 1 gives the centre and its four straight neighbours.
        assertEquals(Set.of(chunk(0, 0), chunk(1, 0), chunk(-1, 0), chunk(0, 1), chunk(0, -1)), overworld().getForcedChunks());
        set(SuiteConfig.STAR_SHAPE, "x");
        set(SuiteConfig.STAR_LOAD_CENTER, false);
        host.tick(1);
        // x with the centre off leaves only the four diagonal neighbours.
        assertEquals(Set.of(chunk(1, 1), chunk(1, -1), chunk(-1, 1), chunk(-1, -1)), overworld().getForcedChunks());
        set(SuiteConfig.STAR_SHAPE, "both");
        set(SuiteConfig.STAR_LOAD_CENTER, true);
        set(SuiteConfig.STAR_CROSS_ARM_CHUNKS, 2);
        set(SuiteConfig.STAR_MAX_LOADED_CHUNKS, 6); // the farthest go first
        host.tick(1);
        // A cap of 6 on the 17-chunk star keeps the centre, its four straight neighbours and the
        // diagonal (1, 1). Every chunk at distance 2 is dropped.
        assertEquals(Set.of(chunk(0, 0), chunk(1, 0), chunk(-1, 0), chunk(0, 1), chunk(0, -1), chunk(1, 1)), overworld().getForcedChunks());
    }

    @Test
    void deathRaisesMinimumTierThenRelaxesToTheNearestOfTheTier() {
        Infected first = mob(Sentities.OGRE, 8, 8);
        Infected far = mob(Sentities.OGRE, 300, 8);
        Infected near = mob(Sentities.OGRE, 40, 8);
        mob(Sentities.LEAPER, 24, 8);
        assertTrue(first.hasGlowingTag() && !far.hasGlowingTag());
        kill(first);
        // After the death the minimum tier rises above the dead ogre's tier. The other ogres no
        // longer qualify and no chunks are held.
        assertFalse(first.hasGlowingTag());
        assertFalse(near.hasGlowingTag() || far.hasGlowingTag(), "only escalate: tier 3 is no longer enough");
        assertTrue(overworld().getForcedChunks().isEmpty());
        host.tick(2); // first reselect finds no tier 4 and relaxes, the second picks
        assertTrue(near.hasGlowingTag() && !far.hasGlowingTag(), "nearest to the last position on a tie");
        // near at block x 40 is chunk (2, 0), hence star(2, 0).
        assertEquals(star(2, 0), overworld().getForcedChunks());

        set(SuiteConfig.STAR_ONLY_ESCALATE, false);
        kill(near);
        assertTrue(far.hasGlowingTag(), "without escalation the next ogre takes over at once");
    }

    @Test
    void blacklistedDimensionAndSwitchedOffModuleHoldNothing() {
        ServerLevel nether = host.server().getLevel(Level.NETHER);
        Infected leaper = mob(Sentities.LEAPER, 8, 8);
        spawn(Sentities.LEAPER.get(), nether, 8, 64, 8);
        set(SuiteConfig.DIMENSION_BLACKLIST, List.of("minecraft:overworld"));
        // Blacklisting the overworld frees its chunks and glow, while the nether leaper keeps its
        // star around chunk (0, 0). A sieger spawned in the overworld meanwhile is not selected.
        host.tick(1);
        assertTrue(overworld().getForcedChunks().isEmpty());
        assertFalse(leaper.hasGlowingTag());
        Infected sieger = mob(Sentities.SIEGER, 8, 8);
        host.tick(1);
        assertFalse(sieger.hasGlowingTag());
        assertEquals(star(0, 0), nether.getForcedChunks(), "other dimensions keep their star");

        set(SuiteConfig.DIMENSION_BLACKLIST, List.of());
        // Clearing the blacklist lets the next tick select the sieger.
        host.tick(1);
        assertTrue(sieger.hasGlowingTag());
        Module.setOverride(Module.STAR, false);
        // The override releases the chunks in both dimensions and removes the glow.
        host.tick(1);
        assertTrue(overworld().getForcedChunks().isEmpty() && nether.getForcedChunks().isEmpty());
        assertFalse(sieger.hasGlowingTag());
        Module.clearOverride(Module.STAR);
        host.tick(1);
        assertTrue(sieger.hasGlowingTag(), "back on, the carrier is chosen again and glows");
    }

    @Test
    void savedPositionIsHeldAfterRestartUntilTheStarHasNoCarrier() throws Exception {
        mob(Sentities.OGRE, 100, -40); // chunk (6, -3)
        host.stop();
        assertTrue(overworld().getForcedChunks().isEmpty());
        // The save must record tier 3 for the ogre. Whitespace is stripped so the check does not
        // depend on formatting.
        assertTrue(Files.readString(world.resolve("sporestar.json")).replaceAll("\\s", "").contains("\"tier\":3"));
        start();
        // Right after start and before any tick, only the saved carrier's chunk is held, not the
        // full pattern.
        assertEquals(Set.of(chunk(6, -3)), overworld().getForcedChunks());
        fastTicks();
        host.tick(1); // no spore mob in the new world: no carrier
        assertTrue(overworld().getForcedChunks().isEmpty());
    }

    @Test
    void brokenSaveFileStartsEmpty() throws Exception {
        host.stop();
        Path file = world.resolve("sporestar.json");
        // Truncated JSON: at start no level may hold forced chunks, and the next stop rewrites the
        // file without the broken text.
        Files.writeString(file, "{\"levels\": {\"minecraft:overworld\": [[[");
        start();
        for (ServerLevel level : host.server().getAllLevels()) assertTrue(level.getForcedChunks().isEmpty());
        host.stop();
        assertFalse(Files.readString(file).contains("[[["));
    }
}
