// Stand-in for Minecraft's Registries: the keys of the world-gen registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Only two registry keys exist here; Minecraft defines one for each registry.
 */
public final class Registries {
    public static final ResourceKey<Registry<ConfiguredFeature<?, ?>>> CONFIGURED_FEATURE =
            ResourceKey.create(ResourceLocation.parse("worldgen/configured_feature"));
    public static final ResourceKey<Registry<PlacedFeature>> PLACED_FEATURE =
            ResourceKey.create(ResourceLocation.parse("worldgen/placed_feature"));

    private Registries() {}
}
