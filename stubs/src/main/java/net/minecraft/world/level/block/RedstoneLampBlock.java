// Plain stand-in of Minecraft's RedstoneLampBlock: a redstone lamp.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class RedstoneLampBlock extends Block {
    public RedstoneLampBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
