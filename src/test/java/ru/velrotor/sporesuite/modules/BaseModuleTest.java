/*
 * Drives the base chunk loader on a running host: a player's dwell time is sampled per chunk, and
 * while the player is in another dimension the overworld's forced chunks are checked against the
 * expected anchors. setUp starts the host and sets a one-tick sample interval, so each tick counts
 * as one second of dwell, with a five-second minimum and a one-chunk radius. Each test then
 * changes config through set and moves the player by moveTo, teleportTo, logout or a host restart.
 * Some tests stop and restart the host and read the JSON statistics file in the world folder.
 */
package ru.velrotor.sporesuite.modules;

import testutil.HostTestBase;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SporeSuite;
import ru.velrotor.sporesuite.SuiteConfig;

/** Job 4: the base chunk loader (BaseModule, DwellStore). */
class BaseModuleTest extends HostTestBase {
    /**
     * Resolved once per test after start, so teleports have a destination outside the overworld.
     */
    private ServerLevel nether;

    @BeforeEach
    void setUp() {
        start();
        nether = host.server().getLevel(Level.NETHER);
        set(SuiteConfig.BASE_SAMPLE_INTERVAL_TICKS, 1); // one second of dwell per tick
        set(SuiteConfig.BASE_MIN_DWELL_SECONDS, 5);
        set(SuiteConfig.BASE_RADIUS_CHUNKS, 1);
    }

    /**
     * Block (40, 40) is chunk (2, 2) because 40 / 16 = 2. With one second per tick, dwell(10)
     * gives 10 s there, above the 5 s minimum.
     */
    private ServerPlayer dwell(int ticks) {
        ServerPlayer p = join(overworld(), "Steve", 40, 64, 40); // chunk (2, 2)
        host.tick(ticks);
        return p;
    }

    @Test
    void dwellChunkIsAnchoredWhileAwayAndReleasedOnLogout() {
        ServerPlayer p = dwell(10);
        // While the player is still in the overworld no anchor is expected; anchors only appear
        // after the teleport below.
        assertTrue(overworld().getForcedChunks().isEmpty(), "no anchor in the player's own dimension");
        p.teleportTo(nether, 0, 64, 0, 0, 0);
        assertEquals(square(2, 2, 1), overworld().getForcedChunks());
        // Removing the player from the player list stands for logout, and the anchored chunks are
        // expected to be released by it.
        host.server().getPlayerList().remove(p);
        assertTrue(overworld().getForcedChunks().isEmpty());
    }

    @Test
    void newChunkGathersTimeWhenTwoHundredAreTracked() {
        // The player starts in chunk (0, 40); the loop walks along x at that z, two ticks per
        // chunk, so 200 distinct chunks each reach 2 s.
        ServerPlayer p = join(overworld(), "Steve", 8, 64, 40 * 16 + 8);
        for (int x = 0; x < 200; x++) { // 200 chunks of 2 s each fill the store
            p.moveTo(x * 16 + 8, 64, 40 * 16 + 8);
            host.tick(2);
        }
        // Chunk (2, 2) arrives while the store is full, yet it ends up as the anchor, so a new
        // chunk must be let in and gather time rather than be refused.
        p.moveTo(40, 64, 40); // chunk (2, 2) starts at 1 s, the weakest
        host.tick(10);
        p.teleportTo(nether, 0, 64, 0, 0, 0);
        assertEquals(square(2, 2, 1), overworld().getForcedChunks());
    }

