package com.fentator.commands;

import static com.fentator.config.FentaTorConfig.*;
import static com.tacz.guns.api.item.gun.FireMode.*;
import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.core.Sentities;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import host.Host;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.velrotor.sporesuite.SuiteConfig;

/** Job 25: /guns status typed at the console, with TaCZ and without it. */
class GunsCommandsTest {
    @TempDir Path dir;
    Host host;

    @AfterEach
    void halt() {
        if (host != null) host.stop();
        TimelessAPI.clearGuns();
        SuiteConfig.SPEC.values().values().forEach(ModConfigSpec.ConfigValue::reset);
    }

    @Test
    void job25_statusShowsStateTaczRadiusIntervalAndArmedCount() {
        host = Host.start("--world", dir.toString());
        ServerLevel level = host.server().overworld();
        TimelessAPI.registerGun(ResourceLocation.fromNamespaceAndPath("tacz", "ak"), new CommonGunIndex(new GunData(30, 600, AUTO)));
        GIVE_CHANCE.set(1.0);
        host.server().getPlayerList().placeNewPlayer(new ServerPlayer(level, "Steve"));
        for (var type : List.of(Sentities.PROTO, Sentities.INF_HUMAN, Sentities.KNIGHT)) level.addFreshEntity(type.get().create(level));
        host.tick(60);
        GIVE_RADIUS.set(40.5);
        List<String> out = host.command("guns status");
        assertEquals(List.of("Оружие: включён (конфиг)", "Привязка к TaCZ: есть",
                "Радиус раздачи: 40 блоков, интервал 60 тиков", "Вооружено заражённых: 2"), out);
        assertEquals(out, host.command("sporesuite guns status"));
        ENABLED.set(false);
        assertEquals("Оружие: выключен (конфиг)", host.command("guns status").get(0));
    }

    /** Runs the host in a class loader of its own, so what it loads can be seen. */
    @Test
    void job25_withoutTaczStatusSaysSo_andNoArmoryOrTaczClassIsLoaded() throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(Path.of(p).toUri().toURL());
        if (getClass().getClassLoader() instanceof URLClassLoader own) urls.addAll(List.of(own.getURLs()));
        try (Probe loader = new Probe(urls.toArray(URL[]::new))) {
            Class<?> hostClass = Class.forName("host.Host", true, loader);
            Object h = hostClass.getMethod("start", String[].class).invoke(null, (Object) new String[] {"--world", dir.toString(), "--no-tacz"});
            List<?> out;
            try {
                hostClass.getMethod("tick", int.class).invoke(h, 60);
                out = (List<?>) hostClass.getMethod("command", String.class).invoke(h, "guns status");
            } finally {
                hostClass.getMethod("stop").invoke(h);
            }
            assertEquals(List.of("Оружие: TaCZ не установлен — модуль неактивен", "Привязка к TaCZ: нет",
                    "Радиус раздачи: 32 блоков, интервал 60 тиков", "Вооружено заражённых: 0"), out);
            assertTrue(loader.loaded("com.fentator.GunsBootstrap") && loader.loaded("com.fentator.commands.GunsCommands"));
            for (String name : List.of("ArmoryDirector", "ArmedTroop", "AimUtil", "GunFactory", "MarkerService", "TroopRules"))
                assertFalse(loader.loaded("com.fentator.armory." + name), name);
            assertFalse(loader.loaded("com.tacz.guns.api.item.IGun") || loader.loaded("com.tacz.guns.api.TimelessAPI"));
        }
    }

    static final class Probe extends URLClassLoader {
        Probe(URL[] urls) { super(urls, ClassLoader.getPlatformClassLoader()); }
        boolean loaded(String name) { return findLoadedClass(name) != null; }
    }
}
