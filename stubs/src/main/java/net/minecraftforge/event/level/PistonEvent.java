// Plain stand-in of Forge's PistonEvent: posted before and after a piston extends or retracts.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

public abstract class PistonEvent extends BlockEvent {
    public enum PistonMoveType {
        EXTEND(true),
        RETRACT(false);

        PistonMoveType(boolean isExtend) {
        }
    }

    private final Direction direction;

    public PistonEvent(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
        super(level, pos, level.m_8055_(pos));
        this.direction = direction;
    }

    /** The direction the piston faces. */
    public Direction getDirection() {
        return direction;
    }

    /** Posted before the piston moves; canceling keeps everything in place. */
    @Cancelable
    public static class Pre extends PistonEvent {
        public Pre(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }
}
