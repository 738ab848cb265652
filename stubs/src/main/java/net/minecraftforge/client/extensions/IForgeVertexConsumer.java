// Plain stand-in of Forge's IForgeVertexConsumer: the alpha-aware putBulkData the mod overrides.
package net.minecraftforge.client.extensions;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.block.model.BakedQuad;

public interface IForgeVertexConsumer {
    private VertexConsumer self() {
        return (VertexConsumer) this;
    }

    /** putBulkData with one colour, alpha and light for all four vertices. */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha,
                             int packedLight, int packedOverlay, boolean readExistingColor) {
        self().putBulkData(pose, quad, new float[] {1.0F, 1.0F, 1.0F, 1.0F}, red, green, blue, alpha,
                new int[] {packedLight, packedLight, packedLight, packedLight}, packedOverlay, readExistingColor);
    }
}
