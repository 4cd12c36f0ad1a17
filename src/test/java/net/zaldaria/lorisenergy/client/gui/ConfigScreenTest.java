/*
 * Drives the config screen through simulated clicks, key presses and rendered frames. It checks
 * that edits stay on the screen until Done, and that Done then updates the live settings, the
 * saved files and connected players. Rows are found by their drawn label text, so a row scrolled
 * out of the list is found only after scrolling to it.
 */
package net.zaldaria.lorisenergy.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.server.level.ServerPlayer;
import net.zaldaria.lorisenergy.EnergyManager;
import net.zaldaria.lorisenergy.Game;
import net.zaldaria.lorisenergy.config.ClientConfigManager;
import net.zaldaria.lorisenergy.config.ModConfig;
import net.zaldaria.lorisenergy.network.ClientEnergyData;

class ConfigScreenTest {
    private ServerPlayer player;

    @BeforeEach
    void start() {
        player = Game.start();
    }

    /**
     * Whether a row label is drawn anywhere in the list, scrolling through it.
     */
    private static boolean listed(String text) {
        boolean found = false;
        // Steps 100 pixels at a time past the maximum scroll so the last rows are drawn at least
        // once, then returns to the top so later lookups start there.
        for (int scroll = 0; scroll <= Game.list().getMaxScroll() + 100; scroll += 100) {
            Game.list().setScrollAmount(scroll);
            found |= Game.mc().renderFrame(0, 0).calls().stream().anyMatch(call -> call.startsWith("text \"" + text + "\""));
        }
        Game.list().setScrollAmount(0);
        return found;
    }

    private static String showOverlay() {
        return Game.beside("Show Energy Bar").getMessage().getString();
    }

    /**
     * Clicks a slider's track where the value lies.
     */
    private static void slide(AbstractWidget slider, double value, double min, double max) {
        // Maps the value linearly onto the track between 4-pixel margins; 40 on the 2 to 200 range
        // lands 38 / 198, about 19%, along it.
        Game.mc().screen.mouseClicked(slider.getX() + 4 + (value - min) / (max - min) * (slider.getWidth() - 8),
                slider.getY() + 10, 0);
    }

    @Test
    void visualEditsStayOnTheScreenUntilDoneOrEscapeAndCancelOrResetDiscardThem() throws Exception {
        Game.openConfigScreen();
        // Cancel closes the screen and leaves the live setting on.
        Game.click(Game.beside("Show Energy Bar"));
        assertEquals("OFF", showOverlay());
        Game.click("Cancel");
        assertNull(Game.mc().screen);
        assertTrue(ClientConfigManager.getConfig().showOverlay);

        Game.openConfigScreen();
        Game.click(Game.beside("Show Energy Bar"));
        // Reset Defaults restores only the shown value; the next toggle stays unsaved until Done
        // writes it to the live config and the JSON file.
        Game.click("Reset Defaults");
        assertEquals("ON", showOverlay());
        Game.click(Game.beside("Show Energy Bar"));
        assertTrue(ClientConfigManager.getConfig().showOverlay);
        Game.click("Done");
        assertFalse(ClientConfigManager.getConfig().showOverlay);
        assertTrue(Files.readString(Game.DIR.resolve("config/lorisenergy-client.json")).contains("\"showOverlay\": false"));

        Game.openConfigScreen();
        Game.click(Game.beside("Show Energy Bar"));
        // Escape discards the edit just as Cancel does.
        Game.mc().screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(Game.mc().screen);
        assertTrue(ClientConfigManager.getConfig().showOverlay);
    }

    @Test
    void customPositionSlidersAreShownOnlyForTheCustomPosition() {
        Game.openConfigScreen();
        // The custom X and Y rows appear only after the position button has been cycled through
        // the eight presets to Custom.
        assertTrue(listed("Underwater Lift"));
        assertFalse(listed("Custom X"));
        for (String position : new String[]{"Above Food", "Above Health", "Above Hotbar", "Top Left", "Top Center",
                "Top Right", "Bottom Left", "Bottom Right"}) {
            Game.click(position);
        }
        assertTrue(listed("Custom X"));
        assertTrue(listed("Custom Y"));
    }

    @Test
    void gameplayDoneSetsAndSavesTheCommonConfigAndResyncsEachPlayer() throws Exception {
        Game.openConfigScreen();
        Game.click("Gameplay");
        slide(Game.beside("Max Energy"), 40, 2, 200);
        // The label shows the value and half of it, the icon count at 2 energy per icon.
        assertEquals("40 (20 молний)", Game.beside("Max Energy").getMessage().getString());
        // Done sets the common max, writes it to the TOML file and resyncs, so a player at the old
        // full 20 becomes 40 on both server and client.
        Game.click("Done");
        assertEquals(40f, ModConfig.getMaxEnergy());
        assertTrue(Files.readString(Game.DIR.resolve("config/lorisenergy-common.toml")).contains("maxEnergy = 40.0"));
        assertEquals(40f, ClientEnergyData.getMaxEnergy());
        assertEquals(40f, EnergyManager.getEnergy(player));
        assertEquals(40f, ClientEnergyData.getEnergy());

        // An exhausted player at 9 keeps 9 under the new max of 12 but loses the exhausted flag,
        // and the client receives the new max.
        Game.data(player).energy = 9f;
        Game.data(player).exhausted = true;
        Game.openConfigScreen();
        Game.click("Gameplay");
        slide(Game.beside("Max Energy"), 12, 2, 200);
        Game.click("Done");
        assertEquals(9f, EnergyManager.getEnergy(player));
        assertFalse(EnergyManager.isPlayerExhausted(player));
        assertEquals(12f, ClientEnergyData.getMaxEnergy());

        Game.openConfigScreen();
        Game.click("Gameplay");
        // The gameplay reset button sits at the end of the list. Reset changes only the shown
        // slider, and the stored 12 stays until Done.
        Game.list().setScrollAmount(1000);
        Game.click("Reset Gameplay Settings");
        Game.list().setScrollAmount(0);
        assertEquals("20 (10 молний)", Game.beside("Max Energy").getMessage().getString());
        assertEquals(12f, ModConfig.getMaxEnergy());
        Game.click("Done");
        assertEquals(20f, ModConfig.getMaxEnergy());
    }

    @Test
    void gameplayTabOnARemoteServerIsDisabledWithARedWarningAndNeverWritten() {
        // On a remote connection the gameplay tab shows a red read-only notice and disables its
        // sliders, so slides, resets and Done all leave the common max at 30.
        ModConfig.MAX_ENERGY.set(30.0);
        Game.mc().connectToRemoteServer();
        Game.openConfigScreen();
        Game.click("Gameplay");
        assertTrue(Game.mc().renderFrame(0, 0).calls().stream()
                .anyMatch(call -> call.matches("text \"Managed by the server: read-only\" \\d+,\\d+ #FF5555")));
        AbstractWidget maxEnergy = Game.beside("Max Energy");
        assertFalse(maxEnergy.active);
        slide(maxEnergy, 100, 2, 200);
        Game.click("Reset Defaults");
        Game.click("Done");
        assertEquals(30f, ModConfig.getMaxEnergy());
    }
}
