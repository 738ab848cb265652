/*
 * Holds client-side static state for a parkour mod and reads two private parts of the chat
 * component by reflection: its list of displayed lines and its scroll offset. The static
 * initializer resolves both fields once at class load. Each getter retries resolution if its field
 * is still unresolved, and returns null or 0 when the field is missing or cannot be read, so
 * callers must treat those results as "unavailable".
 */
package net.ixsanix.tzparkour.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import net.minecraft.client.GuiMessage;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.ixsanix.tzparkour.parkour.ParkourMessage;
import net.ixsanix.tzparkour.parkour.ParkourRemover;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.ixsanix.tzparkour.parkour.ParkourTeleport;
import net.ixsanix.tzparkour.parkour.ParkourZone;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.ixsanix.tzparkour.block.ModBlocks;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.ixsanix.tzparkour.gui.ConfirmDeleteRemoverScreen;
import net.ixsanix.tzparkour.gui.ParkourGuiHelper;
import net.ixsanix.tzparkour.network.InteractParkourChestPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.minecraft.sounds.SoundEvents;
import net.ixsanix.tzparkour.gui.ChestOptionsScreen;
import net.ixsanix.tzparkour.gui.ChestSetupScreen;
import net.ixsanix.tzparkour.gui.ConfirmDeleteCheckpointScreen;
import net.ixsanix.tzparkour.gui.ConfirmDeleteMessageScreen;
import net.ixsanix.tzparkour.gui.ConfirmDeleteShowingBlockScreen;
import net.ixsanix.tzparkour.gui.ConfirmDeleteTeleportScreen;
import net.ixsanix.tzparkour.gui.ConfirmDeleteZoneScreen;
import net.ixsanix.tzparkour.gui.CreateMessageScreen;
import net.ixsanix.tzparkour.gui.ParkourSectionNameScreen;
import net.ixsanix.tzparkour.gui.SectionOptionsScreen;
import net.ixsanix.tzparkour.gui.SelectChestForRemoverScreen;
import net.ixsanix.tzparkour.gui.SelectSectionForCheckpointsScreen;
import net.ixsanix.tzparkour.gui.SelectSectionForChestScreen;
import net.ixsanix.tzparkour.gui.SelectSectionForRemoverScreen;
import net.ixsanix.tzparkour.gui.SelectSectionForTeleportScreen;
import net.ixsanix.tzparkour.gui.SelectSectionForZoneScreen;
import net.ixsanix.tzparkour.network.AddCheckpointPacket;
import net.ixsanix.tzparkour.network.CreateParkourTeleportPacket;
import net.ixsanix.tzparkour.network.CreateParkourZonePacket;
import net.ixsanix.tzparkour.network.UpdateSectionPointsPacket;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.gui.ParkourMenuScreen;
import net.ixsanix.tzparkour.network.CancelEditSectionPointsPacket;
import net.ixsanix.tzparkour.network.CreateMessageBlockPacket;
import net.ixsanix.tzparkour.network.CreateParkourChestPacket;
import net.ixsanix.tzparkour.network.GiveCheckpointCompassPacket;
import net.ixsanix.tzparkour.network.StopParkourRunPacket;
import net.ixsanix.tzparkour.network.TriggerParkourRemoverPacket;
import net.ixsanix.tzparkour.network.TriggerParkourTeleportPacket;
import net.ixsanix.tzparkour.parkour.ParkourRecord;
import net.ixsanix.tzparkour.particle.ModParticles;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Style;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Registered on the Forge event bus for the client side only, so nothing here is loaded on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientParkourHandler {
    
    /**
     * The timestamps start at 0 until a time is stored.
     */
    private static long lastRightClickTime = 0;
    private static long lastWandDeniedTime = 0;
    private static long lastChestDeniedTime = 0;
    private static long lastTeleportStepTime = 0;
    private static long lastRemoverStepTime = 0;
    private static boolean wasOnStartBlock = false;
    /**
     * Stays null until a position is recorded.
     */
    private static Vec3 lastValidPosBeforeStart = null;
    private static float lastValidYawBeforeStart = 0;
    private static GameType lastGameType = null;
    /**
     * Remains null if no candidate matched, which makes the getters retry the search on each call.
     */
    private static Field trimmedMessagesField;
    private static Field chatScrollField;
    private static long handCursor;
    private static boolean isHandCursorActive;

    static {
        // Runs once, before any getter, so the first read normally finds the fields already
        // resolved.
        initChatFields();
        handCursor = 0L;
        isHandCursorActive = false;
    }

    // Localiza por reflexão os campos do chat (lista de linhas e posição da rolagem)
    private static void initChatFields() {
        // Each field is searched only while it is still null, so a field that has been found is
        // never replaced.
        if (trimmedMessagesField == null) {
            // Tenta pelos nomes conhecidos
            for (String name : new String[]{"trimmedMessages", "f_93761_", "f_93749_"}) {
                // A missing name or a setAccessible failure is swallowed and the next name is
                // tried; the first name that works is kept.
                try {
                    Field f = ChatComponent.class.getDeclaredField(name);
                    f.setAccessible(true);
                    trimmedMessagesField = f;
                    break;
                } catch (Exception ignored) {}
            }

            // Fallback pela assinatura: List contendo GuiMessage$Line.
            if (trimmedMessagesField == null) {
                for (Field f : ChatComponent.class.getDeclaredFields()) {
                    // Only List-typed fields qualify, and the first one whose generic type name
                    // contains a matching substring is taken.
                    if (!List.class.isAssignableFrom(f.getType())) continue;
                    java.lang.reflect.Type t = f.getGenericType();
                    String s = t.getTypeName();
                    if (s.contains("Line") || s.contains("f_93761_") || s.contains("GuiMessage$Line")) {
                        try {
                            f.setAccessible(true);
                            trimmedMessagesField = f;
                            break;
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
        if (chatScrollField == null) {
            // Tenta pelos nomes conhecidos
            for (String name : new String[]{"chatScrollbarPos", "f_93763_", "f_93750_"}) {
                try {
                    Field f = ChatComponent.class.getDeclaredField(name);
                    f.setAccessible(true);
                    chatScrollField = f;
                    break;
                } catch (Exception ignored) {}
            }

            // Fallback: primeiro int não-estático.
            if (chatScrollField == null) {
                // Takes the first non-static int that getDeclaredFields returns, which may not be
                // the scroll position.
                for (Field f : ChatComponent.class.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    if (f.getType() == int.class) {
                        try {
                            f.setAccessible(true);
                            chatScrollField = f;
                            break;
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<GuiMessage.Line> getTrimmedMessages(ChatComponent chat) {
        if (trimmedMessagesField == null) initChatFields();
        if (trimmedMessagesField == null) return null;
        try {
            // Returns the component's own list object, so changes made through it affect the chat
            // itself.
            return (List<GuiMessage.Line>) trimmedMessagesField.get(chat);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A result of 0 can mean either no scroll or a failed read; the two cases are
     * indistinguishable.
     */
    private static int getChatScroll(ChatComponent chat) {
        if (chatScrollField == null) initChatFields();
        if (chatScrollField == null) return 0;
        try {
            return chatScrollField.getInt(chat);
        } catch (Exception e) {
            return 0;
        }
    }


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

    /*
     * Draws the parkour overlay on the client once per frame, using the markers held by
     * ClientParkourManager: sections with their start, end and checkpoints, messages, chests,
     * teleports, zones and removers. The first pass queues coloured box outlines, plus yaw arrows, on
     * one shared line consumer. The second pass places floating labels at heights picked so that
     * labels sharing a block stack instead of overlapping. A chest placement preview comes last.
     * Outlines, labels and preview must stay in that order around the two buffer calls, and the
     * wand-related previews appear only while the matching wand is held.
     */
    // Client-side parkour overlay, drawn each frame: outlines and direction arrows for blocks, and floating labels.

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
        if (mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.PARKOUR_WAND.get())) {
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
        if (mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.TELEPORT_WAND.get())) {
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
                mc.f_91074_.m_21205_().m_150930_(ModItems.ZONE_WAND.get()) ||
                        mc.f_91074_.m_21206_().m_150930_(ModItems.ZONE_WAND.get())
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
            if (mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.ZONE_WAND.get())) {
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
                if (dist <= 0) dist = ParkourMessage.DEFAULT_VISIBILITY_DISTANCE;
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
        if (mc.f_91074_.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHEST_WAND.get())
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


    /*
     * Draws client-side overlays for the parkour mod: a lit preview of a parkour chest drawn from a
     * block entity that is never added to the level, camera-facing floating labels, and flat arrow
     * outlines built from two-vertex line segments. renderArrow turns a yaw into a local frame and
     * passes every edge through renderLine, which supplies the per-vertex normal. Two event handlers
     * pass a flag to renderChatHeads saying whether the chat screen is open. The last two helpers read
     * a chat Line's FormattedCharSequence code point by code point, either to get its text or to
     * measure how wide its leading characters are.
     */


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
            int blockLight = Math.max(12 << 4, (combinedLight & 0xFFFF));
            // The packed light holds block light in the low 16 bits and sky light in the high 16,
            // each stored as level times 16, and each half is raised to at least level 12 (12 << 4).
            // For example, a block part of 3 << 4 and a sky part of 0 both become 12 << 4, which
            // repack as ((12 << 4) << 16) | (12 << 4).
            int skyLight = Math.max(12 << 4, (combinedLight >> 16) & 0xFFFF);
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


    /*
     * Draws player faces next to player names in parkour chat messages and intercepts client clicks
     * that involve parkour chests and wands. renderChatHeads walks the visible chat lines and searches
     * each line's plain text for fixed phrases: "Record", "Admin" followed by a dash, "Points -" with
     * "beaten", "won duel against", and indented list entries. It takes the name that follows the
     * phrase and draws an 8-pixel face at the text width where that name begins. It also finds a name
     * that wrapped to the start of the next line. The three subscribed handlers read
     * ClientParkourManager state and the held wands to cancel left clicks, open the remover
     * confirmation screen, or forward a right click on a parkour chest to the server. The class keeps
     * no fields of its own.
     */

    /**
     * Draws player heads beside player names found in parkour chat messages.
     */
    private static void renderChatHeads(GuiGraphics graphics, boolean isChatOpen) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Within the trimmed list, index 0 is drawn lowest and higher indices are drawn further
        // up, so index i+1 is the line shown just above index i.
        ChatComponent chat = mc.f_91065_.m_93076_();

        List<GuiMessage.Line> trimmed = getTrimmedMessages(chat);
        if (trimmed == null || trimmed.isEmpty()) return;

        int linesPerPage = chat.m_93816_();
        // The scroll value offsets every list read, so the loop always starts at the lowest line
        // currently on screen.
        int scroll = getChatScroll(chat);
        float scale = (float)chat.m_93815_();
        // The chat bottom is worked out in unscaled units so it matches the scaled pose below. For
        // example, a height of 480 at scale 0.5 gives floor(440 / 0.5) = 880.
        int floorY = Mth.m_14143_((float)(graphics.m_280206_() - 40) / scale);

        int chatTicks = mc.f_91065_.m_93079_();

        // Everything drawn until the matching m_85849_ at the end uses the chat scale and the (4,
        // 0, 50) offset, so head x positions line up with text widths measured from the line
        // start.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        graphics.m_280168_().m_252880_(4.0f, 0.0f, 50.0f);
        RenderSystem.enableBlend();
        RenderSystem.disableDepthTest();

        // The loop stops at the end of the list or after one page of lines, whichever comes first.
        // An empty page or a scroll past the end draws nothing.
        for (int i = 0; i + scroll < trimmed.size() && i < linesPerPage; ++i) {
            GuiMessage.Line line = trimmed.get(i + scroll);
            if (line == null) continue;

            int timePassed = chatTicks - line.f_240350_();

            if (timePassed < 200 || isChatOpen) {
                String str = getLineString(line);
                if (str.isEmpty()) continue;

                // Opacity stays at full strength for most of a line's life and fades over the last
                // 20 ticks. At 180 ticks (1 - 0.9) * 10 = 1.0. At 190 ticks the result is 0.5,
                // which becomes 0.25 after squaring.
                float alpha = isChatOpen ? 1.0f : (float)Math.min(1.0, Math.max(0.0, (1.0 - (double)timePassed / 200.0) * 10.0));
                alpha = alpha * alpha;
                // Squared alpha at or below 0.01 means the raw alpha is at or below 0.1, which
                // happens from about tick 198. Such a line is skipped instead of drawn nearly
                // invisible.
                if (alpha <= 0.01f) continue;

                int lineY = floorY - i * 9 - 8;
                // The shader alpha set here also fades every face drawn for this line. It is reset
                // to opaque after the loop.
                RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);

                // Each keyword is looked up once per line, and -1 means it is absent. The sections
                // below are independent, so one line can get several faces.
                int recIdx = str.indexOf("Record");
                int adminIdx = str.indexOf("Admin");
                int beatenIdx = str.indexOf("beaten");

                int leadingSpaces = 0;
                // Both ordinary spaces and non-breaking spaces (U+00A0) count as indentation,
                // because the chat text may contain either.
                while (leadingSpaces < str.length() && (str.charAt(leadingSpaces) == ' ' || str.charAt(leadingSpaces) == '\u00A0')) {
                    leadingSpaces++;
                }

                // Indented list entries start with a player name
                if (leadingSpaces >= 2 && recIdx == -1 && adminIdx == -1 && beatenIdx == -1) {
                    // The name is the first word after the indentation. For "  Steve 12.3s" the
                    // name is "Steve".
                    String afterSpaces = str.substring(leadingSpaces).replace('\u00A0', ' ').trim();
                    int spaceIdx = afterSpaces.indexOf(' ');
                    String name = spaceIdx != -1 ? afterSpaces.substring(0, spaceIdx) : afterSpaces;
                    // Every character outside letters, digits and underscore is removed, so
                    // "Steve," becomes "Steve". If nothing is left, no face is drawn.
                    name = name.replaceAll("[^a-zA-Z0-9_]", "");
                    if (!name.isEmpty()) {
                        ResourceLocation skin = ParkourGuiHelper.getSkin(null, name);
                        // Any Throwable from drawing the face is caught, so a failure skips only
                        // this face and leaves the rest of the frame intact.
                        try { PlayerFaceRenderer.m_280029_(graphics, skin, 0, lineY, 8, true, false); } catch (Throwable ignored) {}
                    }
                }

                if (recIdx != -1) {
                    // The value 6 is the length of "Record", so the scan starts right after the
                    // keyword and then skips spaces.
                    int afterRecIdx = recIdx + 6;
                    while (afterRecIdx < str.length() && (str.charAt(afterRecIdx) == ' ' || str.charAt(afterRecIdx) == '\u00A0')) afterRecIdx++;
                    // When only whitespace follows "Record", the name is on the next line. The
                    // wrap branch handles it when that line is processed.
                    if (afterRecIdx < str.length()) {
                        String afterText = str.substring(afterRecIdx).replace('\u00A0', ' ').trim();
                        int spaceIdx = afterText.indexOf(' ');
                        String recPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                        recPlayerName = recPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                        if (!recPlayerName.isEmpty()) {
                            // The face is placed 2 units past the width of the text up to the end
                            // of "Record", before the name's own leading space.
                            int headX = getLineWidthUpTo(line, recIdx + 6) + 2;
                            ResourceLocation skin = ParkourGuiHelper.getSkin(null, recPlayerName);
                            try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                        }
                    }
                } else if (i + 1 + scroll < trimmed.size()) {
                    // The name may have wrapped onto this line from the preceding chat line
                    GuiMessage.Line prevLine = trimmed.get(i + 1 + scroll);
                    // In the wrap case the name sits at the start of this line, so the face is
                    // drawn in front of it rather than after a keyword.
                    if (prevLine != null) {
                        String prevStr = getLineString(prevLine);
                        int prevRecIdx = prevStr.indexOf("Record");
                        if (prevRecIdx != -1) {
                            int checkIdx = prevRecIdx + 6;
                            while (checkIdx < prevStr.length() && (prevStr.charAt(checkIdx) == ' ' || prevStr.charAt(checkIdx) == '\u00A0')) checkIdx++;
                            // A wrap is assumed only when the previous line ends at the keyword
                            // with nothing but whitespace after it. Otherwise the first word of
                            // this line is not the name.
                            if (checkIdx >= prevStr.length()) {
                                int startNameIdx = 0;
                                while (startNameIdx < str.length() && (str.charAt(startNameIdx) == ' ' || str.charAt(startNameIdx) == '\u00A0')) startNameIdx++;

                                if (startNameIdx < str.length()) {
                                    String afterText = str.substring(startNameIdx).replace('\u00A0', ' ').trim();
                                    int spaceIdx = afterText.indexOf(' ');
                                    String recPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                                    recPlayerName = recPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                                    if (!recPlayerName.isEmpty()) {
                                        // The width is taken up to the character before the name.
                                        // Math.max stops an index of -1 when the name begins at
                                        // position 0, and then the face starts at x 0.
                                        int headX = getLineWidthUpTo(line, Math.max(0, startNameIdx - 1));
                                        ResourceLocation skin = ParkourGuiHelper.getSkin(null, recPlayerName);
                                        try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                                    }
                                }
                            }
                        }
                    }
                }

                if (adminIdx != -1) {
                    // An Admin line uses the first dash after "Admin" as the marker, and the name
                    // follows that dash.
                    int dashIdx = str.indexOf('-', adminIdx);
                    if (dashIdx != -1) {
                        int afterDashIdx = dashIdx + 1;
                        while (afterDashIdx < str.length() && (str.charAt(afterDashIdx) == ' ' || str.charAt(afterDashIdx) == '\u00A0')) afterDashIdx++;
                        if (afterDashIdx < str.length()) {
                            String afterText = str.substring(afterDashIdx).replace('\u00A0', ' ').trim();
                            int spaceIdx = afterText.indexOf(' ');
                            String adminName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                            adminName = adminName.replaceAll("[^a-zA-Z0-9_]", "");

                            if (!adminName.isEmpty()) {
                                // The face goes 2 units past the width up to and including the
                                // dash.
                                int headX = getLineWidthUpTo(line, dashIdx + 1) + 2;
                                ResourceLocation skin = ParkourGuiHelper.getSkin(null, adminName);
                                try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                            }
                        }
                    }
                } else if (i + 1 + scroll < trimmed.size()) {
                    // This is the same wrap check as for Record, but it uses the dash after
                    // "Admin" on the previous line.
                    GuiMessage.Line prevLine = trimmed.get(i + 1 + scroll);
                    if (prevLine != null) {
                        String prevStr = getLineString(prevLine);
                        int prevAdminIdx = prevStr.indexOf("Admin");
                        if (prevAdminIdx != -1) {
                            int prevDashIdx = prevStr.indexOf('-', prevAdminIdx);
                            if (prevDashIdx != -1) {
                                int checkIdx = prevDashIdx + 1;
                                while (checkIdx < prevStr.length() && (prevStr.charAt(checkIdx) == ' ' || prevStr.charAt(checkIdx) == '\u00A0')) checkIdx++;
                                if (checkIdx >= prevStr.length()) {
                                    int startNameIdx = 0;
                                    while (startNameIdx < str.length() && (str.charAt(startNameIdx) == ' ' || str.charAt(startNameIdx) == '\u00A0')) startNameIdx++;

                                    if (startNameIdx < str.length()) {
                                        String afterText = str.substring(startNameIdx).replace('\u00A0', ' ').trim();
                                        int spaceIdx = afterText.indexOf(' ');
                                        String adminName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                                        adminName = adminName.replaceAll("[^a-zA-Z0-9_]", "");

                                        if (!adminName.isEmpty()) {
                                            int headX = getLineWidthUpTo(line, Math.max(0, startNameIdx - 1));
                                            ResourceLocation skin = ParkourGuiHelper.getSkin(null, adminName);
                                            try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A "Points -" line gets a face only if "beaten" is on the same line. The offset 8
                // is the length of "Points -".
                int ptsDashIdx = str.indexOf("Points -");
                if (ptsDashIdx != -1 && beatenIdx != -1) {
                    int afterDashIdx = ptsDashIdx + 8;
                    while (afterDashIdx < str.length() && (str.charAt(afterDashIdx) == ' ' || str.charAt(afterDashIdx) == '\u00A0')) afterDashIdx++;
                    if (afterDashIdx < str.length()) {
                        String afterText = str.substring(afterDashIdx).replace('\u00A0', ' ').trim();
                        int spaceIdx = afterText.indexOf(' ');
                        String beatingPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                        beatingPlayerName = beatingPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                        if (!beatingPlayerName.isEmpty()) {
                            int headX = getLineWidthUpTo(line, ptsDashIdx + 8) + 2;
                            ResourceLocation skin = ParkourGuiHelper.getSkin(null, beatingPlayerName);
                            try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                        }
                    }
                } else if (i + 1 + scroll < trimmed.size()) {
                    GuiMessage.Line prevLine = trimmed.get(i + 1 + scroll);
                    if (prevLine != null) {
                        String prevStr = getLineString(prevLine);
                        int prevPtsIdx = prevStr.indexOf("Points -");
                        // The wrap case is looser than the same-line case: "beaten" may appear on
                        // either the previous line or this one.
                        if (prevPtsIdx != -1 && (prevStr.contains("beaten") || str.contains("beaten"))) {
                            int checkIdx = prevPtsIdx + 8;
                            while (checkIdx < prevStr.length() && (prevStr.charAt(checkIdx) == ' ' || prevStr.charAt(checkIdx) == '\u00A0')) checkIdx++;
                            if (checkIdx >= prevStr.length()) {
                                int startNameIdx = 0;
                                while (startNameIdx < str.length() && (str.charAt(startNameIdx) == ' ' || str.charAt(startNameIdx) == '\u00A0')) startNameIdx++;

                                if (startNameIdx < str.length()) {
                                    String afterText = str.substring(startNameIdx).replace('\u00A0', ' ').trim();
                                    int spaceIdx = afterText.indexOf(' ');
                                    String beatingPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                                    beatingPlayerName = beatingPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                                    if (!beatingPlayerName.isEmpty()) {
                                        int headX = getLineWidthUpTo(line, Math.max(0, startNameIdx - 1));
                                        ResourceLocation skin = ParkourGuiHelper.getSkin(null, beatingPlayerName);
                                        try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                                    }
                                }
                            }
                        }
                    }
                }

                int duelWonIdx = str.indexOf("won duel against");
                if (duelWonIdx != -1) {
                    // The value 16 is the length of "won duel against".
                    int afterWonIdx = duelWonIdx + 16;
                    while (afterWonIdx < str.length() && (str.charAt(afterWonIdx) == ' ' || str.charAt(afterWonIdx) == '\u00A0')) afterWonIdx++;
                    if (afterWonIdx < str.length()) {
                        String afterText = str.substring(afterWonIdx).replace('\u00A0', ' ').trim();
                        int spaceIdx = afterText.indexOf(' ');
                        int exclIdx = afterText.indexOf('!');

                        // The name ends at the first space or exclamation mark
                        if (spaceIdx == -1 || (exclIdx != -1 && exclIdx < spaceIdx)) {
                            // When there is no space, or when '!' comes before the first space,
                            // the name ends at '!'. For example, "Alex! GG" gives "Alex". If
                            // neither character is present, the whole remaining text is used.
                            spaceIdx = exclIdx;
                        }

                        String loserPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                        loserPlayerName = loserPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                        if (!loserPlayerName.isEmpty()) {
                            int headX = getLineWidthUpTo(line, duelWonIdx + 16) + 2;
                            ResourceLocation skin = ParkourGuiHelper.getSkin(null, loserPlayerName);
                            try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                        }
                    }
                } else if (i + 1 + scroll < trimmed.size()) {
                    // This is the wrap check for a duel message whose previous line ends right
                    // after "won duel against". The same '!' handling applies to the name.
                    GuiMessage.Line prevLine = trimmed.get(i + 1 + scroll);
                    if (prevLine != null) {
                        String prevStr = getLineString(prevLine);
                        int prevWonIdx = prevStr.indexOf("won duel against");
                        if (prevWonIdx != -1) {
                            int checkIdx = prevWonIdx + 16;
                            while (checkIdx < prevStr.length() && (prevStr.charAt(checkIdx) == ' ' || prevStr.charAt(checkIdx) == '\u00A0')) checkIdx++;
                            if (checkIdx >= prevStr.length()) {
                                int startNameIdx = 0;
                                while (startNameIdx < str.length() && (str.charAt(startNameIdx) == ' ' || str.charAt(startNameIdx) == '\u00A0')) startNameIdx++;

                                if (startNameIdx < str.length()) {
                                    String afterText = str.substring(startNameIdx).replace('\u00A0', ' ').trim();
                                    int spaceIdx = afterText.indexOf(' ');
                                    int exclIdx = afterText.indexOf('!');

                                    if (spaceIdx == -1 || (exclIdx != -1 && exclIdx < spaceIdx)) {
                                        spaceIdx = exclIdx;
                                    }

                                    String loserPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                                    loserPlayerName = loserPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                                    if (!loserPlayerName.isEmpty()) {
                                        int headX = getLineWidthUpTo(line, Math.max(0, startNameIdx - 1));
                                        ResourceLocation skin = ParkourGuiHelper.getSkin(null, loserPlayerName);
                                        try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Restores the shader color and depth test changed before the loop and closes the pose
        // pushed there, so later GUI rendering is unaffected.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableDepthTest();
        graphics.m_280168_().m_85849_();
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // The handler returns at once unless the event level's m_5776_() is true, so all the logic
        // below runs on that side only.
        if (!event.getLevel().m_5776_()) return;
        Player player = event.getEntity();
        // With no player entity there is no held item to check, so only the chest test runs. Left
        // clicks on a known parkour chest or PARKOUR_CHEST block are cancelled.
        if (player == null) {
            BlockPos pos = event.getPos();
            if (ClientParkourManager.getChestAt(pos) != null || event.getLevel().m_8055_(pos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            }
            return;
        }

        // An active chest section, or a chest wand in either hand, cancels every left click
        // whatever the block. This check comes before the remover check, so holding both wands
        // never opens the remover screen.
        if (ClientParkourManager.getActiveChestSection() != null ||
            player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHEST_WAND.get()) ||
            player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.CHEST_WAND.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // A remover wand in either hand always cancels the click. Only a main-hand wand together
        // with m_20310_(2) can open the confirmation screen.
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.REMOVER_WAND.get()) ||
            player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.REMOVER_WAND.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            BlockPos pos = event.getPos();
            if (player.m_20310_(2) && player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.REMOVER_WAND.get())) {
                // If no remover is recorded at the clicked position, nothing opens, but the click
                // stays cancelled.
                ParkourRemover rem = ClientParkourManager.getRemoverAt(pos);
                if (rem != null) {
                    // Opening the screen is handed to m_6937_ as a task instead of calling
                    // m_91152_ directly inside the event handler.
                    Minecraft.m_91087_().m_6937_(() -> Minecraft.m_91087_().m_91152_(new ConfirmDeleteRemoverScreen(rem)));
                }
            }
            return;
        }

        BlockPos pos = event.getPos();
        // Without a relevant wand or section, left clicks on a parkour chest are still cancelled.
        // Clicks on any other block go through.
        if (ClientParkourManager.getChestAt(pos) != null || event.getLevel().m_8055_(pos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public static void onClientEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // The handler acts only when the level's m_5776_() is true and the target is a Player.
        if (event.getLevel().m_5776_()) {
            if (event.getTarget() instanceof Player) {
                // Redirection happens only while the client manager reports invisible or in-duel
                // state. Otherwise clicking a player behaves normally.
                if (ClientParkourManager.isInvisible() || ClientParkourManager.isInDuel()) {
                    Minecraft mc = Minecraft.m_91087_();
                    if (mc.f_91074_ != null && mc.f_91073_ != null) {
                        Vec3 eyePos = mc.f_91074_.m_20299_(1.0f);
                        Vec3 viewVec = mc.f_91074_.m_20252_(1.0f);
                        // The ray reaches 5 blocks along the view direction from the eye position
                        // at partial tick 1.0.
                        Vec3 reachVec = eyePos.m_82549_(viewVec.m_82490_(5.0D));

                        // Players may stand in front of a parkour chest; forward the click to the chest behind them
                        BlockHitResult blockHit = mc.f_91073_.m_45547_(new ClipContext(eyePos, reachVec, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.f_91074_));
                        // A miss or any non-block hit leaves the entity interaction untouched.
                        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                            BlockPos hitPos = blockHit.m_82425_();
                            if (ClientParkourManager.getChestAt(hitPos) != null || mc.f_91073_.m_8055_(hitPos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                                // Cancelling with SUCCESS stops the normal player interaction. The
                                // game's own interact message reaches the server, whose entity
                                // handler opens the chest.
                                event.setCanceled(true);
                                event.setCancellationResult(InteractionResult.SUCCESS);
                            }
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        // Runs the same check as the entity handler but for right clicks on nothing. It uses the
        // same mode check, the same 5-block outline ray and the same chest test.
        // The game posts this event once for each empty hand; a main-hand one followed by the
        // off hand's is skipped, so one click sends one packet.
        if (event.getHand() == InteractionHand.MAIN_HAND && event.getEntity().m_21206_().m_41619_()) return;
        if (event.getLevel().m_5776_()) {
            if (ClientParkourManager.isInvisible() || ClientParkourManager.isInDuel()) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null && mc.f_91073_ != null) {
                    Vec3 eyePos = mc.f_91074_.m_20299_(1.0f);
                    Vec3 viewVec = mc.f_91074_.m_20252_(1.0f);
                    Vec3 reachVec = eyePos.m_82549_(viewVec.m_82490_(5.0D));

                    BlockHitResult blockHit = mc.f_91073_.m_45547_(new ClipContext(eyePos, reachVec, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.f_91074_));
                    if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                        BlockPos hitPos = blockHit.m_82425_();
                        if (ClientParkourManager.getChestAt(hitPos) != null || mc.f_91073_.m_8055_(hitPos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                            // This one only sends the packet and never cancels the event or sets
                            // a result.
                            ModMessages.sendToServer(new InteractParkourChestPacket(hitPos));
                        }
                    }
                }
            }
        }
    }

    /*
     * Handles every client-side right-click on a block for the parkour building wands by running it
     * through a fixed chain of checks, where the first branch that matches cancels the event and
     * returns. Permission and build-mode gates run first, then a guard for blocks that hold a parkour
     * chest, then one pair of branches per wand. In each pair a main-hand click on an existing object
     * opens a delete or options screen, and an off-hand click creates or places something. Multi-click
     * workflows, such as a zone's first corner, a teleport source, a section start or a showing-block
     * request, keep their pending state in ClientParkourManager between events. Finished placements go
     * to the server as ModMessages packets, and screens are opened from a lambda passed to m_6937_.
     */
    /**
     * Registered on the Forge event bus for the client distribution only, so the static handler below
     * is not subscribed on a dedicated server.
     */


    /**
     * Branches are tested in a fixed order and each match returns, so when several wands are held
     * the earlier branch wins. For example, a chest wand in the off-hand is handled before a zone
     * wand in the main hand is ever checked.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Returns early unless the event's level reports true from m_5776_; every later lookup
        // goes through ClientParkourManager rather than the level's own data.
        if (!event.getLevel().m_5776_()) return;
        Player player = event.getEntity();
        // Guards the hand and permission lookups below against a missing player.
        if (player == null) return;

        // --- Check if player is using any of our wands without permissions ---
        boolean isWand = net.ixsanix.tzparkour.item.ModItems.isWand(event.getItemStack())
                || (event.getHand() == net.minecraft.world.InteractionHand.MAIN_HAND && player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_41619_() && net.ixsanix.tzparkour.item.ModItems.isWand(player.m_21120_(net.minecraft.world.InteractionHand.OFF_HAND)));

        // isWand is true when the clicked stack is any wand, or, on the main-hand event, when the
        // main-hand stack passes m_41619_ and the off-hand holds a wand, so an off-hand wand is
        // caught on either event. Players failing m_20310_(2) are stopped here before any wand
        // branch runs.
        if (isWand && !player.m_20310_(2)) {
            long currentTime = System.currentTimeMillis();
            // Sends at most one notice per 250 ms. A click that repeats every 50 ms gives one
            // message and sound per five events, at 0, 250, 500 and so on.
            if (currentTime - lastWandDeniedTime >= 250) {
                lastWandDeniedTime = currentTime;
                player.m_213846_(Component.m_237113_("You cannot use this wand.").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }

            // Aggressively cancel the event so no other wand logic (or the vanilla menu) can intercept it
            event.setCanceled(true);
            // SUCCESS is set together with the cancellation so the click counts as handled rather
            // than being passed on; the wand branches below end the same way.
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            return;
        }

        boolean isAdminBuildOn = ClientParkourManager.isAdminBuildEnabled();
        boolean isAdmin = player.m_20310_(2);

        // Only players failing m_20310_(2) are limited while admin build is on. By this point they
        // hold no wand, because wand users failing that test have already returned.
        if (isAdminBuildOn && !isAdmin) {
            net.minecraft.world.item.ItemStack heldItem = event.getItemStack();
            // Only a stack that fails m_41619_ and whose item is a BlockItem, BucketItem or
            // PlaceOnWaterBlockItem is blocked; every other item continues to the checks below.
            if (!heldItem.m_41619_() && (
                    heldItem.m_41720_() instanceof net.minecraft.world.item.BlockItem ||
                            heldItem.m_41720_() instanceof net.minecraft.world.item.BucketItem ||
                            heldItem.m_41720_() instanceof net.minecraft.world.item.PlaceOnWaterBlockItem)) {
                event.setCanceled(true); // Stop the placement
                // Uses FAIL rather than SUCCESS and shows no chat message, unlike the wand
                // denials.
                event.setCancellationResult(net.minecraft.world.InteractionResult.FAIL);
                return;
            }
        }

        // --- Deny interaction if a chest exists at this position, unless it is currently being relocated ---
        ParkourChest existingChest = ClientParkourManager.getChestAt(event.getPos());
        // Read once and reused by the chest wand branch, so the carried chest's own position can
        // count as free.
        ParkourChest relocatingChest = ClientParkourManager.getRelocatingChest();
        // A chest at the clicked position is guarded unless it is the chest being relocated,
        // compared by position. With no relocation in progress, every chest is guarded.
        if (existingChest != null && (relocatingChest == null || !existingChest.getPos().equals(relocatingChest.getPos()))) {
            // The chest wand is looked for only in the off-hand, while the message wand counts in
            // either hand.
            boolean hasChestWand = player.m_21120_(net.minecraft.world.InteractionHand.OFF_HAND).m_150930_(net.ixsanix.tzparkour.item.ModItems.CHEST_WAND.get());
            boolean hasMessageWandOffhand = player.m_21120_(net.minecraft.world.InteractionHand.OFF_HAND).m_150930_(net.ixsanix.tzparkour.item.ModItems.MESSAGE_WAND.get());
            boolean hasMessageWandMainhand = player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_150930_(net.ixsanix.tzparkour.item.ModItems.MESSAGE_WAND.get());

            // Admins holding the chest wand in the off-hand get the options screen for this chest.
            // The event is cancelled even when the 250 ms check skips the screen, so a fast second
            // click does nothing.
            if (player.m_20310_(2) && hasChestWand) {
                long currentTime = System.currentTimeMillis();
                // Uses and stamps the shared lastRightClickTime, so opening this screen also
                // blocks any other wand for 250 ms.
                if (currentTime - lastRightClickTime >= 250) {
                    lastRightClickTime = currentTime;
                    Minecraft.m_91087_().m_6937_(() -> {
                        Minecraft.m_91087_().m_91152_(new ChestOptionsScreen(existingChest));
                    });
                }
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return; // Return before the message wand logic runs!
            } else if (player.m_20310_(2) && (hasMessageWandOffhand || hasMessageWandMainhand)) {
                // Admins holding a message wand fall through to the message wand logic below
            } else {
                // Deny with a message unless the player is running this chest's section
                boolean isParkourRunning = ClientParkourManager.isRunning() && ClientParkourManager.getActiveSection() != null && ClientParkourManager.getActiveSection().getName().equalsIgnoreCase(existingChest.getSectionName());
                // Both tests compare section names case-insensitively with the chest's section, so
                // running "Tower" matches a chest tagged "tower". The null checks guard the
                // equalsIgnoreCase calls when no run or duel section is set.
                boolean isDuelRunning = ClientParkourManager.isInDuel() && ClientParkourManager.getDuelSectionName() != null && ClientParkourManager.getDuelSectionName().equalsIgnoreCase(existingChest.getSectionName());

                // Both outcomes cancel the event with SUCCESS and return. The only difference is
                // that players not running this chest's section also get the throttled red notice
                // and sound.
                if (!isParkourRunning && !isDuelRunning) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastChestDeniedTime >= 250) {
                        lastChestDeniedTime = currentTime;
                        player.m_213846_(Component.m_237113_("This chest is for another map.").m_130940_(ChatFormatting.RED));
                        player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    }
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                } else {
                    // Players running the matching section see no notice, but the event still ends
                    // here, so no wand branch below runs for this block.
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            }
        }

        // --- Chest Wand Logic ---
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHEST_WAND.get())) {
            // Off-hand chest wand placement, or dropping a chest that is being relocated.
            long currentTime = System.currentTimeMillis();
            // A rejected click returns before lastRightClickTime is updated, so rapid clicking
            // does not keep extending the 250 ms window; the other branches share this pattern.
            if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
            lastRightClickTime = currentTime;

            // With no section chosen, the click only opens SelectSectionForChestScreen. The
            // clicked position is not stored, so it has to be clicked again after a section is
            // picked.
            if (ClientParkourManager.getActiveChestSection() == null) {
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new SelectSectionForChestScreen()); });
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            BlockPos hitPos = event.getPos(); // point A (floor)
            // A click on the relocating chest itself keeps pos on that block, so the carried chest
            // can be dropped back onto its own spot. Otherwise pos is hitPos.m_7494_(), the chest
            // block in the point labels.
            BlockPos pos = (relocatingChest != null && hitPos.equals(relocatingChest.getPos())) ? hitPos : hitPos.m_7494_(); // point B (chest)
            // floorPos is derived from pos rather than from hitPos, so both ways of choosing pos
            // are held to the same floor rule.
            BlockPos floorPos = pos.m_7495_(); // point A

            ParkourSection activeSection = ClientParkourManager.getActiveChestSection();

            // hasFloor needs floorPos to fail m_60795_ and its fluid state to pass m_76178_.
            // hasSpace applies the same fluid test to pos but also accepts the relocating chest's
            // block. hasSpace2 checks only m_60795_ on pos.m_7494_(), again accepting the
            // relocating chest.
            boolean hasFloor = !event.getLevel().m_8055_(floorPos).m_60795_() && event.getLevel().m_6425_(floorPos).m_76178_();
            // We can re-use the spot if we are currently relocating *this exact chest*
            boolean hasSpace = (event.getLevel().m_8055_(pos).m_60795_() || (relocatingChest != null && pos.equals(relocatingChest.getPos()))) && event.getLevel().m_6425_(pos).m_76178_();
            boolean hasSpace2 = event.getLevel().m_8055_(pos.m_7494_()).m_60795_() || (relocatingChest != null && pos.m_7494_().equals(relocatingChest.getPos()));

            // Computed only when all three space tests pass, because a failed space test rejects
            // the spot on its own.
            boolean isOccupied = false;

            // Check if position is occupied by BLOCKS OR OTHER CHESTS
            if (hasFloor && hasSpace && hasSpace2) {
                // Check against other sections/checkpoints
                for (ParkourSection section : ClientParkourManager.getSections()) {
                    // Both the floor block and the chest block are compared with every section's
                    // start, end and checkpoints, so a chest can neither stand on a marker nor
                    // occupy one.
                    if (section.getStartPos().equals(floorPos) || section.getEndPos().equals(floorPos) || section.getCheckpoints().contains(floorPos) ||
                            section.getStartPos().equals(pos) || section.getEndPos().equals(pos) || section.getCheckpoints().contains(pos)) {
                        isOccupied = true; break;
                    }
                }

                // Check against other Messages
                if (!isOccupied) {
                    if (ClientParkourManager.getMessageAt(floorPos) != null || ClientParkourManager.getMessageAt(pos) != null) {
                        isOccupied = true;
                    }
                }

                // Check against other Chests (Excluding the one we are currently carrying!)
                if (!isOccupied) {
                    // A chest at either block counts unless it sits at the relocating chest's
                    // position. For example, carrying chest C from P and clicking P makes pos
                    // equal P, so c2 is C itself and the spot stays free.
                    ParkourChest c1 = ClientParkourManager.getChestAt(floorPos);
                    ParkourChest c2 = ClientParkourManager.getChestAt(pos);
                    if (c1 != null && (relocatingChest == null || !c1.getPos().equals(relocatingChest.getPos()))) isOccupied = true;
                    if (c2 != null && (relocatingChest == null || !c2.getPos().equals(relocatingChest.getPos()))) isOccupied = true;
                }
            }

            // Every failed test produces the same unthrottled notice, so the message does not say
            // which rule was broken.
            if (!hasFloor || !hasSpace || !hasSpace2 || isOccupied) {
                player.m_213846_(Component.m_237113_("Cannot place chest here").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            // The facing is derived from the player through m_6350_().m_122424_() and passed to
            // both the relocation packet and the setup screen.
            Direction placeDirection = player.m_6350_().m_122424_();

            // Relocation finishes in this one click with no setup screen. A
            // CreateParkourChestPacket carries the new position and facing plus the carried
            // chest's section, items and both flags.
            if (relocatingChest != null) {
                // Instantly finalize the relocation!
                int origId = ClientParkourManager.getRelocatingChestIndex();

                // Send to server to update the chest's position
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.CreateParkourChestPacket(
                        pos, placeDirection, relocatingChest.getSectionName(), relocatingChest.getItems(), relocatingChest.isOneTimeUse(), relocatingChest.isCloseLoot()
                ));

                net.minecraft.network.chat.Component msg;
                if (origId > 0) {
                    msg = net.minecraft.network.chat.Component.m_237113_("Chest " + origId).m_130940_(ChatFormatting.DARK_AQUA).m_7220_(net.minecraft.network.chat.Component.m_237113_(" relocated.").m_130940_(ChatFormatting.YELLOW));
                } else {
                    msg = net.minecraft.network.chat.Component.m_237113_("Chest").m_130940_(ChatFormatting.DARK_AQUA).m_7220_(net.minecraft.network.chat.Component.m_237113_(" relocated.").m_130940_(ChatFormatting.YELLOW));
                }
                player.m_213846_(msg);
                player.m_5496_(net.minecraft.sounds.SoundEvents.f_12216_.m_203334_(), 1.0f, 2.0f);

                // Both the relocation and the active chest section are cleared, so the next chest
                // wand click starts again at section selection.
                ClientParkourManager.clearRelocatingChest();
                ClientParkourManager.clearActiveChestSection();
            } else {
                // Place normally
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new ChestSetupScreen(pos, placeDirection, activeSection.getName())); });
            }
            // Both paths end here. A normal placement sends nothing and only opens
            // ChestSetupScreen with pos, facing and section name, leaving the active chest section
            // set.
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            return;
        }

        // --- Zone Wand Logic ---
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.ZONE_WAND.get())) {
            // The main-hand zone wand acts only on the main-hand event and only when a zone exists
            // at hitPos. Any other block falls through, so it can still reach the later branches.
            if (event.getHand() == InteractionHand.MAIN_HAND) {
                BlockPos hitPos = event.getPos();

                // 1. Right Click (Delete Zone) - Only if aiming directly at a zone
                ParkourZone clickedZone = ClientParkourManager.getZoneAt(hitPos);
                if (clickedZone != null) {
                    long currentTime = System.currentTimeMillis();
                    // The 250 ms check runs only after a zone is found, so clicks on empty blocks
                    // never refresh lastRightClickTime.
                    if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
                    lastRightClickTime = currentTime;

                    // The index is computed before the lambda runs and is handed to the
                    // confirmation screen together with the zone.
                    int index = ClientParkourManager.getZoneIndexForSection(clickedZone);

                    Minecraft.m_91087_().m_6937_(() -> {
                        Minecraft.m_91087_().m_91152_(new ConfirmDeleteZoneScreen(clickedZone, index));
                    });
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            }
        }

        // The off-hand zone wand builds a zone from two clicks; the first corner is kept in
        // ClientParkourManager between events.
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.ZONE_WAND.get())) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
            lastRightClickTime = currentTime;

            if (ClientParkourManager.getActiveZoneSection() == null) {
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new SelectSectionForZoneScreen()); });
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            BlockPos clickedPos = event.getPos();
            ParkourSection activeZoneSection = ClientParkourManager.getActiveZoneSection();

            // 2. Create Zone - first click selects point 1, second click creates the zone
            if (ClientParkourManager.getPendingZonePos1() == null) {
                // On the first click no block checks are made; any clicked block becomes point 1.
                ClientParkourManager.setPendingZonePos1(clickedPos);
                player.m_213846_(Component.m_237113_("Zone Point 1 selected! Now select Point 2.").m_130940_(ChatFormatting.GRAY));
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
            } else {
                BlockPos pos1 = ClientParkourManager.getPendingZonePos1();
                // nextId is the client's current zone count for the section plus one, taken before
                // sending, and is used only in the message. With 2 zones it prints "Zone 3
                // created." without waiting for the server.
                int nextId = ClientParkourManager.getZoneCountForSection(activeZoneSection.getName()) + 1;
                ModMessages.sendToServer(new CreateParkourZonePacket(pos1, clickedPos, activeZoneSection.getName()));

                // Clearing both point 1 and the active section makes every new zone start again at
                // SelectSectionForZoneScreen.
                ClientParkourManager.clearPendingZonePos1();
                ClientParkourManager.clearActiveZoneSection();

                Component successMsg = Component.m_237113_("Zone " + nextId).m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" created.").m_130940_(ChatFormatting.GREEN));
                player.m_213846_(successMsg);
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.4f);
            }
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            return;
        }

        // --- Remover Wand Logic ---
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.REMOVER_WAND.get())) {
            // On the main-hand event, a remover at hitPos opens its delete confirmation; any other
            // block falls through.
            if (event.getHand() == InteractionHand.MAIN_HAND) {
                BlockPos hitPos = event.getPos();
                ParkourRemover clickedRemover = ClientParkourManager.getRemoverAt(hitPos);

                if (clickedRemover != null) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
                    lastRightClickTime = currentTime;

                    Minecraft.m_91087_().m_6937_(() -> {
                        Minecraft.m_91087_().m_91152_(new ConfirmDeleteRemoverScreen(clickedRemover));
                    });
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            }
        }

        // The off-hand remover wand first checks for an existing remover. That path runs before
        // the active-section check, so reopening a remover needs no section chosen.
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.REMOVER_WAND.get())) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
            lastRightClickTime = currentTime;

            BlockPos hitPos = event.getPos();
            ParkourRemover existingRemover = ClientParkourManager.getRemoverAt(hitPos);

            if (existingRemover != null) {
                // Open the chest selection for the existing remover's section
                ParkourSection removerSection = null;
                // The section is found by a linear, case-insensitive name match, and the first
                // match wins.
                for (ParkourSection s : ClientParkourManager.getSections()) {
                    if (s.getName().equalsIgnoreCase(existingRemover.getSectionName())) {
                        removerSection = s;
                        break;
                    }
                }
                // If no section name matches, the click continues into the placement path. It then
                // ends at section selection, the space denial, or the occupancy denial caused by
                // the remover already at hitPos.
                if (removerSection != null) {
                    final ParkourSection finalRemoverSection = removerSection;
                    Minecraft.m_91087_().m_6937_(() -> {
                        // The third argument true is passed only on this reopen path, unlike the
                        // new-remover call below.
                        Minecraft.m_91087_().m_91152_(new SelectChestForRemoverScreen(hitPos, finalRemoverSection, true));
                    });
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            }

            if (ClientParkourManager.getActiveRemoverSection() == null) {
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new SelectSectionForRemoverScreen()); });
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            Level level = event.getLevel();
            ParkourSection activeRemoverSection = ClientParkourManager.getActiveRemoverSection();

            // Both hitPos.m_7494_() and hitPos.m_6630_(2) must pass m_60795_. The remover,
            // teleport, checkpoint, showing-block and section branches all share this two-block
            // test.
            if (level.m_8055_(hitPos.m_7494_()).m_60795_() && level.m_8055_(hitPos.m_6630_(2)).m_60795_()) {
                boolean isOccupied = false;

                // Check against section start/end points
                for (ParkourSection section : ClientParkourManager.getSections()) {
                    // Occupancy here counts only section starts and ends, chests at hitPos or
                    // whose m_7495_() block is hitPos, and existing removers.
                    if (section.getStartPos().equals(hitPos) || section.getEndPos().equals(hitPos)) { isOccupied = true; break; }
                }

                // Check against chests
                if (!isOccupied) {
                    for (ParkourChest chest : ClientParkourManager.getChests()) {
                        if (chest.getPos().equals(hitPos) || chest.getPos().m_7495_().equals(hitPos)) { isOccupied = true; break; }
                    }
                }

                if (!isOccupied) {
                    if (ClientParkourManager.getRemoverAt(hitPos) != null) isOccupied = true;
                }

                if (isOccupied) {
                    player.m_213846_(Component.m_237113_("You cannot place remove block on this block.").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                // Nothing is sent from this handler. SelectChestForRemoverScreen receives hitPos
                // and the active section, and the active section stays set.
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new SelectChestForRemoverScreen(hitPos, activeRemoverSection)); });

                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            } else {
                player.m_213846_(Component.m_237113_("You cannot place remove block here").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            }
            // Every off-hand remover click ends here, whether it opened a screen or was denied.
            return;
        }

        // --- Teleport Wand Logic ---
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.TELEPORT_WAND.get())) {
            if (event.getHand() == InteractionHand.MAIN_HAND) {
                // A block is matched first as a teleport source and then as a destination, so one
                // delete screen covers both ends.
                BlockPos hitPos = event.getPos();

                // 1. Check if RIGHT CLICKING a Source Block (Delete Mode)
                ParkourTeleport tp = ClientParkourManager.getTeleportAt(hitPos);
                // 2. Check if RIGHT CLICKING a Destination Block (Delete Mode)
                if (tp == null) {
                    // The destination lookup runs only when no source matched, so a block that is
                    // both resolves to the teleport whose source it is.
                    tp = ClientParkourManager.getTeleportByDestination(hitPos);
                }

                if (tp != null) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
                    lastRightClickTime = currentTime;

                    // finalTp is needed because tp is reassigned above and so cannot be captured
                    // by the lambda directly.
                    int index = ClientParkourManager.getTeleportIndexForSection(tp);
                    final ParkourTeleport finalTp = tp;

                    Minecraft.m_91087_().m_6937_(() -> {
                        Minecraft.m_91087_().m_91152_(new ConfirmDeleteTeleportScreen(finalTp, index));
                    });
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            }
        }

        // The off-hand teleport wand picks a source block and then a destination block, keeping
        // the source in ClientParkourManager between clicks.
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.TELEPORT_WAND.get())) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
            lastRightClickTime = currentTime;

            if (ClientParkourManager.getActiveTeleportSection() == null) {
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new SelectSectionForTeleportScreen()); });
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            BlockPos hitPos = event.getPos();
            Level level = event.getLevel();
            // A null pending source means this is the first click. The source is stored only after
            // both the occupancy test and the two-block space test pass.
            ParkourSection activeTpSection = ClientParkourManager.getActiveTeleportSection();

            if (ClientParkourManager.getPendingTeleportSourcePos() == null) {
                // CLICK 1: Placing the Teleport Block
                boolean isOccupied = false;

                // Check Sections
                for (ParkourSection section : ClientParkourManager.getSections()) {
                    // The source must avoid every section's start, end and checkpoints, every
                    // chest block and the m_7495_() block under each chest, and both ends of every
                    // existing teleport.
                    if (section.getStartPos().equals(hitPos) || section.getEndPos().equals(hitPos) || section.getCheckpoints().contains(hitPos)) { isOccupied = true; break; }
                }

                // Check Chests
                if (!isOccupied) {
                    for (ParkourChest chest : ClientParkourManager.getChests()) {
                        if (chest.getPos().equals(hitPos) || chest.getPos().m_7495_().equals(hitPos)) { isOccupied = true; break; }
                    }
                }

                // Check existing Teleports
                if (!isOccupied) {
                    if (ClientParkourManager.getTeleportAt(hitPos) != null || ClientParkourManager.getTeleportByDestination(hitPos) != null) isOccupied = true;
                }

                if (isOccupied) {
                    player.m_213846_(Component.m_237113_("You cannot place teleport on this block.").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                // A failed space test does not return early but falls through to the shared
                // cancellation below; the pending source stays null either way.
                if (level.m_8055_(hitPos.m_7494_()).m_60795_() && level.m_8055_(hitPos.m_6630_(2)).m_60795_()) {
                    ClientParkourManager.setPendingTeleportSourcePos(hitPos);
                    player.m_213846_(Component.m_237113_("Teleport block selected! Now select destination block.").m_130940_(ChatFormatting.AQUA));
                    player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
                } else {
                    player.m_213846_(Component.m_237113_("You cannot place teleport here").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                }
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            } else {
                // CLICK 2: Placing the Destination Block
                BlockPos sourcePos = ClientParkourManager.getPendingTeleportSourcePos();

                // Picking the source again as the destination is rejected, and the pending source
                // is kept, so another destination can still be chosen.
                if (hitPos.equals(sourcePos)) {
                    player.m_213846_(Component.m_237113_("Destination cannot be the same as Teleport block!").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                boolean isOccupied = false;
                // Destination rules are looser than source rules. Only section starts are checked
                // among section points, so a destination may sit on a section end or a checkpoint,
                // while chests and existing teleport ends are still refused.
                for (ParkourSection section : ClientParkourManager.getSections()) {
                    if (section.getStartPos().equals(hitPos)) { isOccupied = true; break; }
                }
                if (!isOccupied) {
                    for (ParkourChest chest : ClientParkourManager.getChests()) {
                        if (chest.getPos().equals(hitPos) || chest.getPos().m_7495_().equals(hitPos)) { isOccupied = true; break; }
                    }
                }
                if (!isOccupied) {
                    if (ClientParkourManager.getTeleportAt(hitPos) != null || ClientParkourManager.getTeleportByDestination(hitPos) != null) isOccupied = true;
                }

                if (isOccupied) {
                    player.m_213846_(Component.m_237113_("You cannot place destination on this block.").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                if (level.m_8055_(hitPos.m_7494_()).m_60795_() && level.m_8055_(hitPos.m_6630_(2)).m_60795_()) {

                    // The destination yaw is the player's current horizontal rotation
                    float destYaw = player.m_146908_();

                    // The yaw is read at the second click, when the destination is picked. nextId
                    // works like the zone count: with 4 teleports the message reads "Teleport 5
                    // created.".
                    int nextId = ClientParkourManager.getTeleportCountForSection(activeTpSection.getName()) + 1;

                    // Send the packet instantly, passing destYaw as the third parameter
                    ModMessages.sendToServer(new CreateParkourTeleportPacket(sourcePos, hitPos, destYaw, activeTpSection.getName()));

                    // Clearing source and section sends the wand back to section selection. If the
                    // space test fails, both stay set and the destination can be retried.
                    ClientParkourManager.clearPendingTeleportSourcePos();
                    ClientParkourManager.setActiveTeleportSection(null);

                    Component successMsg = Component.m_237113_("Teleport " + nextId).m_130940_(ChatFormatting.YELLOW)
                            .m_7220_(Component.m_237113_(" created.").m_130940_(ChatFormatting.GREEN));
                    player.m_213846_(successMsg);
                    player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.4f);
                } else {
                    player.m_213846_(Component.m_237113_("You cannot place destination here").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                }
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            }
            return;
        }

        // --- Checkpoint Wand Logic ---

        if (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.CHECKPOINT_WAND.get())) {
            // Sections are scanned in order, and the first whose getCheckpointIndex is not -1
            // supplies the section, position and index for the delete confirmation.
            if (event.getHand() == InteractionHand.MAIN_HAND) {
                BlockPos hitPos = event.getPos();
                for (ParkourSection section : ClientParkourManager.getSections()) {
                    int index = section.getCheckpointIndex(hitPos);
                    if (index != -1) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
                        lastRightClickTime = currentTime;
                        Minecraft.m_91087_().m_6937_(() -> {
                            Minecraft.m_91087_().m_91152_(new ConfirmDeleteCheckpointScreen(section, hitPos, index));
                        });
                        event.setCanceled(true);
                        event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                        return;
                    }
                }
            }
        }

        // The off-hand checkpoint wand adds a checkpoint to the active checkpoint section with a
        // single click.
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHECKPOINT_WAND.get())) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
            lastRightClickTime = currentTime;

            if (ClientParkourManager.getActiveCheckpointSection() == null) {
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new SelectSectionForCheckpointsScreen()); });
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            BlockPos hitPos = event.getPos();
            ParkourSection activeCpSection = ClientParkourManager.getActiveCheckpointSection();
            Level level = event.getLevel();

            if (level.m_8055_(hitPos.m_7494_()).m_60795_() && level.m_8055_(hitPos.m_6630_(2)).m_60795_()) {
                boolean isOccupied = false;
                // Any section's start, end or checkpoint blocks the spot, which also keeps
                // duplicate checkpoints out of the active section.
                for (ParkourSection section : ClientParkourManager.getSections()) {
                    if (section.getStartPos().equals(hitPos) || section.getEndPos().equals(hitPos) || section.getCheckpoints().contains(hitPos)) { isOccupied = true; break; }
                }

                if (isOccupied) {
                    player.m_213846_(Component.m_237113_("Cant place checkpoint here!").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                // The packet identifies the section by its start and end positions rather than by
                // name. The checkpoint is also added to the local section right away, without
                // waiting for the server.
                ModMessages.sendToServer(new AddCheckpointPacket(activeCpSection.getStartPos(), activeCpSection.getEndPos(), hitPos));
                activeCpSection.addCheckpoint(hitPos);

                // Reading size after the local addCheckpoint gives the new checkpoint's number:
                // with 3 existing the list grows to 4 and the message says "Checkpoint 4
                // created.". The active section is not cleared, so further clicks keep adding to
                // it.
                int nextType = activeCpSection.getCheckpoints().size();
                Component cpMsg = Component.m_237113_("Checkpoint " + nextType).m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" created.").m_130940_(ChatFormatting.GREEN));
                player.m_213846_(cpMsg);
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.4f);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);

            } else {
                player.m_213846_(Component.m_237113_("You cannot place checkpoint here").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            }
            return;
        }

        // --- Message Wand Logic ---
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.MESSAGE_WAND.get()) || player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.MESSAGE_WAND.get())) {
            // A showing block is checked with the message wand in either hand, before both
            // showing-block selection mode and message placement below.
            BlockPos hitPos = event.getPos();
            ParkourMessage showingMsg = ClientParkourManager.getMessageByShowingBlock(hitPos);

            if (showingMsg != null) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
                lastRightClickTime = currentTime;
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new ConfirmDeleteShowingBlockScreen(showingMsg)); });
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }
        }

        // Showing-block selection tests only ClientParkourManager state, so it applies whatever
        // item is held. Without a pending request the click falls through.
        if (ClientParkourManager.isSelectingShowingBlock()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
            lastRightClickTime = currentTime;
            BlockPos hitPos = event.getPos();
            Level level = event.getLevel();
            ClientParkourManager.PendingShowingBlock pending = ClientParkourManager.getPendingShowingBlock();
            if (pending != null) {

                // The showing block may be neither the message's own position nor any existing
                // message block.
                if (hitPos.equals(pending.messagePos) || ClientParkourManager.getMessageAt(hitPos) != null) {
                    player.m_213846_(Component.m_237113_("Cannot place showing block on message block!").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                // The remaining occupancy test counts section starts and ends, chest blocks and
                // the blocks under them, and both teleport ends.
                boolean isOccupied = false;
                for (ParkourSection section : ClientParkourManager.getSections()) {
                    if (section.getStartPos().equals(hitPos) || section.getEndPos().equals(hitPos)) { isOccupied = true; break; }
                }

                if (!isOccupied) {
                    for (ParkourChest chest : ClientParkourManager.getChests()) {
                        if (chest.getPos().equals(hitPos) || chest.getPos().m_7495_().equals(hitPos)) { isOccupied = true; break; }
                    }
                }

                if (!isOccupied) {
                    if (ClientParkourManager.getTeleportAt(hitPos) != null || ClientParkourManager.getTeleportByDestination(hitPos) != null) isOccupied = true;
                }

                if (isOccupied) {
                    player.m_213846_(Component.m_237113_("Cannot place showing block on this block!").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                boolean hasSpace = level.m_8055_(hitPos.m_7494_()).m_60795_() && level.m_8055_(hitPos.m_6630_(2)).m_60795_();
                if (!hasSpace) {
                    player.m_213846_(Component.m_237113_("Cannot place here: need 2 blocks of air above!").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                // Messages finished this way always get range 48. The packet carries the pending
                // message position, text, range, the chosen showing block and the section name.
                int range = ParkourMessage.DEFAULT_VISIBILITY_DISTANCE;
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.CreateMessageBlockPacket(pending.messagePos, pending.text, range, hitPos, pending.sectionName));
                // The pending request is cleared right after sending, without waiting for any
                // server reply, so the next click is handled normally.
                ClientParkourManager.clearPendingShowingBlock();

                net.minecraft.world.item.ItemStack offHandStack = player.m_21120_(net.minecraft.world.InteractionHand.OFF_HAND);
                // If the message wand is in the off-hand, the two hands are exchanged with
                // m_21008_. main is read first, so the previous main-hand stack ends up in the
                // off-hand.
                if (offHandStack.m_150930_(net.ixsanix.tzparkour.item.ModItems.MESSAGE_WAND.get())) {
                    net.minecraft.world.item.ItemStack main = player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND);
                    player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, offHandStack);
                    player.m_21008_(net.minecraft.world.InteractionHand.OFF_HAND, main);
                }
                player.m_213846_(Component.m_237113_("Showing block set!").m_130940_(ChatFormatting.GREEN));
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }
        }

        // --- Message Wand Logic ---
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.MESSAGE_WAND.get())) {
            // On the main-hand event, a message block opens its delete confirmation; other blocks
            // fall through.
            if (event.getHand() == InteractionHand.MAIN_HAND) {
                BlockPos hitPos = event.getPos();
                ParkourMessage msg = ClientParkourManager.getMessageAt(hitPos);
                if (msg != null) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
                    lastRightClickTime = currentTime;
                    Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new ConfirmDeleteMessageScreen(msg)); });
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            }
        }

        // The off-hand message wand needs only hitPos.m_7494_() to pass m_60795_, one block fewer
        // than the other placement branches.
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.MESSAGE_WAND.get())) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
            lastRightClickTime = currentTime;
            BlockPos hitPos = event.getPos();
            Level level = event.getLevel();

            // Prevent placement if the block ABOVE the hit block is NOT air.
            // This prevents placing a message block on top of dirt, stone, etc.
            if (!level.m_8055_(hitPos.m_7494_()).m_60795_()) {
                player.m_213846_(Component.m_237113_("You cannot place message here!").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            // An existing message opens CreateMessageScreen filled with its text, distance,
            // showing block and section, plus the final true flag. This check runs before the
            // showing-block check.
            ParkourMessage existingMessage = ClientParkourManager.getMessageAt(hitPos);
            if (existingMessage != null) {
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new CreateMessageScreen(hitPos, existingMessage.getMessage(), existingMessage.getVisibilityDistance(), existingMessage.getShowingBlockPos(), existingMessage.getSectionName(), true)); });
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            // A block that serves as some message's showing block cannot hold a message itself.
            if (ClientParkourManager.getMessageByShowingBlock(hitPos) != null) {
                player.m_213846_(Component.m_237113_("Cant place message here!").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            // A new message gets only its position here; everything else is set in
            // CreateMessageScreen.
            Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new CreateMessageScreen(hitPos)); });
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            return;
        }

        // --- Section Move/Resize (Both Hands) ---
        if (ClientParkourManager.isEditingSection() && (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.PARKOUR_WAND.get()) || player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.PARKOUR_WAND.get()))) {
            // While isEditingSection is on and the parkour wand is in either hand, this branch
            // takes over both the options and the creation branches below.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
            lastRightClickTime = currentTime;

            BlockPos hitPos = event.getPos();
            Level level = event.getLevel();

            if (!level.m_8055_(hitPos.m_7494_()).m_60795_() || !level.m_8055_(hitPos.m_6630_(2)).m_60795_()) {
                player.m_213846_(Component.m_237113_("You cannot place start/end point here!").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            // The first click stores the new start and the yaw from m_146908_. The second click
            // must be a different block, and then sends the section's name, new start, new end and
            // that stored yaw.
            if (ClientParkourManager.getEditingStartPos() == null) {
                float yaw = player.m_146908_();
                ClientParkourManager.setEditingStartPos(hitPos, yaw);
                player.m_213846_(Component.m_237113_("Start Position Set! Now mark End block.").m_130940_(ChatFormatting.GREEN));
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
            } else {
                BlockPos newStart = ClientParkourManager.getEditingStartPos();
                BlockPos newEnd = hitPos;

                if (newEnd.equals(newStart)) {
                    player.m_213846_(Component.m_237113_("Cant place section here!").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                ParkourSection targetSection = ClientParkourManager.getEditingSection();
                float targetYaw = ClientParkourManager.getEditingStartYaw();
                ModMessages.sendToServer(new UpdateSectionPointsPacket(targetSection.getName(), newStart, newEnd, targetYaw));
                // Clearing ends the editing mode. A rejected second click on the same block
                // returns earlier and keeps the stored start.
                ClientParkourManager.clearEditingSection();
                player.m_213846_(Component.m_237113_("Section points updated!").m_130940_(ChatFormatting.GREEN));
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.6f);
            }
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
            return;
        }

        // Main Hand Logic (Open GUI)
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.PARKOUR_WAND.get()) && event.getHand() == InteractionHand.MAIN_HAND) {
            // A main-hand click on a section's start or end opens SectionOptionsScreen for the
            // first such section; elsewhere it falls through to the off-hand check.
            BlockPos hitPos = event.getPos();
            for (ParkourSection section : ClientParkourManager.getSections()) {
                if (section.getStartPos().equals(hitPos) || section.getEndPos().equals(hitPos)) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
                    lastRightClickTime = currentTime;
                    Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new SectionOptionsScreen(section)); });
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            }
        }

        // Off Hand Logic (Create Section)
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.PARKOUR_WAND.get())) {
            // The off-hand parkour wand either reopens naming for an existing section or builds a
            // new one from a start click and an end click.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastRightClickTime < 250) { event.setCanceled(true); event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS); return; }
            lastRightClickTime = currentTime;

            BlockPos hitPos = event.getPos();
            Level level = event.getLevel();

            if (!level.m_8055_(hitPos.m_7494_()).m_60795_() || !level.m_8055_(hitPos.m_6630_(2)).m_60795_()) {
                player.m_213846_(Component.m_237113_("You cannot place start/end point here!").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }

            // Clicking an existing start or end drops any half-made start and opens
            // ParkourSectionNameScreen for that section. This runs only after the two-block space
            // test has passed.
            for (ParkourSection section : ClientParkourManager.getSections()) {
                if (section.getStartPos().equals(hitPos) || section.getEndPos().equals(hitPos)) {
                    ClientParkourManager.clearPendingStartPos();
                    // Pass the section to edit
                    Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new ParkourSectionNameScreen(section)); });
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }
            }

            // The yaw stored with the start is the one handed on, not the yaw at the end click.
            // For example, starting while facing 90 and ending while facing -45 still passes 90.
            if (ClientParkourManager.getPendingStartPos() == null) {
                float yaw = player.m_146908_();
                ClientParkourManager.setPendingStartPos(hitPos, yaw);
                player.m_213846_(Component.m_237113_("Start Position Set!").m_130940_(ChatFormatting.GREEN));
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
            } else {
                BlockPos startPos = ClientParkourManager.getPendingStartPos();
                float yaw = ClientParkourManager.getPendingStartYaw();
                BlockPos endPos = hitPos;

                // An end on the start block is rejected and the pending start kept, so another end
                // can be chosen.
                if (endPos.equals(startPos)) {
                    player.m_213846_(Component.m_237113_("Cant place section here!").m_130940_(ChatFormatting.RED));
                    player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                    return;
                }

                // The pending start is cleared before the name screen opens, so the next off-hand
                // click starts a new section. Nothing is sent to the server from this branch.
                ClientParkourManager.clearPendingStartPos();
                player.m_213846_(Component.m_237113_("End Position Set!").m_130940_(ChatFormatting.GREEN));
                player.m_5496_(SoundEvents.f_11871_, 1.0f, 1.6f);
                Minecraft.m_91087_().m_6937_(() -> { Minecraft.m_91087_().m_91152_(new ParkourSectionNameScreen(startPos, endPos, yaw)); });
            }
            // No return follows because this is the last branch; a click that matches no branch is
            // left uncancelled.
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
        }
    }


    /*
     * Handles Forge client events for the parkour wands and for the player's safety during a run.
     * Right clicks with a wand are first gated by m_20310_(2). Permitted off-hand wands then either
     * open a section-selection screen or, for the zone wand with a section chosen, collect two aimed
     * points and send a CreateParkourZonePacket. Selection and placement state lives in
     * ClientParkourManager, which these handlers read, set and clear; login, logout and death wipe or
     * finish that state so no half-made selection is left armed. Two static timestamps shared by all
     * handlers throttle clicks and refusal messages to one per 250 ms.
     */
    /**
     * Client-side event handlers that react to right clicks with the parkour wands, entity
     * interaction, network login and logout, death, and falling or attacks against the local player.
     */

    /**
     * Handles a right click with nothing targeted. It checks permission first, then tests the
     * off-hand wands in a fixed order; a throttled click inside any matching branch returns from
     * the whole method, not just from that branch.
     */
    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        // Does nothing unless the level passes m_5776_.
        if (!event.getLevel().m_5776_()) return;
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player == null) return;

        // A wand counts as used if it is in the clicked hand, or if this is a main-hand click
        // whose stack passes m_41619_ while the off hand holds a wand. That way an off-hand wand
        // is also caught through the main-hand event.
        boolean wandUsed = ModItems.isWand(player.m_21120_(event.getHand())) ||
                (event.getHand() == InteractionHand.MAIN_HAND && player.m_21120_(InteractionHand.MAIN_HAND).m_41619_()
                        && ModItems.isWand(player.m_21120_(InteractionHand.OFF_HAND)));

        // Refused players get at most one message and sound per 250 ms, and the method returns, so
        // none of the wand branches below run for them.
        if (wandUsed && !player.m_20310_(2)) {
            long now = System.currentTimeMillis();
            if (now - lastWandDeniedTime >= 250) {
                lastWandDeniedTime = now;
                player.m_213846_(
                    net.minecraft.network.chat.Component.m_237113_("You cannot use this wand.")
                        .m_130940_(net.minecraft.ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
            }
            return;
        }

        // Check if holding checkpoint wand in off hand and not already selecting a section
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHECKPOINT_WAND.get())
                && ClientParkourManager.getActiveCheckpointSection() == null) {
            // Each off-hand branch opens its screen only while that wand's active section is null;
            // a click made after a section is already chosen skips the branch.
            long now = System.currentTimeMillis();
            if (now - lastRightClickTime < 250) return;
            lastRightClickTime = now;

            // Open section selection menu
            net.minecraft.client.Minecraft.m_91087_().m_6937_(() ->
                net.minecraft.client.Minecraft.m_91087_().m_91152_(
                    new net.ixsanix.tzparkour.gui.SelectSectionForCheckpointsScreen())
            );
        }

        // Check if holding chest wand in off hand and not already selecting a section
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHEST_WAND.get())
                && ClientParkourManager.getActiveChestSection() == null) {
            long now = System.currentTimeMillis();
            if (now - lastRightClickTime < 250) return;
            lastRightClickTime = now;

            // Open section selection menu
            net.minecraft.client.Minecraft.m_91087_().m_6937_(() ->
                net.minecraft.client.Minecraft.m_91087_().m_91152_(
                    new net.ixsanix.tzparkour.gui.SelectSectionForChestScreen())
            );
        }

        // Check if holding teleport wand in off hand and not already selecting a section
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.TELEPORT_WAND.get())
                && ClientParkourManager.getActiveTeleportSection() == null) {
            long now = System.currentTimeMillis();
            if (now - lastRightClickTime < 250) return;
            lastRightClickTime = now;

            // Open section selection menu
            net.minecraft.client.Minecraft.m_91087_().m_6937_(() ->
                net.minecraft.client.Minecraft.m_91087_().m_91152_(
                    new net.ixsanix.tzparkour.gui.SelectSectionForTeleportScreen())
            );
        }

        // Check if holding zone wand in off hand
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.ZONE_WAND.get())) {
            // Unlike the other wands, the zone wand is throttled before its section is checked,
            // because the same click either opens the menu or records a point.
            long now = System.currentTimeMillis();
            if (now - lastRightClickTime < 250) return;
            lastRightClickTime = now;

            // Two-click flow: with no active section the click opens the section menu; otherwise
            // the first click stores pos1 and the second click sends the zone.
            if (ClientParkourManager.getActiveZoneSection() == null) {
                // No section selected yet, open zone section menu
                net.minecraft.client.Minecraft.m_91087_().m_6937_(() ->
                    net.minecraft.client.Minecraft.m_91087_().m_91152_(
                        new net.ixsanix.tzparkour.gui.SelectSectionForZoneScreen())
                );
            } else {
                // Section selected, handle point selection via aiming
                if (ClientParkourManager.getPendingZonePos1() == null) {
                    // First point
                    net.minecraft.core.BlockPos pos1 = getZoneAimPos(player);
                    // Point 1 is kept in ClientParkourManager until the second click, so it
                    // persists between events and can also be read by onRightClickItem.
                    ClientParkourManager.setPendingZonePos1(pos1);
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("Zone Point 1 selected! Now select Point 2.")
                        .m_130940_(net.minecraft.ChatFormatting.GRAY));
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_11871_, 1.0F, 1.2F);
                } else {
                    // Second point
                    net.minecraft.core.BlockPos pos1 = ClientParkourManager.getPendingZonePos1();
                    net.minecraft.core.BlockPos pos2 = getZoneAimPos(player);
                    net.ixsanix.tzparkour.parkour.ParkourSection activeSec = ClientParkourManager.getActiveZoneSection();
                    // zoneNumber is used only for the chat text. It comes from the local count
                    // before the packet is sent; for example, a section with 2 known zones prints
                    // "Zone 3 created.".
                    int zoneNumber = ClientParkourManager.getZoneCountForSection(activeSec.getName()) + 1;

                    net.ixsanix.tzparkour.network.ModMessages.sendToServer(
                        new net.ixsanix.tzparkour.network.CreateParkourZonePacket(pos1, pos2, activeSec.getName())
                    );
                    // Both the pending point and the active section are cleared, so the next
                    // zone-wand click opens the section menu again instead of starting another
                    // zone in the same section.
                    ClientParkourManager.clearPendingZonePos1();
                    ClientParkourManager.clearActiveZoneSection();

                    net.minecraft.network.chat.Component successMsg = net.minecraft.network.chat.Component.m_237113_("Zone " + zoneNumber)
                        .m_130940_(net.minecraft.ChatFormatting.YELLOW)
                        .m_7220_(net.minecraft.network.chat.Component.m_237113_(" created.")
                            .m_130940_(net.minecraft.ChatFormatting.GREEN));
                    // The success message is printed right after sending, without waiting for any
                    // reply from the server.
                    player.m_213846_(successMsg);
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_11871_, 1.0F, 1.4F);
                }
            }
        }

        // Check if holding remover wand in off hand
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.REMOVER_WAND.get())
                && ClientParkourManager.getActiveRemoverSection() == null) {
            // Follows the same pattern as the checkpoint, chest and teleport wands.
            long now = System.currentTimeMillis();
            if (now - lastRightClickTime < 250) return;
            lastRightClickTime = now;

            // Open remover section menu
            net.minecraft.client.Minecraft.m_91087_().m_6937_(() ->
                net.minecraft.client.Minecraft.m_91087_().m_91152_(
                    new net.ixsanix.tzparkour.gui.SelectSectionForRemoverScreen())
            );
        }
    }

    /**
     * Returns the point five units along the view from eyePos: look scaled by 5.0 is added, and
     * the result is converted with m_274446_. For example, eyePos (0.5, 65.6, 0.5) with look (1,
     * 0, 0) gives a target of (5.5, 65.6, 0.5). No blocks in the way are considered, so a point
     * can land in open air.
     */
    public static net.minecraft.core.BlockPos getZoneAimPos(net.minecraft.world.entity.player.Player player) {
        // A null player yields the constant f_121853_ instead of throwing.
        if (player == null) return net.minecraft.core.BlockPos.f_121853_;
        net.minecraft.world.phys.Vec3 eyePos = player.m_20299_(1.0F);
        net.minecraft.world.phys.Vec3 look = player.m_20252_(1.0F);
        net.minecraft.world.phys.Vec3 target = eyePos.m_82549_(look.m_82490_(5.0));
        return net.minecraft.core.BlockPos.m_274446_(target);
    }

    /**
     * Handles a right click with an item stack. Zone-wand point picking is repeated here so that
     * it also works when this event fires instead of onRightClickEmpty.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!event.getLevel().m_5776_()) return;
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player == null) return;

        // Intercept right click when zone wand is active in off hand (even if mismatching hands)
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.ZONE_WAND.get())
                && ClientParkourManager.getActiveZoneSection() != null) {
            // Triggers whenever the zone wand is in the off hand with a section active, whichever
            // hand the event is for.
            long now = System.currentTimeMillis();
            // Inside the 250 ms window the zone branch is skipped entirely, and control falls
            // through to the permission check below, which cancels only wand stacks.
            if (now - lastRightClickTime >= 250) {
                lastRightClickTime = now;
                if (ClientParkourManager.getPendingZonePos1() == null) {
                    // First point
                    net.minecraft.core.BlockPos pos1 = getZoneAimPos(player);
                    ClientParkourManager.setPendingZonePos1(pos1);
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("Zone Point 1 selected! Now select Point 2.")
                        .m_130940_(net.minecraft.ChatFormatting.GRAY));
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_11871_, 1.0F, 1.2F);
                } else {
                    // Second point
                    net.minecraft.core.BlockPos pos1 = ClientParkourManager.getPendingZonePos1();
                    net.minecraft.core.BlockPos pos2 = getZoneAimPos(player);
                    net.ixsanix.tzparkour.parkour.ParkourSection activeSec = ClientParkourManager.getActiveZoneSection();
                    int zoneNumber = ClientParkourManager.getZoneCountForSection(activeSec.getName()) + 1;

                    net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.CreateParkourZonePacket(pos1, pos2, activeSec.getName()));
                    ClientParkourManager.clearPendingZonePos1();
                    ClientParkourManager.clearActiveZoneSection();

                    net.minecraft.network.chat.Component successMsg = net.minecraft.network.chat.Component.m_237113_("Zone " + zoneNumber)
                        .m_130940_(net.minecraft.ChatFormatting.YELLOW)
                        .m_7220_(net.minecraft.network.chat.Component.m_237113_(" created.")
                            .m_130940_(net.minecraft.ChatFormatting.GREEN));
                    player.m_213846_(successMsg);
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_11871_, 1.0F, 1.4F);
                }
                // After a point is recorded, cancelling with SUCCESS stops the item's own use for
                // this click.
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                return;
            }
        }

        // Only the event's own stack is tested here, unlike the hand combination used in the other
        // two handlers.
        if (ModItems.isWand(event.getItemStack()) && !player.m_20310_(2)) {
            long now = System.currentTimeMillis();
            if (now - lastWandDeniedTime >= 250) {
                lastWandDeniedTime = now;
                player.m_213846_(
                    net.minecraft.network.chat.Component.m_237113_("You cannot use this wand.")
                        .m_130940_(net.minecraft.ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
            }
            // The use is cancelled with FAIL on every refused click, even when the message is
            // throttled.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Applies the same permission gate when a wand is used on an entity. Refused interactions are
     * cancelled with SUCCESS; this handler does nothing further for permitted players.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!event.getLevel().m_5776_()) return;
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player == null) return;

        boolean wandUsed = ModItems.isWand(event.getItemStack()) ||
                (event.getHand() == InteractionHand.MAIN_HAND && player.m_21120_(InteractionHand.MAIN_HAND).m_41619_()
                        && ModItems.isWand(player.m_21120_(InteractionHand.OFF_HAND)));

        if (wandUsed && !player.m_20310_(2)) {
            long now = System.currentTimeMillis();
            if (now - lastWandDeniedTime >= 250) {
                lastWandDeniedTime = now;
                player.m_213846_(
                    net.minecraft.network.chat.Component.m_237113_("You cannot use this wand.")
                        .m_130940_(net.minecraft.ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onClientLoggingIn(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingIn event) {
        // Clears all local parkour state so nothing from a previous connection carries over.
        net.ixsanix.tzparkour.parkour.ClientParkourManager.resetLocal();
    }

    /**
     * Before resetting, finishes any showing-block selection that is still in progress.
     */
    @SubscribeEvent
    public static void onClientLoggingOut(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        if (net.ixsanix.tzparkour.parkour.ClientParkourManager.isSelectingShowingBlock()) {
            net.ixsanix.tzparkour.parkour.ClientParkourManager.PendingShowingBlock pending = net.ixsanix.tzparkour.parkour.ClientParkourManager.getPendingShowingBlock();
            if (pending != null) {
                // The pending message block is still created, with 48 and null in place of a
                // chosen block; the death handler's message calls this Distance mode.
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.CreateMessageBlockPacket(
                        pending.messagePos,
                        pending.text,
                        ParkourMessage.DEFAULT_VISIBILITY_DISTANCE,
                        null,
                        pending.sectionName
                ));
            }
            // Cleared whether or not a pending block existed.
            net.ixsanix.tzparkour.parkour.ClientParkourManager.clearPendingShowingBlock();
        }
        // resetLocal runs only after the pending block has been read and sent.
        net.ixsanix.tzparkour.parkour.ClientParkourManager.resetLocal();
    }

    /**
     * Runs only when the dying entity is mc.f_91074_, and ends every in-progress editing mode so
     * none stays armed.
     */
    @SubscribeEvent
    public static void onClientLivingDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ != null && event.getEntity() == mc.f_91074_) {
            // Performs the same finishing step as on logout, plus a red message and sound telling
            // the player the selection was canceled.
            if (net.ixsanix.tzparkour.parkour.ClientParkourManager.isSelectingShowingBlock()) {
                net.ixsanix.tzparkour.parkour.ClientParkourManager.PendingShowingBlock pending = net.ixsanix.tzparkour.parkour.ClientParkourManager.getPendingShowingBlock();
                if (pending != null) {
                    net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.CreateMessageBlockPacket(
                            pending.messagePos,
                            pending.text,
                            ParkourMessage.DEFAULT_VISIBILITY_DISTANCE,
                            null,
                            pending.sectionName
                    ));
                }
                net.ixsanix.tzparkour.parkour.ClientParkourManager.clearPendingShowingBlock();
                mc.f_91074_.m_213846_(net.minecraft.network.chat.Component.m_237113_("Showing block selection canceled - set to Distance mode.")
                    .m_130940_(net.minecraft.ChatFormatting.RED));
                mc.f_91074_.m_5496_(net.minecraft.sounds.SoundEvents.f_11797_, 1.0F, 1.0F);
            }

            // Cancel any pending teleport placement
            net.ixsanix.tzparkour.parkour.ClientParkourManager.clearPendingTeleportSourcePos();
            // Clearing the pending source position together with the section ends any half-placed
            // teleport.
            net.ixsanix.tzparkour.parkour.ClientParkourManager.setActiveTeleportSection(null);

            // The pending start position and the active checkpoint section are dropped together.
            net.ixsanix.tzparkour.parkour.ClientParkourManager.clearPendingStartPos();
            net.ixsanix.tzparkour.parkour.ClientParkourManager.setActiveCheckpointSection(null);
            // A chest being relocated is sent again with its stored position, facing, section,
            // items and both flags, so it is recreated from those fields before the relocation
            // state is cleared.
            if (net.ixsanix.tzparkour.parkour.ClientParkourManager.getRelocatingChest() != null) {
                net.ixsanix.tzparkour.parkour.ParkourChest relocating = net.ixsanix.tzparkour.parkour.ClientParkourManager.getRelocatingChest();
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.CreateParkourChestPacket(relocating.getPos(), relocating.getFacing(), relocating.getSectionName(), relocating.getItems(), relocating.isOneTimeUse(), relocating.isCloseLoot()));
                net.ixsanix.tzparkour.parkour.ClientParkourManager.clearRelocatingChest();
            }
            net.ixsanix.tzparkour.parkour.ClientParkourManager.clearActiveChestSection();
            net.ixsanix.tzparkour.parkour.ClientParkourManager.clearActiveRemoverSection();
            // reset is called only while a run is in progress.
            if (net.ixsanix.tzparkour.parkour.ClientParkourManager.isRunning()) {
                net.ixsanix.tzparkour.parkour.ClientParkourManager.reset();
            }
        }
    }

    /**
     * Cancels fall damage while ClientParkourManager reports invincibility or that fall damage is
     * prevented.
     */
    @SubscribeEvent
    public static void onClientLivingFall(net.minecraftforge.event.entity.living.LivingFallEvent event) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ != null && event.getEntity() == mc.f_91074_) {
            if (net.ixsanix.tzparkour.parkour.ClientParkourManager.isInvincible() || net.ixsanix.tzparkour.parkour.ClientParkourManager.isFallDamagePrevented()) {
                event.setCanceled(true);
                // Besides cancelling, sets the distance, the damage multiplier and
                // mc.f_91074_.f_19789_ to zero.
                event.setDistance(0.0f);
                event.setDamageMultiplier(0.0f);
                mc.f_91074_.f_19789_ = 0.0f;
            }
        }
    }

    /**
     * Attack events are cancelled only for invincibility; isFallDamagePrevented does not apply
     * here.
     */
    @SubscribeEvent
    public static void onClientLivingAttack(net.minecraftforge.event.entity.living.LivingAttackEvent event) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ != null && event.getEntity() == mc.f_91074_) {
            if (net.ixsanix.tzparkour.parkour.ClientParkourManager.isInvincible()) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Cancels the hurt stage as well, using the same invincibility check as onClientLivingAttack.
     */
    @SubscribeEvent
    public static void onClientLivingHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ != null && event.getEntity() == mc.f_91074_) {
            if (net.ixsanix.tzparkour.parkour.ClientParkourManager.isInvincible()) {
                event.setCanceled(true);
            }
        }
    }

    /*
     * Runs once per client tick to drive the client side of the parkour system, in a fixed order. It
     * first enforces player-state locks: game-mode change cancels, invincibility, full hunger,
     * momentum zeroing and the duel freeze. It then cancels wand-driven editing modes when the
     * matching wand leaves the offhand, and draws marker particles near sections, messages, chests,
     * teleports and removers. Last, it detects stepping onto a start block to begin a timed run and
     * tracks checkpoints, teleports, removers and the end block during that run, sending packets
     * through ModMessages for the server's share of the work. Run and editing state lives in
     * ClientParkourManager, and only a few static fields carry values from one tick to the next.
     */
    /**
     * Registered on the Forge event bus for the client distribution only, so the static tick handler
     * below is found without manual registration.
     */


    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in two phases, and acting only on END keeps every step below to
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        Level level = mc.f_91073_;
        // Without a player or a level there is no world to work on, so the whole tick is skipped.
        if (player == null || level == null) return;

        // Detect GameType changes (Survival <-> Creative <-> Adventure <-> Spectator)
        GameType currentGameType = mc.f_91072_ != null ? mc.f_91072_.m_105295_() : null;
        // Both values must be non-null, so a tick without a game mode never counts as a switch;
        // for example, going from Survival to Creative mid-run cancels the run and plays the
        // cancel sound.
        if (lastGameType != null && currentGameType != null && currentGameType != lastGameType) {
            // GameType changed! If currently running parkour, cancel it.
            if (ClientParkourManager.isRunning()) {
                ClientParkourManager.cancelRun();
                player.m_213846_(Component.m_237113_("Parkour stopped - changed Mode").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }
        // Written every tick, null included, so a tick without a game mode also clears the
        // comparison for the next one.
        lastGameType = currentGameType;

        // Force invincibility on the client while it is enabled
        if (ClientParkourManager.isInvincible()) {
            // Three player fields are forced to zero on every tick while invincibility is on, so
            // anything that built up between ticks is discarded each time.
            player.f_19789_ = 0;
            player.f_20916_ = 0;
            player.f_20917_ = 0;
            player.m_20095_();
        }

        // ── HUNGER LOCK: keep hunger fully topped up when hunger mode is off ──
        if (!ClientParkourManager.isHungerEnabled()) {
            // Reset any hunger depletion that may have happened before this tick
            if (player.m_36324_().m_38702_() < 20 || player.m_36324_().m_38722_() < 20.0f) {
                // Food level and saturation are both set back to 20 as soon as either drops below
                // 20; exhaustion is then zeroed on every tick, not just on those.
                player.m_36324_().m_38705_(20);
                player.m_36324_().m_38717_(20.0f);
            }
            // Kill fractional exhaustion so no hunger builds up over time
            player.m_36324_().m_150378_(0.0f);
        }

        // Apply stop barrier momentum zero
        if (StopBarrierHandler.getMomentumZeroTicksClient() > 0) {
            // Motion is zeroed once per tick while the counter is positive, and the counter then
            // drops by one, so a count of 3 holds the player still for three ticks.
            player.m_20334_(0, 0, 0);
            player.f_19789_ = 0;
            StopBarrierHandler.decrementMomentumZeroTicksClient();
        }

        // Apply duel freeze (horizontal lock, no upward motion)
        if (ClientParkourManager.isDuelFrozen()) {
            // Horizontal motion is zeroed and vertical motion is capped at zero; a rising speed of
            // 0.4 becomes 0, while a falling speed of -0.5 is kept, so a frozen player can still
            // land but cannot jump.
            player.m_20334_(0, Math.min(0, player.m_20184_().f_82480_), 0);
        }

        // Stop all actions while the player is dead
        if (player.m_21224_() || player.m_21223_() <= 0.0F) {
            // Before clearing the chest section, restore the relocating chest if needed
            if (ClientParkourManager.getRelocatingChest() != null) {
                // A chest taken up for relocation is sent back to the server with all of its
                // stored settings before the relocation state is dropped, so dying does not lose
                // the chest.
                ParkourChest relocatingChest = ClientParkourManager.getRelocatingChest();
                ModMessages.sendToServer(new CreateParkourChestPacket(
                    relocatingChest.getPos(), 
                    relocatingChest.getFacing(), 
                    relocatingChest.getSectionName(), 
                    relocatingChest.getItems(), 
                    relocatingChest.isOneTimeUse(), 
                    relocatingChest.isCloseLoot()
                ));
                ClientParkourManager.clearRelocatingChest();
            }
            // Chest placement mode is cleared on death even when no relocation was in progress.
            ClientParkourManager.clearActiveChestSection();
            // Clearing the start-block flag makes a respawn onto a start block count as a fresh
            // entry; the return skips every later step, particles included, while the player is
            // dead.
            if (ClientParkourManager.isRunning()) ClientParkourManager.reset();
            wasOnStartBlock = false;
            return;
        }

        // Cache online players once per second for the leaderboard display
        if (player.f_19797_ % 20 == 0) {
            // Runs on ticks where the player's tick counter is a multiple of 20, so the cache is
            // refreshed once every 20 ticks.
            ParkourGuiHelper.cacheAllOnlinePlayers();
        }

        // Handle keybinding to open parkour menu
        while (ModKeyBindings.OPEN_LEADERBOARD_KEY.m_90859_()) {
            // The loop drains every queued key press; the menu only opens when no other screen is
            // shown, so later presses in the same tick see the new screen and do nothing.
            if (mc.f_91080_ == null) {
                mc.m_91152_(new ParkourMenuScreen());
            }
        }

        // Handle PLAY AGAIN keybind (within 5 seconds of completing a section)
        while (ModKeyBindings.PLAY_AGAIN_KEY.m_90859_()) {
            if (mc.f_91080_ == null) {
                ParkourSection lastSec = ClientParkourManager.getLastCompletedSection();
                long lastTime = ClientParkourManager.getLastCompletedTime();
                // The 5000 ms window is measured from the completion time; a press 4.9 s after
                // finishing replays the section, and a press at 5.1 s is ignored.
                if (lastSec != null && (System.currentTimeMillis() - lastTime <= 5000)) {
                    // Recover start location if lost on client
                    StopBarrierHandler.TeleportLocation loc = ClientParkourManager.getLastCompletedStartLocation();
                    ClientParkourManager.clearLastCompleted(); // Clear immediately to prevent multiple triggers
                    if (loc == null) {
                        // With no stored start location, one is computed from the section and
                        // level as a fallback.
                        loc = StopBarrierHandler.calculatePreStartLocation(lastSec, level);
                    }
                    
                    // If neither source gives a location, nothing is sent, and the completion
                    // record has already been cleared, so the play-again chance is gone.
                    if (loc != null) {
                        // Reset locally to stop current run
                        if (ClientParkourManager.isRunning()) {
                            // The local run is cancelled before the packet goes out, so the client
                            // stops timing without waiting for the server.
                            ClientParkourManager.cancelRun();
                        }
                        // Ask the server to stop the run and move the player to the pre-start location
                        ModMessages.sendToServer(new StopParkourRunPacket(
                            true,
                            loc.x,
                            loc.y,
                            loc.z,
                            loc.yaw
                        ));
                    }
                }
            }
        }

        // Remove client-side-only player entities
        if (mc.f_91073_ != null) {
            // Every player entity in the client level is checked on every tick, so client-only
            // entities never outlive the tick in which they appear.
            for (Player p : new java.util.ArrayList<>(mc.f_91073_.m_6907_())) {
                // Client-side-only player entities use ids <= -90000
                if (p.m_19879_() <= -90000) {
                    mc.f_91073_.m_171642_(p.m_19879_(), Entity.RemovalReason.DISCARDED);
                }
            }
        }

        // Track editing state and release it if the wand is put down
        if (ClientParkourManager.isEditingSection()) {
            // Editing continues as long as the parkour wand is in either hand; only putting it
            // away entirely cancels it.
            boolean wandHeld = player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.PARKOUR_WAND.get())
                    || player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.PARKOUR_WAND.get());
            
            if (!wandHeld) {
                // Ask the server to restore the section's points
                ParkourSection sec = ClientParkourManager.getEditingSection();
                if (sec != null) {
                    // The server is asked to restore the section's points only when a section is
                    // known, but the local editing state is cleared in either case.
                    ModMessages.sendToServer(new CancelEditSectionPointsPacket(sec.getName()));
                }
                ClientParkourManager.clearEditingSection();
                player.m_213846_(Component.m_237113_("Reposition cancelled.").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }

        // Cancel section selection if the wand is in the main hand or no longer in the offhand
        if (ClientParkourManager.getPendingStartPos() != null) {
            boolean wandInOffhand = player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.PARKOUR_WAND.get());
            boolean wandInMainhand = player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.PARKOUR_WAND.get());
            
            // Selection needs the wand in the offhand and not in the main hand; holding it in the
            // main hand, or in neither hand, cancels the pending start.
            if (wandInMainhand || !wandInOffhand) {
                ClientParkourManager.clearPendingStartPos();
                player.m_213846_(Component.m_237113_("Section selection canceled").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }

        // Cancel checkpoint creation if the wand is in the main hand or no longer in the offhand
        if (ClientParkourManager.getActiveCheckpointSection() != null) {
            boolean cpWandInOffhand = player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHECKPOINT_WAND.get());
            boolean cpWandInMainhand = player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.CHECKPOINT_WAND.get());
            
            // Uses the same offhand-only rule as section selection, applied to the checkpoint
            // wand.
            if (cpWandInMainhand || !cpWandInOffhand) {
                ClientParkourManager.clearActiveCheckpointSection();
                player.m_213846_(Component.m_237113_("Checkpoint creating canceled").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }

        // Cancel chest creation/relocation if the wand is in the main hand or no longer in the offhand
        if (ClientParkourManager.getActiveChestSection() != null) {
            boolean wandInOffhand = player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHEST_WAND.get());
            boolean wandInMainhand = player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.CHEST_WAND.get());
            
            if (wandInMainhand || !wandInOffhand) {
                // If it was relocating, restore the chest on the server
                ParkourChest relocating = ClientParkourManager.getRelocatingChest();
                if (relocating != null) {
                    // The index is only used to label the chat message.
                    int chestIndex = ClientParkourManager.getRelocatingChestIndex();
                    
                    ModMessages.sendToServer(new CreateParkourChestPacket(
                        relocating.getPos(), 
                        relocating.getFacing(), 
                        relocating.getSectionName(), 
                        relocating.getItems(), 
                        relocating.isOneTimeUse(), 
                        relocating.isCloseLoot()
                    ));

                    // An index of 0 or below prints just "Chest"; an index of 2 prints "Chest 2
                    // relocation canceled."
                    Component msg = Component.m_237113_("Chest" + (chestIndex > 0 ? " " + chestIndex : ""))
                        .m_130940_(ChatFormatting.DARK_AQUA)
                        .m_7220_(Component.m_237113_(" relocation canceled.").m_130940_(ChatFormatting.RED));
                    player.m_213846_(msg);
                } else {
                    player.m_213846_(Component.m_237113_("Chest placement stopped").m_130940_(ChatFormatting.RED));
                }

                // Both states are cleared only after the restore packet is built, because the
                // packet reads its data from the relocating chest.
                ClientParkourManager.clearRelocatingChest();
                ClientParkourManager.clearActiveChestSection();
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }

        // Cancel teleport creation if the wand is in the main hand or no longer in the offhand
        if (ClientParkourManager.getActiveTeleportSection() != null || ClientParkourManager.getPendingTeleportSourcePos() != null) {
            // One offhand-only check covers both teleport states, and both are cleared together,
            // so neither can be left behind alone.
            boolean tpWandInOffhand = player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.TELEPORT_WAND.get());
            boolean tpWandInMainhand = player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.TELEPORT_WAND.get());
            
            if (tpWandInMainhand || !tpWandInOffhand) {
                ClientParkourManager.clearActiveTeleportSection();
                ClientParkourManager.clearPendingTeleportSourcePos();
                player.m_213846_(Component.m_237113_("Teleport creating canceled").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }

        // Cancel zone creation if the wand is in the main hand or no longer in the offhand
        if (ClientParkourManager.getActiveZoneSection() != null || ClientParkourManager.getPendingZonePos1() != null) {
            // The zone wand follows the same rule, clearing the zone section and the pending first
            // corner together.
            boolean zoneWandInOffhand = player.m_21120_(net.minecraft.world.InteractionHand.OFF_HAND).m_150930_(net.ixsanix.tzparkour.item.ModItems.ZONE_WAND.get());
            boolean zoneWandInMainhand = player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_150930_(net.ixsanix.tzparkour.item.ModItems.ZONE_WAND.get());
            
            if (zoneWandInMainhand || !zoneWandInOffhand) {
                ClientParkourManager.clearActiveZoneSection();
                ClientParkourManager.clearPendingZonePos1();
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("Zone creating canceled").m_130940_(net.minecraft.ChatFormatting.RED));
                player.m_5496_(net.minecraft.sounds.SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }

        // Cancel remover creation if the wand is in the main hand or no longer in the offhand
        if (ClientParkourManager.getActiveRemoverSection() != null) {
            // Remover placement has a single state, so it is the only thing cleared here.
            boolean wandInOffhand = player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.REMOVER_WAND.get());
            boolean wandInMainhand = player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.REMOVER_WAND.get());
            
            if (wandInMainhand || !wandInOffhand) {
                ClientParkourManager.clearActiveRemoverSection();
                player.m_213846_(Component.m_237113_("Remover creating canceled").m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }

        
        // Spawn particles for parkour sections and their checkpoints (visible from 48 blocks away)
        for (ParkourSection section : ClientParkourManager.getSections()) {
            // Do NOT spawn particles for the section being edited
            if (ClientParkourManager.isSectionBeingEdited(section.getName())) {
                continue;
            }

            // Each marker is drawn only when it lies within 48 blocks of the player's position,
            // and each is checked on its own.
            BlockPos start = section.getStartPos();
            BlockPos end = section.getEndPos();
            
            if (start.m_203195_(player.m_20182_(), 48.0)) {
                // The colour arguments are RGB fractions: start markers are green (0, 1, 0), end
                // markers red (1, 0, 0) and checkpoints yellow (1, 1, 0).
                spawnUpwardParticles(level, start, 0.0f, 1.0f, 0.0f);
            }
            if (end.m_203195_(player.m_20182_(), 48.0)) {
                spawnUpwardParticles(level, end, 1.0f, 0.0f, 0.0f);
            }
            for (BlockPos cpPos : section.getCheckpoints()) {
                if (cpPos.m_203195_(player.m_20182_(), 48.0)) {
                    spawnUpwardParticles(level, cpPos, 1.0f, 1.0f, 0.0f);
                }
            }
        }

        // Show a purple action bar hint while selecting a showing block
        if (ClientParkourManager.isSelectingShowingBlock()) {
            // This is the same client instance as mc; the action-bar hint is sent again every tick
            // so it stays visible for as long as selection lasts.
            Minecraft mc2 = Minecraft.m_91087_();
            mc2.f_91065_.m_93063_(
                Component.m_237113_("Select Showing Block...")
                    .m_130940_(ChatFormatting.DARK_PURPLE), 
                false
            );
            // Auto cancel if wand is swapped off
            boolean wandInOffhand = player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.MESSAGE_WAND.get());
            boolean wandInMainhand = player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.MESSAGE_WAND.get());
            // Uses the same offhand-only rule as the other wands, applied to the message wand.
            if (wandInMainhand || !wandInOffhand) {
                ClientParkourManager.PendingShowingBlock pending = ClientParkourManager.getPendingShowingBlock();
                // Cancelling still sends the pending message to the server, with a null showing
                // block, so the message is kept instead of dropped.
                if (pending != null) {
                    // Fall back to Distance mode if canceled
                    ModMessages.sendToServer(new CreateMessageBlockPacket(pending.messagePos, pending.text, ParkourMessage.DEFAULT_VISIBILITY_DISTANCE, null, pending.sectionName));
                }
                ClientParkourManager.clearPendingShowingBlock();
                player.m_213846_(Component.m_237113_("Showing block selection canceled - set to Distance mode.")
                    .m_130940_(ChatFormatting.RED));
                player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }

        // Draw particles for any message that is configured with a showing block pos
        for (ParkourMessage pm : ClientParkourManager.getMessages()) {
            // Skip messages that are not visible for the current parkour context
            if (!pm.isVisibleForSection(ClientParkourManager.getActiveSection(), ClientParkourManager.isRunning())) continue;
            
            // Only messages in showing-block mode that also have a stored position get particles,
            // and only if they pass the visibility check above.
            if (pm.isShowByBlock() && pm.getShowingBlockPos() != null) {
                BlockPos sPos = pm.getShowingBlockPos();
                if (sPos.m_203195_(player.m_20182_(), 48.0)) {
                    // Particles for the showing block (Purple: 0.55, 0.05, 0.85)
                    spawnUpwardParticles(level, sPos, 0.55f, 0.05f, 0.85f);
                }
            }
        }

        // Spawn particles at all parkour chests
        for (ParkourChest chest : ClientParkourManager.getChests()) {
            BlockPos cPos = chest.getPos();
            if (cPos.m_203195_(player.m_20182_(), 48.0)) {
                // Chests use their own particle helper, with no colour argument.
                spawnChestParticles(level, cPos);
            }
        }

        // Spawn particles for teleports
        for (ParkourTeleport tp : ClientParkourManager.getTeleports()) {
            BlockPos srcPos = tp.getSourcePos();
            if (srcPos.m_203195_(player.m_20182_(), 48.0)) {
                // Emit a teleport ring above the source block (every 20 ticks = 1 sec)
                if (player.f_19797_ % 20 == 0) {
                    // The ring appears at the horizontal centre of the source block, one block up,
                    // with zero velocity; the tick check above limits it to every 20th tick.
                    level.m_7106_(ModParticles.TELEPORT_RING.get(), srcPos.m_123341_() + 0.5, srcPos.m_123342_() + 1.0, srcPos.m_123343_() + 0.5, 0.0, 0.0, 0.0);
                }
            }
            // The destination is checked separately from the source, so its particles show even
            // when the source is far away.
            BlockPos destPos = tp.getDestinationPos();
            if (destPos.m_203195_(player.m_20182_(), 48.0)) {
                // Particles for the destination block (Cyan: 0.0, 0.55, 0.55)
                spawnUpwardParticles(level, destPos, 0.0f, 0.55f, 0.55f);
            }
        }

        // Spawn grey particles when player is near a remover block
        for (ParkourRemover remover : ClientParkourManager.getRemovers()) {
            BlockPos rPos = remover.getPos();
            if (rPos.m_203195_(player.m_20182_(), 48.0)) {
                // Grey particles (0.3, 0.3, 0.3)
                spawnUpwardParticles(level, rPos, 0.3f, 0.3f, 0.3f);
            }
        }

        // Check actual physical presence on any start block to initiate the run Stopwatch
        boolean currentlyOnAnyStart = false;
        // The loop stops at the first start block the player stands on, so if start blocks
        // overlap, only the first section in list order is used.
        for (ParkourSection section : ClientParkourManager.getSections()) {
            // A start block whose section is being edited never counts as being on a start.
            if (isPlayerOnBlock(player, section.getStartPos()) && !ClientParkourManager.isSectionBeingEdited(section.getName())) {
                currentlyOnAnyStart = true;
                
                // Duel restriction
                if (ClientParkourManager.isInDuel()) {
                    // While frozen, do NOT start a new run
                    if (ClientParkourManager.isDuelFrozen()) {
                        // Breaking here leaves currentlyOnAnyStart true, so the player counts as
                        // on a start block even though no run begins.
                        break;
                    }
                    String duelSec = ClientParkourManager.getDuelSectionName();
                    // During a duel, any other section's start block (compared ignoring case) is
                    // counted as occupied but never starts a run.
                    if (duelSec != null && !section.getName().equalsIgnoreCase(duelSec)) {
                        // Only the duel's section may start a run
                        break;
                    }
                }

                // A run starts on the first tick on a start block, or on any tick where the player
                // stands on one whose section is not the active one, such as when moving straight
                // between two adjacent start blocks.
                if (!wasOnStartBlock || ClientParkourManager.getActiveSection() != section) {
                    // Stepping onto start block: start the stopwatch!
                    
                    // Check the two blocks above the end block
                    BlockPos endPos = section.getEndPos();
                    // Both blocks above the end block must pass this check before a run can start;
                    // the same check is repeated every tick during the run.
                    if (level.m_8055_(endPos.m_7494_()).m_60795_() && level.m_8055_(endPos.m_6630_(2)).m_60795_()) {
                        // Prepare pre-start location from the precise entry position
                        StopBarrierHandler.TeleportLocation entryLoc = null;
                        if (lastValidPosBeforeStart != null) {
                            // The squared distance is measured to the centre of the start block's
                            // top face, which avoids a square root.
                            double distSq = lastValidPosBeforeStart.m_82531_(
                                section.getStartPos().m_123341_() + 0.5,
                                section.getStartPos().m_123342_() + 1.0,
                                section.getStartPos().m_123343_() + 0.5
                            );
                            // 16 is 4 squared: an entry point 3 blocks away gives 9 and is kept,
                            // while one 5 blocks away gives 25 and leaves entryLoc null.
                            if (distSq <= 16.0) { // within 4 blocks
                                // Only provide entry location if it is NOT inside the start block itself
                                net.minecraft.core.BlockPos entryBlock = net.minecraft.core.BlockPos.m_274446_(lastValidPosBeforeStart);
                                // A recorded position that falls inside the start block itself is
                                // rejected, leaving entryLoc null.
                                if (!entryBlock.equals(section.getStartPos())) {
                                    entryLoc = new StopBarrierHandler.TeleportLocation(
                                        lastValidPosBeforeStart.f_82479_,
                                        lastValidPosBeforeStart.f_82480_,
                                        lastValidPosBeforeStart.f_82481_,
                                        lastValidYawBeforeStart
                                    );
                                }
                            }
                        }
                        
                        // entryLoc may be null here, when no suitable entry point was recorded.
                        ClientParkourManager.startRun(section, entryLoc);
                        player.m_5496_(SoundEvents.f_12216_.m_203334_(), 1.0f, 2.0f);
                    } else {
                        // The blocked-end warning is shown only on the first tick on the start
                        // block, so standing there does not repeat it every tick.
                        if (!wasOnStartBlock) {
                            player.m_213846_(Component.m_237113_("Cannot start: end block is being blocked!").m_130940_(ChatFormatting.RED));
                            player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                        }
                    }
                }
                // Stops after the first start block the player is on, whether or not a run began.
                break;
            }
        }
        
        // Track the last ground position before the start block to calculate precise pre-start entry location
        if (!currentlyOnAnyStart && (player.m_20096_() || player.f_19863_)) {
            // Positions are only recorded while off every start block, so the entry point stays at
            // the last qualifying tick before stepping on.
            lastValidPosBeforeStart = player.m_20182_();
            lastValidYawBeforeStart = player.m_146908_();
        }
        
        // Saved after the loop, so the duel breaks above still count as standing on a start block
        // for the next tick.
        wasOnStartBlock = currentlyOnAnyStart;

        // Clear checkpoint compasses while on a start block or while running before any checkpoint was reached
        if (currentlyOnAnyStart || (ClientParkourManager.isRunning() && ClientParkourManager.getLastReachedCheckpoint() == -1)) {
            // -1 means no checkpoint has been reached yet, so compasses are cleared until the
            // first checkpoint of a run.
            ClientParkourManager.clearClientCheckpointCompasses();
        }

        // Active parkour cancellation check
        if (ClientParkourManager.isRunning()) {
            ParkourSection active = ClientParkourManager.getActiveSection();
            if (active != null) {
                // Editing the section of the current run cancels that run on the same tick.
                if (ClientParkourManager.isSectionBeingEdited(active.getName())) {
                    ClientParkourManager.cancelRun();
                } else {
                    BlockPos endPos = active.getEndPos();
                    // If either block above the end fails the check during a run, the run is reset
                    // at once rather than left unable to finish.
                    if (!level.m_8055_(endPos.m_7494_()).m_60795_() || !level.m_8055_(endPos.m_6630_(2)).m_60795_()) {
                        ClientParkourManager.reset();
                        player.m_213846_(Component.m_237113_("Parkour stopped: end block is being blocked!").m_130940_(ChatFormatting.RED));
                        player.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
                    }
                }
            }
        }

        // Check if standing on a checkpoint of the active section while running
        if (ClientParkourManager.isRunning()) {
            ParkourSection active = ClientParkourManager.getActiveSection();
            if (active != null) {
                for (int ci = 0; ci < active.getCheckpoints().size(); ci++) {
                    BlockPos cpPos = active.getCheckpoints().get(ci);
                    if (isPlayerOnBlock(player, cpPos)) {
                        // Checkpoints are numbered from 1, so list index 0 is shown as "Checkpoint
                        // 1".
                        int cpIndex = ci + 1;
                        // A compass is requested whenever the checkpoint differs from the last one
                        // reached, so going back to an earlier checkpoint requests it again.
                        if (ClientParkourManager.getLastReachedCheckpoint() != cpIndex) {
                            ClientParkourManager.setLastReachedCheckpoint(cpIndex);
                            
                            // Ask the server for the corresponding checkpoint compass
                            ModMessages.sendToServer(new GiveCheckpointCompassPacket(active.getName(), cpIndex, cpPos));
                        }
                        
                        // Print checkpoint reached message with relative comparison only once per run
                        if (!ClientParkourManager.hasReachedCheckpointThisRun(cpIndex)) {
                            ClientParkourManager.markCheckpointReachedThisRun(cpIndex);
                            
                            // The elapsed time is read once, so the comparison and the stored best
                            // use the same value.
                            long elapsed = ClientParkourManager.getElapsedTimeMillis();
                            
                            // Get previous best to compare against
                            Long prevBest = ClientParkourManager.getCheckpointBest(active, cpIndex, cpPos);
                            
                            MutableComponent msg = Component.m_237113_("Checkpoint " + cpIndex).m_130940_(ChatFormatting.YELLOW);
                            msg.m_7220_(Component.m_237113_(" reached! - difference ").m_130940_(ChatFormatting.WHITE));

                            // The first time a checkpoint is reached, it shows a zero difference
                            // and stores the time as the first best.
                            if (prevBest == null) {
                                msg.m_7220_(Component.m_237113_("-(00:00.000)").m_130940_(ChatFormatting.GREEN));
                                ClientParkourManager.setCheckpointBest(active, cpIndex, cpPos, elapsed);
                            } else {
                                // With a best of 13000 ms, reaching it at 12500 gives -500: it is
                                // shown in green and becomes the new best. Reaching it at 13200
                                // gives +200 in red and keeps the old best. A tie counts as a new
                                // best.
                                long diff = elapsed - prevBest;
                                if (diff <= 0) {
                                    msg.m_7220_(Component.m_237113_("-(" + ParkourRecord.formatTime(-diff) + ")").m_130940_(ChatFormatting.GREEN));
                                    ClientParkourManager.setCheckpointBest(active, cpIndex, cpPos, elapsed);
                                } else {
                                    msg.m_7220_(Component.m_237113_("+(" + ParkourRecord.formatTime(diff) + ")").m_130940_(ChatFormatting.RED));
                                }
                            }
                            player.m_213846_(msg);
                        }
                        // Only the first checkpoint the player stands on is handled each tick.
                        break;
                    }
                }
            }
        }


        // Check if walking into a teleport source block while running parkour in this section
        if (ClientParkourManager.isRunning()) {
            ParkourSection activeRun = ClientParkourManager.getActiveSection();
            if (activeRun != null) {
                for (ParkourTeleport tp : ClientParkourManager.getTeleports()) {
                    // A teleport only fires for the section being run, with names compared
                    // ignoring case.
                    if (tp.getSectionName().equalsIgnoreCase(activeRun.getName()) && isPlayerOnBlock(player, tp.getSourcePos())) {
                        long now = System.currentTimeMillis();
                        if (now - lastTeleportStepTime >= 500) {
                            lastTeleportStepTime = now;
                            
                            // Trigger a remover on the same block immediately
                            ParkourRemover remOnTp = ClientParkourManager.getRemoverAt(tp.getSourcePos());
                            // A remover on the same source block is triggered before the player is
                            // moved.
                            if (remOnTp != null) {
                                lastRemoverStepTime = now; // also delay the regular remover trigger
                                ModMessages.sendToServer(new TriggerParkourRemoverPacket(remOnTp.getPos()));
                            }
                            
                            BlockPos dest = tp.getDestinationPos();
                            // The player is placed at the horizontal centre of the destination
                            // block, one block up.
                            player.m_6034_(dest.m_123341_() + 0.5, dest.m_123342_() + 1.0, dest.m_123343_() + 0.5);
                            // The same yaw is written to four rotation fields so they all agree
                            // after the move.
                            player.m_146922_(tp.getYaw());
                            player.m_5616_(tp.getYaw());
                            player.f_19859_ = tp.getYaw();
                            player.f_20886_ = tp.getYaw();
                            // Motion is zeroed after the move so the player does not carry speed
                            // away from the destination.
                            player.m_20334_(0, 0, 0);
                            player.f_19789_ = 0;
                            player.m_5496_(SoundEvents.f_11757_, 1.0f, 1.2f);
                            
                            // Tell the server that the teleport was triggered
                            ModMessages.sendToServer(new TriggerParkourTeleportPacket(tp.getSourcePos()));
                        }
                        // Stops at the first matching teleport the player stands on, even while
                        // the 500 ms cooldown blocks it.
                        break;
                    }
                }

                // Trigger removers of the active section the player stands on
                for (ParkourRemover remover : ClientParkourManager.getRemovers()) {
                    // Only removers of the section being run fire, and at most once per 500 ms,
                    // using the timestamp the teleport branch may have just set.
                    if (remover.getSectionName().equalsIgnoreCase(activeRun.getName()) && isPlayerOnBlock(player, remover.getPos())) {
                        long now = System.currentTimeMillis();
                        if (now - lastRemoverStepTime >= 500) {
                            lastRemoverStepTime = now;
                            ModMessages.sendToServer(new TriggerParkourRemoverPacket(remover.getPos()));
                        }
                        break;
                    }
                }

                // Finish the run on the end block
                if (isPlayerOnBlock(player, activeRun.getEndPos())) {
                    // This is the finishing path; the run is stopped here with its own sound,
                    // unlike the cancel and reset calls used when a run is abandoned.
                    ClientParkourManager.stopRun();
                    player.m_5496_(SoundEvents.f_12496_, 1.0f, 1.0f);
                }
            }
        }
    }


    /*
     * Client-side Forge event handlers that back out of the mod's in-world editing modes, lock
     * movement during a duel freeze, show a hand cursor over clickable chat text, and stop wands from
     * being dropped. Opening the pause screen or pressing Escape with no screen open reads the pending
     * state in ClientParkourManager, sends the server a packet that completes or restores that work,
     * clears the state and gives chat and sound feedback. The cursor helper keeps two static fields
     * shared by the render and closing handlers, so GLFW is only called when the cursor actually has
     * to change. The drop guards cover the hotbar drop key, the drop key inside container screens, and
     * clicks outside a container while a wand is on the cursor.
     */
    /**
     * Registered on the Forge bus for the client dist only, so these static handlers never run on a
     * dedicated server.
     */


    private static void spawnChestParticles(Level level, BlockPos pos) {
        RandomSource random = level.m_213780_();
        int count = 2 + random.m_188503_(3); // 2 to 4 particles

        for (int i = 0; i < count; i++) {
            // Position within a 1.2x1.1x1.2 area
            double px = pos.m_123341_() - 0.1 + random.m_188500_() * 1.2;
            double py = pos.m_123342_() + random.m_188500_() * 1.1;
            double pz = pos.m_123343_() - 0.1 + random.m_188500_() * 1.2;

            // Velocity going up, slow
            double vx = (random.m_188500_() - 0.5) * 0.08;
            double vy = 0.02 + random.m_188500_() * 0.08;
            double vz = (random.m_188500_() - 0.5) * 0.08;

            level.m_7106_(ParticleTypes.f_235900_, px, py, pz, vx, vy, vz);
        }
    }

    private static void spawnUpwardParticles(Level level, BlockPos pos, float r, float g, float b) {
        RandomSource random = level.m_213780_();
        for (int i = 0; i < 2; i++) {
            // Center the particle within the 1x1 block footprint
            double px = pos.m_123341_() + 0.15 + random.m_188500_() * 0.7;
            // Slightly raise height (1.02 -> 1.17) to ensure it's above the block
            double py = pos.m_123342_() + 1.02 + random.m_188500_() * 0.15;
            double pz = pos.m_123343_() + 0.15 + random.m_188500_() * 0.7;

            double vy = 0.06 + random.m_188500_() * 0.06;

            // Explicitly specify size 1.2F for the dust particles
            level.m_7106_(new DustParticleOptions(new Vector3f(r, g, b), 1.2F), px, py, pz, 0, vy, 0);
        }
    }

    /**
     * Helper to check if a player is standing on a block.
     * Requires the player's bounding box to overlap the block horizontally, and then checks if
     * the player's feet are between 0.1 below and 0.5 above the block's top,
     * OR if the block the player stands on matches the target position.
     *
     * @param player The player to check.
     * @param pos The position of zone the player must be standing on
     * @return True if player is on the zone
     */
    private static boolean isPlayerOnBlock(Player player, BlockPos pos) {
        AABB playerBox = player.m_20191_();

        boolean horizontalOverlap = playerBox.f_82291_ > pos.m_123341_() && playerBox.f_82288_ < pos.m_123341_() + 1.0 &&
                playerBox.f_82293_ > pos.m_123343_() && playerBox.f_82290_ < pos.m_123343_() + 1.0;

        if (!horizontalOverlap) return false;

        // Check by Y position
        double feetY = playerBox.f_82289_;
        double blockTopY = pos.m_123342_() + 1.0;
        // Allows 0.1 gap down (clipping) and 0.5 gap up (jump/stairs step)
        boolean onTopY = feetY >= blockTopY - 0.1 && feetY <= blockTopY + 0.5;

        // Check by the block the player is standing on
        boolean onPosMatch = (player.m_20096_() || player.f_19863_) && player.m_20097_().equals(pos);

        return onTopY || onPosMatch;
    }

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // Only the pause screen is watched, because that is the screen that opens when Escape is
        // pressed with nothing else on screen.
        if (event.getNewScreen() instanceof PauseScreen) {
            Minecraft mc = Minecraft.m_91087_();

            // --- Showing Block Cancel Logic ---
            if (ClientParkourManager.isSelectingShowingBlock()) {
                // The pending showing block holds the message text, position and section chosen
                // before the showing block was picked. If it is null, only the mode is cleared.
                ClientParkourManager.PendingShowingBlock pending = ClientParkourManager.getPendingShowingBlock();
                if (pending != null) {
                    // Canceling does not discard the message block: it is still created with 48
                    // and no showing block, which the feedback below calls Distance mode.
                    ModMessages.sendToServer(new CreateMessageBlockPacket(
                            pending.messagePos,
                            pending.text,
                            ParkourMessage.DEFAULT_VISIBILITY_DISTANCE,
                            null,
                            pending.sectionName
                    ));
                }
                // Cleared whether or not a pending entry existed, so the selection mode always
                // ends here.
                ClientParkourManager.clearPendingShowingBlock();

                // The player can be null, for example before a world is joined, so feedback is
                // skipped rather than failing.
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("Showing block selection canceled - set to Distance mode.").m_130940_(ChatFormatting.RED));
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }

                // Prevent the pause screen from opening
                event.setCanceled(true);
                // Returning here means a press that cancels a showing block selection leaves every
                // other active mode untouched until the next press.
                return;
            }

            // --- Chest Relocation Cancel Logic ---
            if (ClientParkourManager.getRelocatingChest() != null) {
                ParkourChest relocating = ClientParkourManager.getRelocatingChest();
                // The chest was taken out for relocation, so canceling re-creates it from the
                // stored copy with its original position, facing, section, items and flags.
                int chestIndex = ClientParkourManager.getRelocatingChestIndex();

                // Send the chest back to the server to cancel relocation
                ModMessages.sendToServer(new CreateParkourChestPacket(
                        relocating.getPos(),
                        relocating.getFacing(),
                        relocating.getSectionName(),
                        relocating.getItems(),
                        relocating.isOneTimeUse(),
                        relocating.isCloseLoot()
                ));

                // Feedback message
                Component msg = Component.m_237113_("Chest" + (chestIndex > 0 ? " " + chestIndex : ""))
                        .m_130940_(ChatFormatting.DARK_AQUA)
                        .m_7220_(Component.m_237113_(" relocation canceled.").m_130940_(ChatFormatting.RED));

                // Message example: chestIndex 3 gives "Chest 3 relocation canceled."; an index of
                // 0 or below leaves the number out.
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(msg);
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }

                // Both the relocation copy and the active chest section are cleared, so the next
                // chest action starts fresh.
                ClientParkourManager.clearRelocatingChest();
                ClientParkourManager.clearActiveChestSection();

                // There is no return after this branch, so the teleport and remover checks below
                // still run, and one press can cancel several modes at once.
                event.setCanceled(true);
            }

            // Also handle teleport creation being active
            if (ClientParkourManager.getActiveTeleportSection() != null || ClientParkourManager.getPendingTeleportSourcePos() != null) {
                // Either the chosen section or a half-placed source position counts as an active
                // teleport, and both are cleared together so no stale source is left for a later
                // teleport.
                ClientParkourManager.clearActiveTeleportSection();
                ClientParkourManager.clearPendingTeleportSourcePos();

                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("Teleport creating canceled").m_130940_(ChatFormatting.RED));
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }
                event.setCanceled(true);
            }

            // Also handle zone creation being active
            if (ClientParkourManager.getActiveZoneSection() != null || ClientParkourManager.getPendingZonePos1() != null) {
                ClientParkourManager.clearActiveZoneSection();
                ClientParkourManager.clearPendingZonePos1();

                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("Zone creating canceled").m_130940_(ChatFormatting.RED));
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }
                event.setCanceled(true);
            }

            // Also handle remover creation being active
            if (ClientParkourManager.getActiveRemoverSection() != null) {
                // Remover mode has only its section to clear; unlike the chest, nothing goes back
                // to the server.
                ClientParkourManager.clearActiveRemoverSection();

                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("Remover creating canceled").m_130940_(ChatFormatting.RED));
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }
                // Each cancel branch sets the cancel flag itself, so the pause screen opens only
                // when none of them matched.
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // The first check applies to every key event, and a wand drop that it catches ends the
        // handler before the Escape checks run.
        Minecraft mc = Minecraft.m_91087_();

        // Prevent dropping Wands via the drop key
        if (mc.f_91080_ == null && mc.f_91074_ != null && mc.f_91066_.f_92094_.m_90832_(event.getKey(), event.getScanCode())) {
            // The guard applies only with no screen open and a wand held in the main hand; any
            // other item dropped with the drop key is left alone.
            if (ModItems.isWand(mc.f_91074_.m_21205_())) {
                // The empty loop keeps calling m_90859_ on the drop mapping until it returns
                // false. This is how the existing comment's prevention is done: the drop action
                // gets nothing to act on.
                while (mc.f_91066_.f_92094_.m_90859_()) {}

                // Key events also arrive for repeat and release, so the message and sound are only
                // played on the initial press and not two or three times per tap.
                if (event.getAction() == GLFW.GLFW_PRESS) {
                    mc.f_91074_.m_213846_(Component.m_237113_("You can't drop Wands").m_130940_(ChatFormatting.RED));
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }

                // Returning keeps a drop-key press from also being checked as Escape, which
                // matters when the two keys share a binding.
                return;
            }
        }

        // Pressing Escape on the world view is also what opens the pause screen, so every branch
        // below requires that no screen is open yet.
        if (event.getKey() == GLFW.GLFW_KEY_ESCAPE && event.getAction() == GLFW.GLFW_PRESS) {
            // If the pause screen is opening (Screen is null), canceling showing block logic
            if (mc.f_91080_ == null && ClientParkourManager.isSelectingShowingBlock()) {

                // Fall back to Distance mode and clear the pending selection
                ClientParkourManager.PendingShowingBlock pending = ClientParkourManager.getPendingShowingBlock();
                // Same fallback as the pause-screen path: the message block is still sent with
                // distance 48 and no showing block.
                if (pending != null) {
                    // Send a message block creation with default distance mode
                    ModMessages.sendToServer(new CreateMessageBlockPacket(
                            pending.messagePos,
                            pending.text,
                            ParkourMessage.DEFAULT_VISIBILITY_DISTANCE, // Default distance
                            null,
                            pending.sectionName
                    ));
                }
                // The return that follows makes a showing-block cancel consume this press, as in
                // the pause-screen handler.
                ClientParkourManager.clearPendingShowingBlock();

                // Feedback
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("Showing block selection canceled - set to Distance mode.").m_130940_(ChatFormatting.RED));
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }
                return;
            }

            // Unlike the showing-block branch, this branch and the ones after it do not return, so
            // every active mode is canceled by the same press.
            if (mc.f_91080_ == null && ClientParkourManager.getRelocatingChest() != null) {
                ParkourChest relocating = ClientParkourManager.getRelocatingChest();
                int chestIndex = ClientParkourManager.getRelocatingChestIndex();

                ModMessages.sendToServer(new CreateParkourChestPacket(
                        relocating.getPos(),
                        relocating.getFacing(),
                        relocating.getSectionName(),
                        relocating.getItems(),
                        relocating.isOneTimeUse(),
                        relocating.isCloseLoot()
                ));

                // The numbering follows the rule in the pause-screen handler: the index is
                // appended only when it is above 0.
                Component msg = Component.m_237113_("Chest" + (chestIndex > 0 ? " " + chestIndex : ""))
                        .m_130940_(ChatFormatting.DARK_AQUA)
                        .m_7220_(Component.m_237113_(" relocation canceled.").m_130940_(ChatFormatting.RED));

                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(msg);
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }
                // The stored chest has already been re-sent above, so clearing it here does not
                // lose the chest.
                ClientParkourManager.clearRelocatingChest();
                ClientParkourManager.clearActiveChestSection();
            }

            // Like the chest cancel, this teleport cancel works whether only the section was
            // chosen or a source position was placed too.
            if (mc.f_91080_ == null && (ClientParkourManager.getActiveTeleportSection() != null || ClientParkourManager.getPendingTeleportSourcePos() != null)) {
                ClientParkourManager.clearActiveTeleportSection();
                ClientParkourManager.clearPendingTeleportSourcePos();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("Teleport creating canceled").m_130940_(ChatFormatting.RED));
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }
            }

            // Zone creation is also canceled here when no screen is open; the pause-screen handler
            // has a matching branch.
            if (mc.f_91080_ == null && (ClientParkourManager.getActiveZoneSection() != null || ClientParkourManager.getPendingZonePos1() != null)) {
                ClientParkourManager.clearActiveZoneSection();
                ClientParkourManager.clearPendingZonePos1();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("Zone creating canceled").m_130940_(ChatFormatting.RED));
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }
            }

            // Remover mode is cleared on the client only; no packet is sent.
            if (mc.f_91080_ == null && ClientParkourManager.getActiveRemoverSection() != null) {
                ClientParkourManager.clearActiveRemoverSection();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("Remover creating canceled").m_130940_(ChatFormatting.RED));
                    mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // The check runs on every movement input update, so movement is locked exactly while
        // isDuelFrozen reports true and comes back on the first update after it turns false.
        if (ClientParkourManager.isDuelFrozen()) {
            // Lock movement input
            event.getInput().f_108567_ = 0;
            // Both float inputs are set to zero and all six boolean flags to false, so the frame's
            // input stays neutral whatever keys are held.
            event.getInput().f_108566_ = 0;
            event.getInput().f_108568_ = false;
            event.getInput().f_108569_ = false;
            event.getInput().f_108570_ = false;
            event.getInput().f_108571_ = false;
            event.getInput().f_108572_ = false;
            event.getInput().f_108573_ = false;
        }
    }

    /**
     * Changes the window cursor only on a state change. For example, the first hover frame creates
     * and sets the hand cursor, later hover frames do nothing, and the first non-hover frame
     * resets it once.
     */
    private static void updateCursor(long window, boolean hand) {
        if (hand) {
            if (!isHandCursorActive) {
                // The hand cursor is created only on first use and is kept for the rest of the
                // session.
                if (handCursor == 0) {
                    handCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_HAND_CURSOR);
                }
                // If the handle is still 0, the cursor could not be created; the flag then stays
                // false and creation is tried again on the next hover.
                if (handCursor != 0) {
                    GLFW.glfwSetCursor(window, handCursor);
                    isHandCursorActive = true;
                }
            }
        } else {
            // Without this flag check, every frame on a screen would call glfwSetCursor even when
            // nothing changed.
            if (isHandCursorActive) {
                GLFW.glfwSetCursor(window, 0L); // 0 restores default cursor
                isHandCursorActive = false;
            }
        }
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // No window means no GLFW handle, so the cursor is left alone.
        if (mc.m_91268_() == null) return;

        long window = mc.m_91268_().m_85439_();
        // Show the hand cursor while hovering over a clickable chat component
        if (event.getScreen() instanceof ChatScreen) {
            // The style is looked up at the mouse position on the chat GUI after the screen is
            // drawn, so it reflects what the mouse is over in this frame.
            Style style = mc.f_91065_.m_93076_().m_93800_(event.getMouseX(), event.getMouseY());
            // A style counts as clickable when its m_131182_ value is non-null; plain text or
            // empty space falls through to the reset below.
            if (style != null && style.m_131182_() != null) {
                updateCursor(window, true);
                return;
            }
        }
        // Any screen other than chat, or chat with nothing clickable under the mouse, returns the
        // cursor to the default.
        updateCursor(window, false);
    }

    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        Minecraft mc = Minecraft.m_91087_();
        // Resetting on close keeps the hand cursor from staying on the game window after chat is
        // closed while hovering a link.
        if (mc.m_91268_() != null) {
            updateCursor(mc.m_91268_().m_85439_(), false);
        }
    }

    @SubscribeEvent
    public static void onScreenKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        // Covers every container screen, including the player inventory, because all of them
        // extend AbstractContainerScreen.
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen) {
            // The key is compared with the player's drop binding, so a remapped drop key is still
            // caught.
            if (mc.f_91066_.f_92094_.m_90832_(event.getKeyCode(), event.getScanCode())) {
                // Check dropping the wand by pressing the drop key while hovering over a slot in an Inventory
                Slot slot = screen.getSlotUnderMouse();
                // The slot must hold an item, and that item must be a wand; a drop over an empty
                // slot or over another item goes through.
                if (slot != null && slot.m_6657_() && ModItems.isWand(slot.m_7993_())) {
                    // Canceling the Pre event stops the screen from handling the key, so the drop
                    // never happens.
                    event.setCanceled(true);

                    // Notify user
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.m_213846_(Component.m_237113_("You can't drop Wands").m_130940_(ChatFormatting.RED));
                        mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                    }
                    // Returning skips the cursor check below, so one press gives only one message.
                    return;
                }

                // Fallback: Check dropping the wand by pressing the drop key while holding it on the mouse cursor
                if (screen.m_6262_() != null && ModItems.isWand(screen.m_6262_().m_142621_())) {
                    // This branch runs only when the hovered-slot check did not match, such as
                    // when no slot is under the mouse while a wand is on the cursor.
                    event.setCanceled(true);

                    // Notify user
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.m_213846_(Component.m_237113_("You can't drop Wands").m_130940_(ChatFormatting.RED));
                        mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onScreenMouseClicked(ScreenEvent.MouseButtonPressed.Pre event) {
        // Prevent dropping the wand by clicking outside the inventory
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen) {
            // Only clicks made while a wand is on the cursor are checked; clicks with anything
            // else on the cursor are not affected.
            if (screen.m_6262_() != null && ModItems.isWand(screen.m_6262_().m_142621_())) {
                // If a slot exists where the user clicked, allow it (they might be swapping/stacking the wand)
                Slot slotUnderMouse = screen.getSlotUnderMouse();
                // A click with no slot under it would throw the carried wand out of the container,
                // so only that case is blocked.
                if (slotUnderMouse == null) {
                    // Canceling the Pre event keeps the click from reaching the screen, so the
                    // wand stays on the cursor.
                    event.setCanceled(true);

                    // Notify the user
                    Minecraft mc = Minecraft.m_91087_();
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.m_213846_(Component.m_237113_("You can't drop Wands").m_130940_(ChatFormatting.RED));
                        mc.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                    }
                }
            }
        }
    }
}
