// Stand-in for Minecraft's MinecraftServer, for running the mod without the game.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Three levels, a player list, a tick counter, a world folder and a command dispatcher; posts its lifecycle events on the game bus. */
public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;
    private boolean running;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        // The world save keeps its forced chunks: those saved by the last saveAll are forced again.
        try {
            if (Files.isRegularFile(forcedFile())) for (String line : Files.readAllLines(forcedFile())) {
                String[] p = line.trim().split(" ");
                for (ServerLevel level : levels.values())
                    if (p.length == 3 && level.dimension().location().toString().equals(p[0])) level.setChunkForced(Integer.parseInt(p[1]), Integer.parseInt(p[2]), true);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path forcedFile() {
        return worldDir.resolve("forced_chunks.txt");
    }

    /** Stand-in for the game's world save (autosave, and on stop): writes each level's forced chunks ("dimension x z" lines) into the world folder. */
    public void saveAll() {
        List<String> lines = new ArrayList<>();
        for (ServerLevel level : levels.values())
            for (long c : level.getForcedChunks()) lines.add(level.dimension().location() + " " + ChunkPos.getX(c) + " " + ChunkPos.getZ(c));
        try {
            Files.createDirectories(worldDir);
            Files.write(forcedFile(), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in: posts LevelEvent.Load per level, RegisterCommandsEvent, ServerStartingEvent, ServerStartedEvent. */
    public void start() {
        for (ServerLevel level : levels.values()) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        running = true;
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Stand-in: one tick — count +1, ServerTickEvent.Pre, each level's tick, ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tickLevel();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Stand-in: ServerStoppingEvent, every player logged out, the world saved, LevelEvent.Unload per level, ServerStoppedEvent. */
    public void stop() {
        if (!running) return;
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : playerList.getPlayers()) playerList.remove(player);
        saveAll();
        for (ServerLevel level : levels.values()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public boolean isRunning() {
        return running;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(new ArrayList<>(levels.values()));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** Stand-in: the dispatcher RegisterCommandsEvent hands out (the game's Commands.getDispatcher()). */
    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() {
        return dispatcher;
    }

    /** The console: the overworld at its origin on the surface, no entity, permission 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), new Vec3(0.5, 64, 0.5), null, 4);
    }
}
