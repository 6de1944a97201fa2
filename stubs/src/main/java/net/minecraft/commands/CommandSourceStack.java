// Stand-in for Minecraft's CommandSourceStack, for running the mod without the game.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Who runs a command: server, level, position, entity (null for the console) and permission level. */
public class CommandSourceStack {
    /** Stand-in: every message this source got (successes and failures), in order; shared with its with* copies. */
    public final List<Component> feedback;
    /** Stand-in: the messages sent through sendFailure (also in feedback). */
    public final List<Component> failures;

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permission) {
        this(server, level, position, entity, permission, new ArrayList<>(), new ArrayList<>());
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permission,
                               List<Component> feedback, List<Component> failures) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permission = permission;
        this.feedback = feedback;
        this.failures = failures;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    /** Keeps the message; a player running the command also gets it in chat. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        feedback.add(text);
        if (entity instanceof Player player) player.sendSystemMessage(text);
    }

    public void sendFailure(Component message) {
        feedback.add(message);
        failures.add(message);
        if (entity instanceof Player player) player.sendSystemMessage(message);
    }
}
