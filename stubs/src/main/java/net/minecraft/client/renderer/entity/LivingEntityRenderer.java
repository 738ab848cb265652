// Plain stand-in of Minecraft's LivingEntityRenderer: a renderer with a model, drawn as one quad.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Matrix4f;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    /**
     * render: the model stands in as one white quad of the entity's height in its texture (cutout, as the
     * player model draws), so what a buffer source does to the vertices (their colour) can be read back.
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        float height = (float) (entity.m_20191_().f_82292_ - entity.m_20191_().f_82289_);
        float[][] corners = {{-0.5F, 0.0F}, {-0.5F, height}, {0.5F, height}, {0.5F, 0.0F}};
        for (float[] corner : corners) {
            consumer.m_252986_(pose, corner[0], corner[1], 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                    .m_7421_(corner[0] + 0.5F, corner[1] / height).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        }
    }
}
