/*
 * Wires up the client side. It registers the config screen, loads the client config on setup and
 * adds the energy HUD layer. On each tick and jump it applies the synced energy state to the local
 * player. The HUD layer skips itself while chat is open, and the screen event draws only for the
 * chat screen, so the two paths never both draw in the same frame.
 */
package net.zaldaria.lorisenergy.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.zaldaria.lorisenergy.LorisEnergy;
import net.zaldaria.lorisenergy.client.gui.ConfigScreen;
import net.zaldaria.lorisenergy.config.ClientConfigManager;
import net.zaldaria.lorisenergy.config.ModConfig;
import net.zaldaria.lorisenergy.network.ClientEnergyData;

public class ClientSetup {
    public static void onClientSetup(IEventBus modEventBus, ModContainer modContainer) {
        // Lets the mod list open ConfigScreen, passing the previous screen as its parent.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, (minecraft, parent) -> new ConfigScreen(parent));

        // Setup and layer registration go on the mod bus; tick, jump and screen events go on the
        // game bus.
        modEventBus.addListener(ClientSetup::onClientSetupEvent);
        modEventBus.addListener(ClientSetup::onRegisterGuiLayers);

        NeoForge.EVENT_BUS.addListener(ClientSetup::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onClientJump);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onScreenRenderPost);
    }

    private static void onClientSetupEvent(FMLClientSetupEvent event) {
        // Loads the client config that renderHud reads through ClientConfigManager.getConfig.
        ClientConfigManager.init();
    }

    private static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Register our energy HUD above the chat layer
        event.registerAbove(
                VanillaGuiLayers.CHAT,
                LorisEnergy.id("energy_overlay"),
                (guiGraphics, deltaTracker) -> {
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.screen instanceof ChatScreen) {
                        // Chat screen is open, skip HUD here and render after screen renders
                        return;
                    }
                    ClientEventHandler.renderHud(guiGraphics);
                }
        );
    }

    /**
     * Draws the HUD after the chat screen has rendered, so it appears on top of it.
     */
    private static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof ChatScreen) {
            ClientEventHandler.renderHud(event.getGuiGraphics());
        }
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        if (mc.player != null) {
            // Energy at or below 0 is treated the same as exhaustion.
            boolean outOfEnergy = ClientEnergyData.isExhausted() || ClientEnergyData.getEnergy() <= 0;

            // Re-checked every tick, so sprinting is dropped again whenever it turns back on while
            // energy is out.
            if (outOfEnergy && mc.player.isSprinting()) {
                mc.player.setSprinting(false);
            }
        }
    }

    /**
     * Cancels the upward part of the local player's jump when exhaustion blocks jumping or energy
     * is below the jump cost, and keeps horizontal motion. The energy check exempts creative and
     * spectator players; the exhaustion check does not.
     */
    private static void onClientJump(LivingEvent.LivingJumpEvent event) {
        Minecraft mc = Minecraft.getInstance();

        if (event.getEntity() == mc.player && mc.player != null) {
            boolean blockExhausted = ModConfig.blockJumpWhenExhausted() && ClientEnergyData.isExhausted();
            boolean notEnoughEnergy = ClientEnergyData.getEnergy() < ModConfig.getJumpExhaustion() && !mc.player.isCreative() && !mc.player.isSpectator();

            if (blockExhausted || notEnoughEnergy) {
                Vec3 delta = mc.player.getDeltaMovement();
                // Only positive vertical velocity is zeroed, so falling is left untouched.
                if (delta.y() > 0) {
                    mc.player.setDeltaMovement(delta.x(), 0.0, delta.z());
                }
            }
        }
    }
}
