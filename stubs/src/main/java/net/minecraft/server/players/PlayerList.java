// Stand-in for Minecraft's PlayerList, for running the mod without the game.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The players online. placeNewPlayer/remove stand in for a player joining and leaving. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** A copy: handlers may log players in or out while the caller iterates. */
    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    /** Joins: into the list and its level (posting EntityJoinLevelEvent), then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Leaves: PlayerLoggedOutEvent, then out of its level and the list. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removePlayerImmediately(player);
        players.remove(player);
    }
}
