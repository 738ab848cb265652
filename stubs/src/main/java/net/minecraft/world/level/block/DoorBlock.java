// Plain stand-in of Minecraft's DoorBlock: a two-block-tall door that is open or shut.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    /** OPEN. */
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_;
    /** HALF. */
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);

    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH).m_61124_(f_52727_, false)
                .m_61124_(BlockStateProperties.f_61448_, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    /**
     * No hinge property is defined, unlike Minecraft's door, so every door here opens as if hinged
     * on the left.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52730_, BlockStateProperties.f_61374_, f_52727_, BlockStateProperties.f_61448_);
    }

    /** use: a wooden door opens or shuts by hand (an iron one does not). */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The iron door is refused by identity, where Minecraft asks the door's block set type
        // whether a hand may open it.
        if (this == Blocks.f_50166_) {
            return InteractionResult.PASS;
        }
        BlockState toggled = state.m_61124_(f_52727_, !state.m_61143_(f_52727_));
        // Only this half changes here, while Minecraft's door copies the change onto its other
        // half.
        level.m_7731_(pos, toggled, 10);
        level.m_5594_(player, pos, toggled.m_61143_(f_52727_) ? SoundEvents.f_12627_ : SoundEvents.f_12626_, SoundSource.BLOCKS, 1.0F, 1.0F);
        return level.f_46443_ ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    /** A 3/16 thick panel: shut, on the side away from its facing; open, swung a quarter turn (left hinge). */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
        return panel(state.m_61143_(f_52727_) ? facing.m_122427_() : facing);
    }

    /** The thin panel a door or trapdoor facing that way occupies. */
    static VoxelShape panel(Direction facing) {
        return switch (facing) {
            case NORTH -> Block.m_49796_(0.0, 0.0, 13.0, 16.0, 16.0, 16.0);
            case SOUTH -> Block.m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 3.0);
            case WEST -> Block.m_49796_(13.0, 0.0, 0.0, 16.0, 16.0, 16.0);
            default -> Block.m_49796_(0.0, 0.0, 0.0, 3.0, 16.0, 16.0);
        };
    }
}
