/*
 * Lists the ore catalog of the shared OreSettingsState with a live search filter. Clicking a row
 * opens an OreEditScreen with this screen as parent. Rows re-read each ore's setting on every
 * frame, so edits show as soon as that screen returns. Done, Cancel and Escape all end in
 * applyAndClose, which lets a parent implementing GarleTixHook apply the overrides. Cancel first
 * resets every override.
 */
package dev.garletix.client;

import dev.garletix.core.OreEntry;
import dev.garletix.core.OreSetting;
import dev.garletix.core.OreSettingsState;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

/** The searchable ore list; clicking an ore opens its edit screen. */
public class OreSettingsScreen extends Screen {
    private final Screen parent;
    private final List<OreEntry> allOres;
    private EditBox search;
    private OreList list;

    public OreSettingsScreen(Screen parent, RegistryAccess registryAccess) {
        super(Component.translatable("garletix.screen.title"));
        this.parent = parent;
        // begin is called on every construction, before catalog() is read. allOres is then fixed
        // for this screen; init only re-filters it.
        OreSettingsState.get().begin(registryAccess);
        this.allOres = OreSettingsState.get().catalog();
    }

    @Override
    protected void init() {
        // The list spans from y 62 to 40 pixels above the bottom. Rows are 26 pixels high to fit
        // the two text lines drawn at top + 2 and top + 14.
        int listTop = 62;
        int listBottom = this.height - 40;
        this.list = new OreList(this.minecraft, this.width, listBottom - listTop, listTop, 26);
        this.addRenderableWidget(list);
        // Because init rebuilds the search box empty, the list is reset to show every ore to match
        // it.
        list.refresh("");

        this.search = new EditBox(this.font, this.width / 2 - 150, 28, 300, 20,
                Component.translatable("garletix.search.hint"));
        search.setHint(Component.translatable("garletix.search.hint"));
        search.setResponder(q -> list.refresh(q));
        this.addRenderableWidget(search);

        int by = this.height - 30;
        // Reset clears every override but stays on this screen, re-filtering with the current
        // query so row colours and summaries update.
        this.addRenderableWidget(Button.builder(Component.translatable("garletix.button.reset"),
                b -> {
                    OreSettingsState.get().resetAll();
                    list.refresh(search.getValue());
                }).bounds(this.width / 2 - 154, by, 100, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("garletix.button.done"),
                        b -> applyAndClose())
                .bounds(this.width / 2 - 50, by, 100, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("garletix.button.cancel"),
                b -> {
                    // Cancel discards all edits, including ones already saved from edit screens,
                    // before the parent is asked to apply the result.
                    OreSettingsState.get().resetAll();
                    applyAndClose();
                }).bounds(this.width / 2 + 54, by, 100, 20).build());
    }

    /** Lets the parent apply the overrides; returns to it unless the parent took over. */
    private void applyAndClose() {
        // A true result from the hook means the parent handled the screen change, so setScreen is
        // skipped. A parent without the hook always gets control back here.
        boolean reloading = false;
        if (parent instanceof GarleTixHook hook) {
            reloading = hook.garletix$applyOreOverrides();
        }
        if (!reloading) {
            this.minecraft.setScreen(parent);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFFFFF);
        int edited = OreSettingsState.get().overrides().size();
        // With 40 ores and 3 overrides this reads "40 ores  -  3 edited"; with no overrides the
        // suffix is omitted.
        String status = allOres.size() + " ores" + (edited > 0 ? "  -  " + edited + " edited" : "");
        g.drawString(this.font, status, this.width / 2 - 150, 51, 0x9090A0);
    }

    @Override
    public void onClose() {
        // Unlike OreEditScreen, Escape here applies exactly like Done.
        applyAndClose();
    }

    private class OreList extends ObjectSelectionList<OreList.Row> {
        OreList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
            super(minecraft, width, height, y, itemHeight);
        }

        /**
         * Rebuilds the rows in catalog order from the ores whose matches accepts the query, then
         * scrolls back to the top so a shorter list is not left scrolled past its end.
         */
        void refresh(String query) {
            this.clearEntries();
            for (OreEntry ore : allOres) {
                if (ore.matches(query)) {
                    this.addEntry(new Row(ore));
                }
            }
            this.setScrollAmount(0.0);
        }

        @Override
        public int getRowWidth() {
            return 320;
        }

        @Override
        protected int getScrollbarPosition() {
            // The row is 320 wide around the centre, ending at centre + 160, so the scrollbar sits
            // 4 pixels beyond it.
            return getX() + this.width / 2 + 164;
        }

        private class Row extends ObjectSelectionList.Entry<Row> {
            private final OreEntry ore;

            Row(OreEntry ore) {
                this.ore = ore;
            }

            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                // Any mouse button opens the editor, and returning true consumes the click.
                OreSettingsScreen.this.minecraft.setScreen(new OreEditScreen(OreSettingsScreen.this, ore));
                return true;
            }

            @Override
            public void render(GuiGraphics g, int index, int top, int left, int width, int height,
                               int mouseX, int mouseY, boolean hovering, float partialTick) {
                Font font = OreSettingsScreen.this.font;
                OreSetting setting = OreSettingsState.get().get(ore.configuredId());
                boolean edited = !setting.isDefault();

                // Disabled (red) outranks edited (yellow), so a disabled ore is red whether or not
                // other values changed.
                int nameColor = !setting.enabled() ? 0xFF6060 : (edited ? 0xFFE070 : 0xFFFFFF);
                g.drawString(font, ore.displayName(), left + 4, top + 2, nameColor);
                g.drawString(font, shorten(ore.configuredId(), 46), left + 4, top + 14, 0x6E6E78);

                String right = rightSummary(setting);
                int rw = font.width(right);
                // The summary is right-aligned with a 6-pixel margin, vertically between the two
                // left-hand lines.
                g.drawString(font, right, left + width - rw - 6, top + 8, 0x90A0B0);
            }

            /**
             * With default size 8, size 1.5 and frequency 2, this gives "vein 8->12  freq x2.00".
             * A disabled ore shows only "DISABLED".
             */
            private String rightSummary(OreSetting setting) {
                if (!setting.enabled()) {
                    return "DISABLED";
                }
                StringBuilder sb = new StringBuilder();
                sb.append("vein ").append(ore.defaultSize());
                if (notOne(setting.sizeMultiplier())) {
                    sb.append("->").append(Math.round(ore.defaultSize() * setting.sizeMultiplier()));
                }
                if (notOne(setting.countMultiplier())) {
                    sb.append("  freq x").append(String.format(Locale.ROOT, "%.2f", setting.countMultiplier()));
                }
                if (setting.heightOverridden()) {
                    sb.append("  Y ").append(setting.minY()).append("..").append(setting.maxY());
                }
                return sb.toString();
            }

            @Override
            public Component getNarration() {
                return Component.literal(ore.displayName());
            }
        }
    }

    private static boolean notOne(float v) {
        // The tolerance absorbs float error from the slider's 0.05 snapping, so a value that
        // should be 1.0 is not shown as changed.
        return Math.abs(v - 1.0F) > 0.0001F;
    }

    private static String shorten(String s, int max) {
        // With max 46, a longer id keeps its first 45 characters plus an ellipsis, 46 characters
        // in all.
        return s.length() <= max ? s : s.substring(0, max - 1) + "…";
    }
}
