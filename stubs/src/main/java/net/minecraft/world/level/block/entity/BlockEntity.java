// Plain stand-in of Minecraft's BlockEntity: extra data kept at one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos f_58858_;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
    }

    /** setLevel. */
    public void m_142339_(Level level) {
    }

    /** getBlockPos. */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** setBlockState: the level keeps this in step with the block at the position. */
    public void m_155250_(BlockState state) {
    }

    /** getType. */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** setRemoved. */
    public void m_7651_() {
    }
}
