// Plain stand-in of Minecraft's Sheets: the atlas render types the mod asks for.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class Sheets {
    private static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("textures/atlas/blocks.png");

    /** translucentItemSheet */
    public static RenderType m_110791_() {
        return RenderType.create("item_entity_translucent_cull", BLOCK_ATLAS);
    }
}
