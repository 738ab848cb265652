// Plain stand-in of Minecraft's BucketItem: holds only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.FillBucketEvent;

/** A bucket, empty or holding a fluid. */
public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    /**
     * Aims 5 blocks along the player's look (an empty bucket at water sources): posts
     * FillBucketEvent; unless cancelled, an empty bucket takes up the water, a water bucket places
     * its water at the block hit (or on its face). Outside creative the bucket is swapped.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        Vec3 eye = player.m_146892_();
        ClipContext.Fluid fluid = content == Fluids.f_76191_ ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE;
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20252_(1.0F).m_82490_(5.0)), ClipContext.Block.OUTLINE, fluid, player));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return InteractionResult.PASS;
        }
        if (MinecraftForge.EVENT_BUS.post(new FillBucketEvent(player, player.m_21120_(hand), level, hit))) {
            return InteractionResult.FAIL;
        }
        BlockPos pos = hit.m_82425_();
        Item swapped;
        if (content == Fluids.f_76191_ && level.m_8055_(pos).m_60713_(Blocks.f_49990_)) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
            swapped = Items.f_42447_;
        } else if (content == Fluids.f_76193_) {
            BlockPos target = level.m_8055_(pos).m_60795_() ? pos : pos.m_121945_(hit.m_82434_());
            if (!level.m_8055_(target).m_60795_()) {
                return InteractionResult.PASS;
            }
            level.m_7731_(target, Blocks.f_49990_.m_49966_(), 11);
            swapped = Items.f_42446_;
        } else {
            return InteractionResult.PASS;
        }
        if (!player.m_7500_()) {
            player.m_21008_(hand, new ItemStack(swapped));
        }
        return level.f_46443_ ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }
}
