package net.neoforged.fml;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Stand-in for the loader's start: sets the side and game folder, constructs the @Mod class on a
 * new mod bus and fires the setup events in the loader's order.
 */
public class ModLoader {
    public static ModContainer load(Class<?> modClass, Dist dist, Path gameDir) throws ReflectiveOperationException {
        FMLEnvironment.dist = dist;
        FMLPaths.setGameDir(gameDir);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        if (dist == Dist.CLIENT) {
            new Minecraft(427, 240);
        }
        // Only a public (IEventBus, ModContainer) constructor is accepted, while FML also accepts
        // other parameter sets, such as one taking Dist.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);

        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            Language.load(container.getModId());
            // FMLCommonSetupEvent, which FML posts before client setup, is never posted here.
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterGuiLayersEvent(Minecraft.getInstance().guiLayers));
        }
        return container;
    }
}
