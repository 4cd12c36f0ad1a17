package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the HUD's ordered layers, each drawn in turn every frame.
 */
public class LayeredDraw {
    private final List<Map.Entry<ResourceLocation, Layer>> layers = new ArrayList<>();

    public void add(ResourceLocation id, Layer layer) {
        layers.add(Map.entry(id, layer));
    }

    public void addAbove(ResourceLocation other, ResourceLocation id, Layer layer) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getKey().equals(other)) {
                layers.add(i + 1, Map.entry(id, layer));
                return;
            }
        }
        throw new IllegalArgumentException("No HUD layer " + other);
    }

    /**
     * Layers run with no depth step between them, unlike the game, which raises z after each
     * layer.
     */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        for (Map.Entry<ResourceLocation, Layer> layer : layers) {
            layer.getValue().render(guiGraphics, deltaTracker);
        }
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
