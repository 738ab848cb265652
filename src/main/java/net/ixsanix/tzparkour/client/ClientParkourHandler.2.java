/*
 * Replaces the client's usual block-hover highlight with custom outlines whose colour and extras
 * depend on which ModItems wand the player holds, and in which hand, plus editing state read from
 * ClientParkourManager. One static handler runs for each highlight event. It checks its
 * preconditions, reads every hand flag once, then walks an ordered if/else chain where the first
 * matching branch wins. A drawing branch cancels the event so the default highlight is dropped,
 * turns the hovered block's shape into a camera-relative box and draws it with
 * LevelRenderer.m_109646_ using RGBA floats. If no branch matches, the event is left alone and the
 * normal highlight appears.
 */
package net.ixsanix.tzparkour.client;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;

@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientParkourHandler {

    /**
     * Runs once for every block-highlight event; branch order sets priority: section editing,
     * checkpoint, showing-block selection, then the message, chest, teleport, zone and remover
     * wands, each off-hand flag tested before its main-hand flag.
     */
    @SubscribeEvent
    public static void onRenderBlockHighlight(RenderHighlightEvent.Block event) {
        Minecraft mc = Minecraft.m_91087_();
        // Both fields are dereferenced in every branch below, so without either one the event is
        // left untouched and the default highlight draws.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // When m_20310_(2) is false the method returns before any cancel, so such players always
        // see the normal highlight whatever they hold.
        if (!mc.f_91074_.m_20310_(2)) return;

        // Each flag is computed up front from the stack in one hand: m_21120_(OFF_HAND) for the
        // off flags and m_21205_() for the main flags. Checkpoint and chest wands only have
        // off-hand flags, so holding them in the main hand changes nothing.
        boolean offWand   = mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.PARKOUR_WAND.get());
        boolean mainWand  = mc.f_91074_.m_21205_().m_150930_(ModItems.PARKOUR_WAND.get());
        boolean offMessage = mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.MESSAGE_WAND.get());
        boolean mainMessage = mc.f_91074_.m_21205_().m_150930_(ModItems.MESSAGE_WAND.get());
        boolean offCheckpoint = mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHECKPOINT_WAND.get());
        boolean offChest  = mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHEST_WAND.get());
        boolean offTeleportWand = mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.TELEPORT_WAND.get());
        boolean mainTeleportWand = mc.f_91074_.m_21205_().m_150930_(ModItems.TELEPORT_WAND.get());
        boolean offZoneWand = mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.ZONE_WAND.get());
        boolean mainZoneWand = mc.f_91074_.m_21205_().m_150930_(ModItems.ZONE_WAND.get());
        boolean offRemoverWand = mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.REMOVER_WAND.get());
        boolean mainRemoverWand = mc.f_91074_.m_21205_().m_150930_(ModItems.REMOVER_WAND.get());

        // ── Section parkour wand active (off-hand OR editing) ────────────────
        if (offWand || (ClientParkourManager.isEditingSection()
                && (mainWand
                || mc.f_91074_.m_21206_().m_150930_(ModItems.PARKOUR_WAND.get())))) {
            // Cancelled before the air and m_61937_ checks, so on such blocks neither the default
            // nor a custom outline is drawn. The chest, teleport, zone and remover off-hand
            // branches cancel only after those checks, so there the default highlight survives.
            event.setCanceled(true);
            BlockHitResult hit = event.getTarget();
            BlockPos pos = hit.m_82425_();
            BlockState state = mc.f_91073_.m_8055_(pos);
            // Air blocks, where m_60795_ is true, and positions m_6857_ rejects are skipped, so no
            // shape is queried for them.
            if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;

            PoseStack poseStack = event.getPoseStack();
            Vec3 camPos = event.getCamera().m_90583_();
            VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());

            VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
            // An empty shape (m_83281_ true) is replaced by a full 0..1 cube so something is still
            // drawn. The box is then moved by block position minus camera position. Example: block
            // x=10, camera x=9.5 gives a full cube spanning 0.5..1.5 on X relative to the camera.
            AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_()).m_82386_(
                    pos.m_123341_() - camPos.f_82479_,
                    pos.m_123342_() - camPos.f_82480_,
                    pos.m_123343_() - camPos.f_82481_);

            // While editing a section, the editing start position is tested; otherwise the pending
            // one is. In both cases a null start means the next pick is the start, so the block is
            // drawn as a start rather than a finish.
            boolean isStart = ClientParkourManager.isEditingSection()
                    ? (ClientParkourManager.getEditingStartPos() == null)
                    : (ClientParkourManager.getPendingStartPos() == null);

            if (isStart) {
				// yellow + arrow for start
				LevelRenderer.m_109646_(poseStack, builder, box, 1.0f, 1.0f, 0.0f, 1.0f);
				// Top face height uses the shape's max Y, or 1.0 for an empty shape. Example: at
				// y=64 with a shape max Y of 0.5, blockTopY is 64.5 and the arrow sits at 64.53
				// before the camera offset.
				double blockTopY = pos.m_123342_() + (shape.m_83281_() ? 1.0 : shape.m_83297_(Direction.Axis.Y));
				// The 0.03 lift keeps the arrow just above the top face instead of coplanar with
				// it.
				double arrowY = blockTopY + 0.03D - camPos.f_82480_;
				// X and Z take the block centre (+0.5) so the arrow is centred over the block.
				double arrowX = pos.m_123341_() + 0.5D - camPos.f_82479_;
				double arrowZ = pos.m_123343_() + 0.5D - camPos.f_82481_;
				// renderArrow receives camera-relative coordinates, the player's m_146908_ value
				// for orientation, and green RGBA.
				renderArrow(poseStack, builder, arrowX, arrowY, arrowZ,
						mc.f_91074_.m_146908_(),
						0.0f, 1.0f, 0.0f, 1.0f);
			} else {
				// red for finish
				LevelRenderer.m_109646_(poseStack, builder, box, 1.0f, 0.2f, 0.2f, 1.0f);
			}

			// Returns so none of the later wand branches can also draw for this event.
			return;
		}

		// ── Checkpoint wand ──────────────────────────────────────────────────
		if (offCheckpoint && ClientParkourManager.getActiveCheckpointSection() != null) {
			// hide other debug boxes, show blue outline on hovered block
			event.setCanceled(true);
			// Reached only when the off-hand checkpoint wand is held and a checkpoint section is
			// active. Without an active section, control falls through to the branches below.
			BlockHitResult hit = event.getTarget();
			BlockPos pos = hit.m_82425_();
			BlockState state = mc.f_91073_.m_8055_(pos);
			if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;

			PoseStack poseStack = event.getPoseStack();
			Vec3 camPos = event.getCamera().m_90583_();
			VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());
			VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
			AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_()).m_82386_(
					pos.m_123341_() - camPos.f_82479_,
					pos.m_123342_() - camPos.f_82480_,
					pos.m_123343_() - camPos.f_82481_);
			// Blue outline; the box is built exactly as in the section branch.
			LevelRenderer.m_109646_(poseStack, builder, box, 0.2f, 0.5f, 1.0f, 1.0f);
			return;
		}

		// ── Showing-block selection ──────────────────────────────────────────
		if (ClientParkourManager.isSelectingShowingBlock()) {
			// Depends only on the selection flag, not on any held item, so it overrides every wand
			// below it while active.
			event.setCanceled(true);
			BlockHitResult hit = event.getTarget();
			BlockPos pos = hit.m_82425_();
			BlockState state = mc.f_91073_.m_8055_(pos);
			if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;

			PoseStack poseStack = event.getPoseStack();
			Vec3 camPos = event.getCamera().m_90583_();
			VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());
			VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
			AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_()).m_82386_(
					pos.m_123341_() - camPos.f_82479_,
					pos.m_123342_() - camPos.f_82480_,
					pos.m_123343_() - camPos.f_82481_);

			// red = message block, purple = any other block
			ClientParkourManager.PendingShowingBlock pending =
					ClientParkourManager.getPendingShowingBlock();
			// A null pending selection makes this false without touching messagePos; otherwise it
			// matches only the block already picked as the pending message position.
			boolean pendingSelected = pending != null && pos.equals(pending.messagePos);
			// Short-circuit skips the getMessageAt lookup when the pending position already
			// matched.
			boolean hasMessage = pendingSelected || ClientParkourManager.getMessageAt(pos) != null;
			if (hasMessage) {
				// Red marks a block that has a message or is the pending one; every other block
				// gets purple.
				LevelRenderer.m_109646_(poseStack, builder, box, 1.0f, 0.2f, 0.2f, 1.0f);
			} else {
				LevelRenderer.m_109646_(poseStack, builder, box, 0.55f, 0.05f, 0.85f, 1.0f);
			}
			return;
		}

		// ── Message wand ─────────────────────────────────────────────────────
		if (offMessage) {
			// Off-hand message wand: every non-air hovered block is outlined, so the default
			// highlight never shows while it is held.
			event.setCanceled(true);
			BlockHitResult hit = event.getTarget();
			BlockPos pos = hit.m_82425_();
			BlockState state = mc.f_91073_.m_8055_(pos);
			if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;

			PoseStack poseStack = event.getPoseStack();
			Vec3 camPos = event.getCamera().m_90583_();
			VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());

			VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
			AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_()).m_82386_(
					pos.m_123341_() - camPos.f_82479_,
					pos.m_123342_() - camPos.f_82480_,
					pos.m_123343_() - camPos.f_82481_);

			// purple for existing showing blocks, magenta otherwise
			if (ClientParkourManager.getMessageByShowingBlock(pos) != null) {
				// Purple when the hovered block is already a showing block for some message,
				// magenta for any other block.
				LevelRenderer.m_109646_(poseStack, builder, box, 0.55f, 0.05f, 0.85f, 1.0f);
			} else {
				LevelRenderer.m_109646_(poseStack, builder, box, 0.85f, 0.2f, 1.0f, 1.0f);
			}
        } else if (mainMessage) {
            // only show debug boxes for message blocks and their showing blocks
            BlockHitResult hit = event.getTarget();
            BlockPos pos = hit.m_82425_();
            // Main-hand message wand only takes over on message blocks or showing blocks; anywhere
            // else the event is not cancelled and the normal highlight stays.
            if (ClientParkourManager.getMessageAt(pos) != null || ClientParkourManager.getMessageByShowingBlock(pos) != null) {
                event.setCanceled(true);
                BlockState state = mc.f_91073_.m_8055_(pos);
                if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;
                PoseStack poseStack = event.getPoseStack();
                Vec3 camPos = event.getCamera().m_90583_();
                VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());
                VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
                AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_())
                        .m_82386_(pos.m_123341_() - camPos.f_82479_, pos.m_123342_() - camPos.f_82480_, pos.m_123343_() - camPos.f_82481_);
                // The same pinkish red (1, 0.2, 0.4) marks existing records in every main-hand
                // branch and an existing chest in the chest branch.
                LevelRenderer.m_109646_(poseStack, builder, box, 1.0f, 0.2f, 0.4f, 1.0f);
            }
        } else if (offChest) {
            // chest placement mode: hide other boxes and show placement preview
            BlockHitResult hit = event.getTarget();
            BlockPos pos = hit.m_82425_();
            BlockState state = mc.f_91073_.m_8055_(pos);
            // Checked before cancelling, so air and rejected positions keep the default highlight
            // in chest mode.
            if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;
            event.setCanceled(true);
            PoseStack poseStack = event.getPoseStack();
            Vec3 camPos = event.getCamera().m_90583_();
            VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());

            ParkourChest relocating = ClientParkourManager.getRelocatingChest();
            ParkourChest hitChest = ClientParkourManager.getChestAt(pos);
            // True only when a chest is stored at pos and it is not the chest currently being
            // relocated. Example: relocating the chest at P and hovering P gives false, so the
            // placement preview is drawn instead of the red outline.
            boolean hoveringExistingChest = hitChest != null
                    && !(relocating != null && hitChest.getPos().equals(relocating.getPos()));

            if (hoveringExistingChest) {
                // hovering an already-saved chest: show red
                VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
                AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_())
                        .m_82386_(pos.m_123341_() - camPos.f_82479_, pos.m_123342_() - camPos.f_82480_, pos.m_123343_() - camPos.f_82481_);
                LevelRenderer.m_109646_(poseStack, builder, box, 1.0f, 0.2f, 0.4f, 1.0f);
            } else {
                // resolve effective base block (hovering the chest being relocated → base is one block below)
                BlockPos effectiveBase = (relocating != null && pos.equals(relocating.getPos()))
                        ? pos.m_7495_() : pos;
                // When the hovered block is the relocating chest itself, effectiveBase is
                // pos.m_7495_() instead of pos. effectiveTop is always effectiveBase.m_7494_(), so
                // the preview is anchored on that base.
                BlockPos effectiveTop = effectiveBase.m_7494_();

                // cyan outline on base block
                BlockState baseState = mc.f_91073_.m_8055_(effectiveBase);
                // The base shape is read from effectiveBase's own state, not from the hovered
                // state, so a shifted base is outlined with its real shape.
                VoxelShape baseShape = baseState.m_60651_(mc.f_91073_, effectiveBase, CollisionContext.m_82750_(mc.f_91074_));
                AABB baseBox = (baseShape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : baseShape.m_83215_()).m_82386_(
                        effectiveBase.m_123341_() - camPos.f_82479_, effectiveBase.m_123342_() - camPos.f_82480_, effectiveBase.m_123343_() - camPos.f_82481_);
                // Cyan outline on the base block is drawn whether or not a chest section is
                // active.
                LevelRenderer.m_109646_(poseStack, builder, baseBox, 0.0f, 0.67f, 0.67f, 1.0f);

                // Without an active chest section, only the base outline appears.
                if (ClientParkourManager.getActiveChestSection() != null) {
                    // cyan outline on the chest above, only while a chest section is active
                    AABB topBox = new AABB(2 / 32f, 0, 2 / 32f, 30 / 32f, 28 / 32f, 30 / 32f)
                            .m_82386_(effectiveTop.m_123341_() - camPos.f_82479_, effectiveTop.m_123342_() - camPos.f_82480_, effectiveTop.m_123343_() - camPos.f_82481_);
                    // The box spans 2/32..30/32 (0.0625..0.9375) on X and Z and 0..28/32 (0.875)
                    // on Y, offset to effectiveTop. Its size is fixed and does not depend on the
                    // block actually at that position.
                    LevelRenderer.m_109646_(poseStack, builder, topBox, 0.0f, 0.67f, 0.67f, 1.0f);
                }
            }
        } else if (offTeleportWand) {
            // teleport wand: cyan outline on hovered block + destination preview arrow
            BlockHitResult hit = event.getTarget();
            BlockPos pos = hit.m_82425_();
            BlockState state = mc.f_91073_.m_8055_(pos);
            if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;
            // As in the chest branch, cancelling comes after the air and m_61937_ checks.
            event.setCanceled(true);
            PoseStack poseStack = event.getPoseStack();
            Vec3 camPos = event.getCamera().m_90583_();
            VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());

            VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
            AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_()).m_82386_(
                    pos.m_123341_() - camPos.f_82479_,
                    pos.m_123342_() - camPos.f_82480_,
                    pos.m_123343_() - camPos.f_82481_);

            // A null pending source means nothing has been picked yet, so a bright cyan outline is
            // drawn. Once a source exists, the hovered block is previewed as the destination.
            if (ClientParkourManager.getPendingTeleportSourcePos() == null) {
                // waiting for source: cyan
                LevelRenderer.m_109646_(poseStack, builder, box, 0.0f, 0.85f, 0.85f, 1.0f);
            } else {
                // waiting for destination: darker cyan outline + yaw arrow above destination block
                LevelRenderer.m_109646_(poseStack, builder, box, 0.0f, 0.55f, 0.55f, 1.0f);
                // Same arrow placement as the section start: centre of the block, 0.03 above its
                // top face, oriented by the player's m_146908_.
                double blockTopY = pos.m_123342_() + (shape.m_83281_() ? 1.0 : shape.m_83297_(Direction.Axis.Y));
                double arrowY = blockTopY + 0.03D - camPos.f_82480_;
                double arrowX = pos.m_123341_() + 0.5D - camPos.f_82479_;
                double arrowZ = pos.m_123343_() + 0.5D - camPos.f_82481_;
                renderArrow(poseStack, builder, arrowX, arrowY, arrowZ,
                        mc.f_91074_.m_146908_(), 0.0f, 1.0f, 0.0f, 1.0f);
            }
        } else if (mainTeleportWand) {
            // teleport remove mode: only show red for existing teleport source/destination blocks
            BlockHitResult hit = event.getTarget();
            BlockPos pos = hit.m_82425_();
            // Highlights a block that is either a teleport source (getTeleportAt) or a destination
            // (getTeleportByDestination); other blocks keep the default highlight.
            if (ClientParkourManager.getTeleportAt(pos) != null
                    || ClientParkourManager.getTeleportByDestination(pos) != null) {
                event.setCanceled(true);
                BlockState state = mc.f_91073_.m_8055_(pos);
                // Reached after cancelling, so air or a rejected position here shows no highlight
                // at all.
                if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;
                PoseStack poseStack = event.getPoseStack();
                Vec3 camPos = event.getCamera().m_90583_();
                VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());
                VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
                AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_())
                        .m_82386_(pos.m_123341_() - camPos.f_82479_, pos.m_123342_() - camPos.f_82480_, pos.m_123343_() - camPos.f_82481_);
                LevelRenderer.m_109646_(poseStack, builder, box, 1.0f, 0.2f, 0.4f, 1.0f);
            }
        } else if (offZoneWand) {
            // zone wand in offhand: show black outline on hovered block
            BlockHitResult hit = event.getTarget();
            BlockPos pos = hit.m_82425_();
            BlockState state = mc.f_91073_.m_8055_(pos);
            // Off-hand zone wand outlines any non-air hovered block in black; the checks run
            // before cancelling.
            if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;
            event.setCanceled(true);
            PoseStack poseStack = event.getPoseStack();
            Vec3 camPos = event.getCamera().m_90583_();
            VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());
            VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
            AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_())
                    .m_82386_(pos.m_123341_() - camPos.f_82479_, pos.m_123342_() - camPos.f_82480_, pos.m_123343_() - camPos.f_82481_);
            LevelRenderer.m_109646_(poseStack, builder, box, 0.0f, 0.0f, 0.0f, 1.0f);
        } else if (mainZoneWand) {
            // zone wand in mainhand: only show red for existing zone blocks
            BlockHitResult hit = event.getTarget();
            BlockPos pos = hit.m_82425_();
            // Only blocks with a stored zone get the red outline; the cancel and box logic match
            // the other main-hand branches.
            if (ClientParkourManager.getZoneAt(pos) != null) {
                event.setCanceled(true);
                BlockState state = mc.f_91073_.m_8055_(pos);
                if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;
                PoseStack poseStack = event.getPoseStack();
                Vec3 camPos = event.getCamera().m_90583_();
                VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());
                VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
                AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_())
                        .m_82386_(pos.m_123341_() - camPos.f_82479_, pos.m_123342_() - camPos.f_82480_, pos.m_123343_() - camPos.f_82481_);
                LevelRenderer.m_109646_(poseStack, builder, box, 1.0f, 0.2f, 0.4f, 1.0f);
            }
        } else if (offRemoverWand) {
            // remover wand in offhand: hide other boxes, show white outline on hovered block
            BlockHitResult hit = event.getTarget();
            BlockPos pos = hit.m_82425_();
            BlockState state = mc.f_91073_.m_8055_(pos);
            // Off-hand remover wand: a white outline on any non-air hovered block, with cancelling
            // after the checks.
            if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;
            event.setCanceled(true);
            PoseStack poseStack = event.getPoseStack();
            Vec3 camPos = event.getCamera().m_90583_();
            VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());
            VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
            AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_())
                    .m_82386_(pos.m_123341_() - camPos.f_82479_, pos.m_123342_() - camPos.f_82480_, pos.m_123343_() - camPos.f_82481_);
            LevelRenderer.m_109646_(poseStack, builder, box, 1.0f, 1.0f, 1.0f, 1.0f);
        } else if (mainRemoverWand) {
            // remover wand in mainhand: only show red for existing remover blocks
            BlockHitResult hit = event.getTarget();
            BlockPos pos = hit.m_82425_();
            // Last branch of the chain: only blocks getRemoverAt knows are drawn red; if no branch
            // matched, the default highlight remains.
            if (ClientParkourManager.getRemoverAt(pos) != null) {
                event.setCanceled(true);
                BlockState state = mc.f_91073_.m_8055_(pos);
                if (state.m_60795_() || !mc.f_91073_.m_6857_().m_61937_(pos)) return;
                PoseStack poseStack = event.getPoseStack();
                Vec3 camPos = event.getCamera().m_90583_();
                VertexConsumer builder = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());
                VoxelShape shape = state.m_60651_(mc.f_91073_, pos, CollisionContext.m_82750_(mc.f_91074_));
                AABB box = (shape.m_83281_() ? new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0) : shape.m_83215_())
                        .m_82386_(pos.m_123341_() - camPos.f_82479_, pos.m_123342_() - camPos.f_82480_, pos.m_123343_() - camPos.f_82481_);
                LevelRenderer.m_109646_(poseStack, builder, box, 1.0f, 0.2f, 0.4f, 1.0f);
            }
        }
    }
}
