package dev.garletix.core;

import java.util.List;

/**
 * Catalog entry describing a single world-gen ore visible in the current registry
 * access. One entry per {@code ConfiguredFeature} where the feature config is an
 * {@link net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration}.
 *
 * <p>The display fields (name, count summary, height summary) are best-effort parses
 * of the placed-feature modifier list and are for display only.
 */
public record OreEntry(
    String configuredId,
    List<String> placedIds,
    String displayName,
    int defaultSize,
    String countSummary,
    boolean heightKnown,
    int minY,
    int maxY,
    List<String> targetBlocks,
    String dimension) {

  /** Sort key: dimension priority then name. */
  public String sortKey() {
    int dim = switch (dimension) {
      case "overworld" -> 0;
      case "the_nether" -> 1;
      case "the_end" -> 2;
      default -> 3;
    };
    return dim + "\u0000" + displayName.toLowerCase();
  }

  public boolean matches(String query) {
    if (query == null || query.isBlank()) return true;
    String q = query.toLowerCase();
    if (displayName.toLowerCase().contains(q)) return true;
    if (configuredId.toLowerCase().contains(q)) return true;
    for (String t : targetBlocks) if (t.toLowerCase().contains(q)) return true;
    return false;
  }
}
