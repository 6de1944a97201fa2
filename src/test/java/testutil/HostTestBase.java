package testutil;

import host.Host;
import java.nio.file.Path;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import ru.velrotor.sporesuite.Module;

/** Shared setup of the tests: the mod loaded by the host on a temp world; config values and overrides reset afterwards. */
public abstract class HostTestBase {
    @TempDir
    public Path world;
    public Host host;
    private String[] options = {};

    /** Starts the host on the temp world, with the host's options (e.g. "--no-tacz"). */
    public Host start(String... options) {
        this.options = options;
        String[] args = java.util.Arrays.copyOf(options, options.length + 2);
        args[options.length] = "--world";
        args[options.length + 1] = world.toString();
        host = Host.start(args);
        return host;
    }

    /** Stops the current host and starts a new one on the same world folder. */
    public Host restart() {
        host.stop();
        return start(options);
    }

    public <T> void set(ModConfigSpec.ConfigValue<T> value, T v) {
        value.set(v);
    }

    @AfterEach
    public void tearDown() {
        try {
            if (host != null) host.stop();
        } finally {
            if (host != null)
                for (ModContainer mod : host.mods())
                    for (ModConfig config : mod.getConfigs())
                        if (config.getSpec() instanceof ModConfigSpec spec) spec.values().values().forEach(ModConfigSpec.ConfigValue::reset);
            for (Module m : Module.values()) Module.clearOverride(m);
        }
    }

    public ServerLevel overworld() {
        return host.server().overworld();
    }

    public ServerPlayer join(ServerLevel level, String name, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(level, name);
        p.moveTo(x, y, z);
        host.server().getPlayerList().placeNewPlayer(p);
        return p;
    }

    public static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T e = type.create(level);
        e.moveTo(x, y, z);
        level.addFreshEntity(e);
        return e;
    }

    public static long chunk(int x, int z) {
        return ChunkPos.asLong(x, z);
    }

    /** Packed chunks of the square of the given radius around (cx, cz). */
    public static Set<Long> square(int cx, int cz, int r) {
        Set<Long> out = new java.util.HashSet<>();
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) out.add(chunk(cx + dx, cz + dz));
        return out;
    }
}
