/*
 * Checks what loading the mod sets up on the client: both config files in the game folder, the
 * config screen factory, the login sync and the HUD drawing, both normally and above the chat
 * screen. It also checks that a dedicated-server load in a separate class loader asks for no
 * client class.
 */
package net.zaldaria.lorisenergy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.screens.ChatScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.zaldaria.lorisenergy.client.gui.ConfigScreen;

class LoadingTest {
    @Test
    void clientLoadRegistersConfigChannelAttachmentListenersAndClientSetup() {
        Game.start();
        Path config = Game.DIR.resolve("config");
        assertTrue(Files.exists(config.resolve("lorisenergy-common.toml")));
        assertTrue(Files.exists(config.resolve("lorisenergy-client.json")));
        assertTrue(Game.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(Game.mc(), null) instanceof ConfigScreen);
        // The login sync went through the channel, and the HUD layer draws the icons.
        assertEquals(10, Game.blits(Game.mc().renderFrame(0, 0).calls(), "lorisenergy:textures/gui/energy.png").size());
        // Above chat: with the chat screen open the layer skips, and the screen event draws instead.
        Game.mc().setScreen(new ChatScreen(""));
        List<String> calls = Game.mc().renderFrame(0, 0).calls();
        assertTrue(calls.get(0).startsWith("fill"), "the chat screen's background comes before the icons");
        assertEquals(10, Game.blits(calls, "lorisenergy:textures/gui/energy.png").size());
    }

    @Test
    void dedicatedServerTouchesNoClientClass(@TempDir Path dir) throws Exception {
        // Every class name the separate loader is asked for is recorded, so the check below covers
        // the whole server-side load.
        List<String> requested = new ArrayList<>();
        try (URLClassLoader loader = Game.isolatedLoader(requested)) {
            Class<?> dist = loader.loadClass("net.neoforged.api.distmarker.Dist");
            // Reflection is needed because Dist and ModLoader come from the separate loader and
            // differ from this run's classes; the second Dist constant selects the dedicated
            // server.
            loader.loadClass("net.neoforged.fml.ModLoader").getMethod("load", Class.class, dist, Path.class)
                    .invoke(null, loader.loadClass(LorisEnergy.class.getName()), dist.getEnumConstants()[1], dir);
        }
        // Confirms that the load reached the manager, so the empty list below cannot come from a
        // load that stopped early.
        assertTrue(requested.contains(EnergyManager.class.getName()));
        assertEquals(List.of(), requested.stream().filter(name -> name.startsWith("net.zaldaria.lorisenergy.client.")
                || name.startsWith("net.minecraft.client.")).toList());
        assertTrue(Files.exists(dir.resolve("config/lorisenergy-common.toml")));
    }
}
