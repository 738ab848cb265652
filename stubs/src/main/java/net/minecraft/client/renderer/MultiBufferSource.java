// Plain stand-in of Minecraft's MultiBufferSource: hands out one vertex buffer per render type (nothing is drawn).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType renderType);

    /** immediate */
    static BufferSource m_109898_(BufferBuilder builder) {
        return m_109900_(Map.of(), builder);
    }

    /** immediateWithBuffers */
    static BufferSource m_109900_(Map<RenderType, BufferBuilder> fixedBuffers, BufferBuilder builder) {
        return new BufferSource(builder, fixedBuffers);
    }

    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder builder;
        protected final Map<RenderType, BufferBuilder> fixedBuffers;
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.builder = builder;
            this.fixedBuffers = new HashMap<>(fixedBuffers);
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return building.computeIfAbsent(renderType,
                    type -> fixedBuffers.getOrDefault(type, new BufferBuilder(256)));
        }

        /** endBatch: ends every open batch. */
        public void m_109911_() {
            for (BufferBuilder buffer : building.values()) {
                buffer.clear();
            }
            building.clear();
        }

        /** endBatch(RenderType): ends the batch of one type. */
        public void m_109912_(RenderType renderType) {
            BufferBuilder buffer = building.remove(renderType);
            if (buffer != null) {
                buffer.clear();
            }
        }
    }
}
