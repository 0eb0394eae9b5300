// Stand-in for Minecraft's Create New World screen: its temporary data-pack folder and selection,
// "Create New World" (saves the world with its selected packs) and "Cancel". Either opens a fresh one.
package net.minecraft.client.gui.screens.worldselection;

import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.DataPackConfig;
import net.minecraft.world.level.WorldDataConfiguration;

import org.slf4j.Logger;

public class CreateWorldScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String WORLD_NAME = "New World";
    final WorldCreationUiState uiState;
    private PackRepository tempDataPackRepository;
    private Path tempDataPackDir;

    private CreateWorldScreen(WorldCreationContext settings) {
        super(Component.literal("Create New World"));
        this.uiState = new WorldCreationUiState(settings);
    }

    /**
     * Takes no screen to return to; Minecraft's openFresh also takes the previous screen, which
     * popScreen goes back to.
     */
    public static void openFresh(Minecraft minecraft) {
        minecraft.setScreen(new CreateWorldScreen(new WorldCreationContext(RegistryAccess.builtIn(),
                new WorldDataConfiguration(new DataPackConfig(List.of("vanilla"))))));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Create New World"), b -> createNewWorld())
                .bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> popScreen())
                .bounds(width / 2 + 5, height - 28, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);
        g.drawCenteredString(font, Component.literal("World Name: " + WORLD_NAME), width / 2, 44, 0xA0A0A0);
        g.drawCenteredString(font, Component.literal("Data Packs: "
                + String.join(", ", uiState.getSettings().dataConfiguration().dataPacks().getEnabled())), width / 2, 60, 0xA0A0A0);
    }

    @Override
    public void onClose() {
        popScreen();
    }

    /**
     * Opens a fresh Create New World screen; Minecraft's popScreen returns to the screen it was
     * opened from.
     */
    public void popScreen() {
        removeTempDataPackDir();
        openFresh(minecraft);
    }

    /**
     * Only makes a save folder and copies the selected file/ packs into its datapacks folder;
     * Minecraft's version creates the world and loads into it.
     */
    private void createNewWorld() {
        List<String> enabled = uiState.getSettings().dataConfiguration().dataPacks().getEnabled();
        try {
            Path saves = minecraft.gameDirectory.toPath().resolve("saves");
            String name = WORLD_NAME;
            for (int i = 1; Files.exists(saves.resolve(name)); i++) name = WORLD_NAME + " (" + i + ")";
            Path datapacks = Files.createDirectories(saves.resolve(name).resolve("datapacks"));
            for (String id : enabled) {
                if (!id.startsWith("file/")) continue;
                Path pack = tempDataPackDir.resolve(id.substring("file/".length()));
                try (Stream<Path> files = Files.walk(pack)) {
                    for (Path file : files.toList()) Files.copy(file, datapacks.resolve(pack.getParent().relativize(file).toString()));
                }
            }
            LOGGER.info("Created world \"{}\" with data packs {}", name, enabled);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        removeTempDataPackDir();
        openFresh(minecraft);
    }

    private Path getTempDataPackDir() {
        if (tempDataPackDir == null) {
            try {
                tempDataPackDir = Files.createTempDirectory("mcworld-");
            } catch (IOException e) {
                LOGGER.warn("Failed to create temporary dir", e);
            }
        }
        return tempDataPackDir;
    }

    private void removeTempDataPackDir() {
        if (tempDataPackDir == null) return;
        try (Stream<Path> files = Files.walk(tempDataPackDir)) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
        } catch (IOException e) {
            LOGGER.warn("Failed to remove temporary dir {}", tempDataPackDir, e);
        }
        tempDataPackDir = null;
    }

    private Pair<Path, PackRepository> getDataPackSelectionSettings(WorldDataConfiguration dataConfiguration) {
        Path dir = getTempDataPackDir();
        if (dir == null) return null;
        if (tempDataPackRepository == null) tempDataPackRepository = new PackRepository(dir);
        tempDataPackRepository.setSelected(dataConfiguration.dataPacks().getEnabled());
        return Pair.of(dir, tempDataPackRepository);
    }

    /**
     * autoConfirm and callback are ignored and no reload happens; Minecraft's version reloads the
     * packs, may ask to confirm, and answers through callback.
     */
    private void tryApplyNewDataPacks(PackRepository repository, boolean autoConfirm, Consumer<WorldDataConfiguration> callback) {
        uiState.setSettings(new WorldCreationContext(uiState.getSettings().worldgenLoadContext(),
                new WorldDataConfiguration(new DataPackConfig(repository.getSelectedIds()))));
        minecraft.setScreen(this);
    }
}
