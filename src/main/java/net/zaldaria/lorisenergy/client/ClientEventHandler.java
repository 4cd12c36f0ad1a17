/*
 * Draws the energy bar on the HUD from the client-side copy of energy, max energy and exhaustion.
 * renderHud checks GUI visibility, game mode and config, then works out the icon count.
 * calculateOverlayPosition places the scaled box on screen, and the local anchor methods pick
 * where the first row or column starts inside that box. renderEnergyIcons lays out the rows or
 * columns and picks a texture frame for each icon, with each icon standing for two energy units.
 * The static wasLosingAir flag is shared by the water-offset check and updateAirState, which keeps
 * the bar raised from the first loss of air until air is full again.
 */
package net.zaldaria.lorisenergy.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.zaldaria.lorisenergy.LorisEnergy;
import net.zaldaria.lorisenergy.client.gui.PositionEditScreen;
import net.zaldaria.lorisenergy.config.ClientConfigManager;
import net.zaldaria.lorisenergy.network.ClientEnergyData;

public class ClientEventHandler {

    public static final ResourceLocation ENERGY_TEXTURE =
            LorisEnergy.id("textures/gui/energy.png");

    /**
     * Stays true from the first frame the player loses air underwater until the air supply is full
     * again, so the water offset persists while air refills above the surface.
     */
    private static boolean wasLosingAir = false;

