/*
 * Checks the rules beneath the tuner with no screen: OreSetting clamping and defaults, OreCodecs'
 * rewrites and summaries of placed-feature JSON, OreEntry search and sort, and the catalog scan
 * and pack writer over the built-in registries. placed wraps a placement array literal in a
 * minimal placed feature, and placement reads it back as compact JSON. The rewrites are therefore
 * compared as exact strings, key order included.
 */
package dev.garletix.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.core.RegistryAccess;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, over the built-in vanilla registries. */
class OreCoreTest {
  private static JsonObject placed(String placement) {
    return JsonParser.parseString("{\"feature\":\"minecraft:ore_iron\",\"placement\":" + placement + "}").getAsJsonObject();
  }

  private static String placement(JsonObject placed) {
    return placed.get("placement").toString();
  }

  @Test
  void settingClampsSwapsAndKnowsItsDefault() {
    // Size -1 clamps to 0, count 7 to 5, and the heights arrive swapped.
    OreSetting s = new OreSetting(-1f, 7f, true, 64, -16, true);
    assertEquals(0f, s.sizeMultiplier());
    assertEquals(5f, s.countMultiplier());
    assertEquals(-16, s.minY());
    assertEquals(64, s.maxY());
    // NaN falls back to 1.
    assertEquals(1f, new OreSetting(Float.NaN, 1f, false, 0, 0, true).sizeMultiplier());
    // 1.00001 is close enough to 1, and heights 5..9 don't count while the custom range is off.
    assertTrue(new OreSetting(1.00001f, 1f, false, 5, 9, true).isDefault());
    assertFalse(OreSetting.DEFAULT.withEnabled(false).isDefault());
    assertFalse(OreSetting.DEFAULT.withHeight(true, 0, 0).isDefault());
  }

  @Test
  void scaleFrequencyTouchesTheFirstCountOrRarityOnly() {
    // A second count entry that must stay 8.
    String rest = ",{\"type\":\"minecraft:count\",\"count\":8}]";
    JsonObject count = placed("[{\"type\":\"minecraft:count\",\"count\":8}" + rest);
    // 8 × 0.3 = 2.4 becomes 2.
    OreCodecs.scaleFrequency(count, 0.3f);
    assertEquals("[{\"type\":\"minecraft:count\",\"count\":2}" + rest, placement(count));
    JsonObject rare = placed("[{\"type\":\"minecraft:count\",\"count\":2}]");
    // 0.4 is raised to 1 rather than 0.
    OreCodecs.scaleFrequency(rare, 0.2f);
    assertEquals("[{\"type\":\"minecraft:count\",\"count\":1}]", placement(rare));
    JsonObject many = placed("[{\"type\":\"minecraft:count\",\"count\":90}]");
    // 450 is capped at 256.
    OreCodecs.scaleFrequency(many, 5f);
    assertEquals("[{\"type\":\"minecraft:count\",\"count\":256}]", placement(many));
    JsonObject chance = placed("[{\"type\":\"minecraft:rarity_filter\",\"chance\":10}]");
    // A rarity chance is divided instead: 10 / 2 = 5, one chunk in five.
    OreCodecs.scaleFrequency(chance, 2f);
    assertEquals("[{\"type\":\"minecraft:rarity_filter\",\"chance\":5}]", placement(chance));
    String provider = "[{\"type\":\"minecraft:count\",\"count\":{\"type\":\"minecraft:uniform\"}}" + rest;
    JsonObject varies = placed(provider);
    // A count given as a provider object is left as it is.
    OreCodecs.scaleFrequency(varies, 2f);
    assertEquals(provider, placement(varies));
  }

  @Test
  void heightIsReplacedOrAppendedAndDisableLeavesCountZero() {
    String uniform = "{\"type\":\"minecraft:height_range\",\"height\":{\"type\":\"minecraft:uniform\","
        + "\"min_inclusive\":{\"absolute\":-10},\"max_inclusive\":{\"absolute\":30}}}";
    JsonObject replaced = placed("[{\"type\":\"minecraft:in_square\"},{\"type\":\"minecraft:height_range\",\"height\":{}},{\"type\":\"minecraft:biome\"}]");
    // The existing height_range is swapped in place, keeping its spot between in_square and biome.
    OreCodecs.overrideHeight(replaced, -10, 30);
    assertEquals("[{\"type\":\"minecraft:in_square\"}," + uniform + ",{\"type\":\"minecraft:biome\"}]", placement(replaced));
    JsonObject appended = placed("[{\"type\":\"minecraft:in_square\"}]");
    // With none present, the new entry goes at the end.
    OreCodecs.overrideHeight(appended, -10, 30);
    assertEquals("[{\"type\":\"minecraft:in_square\"}," + uniform + "]", placement(appended));
    // Disabling replaces the whole list with a single zero count.
    OreCodecs.disable(appended);
    assertEquals("[{\"type\":\"minecraft:count\",\"count\":0}]", placement(appended));
  }

  @Test
  void summariesReadTheFirstFrequencyAndAbsoluteHeights() {
    assertEquals("x7/chunk", OreCodecs.summarizeFrequency(placed("[{\"type\":\"minecraft:count\",\"count\":7}]")));
    assertEquals("1/9 chunks", OreCodecs.summarizeFrequency(placed("[{\"type\":\"minecraft:rarity_filter\",\"chance\":9}]")));
    assertEquals("x varies", OreCodecs.summarizeFrequency(placed("[{\"type\":\"minecraft:count\",\"count\":{}}]")));
    // No count or rarity entry gives a dash.
    assertEquals("—", OreCodecs.summarizeFrequency(placed("[{\"type\":\"minecraft:in_square\"}]")));
    String range = "[{\"type\":\"minecraft:height_range\",\"height\":{\"min_inclusive\":{\"absolute\":-24},\"max_inclusive\":";
    assertArrayEquals(new int[]{-24, 56}, OreCodecs.parseAbsoluteHeight(placed(range + "{\"absolute\":56}}}]")));
    // A relative anchor such as below_top gives null.
    assertNull(OreCodecs.parseAbsoluteHeight(placed(range + "{\"below_top\":0}}}]")));
  }

