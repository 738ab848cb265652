// Plain stand-in of Minecraft's RenderType: a named render type with its texture shard (nothing is drawn).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private final RenderStateShard.EmptyTextureStateShard textureState;

    protected RenderType(String name, RenderStateShard.EmptyTextureStateShard textureState) {
        super(name, () -> { }, () -> { });
        this.textureState = textureState;
    }

    /** A type named {@code name} on {@code texture} (none when null), one instance per name and texture. */
    static RenderType create(String name, ResourceLocation texture) {
        String key = name + "|" + texture;
        return Types.CACHE.computeIfAbsent(key, k -> new RenderType(name, texture == null
                ? new RenderStateShard.EmptyTextureStateShard()
                : new RenderStateShard.TextureStateShard(texture, false, false)));
    }

    /** lines */
    public static RenderType m_110504_() {
        return create("lines", null);
    }

    /** entityCutout */
    public static RenderType m_110452_(ResourceLocation texture) {
        return create("entity_cutout", texture);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return create("entity_cutout_no_cull", texture);
    }

    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) {
        return create("entity_translucent", texture);
    }

    /** glint */
    public static RenderType m_110487_() {
        return create("glint", new ResourceLocation("textures/misc/enchanted_glint_item.png"));
    }

    @Override
    public String toString() {
        return "RenderType[" + name + ":CompositeState[" + textureState + "]]";
    }

    /** Kept out of RenderType itself so its declared fields hold only per-instance state. */
    private static final class Types {
        static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    }
}
