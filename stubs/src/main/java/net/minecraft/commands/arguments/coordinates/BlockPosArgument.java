// Stand-in for Minecraft's BlockPosArgument, for running the mod without the game.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** A block position: three integers, each may instead be {@code ~} or {@code ~n} (relative to the source). */
public class BlockPosArgument implements ArgumentType<Coordinates> {
    private static final SimpleCommandExceptionType NOT_LOADED =
            new SimpleCommandExceptionType(Component.literal("That position is not loaded"));
    private static final SimpleCommandExceptionType OUT_OF_WORLD =
            new SimpleCommandExceptionType(Component.literal("That position is out of this world!"));

    private BlockPosArgument() {
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
    }

    /** The position, if its chunk is loaded in the source's level and it is inside the build height. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        BlockPos pos = getBlockPos(context, name);
        ServerLevel level = context.getSource().getLevel();
        if (!level.hasChunkAt(pos)) throw NOT_LOADED.create();
        // Only build height is checked here; the game's check also rejects positions past its
        // horizontal world limit.
        if (level.isOutsideBuildHeight(pos)) throw OUT_OF_WORLD.create();
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        // Only ~ and absolute numbers are read here; the game also accepts ^ local coordinates,
        // relative to the source's facing.
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // Any whitespace run separates coordinates here; the game requires exactly one
                // space.
                if (!reader.canRead() || !Character.isWhitespace(reader.peek())) {
                    throw new CommandSyntaxException(Component.literal("Incomplete (expected 3 coordinates)"),
                            reader.getString(), reader.getCursor());
                }
                reader.skipWhitespace();
            }
            int start = reader.getCursor();
            String word = reader.readWord();
            relative[i] = word.startsWith("~");
            String number = relative[i] ? word.substring(1) : word;
            try {
                values[i] = relative[i] ? (number.isEmpty() ? 0 : Double.parseDouble(number)) : Integer.parseInt(number);
            } catch (NumberFormatException e) {
                reader.setCursor(start);
                throw new CommandSyntaxException(Component.literal(word.isEmpty() ? "Incomplete (expected 3 coordinates)"
                        : "Invalid block coordinate '" + word + "'"), reader.getString(), start);
            }
        }
        return new Coordinates(values[0], relative[0], values[1], relative[1], values[2], relative[2]);
    }
}