  @Test
  void entriesMatchNameIdOrBlockAndSortByDimension() {
    OreEntry iron = new OreEntry("minecraft:ore_iron", List.of(), "Iron Ore", 9, "", false, 0, 0,
        List.of("minecraft:deepslate_iron_ore"), "overworld");
    OreEntry gold = new OreEntry("minecraft:ore_nether_gold", List.of(), "Aa", 10, "", false, 0, 0, List.of(), "the_nether");
    // Matching ignores case and takes name, id or target-block substrings; a blank query matches
    // too.
    assertTrue(iron.matches("IRON ORE") && iron.matches("ore_ir") && iron.matches("deepslate") && iron.matches(" "));
    assertFalse(iron.matches("gold"));
    // Iron sorts first though its name "Iron Ore" comes after "Aa", so the name does not lead the
    // key.
    assertTrue(iron.sortKey().compareTo(gold.sortKey()) < 0);
  }

  @Test
  void catalogScansOresOfTheRegistries() {
    RegistryAccess access = RegistryAccess.builtIn();
    Map<String, OreEntry> ores = OreCatalog.scan(access).stream()
        .map(raw -> OreCatalog.toEntry(OreCodecs.jsonOps(access), raw))
        .collect(Collectors.toMap(OreEntry::configuredId, Function.identity()));
    assertFalse(ores.containsKey("minecraft:glowstone_extra"));
    // Six ores, the same six the tuner lists.
    assertEquals(6, ores.size());
    OreEntry iron = ores.get("minecraft:ore_iron");
    // One configured ore can own several placed features, kept in this order.
    assertEquals(List.of("minecraft:ore_iron_upper", "minecraft:ore_iron_middle"), iron.placedIds());
    // x90/chunk matches ore_iron_upper's count, which the writer test below halves to x45.
    assertEquals(List.of("Iron Ore", "x90/chunk", "overworld"), List.of(iron.displayName(), iron.countSummary(), iron.dimension()));
    // Absolute anchors give a known range of 80..384.
    assertTrue(iron.heightKnown() && iron.minY() == 80 && iron.maxY() == 384);
    // Diamond's height anchors are not all absolute, so no range is known.
    assertFalse(ores.get("minecraft:ore_diamond_small").heightKnown());
    OreEntry debris = ores.get("minecraft:ore_ancient_debris_small");
    assertEquals(List.of("Ancient Debris", "—", "the_nether", "2"),
        List.of(debris.displayName(), debris.countSummary(), debris.dimension(), "" + debris.defaultSize()));
    assertEquals("the_nether", ores.get("minecraft:ore_nether_gold").dimension());
  }

  @Test
  void writerWritesScaledFilesOnlyForEdits(@TempDir Path dir) throws Exception {
    RegistryAccess access = RegistryAccess.builtIn();
    Map<String, OreCatalog.RawOre> pristine = OreCatalog.scan(access).stream()
        .collect(Collectors.toMap(raw -> raw.configuredId().toString(), Function.identity()));
    // No edits write nothing, not even the pack folder.
    assertEquals(0, OreDatapackWriter.write(access, pristine, Map.of(), dir));
    assertFalse(Files.exists(dir.resolve("garletix_oregen")));

    Map<String, OreSetting> edits = Map.of(
        "minecraft:ore_iron", new OreSetting(1.5f, 0.5f, true, -10, 30, true),
        "minecraft:ore_coal", OreSetting.DEFAULT.withEnabled(false));
    // 4 matches the feature files checked below, one configured and three placed; pack.mcmeta is
    // written besides.
    assertEquals(4, OreDatapackWriter.write(access, pristine, edits, dir));
    Path pack = dir.resolve("garletix_oregen");
    Function<String, JsonObject> json = file -> {
      try {
        return JsonParser.parseString(Files.readString(pack.resolve(file))).getAsJsonObject();
      } catch (java.io.IOException e) {
        throw new AssertionError(e);
      }
    };
    assertEquals(48, json.apply("pack.mcmeta").getAsJsonObject("pack").get("pack_format").getAsInt());
    String worldgen = "data/minecraft/worldgen/";
    // Vein 9 × 1.5 = 13.5 becomes 14.
    assertEquals(14, OreCodecs.currentSize(json.apply(worldgen + "configured_feature/ore_iron.json")));
    JsonObject upper = json.apply(worldgen + "placed_feature/ore_iron_upper.json");
    assertEquals("minecraft:ore_iron", upper.get("feature").getAsString());
    // 90 halved; the placed file points at the same configured feature and carries the -10..30
    // range.
    assertEquals("x45/chunk", OreCodecs.summarizeFrequency(upper));
    assertArrayEquals(new int[]{-10, 30}, OreCodecs.parseAbsoluteHeight(upper));
    // ore_iron_middle is halved too, to x5.
    assertEquals("x5/chunk", OreCodecs.summarizeFrequency(json.apply(worldgen + "placed_feature/ore_iron_middle.json")));
    // Disabled coal keeps its placed file at count 0 but gets no configured file, its size being
    // untouched.
    assertEquals("x0/chunk", OreCodecs.summarizeFrequency(json.apply(worldgen + "placed_feature/ore_coal_upper.json")));
    assertFalse(Files.exists(pack.resolve(worldgen + "configured_feature/ore_coal.json")));
  }
}
