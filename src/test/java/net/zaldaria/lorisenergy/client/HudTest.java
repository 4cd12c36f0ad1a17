/*
 * Renders client frames and reads the recorded blits of the energy texture to check where each of
 * the ten icons lands and which texture column it uses. Settings are changed on the live client
 * config object between frames, and each frame reflects them without any save. icons reduces each
 * blit to "x,y u", where u is the column picked by the icon's fill stage and the exhausted state.
 */
package net.zaldaria.lorisenergy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.GameType;
import net.zaldaria.lorisenergy.Game;
import net.zaldaria.lorisenergy.client.gui.PositionEditScreen;
import net.zaldaria.lorisenergy.config.ClientConfigManager;
import net.zaldaria.lorisenergy.config.ClientConfigManager.ClientConfig;
import net.zaldaria.lorisenergy.config.ClientConfigManager.EnergyOrientation;
import net.zaldaria.lorisenergy.config.ClientConfigManager.OverlayPosition;
import net.zaldaria.lorisenergy.config.ClientConfigManager.RowAlignment;
import net.zaldaria.lorisenergy.network.ClientEnergyData;

/**
 * The window is 427 x 240; by default the ten icons sit above the food bar at x 223, y 191.
 */
class HudTest {
    private ClientConfig config;
    private LocalPlayer local;

    @BeforeEach
    void start() {
        Game.start();
        config = ClientConfigManager.getConfig();
        local = Game.mc().player;
    }

    /**
     * Each icon drawn, as "x,y u".
     */
    private static List<String> icons() {
        // The regex keeps the drawn position and the first texture coordinate of each blit.
        return Game.blits(Game.mc().renderFrame(0, 0).calls(), "lorisenergy:textures/gui/energy.png").stream()
                .map(call -> call.replaceAll(".* (-?\\d+,-?\\d+) uv (\\d+),.*", "$1 $2")).toList();
    }

    @Test
    void iconsFollowTheFillLevelWrapIntoRowsScaleBlinkAndHideWhenTheyShould() {
        // 15 of 20 over ten icons of 2 each gives seven full at 153, one half at 108 and two empty
        // at 0, with the empty icons on the left by default.
        ClientEnergyData.set(15f, 20f, false);
        assertEquals(List.of("223,191 0", "231,191 0", "239,191 108", "247,191 153", "255,191 153", "263,191 153",
                "271,191 153", "279,191 153", "287,191 153", "295,191 153"), icons());
        // Exhausted icons take columns from the 36 to 72 range, and the red tint is drawn in one
        // frame but not at tickCount 5.
        ClientEnergyData.set(15f, 20f, true);
        assertEquals("239,191 36", icons().get(2));
        assertEquals("247,191 72", icons().get(3));
        assertTrue(Game.mc().renderFrame(0, 0).calls().contains("color 1.0 0.4 0.4 0.6"));
        local.tickCount = 5;
        assertFalse(Game.mc().renderFrame(0, 0).calls().contains("color 1.0 0.4 0.4 0.6"));

        // Four per row splits the ten icons into rows of 4, 4 and 2, each 10 pixels above the last
        // from y 191.
        config.iconsPerRow = 4;
        assertEquals(List.of("223,191 72", "231,191 72", "239,191 72", "247,191 72", "223,181 36", "231,181 72",
                "239,181 72", "247,181 72", "223,171 0", "231,171 0"), icons());
        // Downward growth reverses the rows, so the first icon moves to y 171 and the ninth to
        // 191.
        config.rowGrowth = ClientConfigManager.RowGrowth.DOWNWARDS;
        assertEquals(List.of("223,171 72", "223,181 36", "223,191 0"), List.of(icons().get(0), icons().get(4), icons().get(8)));
        config.rowGrowth = ClientConfigManager.RowGrowth.UPWARDS;
        config.iconsPerRow = 10;
        // Scale 2 doubles the 8-pixel spacing to 16 and moves the row to y 182.
        config.overlayScale = 2.0;
        assertEquals(List.of("223,182 0", "239,182 0"), icons().subList(0, 2));
        config.overlayScale = 1.0;

        local.setGameMode(GameType.CREATIVE);
        assertEquals(List.of(), icons());
        local.setGameMode(GameType.SURVIVAL);
        Game.mc().options.hideGui = true;
        assertEquals(List.of(), icons());
        Game.mc().options.hideGui = false;
        config.showOverlay = false;
        assertEquals(List.of(), icons());
        config.showOverlay = true;
        // The position editor draws its own preview at full energy, so no half-filled exhausted
        // icon appears.
        Game.mc().setScreen(new PositionEditScreen(null, config.copy(), 20f, c -> {}));
        assertFalse(icons().stream().anyMatch(icon -> icon.endsWith(" 36")), "only the editor's full preview is drawn");
    }

