/*
 * Maps the slider's 0–1 position onto the range [min, max], snaps it to a step grid, shows it
 * through an optional formatter and hands it to an optional callback when the base widget applies
 * a value.
 */
package net.zaldaria.lorisenergy.client.gui;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class FormattedSlider extends AbstractSliderButton {
    private final double min;
    private final double max;
    private final double step;
    private final Function<Double, Component> valueFormatter;
    private final Consumer<Double> onApply;

    public FormattedSlider(int x, int y, int width, int height, double min, double max, double current, double step,
                           Function<Double, Component> valueFormatter, Consumer<Double> onApply) {
        super(x, y, width, height, Component.empty(), toNormalized(current, min, max));
        this.min = min;
        this.max = max;
        this.step = step;
        this.valueFormatter = valueFormatter;
        this.onApply = onApply;
        this.updateMessage();
    }

    /**
     * Returns 0 when the range is empty or inverted; otherwise it clamps, so current 150 in [0,
     * 100] starts the thumb at 1.0.
     */
    private static double toNormalized(double value, double min, double max) {
        if (max <= min) return 0.0;
        return Mth.clamp((value - min) / (max - min), 0.0, 1.0);
    }

    public double getDenormalizedValue() {
        double raw = min + this.value * (max - min);
        if (step > 0) {
            // Snapping is relative to min: with min 0.5, step 0.25 and raw 1.1, (1.1 − 0.5) / 0.25
            // = 2.4 rounds to 2, giving 1.0.
            raw = Math.round((raw - min) / step) * step + min;
        }
        return Mth.clamp(raw, min, max);
    }

    public void setValueExact(double value) {
        this.value = toNormalized(value, min, max);
        this.updateMessage();
    }

    @Override
    protected void updateMessage() {
        double val = getDenormalizedValue();
        if (valueFormatter != null) {
            setMessage(valueFormatter.apply(val));
        } else {
            // Without a formatter the label falls back to two decimals, for example "1.00".
            setMessage(Component.literal(String.format("%.2f", val)));
        }
    }

    @Override
    protected void applyValue() {
        if (onApply != null) {
            onApply.accept(getDenormalizedValue());
        }
    }
}
