package ru.velrotor.sporesuite;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Модули мода и реестр их включения.
 *
 * Итоговое состояние модуля:  общий рубильник {@code common.enabled}
 * И (для оружия — наличие TaCZ)  и ( override по команде  ||  значение в конфиге ).
 */
public enum Module {

	/**
	 * The first value is the id that commands accept. byId matches it after trimming and
	 * lower-casing, so ids must stay lowercase and unique.
	 */
	BASE  ("base",    "База"),
	STAR  ("star",    "Звезда"),
	SCAMPER("scamper","Бегуны"),
	HIVE  ("hive",    "Разум"),
	CORTEX("cortex",  "Кора спор"),
	GUNS  ("guns",    "Оружие");

	private final String id;
	private final String displayName;

	Module(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String id() {
		return id;
	}

	public String displayName() {
		return displayName;
	}

	/** Загружен ли TaCZ — задаётся один раз при загрузке мода. */
	private static volatile boolean taczAvailable = false;

	/**
	 * Set once in the mod constructor, before any isEnabled(GUNS) call. It is volatile so other
	 * threads read the stored value.
	 */
	public static void setTaczAvailable(boolean available) {
		taczAvailable = available;
	}

	public static boolean isTaczAvailable() {
		return taczAvailable;
	}

	/** Override по команде; нет ключа — override не задан. */
	private static final Map<Module, Boolean> OVERRIDES = new EnumMap<>(Module.class);

	/** Итоговое состояние модуля. */
	public static boolean isEnabled(Module module) {
		// Order matters: the master switch beats everything, and missing TaCZ beats even a
		// forced-on override.
		if (!SuiteConfig.ENABLED.get()) return false;
		if (module == GUNS && !taczAvailable) return false;  // нет TaCZ → оружие никогда не активно
		Boolean override = OVERRIDES.get(module);
		if (override != null) return override;
		return configEnabled(module);
	}

	/** Постоянное значение из конфига (без override команды). */
	public static boolean configEnabled(Module module) {
		return SuiteConfig.moduleEnabled(module);
	}

	public static boolean isOverridden(Module module) {
		return OVERRIDES.containsKey(module);
	}

	/**
	 * Returns false both when the override is off and when no override is set.
	 */
	public static boolean isForcedOn(Module module) {
		return Boolean.TRUE.equals(OVERRIDES.get(module));
	}

	public static void setOverride(Module module, boolean value) {
		OVERRIDES.put(module, value);
	}

	public static void clearOverride(Module module) {
		OVERRIDES.remove(module);
	}

	/** Откуда взято итоговое состояние. */
	public static String source(Module module) {
		// Reports only where the module value comes from. The master switch or missing TaCZ can
		// still make the final state false.
		return isOverridden(module) ? "команда" : "конфиг";
	}

	/** Модуль по id (как пишется в командах) или null. */
	public static Module byId(String id) {
		if (id == null) return null;
		// Locale.ROOT keeps case folding the same on every system locale. For example, " GUNS "
		// resolves to GUNS.
		String normalized = id.trim().toLowerCase(Locale.ROOT);
		for (Module module : values()) {
			if (module.id.equals(normalized)) return module;
		}
		return null;
	}
}
