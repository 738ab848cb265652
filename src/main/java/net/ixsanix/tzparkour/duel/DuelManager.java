/*
 * Runs two-player parkour duels on the server, from invitation through a frozen countdown to a
 * result or cancellation. An invite sits in a map keyed by the invited player until it is
 * accepted, declined or times out after 30 seconds. Accepting backs up and clears both
 * inventories, teleports both players to one computed spawn point, gives each a tagged item and
 * registers a DuelSession. serverTick then holds both players at that spawn and steps the
 * countdown until the session is running. Finishing, surrendering or disconnecting ends the
 * session and resets both clients. Every method that touches the session list synchronizes on the
 * class, so calls can nest without deadlock because Java monitors are reentrant.
 */
package net.ixsanix.tzparkour.duel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.ixsanix.tzparkour.event.ModForgeEvents;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.ShowDuelResultBannerPacket;
import net.ixsanix.tzparkour.network.StartDuelCountdownPacket;
import net.ixsanix.tzparkour.network.SyncDuelScoresPacket;
import net.ixsanix.tzparkour.network.SyncDuelStatePacket;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;

/**
 * All state is static, so one duel registry is shared by the whole server; nothing here is
 * per-instance.
 */
public class DuelManager {

    /**
     * NBT boolean key set on the item handed out in giveDuelBarrier, so other handlers can
     * recognise a duel item by its tag rather than by its display name.
     */
    public static final String DUEL_BARRIER_TAG = "tzparkour_duel_barrier";

    // --- DUEL PENDING INVITES ---
    public static class PendingInvite {
        public final UUID inviterUuid;
        public final String inviterName;
        public final UUID targetUuid;
        public final String targetName;
        public final String sectionName;
        /**
         * Taken from the wall clock at construction. handleAccept and serverTick compare it
         * against 30000 ms to decide expiry.
         */
        public final long timestamp;

        public PendingInvite(UUID inviterUuid, String inviterName, UUID targetUuid, String targetName, String sectionName) {
            this.inviterUuid = inviterUuid;
            this.inviterName = inviterName;
            this.targetUuid = targetUuid;
            this.targetName = targetName;
            this.sectionName = sectionName;
            this.timestamp = System.currentTimeMillis();
        }
    }

    // --- ACTIVE DUEL SESSION ---
    public static class DuelSession {
        /**
         * The inviter is always stored as p1 and the accepting player as p2 (see handleAccept).
         * The spawn coordinates and yaw are fixed once and reused by every later teleport back to
         * the start.
         */
        public final UUID p1Uuid;
        public final String p1Name;
        public final UUID p2Uuid;
        public final String p2Name;
        public final String sectionName;
        public final BlockPos startPos;
        public final double spawnX, spawnY, spawnZ;
        public final float yaw;
        
        public int countdownStep = 0; // 0: accepted, 1-5: countdown steps, 6: start
        public int timerTicks = 40; // 40 ticks = 2 seconds
        /**
         * Once true, serverTick stops freezing the pair and stops counting; the session then lasts
         * until a finish, surrender or disconnect.
         */
        public boolean isRunning = false;
        /**
         * Set before the session is removed from activeSessions. The lookup methods also skip
         * finished sessions, so a finished session that is still listed is ignored and cannot be
         * ended twice.
         */
        public boolean isFinished = false;

        public DuelSession(UUID p1Uuid, String p1Name, UUID p2Uuid, String p2Name, String sectionName, BlockPos startPos, double spawnX, double spawnY, double spawnZ, float yaw) {
            this.p1Uuid = p1Uuid;
            this.p1Name = p1Name;
            this.p2Uuid = p2Uuid;
            this.p2Name = p2Name;
            this.sectionName = sectionName;
            this.startPos = startPos;
            this.spawnX = spawnX;
            this.spawnY = spawnY;
            this.spawnZ = spawnZ;
            this.yaw = yaw;
        }

        /**
         * Compares with equals on p1Uuid, so a null argument simply yields false.
         */
        public boolean involves(UUID uuid) {
            return p1Uuid.equals(uuid) || p2Uuid.equals(uuid);
        }

        /**
         * Assumes the argument is one of the two players: any other UUID, including one that is in
         * neither slot, returns p1Uuid.
         */
        public UUID getOpponent(UUID uuid) {
            return p1Uuid.equals(uuid) ? p2Uuid : p1Uuid;
        }
    }

