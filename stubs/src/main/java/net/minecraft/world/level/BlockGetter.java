// Plain stand-in of Minecraft's BlockGetter: read access to blocks, with the block ray cast.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    /** getBlockState. */
    BlockState m_8055_(BlockPos pos);

    /** getFluidState. */
    FluidState m_6425_(BlockPos pos);

    /**
     * clip: walks the blocks the segment passes, in order, and answers the first hit on a block's
     * shape (or fluid, when the context picks fluids); a miss is at the segment's end.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 delta = to.m_82546_(from);
        if (delta.m_82556_() > 0.0) {
            double dx = to.f_82479_ - from.f_82479_;
            double dy = to.f_82480_ - from.f_82480_;
            double dz = to.f_82481_ - from.f_82481_;
            int x = (int) Math.floor(from.f_82479_);
            int y = (int) Math.floor(from.f_82480_);
            int z = (int) Math.floor(from.f_82481_);
            int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
            int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
            int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
            double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
            double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
            double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
            double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
            double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
            double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
            while (true) {
                BlockHitResult hit = clipBlock(context, new BlockPos(x, y, z));
                if (hit != null) {
                    return hit;
                }
                if (tMaxX > 1.0 && tMaxY > 1.0 && tMaxZ > 1.0) {
                    break;
                }
                if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                    x += stepX;
                    tMaxX += tDeltaX;
                } else if (tMaxY <= tMaxZ) {
                    y += stepY;
                    tMaxY += tDeltaY;
                } else {
                    z += stepZ;
                    tMaxZ += tDeltaZ;
                }
            }
        }
        Direction facing = Direction.m_122376_(0);
        double ax = Math.abs(delta.f_82479_);
        double ay = Math.abs(delta.f_82480_);
        double az = Math.abs(delta.f_82481_);
        if (ax >= ay && ax >= az) {
            facing = delta.f_82479_ > 0 ? Direction.EAST : Direction.WEST;
        } else if (ay >= az) {
            facing = delta.f_82480_ > 0 ? Direction.UP : Direction.DOWN;
        } else {
            facing = delta.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        // A miss here faces the way the ray travels, so a ray going east misses with EAST. The
        // game's clip takes the nearest direction of from minus to, which is the face turned back
        // toward the start (WEST in that case).
        return BlockHitResult.m_82426_(to, facing, BlockPos.m_274446_(to));
    }

    /** The nearer of the block-shape hit and the fluid hit inside one block, or null. */
    private BlockHitResult clipBlock(ClipContext context, BlockPos pos) {
        BlockState state = m_8055_(pos);
        FluidState fluid = m_6425_(pos);
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        VoxelShape blockShape = context.m_45694_(state, this, pos);
        BlockHitResult blockHit = blockShape.m_83220_(from, to, pos);
        VoxelShape fluidShape = context.m_45698_(fluid, this, pos);
        BlockHitResult fluidHit = fluidShape.m_83220_(from, to, pos);
        if (blockHit == null) {
            return fluidHit;
        }
        if (fluidHit == null) {
            return blockHit;
        }
        return from.m_82557_(blockHit.m_82450_()) <= from.m_82557_(fluidHit.m_82450_()) ? blockHit : fluidHit;
    }
}
