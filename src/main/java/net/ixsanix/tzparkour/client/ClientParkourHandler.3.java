/*
 * Draws the parkour overlay on the client once per frame, using the markers held by
 * ClientParkourManager: sections with their start, end and checkpoints, messages, chests,
 * teleports, zones and removers. The first pass queues coloured box outlines, plus yaw arrows, on
 * one shared line consumer. The second pass places floating labels at heights picked so that
 * labels sharing a block stack instead of overlapping. A chest placement preview comes last.
 * Outlines, labels and preview must stay in that order around the two buffer calls, and the
 * wand-related previews appear only while the matching wand is held.
 */
package net.ixsanix.tzparkour.client;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.ixsanix.tzparkour.parkour.ParkourMessage;
import net.ixsanix.tzparkour.parkour.ParkourRemover;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.ixsanix.tzparkour.parkour.ParkourTeleport;
import net.ixsanix.tzparkour.parkour.ParkourZone;

// Client-side parkour overlay, drawn each frame: outlines and direction arrows for blocks, and floating labels.
@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientParkourHandler {

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only one stage of the event is handled. Without this filter the whole overlay would be
        // queued again for every other stage fired in the same frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        // Nearly every later step reads both of these fields, so the handler returns early when
        // either is null rather than checking them again at each use.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        PoseStack poseStack = event.getPoseStack();
        // camPos is subtracted from every world coordinate below, so boxes, arrow anchors and
        // label anchors are all built relative to the camera.
        Vec3 camPos = event.getCamera().m_90583_();

        MultiBufferSource.BufferSource bufferSource =
                mc.m_91269_().m_110104_();
        // This consumer is shared by every outline and arrow in the first pass. It stays in use
        // until the m_109912_ call for the same render type after the removers.
        VertexConsumer lineConsumer = bufferSource.m_6299_(RenderType.m_110504_());

        // ===== outlines (no text) =====

        // 0) Pending parkour-creation start block (Parkour Wand in offhand selection)
        if (mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_((Item) ModItems.PARKOUR_WAND.get())) {
            // The pending start is client state set while selecting with the wand. Null means no
            // start has been chosen yet, so nothing is drawn.
            BlockPos pendingStart = ClientParkourManager.getPendingStartPos();
            if (pendingStart != null) {
                BlockState state = mc.f_91073_.m_8055_(pendingStart);
                VoxelShape shape = state.m_60651_(mc.f_91073_, pendingStart, CollisionContext.m_82750_(mc.f_91074_));

                // Every outline in this method uses this pattern. When m_83281_ is true on the
                // shape, a full 0..1 cube is used instead, so a block with no shape still gets a
                // 1×1×1 box. The box is then shifted by the block's integer coordinates minus
                // camPos.
                AABB box = shape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : shape.m_83215_();
                box = box.m_82386_(
                        pendingStart.m_123341_() - camPos.f_82479_,
                        pendingStart.m_123342_() - camPos.f_82480_,
                        pendingStart.m_123343_() - camPos.f_82481_
                );

                // The pending start is drawn yellow (1, 1, 0), the same as the edited section's
                // start below, which sets it apart from the green starts of saved sections.
                LevelRenderer.m_109646_(poseStack, lineConsumer, box, 1f, 1f, 0f, 0.95f);

                float yaw = ClientParkourManager.getPendingStartYaw();
                // NaN means no yaw has been recorded. Only a real yaw gets an arrow, while the
                // outline is drawn either way.
                if (!Float.isNaN(yaw)) {
                    // The arrow sits 0.03 above the top of the shape, centred horizontally.
                    // Example: a block at (10, 64, -3) with a full shape (maxY 1.0) and the camera
                    // at (10.5, 65.62, -2.5) gives arrowY = 64 + 1 + 0.03 - 65.62 = -0.59, arrowX
                    // = 0 and arrowZ = 0.
                    double maxY = shape.m_83281_() ? 1.0 : shape.m_83297_(Direction.Axis.Y);
                    double arrowY = pendingStart.m_123342_() + maxY + 0.03 - camPos.f_82480_;
                    double arrowX = pendingStart.m_123341_() + 0.5 - camPos.f_82479_;
                    double arrowZ = pendingStart.m_123343_() + 0.5 - camPos.f_82481_;

                    renderArrow(poseStack, lineConsumer, arrowX, arrowY, arrowZ, yaw, 0f, 1f, 0f, 0.95f);
                }
            }
        }

        // start block of the section being edited
        if (ClientParkourManager.isEditingSection()) {
            // The sections loop below skips the section being edited, so this yellow box and arrow
            // are the only start marker that section gets while editing.
            BlockPos editingStart = ClientParkourManager.getEditingStartPos();
            if (editingStart != null) {
                BlockState state = mc.f_91073_.m_8055_(editingStart);
                VoxelShape shape = state.m_60651_(mc.f_91073_, editingStart, CollisionContext.m_82750_(mc.f_91074_));

                AABB box = shape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : shape.m_83215_();
                box = box.m_82386_(
                        editingStart.m_123341_() - camPos.f_82479_,
                        editingStart.m_123342_() - camPos.f_82480_,
                        editingStart.m_123343_() - camPos.f_82481_
                );

                LevelRenderer.m_109646_(poseStack, lineConsumer, box, 1f, 1f, 0f, 0.95f);

                float yaw = ClientParkourManager.getEditingStartYaw();
                if (!Float.isNaN(yaw)) {
                    double maxY = shape.m_83281_() ? 1.0 : shape.m_83297_(Direction.Axis.Y);
                    double arrowY = editingStart.m_123342_() + maxY + 0.03 - camPos.f_82480_;
                    double arrowX = editingStart.m_123341_() + 0.5 - camPos.f_82479_;
                    double arrowZ = editingStart.m_123343_() + 0.5 - camPos.f_82481_;

                    renderArrow(poseStack, lineConsumer, arrowX, arrowY, arrowZ, yaw, 0f, 1f, 0f, 0.95f);
                }
            }
        }

        // Teleport Wand preview before confirm
        if (mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_((Item) ModItems.TELEPORT_WAND.get())) {
            // The pending teleport source uses the same teal (0, 0.85, 0.85) as saved teleport
            // sources. It has no arrow, because only the source position is pending at this point.
            BlockPos pendingTp = ClientParkourManager.getPendingTeleportSourcePos();
            if (pendingTp != null) {
                BlockState state = mc.f_91073_.m_8055_(pendingTp);
                VoxelShape shape = state.m_60651_(mc.f_91073_, pendingTp, CollisionContext.m_82750_(mc.f_91074_));

                AABB box = shape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : shape.m_83215_();
                box = box.m_82386_(
                        pendingTp.m_123341_() - camPos.f_82479_,
                        pendingTp.m_123342_() - camPos.f_82480_,
                        pendingTp.m_123343_() - camPos.f_82481_
                );

                LevelRenderer.m_109646_(poseStack, lineConsumer, box, 0f, 0.85f, 0.85f, 0.95f);
            }
        }

        // sections
        for (ParkourSection section : ClientParkourManager.getSections()) {
            // The continue skips the edited section's start, end and checkpoint outlines together,
            // not just its start. Its labels in the text pass are still drawn, because that loop
            // has no such check.
            if (ClientParkourManager.isSectionBeingEdited(section.getName())) continue;
            BlockPos start = section.getStartPos();
            BlockPos end = section.getEndPos();

            // Start, end and each checkpoint are tested separately against the player with 64. A
            // section whose start passes but whose end fails shows only the start box.
            if (start.m_203195_(mc.f_91074_.m_20182_(), 64)) {
                BlockState state = mc.f_91073_.m_8055_(start);
                VoxelShape shape = state.m_60651_(mc.f_91073_, start, CollisionContext.m_82750_(mc.f_91074_));

                AABB box = shape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : shape.m_83215_();
                box = box.m_82386_(
                        start.m_123341_() - camPos.f_82479_,
                        start.m_123342_() - camPos.f_82480_,
                        start.m_123343_() - camPos.f_82481_
                );

                LevelRenderer.m_109646_(poseStack, lineConsumer, box, 0f, 1f, 0f, 0.95f);

                // Saved sections mark a missing yaw with hasStartYaw() instead of the NaN check
                // used for the pending and edited starts.
                if (section.hasStartYaw()) {
                    double maxY = shape.m_83281_() ? 1.0 : shape.m_83297_(Direction.Axis.Y);
                    double arrowY = start.m_123342_() + maxY + 0.03 - camPos.f_82480_;
                    double arrowX = start.m_123341_() + 0.5 - camPos.f_82479_;
                    double arrowZ = start.m_123343_() + 0.5 - camPos.f_82481_;

                    renderArrow(poseStack, lineConsumer, arrowX, arrowY, arrowZ, section.getStartYaw(), 0f, 1f, 0f, 0.95f);
                }
            }

            if (end.m_203195_(mc.f_91074_.m_20182_(), 64)) {
                BlockState state = mc.f_91073_.m_8055_(end);
                VoxelShape shape = state.m_60651_(mc.f_91073_, end, CollisionContext.m_82750_(mc.f_91074_));

                AABB box = shape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : shape.m_83215_();
                box = box.m_82386_(
                        end.m_123341_() - camPos.f_82479_,
                        end.m_123342_() - camPos.f_82480_,
                        end.m_123343_() - camPos.f_82481_
                );

                // Section ends are outlined red (1, 0, 0) and carry no arrow.
                LevelRenderer.m_109646_(poseStack, lineConsumer, box, 1f, 0f, 0f, 0.95f);
            }

            for (BlockPos cp : section.getCheckpoints()) {
                if (cp.m_203195_(mc.f_91074_.m_20182_(), 64)) {
                    BlockState state = mc.f_91073_.m_8055_(cp);
                    VoxelShape shape = state.m_60651_(mc.f_91073_, cp, CollisionContext.m_82750_(mc.f_91074_));

                    AABB box = shape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : shape.m_83215_();
                    box = box.m_82386_(
                            cp.m_123341_() - camPos.f_82479_,
                            cp.m_123342_() - camPos.f_82480_,
                            cp.m_123343_() - camPos.f_82481_
                    );

                    // Checkpoints are drawn light blue (0.2, 0.6, 1). The list order does not
                    // matter here, but it does for the numbered labels in the text pass.
                    LevelRenderer.m_109646_(poseStack, lineConsumer, box, 0.2f, 0.6f, 1f, 0.95f);
                }
            }
        }

        // ===== parkour messages (light purple) =====
        for (ParkourMessage pm : ClientParkourManager.getMessages()) {
            BlockPos pos = pm.getPos();
            if (pos.m_203195_(mc.f_91074_.m_20182_(), 64)) {
                BlockState state = mc.f_91073_.m_8055_(pos);
                VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));

                AABB box = shape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : shape.m_83215_();
                box = box.m_82386_(
                        pos.m_123341_() - camPos.f_82479_,
                        pos.m_123342_() - camPos.f_82480_,
                        pos.m_123343_() - camPos.f_82481_
                );

                // The message block outline is drawn for every message that passes the 64 test.
                // isVisibleForSection only gates the label in the text pass, not this box.
                LevelRenderer.m_109646_(poseStack, lineConsumer, box, 0.85f, 0.2f, 1f, 0.95f);
            }

            // The showing block is where the label is triggered in show-by-block mode. It gets a
            // darker purple (0.55, 0.05, 0.85), and the flag and a non-null position are both
            // required.
            if (pm.isShowByBlock() && pm.getShowingBlockPos() != null) {
                BlockPos sPos = pm.getShowingBlockPos();
                if (sPos.m_203195_(mc.f_91074_.m_20182_(), 64)) {
                    BlockState sState = mc.f_91073_.m_8055_(sPos);
                    VoxelShape sShape = sState.m_60651_(mc.f_91073_, sPos, CollisionContext.m_82750_(mc.f_91074_));
                    AABB sBox = sShape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : sShape.m_83215_();
                    sBox = sBox.m_82386_(
                            sPos.m_123341_() - camPos.f_82479_,
                            sPos.m_123342_() - camPos.f_82480_,
                            sPos.m_123343_() - camPos.f_82481_
                    );
                    LevelRenderer.m_109646_(poseStack, lineConsumer, sBox, 0.55f, 0.05f, 0.85f, 0.95f);
                }
            }
        }

        // chests
        for (ParkourChest chest : ClientParkourManager.getChests()) {
            BlockPos cPos = chest.getPos();
            if (cPos.m_203195_(mc.f_91074_.m_20182_(), 64)) {
                // The outline goes on belowPos, not on the chest's own position. The chest label
                // later anchors at the chest position plus 1.6.
                BlockPos belowPos = cPos.m_7495_();

                BlockState belowState = mc.f_91073_.m_8055_(belowPos);
                VoxelShape belowShape = belowState.m_60651_(mc.f_91073_, belowPos, CollisionContext.m_82750_(mc.f_91074_));

                AABB belowBox = belowShape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : belowShape.m_83215_();
                belowBox = belowBox.m_82386_(
                        belowPos.m_123341_() - camPos.f_82479_,
                        belowPos.m_123342_() - camPos.f_82480_,
                        belowPos.m_123343_() - camPos.f_82481_
                );

                LevelRenderer.m_109646_(poseStack, lineConsumer, belowBox, 0f, 0.67f, 0.67f, 0.95f);
            }
        }

        // teleports — source: teal-classic (0, 0.85, 0.85), destination: darker teal (0, 0.55, 0.55)
        for (ParkourTeleport tp : ClientParkourManager.getTeleports()) {
            // Source block — teal-classic
            BlockPos srcPos = tp.getSourcePos();
            // Source and destination are tested against the player on their own, so each end of a
            // teleport can show without the other.
            if (srcPos.m_203195_(mc.f_91074_.m_20182_(), 64)) {
                BlockState srcState = mc.f_91073_.m_8055_(srcPos);
                VoxelShape srcShape = srcState.m_60651_(mc.f_91073_, srcPos, CollisionContext.m_82750_(mc.f_91074_));

                AABB srcBox = srcShape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : srcShape.m_83215_();
                srcBox = srcBox.m_82386_(
                        srcPos.m_123341_() - camPos.f_82479_,
                        srcPos.m_123342_() - camPos.f_82480_,
                        srcPos.m_123343_() - camPos.f_82481_
                );

                LevelRenderer.m_109646_(poseStack, lineConsumer, srcBox, 0f, 0.85f, 0.85f, 0.95f);
            }

            // Destination block — darker teal
            BlockPos destPos = tp.getDestinationPos();
            if (destPos.m_203195_(mc.f_91074_.m_20182_(), 64)) {
                BlockState destState = mc.f_91073_.m_8055_(destPos);
                VoxelShape destShape = destState.m_60651_(mc.f_91073_, destPos, CollisionContext.m_82750_(mc.f_91074_));

                AABB destBox = destShape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : destShape.m_83215_();
                destBox = destBox.m_82386_(
                        destPos.m_123341_() - camPos.f_82479_,
                        destPos.m_123342_() - camPos.f_82480_,
                        destPos.m_123343_() - camPos.f_82481_
                );

                LevelRenderer.m_109646_(poseStack, lineConsumer, destBox, 0f, 0.55f, 0.55f, 0.95f);

                // The destination arrow is always drawn with tp.getYaw(). There is no NaN or
                // has-yaw check as there is for section starts.
                double maxY = destShape.m_83281_() ? 1.0 : destShape.m_83297_(Direction.Axis.Y);
                double arrowY = destPos.m_123342_() + maxY + 0.03 - camPos.f_82480_;
                double arrowX = destPos.m_123341_() + 0.5 - camPos.f_82479_;
                double arrowZ = destPos.m_123343_() + 0.5 - camPos.f_82481_;

                renderArrow(poseStack, lineConsumer, arrowX, arrowY, arrowZ, tp.getYaw(), 0f, 1f, 0f, 0.95f);
            }
        }

        // zones (admins with op permissions and zone wand)
        boolean holdsZoneWand = mc.f_91074_.m_20310_(2) && (
                mc.f_91074_.m_21205_().m_150930_((Item) ModItems.ZONE_WAND.get()) ||
                        mc.f_91074_.m_21206_().m_150930_((Item) ModItems.ZONE_WAND.get())
        );

        // holdsZoneWand is computed once from m_20310_(2) and a zone wand in either hand, then
        // reused for the zone labels in the text pass. This keeps zone outlines and zone labels
        // under the same condition.
        if (holdsZoneWand) {
            for (ParkourZone zone : ClientParkourManager.getZones()) {
                // A zone carries its own world-space box, so only camPos is subtracted. No block
                // shape is looked up and no 64 test applies, so every zone is drawn.
                AABB box = zone.getAABB().m_82386_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
                LevelRenderer.m_109646_(poseStack, lineConsumer, box, 0f, 0f, 0f, 1f);
            }

            // The pending-corner preview requires the wand in the offhand specifically, which is
            // stricter than holdsZoneWand.
            if (mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_((Item) ModItems.ZONE_WAND.get())) {
                BlockPos p1 = ClientParkourManager.getPendingZonePos1();
                if (p1 != null) {
                    // The second corner comes from getZoneAimPos on every frame, so the preview
                    // box follows the player's aim until the zone is confirmed.
                    BlockPos p2 = getZoneAimPos(mc.f_91074_);

                    // Per-axis min and max make the result independent of which corner was picked
                    // first.
                    int minX = Math.min(p1.m_123341_(), p2.m_123341_());
                    int minY = Math.min(p1.m_123342_(), p2.m_123342_());
                    int minZ = Math.min(p1.m_123343_(), p2.m_123343_());
                    int maxX = Math.max(p1.m_123341_(), p2.m_123341_());
                    int maxY = Math.max(p1.m_123342_(), p2.m_123342_());
                    int maxZ = Math.max(p1.m_123343_(), p2.m_123343_());

                    // Adding 1.0 to each max includes the far block in full. Example: p1 (5, 64,
                    // 2) and p2 (3, 66, 2) give a box from (3, 64, 2) to (6, 67, 3), which is
                    // 3×3×1 blocks.
                    AABB pendingBox = new AABB(minX, minY, minZ, maxX + 1.0, maxY + 1.0, maxZ + 1.0)
                            .m_82386_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

                    LevelRenderer.m_109646_(poseStack, lineConsumer, pendingBox, 0f, 0f, 0f, 1f);
                }
            }
        }

        // ===== removers (always at the end) =====
        for (ParkourRemover remover : ClientParkourManager.getRemovers()) {
            BlockPos rPos = remover.getPos();
            if (rPos.m_203195_(mc.f_91074_.m_20182_(), 64)) {
                BlockState rState = mc.f_91073_.m_8055_(rPos);
                VoxelShape rShape = rState.m_60651_(mc.f_91073_, rPos, CollisionContext.m_82750_(mc.f_91074_));

                AABB rBox = rShape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : rShape.m_83215_();
                rBox = rBox.m_82386_(
                        rPos.m_123341_() - camPos.f_82479_,
                        rPos.m_123342_() - camPos.f_82480_,
                        rPos.m_123343_() - camPos.f_82481_
                );

                // Removers are grey (0.35, 0.35, 0.35). When a remover shares a block with another
                // marker, its box is queued after that marker's box.
                LevelRenderer.m_109646_(poseStack, lineConsumer, rBox, 0.35f, 0.35f, 0.35f, 0.95f);
            }
        }

        // This call sits between the last outline and the first label. The texts-on-top pass
        // relies on every outline going through it before any label is queued.
        bufferSource.m_109912_(RenderType.m_110504_());

        // ====== texts on top ======
        Font font = mc.f_91062_;

        // sections
        for (ParkourSection section : ClientParkourManager.getSections()) {
            BlockPos start = section.getStartPos();
            // Labels use 48 in the same test where outlines used 64. Section labels are anchored
            // 2.0 above the block, centred on x and z.
            if (start.m_203195_(mc.f_91074_.m_20182_(), 48)) {
                renderFloatingText(poseStack, bufferSource, font, camPos,
                        start.m_123341_() + 0.5, start.m_123342_() + 2.0, start.m_123343_() + 0.5,
                        Component.m_237113_(section.getName())
                                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
            }

            BlockPos end = section.getEndPos();
            if (end.m_203195_(mc.f_91074_.m_20182_(), 48)) {
                renderFloatingText(poseStack, bufferSource, font, camPos,
                        end.m_123341_() + 0.5, end.m_123342_() + 2.0, end.m_123343_() + 0.5,
                        Component.m_237113_("End of " + section.getName())
                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            }

            // An index loop is needed because the label numbers checkpoints from 1: ci 0 becomes
            // "Checkpoint 1", ci 1 becomes "Checkpoint 2".
            for (int ci = 0; ci < section.getCheckpoints().size(); ci++) {
                BlockPos cp = section.getCheckpoints().get(ci);
                if (cp.m_203195_(mc.f_91074_.m_20182_(), 48)) {
                    Component cpText = Component.m_237113_(section.getName())
                            .m_130940_(ChatFormatting.GREEN)
                            .m_7220_(Component.m_237113_(" Checkpoint " + (ci + 1))
                                    .m_130940_(ChatFormatting.YELLOW));
                    renderFloatingText(poseStack, bufferSource, font, camPos,
                            cp.m_123341_() + 0.5, cp.m_123342_() + 2.0, cp.m_123343_() + 0.5,
                            cpText);
                }
            }
        }

        // zones labels (admin text)
        if (holdsZoneWand) {
            for (ParkourZone zone : ClientParkourManager.getZones()) {
                // The centre spans whole blocks. Example: minX 0 and maxX 9 give (0 + 9 + 1) / 2 =
                // 5.0, the middle of the 10-block width. The label floats 1.5 above the top block
                // row.
                double centerX = (zone.getMinPos().m_123341_() + zone.getMaxPos().m_123341_() + 1.0) / 2.0;
                double topY = zone.getMaxPos().m_123342_() + 1.5;
                double centerZ = (zone.getMinPos().m_123343_() + zone.getMaxPos().m_123343_() + 1.0) / 2.0;

                // The index is appended only when it is greater than 0. Otherwise the yellow part
                // reads "Zone " with nothing after it.
                int zoneIdx = ClientParkourManager.getZoneIndexForSection(zone);
                Component zoneText = Component.m_237113_(zone.getSectionName()).m_130940_(ChatFormatting.GREEN)
                        .m_7220_(Component.m_237113_(" Zone " + (zoneIdx > 0 ? zoneIdx : "")).m_130940_(ChatFormatting.YELLOW));

                renderFloatingText(poseStack, bufferSource, font, camPos,
                        centerX, topY, centerZ,
                        zoneText);
            }
        }

        // parkour messages labels
        for (ParkourMessage pm : ClientParkourManager.getMessages()) {
            // This filter uses the active section and running state. Because it is a continue, it
            // suppresses both the message text and the "[Step Here]" hint below.
            if (!pm.isVisibleForSection(ClientParkourManager.getActiveSection(), ClientParkourManager.isRunning())) continue;
            BlockPos pos = pm.getPos();

            boolean shouldRender = false;
            // There are two modes. Show-by-block displays the text only while isPlayerOnBlock
            // holds for the showing block. Otherwise a visibility distance is used.
            if (pm.isShowByBlock()) {
                BlockPos sPos = pm.getShowingBlockPos();
                if (sPos != null && isPlayerOnBlock(mc.f_91074_, sPos)) {
                    shouldRender = true;
                }
            } else {
                int dist = pm.getVisibilityDistance();
                // A distance of zero or below falls back to 48, so a value of 0 behaves like the
                // other labels' 48.
                if (dist <= 0) dist = 48;
                if (pos.m_203195_(mc.f_91074_.m_20182_(), dist)) {
                    shouldRender = true;
                }
            }

            if (shouldRender) {
                // This is a linear scan over all sections, run once per shown message per frame.
                // It looks for a start, end or checkpoint on the same block.
                boolean isSpecialBlock = false;
                for (ParkourSection sec : ClientParkourManager.getSections()) {
                    if (sec.getStartPos().equals(pos) || sec.getEndPos().equals(pos) || sec.getCheckpoints().contains(pos)) {
                        isSpecialBlock = true;
                        break;
                    }
                }

                boolean isOnChest = ClientParkourManager.getChestAt(pos) != null;
                boolean isUnderChest = ClientParkourManager.getChestAt(pos.m_7494_()) != null;
                boolean isOnTeleport = ClientParkourManager.getTeleportAt(pos) != null;
                boolean isOnDestination = ClientParkourManager.getTeleportByDestination(pos) != null;

                // The first matching case wins. A message on a teleport source that is also a
                // checkpoint uses 2.85. On a destination that is also a section start it uses 2.7.
                // On a plain checkpoint it uses 2.35, which is 0.35 above the section label's 2.0.
                double textY;
                if (isOnTeleport) textY = pos.m_123342_() + 2.85;
                else if (isUnderChest) textY = pos.m_123342_() + 3.0;
                else if (isOnChest) textY = pos.m_123342_() + 2.0;
                else if (isOnDestination && isSpecialBlock) textY = pos.m_123342_() + 2.7;
                else if (isOnDestination) textY = pos.m_123342_() + 2.35;
                else if (isSpecialBlock) textY = pos.m_123342_() + 2.35;
                else textY = pos.m_123342_() + 2.0;

                renderFloatingText(poseStack, bufferSource, font, camPos,
                        pos.m_123341_() + 0.5, textY, pos.m_123343_() + 0.5,
                        Component.m_237113_(pm.getMessage())
                                .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
            }

            // The hint does not depend on shouldRender. It only needs show-by-block, a non-null
            // showing block and a pass of the 10 test, so it can show while the message itself is
            // hidden.
            if (pm.isShowByBlock() && pm.getShowingBlockPos() != null) {
                BlockPos sPos = pm.getShowingBlockPos();
                if (sPos.m_203195_(mc.f_91074_.m_20182_(), 10)) {
                    boolean isSpecialBlock = false;
                    for (ParkourSection sec : ClientParkourManager.getSections()) {
                        if (sec.getStartPos().equals(sPos) || sec.getEndPos().equals(sPos) || sec.getCheckpoints().contains(sPos)) {
                            isSpecialBlock = true;
                            break;
                        }
                    }
                    boolean isSTp = ClientParkourManager.getTeleportAt(sPos) != null;
                    boolean isSDest = ClientParkourManager.getTeleportByDestination(sPos) != null;
                    boolean isSChest = ClientParkourManager.getChestAt(sPos) != null;
                    boolean isSUnderChest = ClientParkourManager.getChestAt(sPos.m_7494_()) != null;
                    // A message anchored on the showing block itself pushes the hint upward, above
                    // that message's text.
                    boolean hasMessageOnSamePos = ClientParkourManager.getMessageAt(sPos) != null;

                    double textY;
                    // Example: a showing block that is a checkpoint and also holds a message gets
                    // 2.65. That is above the message at 2.35, which in turn is above the
                    // checkpoint label at 2.0.
                    if (isSTp) textY = sPos.m_123342_() + 2.85;
                    else if (isSUnderChest) textY = sPos.m_123342_() + 3.0;
                    else if (isSChest) textY = sPos.m_123342_() + 2.0;
                    else if (isSDest && isSpecialBlock) textY = sPos.m_123342_() + 2.7;
                    else if (isSDest) textY = sPos.m_123342_() + 2.35;
                    else if (isSpecialBlock && hasMessageOnSamePos) textY = sPos.m_123342_() + 2.65;
                    else if (isSpecialBlock || hasMessageOnSamePos) textY = sPos.m_123342_() + 2.35;
                    else textY = sPos.m_123342_() + 2.0;

                    renderFloatingText(poseStack, bufferSource, font, camPos,
                            sPos.m_123341_() + 0.5, textY, sPos.m_123343_() + 0.5,
                            Component.m_237113_("[Step Here]").m_130940_(ChatFormatting.DARK_GRAY));
                }
            }
        }

        // chests labels
        for (ParkourChest chest : ClientParkourManager.getChests()) {
            BlockPos pos = chest.getPos();
            ParkourChest relocating = ClientParkourManager.getRelocatingChest();
            // The relocating chest is looked up on each iteration. The chest being moved gets no
            // label, and the preview at the end stands in for it.
            if (relocating != null && pos.equals(relocating.getPos())) continue;

            if (pos.m_203195_(mc.f_91074_.m_20182_(), 48)) {
                int chestIndex = ClientParkourManager.getChestIndexForSection(chest);
                // The number is shown only when the index is greater than 0. For example, index 2
                // gives "Chest 2" and index 0 gives plain "Chest".
                String numStr = chestIndex > 0 ? " " + chestIndex : "";
                MutableComponent chestLabel = Component.m_237113_(chest.getSectionName())
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD)
                        .m_7220_(Component.m_237113_(" Chest" + numStr)
                                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
                // The [unlimited] tag is added for chests that are not one-time use, and [C] for
                // close-loot chests. When both apply, [unlimited] comes first.
                if (!chest.isOneTimeUse()) {
                    chestLabel.m_7220_(Component.m_237113_(" [unlimited]")
                            .m_130938_(s -> s.m_131136_(false).m_131140_(ChatFormatting.GRAY)));
                }
                if (chest.isCloseLoot()) {
                    chestLabel.m_7220_(Component.m_237113_(" [C]")
                            .m_130938_(s -> s.m_131136_(false).m_131140_(ChatFormatting.YELLOW)));
                }
                // Chest labels are anchored at 1.6 above the chest position, lower than the 2.0
                // used for other labels.
                renderFloatingText(poseStack, bufferSource, font, camPos,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.6, pos.m_123343_() + 0.5,
                        chestLabel);
            }
        }

        // teleports labels
        for (ParkourTeleport tp : ClientParkourManager.getTeleports()) {
            // The index is computed once per teleport and shared by the source and destination
            // labels, so both ends of a pair show the same number.
            int tpIndex = ClientParkourManager.getTeleportIndexForSection(tp);
            String numStr = tpIndex > 0 ? " " + tpIndex : "";

            // Source label
            BlockPos src = tp.getSourcePos();
            if (src.m_203195_(mc.f_91074_.m_20182_(), 48)) {
                MutableComponent tpLabel = Component.m_237113_(tp.getSectionName() + " ")
                        .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                        .m_7220_(Component.m_237113_("Teleport" + numStr)
                                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
                // The source label floats at 2.5. This is why message labels on a teleport source
                // move up to 2.85.
                renderFloatingText(poseStack, bufferSource, font, camPos,
                        src.m_123341_() + 0.5, src.m_123342_() + 2.5, src.m_123343_() + 0.5,
                        tpLabel);
            }

            // Destination label
            BlockPos dest = tp.getDestinationPos();
            if (dest.m_203195_(mc.f_91074_.m_20182_(), 48)) {
                boolean isOnSpecialBlock = false;
                for (ParkourSection sec : ClientParkourManager.getSections()) {
                    if (sec.getEndPos().equals(dest) || sec.getCheckpoints().contains(dest) || sec.getStartPos().equals(dest)) {
                        isOnSpecialBlock = true;
                        break;
                    }
                }
                boolean hasMessageOnSamePos = ClientParkourManager.getMessageAt(dest) != null;

                double textY;
                // Example: a destination that is also a checkpoint and holds a message gets 2.7.
                // With only one of these it gets 2.35, and with neither it gets 2.0.
                if (isOnSpecialBlock && hasMessageOnSamePos) textY = dest.m_123342_() + 2.7;
                else if (isOnSpecialBlock || hasMessageOnSamePos) textY = dest.m_123342_() + 2.35;
                else textY = dest.m_123342_() + 2.0;

                MutableComponent destLabel = Component.m_237113_(tp.getSectionName() + " ")
                        .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                        .m_7220_(Component.m_237113_("Destination" + numStr)
                                .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
                renderFloatingText(poseStack, bufferSource, font, camPos,
                        dest.m_123341_() + 0.5, textY, dest.m_123343_() + 0.5,
                        destLabel);
            }
        }

        // removers labels
        for (ParkourRemover remover : ClientParkourManager.getRemovers()) {
            BlockPos rPos = remover.getPos();
            if (rPos.m_203195_(mc.f_91074_.m_20182_(), 48)) {
                // Only checkpoints count here. A remover on a section start or end keeps the base
                // height unless a teleport applies.
                boolean isCp = false;
                for (ParkourSection sec : ClientParkourManager.getSections()) {
                    if (sec.getCheckpoints().contains(rPos)) {
                        isCp = true;
                        break;
                    }
                }

                boolean isTpSource = ClientParkourManager.getTeleportAt(rPos) != null;
                boolean isTpDest = ClientParkourManager.getTeleportByDestination(rPos) != null;
                boolean hasMessage = ClientParkourManager.getMessageAt(rPos) != null;

                double textY;
                // The base height comes first, then a message on the same block adds 0.35.
                // Example: a teleport source with a message gives 2.85 + 0.35 = 3.2, and a
                // checkpoint with a message gives 2.7.
                if (isTpSource) textY = rPos.m_123342_() + 2.85;
                else if (isCp || isTpDest) textY = rPos.m_123342_() + 2.35;
                else textY = rPos.m_123342_() + 2.0;

                if (hasMessage) textY += 0.35;

                MutableComponent removerLabel;
                // A target chest index greater than 0 names that chest before the section.
                // Otherwise the remover's own per-section index is appended to the section name,
                // and omitted when it is 0 or less.
                if (remover.getTargetChestIndex() > 0) {
                    removerLabel = Component.m_237113_("[Remove Items] ")
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD)
                            .m_7220_(Component.m_237113_("Chest " + remover.getTargetChestIndex() + " ")
                                    .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD))
                            .m_7220_(Component.m_237113_(remover.getSectionName())
                                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
                } else {
                    int removerIndex = ClientParkourManager.getRemoverIndexForSection(remover);
                    String numStr = removerIndex > 0 ? " " + removerIndex : "";
                    removerLabel = Component.m_237113_("[Remove Items] ")
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD)
                            .m_7220_(Component.m_237113_(remover.getSectionName() + numStr)
                                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
                }

                renderFloatingText(poseStack, bufferSource, font, camPos,
                        rPos.m_123341_() + 0.5, textY, rPos.m_123343_() + 0.5,
                        removerLabel);
            }
        }

        // This is called once, after every label has been queued on bufferSource. The chest
        // preview below still receives the same bufferSource.
        bufferSource.m_109911_();

        // chest preview
        if (mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_((Item) ModItems.CHEST_WAND.get())
                && ClientParkourManager.getActiveChestSection() != null
                && mc.f_91077_ instanceof BlockHitResult target
                && target.m_6662_() == HitResult.Type.BLOCK) {
            // The preview needs all of these: a chest wand in the offhand, an active chest
            // section, and a crosshair result that is a BlockHitResult of type BLOCK.
            BlockPos targetPos = target.m_82425_();
            // No preview is drawn when m_60795_ is true for the targeted block's state.
            if (!mc.f_91073_.m_8055_(targetPos).m_60795_()) {
                ParkourChest relocating = ClientParkourManager.getRelocatingChest();
                // When the player aims at the chest currently being relocated, the preview stays
                // at that position. Any other target puts it at targetPos.m_7494_(). Example:
                // aiming at a block at (4, 70, 8) that is not the relocating chest gives m_7494_
                // of (4, 70, 8).
                BlockPos chestPos = (relocating != null && targetPos.equals(relocating.getPos()))
                        ? targetPos
                        : targetPos.m_7494_();

                // facing is derived from the player on every frame rather than stored, so it
                // follows the player's current orientation.
                Direction facing = mc.f_91074_.m_6350_().m_122424_();

                // The partial tick from the event is passed through, so the preview receives the
                // same frame timing as the rest of this render stage.
                renderPreviewChest(poseStack, bufferSource, mc.f_91073_, chestPos, facing, camPos, event.getPartialTick());
            }
        }
    }

}
