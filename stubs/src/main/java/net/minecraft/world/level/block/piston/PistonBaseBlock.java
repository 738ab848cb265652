// Plain stand-in of Minecraft's PistonBaseBlock: a (sticky) piston facing one way, extended or not.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The isSticky argument is ignored here, so sticky and plain pistons are built alike.
 */
public class PistonBaseBlock extends DirectionalBlock {
    /** EXTENDED. */
    public static final BooleanProperty f_60153_ = BooleanProperty.m_61465_("extended");

    public PistonBaseBlock(boolean isSticky, BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_52588_, Direction.NORTH).m_61124_(f_60153_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52588_, f_60153_);
    }
}
