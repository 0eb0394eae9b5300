package dev.garletix.mixin;

import com.mojang.datafixers.util.Pair;

import dev.garletix.GarleTix;
import dev.garletix.client.GarleTixHook;
import dev.garletix.client.OreSettingsScreen;
import dev.garletix.core.OreDatapackWriter;
import dev.garletix.core.OreSettingsState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.WorldDataConfiguration;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wires ore overrides into the Create New World screen.
 *
 * <p>Edited ore features are written as a data pack into the screen's temp data-pack
 * directory, which is then selected (or deselected once all edits are reverted) and
 * applied to the pending world settings.
 */
@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin extends Screen implements GarleTixHook {

    @Shadow
    @Final
    WorldCreationUiState uiState;

    @Shadow
    PackRepository tempDataPackRepository;

    @Shadow
    protected abstract Path getTempDataPackDir();

    @Shadow
    protected abstract Pair<Path, PackRepository> getDataPackSelectionSettings(WorldDataConfiguration pendingWorldDataConfig);

    @Shadow
    protected abstract void tryApplyNewDataPacks(PackRepository dataPackRepository, boolean autoConfirm, Consumer<WorldDataConfiguration> callback);

    // Satisfy the Screen constructor requirement; do not use.
    private CreateWorldScreenMixin(Component title) {
        super(title);
    }

    /**
     * Returns false when there is nothing to write or undo, or when the temp directory or
     * selection is missing. Returns true once the new selection is handed to tryApplyNewDataPacks.
     */
    @Override
    public boolean garletix$applyOreOverrides() {
        OreSettingsState state = OreSettingsState.get();
        boolean hasEdits = state.hasEdits();
        if (!hasEdits && !state.isApplied()) return false; // nothing to write, nothing to undo

        Path tempDir = this.getTempDataPackDir();
        // Without a temp directory, nothing is written or deleted.
        if (tempDir == null) return false;

        RegistryAccess gen = this.uiState.getSettings().worldgenLoadContext();
        Path packDir = tempDir.resolve(OreDatapackWriter.PACK_DIR_NAME);

        // The pack is rebuilt from scratch, so no file of an earlier apply outlives its edit.
        garletix$deleteRecursively(packDir);
        if (hasEdits) {
            OreDatapackWriter.write(gen, state.pristine(), state.overrides(), tempDir);
        }
        // Drop any cached repo so the temp-data-pack screen rebuilds from disk.
        this.tempDataPackRepository = null;

        WorldDataConfiguration currentConfig = this.uiState.getSettings().dataConfiguration();
        Pair<Path, PackRepository> selection = this.getDataPackSelectionSettings(currentConfig);
        // Returning here keeps the disk change made above but leaves the applied flag as it was.
        if (selection == null) return false;
        PackRepository repository = selection.getSecond();

        String entryId = "file/" + OreDatapackWriter.PACK_DIR_NAME;
        List<String> enabled = new ArrayList<>(currentConfig.dataPacks().getEnabled());
        // Removing the id first keeps it from appearing twice, and drops it when every edit has
        // been reverted.
        enabled.remove(entryId);
        // The id is only added if the repository found the pack on disk, so a missing pack is
        // never selected.
        if (hasEdits && repository.isAvailable(entryId)) {
            enabled.add(entryId);
        }
        repository.setSelected(enabled);

        // Record that we now have (or no longer have) the staged pack active, so the
        // next apply knows whether it needs to undo a prior write.
        state.setApplied(hasEdits);
        this.tryApplyNewDataPacks(repository, false, cfg -> {
            // No follow-up needed.
        });
        return true;
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void garletix$addOreTunerButton(CallbackInfo ci) {
        this.addRenderableWidget(Button.builder(Component.translatable("garletix.button.open"),
                        b -> this.minecraft.setScreen(new OreSettingsScreen(this, this.uiState.getSettings().worldgenLoadContext())))
                .bounds(this.width / 2 - 75, 84, 150, 20).build());
    }

    @Inject(method = "createNewWorld", at = @At("HEAD"))
    private void garletix$clearOnCreate(CallbackInfo ci) {
        // Ensure state is fully reset once the world is actually being created.
        OreSettingsState.get().clear();
    }

    @Inject(method = "popScreen", at = @At("TAIL"))
    private void garletix$clearOnLeave(CallbackInfo ci) {
        // Leaving the screen — don't carry stale edits into a fresh session.
        OreSettingsState.get().clear();
    }

    /**
     * A missing directory is a no-op, and walk failures are logged rather than thrown.
     */
    private static void garletix$deleteRecursively(Path dir) {
        if (!Files.exists(dir)) return;
        try (Stream<Path> stream = Files.walk(dir)) {
            // Reverse order puts every path after its own contents, so files are deleted before
            // the directories holding them. A failed delete is skipped, which also leaves its
            // parent non-empty.
            stream.sorted(Comparator.reverseOrder()).forEach(p -> {
                try { Files.delete(p); } catch (IOException ignored) {}
            });
        } catch (IOException e) {
            GarleTix.LOGGER.warn("[Ore Tuner] Failed to remove stale override pack at {}", dir, e);
        }
    }
}
