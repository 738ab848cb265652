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
package net.ixsanix.tzparkour.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.network.CreateMessageBlockPacket;
import net.ixsanix.tzparkour.network.CreateParkourChestPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

/**
 * Registered on the Forge bus for the client dist only, so these static handlers never run on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientParkourHandler {

    /**
     * GLFW handle of the standard hand cursor; 0 means it has not been created yet, and once
     * created the same handle is reused for every later hover.
     */
    private static long handCursor = 0;
    /**
     * True only while this class has put the hand cursor on the window, so switching back to the
     * default cursor happens once per hover rather than on every frame.
     */
    private static boolean isHandCursorActive = false;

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
                            48,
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
                            48, // Default distance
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

            // Zone creation is only canceled from this key handler; the pause-screen handler has
            // no matching branch.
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
