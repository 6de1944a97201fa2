/*
 * Starts a server-only host, lets the supply cycle arm infected near a player, then types the guns
 * status command at the console. It checks the four status lines, the same output under the
 * sporesuite prefix, and the first line after disabling.
 */
package com.fentator.commands;

import static com.fentator.config.FentaTorConfig.*;
import static com.tacz.guns.api.item.gun.FireMode.*;
import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.core.Sentities;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import host.Host;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.velrotor.sporesuite.SuiteConfig;

/** Job 25: /guns status typed at the console. */
class GunsCommandsTest {
    @TempDir Path dir;
    Host host;

    @AfterEach
    void halt() {
        if (host != null) host.stop();
        TimelessAPI.clearGuns();
        // Every suite config value is reset, so values set here do not carry into other tests.
        SuiteConfig.SPEC.values().values().forEach(ModConfigSpec.ConfigValue::reset);
    }

    @Test
    void job25_statusShowsStateTaczRadiusIntervalAndArmedCount() {
        host = Host.start("--world", dir.toString());
        ServerLevel level = host.server().overworld();
        TimelessAPI.registerGun(ResourceLocation.fromNamespaceAndPath("tacz", "ak"), new CommonGunIndex(new GunData(30, 600, AUTO)));
        GIVE_CHANCE.set(1.0);
        host.server().getPlayerList().placeNewPlayer(new ServerPlayer(level, "Steve"));
        // A proto, an inf_human and a knight; after 60 ticks the status reports two armed.
        for (var type : List.of(Sentities.PROTO, Sentities.INF_HUMAN, Sentities.KNIGHT)) level.addFreshEntity(type.get().create(level));
        host.tick(60);
        // 40.5 is reported as 40 blocks, so the radius is shown as a whole number.
        GIVE_RADIUS.set(40.5);
        List<String> out = host.command("guns status");
        assertEquals(List.of("Оружие: включён (конфиг)", "Привязка к TaCZ: есть",
                "Радиус раздачи: 40 блоков, интервал 60 тиков", "Вооружено заражённых: 2"), out);
        assertEquals(out, host.command("sporesuite guns status"));
        ENABLED.set(false);
        assertEquals("Оружие: выключен (конфиг)", host.command("guns status").get(0));
    }
}
