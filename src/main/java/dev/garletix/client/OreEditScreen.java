/*
 * Edits one ore's OreSetting in the shared OreSettingsState, keyed by the ore's configuredId. init
 * reads the stored setting and builds a column of widgets. The two cycle buttons write into the
 * enabled and heightOverridden fields. saveAndClose reads every widget, builds a new OreSetting,
 * stores it and returns to the parent. "Reset this ore" stores OreSetting.DEFAULT instead, while
 * Escape returns without storing anything.
 */
package dev.garletix.client;

import dev.garletix.core.OreEntry;
import dev.garletix.core.OreSetting;
import dev.garletix.core.OreSettingsState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Per-ore settings panel. Changes are stored when "Done" is pressed. */
public class OreEditScreen extends Screen {
    private final Screen parent;
    private final OreEntry ore;

    private MultiplierSlider sizeSlider;
    private MultiplierSlider countSlider;
    private EditBox minYBox;
    private EditBox maxYBox;
    private boolean enabled;
    private boolean heightOverridden;

    public OreEditScreen(Screen parent, OreEntry ore) {
        super(Component.literal(ore.displayName()));
        this.parent = parent;
        this.ore = ore;
    }

    @Override
    protected void init() {
        // The widgets are rebuilt from stored state each time init runs, so if init runs again
        // before Done, unsaved edits in the widgets are lost.
        OreSetting current = OreSettingsState.get().get(ore.configuredId());
        this.enabled = current.enabled();
        this.heightOverridden = current.heightOverridden();

        int w = 260;
        // The 260-pixel column is centred. It starts at y 64, below the three header lines drawn
        // in render at 22, 36 and 48.
        int x = this.width / 2 - w / 2;
        int y = 64;

        this.addRenderableWidget(CycleButton.<Boolean>onOffBuilder(enabled)
                .create(x, y, w, 20, Component.literal("Generation"), (b, v) -> this.enabled = v));
        y += 24;

        // The size slider gets the ore's default size as its base, so its label also shows the
        // approximate vein size. The frequency slider passes 0 and shows only the multiplier.
        this.sizeSlider = new MultiplierSlider(x, y, w, 20, "Vein size", current.sizeMultiplier(), ore.defaultSize());
        this.addRenderableWidget(sizeSlider);
        y += 24;

        this.countSlider = new MultiplierSlider(x, y, w, 20, "Frequency", current.countMultiplier(), 0);
        this.addRenderableWidget(countSlider);
        y += 28;

        this.addRenderableWidget(CycleButton.<Boolean>onOffBuilder(heightOverridden)
                .create(x, y, w, 20, Component.literal("Custom height range"),
                        (b, v) -> {
                            this.heightOverridden = v;
                            updateHeightBoxes();
                        }));
        y += 24;

        // Two boxes with an 8-pixel gap share the row: (260 - 8) / 2 = 126 pixels each.
        int half = (w - 8) / 2;
        // The boxes start from the stored range if one is overridden, else the ore's known range,
        // else the dimension default. For an overworld ore with no known height, that is -64 and
        // 120.
        int defMin = current.heightOverridden() ? current.minY()
                : (ore.heightKnown() ? ore.minY() : defaultMinY());
        int defMax = current.heightOverridden() ? current.maxY()
                : (ore.heightKnown() ? ore.maxY() : defaultMaxY());
        this.minYBox = numericBox(x, y, half, defMin);
        this.maxYBox = numericBox(x + half + 8, y, half, defMax);
        this.addRenderableWidget(minYBox);
        this.addRenderableWidget(maxYBox);
        // This runs after both boxes exist, because the height toggle's callback and this call
        // dereference them; it sets their initial locked or editable state.
        updateHeightBoxes();
        y += 30;

        this.addRenderableWidget(Button.builder(Component.literal("Reset this ore"), b -> resetOre())
                .bounds(x, y, half, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("garletix.button.done"),
                        b -> saveAndClose())
                .bounds(x + half + 8, y, half, 20).build());
    }

    private EditBox numericBox(int x, int y, int width, int value) {
        EditBox box = new EditBox(this.font, x, y, width, 20, Component.literal("Y"));
        // Six characters fit a minus sign plus the five digits the filter allows.
        box.setMaxLength(6);
        // A lone "" or "-" must pass the filter so a negative number can be typed; such partial
        // text is resolved on save by parseInt's fallback.
        box.setFilter(s -> s.isEmpty() || s.equals("-") || s.matches("-?\\d{1,5}"));
        box.setValue(Integer.toString(value));
        return box;
    }

    private void updateHeightBoxes() {
        this.minYBox.setEditable(heightOverridden);
        this.maxYBox.setEditable(heightOverridden);
        this.minYBox.active = heightOverridden;
        this.maxYBox.active = heightOverridden;
    }

    private void resetOre() {
        OreSettingsState.get().put(ore.configuredId(), OreSetting.DEFAULT);
        this.minecraft.setScreen(parent);
    }

    private void saveAndClose() {
        // Both values are stored even when heightOverridden is false. An empty or "-" box falls
        // back to the ore's own or the dimension's default, not to the previously stored override.
        int minY = parseInt(minYBox, ore.heightKnown() ? ore.minY() : defaultMinY());
        int maxY = parseInt(maxYBox, ore.heightKnown() ? ore.maxY() : defaultMaxY());
        OreSetting setting = new OreSetting(sizeSlider.multiplier(), countSlider.multiplier(),
                heightOverridden, minY, maxY, enabled);
        OreSettingsState.get().put(ore.configuredId(), setting);
        this.minecraft.setScreen(parent);
    }

    /**
     * Trims the text before parsing; any text Integer.parseInt rejects, such as "" or "-", yields
     * the fallback.
     */
    private static int parseInt(EditBox box, int fallback) {
        try {
            return Integer.parseInt(box.getValue().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private int defaultMinY() {
        // Every dimension string other than "overworld" gets 0, and 128 for the maximum below.
        return ore.dimension().equals("overworld") ? -64 : 0;
    }

    private int defaultMaxY() {
        return ore.dimension().equals("overworld") ? 120 : 128;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(this.font, this.title, this.width / 2, 22, 0xFFFFFF);
        g.drawCenteredString(this.font, Component.literal(ore.configuredId() + "  -  " + dimensionName()),
                this.width / 2, 36, 0x9A9AA6);
        g.drawCenteredString(this.font, Component.literal(currentSummary()),
                this.width / 2, 48, 0x7A7A86);
    }

    /**
     * Describes the ore's unmodified defaults from OreEntry, not the edited values. With size 8
     * and range -16..112 it reads "Now: vein 8  -  <countSummary>  -  Y -16..112", and the Y part
     * is dropped when the height is unknown.
     */
    private String currentSummary() {
        String h = ore.heightKnown() ? "  -  Y " + ore.minY() + ".." + ore.maxY() : "";
        return "Now: vein " + ore.defaultSize() + "  -  " + ore.countSummary() + h;
    }

    private String dimensionName() {
        // Any dimension string not matched here is shown as "Overworld".
        return switch (ore.dimension()) {
            case "the_nether" -> "Nether";
            case "the_end" -> "The End";
            default -> "Overworld";
        };
    }

    @Override
    public void onClose() {
        // Escape discards the widget values; only Done or reset write to the shared state.
        this.minecraft.setScreen(parent);
    }
}