    @ParameterizedTest
    @CsvSource({"ABOVE_FOOD, 228, 188", "ABOVE_HEALTH, 127, 188", "ABOVE_HOTBAR, 127, 204", "TOP_LEFT, 15, 7",
            "TOP_CENTER, 137, 7", "TOP_RIGHT, 341, 7", "BOTTOM_LEFT, 15, 198", "BOTTOM_RIGHT, 341, 198", "CUSTOM, 35, 37"})
    void eachPositionPlacesTheBarWithItsOffsets(OverlayPosition position, int x, int y) {
        // Every preset shifts by the offsets 5 and -3: above food goes from 223,191 to 228,188,
        // and CUSTOM adds them to 30,40 to give 35,37.
        config.overlayPosition = position;
        config.overlayXOffset = 5;
        config.overlayYOffset = -3;
        config.customX = 30;
        config.customY = 40;
        config.overlayDirection = ClientConfigManager.FillDirection.LEFT_TO_RIGHT;
        assertEquals(x + "," + y + " 153", icons().get(0));
    }

    @Test
    void customSingleRowAlignsToTheFullRowWidth() {
        // 14 of 14 makes seven icons in a ten-wide row. At the custom position, alignment shifts
        // the short row within the full row width from x 10: right by 3 x 8 = 24 and center by 12.
        // The top-left preset stays at 10.
        ClientEnergyData.set(14f, 14f, false);
        config.rowAlignment = RowAlignment.RIGHT;
        config.overlayPosition = OverlayPosition.CUSTOM;
        assertEquals("34,10 153", icons().get(0));
        config.rowAlignment = RowAlignment.CENTER;
        assertEquals("22,10 153", icons().get(0));
        config.overlayPosition = OverlayPosition.TOP_LEFT;
        assertEquals("10,10 153", icons().get(0));
    }

    @Test
    void verticalColumnsAnchorAtTheBottomGoingUpAndAtTheTopGoingDown() {
        // Vertical columns keep x at 223 with 8-pixel steps: going up, the first icon is at the
        // bottom y 191 and the tenth at 119; going down, the two swap.
        ClientEnergyData.set(15f, 20f, false);
        config.energyOrientation = EnergyOrientation.VERTICAL_UP;
        assertEquals("223,191 0", icons().get(0));
        assertEquals("223,119 153", icons().get(9));
        config.energyOrientation = EnergyOrientation.VERTICAL_DOWN;
        assertEquals("223,119 0", icons().get(0));
        assertEquals("223,191 153", icons().get(9));
    }

    @Test
    void losingAirLiftsTheBarUntilTheAirIsFullAgain() {
        // Air at 200 lifts the bar 10 pixels; the lift holds at 250 after leaving water and ends
        // only at 300.
        local.setUnderWater(true);
        local.setAirSupply(200);
        assertEquals("223,181 153", icons().get(0));
        local.setUnderWater(false);
        local.setAirSupply(250);
        assertEquals("223,181 153", icons().get(0));
        local.setAirSupply(300);
        assertEquals("223,191 153", icons().get(0));
    }

    @Test
    void textureOffsetsAtTheLevelEdges() {
        // Without exhaustion, 0.05 still shows the empty column 0, 0.06 jumps to 81, and 1.98
        // reaches the full 153; the second icon reaches it at 3.98. With exhaustion the same
        // levels map to 0, 9 and 72.
        assertEquals(0, ClientEventHandler.getEnergyTextureX(0.05f, 0, false));
        assertEquals(81, ClientEventHandler.getEnergyTextureX(0.06f, 0, false));
        assertEquals(144, ClientEventHandler.getEnergyTextureX(1.97f, 0, false));
        assertEquals(153, ClientEventHandler.getEnergyTextureX(1.98f, 0, false));
        assertEquals(153, ClientEventHandler.getEnergyTextureX(3.98f, 1, false));
        assertEquals(0, ClientEventHandler.getEnergyTextureX(0.05f, 0, true));
        assertEquals(9, ClientEventHandler.getEnergyTextureX(0.06f, 0, true));
        assertEquals(72, ClientEventHandler.getEnergyTextureX(1.98f, 0, true));
    }

    @Test
    void clientTickStopsSprintingWhenTheSyncedDataShowsExhaustedOrEmpty() {
        // The client tick stops sprinting from the mirrored data alone: exhaustion or zero energy
        // stops it, while 10 of 20 keeps it.
        ClientEnergyData.set(10f, 20f, false);
        local.setSprinting(true);
        Game.mc().tick();
        assertTrue(local.isSprinting());
        ClientEnergyData.set(10f, 20f, true);
        Game.mc().tick();
        assertFalse(local.isSprinting());
        local.setSprinting(true);
        ClientEnergyData.set(0f, 20f, false);
        Game.mc().tick();
        assertFalse(local.isSprinting());
    }
}