    // --- CONCURRENT CACHE ---
    private static final Map<UUID, PendingInvite> pendingInvites = new ConcurrentHashMap<>(); // Key: targetUuid
    /**
     * A plain ArrayList that is guarded only by the class monitor. Every reader and writer is a
     * static synchronized method, which keeps iteration and removal from racing.
     */
    private static final List<DuelSession> activeSessions = new ArrayList<>();

    // --- CHECK IF PLAYER IS IN DUEL ---
    public static synchronized boolean isInDuel(UUID uuid) {
        // Finished sessions do not count, so a player whose last session was just marked finished
        // can be invited again at once.
        if (uuid == null) return false;
        for (DuelSession session : activeSessions) {
            if (session.involves(uuid) && !session.isFinished) {
                return true;
            }
        }
        return false;
    }

    // --- GET SESSION FOR PLAYER ---
    public static synchronized DuelSession getSessionForPlayer(UUID uuid) {
        // Returns the first unfinished session involving the player. Because accept refuses
        // players already in a duel, there should be at most one.
        if (uuid == null) return null;
        for (DuelSession session : activeSessions) {
            if (session.involves(uuid) && !session.isFinished) {
                return session;
            }
        }
        return null;
    }

    // --- HANDLE INVITE REQUEST ---
    public static synchronized void handleInviteRequest(ServerPlayer sender, String sectionName, UUID targetUuid, String targetName) {
        // Checks run in a fixed order and stop at the first failure: self-invite (silent), sender
        // busy, target busy, target offline, unknown map. Only a fully valid request stores an
        // invite.
        if (sender == null || targetUuid == null) return;
        MinecraftServer server = sender.f_8924_;
        
        // Player can't invite themselves
        if (sender.m_20148_().equals(targetUuid)) {
            return;
        }

        // Check if senders is already in a duel
        if (isInDuel(sender.m_20148_())) {
            sender.m_213846_(Component.m_237113_("You are already in a Duel!")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // Check if target is already in a duel
        if (isInDuel(targetUuid)) {
            sender.m_213846_(Component.m_237113_("Player Already in Duel with someone!")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // Verify target exists online
        ServerPlayer target = server.m_6846_().m_11259_(targetUuid);
        // The target must be online at invite time. Accept looks up the inviter again later,
        // because either player may leave in between.
        if (target == null) {
            sender.m_213846_(Component.m_237113_("Player is offline or not found.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // Verify map exists
        ParkourSavedData data = ParkourSavedData.get(sender.m_284548_());
        ParkourSection section = null;
        // The map name is matched case-insensitively, and the section's own spelling is stored.
        // For example, "alpha" typed by the sender is saved as "Alpha" if that is the section's
        // name.
        for (ParkourSection s : data.getSections()) {
            if (s.getName().equalsIgnoreCase(sectionName)) {
                section = s;
                break;
            }
        }
        if (section == null) {
            sender.m_213846_(Component.m_237113_("Selected map does not exist.")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // Save pending invitation
        PendingInvite invite = new PendingInvite(sender.m_20148_(), sender.m_36316_().getName(), targetUuid, targetName, section.getName());
        // Keyed by the target, so a target holds at most one invite. A second invite to the same
        // player, from anyone, replaces the first and resets the 30-second clock.
        pendingInvites.put(targetUuid, invite);

        // Notify sender
        sender.m_213846_(Component.m_237113_("Duel invitation sent to " + target.m_36316_().getName() + ".")
                .m_130940_(ChatFormatting.GRAY));

        // Beautiful invitation chat block to target
        Component sep = Component.m_237113_("************************************************").m_130940_(ChatFormatting.YELLOW);
        MutableComponent inviteText = Component.m_237113_("☬ " + sender.m_36316_().getName()).m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_(" invites you to ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("Duel").m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(" on map ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(section.getName()).m_130940_(ChatFormatting.YELLOW));

        // Both buttons embed the inviter's UUID string in the command, so accept and decline can
        // check that the click matches the invite currently stored for the clicking player.
        MutableComponent actionButtons = Component.m_237113_(">>>[ACCEPT]<<<")
                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                .m_130938_(style -> style.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tzduel accept " + sender.m_20149_()))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to Accept Duel").m_130940_(ChatFormatting.GREEN))))
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(Component.m_237113_(">>>[DECLINE]<<<")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)
                        .m_130938_(style -> style.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tzduel decline " + sender.m_20149_()))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to Decline Duel").m_130940_(ChatFormatting.RED)))));

        target.m_213846_(sep);
        target.m_213846_(inviteText);
        target.m_213846_(actionButtons);
        target.m_213846_(sep);
    }

    // --- HANDLE INVITE ACCEPT ---
    public static synchronized void handleAccept(ServerPlayer target, UUID inviterUuid) {
        if (target == null || inviterUuid == null) return;

        // The invite is looked up by the accepting player's UUID, matching the key used in
        // handleInviteRequest.
        PendingInvite invite = pendingInvites.get(target.m_20148_());
        // A mismatch means a newer invite from someone else replaced the clicked one. The current
        // invite is dropped only if it is itself past 30 s; otherwise it stays so its own Accept
        // button still works.
        if (invite == null || !invite.inviterUuid.equals(inviterUuid)) {
            // Strictly greater than 30000 here, while serverTick expires at 30000 or more. An
            // accept landing exactly on 30000 ms passes if the tick has not removed the invite
            // first.
            if (invite != null && (System.currentTimeMillis() - invite.timestamp) > 30000) {
                pendingInvites.remove(target.m_20148_());
            }
            target.m_213846_(Component.m_237113_("Duel invitation expired or not found.").m_130940_(ChatFormatting.RED));
            return;
        }

        // Verify 30 second timeout
        if ((System.currentTimeMillis() - invite.timestamp) > 30000) {
            pendingInvites.remove(target.m_20148_());
            target.m_213846_(Component.m_237113_("Duel invitation expired or not found.").m_130940_(ChatFormatting.RED));
            return;
        }

        // Removed before the online and busy checks below, so any later failure consumes the
        // invite and the inviter must send a new one.
        pendingInvites.remove(target.m_20148_());
        MinecraftServer server = target.f_8924_;
        ServerPlayer inviter = server.m_6846_().m_11259_(inviterUuid);
        if (inviter == null) {
            target.m_213846_(Component.m_237113_("Challenger is no longer online.").m_130940_(ChatFormatting.RED));
            return;
        }

        // Double check both are not in duels currently
        if (isInDuel(target.m_20148_()) || isInDuel(inviter.m_20148_())) {
            // Re-checked because either player may have started another duel after the invite was
            // sent.
            target.m_213846_(Component.m_237113_("One of the players is already in a duel!").m_130940_(ChatFormatting.RED));
            return;
        }

        ParkourSavedData data = ParkourSavedData.get(target.m_284548_());
        ParkourSection section = null;
        for (ParkourSection s : data.getSections()) {
            if (s.getName().equalsIgnoreCase(invite.sectionName)) {
                section = s;
                break;
            }
        }

        if (section == null) {
            target.m_213846_(Component.m_237113_("Duel map no longer exists.").m_130940_(ChatFormatting.RED));
            return;
        }

        target.m_213846_(Component.m_237113_("Duel Accepted").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
        inviter.m_213846_(Component.m_237113_("Duel Accepted").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));

        // 1. Calculate spawn coordinates
        BlockPos startPos = section.getStartPos();
        // The spawn height sits on top of the start block's collision shape. An empty shape (for
        // example air) uses a full block offset of 1.0, otherwise the top of the shape's bounds is
        // used. A half-height block at y=64 gives spawnY 64.5, and X/Z are centred with +0.5.
        var startState = target.m_284548_().m_8055_(startPos);
        var shape = startState.m_60812_(target.m_284548_(), startPos);
        double topOffset = shape.m_83281_() ? 1.0 : shape.m_83215_().f_82292_;
        double spawnX = startPos.m_123341_() + 0.5;
        double spawnY = startPos.m_123342_() + topOffset;
        double spawnZ = startPos.m_123343_() + 0.5;

        float yaw = 0.0f;
        // A stored start yaw wins. Otherwise the yaw comes from StopBarrierHandler's pre-start
        // location aimed at the first checkpoint, or at the end position when there are no
        // checkpoints, and stays 0 if that returns null.
        if (section.hasStartYaw()) {
            yaw = section.getStartYaw();
        } else {
            BlockPos firstTarget = !section.getCheckpoints().isEmpty() ? section.getCheckpoints().get(0) : section.getEndPos();
            StopBarrierHandler.TeleportLocation loc = StopBarrierHandler.calculatePreStartLocation(startPos, firstTarget, target.m_284548_());
            if (loc != null) yaw = loc.yaw;
        }

        // 2. BACKUP INVENTORIES (State Isolation)
        StopBarrierHandler.backupInventory(inviter);
        // The backup must come before the clearing below, or the players' own items would be lost
        // rather than saved.
        StopBarrierHandler.backupInventory(target);

        // 3. RESET CLAIMED CHESTS for clean duel competition
        ModForgeEvents.resetClaimedChests(inviter.m_20148_());
        ModForgeEvents.resetClaimedChests(target.m_20148_());

        // 4. CLEAR ALL ITEMS (Strict isolation)
        inviter.m_150109_().m_6211_();
        // Inventories and effects are wiped so both players start equal. The duel item is given
        // only after this clearing, since clearing afterwards would delete it.
        target.m_150109_().m_6211_();
        inviter.m_21219_();
        target.m_21219_();

        // Clear ground items
        StopBarrierHandler.clearGroundItemsAround(inviter, startPos);
        StopBarrierHandler.clearGroundItemsAround(target, startPos);

        // 5. TELEPORT BOTH PLAYERS AND FREEZE
        inviter.m_8999_(target.m_284548_(), spawnX, spawnY, spawnZ, yaw, 0.0f);
        // The teleport already passes the yaw, and it is also applied separately to the rotation
        // and head rotation and velocity and fall distance are zeroed, so the player faces the
        // course and takes no leftover momentum or fall damage.
        inviter.m_146922_(yaw);
        inviter.m_5616_(yaw);
        inviter.m_146926_(0.0f);
        inviter.m_20334_(0.0, 0.0, 0.0);
        inviter.f_19789_ = 0.0f;
        StopBarrierHandler.triggerZeroMomentum(inviter);

        target.m_8999_(target.m_284548_(), spawnX, spawnY, spawnZ, yaw, 0.0f);
        target.m_146922_(yaw);
        target.m_5616_(yaw);
        target.m_146926_(0.0f);
        target.m_20334_(0.0, 0.0, 0.0);
        target.f_19789_ = 0.0f;
        StopBarrierHandler.triggerZeroMomentum(target);

        // 6. GIVE BARRIERS
        giveDuelBarrier(inviter, startPos, spawnX, spawnY, spawnZ, yaw);
        // Each item records the shared spawn point in its NBT, so any handler reading the tag
        // teleports both players to the same place.
        giveDuelBarrier(target, startPos, spawnX, spawnY, spawnZ, yaw);

        // 7. INITIALIZE COUNTDOWN
        DuelSession session = new DuelSession(
                inviter.m_20148_(), inviter.m_36316_().getName(),
                target.m_20148_(), target.m_36316_().getName(),
                section.getName(), startPos, spawnX, spawnY, spawnZ, yaw
        );
        // The session is registered only after all setup succeeded, so serverTick never sees a
        // half-prepared duel.
        activeSessions.add(session);

        // Signal start of countdown in GUI
        ModMessages.sendToPlayer(new StartDuelCountdownPacket(0, section.getName()), inviter);
        // Step 0 matches the session's initial countdownStep. serverTick sends steps 1 to 6 after
        // this.
        ModMessages.sendToPlayer(new StartDuelCountdownPacket(0, section.getName()), target);

        // Sync duel state to both clients
        ModMessages.sendToPlayer(new SyncDuelStatePacket(true, true), inviter);
        // The pair of flags moves from (true, true) here, to (true, false) when the race starts in
        // serverTick, to (false, false) on every ending path.
        ModMessages.sendToPlayer(new SyncDuelStatePacket(true, true), target);
    }

    // --- HANDLE INVITE DECLINE ---
    public static synchronized void handleDecline(ServerPlayer target, UUID inviterUuid) {
        // Unlike accept, decline does not check the 30-second age, so a still-stored invite can be
        // declined at any time before serverTick expires it.
        if (target == null || inviterUuid == null) return;
        PendingInvite invite = pendingInvites.get(target.m_20148_());
        if (invite == null || !invite.inviterUuid.equals(inviterUuid)) {
            target.m_213846_(Component.m_237113_("Duel invitation expired or not found.").m_130940_(ChatFormatting.RED));
            return;
        }
        // Both the message to the target and the notice to the inviter follow removal. An offline
        // inviter simply gets no notice.
        pendingInvites.remove(target.m_20148_());

        target.m_213846_(Component.m_237113_("Duel Declined").m_130940_(ChatFormatting.RED));
        
        MinecraftServer server = target.f_8924_;
        ServerPlayer inviter = server.m_6846_().m_11259_(inviterUuid);
        if (inviter != null) {
            inviter.m_213846_(Component.m_237113_("☬ " + target.m_36316_().getName()).m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_(" Declined your invitation for Duel.").m_130940_(ChatFormatting.RED)));
        }
    }

    // --- HANDLE PLAYER DISCONNECT IN DUEL ---
    public static synchronized void handlePlayerDisconnect(UUID disconnectedUuid, String disconnectedName, MinecraftServer server) {
        // Ends the session for whichever player left, while the remaining player, if online, is
        // returned to the start and cleared. It may also be called for a player who is still
        // listed on the server (from onPlayerLogout), so the leaver is handled too when found.
        if (disconnectedUuid == null) return;
        DuelSession session = getSessionForPlayer(disconnectedUuid);
        // The isFinished guard makes repeat calls harmless: a second call for the same session
        // finds nothing and does nothing.
        if (session != null && !session.isFinished) {
            session.isFinished = true;
            activeSessions.remove(session);

            UUID opponentUuid = session.getOpponent(disconnectedUuid);
            // The server may be null, in which case both lookups are skipped and the session is
            // only marked finished and removed, with no one teleported or messaged.
            ServerPlayer opponent = server != null ? server.m_6846_().m_11259_(opponentUuid) : null;
            ServerPlayer disconnectedPlayer = server != null ? server.m_6846_().m_11259_(disconnectedUuid) : null;
            // Falls back to the name stored in the session when the caller passes none, choosing
            // p1Name or p2Name by which slot the UUID holds.
            String name = disconnectedName != null ? disconnectedName : (disconnectedUuid.equals(session.p1Uuid) ? session.p1Name : session.p2Name);

            MutableComponent msg = Component.m_237113_("   ").m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_(" suddenly disappeared.").m_130940_(ChatFormatting.RED));

            if (disconnectedPlayer != null) {
                // The same reset is applied to the leaver and the opponent: teleport to the
                // session spawn, zero motion and fall distance, strip parkour items, then tell the
                // client the duel is over.
                disconnectedPlayer.m_8999_(disconnectedPlayer.m_284548_(), session.spawnX, session.spawnY, session.spawnZ, session.yaw, 0.0f);
                disconnectedPlayer.m_146922_(session.yaw);
                disconnectedPlayer.m_5616_(session.yaw);
                disconnectedPlayer.m_20334_(0.0, 0.0, 0.0);
                disconnectedPlayer.f_19789_ = 0.0f;
                StopBarrierHandler.triggerZeroMomentum(disconnectedPlayer);
                StopBarrierHandler.clearAllParkourItems(disconnectedPlayer);
                ModMessages.sendToPlayer(new SyncDuelStatePacket(false, false), disconnectedPlayer);
                disconnectedPlayer.m_213846_(msg);
            }

            if (opponent != null) {
                opponent.m_8999_(opponent.m_284548_(), session.spawnX, session.spawnY, session.spawnZ, session.yaw, 0.0f);
                opponent.m_146922_(session.yaw);
                opponent.m_5616_(session.yaw);
                opponent.m_20334_(0.0, 0.0, 0.0);
                opponent.f_19789_ = 0.0f;
                StopBarrierHandler.triggerZeroMomentum(opponent);
                StopBarrierHandler.clearAllParkourItems(opponent);
                ModMessages.sendToPlayer(new SyncDuelStatePacket(false, false), opponent);
                opponent.m_213846_(msg);
            }
        }
    }

