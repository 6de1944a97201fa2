// Stand-in for Minecraft's EntityArgument, for running the mod without the game.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.UUID;

/** One entity, named by a UUID, a player's name or {@code @s}; parsed as that word, resolved when read. */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument entity() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) {
        // Any word is accepted here; the game parses a whole selector and rejects malformed ones
        // while parsing.
        return reader.readWord();
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        // Only @s is a selector here; @e, @p and the like are matched as player names.
        if (selector.equals("@s")) {
            if (source.getEntity() != null) return source.getEntity();
        } else {
            UUID uuid = parseUuid(selector);
            if (uuid != null) {
                for (ServerLevel level : source.getServer().getAllLevels()) {
                    for (Entity entity : level.getEntities().getAll()) {
                        if (entity.getUUID().equals(uuid) && !entity.isRemoved()) return entity;
                    }
                }
            } else {
                for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
                    if (player.getName().getString().equals(selector)) return player;
                }
            }
        }
        throw new CommandSyntaxException(Component.literal("No entity was found for '" + selector + "'"));
    }

    private static UUID parseUuid(String text) {
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
