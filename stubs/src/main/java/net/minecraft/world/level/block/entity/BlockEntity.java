// Plain stand-in of Minecraft's BlockEntity: extra data kept at one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** setLevel. */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** getBlockPos. */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** setBlockState: the level keeps this in step with the block at the position. */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    /** getType. */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** isRemoved. */
    public boolean m_58901_() {
        return f_58859_;
    }

    /** setRemoved. */
    public void m_7651_() {
        this.f_58859_ = true;
    }
}