    // --- HANDLE PLAYER DISCONNECT (SINGLE) ---
    public static synchronized void handlePlayerDisconnect(ServerPlayer player) {
        if (player == null) return;
        // Delegates with the player's live profile name and server, so the name fallback in the
        // UUID overload is not needed here.
        handlePlayerDisconnect(player.m_20148_(), player.m_36316_().getName(), player.f_8924_);
    }

    // --- CLEANUP ON LOGOUT ---
    public static synchronized void onPlayerLogout(ServerPlayer player) {
        if (player == null) return;
        UUID uuid = player.m_20148_();
        // Removes the invite addressed to this player, then every invite this player sent, so no
        // stale Accept button can start a duel with someone who has left.
        pendingInvites.remove(uuid);
        pendingInvites.entrySet().removeIf(entry -> entry.getValue().inviterUuid.equals(uuid));

        // Runs after invite cleanup and, through the nested synchronized call on the same monitor,
        // ends any active duel for this player.
        handlePlayerDisconnect(player);
    }

    // --- PLAYER GIVING UP ---
    public static synchronized void handleGiveUp(ServerPlayer quittingPlayer) {
        // Unlike the disconnect path, the quitter is known to be online, and the server is taken
        // from the player, so no null-server case arises.
        if (quittingPlayer == null) return;
        DuelSession session = getSessionForPlayer(quittingPlayer.m_20148_());
        if (session != null && !session.isFinished) {
            // Marked finished and removed before any teleport or message, so a surrender racing a
            // finish cannot award or announce twice.
            session.isFinished = true;
            activeSessions.remove(session);

            MinecraftServer server = quittingPlayer.f_8924_;
            ServerPlayer opponent = server.m_6846_().m_11259_(session.getOpponent(quittingPlayer.m_20148_()));

            // Teleport quitter back to start and clear
            quittingPlayer.m_8999_(quittingPlayer.m_284548_(), session.spawnX, session.spawnY, session.spawnZ, session.yaw, 0.0f);
            quittingPlayer.m_146922_(session.yaw);
            quittingPlayer.m_5616_(session.yaw);
            quittingPlayer.m_20334_(0.0, 0.0, 0.0);
            quittingPlayer.f_19789_ = 0.0f;
            StopBarrierHandler.triggerZeroMomentum(quittingPlayer);
            StopBarrierHandler.clearAllParkourItems(quittingPlayer);
            ModMessages.sendToPlayer(new SyncDuelStatePacket(false, false), quittingPlayer);

            if (opponent != null) {
                opponent.m_8999_(opponent.m_284548_(), session.spawnX, session.spawnY, session.spawnZ, session.yaw, 0.0f);
                opponent.m_146922_(session.yaw);
                opponent.m_5616_(session.yaw);
                opponent.m_20334_(0.0, 0.0, 0.0);
                opponent.f_19789_ = 0.0f;
                StopBarrierHandler.triggerZeroMomentum(opponent);
                StopBarrierHandler.clearAllParkourItems(opponent);
                ModMessages.sendToPlayer(new SyncDuelStatePacket(false, false), opponent);
            }

            // The same surrender message goes to both players; it is not broadcast to the rest of
            // the server.
            MutableComponent msg = Component.m_237113_("   ").m_7220_(Component.m_237113_(quittingPlayer.m_36316_().getName()).m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_(" has surrendered!").m_130940_(ChatFormatting.RED));
            quittingPlayer.m_213846_(msg);
            if (opponent != null) {
                opponent.m_213846_(msg);
            }
        }
    }

