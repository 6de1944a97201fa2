/*
 * Tests the shared ledger of suite-forced chunks in sporesuite.json. setUp spawns a leaper so the
 * star holds 17 chunks around chunk (2, 0). The tests check writes every 600 ticks and on stop,
 * unforcing of listed chunks after an unclean shutdown, and that a chunk held by two modules stays
 * forced until both release it.
 */
package ru.velrotor.sporesuite.shared;

import testutil.HostTestBase;
import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.core.Sentities;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SporeSuite;
import ru.velrotor.sporesuite.SuiteConfig;

/** Job 5: the forced-chunk ledger (ChunkLoadManager, sporesuite.json). */
class ChunkLoadManagerTest extends HostTestBase {
    private Path ledger;

    @BeforeEach
    void setUp() {
        start();
        ledger = world.resolve("sporesuite.json");
        spawn(Sentities.LEAPER.get(), overworld(), 40, 64, 8); // the star holds 17 chunks around (2, 0)
    }

    @Test
    void ledgerWrittenEvery600TicksWhenDirtyAndOnStop() throws Exception {
        // The star has just changed the state, so the file only appears on the 600th tick.
        host.tick(599);
        assertFalse(Files.exists(ledger));
        host.tick(1);
        String listed = Files.readString(ledger);
        assertTrue(listed.contains("minecraft:overworld") && listed.contains("\"0,-2\"") && listed.contains("\"2,0\""));
        Files.delete(ledger);
        host.tick(600);
        assertFalse(Files.exists(ledger), "nothing changed: not written again");
        host.stop();
        assertFalse(Files.readString(ledger).contains("minecraft:overworld"), "on stop: everything released");
    }

    @Test
    void chunksTheLedgerListsAreUnforcedAtTheNextStart() {
        // Chunk (50, 50) is forced outside the suite and is not in the ledger, so it must survive
        // the next start.
        overworld().setChunkForced(50, 50, true); // forced by someone else
        host.tick(600);
        host.server().saveAll(); // the world is saved with its forced chunks, then the server dies without stopping
        // 18 = the star's 17 chunks plus chunk (50, 50).
        assertEquals(18, overworld().getForcedChunks().size());
        start();
        assertEquals(Set.of(chunk(50, 50)), overworld().getForcedChunks());
    }

    @Test
    void chunkHeldByTwoModulesStaysForcedUntilBothRelease() {
        Set<Long> star = new HashSet<>(overworld().getForcedChunks());
        set(SuiteConfig.BASE_SAMPLE_INTERVAL_TICKS, 1);
        set(SuiteConfig.BASE_MIN_DWELL_SECONDS, 1);
        set(SuiteConfig.BASE_RADIUS_CHUNKS, 0);
        // Block (40, 8) is chunk (2, 0), the star's centre, so after the teleport both modules
        // hold that chunk.
        ServerPlayer p = join(overworld(), "Steve", 40, 64, 8);
        host.tick(1);
        p.teleportTo(host.server().getLevel(Level.NETHER), 0, 64, 0, 0, 0); // base anchor: chunk (2, 0)
        Module.setOverride(Module.STAR, false);
        SporeSuite.releaseModule(Module.STAR);
        assertEquals(Set.of(chunk(2, 0)), overworld().getForcedChunks());
        host.server().getPlayerList().remove(p);
        assertTrue(overworld().getForcedChunks().isEmpty());
        assertTrue(star.contains(chunk(2, 0)));
    }
}
