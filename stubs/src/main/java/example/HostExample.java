package example;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.zaldaria.lorisenergy.EnergyManager;
import net.zaldaria.lorisenergy.LorisEnergy;
import net.zaldaria.lorisenergy.network.ClientEnergyData;

/**
 * The host's part, done on the stand-in: loads the mod on the client as the loader would, opens a
 * singleplayer world, sprints until exhausted, rests, then opens the config screen from the mods
 * list and presses Done.
 */
public class HostExample {
    public static void main(String[] args) throws ReflectiveOperationException {
        ModContainer container = ModLoader.load(LorisEnergy.class, Dist.CLIENT, Path.of("target", "run"));
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer serverPlayer = minecraft.startSingleplayer();

        System.out.println("Sprinting (a line every 10 seconds):");
        for (int second = 1; !ClientEnergyData.isExhausted(); second++) {
            playSecond(minecraft, serverPlayer, true, second % 10 == 0);
        }
        System.out.println("Standing still:");
        for (int second = 1; second <= 15; second++) {
            playSecond(minecraft, serverPlayer, false, true);
        }

        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        Screen modList = null;
        minecraft.setScreen(factory.createScreen(minecraft, modList));
        Screen configScreen = minecraft.screen;
        System.out.println("Config screen, as drawn:");
        for (String call : minecraft.renderFrame(0, 0).calls()) {
            if (call.startsWith("text ") || call.contains("blit ")) {
                System.out.println("  " + call);
            }
        }
        for (Object child : configScreen.children()) {
            if (child instanceof AbstractWidget widget && widget.getMessage().getString().equals(CommonComponents.GUI_DONE.getString())) {
                configScreen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
            }
        }
        System.out.println("Pressed Done; open screen now: " + minecraft.screen);
    }

    /**
     * Twenty ticks of the server and the client with the player sprinting forward or standing
     * still, then one frame.
     */
    private static void playSecond(Minecraft minecraft, ServerPlayer serverPlayer, boolean sprint, boolean print) {
        for (int tick = 0; tick < 20; tick++) {
            for (var player : List.of(serverPlayer, minecraft.player)) {
                player.setSprinting(sprint);
                player.setDeltaMovement(sprint ? 0.28 : 0, 0, 0);
            }
            minecraft.tick();
            minecraft.getSingleplayerServer().tickServer();
        }
        GuiGraphics frame = minecraft.renderFrame(0, 0);
        if (print) {
            String icons = frame.calls().stream()
                    .filter(call -> call.contains("textures/gui/energy.png"))
                    .map(call -> call.replaceAll("(MISSING )?.* uv (\\d+),.*", "$1$2"))
                    .collect(Collectors.joining(" "));
            System.out.printf("  server %5.2f exhausted=%-5s | client %5.2f/%.0f exhausted=%-5s | HUD icons u: %s%n",
                    EnergyManager.getEnergy(serverPlayer), EnergyManager.isPlayerExhausted(serverPlayer),
                    ClientEnergyData.getEnergy(), ClientEnergyData.getMaxEnergy(), ClientEnergyData.isExhausted(), icons);
        }
    }
}
