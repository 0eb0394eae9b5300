// Stand-in for Minecraft's Registry: entries by id, in the order they were registered.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();

    /**
     * Registering an id again replaces its value here; Minecraft's registries reject a duplicate
     * key.
     */
    public T register(ResourceLocation id, T value) {
        entries.put(ResourceKey.create(id), value);
        return value;
    }

    public T get(ResourceLocation id) {
        return entries.get(ResourceKey.<T>create(id));
    }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceKey<T>, T> e : entries.entrySet()) {
            if (e.getValue() == value) return e.getKey().location();
        }
        return null;
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return entries.entrySet();
    }
}
