/*
 * Hooks the armory into the NeoForge event bus at startup, but only when the tacz mod is present.
 * Classes are resolved by name at call time, so no TaCZ type is touched on the early-return path.
 * The server director is attempted on every distribution and the held-gun renderer only on the
 * client. Each attempt is wrapped on its own, so a failing director still lets the renderer
 * register.
 */
package com.fentator;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Безопасная точка входа для модуля «Оружие».
 *
 * Классы, зависящие от TaCZ, подключаются через {@code Class.forName} и только
 * если TaCZ загружен, чтобы без TaCZ они не загружались вовсе.
 */
public final class GunsBootstrap {

    private GunsBootstrap() {
    }

    public static void register() {
        if (!ModList.get().isLoaded("tacz")) {
            FentaTor.LOGGER.info("[Spore Arms] TaCZ не найден — модуль «Оружие» неактивен, классы TaCZ не загружаются.");
            return;
        }
        try {
            Class<?> director = Class.forName("com.fentator.armory.ArmoryDirector");
            // Registering a Class object subscribes its static @SubscribeEvent methods to the bus.
            NeoForge.EVENT_BUS.register(director);
            FentaTor.LOGGER.info("[Spore Arms] Hivemind armory подключён (TaCZ найден).");
        } catch (Throwable error) {
            FentaTor.LOGGER.warn("[Spore Arms] Не удалось подключить серверную часть armory", error);
        }

        if (FMLEnvironment.dist == Dist.CLIENT) {
            try {
                Class<?> renderer = Class.forName("com.fentator.client.HeldGunRenderer");
                NeoForge.EVENT_BUS.register(renderer);
            } catch (Throwable error) {
                FentaTor.LOGGER.warn("[Spore Arms] Не удалось подключить рендер оружия в руках", error);
            }
        }
    }
}
