/*
 * Drives each /cortex subcommand through host.command as console text, and through the command
 * dispatcher with a level-0 player source. Each test spawns a Proto and a player, then changes the
 * Proto's CortexData directly or by command and compares the replies line by line. Points are read
 * back from the same CortexData object, so command effects are checked on stored state as well as
 * on reply text.
 */
package com.selvino.command;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.selvino.CortexTestBase;
import com.selvino.core.CortexData;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import ru.velrotor.sporesuite.Module;

/** Job 20: every /cortex subcommand, typed at the console or by a player, and its failures. */
class CortexCommandsTest extends CortexTestBase {

    @Test
    void reportsListsAndOperatorChanges() {
        Proto p = proto(10, 64, 0);
        player("Steve", 0, 64, 0);
        CortexData d = data(p);
        // No ticks run in this test, so no starting points arrive; the Proto holds exactly 70
        // points, all of them earned.
        d.addPoints(70);
        // A purchase with cost 0 counts once under "horde" but leaves the points at 70, as the
        // report below shows.
        d.recordPurchase("horde", 0);
        List<String> report = List.of(p.getName().getString() + " (" + p.getUUID() + ") at 10 64 0",
                "Cortex Points: 70 (earned in total: 70)", "Grief subscription: inactive", "Purchases: horde x1");
        // The same four-line report comes back whether the Proto is found with no target, by UUID,
        // or near (12, 64, 3), which is about 3.6 blocks from it.
        assertEquals(report, host.command("cortex points"));
        assertEquals(report, host.command("cortex points " + p.getUUID()));
        assertEquals(report, host.command("cortex near 12 64 3"));
        // A leading slash in the command text is accepted.
        List<String> list = host.command("/cortex list");
        assertEquals("Known Proto Hiveminds:", list.get(0));
        assertTrue(list.contains(p.getName().getString() + " [minecraft:overworld] at 10 64 0: 70 points"), list.toString());
        // The events list is reached through the sporesuite root and is checked only by its line
        // count and one entry.
        List<String> abilities = host.command("cortex abilities"), events = host.command("sporesuite cortex events");
        assertTrue(abilities.size() == 12 && abilities.contains("Biomass Surge: 60 points"), abilities.toString());
        assertTrue(events.size() == 14 && events.contains("Calamity Call: 1200 points"), events.toString());

        assertEquals(List.of("Added 30 Cortex Points (now 100)."), host.command("cortex add 30"));
        // Taking 150 from 100 stops at 0 rather than going negative.
        assertEquals(List.of("Took 150 Cortex Points (now 0)."), host.command("cortex take 150 " + p.getUUID()));
        assertEquals(0, d.getPoints());
        host.command("cortex add 5 " + p.getUUID());
        assertEquals(5, d.getPoints());
        // Total earned is 70 + 30 + 5 = 105; taking points lowers only the current points, never
        // the total.
        assertEquals(105, d.getTotalEarned());
    }

    @Test
    void failuresNoProtoNearNotAProtoNonOperatorModuleOff() throws CommandSyntaxException {
        Proto p = proto(10, 64, 0);
        ServerPlayer steve = player("Steve", 0, 64, 0);
        CortexData d = data(p);
        // A player name resolves to an entity that is not a Proto, and the final reply line
        // reports that.
        assertEquals("The target is not a Proto Hivemind.", last(host.command("cortex points Steve")));
        assertEquals("The target is not a Proto Hivemind.", last(host.command("cortex add 5 Steve")));

        // A player source at permission level 0: add and take fail to parse for it, while points
        // runs and returns the four report lines as feedback with no failures.
        CommandSourceStack plain = new CommandSourceStack(host.server(), level, new Vec3(0, 64, 0), steve, 0);
        assertThrows(CommandSyntaxException.class, () -> host.server().getCommandDispatcher().execute("cortex add 10", plain));
        assertThrows(CommandSyntaxException.class, () -> host.server().getCommandDispatcher().execute("cortex take 1", plain));
        host.server().getCommandDispatcher().execute("cortex points", plain);
        assertEquals(4, plain.feedback.size());
        assertTrue(plain.failures.isEmpty());

        // With the module forced off, add replies only with the switched-off notice and changes no
        // points. The override is cleared so the following checks run with the module on.
        Module.setOverride(Module.CORTEX, false);
        assertEquals(List.of("[Кортекс] Модуль выключен: /sporesuite on cortex"), host.command("cortex add 10"));
        assertEquals(0, d.getPoints());
        Module.clearOverride(Module.CORTEX);

        // At x 500 the Proto is out of reach of both a bare command and a search near the origin.
        p.moveTo(500, 64, 0);
        assertEquals(List.of("No Proto Hivemind found nearby."), host.command("cortex points"));
        assertEquals(List.of("No Proto Hivemind found nearby."), host.command("cortex near 0 64 0"));
        assertEquals(List.of("No Proto Hivemind found nearby."), host.command("cortex add 10"));
        assertEquals(0, d.getPoints());
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }
}
