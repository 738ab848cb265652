// Plain stand-in of Minecraft's PressurePlateBlock: a pressure plate that is pressed (powered) or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Nothing here sets POWERED when an entity steps on the plate, unlike Minecraft.
 */
public class PressurePlateBlock extends BasePressurePlateBlock {
    public PressurePlateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61448_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61448_);
    }
}
