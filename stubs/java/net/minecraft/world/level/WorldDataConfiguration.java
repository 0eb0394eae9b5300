// Stand-in for Minecraft's WorldDataConfiguration: a new world's data packs.
package net.minecraft.world.level;

public record WorldDataConfiguration(DataPackConfig dataPacks) {
}
