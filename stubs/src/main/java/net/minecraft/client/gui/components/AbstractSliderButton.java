package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Stand-in for the GUI's slider: value runs from 0 to 1 across the track, inset 4 pixels at each
 * end. A click or a drag sets it from the pointer's x, then applies it and updates the text.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        value = Mth.clamp((mouseX - (getX() + 4)) / (width - 8), 0.0, 1.0);
        applyValue();
        updateMessage();
    }
}
