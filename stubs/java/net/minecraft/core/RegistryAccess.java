// Stand-in for Minecraft's RegistryAccess: the world-gen registries, loaded once from a small
// built-in file of vanilla 1.21.1 features.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DynamicOps;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class RegistryAccess {
    private static RegistryAccess builtIn;
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<E>) registry;
    }

    /**
     * Returns ops unchanged; Minecraft wraps them in RegistryOps so registry entries are written
     * and read by id.
     */
    public <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) {
        return ops;
    }

    /**
     * Holds only the configured and placed feature registries, read once from a bundled JSON file,
     * where Minecraft loads world-gen registries from data packs.
     */
    public static synchronized RegistryAccess builtIn() {
        if (builtIn != null) return builtIn;
        JsonObject data;
        try (Reader in = new InputStreamReader(
                RegistryAccess.class.getResourceAsStream("/vanilla_worldgen.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Registry<ConfiguredFeature<?, ?>> configured = new Registry<>();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("configured_feature").entrySet()) {
            configured.register(ResourceLocation.parse(e.getKey()), ConfiguredFeature.fromJson(e.getValue().getAsJsonObject()));
        }
        Registry<PlacedFeature> placed = new Registry<>();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("placed_feature").entrySet()) {
            JsonObject json = e.getValue().getAsJsonObject();
            ResourceLocation feature = ResourceLocation.parse(json.get("feature").getAsString());
            placed.register(ResourceLocation.parse(e.getKey()), new PlacedFeature(
                    new Holder.Reference<>(ResourceKey.create(feature), configured.get(feature)),
                    json.getAsJsonArray("placement").deepCopy()));
        }
        builtIn = new RegistryAccess();
        builtIn.registries.put(Registries.CONFIGURED_FEATURE, configured);
        builtIn.registries.put(Registries.PLACED_FEATURE, placed);
        return builtIn;
    }
}