    // --- PLAYER FINISHES ---
    public static synchronized void handlePlayerFinished(ServerPlayer winner) {
        // Called when a player completes the course. Only the first finisher of a live session
        // counts, because the session is marked finished before anything else happens.
        if (winner == null) return;
        DuelSession session = getSessionForPlayer(winner.m_20148_());
        if (session != null && !session.isFinished) {
            session.isFinished = true;
            activeSessions.remove(session);

            MinecraftServer server = winner.f_8924_;
            ServerPlayer loser = server.m_6846_().m_11259_(session.getOpponent(winner.m_20148_()));
            // If the loser is offline, the name is taken from the session slot that is not the
            // winner's.
            String loserName = loser != null ? loser.m_36316_().getName() : (session.getOpponent(winner.m_20148_()).equals(session.p1Uuid) ? session.p1Name : session.p2Name);

            // Increment permanent virtual duel score!
            ParkourSavedData data = ParkourSavedData.get(winner.m_284548_());
            // Only the winner gains a point. The saved data is then flagged as changed so the new
            // score is persisted.
            data.addDuelPoint(winner.m_20148_(), winner.m_36316_().getName());
            data.m_77762_();
            
            // Sync updated scoreboard and trigger winner/loser banners on clients!
            ModMessages.sendToAll(new SyncDuelScoresPacket(data.getDuelScores()));
            ModMessages.sendToPlayer(new ShowDuelResultBannerPacket(true), winner);
            if (loser != null) {
                ModMessages.sendToPlayer(new ShowDuelResultBannerPacket(false), loser);
            }

            // Broadcast announcement
            MutableComponent globalMsg = Component.m_237113_("   ").m_7220_(Component.m_237113_(winner.m_36316_().getName()).m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_(" won duel against ").m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_("   ")).m_7220_(Component.m_237113_(loserName).m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_(" on ").m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(session.sectionName).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_("!").m_130940_(ChatFormatting.YELLOW));

            // The result announcement goes to every player. The false argument marks it as a
            // system chat line rather than an action-bar overlay.
            server.m_6846_().m_240416_(globalMsg, false);

            // Private messages for winner and loser
            MutableComponent winPrivateMsg = Component.m_237113_("You have won Duel! ").m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_("+").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_("1 Duel Points").m_130940_(ChatFormatting.DARK_AQUA));
            winner.m_213846_(winPrivateMsg);
            if (loser != null) {
                MutableComponent losePrivateMsg = Component.m_237113_("You have lost Duel! ☹").m_130940_(ChatFormatting.RED);
                loser.m_213846_(losePrivateMsg);
            }

            // Clear completely
            StopBarrierHandler.clearAllParkourItems(winner);
            ModMessages.sendToPlayer(new SyncDuelStatePacket(false, false), winner);
            if (loser != null) {
                StopBarrierHandler.clearAllParkourItems(loser);
                ModMessages.sendToPlayer(new SyncDuelStatePacket(false, false), loser);
            }
        }
    }

    // --- SERVER TICK (COUNTDOWNS & TIMEOUTS) ---
    public static synchronized void serverTick(MinecraftServer server) {
        // Runs once per server tick: first expiring old invites, then advancing each session's
        // countdown. Both parts hold the class lock for the whole pass.
        if (server == null) return;

        // 1. Process 30-second pending invitation timeouts
        if (!pendingInvites.isEmpty()) {
            long now = System.currentTimeMillis();
            // The explicit iterator allows removal while walking the concurrent map without
            // skipping entries.
            Iterator<Map.Entry<UUID, PendingInvite>> it = pendingInvites.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, PendingInvite> entry = it.next();
                PendingInvite invite = entry.getValue();
                // Uses 30000 ms or more, so expiry here can fire a moment earlier than the strict
                // check in handleAccept.
                if ((now - invite.timestamp) >= 30000) {
                    it.remove();
                    // Either player may be offline by now. The cancellation notice is sent only to
                    // whoever is still online.
                    ServerPlayer inviter = server.m_6846_().m_11259_(invite.inviterUuid);
                    ServerPlayer target = server.m_6846_().m_11259_(invite.targetUuid);

                    Component expiredMsg = Component.m_237113_("Duel Cancelled - 30 seconds passed").m_130940_(ChatFormatting.RED);
                    if (inviter != null) {
                        inviter.m_213846_(expiredMsg);
                    }
                    if (target != null) {
                        target.m_213846_(expiredMsg);
                    }
                }
            }
        }

        // 2. Process active sessions and countdowns
        if (activeSessions.isEmpty()) return;

        // Iterate over a copy, since disconnect handling removes sessions from the list
        Iterator<DuelSession> it = new ArrayList<>(activeSessions).iterator();
        while (it.hasNext()) {
            DuelSession session = it.next();
            // A session marked finished by another path but still listed is dropped here as a
            // safety sweep.
            if (session.isFinished) {
                activeSessions.remove(session);
                continue;
            }

            ServerPlayer p1 = server.m_6846_().m_11259_(session.p1Uuid);
            ServerPlayer p2 = server.m_6846_().m_11259_(session.p2Uuid);

            // If either player is missing, the session ends through the disconnect path. When both
            // are gone, only p1 is passed, which still finishes and removes the session because it
            // involves p1.
            if (p1 == null || p2 == null) {
                // If one left, handle disconnect cleanly!
                if (p1 == null && p2 != null) {
                    handlePlayerDisconnect(session.p1Uuid, session.p1Name, server);
                } else if (p2 == null && p1 != null) {
                    handlePlayerDisconnect(session.p2Uuid, session.p2Name, server);
                } else {
                    handlePlayerDisconnect(session.p1Uuid, session.p1Name, server);
                }
                // The disconnect handler already removed the session; removing again is a harmless
                // no-op on the live list, because the loop walks a copy.
                activeSessions.remove(session);
                continue;
            }

            if (session.isRunning) {
                // Once running, we let them move freely! No timers ticking down. Just waiting for finish or surrender!
                continue;
            }

            // Enforce Freezing!
            p1.m_8999_(p1.m_284548_(), session.spawnX, session.spawnY, session.spawnZ, session.yaw, 0.0f);
            p1.m_146922_(session.yaw);
            p1.m_5616_(session.yaw);
            p1.m_20334_(0.0, 0.0, 0.0);
            p1.f_19789_ = 0.0f;

            p2.m_8999_(p2.m_284548_(), session.spawnX, session.spawnY, session.spawnZ, session.yaw, 0.0f);
            p2.m_146922_(session.yaw);
            p2.m_5616_(session.yaw);
            p2.m_20334_(0.0, 0.0, 0.0);
            p2.f_19789_ = 0.0f;

            // timerTicks starts at 40, so the first step fires after 40 ticks and each later step
            // after 20. At 20 ticks per second: step 1 at tick 40, step 5 at tick 120, and step 6
            // (start) at tick 140, which is 7 seconds after acceptance.
            session.timerTicks--;
            if (session.timerTicks <= 0) {
                session.countdownStep++;
                // Steps 1 to 5 only forward the number to the clients for their countdown display;
                // the server does nothing else at these steps.
                if (session.countdownStep >= 1 && session.countdownStep <= 5) {
                    session.timerTicks = 20; // Reset for the next second

                    // Relay tick actions to Client Animation Packet Handlers
                    ModMessages.sendToPlayer(new StartDuelCountdownPacket(session.countdownStep, session.sectionName), p1);
                    ModMessages.sendToPlayer(new StartDuelCountdownPacket(session.countdownStep, session.sectionName), p2);
                } else if (session.countdownStep == 6) {
                    // Execute Ready, Set, GO! action!
                    session.isRunning = true;
                    session.timerTicks = 20;

                    // Clear effects
                    p1.m_21219_();
                    p2.m_21219_();

                    // Clear Drops on floor
                    StopBarrierHandler.clearGroundItemsAround(p1, session.startPos);
                    StopBarrierHandler.clearGroundItemsAround(p2, session.startPos);

                    // Trigger start packets
                    ModMessages.sendToPlayer(new StartDuelCountdownPacket(6, session.sectionName), p1);
                    ModMessages.sendToPlayer(new StartDuelCountdownPacket(6, session.sectionName), p2);

                    // Synchronize running state packet to clients
                    ModMessages.sendToPlayer(new SyncDuelStatePacket(true, false), p1);
                    ModMessages.sendToPlayer(new SyncDuelStatePacket(true, false), p2);
                }
            }
        }
    }

    // --- GIVE BARRIER ---
    public static void giveDuelBarrier(ServerPlayer player, BlockPos startPos, double spawnX, double spawnY, double spawnZ, float yaw) {
        // Not synchronized itself; its only caller here is handleAccept, which already holds the
        // class lock.
        if (player == null) return;
        ItemStack barrier = new ItemStack(Items.f_42127_);
        CompoundTag tag = barrier.m_41784_();
        tag.m_128379_(DUEL_BARRIER_TAG, true);
        // Explicitly false so handlers that check this separate flag treat the duel item
        // differently from the ordinary stop item.
        tag.m_128379_("tzparkour_stop_barrier", false);
        barrier.m_41714_(Component.m_237113_("Duel Barrier").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));

        ListTag loreList = new ListTag();
        // Lore lines are stored as JSON-serialized text components in display.Lore, the form item
        // tooltips read lore from.
        loreList.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Right Click to Teleport to Start").m_130940_(ChatFormatting.GRAY))));
        loreList.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("Left Click to Surrender").m_130940_(ChatFormatting.RED))));
        tag.m_128469_("display").m_128365_("Lore", loreList);

        // The spawn point is written into the item's tag so a click handler can teleport the
        // holder back without looking up the session.
        tag.m_128379_("has_teleport", true);
        tag.m_128347_("teleport_x", spawnX);
        tag.m_128347_("teleport_y", spawnY);
        tag.m_128347_("teleport_z", spawnZ);
        tag.m_128350_("teleport_yaw", yaw);

        // Written straight into inventory slot 8, replacing whatever is there. The inventory was
        // cleared just before in handleAccept.
        player.m_150109_().m_6836_(8, barrier);
        // Both the player's own inventory menu and any open container menu push their changes, so
        // the client shows the new item at once.
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();
    }
}
