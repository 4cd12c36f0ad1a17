/*
 * Lets the player move the energy overlay by dragging, by arrow keys or through five preset
 * buttons, editing the caller's config object in place while keeping a snapshot taken at
 * construction. Any manual move first switches the position to CUSTOM and seeds customX/customY
 * from the anchor ClientEventHandler computes for the current setting. Each frame the box is
 * recomputed from that helper's position and HUD size, then guides, a header, the box and a scaled
 * full-energy preview are drawn. Done copies the edits into the global config and saves it; Cancel
 * or Escape restores the snapshot.
 */
package net.zaldaria.lorisenergy.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.zaldaria.lorisenergy.client.ClientEventHandler;
import net.zaldaria.lorisenergy.config.ClientConfigManager;
import net.zaldaria.lorisenergy.config.ClientConfigManager.ClientConfig;
import net.zaldaria.lorisenergy.config.ClientConfigManager.OverlayPosition;
import net.zaldaria.lorisenergy.network.ClientEnergyData;

public class PositionEditScreen extends Screen {
    private final Screen parentScreen;
    /**
     * The caller's own instance, so edits are visible to it at once; cancelAndClose rolls it back
     * from backupConfig.
     */
    private final ClientConfig workingConfig;
    /**
     * Snapshot taken in the constructor, before any edit, and used only by cancelAndClose.
     */
    private final ClientConfig backupConfig;
    private final Consumer<ClientConfig> onSave;
    /**
     * Energy maximum for the preview; zero or negative falls back to the live value in
     * getMaxEnergyIcons.
     */
    private final float previewMaxEnergy;

    private boolean isDragging = false;
    /**
     * Mouse position and overlay anchor captured at press time; each drag event recomputes the
     * position as anchor plus total mouse delta from these.
     */
    private int dragStartX = 0;
    private int dragStartY = 0;
    private int initialCustomX = 0;
    private int initialCustomY = 0;
    /**
     * Read by init() for the toggle label and by updateButtonVisibility, so the hidden state
     * survives a rebuild of the widgets.
     */
    private boolean isUiHidden = false;

    /**
     * Every button that hides with the menu; the toggle button is kept out so the menu can always
     * be shown again.
     */
    private final List<Button> toolbarButtons = new ArrayList<>();
    private Button toggleUiButton;
    private Button resetButton;
    private Button cancelButton;
    private Button doneButton;

    public PositionEditScreen(Screen parent, ClientConfig config, float previewMaxEnergy, Consumer<ClientConfig> onSave) {
        super(Component.translatable("lorisenergy.pos_editor.title"));
        this.parentScreen = parent;
        this.workingConfig = config;
        this.previewMaxEnergy = previewMaxEnergy;
        this.backupConfig = config.copy();
        this.onSave = onSave;
    }

    @Override
    protected void init() {
        super.init();

        // init() can run again, for example on a window resize, so the list is emptied before it
        // is refilled with the new buttons.
        toolbarButtons.clear();

        // Toggle UI Button (Top Left)
        toggleUiButton = addRenderableWidget(Button.builder(
                Component.translatable(isUiHidden ? "lorisenergy.pos_editor.show_menu" : "lorisenergy.pos_editor.hide_menu"),
                b -> toggleUi()
        ).bounds(6, 4, 74, 16).build());

        // Action buttons (Top Right)
        int actionY = 4;
        // Right-aligned from the screen width: Reset spans width−180 to −128, Cancel −124 to −68
        // and Done −64 to −6, leaving 4-pixel gaps.
        resetButton = addRenderableWidget(Button.builder(
                Component.translatable("lorisenergy.pos_editor.reset"),
                b -> resetToDefault()
        ).bounds(width - 180, actionY, 52, 16).build());
        toolbarButtons.add(resetButton);

        cancelButton = addRenderableWidget(Button.builder(
                CommonComponents.GUI_CANCEL,
                b -> cancelAndClose()
        ).bounds(width - 124, actionY, 56, 16).build());
        toolbarButtons.add(cancelButton);

        doneButton = addRenderableWidget(Button.builder(
                CommonComponents.GUI_DONE,
                b -> applyAndClose()
        ).bounds(width - 64, actionY, 58, 16).build());
        toolbarButtons.add(doneButton);

        // Preset buttons (Second Row)
        int topY = 23;
        int gap = 4;
        int maxBtnW = 76;
        int availW = width - 20;
        // Five presets share the width minus 20 pixels of margin, each 48 to 76 wide; at width
        // 320, (300 − 16) / 5 = 56, so totalW is 296 and startX is 12.
        int btnWidth = Math.max(48, Math.min(maxBtnW, (availW - gap * 4) / 5));
        int totalW = btnWidth * 5 + gap * 4;
        int startX = (width - totalW) / 2;

        addPresetButton(startX, topY, btnWidth, 16, "lorisenergy.pos_editor.snap_food", OverlayPosition.ABOVE_FOOD);
        addPresetButton(startX + (btnWidth + gap) * 1, topY, btnWidth, 16, "lorisenergy.pos_editor.snap_health", OverlayPosition.ABOVE_HEALTH);
        addPresetButton(startX + (btnWidth + gap) * 2, topY, btnWidth, 16, "lorisenergy.pos_editor.snap_hotbar", OverlayPosition.ABOVE_HOTBAR);
        addPresetButton(startX + (btnWidth + gap) * 3, topY, btnWidth, 16, "lorisenergy.pos_editor.snap_top_left", OverlayPosition.TOP_LEFT);
        addPresetButton(startX + (btnWidth + gap) * 4, topY, btnWidth, 16, "lorisenergy.pos_editor.snap_top_right", OverlayPosition.TOP_RIGHT);

        // Applies the current hidden state to the freshly built buttons, so a hidden menu stays
        // hidden after a rebuild.
        updateButtonVisibility();
    }

