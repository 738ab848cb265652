// Stand-in only: the host's drawing of the level for one frame, in the order the game's LevelRenderer draws it, keeping what was drawn.
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent.Stage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;

/**
 * Draws the level as the player's eyes see it: the stages of {@link RenderLevelStageEvent}, the other
 * players, the block entities within 64 blocks, the outline of the looked-at block and the particles.
 * Nothing reaches a screen; {@link #render} answers what was drawn, one "[world] ..." line each:
 * the labels written in the world, each player drawn (with its alpha when not opaque), each block
 * entity drawn, the block outline with its colour, and the live particles by kind.
 */
public final class WorldFrame {
    private static final int BLOCK_ENTITY_VIEW_DISTANCE = 64;

    /** Picks what the crosshair points at (as the game does each frame), then draws the level. */
    public static List<String> render(Minecraft mc, float partialTick) {
        List<String> lines = new ArrayList<>();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        if (player == null || level == null) {
            return lines;
        }
        mc.f_91077_ = pick(player, level);
        Camera camera = new Camera();
        camera.m_90575_(level, player, false, false, partialTick);
        Vec3 cam = camera.m_90583_();
        PoseStack pose = new PoseStack();
        Matrix4f projection = new Matrix4f();
        LevelRenderer levelRenderer = new LevelRenderer();
        Font font = mc.f_91062_;
        font.drawn.clear();

        stage(Stage.AFTER_SKY, levelRenderer, pose, projection, partialTick, camera);
        stage(Stage.AFTER_SOLID_BLOCKS, levelRenderer, pose, projection, partialTick, camera);
        stage(Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS, levelRenderer, pose, projection, partialTick, camera);
        stage(Stage.AFTER_CUTOUT_BLOCKS, levelRenderer, pose, projection, partialTick, camera);

        // Entities: the other players (the camera's own player is not seen in first person).
        PlayerRenderer playerRenderer = (PlayerRenderer) mc.m_91290_().getSkinMap().get("default");
        for (AbstractClientPlayer other : new ArrayList<>(level.m_6907_())) {
            if (other == player) {
                continue;
            }
            Recorder recorder = new Recorder();
            pose.m_85836_();
            pose.m_85837_(other.m_20185_() - cam.f_82479_, other.m_20186_() - cam.f_82480_, other.m_20189_() - cam.f_82481_);
            playerRenderer.m_7392_(other, other.m_146908_(), partialTick, pose, recorder,
                    LevelRenderer.m_109541_(level, other.m_20183_()));
            pose.m_85849_();
            if (recorder.drew()) {
                int alpha = recorder.firstColour() >>> 24;
                lines.add("[world] player " + other.m_36316_().getName()
                        + (alpha < 255 ? String.format(Locale.ROOT, " alpha %.2f", alpha / 255.0F) : ""));
            }
        }
        stage(Stage.AFTER_ENTITIES, levelRenderer, pose, projection, partialTick, camera);

        for (BlockEntity blockEntity : new ArrayList<>(level.blockEntities())) {
            BlockPos pos = blockEntity.m_58899_();
            if (!pos.m_203195_(cam, BLOCK_ENTITY_VIEW_DISTANCE)) {
                continue;
            }
            BlockEntityRenderer<BlockEntity> renderer = mc.m_167982_().m_112265_(blockEntity);
            if (renderer == null) {
                continue;
            }
            Recorder recorder = new Recorder();
            pose.m_85836_();
            pose.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
            renderer.m_6922_(blockEntity, partialTick, pose, recorder, LevelRenderer.m_109541_(level, pos), OverlayTexture.f_118083_);
            pose.m_85849_();
            if (recorder.drew()) {
                lines.add("[world] " + ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_()) + " at " + xyz(pos));
            }
        }
        stage(Stage.AFTER_BLOCK_ENTITIES, levelRenderer, pose, projection, partialTick, camera);

        if (mc.f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
            outline(mc, level, player, levelRenderer, camera, hit, partialTick, pose, lines);
        }

