// Stand-in for Minecraft's OreConfiguration: vein size, air-exposure discard chance and the
// blocks it places; each target's rule test stays as its JSON.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class OreConfiguration {
    public final List<TargetBlockState> targetStates;
    public final int size;
    public final float discardChanceOnAirExposure;

    public OreConfiguration(List<TargetBlockState> targetStates, int size, float discardChanceOnAirExposure) {
        this.targetStates = targetStates;
        this.size = size;
        this.discardChanceOnAirExposure = discardChanceOnAirExposure;
    }

    public static OreConfiguration fromJson(JsonObject json) {
        List<TargetBlockState> targets = new ArrayList<>();
        for (JsonElement t : json.getAsJsonArray("targets")) {
            JsonObject target = t.getAsJsonObject();
            ResourceLocation id = ResourceLocation.parse(target.getAsJsonObject("state").get("Name").getAsString());
            Block block = BuiltInRegistries.BLOCK.get(id);
            if (block == null) {
                // An unknown id is registered here as a new block, while Minecraft's built-in
                // block registry is frozen once loaded and refuses new entries.
                block = BuiltInRegistries.BLOCK.register(id, new Block("block." + id.getNamespace() + "." + id.getPath()));
            }
            targets.add(new TargetBlockState(target.get("target").deepCopy(), block.defaultBlockState()));
        }
        // Size and discard chance are read without range checks, whereas Minecraft's codec limits
        // size to 0 to 64 and the chance to 0 to 1.
        return new OreConfiguration(targets, json.get("size").getAsInt(), json.get("discard_chance_on_air_exposure").getAsFloat());
    }

    public JsonObject toJson() {
        JsonArray targets = new JsonArray();
        for (TargetBlockState t : targetStates) {
            JsonObject state = new JsonObject();
            state.addProperty("Name", BuiltInRegistries.BLOCK.getKey(t.state.getBlock()).toString());
            JsonObject target = new JsonObject();
            target.add("target", t.target.deepCopy());
            target.add("state", state);
            targets.add(target);
        }
        JsonObject json = new JsonObject();
        json.addProperty("size", size);
        json.addProperty("discard_chance_on_air_exposure", discardChanceOnAirExposure);
        json.add("targets", targets);
        return json;
    }

    public static class TargetBlockState {
        public final JsonElement target;
        public final BlockState state;

        public TargetBlockState(JsonElement target, BlockState state) {
            this.target = target;
            this.state = state;
        }
    }
}