    private void addPresetButton(int x, int y, int w, int h, String key, OverlayPosition preset) {
        Button btn = addRenderableWidget(Button.builder(
                Component.translatable(key),
                b -> snapToPreset(preset)
        ).bounds(x, y, w, h).build());
        toolbarButtons.add(btn);
    }

    private void toggleUi() {
        isUiHidden = !isUiHidden;
        updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        for (Button btn : toolbarButtons) {
            btn.visible = !isUiHidden;
        }
        if (toggleUiButton != null) {
            toggleUiButton.setMessage(Component.translatable(
                    isUiHidden ? "lorisenergy.pos_editor.show_menu" : "lorisenergy.pos_editor.hide_menu"
            ));
        }
    }

    /**
     * Besides selecting the preset and zeroing the offsets, stores the anchor the layout helper
     * computes for it in customX/customY so those fields match the shown position.
     */
    private void snapToPreset(OverlayPosition preset) {
        workingConfig.overlayPosition = preset;
        workingConfig.overlayXOffset = 0;
        workingConfig.overlayYOffset = 0;
        int maxEnergyIcons = getMaxEnergyIcons();
        int[] pos = ClientEventHandler.calculateOverlayPosition(width, height, null, maxEnergyIcons, workingConfig);
        workingConfig.customX = pos[0];
        workingConfig.customY = pos[1];
    }

    /**
     * Restores only the layout fields from a fresh ClientConfig; any other settings in
     * workingConfig keep their edited values. The custom coordinates are then recomputed as in
     * snapToPreset.
     */
    private void resetToDefault() {
        ClientConfig def = new ClientConfig();
        workingConfig.overlayPosition = def.overlayPosition;
        workingConfig.overlayXOffset = def.overlayXOffset;
        workingConfig.overlayYOffset = def.overlayYOffset;
        workingConfig.overlayScale = def.overlayScale;
        workingConfig.iconsPerRow = def.iconsPerRow;
        workingConfig.rowSpacing = def.rowSpacing;
        workingConfig.rowGrowth = def.rowGrowth;
        workingConfig.rowAlignment = def.rowAlignment;
        workingConfig.energyOrientation = def.energyOrientation;
        workingConfig.overlayDirection = def.overlayDirection;

        int maxEnergyIcons = getMaxEnergyIcons();
        int[] pos = ClientEventHandler.calculateOverlayPosition(width, height, null, maxEnergyIcons, workingConfig);
        workingConfig.customX = pos[0];
        workingConfig.customY = pos[1];
    }

    /**
     * Copies the edits into the shared config returned by getConfig before saving; the callback
     * receives workingConfig itself, not the shared object.
     */
    private void applyAndClose() {
        ClientConfigManager.getConfig().setFrom(workingConfig);
        ClientConfigManager.save();
        if (onSave != null) onSave.accept(workingConfig);
        if (minecraft != null) minecraft.setScreen(parentScreen);
    }

    /**
     * Restores the caller's object from the snapshot and saves nothing.
     */
    private void cancelAndClose() {
        workingConfig.setFrom(backupConfig);
        if (minecraft != null) minecraft.setScreen(parentScreen);
    }

