/*
 * Entry point of the mod. The constructor records whether TaCZ is loaded, attaches the deferred
 * registers and the common config to the mod bus, creates one instance of each of the four
 * gameplay modules and registers them, plus a server lifecycle handler, on the game bus. The
 * modules sit in static fields so other code reaches them through the accessors and releaseModule.
 * On server start the chunk-load manager starts and the Spore bridge binds. On stop the manager
 * saves and then stops, and while running it saves every 600 ticks if dirty. Config load and
 * reload both rerun applyConfig.
 */
package ru.velrotor.sporesuite;

import com.selvino.core.CortexAttachments;
import com.selvino.core.CortexBlocks;
import com.selvino.core.CortexItems;
import com.fentator.GunsBootstrap;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.velrotor.sporesuite.commands.SuiteCommands;
import ru.velrotor.sporesuite.modules.BaseModule;
import ru.velrotor.sporesuite.modules.HiveModule;
import ru.velrotor.sporesuite.modules.ScamperModule;
import ru.velrotor.sporesuite.modules.StarCarrier;
import ru.velrotor.sporesuite.modules.StarModule;
import ru.velrotor.sporesuite.shared.ChunkLoadManager;

@Mod(SporeSuite.MODID)
public final class SporeSuite {

	public static final String MODID = "sporesuite";
	public static final String VERSION = "2.0.0";
	public static final Logger LOGGER = LoggerFactory.getLogger("SporeSuite");

	private static BaseModule baseModule;
	private static StarModule starModule;
	private static ScamperModule scamperModule;
	private static HiveModule hiveModule;

	public static BaseModule baseModule() {
		return baseModule;
	}

	public static StarModule starModule() {
		return starModule;
	}

	public static ScamperModule scamperModule() {
		return scamperModule;
	}

	public static HiveModule hiveModule() {
		return hiveModule;
	}

	/** Возвращает всё, что модуль держал в мире. */
	public static void releaseModule(Module module) {
		// Only BASE and STAR hold world state here, and any other module is a no-op. The null
		// checks cover calls made before the constructor has run.
		if (module == Module.BASE && baseModule != null) {
			baseModule.releaseAll();
		} else if (module == Module.STAR && starModule != null) {
			starModule.releaseAllChunks();
		}
	}

	public SporeSuite(IEventBus modEventBus, ModContainer modContainer) {
		// Set first, so Module.isEnabled(GUNS) reports false from the start whenever "tacz" is not
		// loaded.
		Module.setTaczAvailable(ModList.get().isLoaded("tacz"));

		// Регистрация реестров на шине мода
		ModParticles.PARTICLES.register(modEventBus);
		CortexBlocks.BLOCKS.register(modEventBus);
		CortexItems.ITEMS.register(modEventBus);
		CortexAttachments.ATTACHMENTS.register(modEventBus);
		com.fentator.registry.ModParticles.PARTICLE_TYPES.register(modEventBus);

		modContainer.registerConfig(ModConfig.Type.COMMON, SuiteConfig.SPEC);
		modEventBus.addListener(this::onConfigLoading);
		modEventBus.addListener(this::onConfigReloading);

		// Modules are built and registered unconditionally, whatever the config or overrides say.
		baseModule = new BaseModule();
		starModule = new StarModule();
		scamperModule = new ScamperModule();
		hiveModule = new HiveModule();

		// Шина игры: обработчики всех модулей регистрируются всегда.
		var gameBus = NeoForge.EVENT_BUS;
		gameBus.register(baseModule);
		gameBus.register(starModule);
		gameBus.register(scamperModule);
		gameBus.register(hiveModule);
		gameBus.register(new ServerLifecycle());
		GunsBootstrap.register();

		LOGGER.info("Spore Suite {} (MC 1.21.1 / NeoForge) загружен. TaCZ: {}",
				VERSION, Module.isTaczAvailable() ? "есть" : "нет (модуль «Оружие» неактивен)");
	}

	// ───── Жизненный цикл сервера ─────

	public static final class ServerLifecycle {

		/**
		 * HIGHEST priority gets the chunk manager and the Spore bridge ready before
		 * normal-priority starting listeners run.
		 */
		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public void onServerStarting(ServerStartingEvent event) {
			ChunkLoadManager.start(event.getServer());
			SporeApi.init();
		}

		/**
		 * LOWEST priority saves only after every other stopping listener has had a chance to
		 * change chunk state.
		 */
		@SubscribeEvent(priority = EventPriority.LOWEST)
		public void onServerStopping(ServerStoppingEvent event) {
			// Сохранить и остановить менеджер загрузки чанков.
			ChunkLoadManager.save();
			// Saving must precede stop, since the manager is shut down afterwards.
			ChunkLoadManager.stop();
		}

		@SubscribeEvent
		public void onServerTick(ServerTickEvent.Post event) {
			// At 20 ticks per second, 600 ticks is 30 seconds, and saveIfDirty skips the write
			// when nothing has changed.
			if (event.getServer().getTickCount() % 600 == 0) { // раз в 30 с
				ChunkLoadManager.saveIfDirty();
			}
		}

		@SubscribeEvent
		public void onRegisterCommands(RegisterCommandsEvent event) {
			SuiteCommands.register(event.getDispatcher());
		}
	}

	// ───── Конфиг ─────

	private void onConfigLoading(ModConfigEvent.Loading event) {
		// The spec check keeps configs other than SuiteConfig.SPEC from triggering applyConfig.
		if (event.getConfig().getSpec() == SuiteConfig.SPEC) applyConfig();
	}

	private void onConfigReloading(ModConfigEvent.Reloading event) {
		if (event.getConfig().getSpec() == SuiteConfig.SPEC) applyConfig();
	}

	private void applyConfig() {
		// Config loading can happen before the server starts, so binding may occur here first.
		// Later calls return immediately once binding has succeeded.
		SporeApi.init();
		// The tier ladder is rebuilt from the current config value on every load and reload.
		StarCarrier.rebuildTiers(SuiteConfig.STAR_TIER_LADDER.get());
		HiveModule.refreshAll();
		LOGGER.info("Конфигурация Spore Suite применена");
	}
}
