/*
 * Shows a two-tab settings screen for visual overlay options and gameplay energy rules. The
 * constructor snapshots the client config and every ModConfig gameplay value into temp fields, and
 * the list widgets write into those fields through their callbacks. rebuildEntries regenerates the
 * list from the temp fields whenever the tab, the overlay position or a reset changes what should
 * be shown. Done or onClose writes the client config back. Outside a remote server they also push
 * gameplay values into ModConfig and rescale the local energy display and, on the integrated
 * server's thread, each player's stored energy. Cancel discards the temp fields.
 */
package net.zaldaria.lorisenergy.client.gui;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.zaldaria.lorisenergy.EnergyManager;
import net.zaldaria.lorisenergy.LorisEnergy;
import net.zaldaria.lorisenergy.config.ClientConfigManager;
import net.zaldaria.lorisenergy.config.ModConfig;
import net.zaldaria.lorisenergy.network.ClientEnergyData;

/**
 * Главный экран настроек.
 */
public class ConfigScreen extends Screen {

    /**
     * Texture drawn by renderEnergyIcon; the blit call there reads it as a 64x64 image and scales
     * the whole image to the icon size.
     */
    private static final ResourceLocation ENERGY_ICON = LorisEnergy.id("textures/gui/energy_icon.png");

    /**
     * Chooses which builder rebuildEntries runs and which temp values resetCurrentTab clears; the
     * matching tab button is disabled to mark the selection.
     */
    public enum Tab {
        VISUAL, GAMEPLAY
    }

    /**
     * Target of Cancel, Done and onClose; setScreen with null returns to the game, so a null
     * parent is accepted.
     */
    private final Screen parentScreen;
    private Tab currentTab = Tab.VISUAL;

    // Временные значения для визуальных настроек (применяются только при сохранении)
    private ClientConfigManager.ClientConfig tempClientConfig;

    // Временные значения для игровых (геймплейных) настроек (применяются только при сохранении)
    private double tempMaxEnergy;
    /**
     * The gameplay temp fields map one to one onto ModConfig entries. loadGameplayTempValues fills
     * them, sliders and toggles change them, resetGameplayDefaults overwrites them and
     * saveAndClose writes them back, so a new setting must be added in all four places.
     */
    private double tempSprintExhaustion;
    private double tempWalkExhaustion;
    private double tempJumpExhaustion;
    private double tempAttackExhaustion;
    private int tempRegenDelay;
    private double tempBaseRegenRate;
    private double tempWalkRegenRate;
    private double tempMinRegenRate;
    private double tempMaxRegenRate;
    private double tempExhaustedRegenRate;
    private int tempMaxAccelerationTime;
    private boolean tempAffectMovement;
    private double tempExhaustionSlowdown;
    private double tempExhaustionExtraSlowdown;
    private boolean tempBlockJump;
    private double tempRecoveryThreshold;
    private boolean tempScaleRegenWithMaxEnergy;

    /**
     * Created in init and recreated each time init runs, so it is null before the first init;
     * rebuildEntries returns early in that case.
     */
    private ConfigList configList;
    private Button visualTabBtn;
    private Button gameplayTabBtn;

    /**
     * Both snapshots are taken here once, so reopening the list through init or switching tabs
     * keeps unsaved edits instead of rereading the live config.
     */
    public ConfigScreen(Screen parent) {
        super(Component.translatable("lorisenergy.config.title"));
        this.parentScreen = parent;
        // Edits go to the object returned by copy() rather than to getConfig() itself;
        // saveAndClose hands it back through setFrom only on Done.
        this.tempClientConfig = ClientConfigManager.getConfig().copy();
        loadGameplayTempValues();
    }

    /**
     * Reads every gameplay value from ModConfig; on a remote server these are shown read-only,
     * because the widgets are created inactive and saveAndClose skips them.
     */
    private void loadGameplayTempValues() {
        tempMaxEnergy = ModConfig.getMaxEnergy();
        tempSprintExhaustion = ModConfig.getSprintExhaustion();
        tempWalkExhaustion = ModConfig.getWalkExhaustion();
        tempJumpExhaustion = ModConfig.getJumpExhaustion();
        tempAttackExhaustion = ModConfig.getAttackExhaustion();
        tempRegenDelay = ModConfig.getRegenDelay();
        tempBaseRegenRate = ModConfig.getBaseRegenRate();
        tempWalkRegenRate = ModConfig.getWalkRegenRate();
        tempMinRegenRate = ModConfig.getMinRegenRate();
        tempMaxRegenRate = ModConfig.getMaxRegenRate();
        tempExhaustedRegenRate = ModConfig.getExhaustedRegenRate();
        tempMaxAccelerationTime = ModConfig.getMaxAccelerationTime();
        tempAffectMovement = ModConfig.affectMovement();
        tempExhaustionSlowdown = ModConfig.getExhaustionSlowdown();
        tempExhaustionExtraSlowdown = ModConfig.getExhaustionExtraSlowdown();
        tempBlockJump = ModConfig.blockJumpWhenExhausted();
        tempRecoveryThreshold = ModConfig.getExhaustionRecoveryThreshold();
        tempScaleRegenWithMaxEnergy = ModConfig.scaleRegenWithMaxEnergy();
    }