    /**
     * Two energy points per icon, rounded up: a maximum of 15 gives ceil(7.5) = 8 icons, and with
     * no usable preview or live value 20 is assumed, giving 10.
     */
    private int getMaxEnergyIcons() {
        float maxEnergy = previewMaxEnergy > 0 ? previewMaxEnergy : ClientEnergyData.getMaxEnergy();
        if (maxEnergy <= 0) maxEnergy = 20;
        return (int) Math.ceil(maxEnergy / 2f);
    }

    /**
     * The box's top-left is the computed anchor and its size is the HUD dimensions times
     * overlayScale, with scales at or below 0.1 treated as 1; an 81×9 HUD at scale 1.5 becomes
     * 122×14 after rounding. Indices 4 and 5 repeat 0 and 1.
     */
    private int[] getBoxBounds(int maxEnergyIcons) {
        int[] pos = ClientEventHandler.calculateOverlayPosition(width, height, null, maxEnergyIcons, workingConfig);
        int[] dims = ClientEventHandler.getHudDimensions(maxEnergyIcons, workingConfig);

        float scale = (float) workingConfig.overlayScale;
        if (scale <= 0.1f) scale = 1.0f;

        int scaledHudW = Math.round(dims[0] * scale);
        int scaledHudH = Math.round(dims[1] * scale);

        int boxMinX = pos[0];
        int boxMinY = pos[1];
        int boxMaxX = boxMinX + scaledHudW;
        int boxMaxY = boxMinY + scaledHudH;

        // Returns [boxMinX, boxMinY, boxMaxX, boxMaxY, logicalAnchorX, logicalAnchorY, scaledHudW, scaledHudH]
        return new int[]{boxMinX, boxMinY, boxMaxX, boxMaxY, pos[0], pos[1], scaledHudW, scaledHudH};
    }

    /**
     * Only a left click within 6 pixels of the box starts a drag. Because this test runs before
     * super, a click on a toolbar button that overlaps the padded box starts a drag instead of
     * pressing the button.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int maxEnergyIcons = getMaxEnergyIcons();
            int[] bounds = getBoxBounds(maxEnergyIcons);

            int pad = 6;
            if (mouseX >= bounds[0] - pad && mouseX <= bounds[2] + pad &&
                    mouseY >= bounds[1] - pad && mouseY <= bounds[3] + pad) {
                isDragging = true;
                dragStartX = (int) mouseX;
                dragStartY = (int) mouseY;

                // Seeding from the preset's computed anchor keeps the overlay from jumping when
                // the first drag event arrives.
                if (workingConfig.overlayPosition != OverlayPosition.CUSTOM) {
                    workingConfig.overlayPosition = OverlayPosition.CUSTOM;
                    workingConfig.customX = bounds[4];
                    workingConfig.customY = bounds[5];
                    workingConfig.overlayXOffset = 0;
                    workingConfig.overlayYOffset = 0;
                }
                // Captured after the possible switch so the drag delta applies to the seeded
                // values.
                initialCustomX = workingConfig.customX;
                initialCustomY = workingConfig.customY;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDragging && button == 0) {
            int deltaX = (int) mouseX - dragStartX;
            int deltaY = (int) mouseY - dragStartY;

            int maxEnergyIcons = getMaxEnergyIcons();
            int[] bounds = getBoxBounds(maxEnergyIcons);
            int scaledW = bounds[6];
            int scaledH = bounds[7];

            // Clamped so the scaled box stays on screen: at width 320 with a 122-wide box, X is
            // capped at 198, and an anchor of 100 moved by −130 stops at 0. A box wider than the
            // screen pins to 0.
            int newX = Math.max(0, Math.min(width - scaledW, initialCustomX + deltaX));
            int newY = Math.max(0, Math.min(height - scaledH, initialCustomY + deltaY));

            workingConfig.customX = newX;
            workingConfig.customY = newY;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends a drag only if one is in progress; the position was already written during the
        // drag.
        if (button == 0 && isDragging) {
            isDragging = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Shift raises the step from 1 to 5 pixels. The box size is computed before dispatch so
        // Down and Right can keep the box on screen.
        int step = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0 ? 5 : 1;
        int maxEnergyIcons = getMaxEnergyIcons();
        int[] bounds = getBoxBounds(maxEnergyIcons);
        int scaledW = bounds[6];
        int scaledH = bounds[7];

        if (keyCode == GLFW.GLFW_KEY_H) {
            toggleUi();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_UP) {
            ensureCustomMode();
            workingConfig.customY = Math.max(0, workingConfig.customY - step);
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            ensureCustomMode();
            workingConfig.customY = Math.min(height - scaledH, workingConfig.customY + step);
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            ensureCustomMode();
            workingConfig.customX = Math.max(0, workingConfig.customX - step);
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            ensureCustomMode();
            workingConfig.customX = Math.min(width - scaledW, workingConfig.customX + step);
            return true;
        }

        // Enter and Escape are handled before super, so they apply or cancel here instead of
        // reaching a focused button.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            applyAndClose();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Routing Escape here restores the snapshot before leaving, which plain closing of the
            // screen would not do.
            cancelAndClose();
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Leaves an existing CUSTOM position untouched; otherwise it performs the same conversion as a
     * click on the box, with zero offsets.
     */
    private void ensureCustomMode() {
        if (workingConfig.overlayPosition != OverlayPosition.CUSTOM) {
            int maxEnergyIcons = getMaxEnergyIcons();
            int[] bounds = getBoxBounds(maxEnergyIcons);
            workingConfig.overlayPosition = OverlayPosition.CUSTOM;
            workingConfig.customX = bounds[4];
            workingConfig.customY = bounds[5];
            workingConfig.overlayXOffset = 0;
            workingConfig.overlayYOffset = 0;
        }
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
        // Disable the vanilla background blur
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // We only render a semi-transparent full screen overlay so the vanilla HUD is clearly visible
        guiGraphics.fill(0, 0, width, height, 0x44000000);
    }

