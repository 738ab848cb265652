// Plain stand-in of Minecraft's BlockEntityRenderDispatcher: finds the renderer for a block entity.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;

    /**
     * onResourceManagerReload: (re)builds the renderers from {@link BlockEntityRenderers}. Done on the
     * first lookup (after client setup registered the providers); the host may call it again.
     */
    public void reload() {
        renderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context(this));
    }

    /** getRenderer: null when no renderer is registered for the block entity's type. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        if (renderers == null) {
            reload();
        }
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }
}
