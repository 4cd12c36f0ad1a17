/*
 * Entry point of the mod. Its constructor registers the common config, the network payloads, the
 * attachment types and the energy game listeners, and runs client setup only on the client. id
 * builds this mod's namespaced keys.
 */
package net.zaldaria.lorisenergy;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.zaldaria.lorisenergy.attachment.ModAttachments;
import net.zaldaria.lorisenergy.client.ClientSetup;
import net.zaldaria.lorisenergy.network.NetworkHandler;

@Mod(LorisEnergy.MODID)
public class LorisEnergy {
    public static final String MODID = "lorisenergy";

    public LorisEnergy(IEventBus modEventBus, ModContainer modContainer) {
        // The fully qualified name is needed because the imported ModConfig is the loader's class
        // that supplies Type.
        modContainer.registerConfig(ModConfig.Type.COMMON,
                net.zaldaria.lorisenergy.config.ModConfig.COMMON_SPEC);

        modEventBus.addListener(NetworkHandler::onRegisterPayloads);

        // Register our attachment types
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);

        // Register generic game events
        EnergyManager.registerEvents(modEventBus);

        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Client setup is registered manually on the client only
            ClientSetup.onClientSetup(modEventBus, modContainer);
        }

    }

    /**
     * For example, id("exhaustion_slowdown") yields lorisenergy:exhaustion_slowdown, the key of
     * the movement-speed modifier.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