    /**
     * Draws translucent markers at fixed offsets from the bottom centre: a 182×22 bar from width/2
     * − 91, and two 81×9 bars 39 pixels above the bottom, one on the left starting at width/2 − 91
     * and one on the right starting at width/2 + 10.
     */
    private void renderVanillaHudGuides(GuiGraphics guiGraphics) {
        // Hotbar guide
        int hotbarX = width / 2 - 91;
        int hotbarY = height - 22;
        guiGraphics.fill(hotbarX, hotbarY, hotbarX + 182, hotbarY + 22, 0x18FFFFFF);
        guiGraphics.renderOutline(hotbarX, hotbarY, 182, 22, 0x33FFFFFF);

        // Health guide (Left side)
        int healthX = width / 2 - 91;
        int healthY = height - 39;
        guiGraphics.fill(healthX, healthY, healthX + 81, healthY + 9, 0x22FF3333);
        guiGraphics.renderOutline(healthX, healthY, 81, 9, 0x44FF5555);
        guiGraphics.drawString(font, "❤", healthX + 2, healthY + 1, 0x88FF6666, false);

        // Food guide (Right side)
        int foodX = width / 2 + 10;
        int foodY = height - 39;
        guiGraphics.fill(foodX, foodY, foodX + 81, foodY + 9, 0x22FFAA33);
        guiGraphics.renderOutline(foodX, foodY, 81, 9, 0x44FFAA33);
        guiGraphics.drawString(font, "🍖", foodX + 68, foodY + 1, 0x88FFAA33, false);
    }

