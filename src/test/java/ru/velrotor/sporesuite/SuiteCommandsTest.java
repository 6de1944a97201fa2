package ru.velrotor.sporesuite;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.selvino.brain.Ability;
import host.Host;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Issue 5 / job 3: /sporesuite status|on|off|reset and the grafted /cortex and /guns trees. */
class SuiteCommandsTest {
    @TempDir Path dir;
    Host host;
    boolean tacz;

    @BeforeEach
    void keep() {
        tacz = Module.isTaczAvailable();
    }

    @AfterEach
    void reset() {
        if (host != null) host.stop();
        for (Module m : Module.values()) Module.clearOverride(m);
        Module.setTaczAvailable(tacz);
    }

    @Test
    void statusOffReleasesResetRestoresUnknownFails() {
        host = Host.start("--world", dir.toString());
        List<String> status = host.command("sporesuite status");
        assertEquals(6, status.size(), status::toString);
        for (Module m : Module.values()) {
            assertTrue(status.get(m.ordinal()).startsWith(m.displayName() + " (" + m.id() + "): вкл [конфиг]"), status::toString);
        }
        assertTrue(status.get(5).endsWith(", TaCZ: есть"), status.get(5));

        MinecraftServer server = host.server();
        ServerLevel nether = server.getLevel(Level.NETHER);
        ServerPlayer steve = new ServerPlayer(server.overworld(), "Steve");
        steve.setRespawnPosition(Level.NETHER, new BlockPos(160, 64, 160), 0, true, false);
        server.getPlayerList().placeNewPlayer(steve); // the base keeps the respawn chunk's square
        assertEquals(25, nether.getForcedChunks().size());

        assertEquals(List.of("База: выкл [команда]"), host.command("sporesuite off base"));
        assertEquals(Set.of(), nether.getForcedChunks());
        assertEquals("База (base): выкл [команда]", host.command("sporesuite status").get(0));
        assertEquals(List.of("База: вкл [конфиг]"), host.command("/sporesuite reset base"));
        assertTrue(Module.isEnabled(Module.BASE) && !Module.isOverridden(Module.BASE));

        List<String> bad = host.command("sporesuite on nosuch");
        assertEquals(1, bad.size());
        assertTrue(bad.get(0).contains("nosuch") && bad.get(0).endsWith("base, star, scamper, hive, cortex, guns"), bad.get(0));
        for (Module m : Module.values()) assertFalse(Module.isOverridden(m));
    }

    @Test
    void cortexAndGunsAnswerAsRootsAndUnderSporesuite() {
        host = Host.start("--world", dir.toString());
        List<String> abilities = host.command("cortex abilities");
        assertEquals(1 + Ability.values().length, abilities.size(), abilities::toString);
        assertEquals("Abilities:", abilities.get(0));
        assertEquals(abilities, host.command("sporesuite cortex abilities"));
        List<String> guns = host.command("guns status");
        assertEquals(List.of("Оружие: включён (конфиг)", "Привязка к TaCZ: есть"), guns.subList(0, 2));
        assertEquals(4, guns.size());
        assertEquals(guns, host.command("sporesuite guns status"));
    }

    @Test
    void nonOperatorIsRefusedAndWithoutTaczGunsStayOff() throws Exception {
        host = Host.start("--world", dir.toString(), "--no-tacz");
        MinecraftServer server = host.server();
        CommandSourceStack user = new CommandSourceStack(server, server.overworld(), Vec3.ZERO, null, 0);
        assertThrows(CommandSyntaxException.class, () -> server.getCommandDispatcher().execute("sporesuite off base", user));
        assertFalse(Module.isOverridden(Module.BASE));
        server.getCommandDispatcher().execute("sporesuite status", user); // status is for everyone
        assertEquals(6, user.feedback.size());
        assertTrue(user.feedback.get(5).getString().endsWith("выкл [конфиг], TaCZ: нет"), user.feedback.get(5).getString());

        assertEquals(List.of("Оружие: выкл [команда]"), host.command("sporesuite on guns"));
        assertEquals("Оружие: TaCZ не установлен — модуль неактивен", host.command("guns status").get(0));
    }
}
