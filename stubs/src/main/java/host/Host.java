// Stand-in for the game's loader and dedicated server launcher: loads the mod and runs a server, for running the mod without the game.
package host;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads every @Mod on the class path as the loader would, then runs a server. Each start puts a fresh bus in
 * NeoForge.EVENT_BUS, so hosts started one after another in one JVM do not share listeners.
 * Usage: {@code java host.Host [--client] [--no-tacz] [--world <dir>]}, then type commands; {@code stop} ends.
 */
public final class Host {
    private static final List<String> FORCED = List.of("net.minecraft.core.registries.BuiltInRegistries",
            "net.neoforged.neoforge.registries.NeoForgeRegistries", "com.Harbinger.Spore.core.Sentities",
            "com.Harbinger.Spore.core.Sblocks", "com.Harbinger.Spore.core.Sitems", "com.Harbinger.Spore.core.Ssounds",
            "com.Harbinger.Spore.core.Seffects");
    private static final String TACZ_ITEMS = "com.tacz.guns.init.ModItems";

    private final IEventBus modBus = BusBuilder.builder().build();
    private final List<ModContainer> mods = new ArrayList<>();
    private MinecraftServer server;

    private Host() {
    }

    public static Host start(String... args) {
        List<String> list = Arrays.asList(args);
        int world = list.indexOf("--world");
        boolean client = list.contains("--client");
        boolean tacz = !list.contains("--no-tacz");
        Host host = new Host();
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        ClassLoader loader = Host.class.getClassLoader();
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : ClassScan.find(loader, "Lnet/neoforged/fml/common/Mod;", "Lnet/neoforged/fml/common/EventBusSubscriber;")) {
            Class<?> type = load(name, false, loader);
            if (type.isAnnotationPresent(Mod.class)) modClasses.add(type);
            if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(type);
        }
        Set<String> present = new HashSet<>(List.of("minecraft", "neoforge", "spore"));
        if (tacz) present.add("tacz");
        modClasses.forEach(type -> present.add(type.getAnnotation(Mod.class).value()));
        ModList.setLoadedMods(present);
        FORCED.forEach(name -> load(name, true, loader));
        if (tacz) load(TACZ_ITEMS, true, loader);
        for (Class<?> type : modClasses) host.construct(type);
        for (Class<?> type : subscribers) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            boolean ours = sub.modid().isEmpty() || host.mods.stream().anyMatch(m -> m.getModId().equals(sub.modid()));
            if (ours && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? host.modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        host.modBus.post(new RegisterEvent());
        for (ModContainer mod : host.mods) {
            for (ModConfig config : mod.getConfigs()) {
                // As if read from a fresh file: values set by an earlier host in this JVM go back to their defaults.
                if (config.getSpec() instanceof ModConfigSpec spec) spec.values().values().forEach(ModConfigSpec.ConfigValue::reset);
                host.modBus.post(new ModConfigEvent.Loading(config));
            }
        }
        if (client) host.modBus.post(new RegisterParticleProvidersEvent());
        host.server = new MinecraftServer(Path.of(world >= 0 ? list.get(world + 1) : "run/world").toAbsolutePath());
        host.server.start();
        return host;
    }

    private void construct(Class<?> type) {
        ModContainer container = new ModContainer(type.getAnnotation(Mod.class).value());
        mods.add(container);
        try {
            Constructor<?> ctor = type.getConstructor(IEventBus.class, ModContainer.class);
            ctor.newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + type.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    private static Class<?> load(String name, boolean initialize, ClassLoader loader) {
        try {
            return Class.forName(name, initialize, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Missing class " + name, e);
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public IEventBus modBus() {
        return modBus;
    }

    /** The loaded mods' containers (their registered configs). */
    public List<ModContainer> mods() {
        return mods;
    }

    public synchronized void tick(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /** Posts ModConfigEvent.Reloading for every registered config, as an edited config file would. */
    public synchronized void reloadConfigs() {
        for (ModContainer mod : mods) for (ModConfig config : mod.getConfigs()) modBus.post(new ModConfigEvent.Reloading(config));
    }

    /**
     * Runs a line as the console (permission 4; a leading '/' is optional) and returns the feedback lines. A
     * CommandSyntaxException (unknown word, missing or bad argument, or a command's own failure) is not thrown:
     * its message is the last line. Other exceptions propagate.
     */
    public synchronized List<String> command(String line) {
        CommandSourceStack source = server.createCommandSourceStack();
        List<String> out = new ArrayList<>();
        String error = null;
        try {
            server.getCommandDispatcher().execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            error = e.getMessage();
        }
        for (Component message : source.feedback) out.add(message.getString());
        if (error != null) out.add(error);
        return out;
    }

    public synchronized void stop() {
        server.stop();
    }

    /** Ticks at 20 per second on its own thread; each line of standard input is a console command. */
    public static void main(String[] args) throws IOException, InterruptedException {
        Host host = start(args);
        Thread ticker = new Thread(() -> {
            long next = System.nanoTime();
            while (host.server.isRunning()) {
                try {
                    host.tick(1);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "Server thread");
        ticker.start();
        System.out.println("Server started (" + FMLEnvironment.dist + ", TaCZ " + (ModList.get().isLoaded("tacz") ? "present" : "absent")
                + ", world " + host.server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT) + "). Type commands; 'stop' ends.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop") && !line.trim().equals("/stop")) {
            if (line.isBlank()) continue;
            try {
                host.command(line.trim()).forEach(System.out::println);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
                e.printStackTrace();
            }
        }
        host.stop();
        ticker.join();
        System.out.println("Server stopped.");
    }
}
