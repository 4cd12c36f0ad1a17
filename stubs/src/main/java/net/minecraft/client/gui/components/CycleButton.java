package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the GUI's cycling button: a click moves to the next value and calls back. The text
 * is "caption: value", or the value alone when so built or when the caption is empty.
 */
public class CycleButton<T> extends AbstractWidget {
    private final Component caption;
    private final List<T> values;
    private final Function<? super T, Component> valueNames;
    private final boolean displayOnlyValue;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component caption, Builder<T> builder,
                        OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.empty());
        this.caption = caption;
        this.values = builder.values;
        this.valueNames = builder.valueNames;
        this.displayOnlyValue = builder.displayOnlyValue;
        this.onValueChange = onValueChange;
        this.index = Math.max(0, values.indexOf(builder.initialValue));
        updateMessage();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueNames) {
        return new Builder<>(valueNames);
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(value -> value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF)
                .withValues(true, false)
                .withInitialValue(initialValue);
    }

    public T getValue() {
        return values.get(index);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Each click steps forward only, wrapping at the end; Minecraft's cycle button steps
        // backward when Shift is held.
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, getValue());
    }

    private void updateMessage() {
        String value = valueNames.apply(getValue()).getString();
        String label = caption.getString();
        setMessage(Component.literal(displayOnlyValue || label.isEmpty() ? value : label + ": " + value));
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<? super T, Component> valueNames;
        private List<T> values = List.of();
        private T initialValue;
        private boolean displayOnlyValue;

        private Builder(Function<? super T, Component> valueNames) {
            this.valueNames = valueNames;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public Builder<T> displayOnlyValue() {
            this.displayOnlyValue = true;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, caption, this, onValueChange);
        }
    }
}
