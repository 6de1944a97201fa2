// Stand-in for Brigadier's ArgumentType, for running the mod without the game.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads this argument from the reader's cursor on; throws on a bad value. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
