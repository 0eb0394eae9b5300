/*
 * Builds a datapack from the per-ore overrides: each edited ore's original registry objects are
 * re-encoded to JSON through the registry-aware ops, changed with OreCodecs, and written as
 * pretty-printed files at paths that mirror their ids. pack.mcmeta is written first, then size
 * edits go to configured-feature files and count, height or disable edits go to placed-feature
 * files. The return value counts feature files only. Any IOException or RuntimeException is logged
 * and turns the result into 0, even when some files were already written.
 */
package dev.garletix.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;

import dev.garletix.GarleTix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;

/**
 * Writes a synthetic datapack under {@code tempDataPackDir} reflecting the user's
 * per-ore overrides. Layout:
 *
 * <pre>
 * &lt;tempDataPackDir&gt;/
 *   garletix_oregen/              ← pack root
 *     pack.mcmeta
 *     data/
 *       minecraft/                ← namespace of the original ore, mirrored
 *         worldgen/
 *           placed_feature/
 *             ore_coal_upper.json
 *           configured_feature/
 *             ore_coal.json
 * </pre>
 *
 * <p>Only files for ores the user actually edited get written.
 */
public final class OreDatapackWriter {
  public static final String PACK_DIR_NAME = "garletix_oregen";
  /** Datapack format written to {@code pack.mcmeta}. */
  private static final int PACK_FORMAT = 48;

  /**
   * With HTML escaping off, characters such as '<', '&' or '=' in the JSON stay literal instead of
   * becoming unicode escapes.
   */
  private static final Gson GSON = new GsonBuilder()
      .setPrettyPrinting()
      .disableHtmlEscaping()
      .create();

  private OreDatapackWriter() {}

  /**
   * Write the on-disk pack from the given edits into a pack folder that the caller has emptied
   * (CreateWorldScreenMixin rebuilds it on every apply). Returns the count of files written;
   * 0 if there are no edits or writing failed.
   */
  public static int write(
      RegistryAccess access,
      Map<String, OreCatalog.RawOre> pristine,
      Map<String, OreSetting> overrides,
      Path tempDataPackDir) {
    // With no edits, not even the pack root or pack.mcmeta is created.
    if (overrides.isEmpty()) return 0;

    // Registry-aware ops let registry references inside the features encode by id.
    DynamicOps<JsonElement> ops = OreCodecs.jsonOps(access);

    Path packRoot = tempDataPackDir.resolve(PACK_DIR_NAME);
    int written = 0;

    try {
      Files.createDirectories(packRoot);
      // pack.mcmeta is written even if every override below is skipped, and it is not counted in
      // the result.
      writeString(packRoot.resolve("pack.mcmeta"), GSON.toJson(packMcmeta()));

      for (Map.Entry<String, OreSetting> e : overrides.entrySet()) {
        OreCatalog.RawOre raw = pristine.get(e.getKey());
        OreSetting setting = e.getValue();
        // Keys must equal configuredId().toString(), as stored in pristine; unknown ids are
        // skipped.
        if (raw == null) continue;
        if (setting.isDefault()) continue;

        // Disabling takes precedence, so size, count and height edits on a disabled ore are
        // ignored.
        if (!setting.enabled()) {
          // Strip placement from every placed feature attached to this ore.
          written += disableOre(ops, packRoot, raw);
          continue;
        }

        if (notOne(setting.sizeMultiplier())) {
          written += writeSizeOverride(ops, packRoot, raw, setting);
        }
        // Count and height edits share one rewrite, so each placed feature is written once even
        // when both apply.
        if (notOne(setting.countMultiplier()) || setting.heightOverridden()) {
          written += writePlacementOverrides(ops, packRoot, raw, setting);
        }
      }
    } catch (IOException | RuntimeException ex) {
      GarleTix.LOGGER.error("[Ore Tuner] Failed to write ore override datapack", ex);
      return 0;
    }

    GarleTix.LOGGER.info("[Ore Tuner] Wrote {} ore override file(s) to {}", written, packRoot);
    return written;
  }

  private static int writeSizeOverride(
      DynamicOps<JsonElement> ops, Path packRoot, OreCatalog.RawOre raw, OreSetting setting)
      throws IOException {
    JsonObject json = OreCodecs.encodeConfigured(ops, raw.configured());
    if (json == null) return 0;
    // Example: size 9 × 1.5 = 13.5 rounds to 14. setSize clamps to 0..64, so size 20 × 5 becomes
    // 64.
    OreCodecs.setSize(json, Math.round(raw.size() * setting.sizeMultiplier()));
    writeString(featurePath(packRoot, raw.configuredId(), "configured_feature"), GSON.toJson(json));
    return 1;
  }

  private static int writePlacementOverrides(
      DynamicOps<JsonElement> ops, Path packRoot, OreCatalog.RawOre raw, OreSetting setting)
      throws IOException {
    int count = 0;
    // Every placement of the ore is rewritten. The count is the number of files written, and a
    // placement that fails to encode is skipped.
    for (OreCatalog.Placed placed : raw.placed()) {
      JsonObject json = OreCodecs.encodePlaced(ops, placed.feature());
      if (json == null) continue;
      if (notOne(setting.countMultiplier())) OreCodecs.scaleFrequency(json, setting.countMultiplier());
      if (setting.heightOverridden()) OreCodecs.overrideHeight(json, setting.minY(), setting.maxY());
      writeString(featurePath(packRoot, placed.id(), "placed_feature"), GSON.toJson(json));
      count++;
    }
    return count;
  }

  private static int disableOre(DynamicOps<JsonElement> ops, Path packRoot, OreCatalog.RawOre raw)
      throws IOException {
    int count = 0;
    for (OreCatalog.Placed placed : raw.placed()) {
      JsonObject json = OreCodecs.encodePlaced(ops, placed.feature());
      if (json == null) continue;
      // The whole placement list is replaced, so height and any other modifiers of that placement
      // are dropped too.
      OreCodecs.disable(json);
      writeString(featurePath(packRoot, placed.id(), "placed_feature"), GSON.toJson(json));
      count++;
    }
    return count;
  }

  /**
   * A path containing '/' resolves to nested folders below the kind folder.
   */
  private static Path featurePath(Path packRoot, ResourceLocation id, String kind) {
    return packRoot
        .resolve("data")
        .resolve(id.getNamespace())
        .resolve("worldgen")
        .resolve(kind)
        .resolve(id.getPath() + ".json");
  }

  private static void writeString(Path path, String content) throws IOException {
    // Parent folders are created per file because namespaces and kinds vary, and Files.write
    // replaces any existing file.
    Files.createDirectories(path.getParent());
    Files.write(path, content.getBytes(StandardCharsets.UTF_8));
  }

  private static JsonObject packMcmeta() {
    JsonObject supported = new JsonObject();
    supported.addProperty("min_inclusive", PACK_FORMAT);
    // Example: with PACK_FORMAT 48, the supported range is 48..99.
    supported.addProperty("max_inclusive", PACK_FORMAT + 51);

    JsonObject pack = new JsonObject();
    pack.addProperty("pack_format", PACK_FORMAT);
    pack.add("supported_formats", supported);
    pack.addProperty("description", "Ore Tuner — per-world ore generation overrides");

    JsonObject root = new JsonObject();
    root.add("pack", pack);
    return root;
  }

  private static boolean notOne(float v) {
    // The tolerance of 0.0001 treats 1.00005 as unchanged, matching approxOne in OreSetting.
    return Math.abs(v - 1f) > 0.0001f;
  }
}
