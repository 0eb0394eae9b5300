package dev.garletix.core;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;

/**
 * Process-global editing state for the Ore Tuner panel. The catalog snapshot is
 * built once via {@link #begin} and cached until {@link #clear()}.
 *
 * <p>The single source of truth for overrides is {@link #overrides} — the set of
 * per-ore edits the user has made. Together with {@link #pristine} these are the
 * inputs for {@link OreDatapackWriter}.
 */
public final class OreSettingsState {
  /**
   * A single shared instance is returned by get().
   */
  private static final OreSettingsState INSTANCE = new OreSettingsState();

  /** Per-ore user overrides keyed by {@code configured_feature} id. */
  private final Map<String, OreSetting> overrides = new LinkedHashMap<>();

  /** Fast lookup used by the datapack writer to re-encode codec output. */
  private final Map<String, OreCatalog.RawOre> pristine = new LinkedHashMap<>();

  /** Sorted catalog, built once by {@link #begin}. */
  private List<OreEntry> catalog = List.of();

  private boolean built;
  private boolean active;
  /** Whether the current edit set has been applied. */
  private boolean applied;

  private OreSettingsState() {}

  public static OreSettingsState get() { return INSTANCE; }

  /**
   * Build the pristine catalog once if this is the first time and mark the Ore Tuner
   * panel active.
   */
  public void begin(RegistryAccess access) {
    // The panel is marked active even when the catalog is already built.
    this.active = true;
    // Later calls ignore the given access, and the first catalog stays until clear().
    if (built) return;

    DynamicOps<JsonElement> ops = OreCodecs.jsonOps(access);
    List<OreEntry> entries = new ArrayList<>();
    // Duplicate id strings overwrite earlier entries in pristine but still add a catalog entry
    // each.
    pristine.clear();
    for (OreCatalog.RawOre raw : OreCatalog.scan(access)) {
      pristine.put(raw.configuredId().toString(), raw);
      entries.add(OreCatalog.toEntry(ops, raw));
    }
    // The rank is one digit, so string order follows dimension rank, then lowercase name.
    entries.sort(Comparator.comparing(OreEntry::sortKey));
    this.catalog = List.copyOf(entries);
    this.built = true;
  }

  public List<OreEntry> catalog() { return catalog; }
  public Map<String, OreCatalog.RawOre> pristine() { return pristine; }

  public OreSetting get(String configuredId) {
    return overrides.getOrDefault(configuredId, OreSetting.DEFAULT);
  }

  /**
   * Default settings are removed rather than stored, so overrides only holds real edits.
   * hasEdits() and the writer rely on that.
   */
  public void put(String configuredId, OreSetting setting) {
    if (setting.isDefault()) {
      overrides.remove(configuredId);
    } else {
      overrides.put(configuredId, setting);
    }
  }

  public void resetAll() { overrides.clear(); }

  /**
   * Returns an immutable copy, while pristine() returns the live map.
   */
  public Map<String, OreSetting> overrides() { return Map.copyOf(overrides); }

  /** True iff any ore has a non-default override. */
  public boolean hasEdits() { return !overrides.isEmpty(); }

  public boolean isActive() { return active; }
  public boolean isApplied() { return applied; }
  public void setApplied(boolean value) { this.applied = value; }

  /** Drop everything and deactivate. */
  public void clear() {
    // Resetting built makes the next begin() rescan the registries.
    overrides.clear();
    pristine.clear();
    catalog = List.of();
    built = false;
    active = false;
    applied = false;
  }
}
