// Stand-in for Minecraft's Player, for running the mod without the game.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A player: a name (its UUID derived from it, as offline servers do), the messages it was sent, a spectator flag. */
public abstract class Player extends LivingEntity {
    private final String name;
    private boolean spectator;
    /** Every message sent to this player (system and client/action-bar messages), oldest first. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }

    public void sendSystemMessage(Component message) { messages.add(message); }

    @Override public boolean isSpectator() { return spectator; }

    /** A dead player stays in the level until it respawns. */
    @Override protected void onDeathRemoval() {}
}
