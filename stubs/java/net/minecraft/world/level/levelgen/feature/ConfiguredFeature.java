// Stand-in for Minecraft's ConfiguredFeature: a feature type with its config. Ore types get an
// OreConfiguration; any other config stays as its JSON.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

/** {@code F} stands for the feature; the stand-in keeps only its type id. */
public record ConfiguredFeature<FC, F>(F feature, FC config) {
    public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = cf -> {
        JsonObject json = new JsonObject();
        json.addProperty("type", cf.feature().toString());
        json.add("config", cf.config() instanceof OreConfiguration ore ? ore.toJson() : ((JsonElement) cf.config()).deepCopy());
        return json;
    };

    public static ConfiguredFeature<?, ?> fromJson(JsonObject json) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        JsonObject config = json.getAsJsonObject("config");
        boolean ore = type.getPath().equals("ore") || type.getPath().equals("scattered_ore");
        return new ConfiguredFeature<>(type, ore ? OreConfiguration.fromJson(config) : config);
    }
}