    /**
     * Draw order matters: guides and header first, then widgets over the header, then the box, the
     * preview and finally the coordinate badge on top of everything.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Render vanilla HUD element guides in the background
        renderVanillaHudGuides(guiGraphics);

        int maxEnergyIcons = getMaxEnergyIcons();
        int[] bounds = getBoxBounds(maxEnergyIcons);

        int pad = 4;
        int bMinX = bounds[0] - pad;
        int bMinY = bounds[1] - pad;
        int bMaxX = bounds[2] + pad;
        int bMaxY = bounds[3] + pad;

        boolean isHovered = mouseX >= bMinX && mouseX <= bMaxX && mouseY >= bMinY && mouseY <= bMaxY;
        // When the box top is within 45 pixels of the top edge, or the mouse is dragged into the
        // top 50, the header turns mostly transparent and the hint line is dropped so the overlay
        // stays visible.
        boolean nearTop = bounds[1] < 45 || (isDragging && mouseY < 50);

        // Draw header/controls banner
        if (!isUiHidden) {
            int headerBg = nearTop ? 0x2210141E : 0xD810141E;
            int headerBorder = nearTop ? 0x18FFFFFF : 0x40FFFFFF;
            guiGraphics.fill(0, 0, width, 42, headerBg);
            guiGraphics.fill(0, 42, width, 43, headerBorder);

            String titleStr = "✦ " + Component.translatable("lorisenergy.pos_editor.title").getString();
            String badgeStr = String.format("[%s: %d, %d]", workingConfig.overlayPosition.name(), bounds[4], bounds[5]);

            int midLeft = 84;
            int midRight = width - 130;
            int availableTitleW = midRight - midLeft;

            // The title needs 120 pixels between x 84 and width − 130; at width 320 only 106 are
            // free, so neither the title nor the badge is drawn. The badge appears only if it fits
            // after the title with an 8-pixel gap.
            if (availableTitleW >= 120) {
                guiGraphics.drawString(font, titleStr, midLeft, 8, 0xFFD700, false);
                int titleW = font.width(titleStr);
                if (midLeft + titleW + 8 + font.width(badgeStr) <= midRight) {
                    guiGraphics.drawString(font, badgeStr, midLeft + titleW + 8, 8, 0x88AAAAAA, false);
                }
            }

            if (!nearTop) {
                guiGraphics.drawString(font, "Стрелочки: шаг (+Shift: x5) • Enter: готово • Esc: отмена • H: скрыть", 8, 46, 0x88888888, false);
            }
        } else {
            // Show extremely subtle reminder when UI is hidden
            guiGraphics.drawString(font, "Enter: готово • Esc: отмена", 84, 8, 0xAAFFFFFF, false);
        }
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Crosshair alignment lines during dragging
        if (isDragging) {
            guiGraphics.fill(bounds[4], 0, bounds[4] + 1, height, 0x4400FFFF);
            guiGraphics.fill(0, bounds[5], width, bounds[5] + 1, 0x4400FFFF);
        }

        // Fill active overlay bounding box
        int boxBg = isDragging ? 0x44FFD700 : isHovered ? 0x3355FFFF : 0x1AFFFFFF;
        int borderColor = isDragging ? 0xFFFFD700 : isHovered ? 0xFF55FFFF : 0x88FFFFFF;

        guiGraphics.fill(bMinX, bMinY, bMaxX, bMaxY, boxBg);
        guiGraphics.renderOutline(bMinX, bMinY, bMaxX - bMinX, bMaxY - bMinY, borderColor);

        // Stylish corner brackets
        int cLen = 4;
        guiGraphics.fill(bMinX, bMinY, bMinX + cLen, bMinY + 1, borderColor);
        guiGraphics.fill(bMinX, bMinY, bMinX + 1, bMinY + cLen, borderColor);
        guiGraphics.fill(bMaxX - cLen, bMinY, bMaxX, bMinY + 1, borderColor);
        guiGraphics.fill(bMaxX - 1, bMinY, bMaxX, bMinY + cLen, borderColor);
        guiGraphics.fill(bMinX, bMaxY - 1, bMinX + cLen, bMaxY, borderColor);
        guiGraphics.fill(bMinX, bMaxY - cLen, bMinX + 1, bMaxY, borderColor);
        guiGraphics.fill(bMaxX - cLen, bMaxY - 1, bMaxX, bMaxY, borderColor);
        guiGraphics.fill(bMaxX - 1, bMaxY - cLen, bMaxX, bMaxY, borderColor);

        // Render actual visual preview
        float scale = (float) workingConfig.overlayScale;
        if (scale <= 0.1f) scale = 1.0f;

        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(bounds[4], bounds[5], 300.0f);
        guiGraphics.pose().scale(scale, scale, 1.0f);
        int localAnchorX = ClientEventHandler.getLocalAnchorX(workingConfig, maxEnergyIcons);
        int localAnchorY = ClientEventHandler.getLocalAnchorY(workingConfig, maxEnergyIcons);
        // Two points per icon makes the preview full: 10 icons render 20 energy.
        float sampleEnergy = maxEnergyIcons * 2f;
        ClientEventHandler.renderEnergyIcons(guiGraphics, sampleEnergy, maxEnergyIcons, localAnchorX, localAnchorY, false, workingConfig);
        guiGraphics.pose().popPose();

        // Display edge coordinates badge
        String coordText = String.format("X: %d  Y: %d", bounds[4], bounds[5]);
        int textW = font.width(coordText);
        // Kept at least 2 pixels from the left edge and clear of the right edge; placed 11 pixels
        // above the padded box, or 3 pixels below it when the box top is less than 14 pixels from
        // the top, e.g. bMinY 10.
        int textX = Math.max(2, Math.min(width - textW - 4, bMinX));
        int textY = bMinY >= 14 ? bMinY - 11 : bMaxY + 3;

        guiGraphics.fill(textX - 2, textY - 1, textX + textW + 2, textY + 9, 0xCC000000);
        guiGraphics.drawString(font, coordText, textX, textY, borderColor);
    }
}
