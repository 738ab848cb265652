// Plain stand-in of Minecraft's LevelAccessor: read and write access to a level's blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockAndTintGetter {
    /** isClientSide. */
    boolean m_5776_();

    /** setBlock(pos, state, flags). */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
