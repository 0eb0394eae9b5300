/*
 * Plays each tuner job as a player would on the stubbed client: clicks land on drawn labels,
 * characters and keys go to the open screen, and checks read what the next render draws, the
 * screen's world-creation state and the files on disk. Every helper acts on the current screen of
 * the one shared Minecraft instance. Each text lookup renders afresh, so it sees whatever screen
 * the last click opened.
 */
package dev.garletix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garletix.client.GarleTixHook;
import dev.garletix.client.MultiplierSlider;
import dev.garletix.client.OreEditScreen;
import dev.garletix.client.OreSettingsScreen;
import dev.garletix.core.OreSetting;
import dev.garletix.core.OreSettingsState;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.neoforged.fml.loading.FMLLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs as a player does them, from the client's Create New World screen through the woven mixin. */
class OreTunerJobsTest {
    /**
     * GLFW key codes, as keyPressed receives them.
     */
    private static final int ESCAPE = 256, BACKSPACE = 259;
    /**
     * The entry the pack should get in the enabled list: file/ plus the garletix_oregen folder
     * that pack() resolves.
     */
    private static final String PACK = "file/garletix_oregen";
    private final Minecraft mc = Minecraft.getInstance();

    /** A drawn text with its place and color. */
    record Text(String text, int x, int y, int color) {}

    @BeforeEach
    void freshCreateWorldScreen() {
        CreateWorldScreen.openFresh(mc);
        mc.screen.onClose(); // leaves the screen, as the player would, so the tuner starts clean
    }

