/*
 * Builds an overlay settings panel with a left column of cycle buttons, text fields and buttons
 * seeded from the shared ClientConfigManager config, plus a grey preview box on the right. The
 * owning screen must forward render, click, character and key events to it. Clicks go to every
 * widget in list order, but typed characters and key presses go only to the edit boxes. The
 * show-overlay toggle saves the shared config at once, while Done parses a copy, applies it to the
 * shared config, saves and returns to the parent screen.
 */
package net.zaldaria.lorisenergy.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.zaldaria.lorisenergy.LorisEnergy;
import net.zaldaria.lorisenergy.config.ClientConfigManager;

public class ClientConfigWidget {
    private final Screen parentScreen;
    private final int width;
    private final int height;

    private CycleButton<ClientConfigManager.OverlayPosition> positionButton;
    private CycleButton<ClientConfigManager.FillDirection> directionButton;
    private EditBox xOffsetField;
    private EditBox yOffsetField;
    private EditBox customXField;
    private EditBox customYField;
    private EditBox scaleField;
    private Button showOverlayButton;
    private Button saveButton;

    private static final ResourceLocation ENERGY_ICON = LorisEnergy.id("textures/gui/energy_icon.png");
    /**
     * Holds every control in creation order; render draws them in this order, and event dispatch
     * stops at the first one that handles the event.
     */
    private final List<AbstractWidget> widgets = new ArrayList<>();

    /**
     * Width and height are the screen size; all positions are computed once here and never
     * recomputed.
     */
    public ClientConfigWidget(Screen parent, int width, int height) {
        this.parentScreen = parent;
        this.width = width;
        this.height = height;
        initWidgets();
    }

    private void initWidgets() {
        ClientConfigManager.ClientConfig config = ClientConfigManager.getConfig();
        // Each control starts at x=20 and is 40 narrower than this panel; a 400-wide screen gives
        // a 180 panel and controls 140 wide, spanning x 20 to 160.
        int leftPanelWidth = width / 2 - 20;
        // Rows are 20 tall with a 5 gap, so y steps by 25: position 30, direction 55, offsets 80
        // and 105, custom X/Y 130 and 155, scale 180, toggle 205, then a 30 step puts Done at 235.
        int y = 30;

        // Position button
        positionButton = CycleButton.<ClientConfigManager.OverlayPosition>builder(value ->
                        Component.translatable("lorisenergy.config.overlay.position." + value.name().toLowerCase()))
                .withValues(ClientConfigManager.OverlayPosition.values())
                .withInitialValue(config.overlayPosition)
                .create(20, y, leftPanelWidth - 40, 20,
                        Component.translatable("lorisenergy.config.overlay.position"),
                        (button, value) -> {});
        // The label key is built from the lowercased enum name, and the empty change callback
        // means the choice is only read when Done is pressed.
        widgets.add(positionButton);
        y += 25;

        // Direction button
        directionButton = CycleButton.<ClientConfigManager.FillDirection>builder(value ->
                        Component.translatable("lorisenergy.config.overlay.direction." + value.name().toLowerCase()))
                .withValues(ClientConfigManager.FillDirection.values())
                .withInitialValue(config.overlayDirection)
                .create(20, y, leftPanelWidth - 40, 20,
                        Component.translatable("lorisenergy.config.overlay.direction"),
                        (button, value) -> {});
        widgets.add(directionButton);
        y += 25;

        // X offset field
        xOffsetField = new EditBox(Minecraft.getInstance().font, 20, y, leftPanelWidth - 40, 20,
                Component.translatable("lorisenergy.config.overlay.xOffset"));
        // The fields hold free text with no input filter; numbers are only checked when
        // saveAndClose parses them.
        xOffsetField.setValue(String.valueOf(config.overlayXOffset));
        widgets.add(xOffsetField);
        y += 25;

        // Y offset field
        yOffsetField = new EditBox(Minecraft.getInstance().font, 20, y, leftPanelWidth - 40, 20,
                Component.translatable("lorisenergy.config.overlay.yOffset"));
        yOffsetField.setValue(String.valueOf(config.overlayYOffset));
        widgets.add(yOffsetField);
        y += 25;

        // Custom X field
        customXField = new EditBox(Minecraft.getInstance().font, 20, y, leftPanelWidth - 40, 20,
                Component.translatable("lorisenergy.config.overlay.x"));
        customXField.setValue(String.valueOf(config.customX));
        widgets.add(customXField);
        y += 25;

        // Custom Y field
        customYField = new EditBox(Minecraft.getInstance().font, 20, y, leftPanelWidth - 40, 20,
                Component.translatable("lorisenergy.config.overlay.y"));
        customYField.setValue(String.valueOf(config.customY));
        widgets.add(customYField);
        y += 25;

        // Scale field
        scaleField = new EditBox(Minecraft.getInstance().font, 20, y, leftPanelWidth - 40, 20,
                Component.translatable("lorisenergy.config.overlay.scale"));
        scaleField.setValue(String.valueOf(config.overlayScale));
        widgets.add(scaleField);
        y += 25;

        // Show overlay button
        showOverlayButton = Button.builder(
                Component.translatable(config.showOverlay ? "gui.yes" : "gui.no"),
                button -> {
                    // This flips the shared config object captured at construction and saves it
                    // straight away, so the toggle persists even if Done is never pressed.
                    boolean newValue = !config.showOverlay;
                    config.showOverlay = newValue;
                    ClientConfigManager.save();
                    // The label is kept in step because saveAndClose reads the toggle state back
                    // from this text.
                    button.setMessage(Component.translatable(newValue ? "gui.yes" : "gui.no"));
                }).bounds(20, y, leftPanelWidth - 40, 20).build();
        widgets.add(showOverlayButton);
        y += 30;

        // Save button
        saveButton = Button.builder(Component.translatable("gui.done"),
                button -> saveAndClose()).bounds(20, y, leftPanelWidth - 40, 20).build();
        widgets.add(saveButton);
    }

