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
package net.ixsanix.tzparkour.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.gui.ParkourGuiHelper;
import net.ixsanix.tzparkour.gui.ParkourMenuScreen;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.network.CancelEditSectionPointsPacket;
import net.ixsanix.tzparkour.network.CreateMessageBlockPacket;
import net.ixsanix.tzparkour.network.CreateParkourChestPacket;
import net.ixsanix.tzparkour.network.GiveCheckpointCompassPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.StopParkourRunPacket;
import net.ixsanix.tzparkour.network.TriggerParkourRemoverPacket;
import net.ixsanix.tzparkour.network.TriggerParkourTeleportPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.ixsanix.tzparkour.parkour.ParkourMessage;
import net.ixsanix.tzparkour.parkour.ParkourRecord;
import net.ixsanix.tzparkour.parkour.ParkourRemover;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.ixsanix.tzparkour.parkour.ParkourTeleport;
import net.ixsanix.tzparkour.particle.ModParticles;

/**
 * Registered on the Forge event bus for the client distribution only, so the static tick handler
 * below is found without manual registration.
 */
@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientParkourHandler {

    /**
     * Millisecond timestamp of the last teleport trigger; with the 500 ms check further down, a
     * teleport fires at most twice a second while the player stays on its source block.
     */
    private static long lastTeleportStepTime = 0;
    /**
     * Millisecond timestamp of the last remover packet; the teleport branch also writes it, so a
     * remover sharing a teleport's source block is not sent a second time by the remover loop in
     * the same 500 ms window.
     */
    private static long lastRemoverStepTime = 0;
    /**
     * Whether the player stood on any start block on the previous tick; comparing it with the
     * current tick makes a run start or the blocked-end warning fire once per entry rather than
     * every tick.
     */
    private static boolean wasOnStartBlock = false;
    /**
     * Last position recorded while the player was off every start block and one of two movement
     * flags was set; null until the first such tick, and used to build the pre-start entry
     * location.
     */
    private static Vec3 lastValidPosBeforeStart = null;
    /**
     * Yaw captured on the same tick as lastValidPosBeforeStart, so the two always describe one
     * moment.
     */
    private static float lastValidYawBeforeStart = 0;
    /**
     * Game mode seen on the previous tick; it starts as null, so the first mode observed never
     * counts as a change.
     */
    private static GameType lastGameType = null;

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
            for (Player p : mc.f_91073_.m_6907_()) {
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
                    ModMessages.sendToServer(new CreateMessageBlockPacket(pending.messagePos, pending.text, 48, null, pending.sectionName));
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

}
