package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Stand-in for Minecraft's list of the server's players: login and respawn.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Makes the new body after death, or without death when returning from the End: attachments
     * are copied and Clone fires; after death PlayerRespawnEvent follows.
     */
    public ServerPlayer respawn(ServerPlayer original, boolean wasDeath) {
        ServerPlayer body = new ServerPlayer(server, original.level());
        body.copyAttachmentsFrom(original, wasDeath);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(body, original, wasDeath));
        players.set(players.indexOf(original), body);
        if (wasDeath) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(body));
        }
        return body;
    }
}