    /**
     * The right panel starts 20 past the centre, and the preview is a square capped by the panel
     * width and by height minus 80. At 400 by 300 this gives a start of 220, a panel 160 wide, and
     * a side of min(160, 220) = 160 at x=220.
     */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draw preview area
        int rightPanelStart = width / 2 + 20;
        int rightPanelWidth = width - rightPanelStart - 20;
        int imageSize = Math.min(rightPanelWidth, height - 80);
        int imageX = rightPanelStart + (rightPanelWidth - imageSize) / 2;
        int imageY = 30;

        // Draw energy icon placeholder
        guiGraphics.fill(imageX, imageY, imageX + imageSize, imageY + imageSize, 0xFF444444);
        // The two text lines sit 4 above and 8 below the box centre, so they straddle the
        // midpoint.
        guiGraphics.drawCenteredString(Minecraft.getInstance().font, "Energy Icon",
                imageX + imageSize / 2, imageY + imageSize / 2 - 4, 0xFFFFFF);
        guiGraphics.drawCenteredString(Minecraft.getInstance().font, "64x64",
                imageX + imageSize / 2, imageY + imageSize / 2 + 8, 0xCCCCCC);

        // Draw widgets
        for (AbstractWidget widget : widgets) {
            widget.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Returns true as soon as one widget handles the click, so widgets later in the list never see
     * that click.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char codePoint, int modifiers) {
        for (AbstractWidget widget : widgets) {
            // Buttons are skipped here; only edit boxes receive characters, and the first one that
            // accepts a character ends the search.
            if (widget instanceof EditBox editBox && editBox.charTyped(codePoint, modifiers)) {
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (AbstractWidget widget : widgets) {
            if (widget instanceof EditBox editBox && editBox.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    private void saveAndClose() {
        try {
            // Edits go into a copy, and setFrom then writes them into the shared instance that
            // other code obtains from getConfig.
            ClientConfigManager.ClientConfig config = ClientConfigManager.getConfig().copy();

            config.overlayPosition = positionButton.getValue();
            config.overlayDirection = directionButton.getValue();
            // A non-integer offset or position, or a non-numeric scale, throws before the shared
            // config is changed, saved or the screen switched, so the widget stays open.
            config.overlayXOffset = Integer.parseInt(xOffsetField.getValue());
            config.overlayYOffset = Integer.parseInt(yOffsetField.getValue());
            config.customX = Integer.parseInt(customXField.getValue());
            config.customY = Integer.parseInt(customYField.getValue());
            // Double.parseDouble trims surrounding whitespace and accepts forms like "2e-1".
            // Integer.parseInt accepts neither, so an offset of "10 " or "1.5" aborts the save.
            config.overlayScale = Double.parseDouble(scaleField.getValue());

            // Read the toggle state back from the button label
            config.showOverlay = showOverlayButton.getMessage().getString()
                    .equals(Component.translatable("gui.yes").getString());

            // The shared config is updated and written to disk before the screen switches back, so
            // the parent screen sees the saved values.
            ClientConfigManager.getConfig().setFrom(config);
            ClientConfigManager.save();
            Minecraft.getInstance().setScreen(parentScreen);
        } catch (NumberFormatException e) {
            // Ignore invalid input
        }
    }
}