    @Test
    void limitsRespawnChunkAndMinimumDwell() {
        ServerPlayer p = dwell(10);
        p.moveTo(20 * 16 + 8, 64, 20 * 16 + 8); // chunk (20, 20): 3 s, below the minimum
        host.tick(3);
        p.setRespawnPosition(Level.OVERWORLD, new BlockPos(168, 64, 168), 0, false, false); // chunk (10, 10)
        p.teleportTo(nether, 0, 64, 0, 0, 0);
        Set<Long> both = new java.util.HashSet<>(square(10, 10, 1));
        both.addAll(square(2, 2, 1));
        assertEquals(both, overworld().getForcedChunks(), "chunk (20, 20) is below the minimum dwell");
        set(SuiteConfig.BASE_MAX_LOADED_CHUNKS, 12);
        // Leaving and re-entering the nether recomputes the anchors under the cap of 12. The two
        // anchor squares together hold more than 12 chunks, and the checks below require the
        // respawn square to survive whole.
        p.teleportTo(overworld(), 40, 64, 40, 0, 0);
        p.teleportTo(nether, 0, 64, 0, 0, 0);
        Set<Long> forced = overworld().getForcedChunks();
        assertEquals(12, forced.size());
        assertTrue(forced.containsAll(square(10, 10, 1)), "the respawn anchor comes first");
        assertTrue(both.containsAll(forced));

        set(SuiteConfig.BASE_MAX_BASE_CHUNKS, 1); // only the strongest anchor: the respawn chunk
        p.teleportTo(overworld(), 40, 64, 40, 0, 0);
        p.teleportTo(nether, 0, 64, 0, 0, 0);
        assertEquals(square(10, 10, 1), overworld().getForcedChunks());

        set(SuiteConfig.BASE_INCLUDE_RESPAWN_CHUNK, false);
        set(SuiteConfig.BASE_OVERWORLD_ONLY, true);
        host.tick(30); // nether dwell; the anchors are recomputed every 30 samples
        // With the respawn chunk excluded and the player in the nether, only the dwell anchor at
        // chunk (2, 2) is left.
        assertEquals(square(2, 2, 1), overworld().getForcedChunks());
        // The nether dwell gathered above must not produce a nether anchor once overworld-only is
        // on and the player is back.
        p.teleportTo(overworld(), 40, 64, 40, 0, 0);
        assertTrue(nether.getForcedChunks().isEmpty(), "overworld only: no nether anchor");
    }

    @Test
    void releasedOnReturnWhenSetAndWhenTheModuleIsOff() {
        ServerPlayer p = dwell(10);
        p.teleportTo(nether, 0, 64, 0, 0, 0);
        p.teleportTo(overworld(), 40, 64, 40, 0, 0);
        assertTrue(overworld().getForcedChunks().isEmpty(), "released on return");

        set(SuiteConfig.BASE_RELEASE_ON_RETURN, false);
        p.teleportTo(nether, 0, 64, 0, 0, 0);
        p.teleportTo(overworld(), 40, 64, 40, 0, 0);
        assertEquals(square(2, 2, 1), overworld().getForcedChunks(), "kept on return");

        // Switching off takes two calls: the override stops new anchoring, and releaseModule drops
        // what is already forced. Both effects are asserted separately.
        Module.setOverride(Module.BASE, false);
        SporeSuite.releaseModule(Module.BASE);
        assertTrue(overworld().getForcedChunks().isEmpty(), "released when switched off");
        p.teleportTo(nether, 0, 64, 0, 0, 0);
        assertTrue(overworld().getForcedChunks().isEmpty(), "nothing new while off");
    }

    @Test
    void statisticsSavedOnStopAndReadBack() throws Exception {
        ServerPlayer p = dwell(10);
        UUID id = p.getUUID();
        p.teleportTo(nether, 0, 64, 0, 0, 0);
        // Stopping must both release the forced chunks and write the dwell statistics, keyed by
        // the player's UUID, into the world folder.
        host.stop();
        assertTrue(overworld().getForcedChunks().isEmpty(), "released on stop");
        Path file = world.resolve("sporebaseloader.json");
        assertTrue(Files.readString(file).contains(id.toString()));

        // host is cleared so start() builds a fresh host on the same world. The new host reads
        // config at its defaults, which is why the minimum dwell is set again and the radius is
        // back at 2.
        host = null;
        start();
        set(SuiteConfig.BASE_MIN_DWELL_SECONDS, 5);
        // The player is created directly in the nether with the old UUID, so any overworld anchor
        // can only come from the statistics read back from disk.
        ServerPlayer again = new ServerPlayer(host.server().getLevel(Level.NETHER), "Steve");
        again.setUUID(id);
        host.server().getPlayerList().placeNewPlayer(again);
        assertEquals(square(2, 2, 2), overworld().getForcedChunks(), "read back (radius back at its default)");
    }

    @Test
    void brokenStatisticsFileStartsEmpty() throws Exception {
        host.stop();
        Path file = world.resolve("sporebaseloader.json");
        Files.writeString(file, "{\"dwell\": [broken");
        host = null;
        start();
        set(SuiteConfig.BASE_SAMPLE_INTERVAL_TICKS, 1);
        // One tick of nether dwell gives the store an entry, so the rewritten file must name the
        // player and the nether and must no longer hold the broken text.
        ServerPlayer p = join(nether, "Steve", 0, 64, 0);
        host.tick(1);
        host.stop();
        String saved = Files.readString(file);
        assertTrue(saved.contains(p.getUUID().toString()) && saved.contains("the_nether") && !saved.contains("broken"));
    }
}
