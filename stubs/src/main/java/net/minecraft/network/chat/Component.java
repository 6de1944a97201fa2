// Stand-in for Minecraft's Component, for running the mod without the game.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

/** Chat text: literal or translatable content plus appended siblings. */
public interface Component extends Message {
    /** The text as a player would read it (translations from the en_us.json files on the classpath). */
    @Override
    String getString();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args.clone());
    }
}
