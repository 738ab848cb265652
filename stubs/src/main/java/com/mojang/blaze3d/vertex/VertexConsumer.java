// Plain stand-in of Blaze3D's VertexConsumer (with Forge's additions): vertex calls chain and feed each other.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraftforge.client.extensions.IForgeVertexConsumer;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer extends IForgeVertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords */
    VertexConsumer m_7122_(int u, int v);

    /** uv2 (light) */
    VertexConsumer m_7120_(int u, int v);

    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex */
    void m_5752_();

    /** defaultColor */
    void m_7404_(int red, int green, int blue, int alpha);

    /** unsetDefaultColor */
    void m_141991_();

    /** color from floats in 0..1 */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** uv2 from a packed light value (block light low 16 bits, sky light high 16 bits) */
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** overlayCoords from a packed overlay value */
    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** vertex transformed by a pose matrix */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** normal transformed by a normal matrix */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }

    /** putBulkData with one brightness and light for the whole quad */
    default void m_85987_(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue,
                          int packedLight, int packedOverlay) {
        m_85995_(pose, quad, new float[] {1.0F, 1.0F, 1.0F, 1.0F}, red, green, blue,
                new int[] {packedLight, packedLight, packedLight, packedLight}, packedOverlay, false);
    }

    /** putBulkData with per-vertex brightness and light, opaque */
    default void m_85995_(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green,
                          float blue, int[] lightmap, int packedOverlay, boolean readExistingColor) {
        putBulkData(pose, quad, brightness, red, green, blue, 1.0F, lightmap, packedOverlay, readExistingColor);
    }

    /**
     * Forge's putBulkData with alpha: emits the quad's four vertices (block vertex format: x, y, z,
     * colour, u, v, light, normal), transformed by the pose.
     */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green,
                             float blue, float alpha, int[] lightmap, int packedOverlay, boolean readExistingColor) {
        int[] data = quad.m_111303_();
        int stride = data.length / 4;
        for (int i = 0; i < 4; i++) {
            int base = i * stride;
            float x = Float.intBitsToFloat(data[base]);
            float y = Float.intBitsToFloat(data[base + 1]);
            float z = Float.intBitsToFloat(data[base + 2]);
            float r = red;
            float g = green;
            float b = blue;
            if (readExistingColor) {
                int abgr = data[base + 3];
                r *= (abgr & 0xFF) / 255.0F;
                g *= (abgr >> 8 & 0xFF) / 255.0F;
                b *= (abgr >> 16 & 0xFF) / 255.0F;
            }
            float u = Float.intBitsToFloat(data[base + 4]);
            float v = Float.intBitsToFloat(data[base + 5]);
            int packedNormal = stride > 7 ? data[base + 7] : 0;
            float nx = ((byte) (packedNormal & 0xFF)) / 127.0F;
            float ny = ((byte) (packedNormal >> 8 & 0xFF)) / 127.0F;
            float nz = ((byte) (packedNormal >> 16 & 0xFF)) / 127.0F;
            m_252986_(pose.m_252922_(), x, y, z)
                    .m_85950_(r * brightness[i], g * brightness[i], b * brightness[i], alpha)
                    .m_7421_(u, v)
                    .m_86008_(packedOverlay)
                    .m_85969_(lightmap[i])
                    .m_252939_(pose.m_252943_(), nx, ny, nz)
                    .m_5752_();
        }
    }
}
