/*
 * Renders parkour chests with the vanilla chest renderer, except the chest that
 * ClientParkourManager reports as being relocated, which is skipped. The check runs every frame,
 * so the chest stays hidden only while the manager keeps returning it.
 */
package net.ixsanix.tzparkour.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.ixsanix.tzparkour.block.entity.ParkourChestBlockEntity;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;

public class ParkourChestRenderer extends ChestRenderer<ParkourChestBlockEntity> {

    public ParkourChestRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_6922_(ParkourChestBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Hide the chest that is currently being relocated
        ParkourChest relocating = ClientParkourManager.getRelocatingChest();
        // A null result means no chest is being moved; otherwise the chest is matched by block
        // position.
        if (relocating != null && blockEntity.m_58899_().equals(relocating.getPos())) {
            return;
        }

        super.m_6922_(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
    }
}
