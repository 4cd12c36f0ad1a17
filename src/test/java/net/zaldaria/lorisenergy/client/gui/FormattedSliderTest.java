/*
 * Checks that FormattedSlider snaps to whole steps counted from its minimum, stays within its
 * range, and reports and labels each value, with two decimals when no formatter is given.
 */
package net.zaldaria.lorisenergy.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;

class FormattedSliderTest {
    /**
     * The track is 100 pixels wide, from x 4 to 104.
     */
    @Test
    void clickSnapsToStepsCountedFromTheMinimumWithinTheRangeAndReports() {
        List<Double> applied = new ArrayList<>();
        FormattedSlider slider = new FormattedSlider(0, 0, 108, 20, 0.3, 2.0, 1.0, 0.25,
                value -> Component.literal(String.format("%.2f units", value)), applied::add);
        // Start 1.0 is 2.8 steps of 0.25 above 0.3, so the nearest step, 1.05, is shown.
        assertEquals("1.05 units", slider.getMessage().getString());

        slider.mouseClicked(4 + 100 * 0.8 / 1.7, 10, 0);
        assertEquals(1.05, applied.get(0), 1e-9);
        assertEquals("1.05 units", slider.getMessage().getString());
        slider.mouseDragged(0, 10, 0, -50, 0);
        assertEquals(0.3, applied.get(1), 1e-9);

        // Steps of 0.4 from 0 overshoot 1.0, so a click at the track's end must still give exactly
        // the maximum.
        FormattedSlider lastStepPastMax = new FormattedSlider(0, 0, 108, 20, 0.0, 1.0, 0.0, 0.4, null, applied::add);
        lastStepPastMax.mouseClicked(104, 10, 0);
        assertEquals(1.0, applied.get(2), 1e-9);
        assertEquals("1.00", lastStepPastMax.getMessage().getString());
    }
}
