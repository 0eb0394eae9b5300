/*
 * A slider for a multiplier from 0 to MAX. The slider's 0..1 track position is scaled to the
 * multiplier and snapped to 0.05 steps. The label can show an approximate resulting amount from a
 * base value.
 */
package dev.garletix.client;

import java.util.Locale;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * A slider that edits a generation multiplier in the range 0x – 5x.
 */
public class MultiplierSlider extends AbstractSliderButton {
    public static final float MAX = 5.0F;

    private final String label;
    private final int base;   // >0 -> show "label: x1.50 (≈ base*1.5)"
    private float multiplier;

    /**
     * label and base are set only after super returns, so the message is built explicitly at the
     * end. An out-of-range initial is clamped: 7.0 becomes 5.0 with the track at 1.0.
     */
    public MultiplierSlider(int x, int y, int width, int height, String label, float initial, int base) {
        super(x, y, width, height, Component.empty(), trackPos(initial));
        this.label = label;
        this.base = base;
        this.multiplier = clamp(initial);
        this.updateMessage();
    }

    public float multiplier() {
        return multiplier;
    }

    @Override
    protected void updateMessage() {
        String text = label + ": x" + String.format(Locale.ROOT, "%.2f", multiplier);
        if (base > 0) {
            // With base 8 and multiplier 1.5 this appends "(≈ 12)"; a base of 0 or less hides the
            // part.
            text += " (≈ " + Math.max(0, Math.round(base * multiplier)) + ")";
        }
        this.setMessage(Component.literal(text));
    }

    @Override
    protected void applyValue() {
        float raw = (float) (this.value * MAX);
        // Example: value 0.303 gives raw 1.515, then 30.3 steps, rounded to 30, so the multiplier
        // is 30 * 0.05 = 1.5.
        multiplier = Math.round(raw / 0.05F) * 0.05F;   // snap to 0.05 steps
        if (multiplier < 0.0F) {
            multiplier = 0.0F;
        }
    }

    /**
     * Maps a multiplier to a track position, so 2.5 lands at 0.5.
     */
    private static double trackPos(float initial) {
        return Math.max(0.0, Math.min(1.0, clamp(initial) / MAX));
    }

    private static float clamp(float v) {
        return Math.max(0.0F, Math.min(MAX, v));
    }
}
