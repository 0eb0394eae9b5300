package dev.garletix.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Codec-driven reading and rewriting of ore worldgen JSON.
 *
 * <p>Uses the registry-backed {@link DynamicOps} for a given {@link RegistryAccess}
 * so registry references encode through the registry-aware serialization context
 * rather than plain {@link JsonOps#INSTANCE}.
 */
public final class OreCodecs {
  private OreCodecs() {}

  public static DynamicOps<JsonElement> jsonOps(RegistryAccess access) {
    return access.createSerializationContext(JsonOps.INSTANCE);
  }

  public static JsonObject encodeConfigured(DynamicOps<JsonElement> ops, ConfiguredFeature<?, ?> cf) {
    // Returns null when encoding fails or the result is not an object. Callers treat null as "skip
    // this feature".
    return ConfiguredFeature.DIRECT_CODEC.encodeStart(ops, cf)
        .result()
        .filter(JsonElement::isJsonObject)
        .map(JsonElement::getAsJsonObject)
        .orElse(null);
  }

  public static JsonObject encodePlaced(DynamicOps<JsonElement> ops, PlacedFeature pf) {
    return PlacedFeature.DIRECT_CODEC.encodeStart(ops, pf)
        .result()
        .filter(JsonElement::isJsonObject)
        .map(JsonElement::getAsJsonObject)
        .orElse(null);
  }

  /** Pull {@code config.size} out of a serialized configured-feature, or -1 if missing. */
  public static int currentSize(JsonObject configuredJson) {
    JsonObject config = configuredJson.getAsJsonObject("config");
    // getAsInt throws if size is present but not numeric.
    if (config != null && config.has("size")) return config.get("size").getAsInt();
    return -1;
  }

  /** Overwrite {@code config.size} in-place, clamped to 0..64. No-op if there is no config object. */
  public static void setSize(JsonObject configuredJson, int size) {
    JsonObject config = configuredJson.getAsJsonObject("config");
    if (config != null) {
      // For example size 20 with multiplier 4 gives 80, which is written as 64.
      config.addProperty("size", Math.max(0, Math.min(64, size)));
    }
  }

  /**
   * Scale the placement-frequency modifiers in-place. We target the "count" modifier
   * and "rarity_filter" (chance-based frequency).
   * Height modifiers are handled separately via {@link #overrideHeight}.
   */
  public static void scaleFrequency(JsonObject placedJson, float mult) {
    // A multiplier within 0.0001 of 1 leaves the JSON untouched.
    if (Math.abs(mult - 1f) < 0.0001f) return;
    JsonArray placement = placedJson.getAsJsonArray("placement");
    if (placement == null) return;

    for (JsonElement el : placement) {
      if (!el.isJsonObject()) continue;
      JsonObject mod = el.getAsJsonObject();
      String type = typeOf(mod);
      if ("minecraft:count".equals(type)) {
        // CountPlacement: {"type": "minecraft:count", "count": <int|provider>}
        JsonElement count = mod.get("count");
        // A provider-object count is left unchanged but still ends the scan. The first count or
        // rarity_filter found, whichever comes first, is the only one touched.
        if (count != null && count.isJsonPrimitive() && count.getAsJsonPrimitive().isNumber()) {
          // For example 8 * 0.3 = 2.4 rounds to 2, and 2 * 0.2 = 0.4 rounds to 0 and is raised to
          // 1. A multiplier of 0 keeps 0. The result is always kept in 0..256.
          int scaled = Math.round(count.getAsInt() * mult);
          // Never scale to zero in "scale" mode — that path is reserved for the toggle.
          if (mult > 0f) scaled = Math.max(1, scaled);
          mod.addProperty("count", Math.max(0, Math.min(256, scaled)));
        }
        // Only the first count modifier is considered.
        return;
      }
      if ("minecraft:rarity_filter".equals(type) && mod.has("chance") && mult > 0f) {
        // Higher chance = rarer. Scaling the chance inversely keeps "multiplier > 1 ⇒ more".
        int chance = mod.get("chance").getAsInt();
        // For example chance 10 with multiplier 2 gives 5, which is twice as often. Multiplier 0.5
        // gives 20. The mult > 0 check keeps the division finite.
        int scaled = Math.round(chance / mult);
        mod.addProperty("chance", Math.max(1, scaled));
        return;
      }
    }
  }

  /**
   * Overwrite the first {@code minecraft:height_range} modifier with a uniform range
   * between minY and maxY. If none exists, append one.
   */
  public static void overrideHeight(JsonObject placedJson, int minY, int maxY) {
    // Without a placement array, nothing is appended.
    JsonArray placement = placedJson.getAsJsonArray("placement");
    if (placement == null) return;

    // The whole modifier is replaced, so any non-uniform height provider is lost.
    JsonObject min = new JsonObject();
    min.addProperty("absolute", minY);
    JsonObject max = new JsonObject();
    max.addProperty("absolute", maxY);
    JsonObject height = new JsonObject();
    height.addProperty("type", "minecraft:uniform");
    height.add("min_inclusive", min);
    height.add("max_inclusive", max);
    JsonObject hr = new JsonObject();
    hr.addProperty("type", "minecraft:height_range");
    hr.add("height", height);

    // Only the first height_range is replaced; any later ones stay in place.
    for (int i = 0; i < placement.size(); i++) {
      if (placement.get(i).isJsonObject() && "minecraft:height_range".equals(typeOf(placement.get(i).getAsJsonObject()))) {
        placement.set(i, hr);
        return;
      }
    }
    placement.add(hr);
  }

  /** Turn an ore "off" by replacing its placement with a single count of 0. */
  public static void disable(JsonObject placedJson) {
    // The entire placement list is replaced, dropping height and every other modifier. A count of
    // 0 places nothing.
    JsonObject count0 = new JsonObject();
    count0.addProperty("type", "minecraft:count");
    count0.addProperty("count", 0);
    JsonArray placement = new JsonArray();
    placement.add(count0);
    placedJson.add("placement", placement);
  }

  /** Human-readable summary of the placement's frequency modifiers, for the list UI. */
  public static String summarizeFrequency(JsonObject placedJson) {
    // Uses the same rule as scaleFrequency: the first count or rarity_filter decides. A
    // non-numeric count reports "x varies".
    JsonArray placement = placedJson.getAsJsonArray("placement");
    if (placement == null) return "—";
    for (JsonElement el : placement) {
      if (!el.isJsonObject()) continue;
      JsonObject mod = el.getAsJsonObject();
      String type = typeOf(mod);
      if ("minecraft:count".equals(type)) {
        JsonElement count = mod.get("count");
        if (count != null && count.isJsonPrimitive() && count.getAsJsonPrimitive().isNumber()) {
          return "x" + count.getAsInt() + "/chunk";
        }
        return "x varies";
      }
      if ("minecraft:rarity_filter".equals(type) && mod.has("chance")) {
        return "1/" + mod.get("chance").getAsInt() + " chunks";
      }
    }
    return "—";
  }

  /**
   * Extract an absolute-Y range from the first height_range modifier, or null if the
   * placement uses relative anchors we don't know how to summarize.
   */
  public static int[] parseAbsoluteHeight(JsonObject placedJson) {
    // Only the first height_range is examined, and its height type is not checked. The result is
    // null when height is missing or either anchor lacks "absolute".
    JsonArray placement = placedJson.getAsJsonArray("placement");
    if (placement == null) return null;
    for (JsonElement el : placement) {
      if (!el.isJsonObject()) continue;
      JsonObject mod = el.getAsJsonObject();
      if (!"minecraft:height_range".equals(typeOf(mod))) continue;
      JsonObject height = mod.getAsJsonObject("height");
      if (height == null) return null;
      Integer min = absoluteAnchor(height.get("min_inclusive"));
      Integer max = absoluteAnchor(height.get("max_inclusive"));
      if (min == null || max == null) return null;
      return new int[]{min, max};
    }
    return null;
  }

  private static Integer absoluteAnchor(JsonElement anchor) {
    if (anchor == null || !anchor.isJsonObject()) return null;
    JsonObject o = anchor.getAsJsonObject();
    if (o.has("absolute")) return o.get("absolute").getAsInt();
    return null;
  }

  private static String typeOf(JsonObject mod) {
    // A missing type yields "", which matches no modifier name.
    return mod.has("type") ? mod.get("type").getAsString() : "";
  }
}
