// Plain stand-in of Minecraft's BlockItem: holds only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** An item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() {
        return block;
    }

    /** The block's translation key: "block.minecraft.stone". */
    @Override
    public String m_5524_() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        return key == null ? super.m_5524_() : "block." + key.m_135827_() + "." + key.m_135815_();
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /**
     * Places the block's default state and posts Forge's EntityPlaceEvent; a cancelled event puts
     * the old block back. Survival players use up one item.
     */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        // Always places the block's default state and never checks that the spot can take it,
        // unlike the game, which asks the block for its placement state and fails when the clicked
        // spot cannot be replaced.
        BlockState placed = block.m_49966_();
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        BlockState placedAgainst = level.m_8055_(pos.m_121945_(context.m_43719_().m_122424_()));
        level.m_7731_(pos, placed, 11);
        if (player != null && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, placedAgainst, player))) {
            level.m_7731_(pos, snapshot.getReplacedBlock(), 11);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.m_7500_()) {
            context.m_43722_().m_41774_(1);
        }
        return level.m_5776_() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }
}