    /**
     * True only while a world is loaded and the integrated server is absent. On the title screen
     * level is null, so this is false and gameplay settings stay editable. Gameplay editing,
     * resetting and saving all depend on this check.
     */
    public boolean isRemoteServer() {
        return minecraft != null && minecraft.level != null && !minecraft.hasSingleplayerServer();
    }

    @Override
    protected void init() {
        super.init();
        // Each tab button is 140 wide and sits 4 px from the centre, leaving an 8 px gap; at width
        // 480 they span 96..236 and 244..384.
        int tabWidth = 140;
        int tabHeight = 20;
        int tabY = 22;

        // Кнопки переключения вкладок
        this.visualTabBtn = this.addRenderableWidget(Button.builder(
                Component.translatable("lorisenergy.config.tab.visual"),
                btn -> switchTab(Tab.VISUAL)
        ).bounds(this.width / 2 - tabWidth - 4, tabY, tabWidth, tabHeight).build());

        this.gameplayTabBtn = this.addRenderableWidget(Button.builder(
                Component.translatable("lorisenergy.config.tab.gameplay"),
                btn -> switchTab(Tab.GAMEPLAY)
        ).bounds(this.width / 2 + 4, tabY, tabWidth, tabHeight).build());

        // Called after both buttons exist, so the tab kept from before a resize or re-init is
        // marked again.
        updateTabButtons();

        // The 400 px threshold must match the one in render, and the 270 and 130 widths must match
        // renderEnergyIcon, which recomputes the same layout.
        boolean hasSideIcon = this.width >= 400;
        // Without the side panel the list is at most 320 wide and keeps 10 px margins; at width
        // 380 it is min(320, 360) = 320.
        int listWidth = hasSideIcon ? 270 : Math.min(320, this.width - 20);

        int startY = 46;
        // Leaves 46 px for title and tabs and 34 px for the footer; at height 240 the list is 240
        // - 46 - 34 = 160 tall.
        int listHeightAdjusted = this.height - startY - 34;
        int iconPanelWidth = 130;
        // With the panel, list, 20 px gap and 130 px panel are centred together: at width 480,
        // (480 - 420) / 2 = 30. Without it, at width 380, (380 - 320) / 2 = 30.
        int listX = hasSideIcon ? (this.width - (listWidth + iconPanelWidth + 20)) / 2 : (this.width - listWidth) / 2;

        // Rows are 26 px apart; entries place their widgets inside the row box the list passes to
        // render.
        this.configList = new ConfigList(this.minecraft, listWidth, listHeightAdjusted, startY, 26);
        this.configList.setX(listX);
        this.addRenderableWidget(this.configList);

        // The footer row sits 27 px from the bottom; the three 100 px buttons start at centre -
        // 155, centre - 50 and centre + 55, so each gap is 5 px.
        int buttonsY = this.height - 27;
        this.addRenderableWidget(Button.builder(
                Component.translatable("lorisenergy.config.reset_defaults"),
                btn -> resetCurrentTab()
        ).bounds(this.width / 2 - 155, buttonsY, 100, 20).build());

        this.addRenderableWidget(Button.builder(
                CommonComponents.GUI_CANCEL,
                btn -> cancelAndClose()
        ).bounds(this.width / 2 - 50, buttonsY, 100, 20).build());

        this.addRenderableWidget(Button.builder(
                CommonComponents.GUI_DONE,
                btn -> saveAndClose()
        ).bounds(this.width / 2 + 55, buttonsY, 100, 20).build());

        // Must run after configList is assigned, since rebuildEntries returns early while the list
        // is null.
        rebuildEntries();
    }

    /**
     * Clicking the already active tab is ignored, so the list and its scroll position are not
     * rebuilt needlessly.
     */
    private void switchTab(Tab tab) {
        if (this.currentTab != tab) {
            this.currentTab = tab;
            updateTabButtons();
            rebuildEntries();
        }
    }

    private void updateTabButtons() {
        // The null checks cover calls made before init has created the buttons.
        if (this.visualTabBtn != null) this.visualTabBtn.active = this.currentTab != Tab.VISUAL;
        if (this.gameplayTabBtn != null) this.gameplayTabBtn.active = this.currentTab != Tab.GAMEPLAY;
    }

    /**
     * Only switches screens; the temp fields are dropped with this screen, so neither config is
     * written.
     */
    private void cancelAndClose() {
        if (minecraft != null) minecraft.setScreen(parentScreen);
    }

    /**
     * The footer reset clears only the visible tab. For the gameplay tab it does nothing on a
     * remote server, but the list is rebuilt in either case.
     */
    private void resetCurrentTab() {
        if (currentTab == Tab.VISUAL) {
            // A freshly constructed ClientConfig holds the visual defaults; it replaces the temp
            // copy, not the live config.
            this.tempClientConfig = new ClientConfigManager.ClientConfig();
        } else {
            if (!isRemoteServer()) {
                resetGameplayDefaults();
            }
        }
        rebuildEntries();
    }

