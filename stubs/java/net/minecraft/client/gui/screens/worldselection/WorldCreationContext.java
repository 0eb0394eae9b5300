// Stand-in for Minecraft's WorldCreationContext: the world-gen registries and data packs of a new world.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.WorldDataConfiguration;

public record WorldCreationContext(RegistryAccess worldgenLoadContext, WorldDataConfiguration dataConfiguration) {
}
