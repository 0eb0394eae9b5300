// Stand-in for Minecraft's DataPackConfig: the ids of the enabled data packs.
package net.minecraft.world.level;

import java.util.List;

public record DataPackConfig(List<String> enabled) {
    public List<String> getEnabled() {
        return enabled;
    }
}
