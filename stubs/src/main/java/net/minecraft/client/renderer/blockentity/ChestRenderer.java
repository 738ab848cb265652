// Plain stand-in of Minecraft's ChestRenderer: draws the chest as one quad (its lid) in the chest texture.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.joml.Matrix4f;

public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    private static final ResourceLocation CHEST_TEXTURE = new ResourceLocation("textures/entity/chest/normal.png");

    public ChestRenderer(BlockEntityRendererProvider.Context context) {
    }

    /** render: the lid's top face, 1/16 inside the block on each side and 14/16 up, as the chest model has it. */
    @Override
    public void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                        int packedLight, int packedOverlay) {
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110452_(CHEST_TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        float[][] corners = {{0.0625F, 0.0625F}, {0.0625F, 0.9375F}, {0.9375F, 0.9375F}, {0.9375F, 0.0625F}};
        for (float[] corner : corners) {
            consumer.m_252986_(pose, corner[0], 0.875F, corner[1]).m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                    .m_7421_(corner[0], corner[1]).m_86008_(packedOverlay).m_85969_(packedLight)
                    .m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
        }
    }
}
