package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Stand-in for the game client: its player and level, the open screen, a window of a GUI-scaled
 * size, the HUD layers, and either an integrated server or a remote connection. It does not draw:
 * a frame hands a recording GuiGraphics to the HUD layers, then to the open screen.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final LayeredDraw guiLayers = new LayeredDraw();
    private final Window window;
    public LocalPlayer player;
    public Level level;
    public Screen screen;
    private MinecraftServer singleplayerServer;

    public Minecraft(int guiScaledWidth, int guiScaledHeight) {
        this.window = new Window(guiScaledWidth, guiScaledHeight);
        guiLayers.add(VanillaGuiLayers.CHAT, (guiGraphics, deltaTracker) -> {});
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /**
     * Opens a screen, initialised at the window's GUI-scaled size; null closes the open one.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * Opens a singleplayer world: an integrated server, the client's level and player, and the
     * server's player logging in. Returns the server player.
     */
    public ServerPlayer startSingleplayer() {
        singleplayerServer = new MinecraftServer();
        level = new Level(true);
        player = new LocalPlayer(level);
        ServerPlayer serverPlayer = new ServerPlayer(singleplayerServer, singleplayerServer.overworld());
        singleplayerServer.getPlayerList().placeNewPlayer(serverPlayer);
        return serverPlayer;
    }

    /**
     * Joins a remote server: a level and a player, but no integrated server behind them.
     */
    public void connectToRemoteServer() {
        singleplayerServer = null;
        level = new Level(true);
        player = new LocalPlayer(level);
    }

    public void tick() {
        if (player != null) {
            player.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics guiGraphics = new GuiGraphics();
        guiLayers.render(guiGraphics, DeltaTracker.ZERO);
        if (screen != null) {
            Screen drawn = screen;
            drawn.render(guiGraphics, mouseX, mouseY, 0f);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(drawn, guiGraphics));
        }
        return guiGraphics;
    }
}