        stage(Stage.AFTER_TRANSLUCENT_BLOCKS, levelRenderer, pose, projection, partialTick, camera);
        stage(Stage.AFTER_TRIPWIRE_BLOCKS, levelRenderer, pose, projection, partialTick, camera);

        Map<String, Integer> particles = new LinkedHashMap<>();
        VertexConsumer particleBuffer = new Recorder().m_6299_(RenderType.m_110473_(
                new net.minecraft.resources.ResourceLocation("textures/atlas/particles.png")));
        for (Particle particle : mc.f_91061_.render(particleBuffer, camera, partialTick)) {
            particles.merge(particle.getClass().getSimpleName(), 1, Integer::sum);
        }
        stage(Stage.AFTER_PARTICLES, levelRenderer, pose, projection, partialTick, camera);
        stage(Stage.AFTER_WEATHER, levelRenderer, pose, projection, partialTick, camera);
        stage(Stage.AFTER_LEVEL, levelRenderer, pose, projection, partialTick, camera);

        // A label is drawn twice (see-through, then solid) in a row: it shows once.
        String previous = null;
        for (Font.Drawn drawn : font.drawn) {
            if (!drawn.text().equals(previous)) {
                lines.add("[world] label " + drawn.text());
            }
            previous = drawn.text();
        }
        font.drawn.clear();
        particles.forEach((kind, count) -> lines.add("[world] particles " + kind + " x" + count));
        return lines;
    }

    /** The block the player's eyes point at within reach (5 blocks in creative, 4.5 otherwise), or a miss. */
    private static HitResult pick(LocalPlayer player, ClientLevel level) {
        double reach = player.m_7500_() ? 5.0 : 4.5;
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82520_(look.f_82479_ * reach, look.f_82480_ * reach, look.f_82481_ * reach);
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /** The outline of the looked-at block: the mod may cancel it (and draw its own); otherwise the game's, black. */
    private static void outline(Minecraft mc, ClientLevel level, LocalPlayer player, LevelRenderer levelRenderer,
                                Camera camera, BlockHitResult hit, float partialTick, PoseStack pose, List<String> lines) {
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return;
        }
        Recorder recorder = new Recorder();
        if (!MinecraftForge.EVENT_BUS.post(new RenderHighlightEvent.Block(levelRenderer, camera, hit, partialTick, pose, recorder))) {
            Vec3 cam = camera.m_90583_();
            VoxelShape shape = state.m_60651_(level, pos, CollisionContext.m_82750_(player));
            AABB box = (shape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : shape.m_83215_())
                    .m_82386_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
            LevelRenderer.m_109646_(pose, recorder.m_6299_(RenderType.m_110504_()), box, 0.0F, 0.0F, 0.0F, 0.4F);
        }
        if (recorder.drew()) {
            lines.add(String.format(Locale.ROOT, "[world] outline %s #%06x", xyz(pos), recorder.firstColour() & 0xFFFFFF));
        }
    }

    private static void stage(Stage stage, LevelRenderer levelRenderer, PoseStack pose, Matrix4f projection,
                              float partialTick, Camera camera) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelRenderer, pose, projection, 0, partialTick, camera));
    }

    private static String xyz(BlockPos pos) {
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    /** A buffer source that keeps the colour (ARGB) of every vertex drawn into it. */
    static final class Recorder implements MultiBufferSource {
        final List<Integer> colours = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new Consumer();
        }

        boolean drew() {
            return !colours.isEmpty();
        }

        int firstColour() {
            return colours.get(0);
        }

        /** Keeps the colour of each vertex drawn. */
        private final class Consumer extends BufferBuilder {
            private int colour = 0xFFFFFFFF;

            Consumer() {
                super(0);
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                colour = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
                return this;
            }

            @Override
            public void m_5752_() {
                colours.add(colour);
            }

            @Override
            public void m_7404_(int red, int green, int blue, int alpha) {
                m_6122_(red, green, blue, alpha);
            }
        }
    }
}