    public static void renderHud(GuiGraphics guiGraphics) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.options.hideGui || minecraft.player == null) {
            return;
        }

        if (minecraft.screen instanceof PositionEditScreen) {
            return;
        }

        ClientConfigManager.ClientConfig config = ClientConfigManager.getConfig();
        if (!config.showOverlay) {
            return;
        }

        Player player = minecraft.player;
        if (player.isCreative() || player.isSpectator()) {
            return;
        }

        float energy = ClientEnergyData.getEnergy();
        float maxEnergy = ClientEnergyData.getMaxEnergy();
        // A non-positive max energy falls back to 20, so the ratio below never divides by zero and
        // the icon count stays positive.
        if (maxEnergy <= 0) {
            maxEnergy = 20f;
        }

        // Two energy per icon, rounded up: a max of 20 gives 10 icons, and a max of 21 gives 11,
        // with the last icon only half usable.
        int maxEnergyIcons = (int) Math.ceil(maxEnergy / 2.0f);

        Window window = minecraft.getWindow();
        int screenWidth = window.getGuiScaledWidth();
        int screenHeight = window.getGuiScaledHeight();

        boolean isExhausted = ClientEnergyData.isExhausted();

        // At or below a fifth of the maximum counts as low, e.g. 4 of 20.
        boolean isLowEnergy = (energy / maxEnergy) <= 0.2f;

        if (config.lowEnergyBlink && (isExhausted || isLowEnergy)) {
            // Tints the icons red and translucent for 3 of every 10 ticks, which produces the
            // blink; the tint stays on for all icons and is reset after drawing.
            if ((player.tickCount % 10) < 3) {
                guiGraphics.setColor(1.0f, 0.4f, 0.4f, 0.6f);
            }
        }

        int[] pos = calculateOverlayPosition(screenWidth, screenHeight, player, maxEnergyIcons, config);
        int left = pos[0];
        int top = pos[1];

        float scale = (float) config.overlayScale;
        // Same fallback as in calculateOverlayPosition, so the scale used for drawing matches the
        // one used to size the box.
        if (scale <= 0.1f) scale = 1.0f;

        guiGraphics.pose().pushPose();
        // Moves the origin to the box's top-left at depth 300 and scales from there, so the icon
        // code works in unscaled local units.
        guiGraphics.pose().translate(left, top, 300);
        guiGraphics.pose().scale(scale, scale, 1.0f);

        int localAnchorX = getLocalAnchorX(config, maxEnergyIcons);
        int localAnchorY = getLocalAnchorY(config, maxEnergyIcons);

        renderEnergyIcons(guiGraphics, energy, maxEnergyIcons, localAnchorX, localAnchorY, isExhausted, config);

        guiGraphics.pose().popPose();

        // Resets the tint so later rendering is not left red.
        guiGraphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        // Runs on every frame that reaches the drawing, keeping wasLosingAir current even when the
        // water offset is disabled.
        updateAirState(player);
    }

    /**
     * Berechnet nur die Gesamtbreite und Höhe des HUD (ohne Offset oder GUI-Startpunkt).
     * Die Breite wird an der Column-Spanne (iconsPerRow) ausgerichtet!
     */
    public static int[] getHudDimensions(int maxEnergyIcons, ClientConfigManager.ClientConfig config) {
        // Icons are 9 pixels wide but placed 8 apart, so a run of n icons spans (n-1)*8+9; 10 per
        // row gives 81, the same width used for the food and health bars below, while rows sit
        // rowSpacing apart and vertical layouts swap the two axes.
        int perRow = Math.max(1, config.iconsPerRow);
        // Ceiling division: 11 icons at 10 per row give 2 rows.
        int totalRows = (maxEnergyIcons + perRow - 1) / perRow;
        int maxRowIcons = Math.min(perRow, maxEnergyIcons);
        int rowSpacing = Math.max(1, config.rowSpacing);

        if (config.energyOrientation.isHorizontal()) {
            int width = Math.max(9, (maxRowIcons - 1) * 8 + 9);
            int height = Math.max(9, (totalRows - 1) * rowSpacing + 9);
            return new int[]{width, height};
        } else {
            int width = Math.max(9, (totalRows - 1) * rowSpacing + 9);
            int height = Math.max(9, (maxRowIcons - 1) * 8 + 9);
            return new int[]{width, height};
        }
    }

    /**
     * Horizontal layouts always start at local x 0. In vertical layouts whose columns grow
     * leftward, drawing starts at the rightmost column, e.g. 3 columns 10 apart start at 20, and
     * each later column subtracts its spacing.
     */
    public static int getLocalAnchorX(ClientConfigManager.ClientConfig config, int maxEnergyIcons) {
        if (config.energyOrientation.isHorizontal()) {
            return 0;
        } else {
            // RowGrowth.DOWNWARDS is reused here to mean that columns are added to the right.
            boolean growRight = config.rowGrowth == ClientConfigManager.RowGrowth.DOWNWARDS;
            int perCol = Math.max(1, config.iconsPerRow);
            int totalCols = (maxEnergyIcons + perCol - 1) / perCol;
            int colSpacing = Math.max(1, config.rowSpacing);
            return growRight ? 0 : (totalCols - 1) * colSpacing;
        }
    }

    /**
     * Horizontal rows that grow upward start at the bottom row, e.g. 2 rows 10 apart start at 10.
     * Vertical bars that fill upward start at the bottom icon, (icons-1)*8 down, and step up from
     * there.
     */
    public static int getLocalAnchorY(ClientConfigManager.ClientConfig config, int maxEnergyIcons) {
        if (config.energyOrientation.isHorizontal()) {
            boolean growDown = config.rowGrowth == ClientConfigManager.RowGrowth.DOWNWARDS;
            int perRow = Math.max(1, config.iconsPerRow);
            int totalRows = (maxEnergyIcons + perRow - 1) / perRow;
            int rowSpacing = Math.max(1, config.rowSpacing);
            return growDown ? 0 : (totalRows - 1) * rowSpacing;
        } else {
            boolean isUpward = config.energyOrientation == ClientConfigManager.EnergyOrientation.VERTICAL_UP;
            int perCol = Math.max(1, config.iconsPerRow);
            int maxColIcons = Math.min(perCol, maxEnergyIcons);
            return isUpward ? (maxColIcons - 1) * 8 : 0; // Auch hier: (icons-1) * 8 Überlappung
        }
    }

    /**
     * Dispatches on orientation; left and top are the local anchor, not a screen position, because
     * the pose is already translated.
     */
    public static void renderEnergyIcons(GuiGraphics guiGraphics, float energy, int maxEnergyIcons, int left, int top, boolean isExhausted, ClientConfigManager.ClientConfig config) {
        if (config.energyOrientation.isHorizontal()) {
            renderHorizontalIcons(guiGraphics, energy, maxEnergyIcons, left, top, isExhausted, config);
        } else {
            renderVerticalIcons(guiGraphics, energy, maxEnergyIcons, left, top, isExhausted, config);
        }
    }

    private static void renderHorizontalIcons(GuiGraphics guiGraphics, float energy, int maxEnergyIcons, int left, int top, boolean isExhausted, ClientConfigManager.ClientConfig config) {
        int perRow = Math.max(1, config.iconsPerRow);
        int totalRows = (maxEnergyIcons + perRow - 1) / perRow;
        int maxRowIcons = Math.min(perRow, maxEnergyIcons);
        int rowSpacing = Math.max(1, config.rowSpacing);
        int iconSpacing = 8;

        boolean growDown = (config.rowGrowth == ClientConfigManager.RowGrowth.DOWNWARDS);

        for (int r = 0; r < totalRows; r++) {
            // Icons are numbered row by row from 0, and the last row may be short.
            int startIconIndex = r * perRow;
            int iconsInRow = Math.min(perRow, maxEnergyIcons - startIconIndex);
            if (iconsInRow <= 0) break;

            // Rows grow away from the anchor, downward or upward depending on rowGrowth.
            int rowY = growDown ? top + (r * rowSpacing) : top - (r * rowSpacing);

            // Bei eigener Position mit nur einer Zeile wird an der vollen Zeilenbreite ausgerichtet
            int diff = maxRowIcons - iconsInRow;
            if (config.overlayPosition == ClientConfigManager.OverlayPosition.CUSTOM && totalRows == 1 && perRow > iconsInRow) {
                diff = perRow - iconsInRow;
            }

            // Alignment shifts a short row by whole icon steps: with 10 per row and 4 icons left,
            // CENTER shifts by (6*8)/2 = 24 and RIGHT by 48.
            int rowXOffset = 0;
            if (config.rowAlignment == ClientConfigManager.RowAlignment.CENTER) {
                rowXOffset = (diff * iconSpacing) / 2;
            } else if (config.rowAlignment == ClientConfigManager.RowAlignment.RIGHT) {
                rowXOffset = diff * iconSpacing;
            }

            for (int c = 0; c < iconsInRow; c++) {
                int iconIndex;

                // Left to right puts the row's lowest index leftmost; otherwise the row is
                // mirrored, so in a row of 10 the slot c=0 shows icon 9.
                if (config.overlayDirection == ClientConfigManager.FillDirection.LEFT_TO_RIGHT) {
                    iconIndex = startIconIndex + c;
                } else {
                    iconIndex = startIconIndex + (iconsInRow - 1 - c);
                }

                int x = left + rowXOffset + (c * iconSpacing);
                // Icon 0 takes the first two energy units, so the bar drains from the highest
                // index first.
                int texX = getEnergyTextureX(energy, iconIndex, isExhausted);

                // Draws a 9x9 cell from a 162x9 strip, choosing the frame only by its x offset.
                guiGraphics.blit(ENERGY_TEXTURE, x, rowY, texX, 0, 9, 9, 162, 9);
            }
        }
    }

    private static void renderVerticalIcons(GuiGraphics guiGraphics, float energy, int maxEnergyIcons, int left, int top, boolean isExhausted, ClientConfigManager.ClientConfig config) {
        int perCol = Math.max(1, config.iconsPerRow);
        int totalCols = (maxEnergyIcons + perCol - 1) / perCol;
        int maxColIcons = Math.min(perCol, maxEnergyIcons);
        int colSpacing = Math.max(1, config.rowSpacing);
        int iconSpacing = 8;

        // VERTICAL_UP stacks icons upward from the anchor; the other vertical orientation stacks
        // them downward.
        boolean isUpward = config.energyOrientation == ClientConfigManager.EnergyOrientation.VERTICAL_UP;
        boolean growRight = (config.rowGrowth == ClientConfigManager.RowGrowth.DOWNWARDS);

        for (int c = 0; c < totalCols; c++) {
            int startIconIndex = c * perCol;
            int iconsInCol = Math.min(perCol, maxEnergyIcons - startIconIndex);
            if (iconsInCol <= 0) break;

            int colX = growRight ? left + (c * colSpacing) : left - (c * colSpacing);

            // Bei eigener Position mit nur einer Spalte wird an der vollen Spaltenhöhe ausgerichtet
            int diff = maxColIcons - iconsInCol;
            if (config.overlayPosition == ClientConfigManager.OverlayPosition.CUSTOM && totalCols == 1 && perCol > iconsInCol) {
                diff = perCol - iconsInCol;
            }

            int colYOffset = 0;
            // The RowAlignment names are reused for columns: CENTER and RIGHT push a short column
            // along its length by half or all of its missing icons times 8.
            if (config.rowAlignment == ClientConfigManager.RowAlignment.CENTER) {
                colYOffset = (diff * iconSpacing) / 2;
            } else if (config.rowAlignment == ClientConfigManager.RowAlignment.RIGHT) {
                colYOffset = diff * iconSpacing;
            }

            for (int r = 0; r < iconsInCol; r++) {
                int iconIndex;
                if (config.overlayDirection == ClientConfigManager.FillDirection.LEFT_TO_RIGHT) {
                    iconIndex = startIconIndex + r;
                } else {
                    iconIndex = startIconIndex + (iconsInCol - 1 - r);
                }

                // Upward columns subtract both the alignment offset and the step, so alignment
                // moves them up instead of down.
                int y = isUpward ? top - colYOffset - (r * iconSpacing) : top + colYOffset + (r * iconSpacing);
                int texX = getEnergyTextureX(energy, iconIndex, isExhausted);

                guiGraphics.blit(ENERGY_TEXTURE, colX, y, texX, 0, 9, 9, 162, 9);
            }
        }
    }

    /**
     * Each icon gets the energy left after two per earlier icon: energy 7 leaves 7, 5, 3, 1 and -1
     * for icons 0 to 4.
     */
    public static int getEnergyTextureX(float energy, int iconIndex, boolean isExhausted) {
        float energyForThisIcon = energy - (iconIndex * 2.0f);
        if (isExhausted) return getExhaustedTextureX(energyForThisIcon);
        return getNormalTextureX(energyForThisIcon);
    }

    /**
     * Maps an icon's share to 0 (empty), 9 (full), or 1 to 8 for partial fills in steps of
     * 0.24125; a share of 1.0 gives 1 + (int)(0.95/0.24125) = 1 + 3 = 4.
     */
    public static int getEnergyLevel(float iconEnergy) {
        if (iconEnergy <= 0.05f) return 0;
        if (iconEnergy >= 1.98f) return 9;

        int level = 1 + (int)((iconEnergy - 0.05f) / 0.24125f);
        return Math.max(1, Math.min(8, level));
    }

    /**
     * Normal frames sit at x 81 + (level-1)*9, e.g. level 4 at 108 and full at 153; an empty icon
     * uses x 0.
     */
    private static int getNormalTextureX(float iconEnergy) {
        int level = getEnergyLevel(iconEnergy);
        if (level <= 0) return 0;
        return 81 + (level - 1) * 9;
    }

    /**
     * Exhausted frames use x level*9, capped at level 8, so a full exhausted icon shares x 72 with
     * level 8; an empty icon uses x 0 as in the normal set.
     */
    private static int getExhaustedTextureX(float iconEnergy) {
        int level = getEnergyLevel(iconEnergy);
        if (level <= 0) return 0;
        return Math.min(8, level) * 9;
    }

    /**
     * Returns the top-left screen position of the scaled box. The presets align the box to the
     * food bar, the health bar, the hotbar or a screen edge using the scaled size. The configured
     * offsets and the water offset are added last, and CUSTOM takes the stored coordinates plus
     * those offsets.
     */
    public static int[] calculateOverlayPosition(int screenWidth, int screenHeight, Player player, int maxEnergyIcons, ClientConfigManager.ClientConfig config) {
        int xOffset = config.overlayXOffset;
        int yOffset = config.overlayYOffset;

        // Subtracting from y raises the bar by waterOffsetAmount while air is being lost or is
        // still refilling.
        if (player != null && config.waterOffsetEnabled && config.waterOffsetAmount > 0) {
            if (shouldApplyWaterOffset(player)) {
                yOffset -= config.waterOffsetAmount;
            }
        }

        int[] dims = getHudDimensions(maxEnergyIcons, config);
        float scale = (float) config.overlayScale;
        if (scale <= 0.1f) scale = 1.0f;

        int scaledWidth = Math.round(dims[0] * scale);
        int scaledHeight = Math.round(dims[1] * scale);

        return switch (config.overlayPosition) {
            case ABOVE_FOOD -> {
                // On a 427-wide screen the food row starts at 223; a scaled width of 81 then gives
                // the same x for all three alignments, and the box sits one pixel above the row at
                // height-39.
                int foodBarLeft = screenWidth / 2 + 10;
                int foodBarWidth = 81;
                int foodBarTop = screenHeight - 39;
                int alignX = switch (config.rowAlignment) {
                    case LEFT -> foodBarLeft;
                    case CENTER -> foodBarLeft + (foodBarWidth - scaledWidth) / 2;
                    case RIGHT -> foodBarLeft + (foodBarWidth - scaledWidth);
                };
                int alignY = foodBarTop - scaledHeight - 1;
                yield new int[]{alignX + xOffset, alignY + yOffset};
            }
            case ABOVE_HEALTH -> {
                int healthBarLeft = screenWidth / 2 - 91;
                int healthBarWidth = 81;
                int healthBarTop = screenHeight - 39;
                int alignX = switch (config.rowAlignment) {
                    case LEFT -> healthBarLeft;
                    case CENTER -> healthBarLeft + (healthBarWidth - scaledWidth) / 2;
                    case RIGHT -> healthBarLeft + (healthBarWidth - scaledWidth);
                };
                int alignY = healthBarTop - scaledHeight - 1;
                yield new int[]{alignX + xOffset, alignY + yOffset};
            }
            case ABOVE_HOTBAR -> {
                int hotbarLeft = screenWidth / 2 - 91;
                int hotbarWidth = 182;
                int hotbarTop = screenHeight - 22;
                int alignX = switch (config.rowAlignment) {
                    case LEFT -> hotbarLeft;
                    // Centering here uses the whole screen width rather than the hotbar's left
                    // edge.
                    case CENTER -> (screenWidth - scaledWidth) / 2;
                    case RIGHT -> hotbarLeft + (hotbarWidth - scaledWidth);
                };
                int alignY = hotbarTop - scaledHeight - 2;
                yield new int[]{alignX + xOffset, alignY + yOffset};
            }
            case TOP_LEFT -> new int[]{10 + xOffset, 10 + yOffset};
            case TOP_CENTER -> {
                int alignX = switch (config.rowAlignment) {
                    // At the top, LEFT puts the box's right edge on the screen's center line and
                    // RIGHT puts its left edge there.
                    case LEFT -> screenWidth / 2 - scaledWidth;
                    case CENTER -> (screenWidth - scaledWidth) / 2;
                    case RIGHT -> screenWidth / 2;
                };
                yield new int[]{alignX + xOffset, 10 + yOffset};
            }
            case TOP_RIGHT -> new int[]{screenWidth - scaledWidth - 10 + xOffset, 10 + yOffset};
            case BOTTOM_LEFT -> new int[]{10 + xOffset, screenHeight - scaledHeight - 30 + yOffset};
            case BOTTOM_RIGHT -> new int[]{screenWidth - scaledWidth - 10 + xOffset, screenHeight - scaledHeight - 30 + yOffset};
            case CUSTOM -> new int[]{config.customX + xOffset, config.customY + yOffset};
        };
    }

    /**
     * Updates wasLosingAir and returns true while air is being lost, and afterwards until air is
     * back to full.
     */
    private static boolean shouldApplyWaterOffset(Player player) {
        boolean isCurrentlyLosingAir = isPlayerLosingAir(player);
        boolean hasFullAir = player.getAirSupply() >= player.getMaxAirSupply();

        if (isCurrentlyLosingAir) {
            wasLosingAir = true;
        }

        if (hasFullAir) {
            wasLosingAir = false;
        }

        return isCurrentlyLosingAir || (wasLosingAir && !hasFullAir);
    }

    /**
     * Performs the same flag update as shouldApplyWaterOffset but returns no result.
     */
    private static void updateAirState(Player player) {
        boolean isCurrentlyLosingAir = isPlayerLosingAir(player);
        boolean hasFullAir = player.getAirSupply() >= player.getMaxAirSupply();

        if (isCurrentlyLosingAir) {
            wasLosingAir = true;
        }

        if (hasFullAir) {
            wasLosingAir = false;
        }
    }

    /**
     * Counts as losing air only when the player is submerged with less than full air.
     */
    private static boolean isPlayerLosingAir(Player player) {
        return player.isUnderWater() && player.getAirSupply() < player.getMaxAirSupply();
    }
}
