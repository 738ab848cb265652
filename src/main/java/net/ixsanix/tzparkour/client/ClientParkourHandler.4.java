/*
 * Draws client-side overlays for the parkour mod: a lit preview of a parkour chest drawn from a
 * block entity that is never added to the level, camera-facing floating labels, and flat arrow
 * outlines built from two-vertex line segments. renderArrow turns a yaw into a local frame and
 * passes every edge through renderLine, which supplies the per-vertex normal. Two event handlers
 * pass a flag to renderChatHeads saying whether the chat screen is open. The last two helpers read
 * a chat Line's FormattedCharSequence code point by code point, either to get its text or to
 * measure how wide its leading characters are.
 */
package net.ixsanix.tzparkour.client;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.block.ModBlocks;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientParkourHandler {


    /**
     * Renders a preview of where the parkour chest will be placed
     */
    @SuppressWarnings("null")
    private static void renderPreviewChest(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource,
                                           Level level, BlockPos pos, Direction facing,
                                           Vec3 cameraPos, float partialTicks) {
        // Any null argument skips the preview entirely, so nothing is drawn and no block entity is
        // built.
        if (level == null || pos == null || facing == null) return;

        // Create a temporary ChestBlockEntity for rendering
        BlockState chestState = ModBlocks.PARKOUR_CHEST.get().m_49966_()
                .m_61124_(net.minecraft.world.level.block.ChestBlock.f_51478_, facing);

        // Create the block entity without adding it to the level
        net.minecraft.world.level.block.entity.ChestBlockEntity chestBE =
                new net.minecraft.world.level.block.entity.ChestBlockEntity(pos, chestState);
        // The level is set only to give the renderer context; the entity is never placed in the
        // level, so the world is left unchanged.
        chestBE.m_142339_(level); // Set the level for rendering context

        // Get the block entity renderer and render it
        var renderer = Minecraft.m_91087_().m_167982_().m_112265_(chestBE);
        // A null renderer means nothing is drawn, and the pose stack and buffer are not touched.
        if (renderer != null) {
            poseStack.m_85836_();
            poseStack.m_85837_(
                    pos.m_123341_() - cameraPos.f_82479_,
                    pos.m_123342_() - cameraPos.f_82480_,
                    pos.m_123343_() - cameraPos.f_82481_
            );

            // Sample the light at the preview chest position
            int combinedLight = net.minecraft.client.renderer.LevelRenderer.m_109541_(level, pos);
            // Force a minimum light level for visibility
            int blockLight = Math.max(12, (combinedLight & 0xFFFF));
            // The packed light holds block light in the low 16 bits and sky light in the high 16,
            // and each half is raised to at least 12. For example, a block part of 3 and a sky
            // part of 0 become 12 and 12, which repack as (12 << 16) | 12.
            int skyLight = Math.max(12, (combinedLight >> 16) & 0xFFFF);
            combinedLight = (skyLight << 16) | blockLight;

            renderer.m_6922_(chestBE, partialTicks, poseStack, bufferSource, combinedLight, OverlayTexture.f_118083_);

            // This closes the m_85836_ call above, so the camera-relative translation does not
            // carry over to later draws.
            poseStack.m_85849_();
            // This runs only on the branch that drew something, so the chest queued into
            // bufferSource is handled before the method returns.
            bufferSource.m_109911_();
        }
    }

    /**
     * Renders simple floating text at a 3D position
     */
    @SuppressWarnings("null")
    private static void renderFloatingText(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, Font font,
                                           Vec3 cam, double x, double y, double z, Component text) {
        // Every transform below applies only inside this pair with the m_85849_ call at the end.
        poseStack.m_85836_();

        // Translate to position
        poseStack.m_85837_(x - cam.f_82479_, y - cam.f_82480_, z - cam.f_82481_);

        // Face the camera
        poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());

        // Scale down the text
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);

        // Center the text horizontally
        float textOffset = -font.m_92852_(text) / 2;

        // Both text passes take this one matrix, so they line up exactly.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Render with see-through effect and a translucent background
        font.m_272077_(text, textOffset, 0, 0xFFFFFFFF, false,
                matrix, bufferSource, Font.DisplayMode.SEE_THROUGH, 0x55000000, 0xF000F0);

        // Also render without see-through for solid color
        font.m_272077_(text, textOffset, 0, 0xFFFFFFFF, false,
                matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 0xF000F0);

        // This pops the translation, camera rotation and scale together.
        poseStack.m_85849_();
    }

    /**
     * Helper method to render a line with proper normals
     */
    private static void renderLine(PoseStack poseStack, VertexConsumer consumer,
                                   double x1, double y1, double z1,
                                   double x2, double y2, double z2,
                                   float r, float g, float b, float alpha) {
        // Each call sends exactly two vertices, one per endpoint, so the consumer must take
        // separate line segments rather than a strip.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();

        // Calculate normal for this line direction
        float dx = (float)(x2 - x1);
        float dy = (float)(y2 - y1);
        float dz = (float)(z2 - z1);
        // The normal is the unit direction of the segment. For example, dx=3, dy=0, dz=4 gives
        // len=5 and a normal of (0.6, 0, 0.8).
        float len = Mth.m_14116_(dx*dx + dy*dy + dz*dz);
        float nx = len > 0 ? dx/len : 0;
        // A zero-length segment would divide by zero, so it falls back to the normal (0, 1, 0).
        float ny = len > 0 ? dy/len : 1;
        float nz = len > 0 ? dz/len : 0;

        consumer.m_252986_(matrix, (float)x1, (float)y1, (float)z1)
                .m_85950_(r, g, b, alpha)
                .m_252939_(normalMatrix, nx, ny, nz)
                .m_5752_();

        consumer.m_252986_(matrix, (float)x2, (float)y2, (float)z2)
                .m_85950_(r, g, b, alpha)
                .m_252939_(normalMatrix, nx, ny, nz)
                .m_5752_();
    }

    public static void renderArrow(PoseStack poseStack, VertexConsumer consumer,
                                   double x, double y, double z, float yRot,
                                   float r, float g, float b, float alpha) {
        // Calculate direction vector from rotation (XZ plane only)
        float rad = yRot * ((float)Math.PI / 180F);
        // With yRot=0 the direction is +Z and the right vector is -X. With yRot=90 the direction
        // is -X and the right vector is -Z.
        double dirX = -Math.sin(rad);
        double dirZ = Math.cos(rad);

        // Right vector (perpendicular to direction)
        double rightX = -Math.cos(rad);
        double rightZ = -Math.sin(rad);

        // Flat arrow outline on the ground

        // Outline points (along direction, along right vector)
        double[][] topPoints = {
                {0.42, 0.0},      // Tip
                {0.12, 0.26},     // Head right
                {0.12, 0.10},     // Shoulder right
                {-0.36, 0.10},    // Stem right
                {-0.36, -0.10},   // Stem left
                {0.12, -0.10},    // Shoulder left
                {0.12, -0.26}     // Head left
        };

        // Inner lines use the same Y for a perfectly flat arrow
        double yBottom = y;  // Flat on ground - no vertical offset

        // Convert to world coordinates
        double[][] worldTopPoints = new double[topPoints.length][3];

        // Each local point (along, perp) is placed at origin + along·dir + perp·right. All points
        // share y, so the arrow is flat. The tip sits 0.42 ahead and the tail 0.36 behind.
        for (int i = 0; i < topPoints.length; i++) {
            double along = topPoints[i][0];
            double perp = topPoints[i][1];
            worldTopPoints[i][0] = x + along * dirX + perp * rightX;
            worldTopPoints[i][1] = y;
            worldTopPoints[i][2] = z + along * dirZ + perp * rightZ;
        }

        // Render outline
        for (int i = 0; i < worldTopPoints.length; i++) {
            // The modulo sends index 6 back to 0, which closes the outline, so 7 points give 7
            // edges.
            int next = (i + 1) % worldTopPoints.length;
            renderLine(poseStack, consumer,
                    worldTopPoints[i][0], worldTopPoints[i][1], worldTopPoints[i][2],
                    worldTopPoints[next][0], worldTopPoints[next][1], worldTopPoints[next][2],
                    r, g, b, alpha);
        }

        // Spine from the tail to the tip
        double tailX = x - 0.36 * dirX;
        // The tail is the centre of the stem end at along = -0.36, so the spine runs along the
        // arrow's axis.
        double tailZ = z - 0.36 * dirZ;
        renderLine(poseStack, consumer,
                tailX, yBottom, tailZ,
                worldTopPoints[0][0], yBottom, worldTopPoints[0][2],
                r, g, b, alpha);
        // Base of the arrow head
        renderLine(poseStack, consumer,
                worldTopPoints[6][0], yBottom, worldTopPoints[6][2],
                worldTopPoints[1][0], yBottom, worldTopPoints[1][2],
                r, g, b, alpha);

        // Lines from the shoulders to the tip
        renderLine(poseStack, consumer,
                worldTopPoints[5][0], yBottom, worldTopPoints[5][2],
                worldTopPoints[0][0], yBottom, worldTopPoints[0][2],
                r, g, b, alpha);
        // The fixed indices 0, 1, 2, 5 and 6 depend on the order of topPoints, so reordering or
        // adding points changes which edges are drawn.
        renderLine(poseStack, consumer,
                worldTopPoints[2][0], yBottom, worldTopPoints[2][2],
                worldTopPoints[0][0], yBottom, worldTopPoints[0][2],
                r, g, b, alpha);
    }

    /**
     * The overlay counts as the chat panel if either its type object is the same or its id is
     * equal. Any other overlay returns right away.
     */
    @SubscribeEvent
    public static void onRenderChatOverlay(RenderGuiOverlayEvent.Post event) {
        // Render chat heads outside the chat screen for history
        if (event.getOverlay() != VanillaGuiOverlay.CHAT_PANEL.type() &&
                !VanillaGuiOverlay.CHAT_PANEL.id().equals(event.getOverlay().id())) return;
        // Passing false marks the drawing as happening outside the open chat screen.
        renderChatHeads(event.getGuiGraphics(), false);
    }

    @SubscribeEvent
    public static void onRenderChatScreen(ScreenEvent.Render.Post event) {
        // Render chat heads inside the chat screen when open
        if (!(event.getScreen() instanceof ChatScreen)) return;
        // This runs only when the screen being drawn is a ChatScreen, and the flag true marks the
        // open-screen case.
        renderChatHeads(event.getGuiGraphics(), true);
    }

    /**
     * Helper method to get the string content from a Line using FormattedCharSequence
     */
    private static String getLineString(net.minecraft.client.GuiMessage.Line line) {
        // A null line yields an empty string rather than an exception.
        if (line == null) return "";
        StringBuilder sb = new StringBuilder();
        // The visitor always returns true, so every code point is appended and style information
        // is dropped.
        line.f_240339_().m_13731_((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    /**
     * Helper method to calculate the pixel width of the first charIndex characters
     */
    private static int getLineWidthUpTo(net.minecraft.client.GuiMessage.Line line, int charIndex) {
        // A null line or an index of zero or less measures as 0 pixels without touching the font.
        if (line == null || charIndex <= 0) return 0;
        Font font = Minecraft.m_91087_().f_91062_;

        // Use the font's formatted character acceptor to measure up to charIndex
        return font.m_92724_(acceptor -> {
            // The counter is a one-element array because the lambda cannot reassign a captured
            // local.
            int[] counter = {0};
            return line.f_240339_().m_13731_(
                    (index, style, codePoint) -> {
                        if (counter[0] < charIndex) {
                            counter[0]++;
                            // Only the first charIndex code points reach the font's acceptor. For
                            // "Hello" with charIndex 3, only "Hel" is measured. The count is in
                            // code points, not Java chars.
                            return acceptor.m_6411_(index, style, codePoint);
                        }
                        // Returning false ends the visit as soon as the limit is reached, so the
                        // rest of the line is never read.
                        return false;
                    }
            );
        });
    }

}