    /**
     * Records each drawString call instead of drawing it, at the stub's 427x240 GUI size; the
     * stub's drawCenteredString calls drawString, so button labels are caught too, at their left
     * edge.
     */
    private List<Text> render() {
        List<Text> texts = new ArrayList<>();
        mc.screen.render(new GuiGraphics(new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB).createGraphics()) {
            @Override
            public void drawString(Font font, String text, int x, int y, int color) {
                texts.add(new Text(text, x, y, color));
            }
        }, 0, 0, 0);
        return texts;
    }

    private Text text(String text) {
        // Fails with the missing text as its message.
        return render().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text));
    }

    private boolean shows(String text) {
        // A whole-string match, so shows("6 ores") fails while the header carries an edit count
        // such as "6 ores  -  1 edited".
        return render().stream().anyMatch(t -> t.text().equals(text));
    }

    private List<String> ids() {
        // Ore id rows in drawing order, so list assertions also check the row order.
        return render().stream().map(Text::text).filter(t -> t.startsWith("minecraft:")).toList();
    }

    private void click(String text) {
        Text t = text(text);
        // In the widget stub a 20-high button draws its label at y + 6, so this click at y + 10
        // lands inside the button.
        mc.screen.mouseClicked(t.x() + 1, t.y() + 4, 0);
    }

    private void type(String text) {
        for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }

    private void key(int key) {
        mc.screen.keyPressed(key, 0, 0);
    }

    private AbstractWidget widget(String prefix) {
        // A prefix match, since a slider's message carries its value, as in "Vein size: x1.50 (≈
        // 14)".
        return mc.screen.children().stream().filter(w -> w.getMessage().getString().startsWith(prefix)).findFirst().orElseThrow();
    }

    /** Clicks a 0x-5x slider where it gives the multiplier. */
    private void slide(String prefix, double multiplier) {
        AbstractWidget slider = widget(prefix);
        // Inverts the stub slider's value = (mouseX - (x + 4)) / (width - 8), with multiplier / 5
        // as the value; for width 108 and multiplier 2 the click is at x + 44.5, half a pixel past
        // the exact spot.
        mc.screen.mouseClicked(slider.getX() + 4 + multiplier / 5 * (slider.getWidth() - 8) + 0.5, slider.getY() + 5, 0);
    }

    private void edit(String id, String slider, double multiplier) {
        click(id);
        slide(slider, multiplier);
        click("Done");
    }

    private List<String> enabledPacks() {
        return mcScreenField("uiState", WorldCreationUiState.class)
                .getSettings().dataConfiguration().dataPacks().getEnabled();
    }

    private Path pack() {
        return mcScreenField("tempDataPackDir", Path.class).resolve("garletix_oregen");
    }

    /**
     * Only fields declared on CreateWorldScreen itself are found; reflection failures surface as
     * test failures.
     */
    private <T> T mcScreenField(String name, Class<T> type) {
        try {
            Field field = CreateWorldScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return type.cast(field.get(mc.screen));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String read(Path file) throws Exception {
        // Strips all whitespace so checks like "size":18 ignore indentation.
        return Files.readString(file).replaceAll("\\s", "");
    }

    @Test
    void startConstructsTheModAndWeavesTheHook() throws Exception {
        assertTrue(FMLLoader.loadMods().stream().anyMatch(GarleTix.class::isInstance));
        assertInstanceOf(GarleTixHook.class, mc.screen);
    }

    @Test
    void tunerListsEveryOreOverworldFirst() {
        click("Ore Tuner...");
        assertInstanceOf(OreSettingsScreen.class, mc.screen);
        // vein 9 is iron's default size, the baseline for the edits below.
        assertTrue(shows("6 ores") && shows("Iron Ore") && shows("vein 9"));
        assertEquals(List.of("minecraft:ore_coal", "minecraft:ore_coal_buried", "minecraft:ore_diamond_small",
                "minecraft:ore_iron", "minecraft:ore_ancient_debris_small", "minecraft:ore_nether_gold"), ids());
    }

    @Test
    void searchFiltersByNameIdAndTargetBlock() {
        click("Ore Tuner...");
        click("Search ores by name, id or block");
        type("iron");
        assertEquals(List.of("minecraft:ore_iron"), ids());
        // Four backspaces erase "iron" and seventeen erase "deepslate_diamond", so each query
        // starts empty.
        for (int i = 0; i < 4; i++) key(BACKSPACE);
        // This text is in no ore id, so the hit comes through a target block.
        type("deepslate_diamond");
        assertEquals(List.of("minecraft:ore_diamond_small"), ids());
        for (int i = 0; i < 17; i++) key(BACKSPACE);
        type("Debris");
        assertEquals(List.of("minecraft:ore_ancient_debris_small"), ids());
    }

    @Test
    void editStoresOnDoneDropsOnEscapeAndResetsOneOre() {
        click("Ore Tuner...");
        click("minecraft:ore_iron");
        assertInstanceOf(OreEditScreen.class, mc.screen);
        slide("Vein size", 1.5);
        // Default vein 9 times 1.5 is 13.5, shown as 14.
        assertTrue(shows("Vein size: x1.50 (≈ 14)"));
        slide("Frequency", 2);
        click("Done");
        // 0xFFE070 marks an edited row, 0xFF6060 a disabled one and 0xFFFFFF an untouched one.
        assertEquals(0xFFE070, text("Iron Ore").color());
        assertTrue(shows("vein 9->14  freq x2.00") && shows("6 ores  -  1 edited"));

        click("minecraft:ore_coal");
        click("Generation: ON");
        assertTrue(shows("Generation: OFF"));
        // Escape drops the unsaved toggle, so coal keeps vein 17 and the count stays at one.
        key(ESCAPE);
        assertTrue(shows("vein 17") && shows("6 ores  -  1 edited"));
        click("minecraft:ore_coal");
        click("Generation: ON");
        click("Done");
        assertEquals(0xFF6060, text("Coal Ore").color());
        assertTrue(shows("DISABLED"));

        click("minecraft:ore_iron");
        click("Reset this ore");
        assertEquals(0xFFFFFF, text("Iron Ore").color());
        // Still one edit: the disabled coal.
        assertTrue(shows("vein 9") && shows("6 ores  -  1 edited"));
    }

    @Test
    void editScreenHeightBoxesAreLockedFilteredAndFallBack() {
        click("Ore Tuner...");
        click("minecraft:ore_iron");
        click("80");
        type("5");
        assertTrue(shows("80")); // locked while the custom range is OFF
        click("Custom height range: OFF");
        click("80");
        type("x");
        // Two backspaces empty the box because the x was rejected, leaving only the digits of 80.
        key(BACKSPACE);
        key(BACKSPACE);
        type("-");
        assertTrue(shows("-_")); // a lone '-' is kept while typing, a letter is not
        // The maximum box starts at 384; three backspaces clear it before -12 goes in.
        click("384");
        for (int i = 0; i < 3; i++) key(BACKSPACE);
        type("-12");
        click("Done");
        // The lone - falls back to the starting 80, the maximum reads -12, and OreSetting swaps
        // them into -12..80.
        assertEquals(new OreSetting(1, 1, true, -12, 80, true), OreSettingsState.get().get("minecraft:ore_iron"));
        assertTrue(shows("vein 9  Y -12..80"));

        click("minecraft:ore_diamond_small"); // its height uses relative anchors: the dimension's range stands in
        click("Custom height range: OFF");
        click("-64");
        // Three backspaces empty the -64 box; on Done it falls back to -64, as the lone - fell
        // back to 80.
        for (int i = 0; i < 3; i++) key(BACKSPACE);
        click("Done");
        assertEquals(new OreSetting(1, 1, true, -64, 120, true), OreSettingsState.get().get("minecraft:ore_diamond_small"));
    }

    @Test
    void sliderSnapsToFiveHundredthsAndClamps() {
        // Width 108 leaves a 100-pixel track, 0.05x a pixel; the ≈ figure is 8 times the
        // multiplier.
        MultiplierSlider slider = new MultiplierSlider(0, 0, 108, 20, "Vein size", 1f, 8);
        // Value 24.6 / 100 = 0.246 gives 1.23x, snapped to 1.25; 8 × 1.25 = 10.
        slider.mouseClicked(4 + 24.6, 5, 0);
        assertEquals("Vein size: x1.25 (≈ 10)", slider.getMessage().getString());
        slider.mouseDragged(500, 5, 0, 0, 0);
        assertEquals(5f, slider.multiplier());
        slider.mouseDragged(-50, 5, 0, 0, 0);
        assertEquals(0f, slider.multiplier());
        // An initial 9 clamps to 5, and with 0 the ≈ part is left off.
        assertEquals("Frequency: x5.00", new MultiplierSlider(0, 0, 108, 20, "Frequency", 9f, 0).getMessage().getString());
    }

    @Test
    void resetClearsEveryEdit() {
        click("Ore Tuner...");
        edit("minecraft:ore_iron", "Vein size", 2);
        edit("minecraft:ore_coal", "Frequency", 3);
        assertTrue(shows("6 ores  -  2 edited"));
        click("Reset");
        assertTrue(shows("6 ores") && shows("vein 9"));
        assertFalse(OreSettingsState.get().hasEdits());
    }

    @Test
    void doneWritesSelectsAndAppliesThePack() throws Exception {
        click("Ore Tuner...");
        key(ESCAPE); // no edits: straight back
        assertEquals(List.of("vanilla"), enabledPacks());
        click("Ore Tuner...");
        edit("minecraft:ore_iron", "Vein size", 2);
        edit("minecraft:ore_coal", "Frequency", 0.5);
        // Done on the list writes the pack, enables it after vanilla and returns to Create New
        // World.
        click("Done");
        assertInstanceOf(CreateWorldScreen.class, mc.screen);
        assertEquals(List.of("vanilla", PACK), enabledPacks());
        assertTrue(shows("Data Packs: vanilla, " + PACK));
        assertTrue(read(pack().resolve("pack.mcmeta")).contains("\"pack_format\":48"));
        Path worldgen = pack().resolve("data/minecraft/worldgen");
        // 9 doubled is 18; the halved coal frequency reads count 15.
        assertTrue(read(worldgen.resolve("configured_feature/ore_iron.json")).contains("\"size\":18"));
        assertTrue(read(worldgen.resolve("placed_feature/ore_coal_upper.json")).contains("\"count\":15"));
    }

    @Test
    void applyRebuildsThePackWithoutFilesOfDroppedEdits() throws Exception {
        click("Ore Tuner...");
        edit("minecraft:ore_iron", "Vein size", 2);
        click("Done");
        click("Ore Tuner...");
        click("minecraft:ore_iron");
        click("Reset this ore");
        edit("minecraft:ore_coal", "Vein size", 2);
        // Iron was reset before this Done, so the rebuilt pack must drop ore_iron.json while
        // adding ore_coal.json.
        click("Done");
        Path configured = pack().resolve("data/minecraft/worldgen/configured_feature");
        assertFalse(Files.exists(configured.resolve("ore_iron.json")));
        assertTrue(Files.exists(configured.resolve("ore_coal.json")));
    }

    @Test
    void cancelDropsEditsAndRemovesAnAppliedPack() {
        click("Ore Tuner...");
        edit("minecraft:ore_iron", "Vein size", 2);
        click("Done");
        // Taken while the first pack exists, so the check after Cancel looks at the same path.
        Path pack = pack();
        click("Ore Tuner...");
        edit("minecraft:ore_coal", "Vein size", 2);
        // Cancel drops the unsaved coal edit and also removes the pack applied earlier and its
        // selection.
        click("Cancel");
        assertInstanceOf(CreateWorldScreen.class, mc.screen);
        assertFalse(Files.exists(pack));
        assertEquals(List.of("vanilla"), enabledPacks());
        click("Ore Tuner...");
        assertTrue(shows("6 ores"));
    }

    @Test
    void creatingTheWorldCarriesThePackAndClearsTheTuner() throws Exception {
        Path saves = mc.gameDirectory.toPath().resolve("saves");
        // Saves folders before creation; the new world is the one added folder, whatever its name.
        Set<Path> before = worlds(saves);
        click("Ore Tuner...");
        edit("minecraft:ore_iron", "Vein size", 2);
        click("Done");
        click("Create New World");
        Set<Path> created = worlds(saves);
        created.removeAll(before);
        assertEquals(1, created.size());
        Path iron = created.iterator().next().resolve("datapacks/garletix_oregen/data/minecraft/worldgen/configured_feature/ore_iron.json");
        assertTrue(read(iron).contains("\"size\":18"));
        assertEquals(List.of("vanilla"), enabledPacks());
        click("Ore Tuner...");
        assertTrue(shows("6 ores") && shows("vein 9"));

        edit("minecraft:ore_iron", "Vein size", 2);
        click("Done");
        click("Cancel"); // leaving Create New World clears the tuner too
        assertFalse(OreSettingsState.get().hasEdits());
    }

    private static Set<Path> worlds(Path saves) throws Exception {
        // A missing saves folder counts as no worlds.
        if (!Files.exists(saves)) return new HashSet<>();
        try (Stream<Path> list = Files.list(saves)) {
            return list.collect(Collectors.toSet());
        }
    }
}
