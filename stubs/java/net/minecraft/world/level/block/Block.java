// Stand-in for Minecraft's Block: its translated name and its one state.
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String descriptionId;
    private final BlockState defaultState = new BlockState(this);

    /**
     * Takes its translation key; Minecraft's constructor takes Properties instead.
     */
    public Block(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