    /**
     * Writes literal defaults into the temp fields only; nothing reaches ModConfig until
     * saveAndClose.
     */
    private void resetGameplayDefaults() {
        this.tempMaxEnergy = 20.0;
        this.tempSprintExhaustion = 0.05;
        this.tempWalkExhaustion = 0.02;
        this.tempJumpExhaustion = 0.07;
        this.tempAttackExhaustion = 0.1;
        this.tempRegenDelay = 20;
        this.tempBaseRegenRate = 0.01;
        this.tempWalkRegenRate = 0.005;
        this.tempMinRegenRate = 0.005;
        this.tempMaxRegenRate = 0.16;
        this.tempExhaustedRegenRate = 0.05;
        this.tempMaxAccelerationTime = 100;
        this.tempAffectMovement = true;
        this.tempExhaustionSlowdown = 0.5;
        this.tempExhaustionExtraSlowdown = 0.7;
        this.tempBlockJump = true;
        this.tempRecoveryThreshold = 10.0;
        this.tempScaleRegenWithMaxEnergy = true;
    }

    /**
     * The client config is always saved. The gameplay block runs only on the title screen or in
     * singleplayer, and only if the common spec is loaded, because setting values on an unloaded
     * spec would have nowhere to go.
     */
    private void saveAndClose() {
        ClientConfigManager.getConfig().setFrom(this.tempClientConfig);
        ClientConfigManager.save();

        if (!isRemoteServer()) {
            if (ModConfig.COMMON_SPEC.isLoaded()) {
                // Read before any set call below so the server loop can tell whether a player was
                // at the old maximum.
                float oldMax = ModConfig.getMaxEnergy();
                ModConfig.MAX_ENERGY.set(tempMaxEnergy);
                ModConfig.SPRINT_EXHAUSTION.set(tempSprintExhaustion);
                ModConfig.WALK_EXHAUSTION.set(tempWalkExhaustion);
                ModConfig.JUMP_EXHAUSTION.set(tempJumpExhaustion);
                ModConfig.ATTACK_EXHAUSTION.set(tempAttackExhaustion);
                ModConfig.REGEN_DELAY.set(tempRegenDelay);
                ModConfig.BASE_REGEN_RATE.set(tempBaseRegenRate);
                ModConfig.WALK_REGEN_RATE.set(tempWalkRegenRate);
                ModConfig.MIN_REGEN_RATE.set(tempMinRegenRate);
                ModConfig.MAX_REGEN_RATE.set(tempMaxRegenRate);
                ModConfig.EXHAUSTED_REGEN_RATE.set(tempExhaustedRegenRate);
                ModConfig.MAX_ACCELERATION_TIME.set(tempMaxAccelerationTime);
                ModConfig.AFFECT_MOVEMENT.set(tempAffectMovement);
                ModConfig.EXHAUSTION_SLOWDOWN.set(tempExhaustionSlowdown);
                ModConfig.EXHAUSTION_EXTRA_SLOWDOWN.set(tempExhaustionExtraSlowdown);
                ModConfig.BLOCK_JUMP_WHEN_EXHAUSTED.set(tempBlockJump);
                ModConfig.EXHAUSTION_RECOVERY_THRESHOLD.set(tempRecoveryThreshold);
                ModConfig.SCALE_REGEN_WITH_MAX_ENERGY.set(tempScaleRegenWithMaxEnergy);

                // Persists the values before the energy data is rescaled, so the stored maximum
                // and the adjusted energy agree.
                ModConfig.save();

                // Обновляем клиентские данные об энергии немедленно
                float newMax = (float) tempMaxEnergy;
                // The client-side rule uses ClientEnergyData.getMaxEnergy, which still holds the
                // old maximum because ClientEnergyData.set comes after it.
                float currentClientEnergy = ClientEnergyData.getEnergy();
                float newEnergy;
                // A 0.1 tolerance counts near-full as full. With old max 20, new max 30: 19.95
                // becomes 30. With new max 10, 12 becomes min(10, 12) = 10. With new max 30, 12
                // stays 12.
                if (currentClientEnergy >= ClientEnergyData.getMaxEnergy() - 0.1f) {
                    newEnergy = newMax; // Если было 100%, остаемся на 100%
                } else {
                    newEnergy = Math.min(newMax, currentClientEnergy);
                }
                // Updates the HUD at once, without waiting for a sync packet from the server.
                ClientEnergyData.set(newEnergy, newMax, false);

                // Exists only in singleplayer or a hosted world; on the title screen no players
                // need adjusting.
                if (minecraft != null && minecraft.getSingleplayerServer() != null) {
                    // Player data is changed on the server thread through execute, not on the
                    // render thread running this screen.
                    minecraft.getSingleplayerServer().execute(() -> {
                        for (ServerPlayer serverPlayer :
                                minecraft.getSingleplayerServer().getPlayerList().getPlayers()) {
                            float sEnergy = EnergyManager.getEnergy(serverPlayer);
                            // This is the same full-or-clamp rule, applied to each player's energy
                            // on the server. It compares against the maximum from before the
                            // config values above were set.
                            float sNewEnergy = sEnergy >= oldMax - 0.1f ?
                                    newMax : Math.min(newMax, sEnergy);
                            // Stored energy may now be above or below the recovery threshold, so
                            // the exhausted flag is checked next.
                            EnergyManager.setEnergy(serverPlayer, sNewEnergy);

                            // При изменении максимума проверяем, не выросла ли энергия выше порога восстановления
                            if (EnergyManager.isPlayerExhausted(serverPlayer) &&
                                    sNewEnergy >= EnergyManager.getEffectiveRecoveryThreshold()) {
                                // Clears exhaustion once the rescaled energy reaches the effective
                                // threshold; a player below it stays exhausted.
                                EnergyManager.setPlayerExhausted(serverPlayer, false);
                            }

                            // Sends each player's adjusted energy and exhaustion state to their
                            // client; for the local player this follows the ClientEnergyData.set
                            // above.
                            EnergyManager.syncToClient(serverPlayer);
                        }
                    });
                }
            }
        }
        // Runs whether or not gameplay values were written, so Done always leaves the screen.
        if (minecraft != null) minecraft.setScreen(parentScreen);
    }

