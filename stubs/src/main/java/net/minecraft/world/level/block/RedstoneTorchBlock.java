// Plain stand-in of Minecraft's RedstoneTorchBlock: a redstone torch.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class RedstoneTorchBlock extends TorchBlock {
    public RedstoneTorchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
