/*
 * Checks the shared config spec and the Module switches that read it. One test matches every
 * public ConfigValue field in the three config classes to its entry and section in
 * SuiteConfig.SPEC. Another works through the order of precedence among the master switch, a
 * module's own flag and a command override. A third checks how Module.byId parses names, and a
 * fourth checks that reloading rebuilds the star tier ladder. The reset after each test restores
 * all values, overrides and tiers, so tests do not leak state into one another.
 */
package ru.velrotor.sporesuite;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fentator.config.FentaTorConfig;
import com.selvino.config.CortexConfig;
import host.Host;
import net.neoforged.neoforge.common.ModConfigSpec;
import ru.velrotor.sporesuite.modules.StarCarrier;

/** Issue 3 / job 2: the one config file, its reload, and the module switches built on it. */
class ConfigTest {
    @TempDir Path dir;
    Host host;

    @AfterEach
    void reset() {
        // byIdTrimsAndIgnoresCaseOnly starts no host, so host can be null here.
        if (host != null) host.stop();
        SuiteConfig.SPEC.values().values().forEach(ModConfigSpec.ConfigValue::reset);
        for (Module m : Module.values()) Module.clearOverride(m);
        // The ladder is rebuilt by hand so that a changed ladder does not carry over into a later
        // test.
        StarCarrier.rebuildTiers(SuiteConfig.DEFAULT_TIER_LADDER);
    }

    @Test
    void specHasEverySectionAndEveryValueAnswersAfterLoading() throws Exception {
        host = Host.start("--world", dir.toString());
        Map<String, ModConfigSpec.ConfigValue<?>> spec = SuiteConfig.SPEC.values();
        // The key prefixes must equal this set exactly, so every section needs at least one key
        // and no other section may exist.
        assertEquals(Set.of("common", "base", "star", "scamper", "hive", "cortex", "guns"),
                spec.keySet().stream().map(k -> k.substring(0, k.indexOf('.'))).collect(Collectors.toSet()));
        Map<Class<?>, String> sections = Map.of(SuiteConfig.class, "(common|base|star|scamper|hive)\\..+",
                CortexConfig.class, "cortex\\..+", FentaTorConfig.class, "guns\\..+");
        for (Map.Entry<Class<?>, String> e : sections.entrySet()) {
            for (Field f : e.getKey().getFields()) {
                if (!ModConfigSpec.ConfigValue.class.isAssignableFrom(f.getType())) continue;
                String name = e.getKey().getSimpleName() + "." + f.getName();
                ModConfigSpec.ConfigValue<?> v = (ModConfigSpec.ConfigValue<?>) f.get(null);
                assertNotNull(v, name);
                // The field must hold the very instance registered under its path, not an equal
                // copy.
                assertSame(v, spec.get(v.getPath()), name + " is not in SPEC");
                assertTrue(v.getPath().matches(e.getValue()), name + " at " + v.getPath());
                assertNotNull(v.get(), name);
            }
        }
    }

    @Test
    void moduleStateFollowsMasterSwitchOwnFlagAndOverride() {
        host = Host.start("--world", dir.toString()); // TaCZ present
        for (Module m : Module.values()) {
            ModConfigSpec.BooleanValue flag = (ModConfigSpec.BooleanValue) SuiteConfig.SPEC.values().get(m.id() + ".enabled");
            flag.set(false);
            // Turning off one module's own flag disables that module alone. The flag is set back
            // to true at the end of each pass so the next module starts from all on.
            for (Module o : Module.values()) assertEquals(o != m, Module.isEnabled(o), m + ".enabled=false, " + o);
            Module.setOverride(m, true); // the command beats the file
            assertTrue(Module.isEnabled(m));
            assertEquals("команда", Module.source(m));
            Module.clearOverride(m);
            assertEquals("конфиг", Module.source(m));
            flag.set(true);
        }
        Module.setOverride(Module.STAR, false);
        assertFalse(Module.isEnabled(Module.STAR));
        Module.setOverride(Module.STAR, true);
        // STAR stays forced on, yet the master switch off disables it along with every other
        // module.
        SuiteConfig.ENABLED.set(false); // the master switch beats everything
        for (Module m : Module.values()) assertFalse(Module.isEnabled(m), m.id());
    }

    @Test
    void byIdTrimsAndIgnoresCaseOnly() {
        for (Module m : Module.values()) assertSame(m, Module.byId(" " + m.id().toUpperCase() + " "));
        // Unknown, empty, Cyrillic and prefix-only names all give null, like null itself.
        for (String bad : new String[] {null, "", "nosuch", "База", "bas"}) assertNull(Module.byId(bad), bad);
    }

    @Test
    void reloadingRebuildsTheStarLadder() {
        host = Host.start("--world", dir.toString());
        assertEquals(4, StarCarrier.maxTier());
        SuiteConfig.STAR_TIER_LADDER.set("spore:inf_human||spore:leaper");
        // The new ladder takes effect only on reload; with this string the max tier is 3.
        host.reloadConfigs();
        assertEquals(3, StarCarrier.maxTier());
        SuiteConfig.STAR_TIER_LADDER.set("");
        // An empty ladder string falls back to the default four tiers.
        host.reloadConfigs();
        assertEquals(4, StarCarrier.maxTier());
    }
}