    /**
     * Vanilla calls onClose for the Escape key, so closing this way saves like Done instead of
     * cancelling.
     */
    @Override
    public void onClose() {
        saveAndClose();
    }

    /**
     * Clears and refills the whole list from the temp fields, so every widget is recreated with
     * the current values; entries hold no state of their own beyond their widgets.
     */
    private void rebuildEntries() {
        if (configList == null) return;
        configList.clearAllEntries();

        if (currentTab == Tab.VISUAL) {
            buildVisualEntries();
        } else {
            buildGameplayEntries();
        }
    }

    /**
     * Entries appear in the order added. The custom X and Y block is included only while the temp
     * position is CUSTOM.
     */
    private void buildVisualEntries() {
        configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.cat.display")));
        configList.addOptionEntry(new BooleanEntry(
                Component.translatable("lorisenergy.config.show_overlay"),
                Component.translatable("lorisenergy.tooltip.show_overlay"),
                tempClientConfig.showOverlay,
                val -> tempClientConfig.showOverlay = val
        ));
        configList.addOptionEntry(new BooleanEntry(
                Component.translatable("lorisenergy.config.low_energy_blink"),
                Component.translatable("lorisenergy.tooltip.low_energy_blink"),
                tempClientConfig.lowEnergyBlink,
                val -> tempClientConfig.lowEnergyBlink = val
        ));

        configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.cat.position")));

        configList.addOptionEntry(new ButtonEntry(
                Component.translatable("lorisenergy.config.open_pos_editor"),
                Component.translatable("lorisenergy.tooltip.open_pos_editor"),
                btn -> {
                    if (minecraft != null) {
                        // The editor gets the temp config and the temp maximum energy, so it
                        // previews unsaved values. Its callback copies the result back into
                        // tempClientConfig and rebuilds the list.
                        minecraft.setScreen(new PositionEditScreen(this, tempClientConfig, (float) tempMaxEnergy, updated -> {
                            this.tempClientConfig.setFrom(updated);
                            rebuildEntries();
                        }));
                    }
                }
        ));

        configList.addOptionEntry(new EnumEntry<>(
                Component.translatable("lorisenergy.config.position"),
                Component.translatable("lorisenergy.tooltip.position"),
                ClientConfigManager.OverlayPosition.values(),
                tempClientConfig.overlayPosition,
                val -> Component.translatable("lorisenergy.config.position." + val.name().toLowerCase()),
                val -> {
                    tempClientConfig.overlayPosition = val;
                    // Rebuilding here adds or removes the custom X and Y section as the position
                    // moves to or from CUSTOM.
                    rebuildEntries();
                }
        ));

        // Slider values come back as doubles and are truncated with intValue; with step 1.0, a
        // value of 8.0 stores 8.
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.icons_per_row"),
                Component.translatable("lorisenergy.tooltip.icons_per_row"),
                1.0, 50.0, tempClientConfig.iconsPerRow, 1.0,
                val -> Component.literal(String.format("%d шт.", val.intValue())),
                val -> tempClientConfig.iconsPerRow = val.intValue()
        ));

        configList.addOptionEntry(new EnumEntry<>(
                Component.translatable("lorisenergy.config.row_growth"),
                Component.translatable("lorisenergy.tooltip.row_growth"),
                ClientConfigManager.RowGrowth.values(),
                tempClientConfig.rowGrowth,
                val -> Component.translatable("lorisenergy.config.row_growth." + val.name().toLowerCase()),
                val -> tempClientConfig.rowGrowth = val
        ));

        configList.addOptionEntry(new EnumEntry<>(
                Component.translatable("lorisenergy.config.row_alignment"),
                Component.translatable("lorisenergy.tooltip.row_alignment"),
                ClientConfigManager.RowAlignment.values(),
                tempClientConfig.rowAlignment,
                val -> Component.translatable("lorisenergy.config.row_alignment." + val.name().toLowerCase()),
                val -> tempClientConfig.rowAlignment = val
        ));

        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.row_spacing"),
                Component.translatable("lorisenergy.tooltip.row_spacing"),
                6.0, 24.0, tempClientConfig.rowSpacing, 1.0,
                val -> Component.literal(String.format("%d px", val.intValue())),
                val -> tempClientConfig.rowSpacing = val.intValue()
        ));

        // The label shows two decimals, for example 1.25 shows "1.25x"; the value is stored as a
        // double without truncation.
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.scale"),
                Component.translatable("lorisenergy.tooltip.scale"),
                0.5, 2.0, tempClientConfig.overlayScale, 0.05,
                val -> Component.literal(String.format("%.2fx", val)),
                val -> tempClientConfig.overlayScale = val
        ));

        configList.addOptionEntry(new EnumEntry<>(
                Component.translatable("lorisenergy.config.orientation"),
                Component.translatable("lorisenergy.tooltip.orientation"),
                ClientConfigManager.EnergyOrientation.values(),
                tempClientConfig.energyOrientation,
                val -> Component.translatable("lorisenergy.config.orientation." + val.name().toLowerCase()),
                val -> tempClientConfig.energyOrientation = val
        ));

        configList.addOptionEntry(new EnumEntry<>(
                Component.translatable("lorisenergy.config.direction"),
                Component.translatable("lorisenergy.tooltip.direction"),
                ClientConfigManager.FillDirection.values(),
                tempClientConfig.overlayDirection,
                val -> Component.translatable("lorisenergy.config.direction." + val.name().toLowerCase()),
                val -> tempClientConfig.overlayDirection = val
        ));

        // "%+d" always prints the sign: -5 shows "-5 px" and 5 shows "+5 px".
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.x_offset"),
                Component.translatable("lorisenergy.tooltip.x_offset"),
                -150.0, 150.0, tempClientConfig.overlayXOffset, 1.0,
                val -> Component.literal(String.format("%+d px", val.intValue())),
                val -> tempClientConfig.overlayXOffset = val.intValue()
        ));
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.y_offset"),
                Component.translatable("lorisenergy.tooltip.y_offset"),
                -150.0, 150.0, tempClientConfig.overlayYOffset, 1.0,
                val -> Component.literal(String.format("%+d px", val.intValue())),
                val -> tempClientConfig.overlayYOffset = val.intValue()
        ));

        // The custom coordinates are limited to the current GUI-scaled window size, so changing
        // window size or GUI scale changes the slider range on the next rebuild.
        if (tempClientConfig.overlayPosition == ClientConfigManager.OverlayPosition.CUSTOM) {
            configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.cat.custom_pos")));
            // 1000 is used as the upper bound when no client or window is available.
            int maxX = minecraft != null && minecraft.getWindow() != null ? minecraft.getWindow().getGuiScaledWidth() : 1000;
            int maxY = minecraft != null && minecraft.getWindow() != null ? minecraft.getWindow().getGuiScaledHeight() : 1000;

            configList.addOptionEntry(new SliderEntry(
                    Component.translatable("lorisenergy.config.custom_x"),
                    Component.translatable("lorisenergy.tooltip.custom_x"),
                    0.0, maxX, tempClientConfig.customX, 1.0,
                    val -> Component.literal(String.format("%d px", val.intValue())),
                    val -> tempClientConfig.customX = val.intValue()
            ));
            configList.addOptionEntry(new SliderEntry(
                    Component.translatable("lorisenergy.config.custom_y"),
                    Component.translatable("lorisenergy.tooltip.custom_y"),
                    0.0, maxY, tempClientConfig.customY, 1.0,
                    val -> Component.literal(String.format("%d px", val.intValue())),
                    val -> tempClientConfig.customY = val.intValue()
            ));
        }

        // The amount slider stays active even when the water offset toggle is off; both values are
        // saved independently.
        configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.cat.water")));
        configList.addOptionEntry(new BooleanEntry(
                Component.translatable("lorisenergy.config.water_offset"),
                Component.translatable("lorisenergy.tooltip.water_offset"),
                tempClientConfig.waterOffsetEnabled,
                val -> tempClientConfig.waterOffsetEnabled = val
        ));
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.water_offset_amount"),
                Component.translatable("lorisenergy.tooltip.water_offset_amount"),
                0.0, 40.0, tempClientConfig.waterOffsetAmount, 1.0,
                val -> Component.literal(String.format("%d px", val.intValue())),
                val -> tempClientConfig.waterOffsetAmount = val.intValue()
        ));

        configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.cat.reset")));
        // Same effect as the footer reset while on the visual tab.
        configList.addOptionEntry(new ButtonEntry(
                Component.translatable("lorisenergy.config.reset_visual"),
                Component.translatable("lorisenergy.tooltip.reset_visual"),
                btn -> {
                    tempClientConfig = new ClientConfigManager.ClientConfig();
                    rebuildEntries();
                }
        ));
    }

    /**
     * Every gameplay widget gets active = !remote, so on a remote server values are shown but
     * cannot be changed, and a red warning header comes first.
     */
    private void buildGameplayEntries() {
        boolean remote = isRemoteServer();
        boolean active = !remote;

        if (remote) {
            configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.server_managed_warning"), 0xFF5555));
        }

        configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.cat.stamina")));

        // Step 2 keeps the half value whole: 20 shows "20 (10 молний)" and 30 shows "30 (15
        // молний)".
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.max_energy"),
                Component.translatable("lorisenergy.tooltip.max_energy"),
                2.0, 200.0, tempMaxEnergy, 2.0,
                val -> Component.literal(String.format("%.0f (%.0f молний)", val, val / 2.0)),
                val -> tempMaxEnergy = val, active
        ));

        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.sprint_drain"),
                Component.translatable("lorisenergy.tooltip.sprint_drain"),
                0.01, 0.5, tempSprintExhaustion, 0.01,
                val -> Component.literal(String.format("%.2f / тик", val)),
                val -> tempSprintExhaustion = val, active
        ));

        // Zero shows the disabled label. Other values show the value and four times it: 0.02 shows
        // "0.020 (0.08/с)".
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.walk_drain"),
                Component.translatable("lorisenergy.tooltip.walk_drain"),
                0.0, 0.2, tempWalkExhaustion, 0.005,
                val -> val <= 0.0 ? Component.translatable("lorisenergy.config.disabled") : Component.literal(String.format("%.3f (%.2f/с)", val, val * 4.0)),
                val -> tempWalkExhaustion = val, active
        ));

        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.jump_drain"),
                Component.translatable("lorisenergy.tooltip.jump_drain"),
                0.01, 1.0, tempJumpExhaustion, 0.01,
                val -> Component.literal(String.format("%.2f", val)),
                val -> tempJumpExhaustion = val, active
        ));

        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.attack_drain"),
                Component.translatable("lorisenergy.tooltip.attack_drain"),
                0.01, 1.0, tempAttackExhaustion, 0.01,
                val -> Component.literal(String.format("%.2f", val)),
                val -> tempAttackExhaustion = val, active
        ));

        configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.cat.regen")));

        // Ticks are converted at 20 per second: 20 shows "20 т (1.0 с)" and 35 shows "35 т (1.8
        // с)".
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.regen_delay"),
                Component.translatable("lorisenergy.tooltip.regen_delay"),
                0.0, 100.0, tempRegenDelay, 5.0,
                val -> Component.literal(String.format("%d т (%.1f с)", val.intValue(), val / 20.0)),
                val -> tempRegenDelay = val.intValue(), active
        ));

        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.base_regen"),
                Component.translatable("lorisenergy.tooltip.base_regen"),
                0.001, 0.1, tempBaseRegenRate, 0.002,
                val -> Component.literal(String.format("%.3f / т", val)),
                val -> tempBaseRegenRate = val, active
        ));

        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.walk_regen"),
                Component.translatable("lorisenergy.tooltip.walk_regen"),
                0.0, 0.05, tempWalkRegenRate, 0.002,
                val -> Component.literal(String.format("%.3f / т", val)),
                val -> tempWalkRegenRate = val, active
        ));

        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.max_regen"),
                Component.translatable("lorisenergy.tooltip.max_regen"),
                0.02, 0.5, tempMaxRegenRate, 0.01,
                val -> Component.literal(String.format("%.3f / т", val)),
                val -> tempMaxRegenRate = val, active
        ));

        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.accel_time"),
                Component.translatable("lorisenergy.tooltip.accel_time"),
                20.0, 400.0, tempMaxAccelerationTime, 10.0,
                val -> Component.literal(String.format("%d т (%.1f с)", val.intValue(), val / 20.0)),
                val -> tempMaxAccelerationTime = val.intValue(), active
        ));

        configList.addOptionEntry(new BooleanEntry(
                Component.translatable("lorisenergy.config.scale_regen"),
                Component.translatable("lorisenergy.tooltip.scale_regen"),
                tempScaleRegenWithMaxEnergy,
                val -> tempScaleRegenWithMaxEnergy = val, active
        ));

        // The starting value is raised to the slider minimum 0.005 if the stored rate is lower.
        // The label multiplies by 20 ticks per second: 0.05 shows "0.050 / т (1.0 / с)".
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.exhausted_regen"),
                Component.translatable("lorisenergy.tooltip.exhausted_regen"),
                0.005, 0.2, Math.max(0.005, tempExhaustedRegenRate), 0.005,
                val -> Component.literal(String.format("%.3f / т (%.1f / с)", val, val * 20.0)),
                val -> tempExhaustedRegenRate = val, active
        ));

        configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.cat.exhaustion")));

        configList.addOptionEntry(new BooleanEntry(
                Component.translatable("lorisenergy.config.affect_movement"),
                Component.translatable("lorisenergy.tooltip.affect_movement"),
                tempAffectMovement,
                val -> tempAffectMovement = val, active
        ));

        // Stored as a fraction and shown as a negative percent: 0.5 shows "-50%".
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.slowdown_amount"),
                Component.translatable("lorisenergy.tooltip.slowdown_amount"),
                0.1, 0.9, tempExhaustionSlowdown, 0.05,
                val -> Component.literal(String.format("-%.0f%%", val * 100)),
                val -> tempExhaustionSlowdown = val, active
        ));

        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.extra_slowdown_amount"),
                Component.translatable("lorisenergy.tooltip.extra_slowdown_amount"),
                0.1, 0.95, tempExhaustionExtraSlowdown, 0.05,
                val -> Component.literal(String.format("-%.0f%%", val * 100)),
                val -> tempExhaustionExtraSlowdown = val, active
        ));

        configList.addOptionEntry(new BooleanEntry(
                Component.translatable("lorisenergy.config.block_jump"),
                Component.translatable("lorisenergy.tooltip.block_jump"),
                tempBlockJump,
                val -> tempBlockJump = val, active
        ));

        // The stored value keeps the 2..18 slider range. Only the label turns it into a share of
        // 20 and a bolt count.
        configList.addOptionEntry(new SliderEntry(
                Component.translatable("lorisenergy.config.recovery_threshold"),
                Component.translatable("lorisenergy.tooltip.recovery_threshold"),
                2.0, 18.0, tempRecoveryThreshold, 1.0,
                val -> {
                    // The share is limited to 10..85 %. 10 gives 0.5, 18 gives 0.9 and is capped
                    // to 0.85, and 2 gives exactly 0.1.
                    double ratio = Math.max(0.1, Math.min(0.85, val / 20.0));
                    double percent = ratio * 100.0;
                    // Reads tempMaxEnergy each time it formats, so it follows the maximum-energy
                    // slider. With ratio 0.5 and max 20, it shows "50% (5.0 молний)".
                    double bolts = ratio * (tempMaxEnergy / 2.0);
                    return Component.literal(String.format("%.0f%% (%.1f молний)", percent, bolts));
                },
                val -> tempRecoveryThreshold = val, active
        ));

        configList.addOptionEntry(new CategoryHeaderEntry(Component.translatable("lorisenergy.config.cat.reset")));
        // The button is created inactive on a remote server, and the remote check is repeated in
        // the handler as well.
        configList.addOptionEntry(new ButtonEntry(
                Component.translatable("lorisenergy.config.reset_gameplay"),
                Component.translatable("lorisenergy.tooltip.reset_gameplay"),
                btn -> {
                    if (!isRemoteServer()) {
                        resetGameplayDefaults();
                        rebuildEntries();
                    }
                }, active
        ));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn before super.render so that widgets and the list appear on top
        // of it.
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // The title is centred at y 8, above the tab row that starts at y 22.
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xFFFFFF);

        // Большая иконка энергии справа от списка на широких экранах
        if (this.width >= 400) {
            renderEnergyIcon(guiGraphics);
        }
    }

    /** Рендерит иконку энергии в отдельной боковой панели */
    private void renderEnergyIcon(GuiGraphics guiGraphics) {
        // Repeats init's wide layout rather than reading configList, so these constants must
        // follow any change there.
        int listWidth = 270;
        int listX = (this.width - (listWidth + 130 + 20)) / 2;
        int panelX = listX + listWidth + 20;
        int panelY = 46; // Начинается сразу под вкладками
        int panelHeight = this.height - panelY - 34; // Отсекаем футер с кнопками

        int iconPanelWidth = 130;
        // The icon is at most 128 px and fits the panel with 10 px spare. At height 240 the panel
        // is 160 tall, giving min(130, min(150, 128)) = 128.
        int imgSize = Math.min(iconPanelWidth, Math.min(panelHeight - 10, 128));
        int iconX = panelX + (iconPanelWidth - imgSize) / 2;
        // Центрируем иконку по вертикали внутри панели
        int iconY = panelY + (panelHeight - imgSize) / 2;

        // Draws the full 64x64 texture scaled to imgSize; at width 480 and height 240 the icon is
        // placed at (321, 62).
        guiGraphics.blit(ENERGY_ICON, iconX, iconY, imgSize, imgSize, 0.0f, 0.0f, 64, 64, 64, 64);
    }

    /**
     * Exposes the protected clearEntries and addEntry so the outer screen can refill the list.
     */
    public static class ConfigList extends ContainerObjectSelectionList<ConfigList.Entry> {
        public ConfigList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
            super(minecraft, width, height, y, itemHeight);
        }

        public void clearAllEntries() {
            this.clearEntries();
        }

        public void addOptionEntry(Entry entry) {
            this.addEntry(entry);
        }

        /**
         * Rows are 16 px narrower than the list, which leaves room for the scrollbar on the right.
         */
        public int getRowWidth() {
            return this.width - 16;
        }

        /**
         * Places the scrollbar 6 px inside the list's right edge instead of the default position.
         */
        @Override
        protected int getScrollbarPosition() {
            return this.getX() + this.width - 6;
        }

        /**
         * Re-declares children, narratables and render as abstract so that each row type must
         * supply its own widgets and layout.
         */
        public static abstract class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            @Override
            public abstract List<? extends GuiEventListener> children();
            @Override
            public abstract List<? extends NarratableEntry> narratables();
            @Override
            public abstract void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTick);
        }
    }

    /**
     * Has no widgets, so it cannot be focused or clicked; it only draws centred text.
     */
    public static class CategoryHeaderEntry extends ConfigList.Entry {
        private final Component text;
        private final int color;

        /**
         * Gold is the default for section titles; buildGameplayEntries passes red for the
         * remote-server warning.
         */
        public CategoryHeaderEntry(Component text) {
            this(text, 0xFFD700);
        }

        public CategoryHeaderEntry(Component text, int color) {
            this.text = text;
            this.color = color;
        }

        @Override public List<? extends GuiEventListener> children() { return ImmutableList.of(); }
        @Override public List<? extends NarratableEntry> narratables() { return ImmutableList.of(); }

        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTick) {
            Minecraft mc = Minecraft.getInstance();
            // 9 is the vanilla font line height, so (height - 9) / 2 centres the text vertically;
            // for a 22 px row, that is 6 px down.
            guiGraphics.drawCenteredString(mc.font, this.text, left + width / 2, top + (height - 9) / 2, this.color);
        }
    }

    /**
     * Holds a single 200x20 button; a null tooltip leaves the button without one.
     */
    public static class ButtonEntry extends ConfigList.Entry {
        private final Button button;

        public ButtonEntry(Component label, Component tooltip, Button.OnPress onPress) {
            this(label, tooltip, onPress, true);
        }

        /**
         * Bounds start at 0,0 because the real position is known only when the list renders the
         * row.
         */
        public ButtonEntry(Component label, Component tooltip, Button.OnPress onPress, boolean active) {
            Button.Builder builder = Button.builder(label, onPress).bounds(0, 0, 200, 20);
            if (tooltip != null) builder.tooltip(Tooltip.create(tooltip));
            this.button = builder.build();
            this.button.active = active;
        }

        @Override public List<? extends GuiEventListener> children() { return ImmutableList.of(button); }
        @Override public List<? extends NarratableEntry> narratables() { return ImmutableList.of(button); }

        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTick) {
            // Recentred on every frame, because scrolling changes the row's top and left.
            button.setX(left + (width - button.getWidth()) / 2);
            button.setY(top + (height - button.getHeight()) / 2);
            button.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Shows the label on the left and an On/Off cycle button on the right; each click passes the
     * new value to onChange.
     */
    public static class BooleanEntry extends ConfigList.Entry {
        private final Component label;
        private final CycleButton<Boolean> button;

        public BooleanEntry(Component label, Component tooltip, boolean initialValue, Consumer<Boolean> onChange) {
            this(label, tooltip, initialValue, onChange, true);
        }

        public BooleanEntry(Component label, Component tooltip, boolean initialValue, Consumer<Boolean> onChange, boolean active) {
            this.label = label;
            // The empty caption makes the button show only On or Off, because the label is drawn
            // separately.
            this.button = CycleButton.onOffBuilder(initialValue)
                    .create(0, 0, 95, 20, Component.empty(), (btn, val) -> onChange.accept(val));
            this.button.active = active;
            if (tooltip != null) this.button.setTooltip(Tooltip.create(tooltip));
        }

        @Override public List<? extends GuiEventListener> children() { return ImmutableList.of(button); }
        @Override public List<? extends NarratableEntry> narratables() { return ImmutableList.of(button); }

        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTick) {
            Minecraft mc = Minecraft.getInstance();
            guiGraphics.drawString(mc.font, this.label, left + 4, top + (height - 9) / 2, 0xFFFFFF);

            // Right-aligned 2 px from the row edge; the label starts 4 px from the left edge.
            button.setX(left + width - button.getWidth() - 2);
            button.setY(top + (height - button.getHeight()) / 2);
            button.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Cycles through the given values in array order; nameFunc supplies each value's display text.
     */
    public static class EnumEntry<T> extends ConfigList.Entry {
        private final Component label;
        private final CycleButton<T> button;

        public EnumEntry(Component label, Component tooltip, T[] values, T initialValue, Function<T, Component> nameFunc, Consumer<T> onChange) {
            this(label, tooltip, values, initialValue, nameFunc, onChange, true);
        }

        public EnumEntry(Component label, Component tooltip, T[] values, T initialValue, Function<T, Component> nameFunc, Consumer<T> onChange, boolean active) {
            this.label = label;
            // displayOnlyValue hides the empty caption, so the button shows only the value name.
            this.button = CycleButton.builder(nameFunc)
                    .withValues(values)
                    .withInitialValue(initialValue)
                    .displayOnlyValue()
                    .create(0, 0, 115, 20, Component.empty(), (btn, val) -> onChange.accept(val));
            this.button.active = active;
            if (tooltip != null) this.button.setTooltip(Tooltip.create(tooltip));
        }

        @Override public List<? extends GuiEventListener> children() { return ImmutableList.of(button); }
        @Override public List<? extends NarratableEntry> narratables() { return ImmutableList.of(button); }

        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTick) {
            Minecraft mc = Minecraft.getInstance();
            guiGraphics.drawString(mc.font, this.label, left + 4, top + (height - 9) / 2, 0xFFFFFF);

            button.setX(left + width - button.getWidth() - 2);
            button.setY(top + (height - button.getHeight()) / 2);
            button.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Holds a label and a 115x20 FormattedSlider that gets the range, starting value, step,
     * formatter and change callback as given.
     */
    public static class SliderEntry extends ConfigList.Entry {
        private final Component label;
        private final FormattedSlider slider;

        public SliderEntry(Component label, Component tooltip, double min, double max, double current, double step, Function<Double, Component> formatter, Consumer<Double> onChange) {
            this(label, tooltip, min, max, current, step, formatter, onChange, true);
        }

        public SliderEntry(Component label, Component tooltip, double min, double max, double current, double step, Function<Double, Component> formatter, Consumer<Double> onChange, boolean active) {
            this.label = label;
            this.slider = new FormattedSlider(0, 0, 115, 20, min, max, current, step, formatter, onChange);
            // With active false the slider cannot be changed, which is how remote-server gameplay
            // values stay read-only.
            this.slider.active = active;
            if (tooltip != null) this.slider.setTooltip(Tooltip.create(tooltip));
        }

        @Override public List<? extends GuiEventListener> children() { return ImmutableList.of(slider); }
        @Override public List<? extends NarratableEntry> narratables() { return ImmutableList.of(slider); }

        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTick) {
            Minecraft mc = Minecraft.getInstance();
            guiGraphics.drawString(mc.font, this.label, left + 4, top + (height - 9) / 2, 0xFFFFFF);

            // Positioned on each frame like the other entries, so the slider follows scrolling.
            slider.setX(left + width - slider.getWidth() - 2);
            slider.setY(top + (height - slider.getHeight()) / 2);
            slider.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }
}
