/*
 * Drives the position editor opened from the config screen on a 427 by 240 GUI, reading the bar's
 * X and Y readout from recorded frames. It checks dragging, arrow keys, presets, reset and the
 * hideable toolbar, and that moves stop at the screen edges. It also checks that Enter stores a
 * custom position while Escape leaves the config unchanged.
 */
package net.zaldaria.lorisenergy.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.screens.Screen;
import net.zaldaria.lorisenergy.Game;
import net.zaldaria.lorisenergy.config.ClientConfigManager;
import net.zaldaria.lorisenergy.config.ClientConfigManager.ClientConfig;
import net.zaldaria.lorisenergy.config.ClientConfigManager.OverlayPosition;

/**
 * Opened from the config screen; the bar starts above the food bar at 223, 191 and is 81 x 9.
 */
class PositionEditScreenTest {
    private Screen configScreen;
    private Screen editor;

    @BeforeEach
    void open() {
        Game.start();
        configScreen = Game.openConfigScreen();
        Game.click("Open Position Editor");
        editor = Game.mc().screen;
        assertTrue(editor instanceof PositionEditScreen);
    }

    /**
     * Renders a frame and tests whether any recorded text call starts with the given string.
     */
    private static boolean shows(String text) {
        return Game.mc().renderFrame(0, 0).calls().stream().anyMatch(call -> call.startsWith("text \"" + text + "\""));
    }

    /**
     * One left-button gesture: press, a single drag step carrying the whole offset, then release.
     */
    private void drag(double fromX, double fromY, double toX, double toY) {
        editor.mouseClicked(fromX, fromY, 0);
        editor.mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        editor.mouseReleased(toX, toY, 0);
    }

    @Test
    void dragAndArrowKeysMoveTheBarWithinTheScreenAndEnterAppliesAndSaves() throws Exception {
        // Dragging by 20, 10 gives 243, 201; Right adds 1 and Shift+Down adds 5.
        drag(230, 195, 250, 205);
        editor.keyPressed(GLFW.GLFW_KEY_RIGHT, 0, 0);
        editor.keyPressed(GLFW.GLFW_KEY_DOWN, 0, GLFW.GLFW_MOD_SHIFT);
        assertTrue(shows("X: 244  Y: 206"));
        editor.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertSame(configScreen, Game.mc().screen);
        ClientConfig live = ClientConfigManager.getConfig();
        assertEquals(OverlayPosition.CUSTOM, live.overlayPosition);
        assertEquals(244, live.customX);
        assertEquals(206, live.customY);
        assertTrue(Files.readString(Game.DIR.resolve("config/lorisenergy-client.json")).contains("\"customX\": 244"));

        Game.click("Open Position Editor");
        editor = Game.mc().screen;
        // The 81 by 9 bar stops at 427 - 81 = 346 and 240 - 9 = 231, and arrow keys cannot push it
        // further.
        drag(250, 210, 2000, 2000);
        assertTrue(shows("X: 346  Y: 231"));
        editor.keyPressed(GLFW.GLFW_KEY_RIGHT, 0, 0);
        editor.keyPressed(GLFW.GLFW_KEY_DOWN, 0, 0);
        assertTrue(shows("X: 346  Y: 231"));
        drag(350, 235, -2000, -2000);
        editor.keyPressed(GLFW.GLFW_KEY_UP, 0, 0);
        assertTrue(shows("X: 0  Y: 0"));
    }

    @Test
    void presetsResetAndTheHiddenToolbarWorkAndEscapeRestoresEveryField() {
        List<String> frame = Game.mc().renderFrame(0, 0).calls();
        // The toolbar backdrop must be recorded before its button text, so the text lies on top.
        assertTrue(frame.indexOf("fill 0,0 to 427,42 #D810141E") < frame.indexOf("text \"Top Left\" 269,27 #FFFFFF"));
        Game.click("Hide Menu");
        assertFalse(Game.widget("Top Left").orElseThrow().visible);
        // The hidden button ignores the click, so the bar keeps its start; H shows the menu again.
        Game.click("Top Left");
        assertTrue(shows("X: 223  Y: 191"));
        editor.keyPressed(GLFW.GLFW_KEY_H, 0, 0);
        Game.click("Top Left");
        assertTrue(shows("X: 10  Y: 10"));
        Game.click("Reset");
        assertTrue(shows("X: 223  Y: 191"));
        // Presets keep a 10 pixel margin, so Top Right is 427 - 81 - 10 = 336.
        Game.click("Top Right");
        assertTrue(shows("X: 336  Y: 10"));

        // Escape drops the edits, so the config screen still holds Above Food for Done.
        editor.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertSame(configScreen, Game.mc().screen);
        assertTrue(Game.widget("Above Food").isPresent());
        Game.click("Done");
        assertEquals(OverlayPosition.ABOVE_FOOD, ClientConfigManager.getConfig().overlayPosition);
    }
}
