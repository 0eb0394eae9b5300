// Stand-in for Minecraft's PlacedFeature: a registered configured feature and its placement
// modifiers, kept as their JSON.
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record PlacedFeature(Holder.Reference<ConfiguredFeature<?, ?>> feature, JsonArray placement) {
    public static final Codec<PlacedFeature> DIRECT_CODEC = pf -> {
        JsonObject json = new JsonObject();
        json.addProperty("feature", pf.feature().key().location().toString());
        json.add("placement", pf.placement().deepCopy());
        return json;
    };
}
