/*
 * Scans the configured- and placed-feature registries of a RegistryAccess and keeps only
 * configured features whose config is an OreConfiguration. The placed features are indexed first,
 * so that a single pass over the configured features can attach each ore's placements, target
 * block ids, display name and guessed dimension to a RawOre. toEntry then encodes the first
 * placement of a RawOre to JSON with the registry-aware ops and reads a frequency summary and an
 * absolute height range from it to build an OreEntry for display.
 */
package dev.garletix.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;

import dev.garletix.GarleTix;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Walks the registry access and turns the {@code worldgen/configured_feature} +
 * {@code worldgen/placed_feature} registries into {@link OreEntry} rows. Only
 * configured features with an {@link OreConfiguration} are included.
 */
public final class OreCatalog {
  private OreCatalog() {}

  /** Intermediate representation of a scanned ore feature. */
  public record RawOre(
      ResourceLocation configuredId,
      ConfiguredFeature<?, ?> configured,
      int size,
      List<Placed> placed,
      String displayName,
      String dimension,
      List<String> targetBlocks) {}

  /** A placed feature plus its id (needed to copy/modify and re-apply). */
  public record Placed(ResourceLocation id, PlacedFeature feature) {}

  /**
   * Both registries must be present or registryOrThrow throws. The placed index is built before
   * the configured loop so each ore can look up its placements there.
   */
  public static List<RawOre> scan(RegistryAccess access) {
    Registry<ConfiguredFeature<?, ?>> configuredFeatures = access.registryOrThrow(Registries.CONFIGURED_FEATURE);
    Registry<PlacedFeature> placedFeatures = access.registryOrThrow(Registries.PLACED_FEATURE);

    // Reverse index: configured feature instance -> list of placed features, keyed by
    // identity (==) against the value each placed feature's holder points to.
    Map<ConfiguredFeature<?, ?>, List<Placed>> byConfigured = new IdentityHashMap<>();
    for (Map.Entry<ResourceKey<PlacedFeature>, PlacedFeature> e : placedFeatures.entrySet()) {
      try {
        // Resolving the holder can throw for an unbound reference, and that placed feature is then
        // left out of the index.
        ConfiguredFeature<?, ?> cf = e.getValue().feature().value();
        // Identity keys attach a placed feature only to the exact configured instance its holder
        // returns, not to one that is merely equal to it.
        byConfigured.computeIfAbsent(cf, k -> new ArrayList<>()).add(new Placed(e.getKey().location(), e.getValue()));
      } catch (RuntimeException ignored) {
        // Skip placed features whose holder can't be resolved.
      }
    }

    List<RawOre> out = new ArrayList<>();
    for (Map.Entry<ResourceKey<ConfiguredFeature<?, ?>>, ConfiguredFeature<?, ?>> e : configuredFeatures.entrySet()) {
      ConfiguredFeature<?, ?> cf = e.getValue();
      if (!(cf.config() instanceof OreConfiguration ore)) continue;

      ResourceLocation id = e.getKey().location();
      List<String> targets = new ArrayList<>();
      String displayName = null;
      // Targets keep the order of targetStates, and a block that appears in two targets is listed
      // twice.
      for (OreConfiguration.TargetBlockState target : ore.targetStates) {
        BlockState state = target.state;
        Block block = state.getBlock();
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(block);
        targets.add(blockId.toString());
        // Only the first target that yields a name is used. If getName throws, displayName stays
        // null and the next target is tried.
        if (displayName == null) {
          try {
            // Prefer the block's localized name (e.g. "Iron Ore"); fall back on id.
            displayName = block.getName().getString();
          } catch (RuntimeException ignored) {
          }
        }
      }
      if (displayName == null || displayName.isBlank()) {
        displayName = prettify(id.getPath());
      }

      // An ore with no matching placed features gets an empty list, and its entry will show
      // default summaries.
      out.add(new RawOre(id, cf, ore.size, byConfigured.getOrDefault(cf, List.of()),
          displayName, guessDimension(id, targets), List.copyOf(targets)));
    }
    return out;
  }

  /**
   * Only the first placed feature is summarized. Without one, or on any failure, the entry keeps
   * "—", heightKnown false and a Y range of 0..0.
   */
  public static OreEntry toEntry(DynamicOps<JsonElement> ops, RawOre raw) {
    String countSummary = "—";
    boolean heightKnown = false;
    int minY = 0, maxY = 0;
    if (!raw.placed().isEmpty()) {
      try {
        JsonObject placedJson = OreCodecs.encodePlaced(ops, raw.placed().get(0).feature());
        if (placedJson != null) {
          countSummary = OreCodecs.summarizeFrequency(placedJson);
          // Null when the height range uses non-absolute anchors or no height_range modifier
          // exists, so the height stays unknown.
          int[] height = OreCodecs.parseAbsoluteHeight(placedJson);
          if (height != null) {
            heightKnown = true;
            minY = height[0];
            maxY = height[1];
          }
        }
      } catch (RuntimeException ex) {
        // A failed summary is logged only at debug level, and the entry is still built with the
        // defaults.
        GarleTix.LOGGER.debug("[Ore Tuner] Could not summarize {}: {}", raw.configuredId(), ex.toString());
      }
    }
    List<String> placedIds = raw.placed().stream()
        .map(p -> p.id().toString()).toList();

    return new OreEntry(
        raw.configuredId().toString(),
        placedIds,
        raw.displayName(),
        raw.size(),
        countSummary,
        heightKnown, minY, maxY,
        raw.targetBlocks(),
        raw.dimension());
  }

  /**
   * Best-effort dimension guess from the configured-feature id + target blocks.
   * Nether keywords are checked first, then End keywords; anything else is
   * treated as overworld.
   */
  private static String guessDimension(ResourceLocation id, List<String> targetBlocks) {
    // Id and targets are joined into one lowercase string, e.g.
    // "minecraft:ore_ancient_debris_large minecraft:ancient_debris", which contains
    // "ancient_debris" and so gives the_nether.
    String hay = (id.toString() + " " + String.join(" ", targetBlocks)).toLowerCase();
    if (hay.contains("nether") || hay.contains("ancient_debris") || hay.contains("basalt") || hay.contains("blackstone")) {
      return "the_nether";
    }
    // Because nether keywords are tested first, a string that matches both sets counts as
    // the_nether; "minecraft:end_stone" matches here on "end_stone".
    if (hay.contains("end_stone") || hay.contains(":end_") || hay.contains("_end_")) {
      return "the_end";
    }
    return "overworld";
  }

  private static String prettify(String path) {
    // Example: "ore_iron_upper" becomes "iron upper", then "Iron Upper".
    String s = path.startsWith("ore_") ? path.substring(4) : path;
    s = s.replace('_', ' ').trim();
    // A path of just "ore_" or only underscores trims to empty, and the raw path is returned
    // unchanged.
    if (s.isEmpty()) return path;
    StringBuilder sb = new StringBuilder();
    for (String word : s.split(" ")) {
      // Consecutive underscores leave empty words after the split, which are skipped so no double
      // spaces appear.
      if (word.isEmpty()) continue;
      sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(' ');
    }
    return sb.toString().trim();
  }
}
