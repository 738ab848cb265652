/*
 * Manages a player's parkour or duel run on both the client and the server, using a tagged barrier
 * item as the run marker. Starting a run clears effects and nearby items, backs up and wipes the
 * inventory, and puts a barrier in hotbar slot 8. The barrier's tag can hold a section name and a
 * pre-start teleport spot, which is found by searching the blocks around the section start. While
 * a player carries a stop or duel barrier, or is in a duel, event handlers remove foreign items,
 * block pickups and drops, and turn clicks with the barrier into stop, restart or surrender
 * actions. Stopping teleports the player using the barrier's stored spot, removes parkour items,
 * and restores the backed-up inventory. The maps keyed by player UUID are static and shared across
 * all of these calls.
 */
package net.ixsanix.tzparkour.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.ixsanix.tzparkour.network.GiveCheckpointCompassPacket;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.ixsanix.tzparkour.parkour.ParkourZoneManager;

/**
 * Registered on the Forge event bus, so every method marked as a subscriber is called for all
 * players, on both logical sides, unless that method checks the side itself.
 */
@net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = "tzparkour", bus = net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.FORGE)
public class StopBarrierHandler {
    
    /**
     * Boolean tag key that marks a barrier as the parkour stop item; it is also the flag the
     * interaction handlers test.
     */
    public static final String STOP_BARRIER_TAG = "tzparkour_stop_barrier";
    /**
     * Boolean tag key for items handed out by parkour chests; it is checked on any item type, not
     * only barriers.
     */
    public static final String CHEST_ITEM_TAG = "tzparkour_chest_item";

    /**
     * True only for a non-empty stack of the barrier item whose tag has the stop flag set to true;
     * a missing key reads as false.
     */
    public static boolean isStopBarrier(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_150930_(Items.f_42127_) &&
               stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128471_(STOP_BARRIER_TAG);
    }

    /**
     * Same test as isStopBarrier but for the duel flag, whose key is written inline here rather
     * than held in a constant.
     */
    public static boolean isDuelBarrier(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_150930_(Items.f_42127_) &&
               stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128471_("tzparkour_duel_barrier");
    }

    /**
     * Unlike the barrier checks, this one ignores the item type, so any tagged stack counts as a
     * chest item.
     */
    public static boolean isParkourChestItem(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41782_() &&
               stack.m_41783_() != null && stack.m_41783_().m_128471_(CHEST_ITEM_TAG);
    }

    /**
     * The single test the tick cleanup, toss handler and clearAllParkourItems use to decide which
     * stacks belong to the run and must be kept or removed.
     */
    public static boolean isParkourItem(ItemStack stack) {
        return isStopBarrier(stack) || isDuelBarrier(stack) ||
               GiveCheckpointCompassPacket.isCheckpointCompass(stack) ||
               isParkourChestItem(stack);
    }

    /**
     * Carrying a stop or duel barrier in any inventory slot is the only thing that marks a player
     * as in parkour; chest items and compasses alone do not.
     */
    public static boolean isPlayerInParkour(net.minecraft.world.entity.player.Player player) {
        if (player == null) return false;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (isStopBarrier(stack) || isDuelBarrier(stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In-memory map from player UUID to the name of the section being run; giveStopBarrier fills
     * it, clearAllParkourItems empties it, and a concurrent map lets it be used from any thread.
     */
    private static final java.util.Map<java.util.UUID, String> activePlayerSections = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Gets the name of the parkour section a player is currently running.
     */
    public static String getPlayerActiveSection(java.util.UUID playerUuid) {
        if (playerUuid == null) return null;
        return activePlayerSections.get(playerUuid);
    }

    /**
     * Gets the name of the parkour section a player is currently running, falling back to their stop barrier.
     */
    public static String getPlayerActiveSection(net.minecraft.world.entity.player.Player player) {
        // Looks up the map first and falls back to a section_name stored on a stop barrier, so a
        // player whose map entry is missing still resolves to a section while carrying such a
        // barrier.
        if (player == null) return null;

        // Check local registry first
        String sec = activePlayerSections.get(player.m_20148_());
        if (sec != null) return sec;

        // Fallback: Check inventory for tag
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // The first stop barrier that has the key wins; barriers without a section_name are
            // skipped, and null is returned if none has it.
            if (isStopBarrier(stack) && stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_("section_name")) {
                return stack.m_41783_().m_128461_("section_name");
            }
        }
        return null;
    }

    /**
     * Sets the active parkour section for a player.
     */
    public static void setPlayerActiveSection(java.util.UUID playerUuid, String sectionName) {
        if (playerUuid == null) return;
        // A null name clears the entry rather than storing null, because the concurrent map does
        // not accept null values.
        if (sectionName != null) {
            activePlayerSections.put(playerUuid, sectionName);
        } else {
            activePlayerSections.remove(playerUuid);
        }
    }

    /**
     * Per-player value of f_19797_ at the last accepted pre-start teleport, used to debounce
     * repeated teleports.
     */
    private static final java.util.Map<java.util.UUID, Integer> lastTeleportTicks = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Per-player count of ticks left in which the server keeps zeroing velocity and fall distance
     * after a teleport or stop.
     */
    private static final java.util.Map<java.util.UUID, Integer> momentumZeroTicksServer = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * A single counter for the local client, not per player; other code reads it through the
     * getter and lowers it with the decrement method below.
     */
    private static int momentumZeroTicksClient = 0;

    /**
     * Zeroes movement at once and arms a two-tick counter so the next ticks keep cancelling any
     * leftover motion; the client and server keep separate counters.
     */
    public static void triggerZeroMomentum(net.minecraft.world.entity.player.Player player) {
        if (player == null) return;
        player.m_20334_(0, 0, 0);
        // Also reset fall distance
        player.f_19789_ = 0.0f;
        
        // The side check chooses the counter: the client sets the shared static value, the server
        // sets a per-UUID entry and flags the player for a sync.
        if (player.m_9236_().m_5776_()) {
            momentumZeroTicksClient = 2;
        } else if (player instanceof ServerPlayer serverPlayer) {
            momentumZeroTicksServer.put(serverPlayer.m_20148_(), 2);
            // Mark player for sync
            serverPlayer.f_19864_ = true;
        }
    }

    public static int getMomentumZeroTicksClient() { return momentumZeroTicksClient; }
    /**
     * Stops at zero, so extra calls never make the counter negative.
     */
    public static void decrementMomentumZeroTicksClient() {
        if (momentumZeroTicksClient > 0) momentumZeroTicksClient--;
    }

    /**
     * Runs in both tick phases for server players only; the momentum block zeroes motion in each
     * phase, while the count goes down only at END. Example: after triggerZeroMomentum the count
     * is 2, so the first tick zeroes in START and in END and stores 1, and the second tick zeroes
     * twice more and removes the entry.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        if (event.player instanceof ServerPlayer serverPlayer) {
            // Momentum Killer logic
            Integer ticks = momentumZeroTicksServer.get(serverPlayer.m_20148_());
            if (ticks != null && ticks > 0) {
                serverPlayer.m_20334_(0, 0, 0);
                serverPlayer.f_19789_ = 0.0f;
                serverPlayer.f_19864_ = true;
                
                // Decrementing only at END makes each stored unit last one full tick instead of
                // half of one.
                if (event.phase == net.minecraftforge.event.TickEvent.Phase.END) {
                    if (ticks - 1 <= 0) {
                        momentumZeroTicksServer.remove(serverPlayer.m_20148_());
                    } else {
                        momentumZeroTicksServer.put(serverPlayer.m_20148_(), ticks - 1);
                    }
                }
            }

            // Inventory cleanup runs once per tick, at END, and only while the player carries a
            // barrier or is in a duel.
            if (event.phase == net.minecraftforge.event.TickEvent.Phase.END && (isPlayerInParkour(serverPlayer) || net.ixsanix.tzparkour.duel.DuelManager.isInDuel(serverPlayer.m_20148_()))) {


                boolean changed = false;
                for (int i = 0; i < serverPlayer.m_150109_().m_6643_(); i++) {
                    ItemStack stack = serverPlayer.m_150109_().m_8020_(i);
                    // Any non-empty stack that is not a parkour item is deleted outright, not
                    // moved or dropped, so items gained mid-run are lost.
                    if (!stack.m_41619_() && !isParkourItem(stack)) {
                        serverPlayer.m_150109_().m_6836_(i, ItemStack.f_41583_);
                        changed = true;
                    }
                }
                if (serverPlayer.f_36096_ != null && !serverPlayer.f_36096_.m_142621_().m_41619_() && !isParkourItem(serverPlayer.f_36096_.m_142621_())) {
                    serverPlayer.f_36096_.m_142503_(ItemStack.f_41583_);
                    changed = true;
                }
                if (serverPlayer.f_36095_ != null && !serverPlayer.f_36095_.m_142621_().m_41619_() && !isParkourItem(serverPlayer.f_36095_.m_142621_())) {
                    serverPlayer.f_36095_.m_142503_(ItemStack.f_41583_);
                    changed = true;
                }
                // Both menus are broadcast only when something was removed, which avoids sending a
                // sync packet on every tick.
                if (changed) {
                    serverPlayer.f_36096_.m_38946_();
                    serverPlayer.f_36095_.m_38946_();
                }
            }
        }
    }

    /**
     * Server-side only, while in parkour or a duel; the pickup is cancelled and the ground item is
     * discarded as well, so the item vanishes instead of staying on the ground.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onItemPickup(net.minecraftforge.event.entity.player.EntityItemPickupEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && (isPlayerInParkour(player) || net.ixsanix.tzparkour.duel.DuelManager.isInDuel(player.m_20148_()))) {
            // The entity is removed before cancelling so that neither the player nor anyone else
            // can pick the item up afterwards.
            event.getItem().m_146870_();
            event.setCanceled(true);
        }
    }

    /**
     * Deletes items and projectiles on the ground near the player or section start.
     */
    public static void clearGroundItemsAround(ServerPlayer player, BlockPos startPos) {
        // Does nothing off the server; with a null startPos the cleanup is centred on the player's
        // current block position.
        if (player == null || !(player.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel)) return;
        
        BlockPos center = startPos != null ? startPos : player.m_20183_();
        // The unit box of the centre block is grown by 15 blocks on X and Z and 10 on Y, giving
        // roughly a 31 by 21 by 31 block region.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(center).m_82377_(15.0D, 10.0D, 15.0D);

        // 1. Delete dropped items (ItemEntities)
        List<net.minecraft.world.entity.item.ItemEntity> nearbyItems = serverLevel.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, box);

        // Every item entity in the box is discarded, whoever dropped it.
        for (net.minecraft.world.entity.item.ItemEntity item : nearbyItems) {
            item.m_146870_();
        }

        // 2. Delete items owned by the player and their ender pearls anywhere in the level
        for (net.minecraft.world.entity.Entity entity : serverLevel.m_8583_()) {
            if (entity instanceof net.minecraft.world.entity.item.ItemEntity itemEntity) {
                 if (itemEntity.m_19749_() != null && player.m_20148_().equals(itemEntity.m_19749_().m_20148_())) {
                      itemEntity.m_146870_();
                 }
            } else if (entity instanceof net.minecraft.world.entity.projectile.ThrownEnderpearl pearl) {
                 if (pearl.m_19749_() != null && player.m_20148_().equals(pearl.m_19749_().m_20148_())) {
                      pearl.m_146870_();
                 }
            }
        }
    }

    /**
     * Immutable target for a pre-start teleport; x and z are block centres when built by the
     * location search, and yaw is in degrees.
     */
    public static class TeleportLocation {
        public final double x, y, z;
        public final float yaw;
        public TeleportLocation(double x, double y, double z, float yaw) {
            this.x = x; this.y = y; this.z = z; this.yaw = yaw;
        }
    }

    /**
     * A spot counts only if the ground block is non-air, passes the m_280555_ check, has a
     * non-empty collision shape and is not one of the two excluded block types; the two blocks
     * above it, at feet and head height, must have empty collision and not be excluded either.
     */
    public static boolean isSafeStandingSpot(net.minecraft.world.level.Level level, BlockPos groundPos) {
        if (level == null) return false;
        net.minecraft.world.level.block.state.BlockState groundState = level.m_8055_(groundPos);

        // Ground must be a solid, non-air block
        if (groundState.m_60795_() || !groundState.m_280555_()) return false;

        // A non-air block can still have no collision shape, so the shape is tested on its own to
        // reject ground the player would fall through.
        net.minecraft.world.phys.shapes.VoxelShape groundShape = groundState.m_60812_(level, groundPos);
        if (groundShape.m_83281_()) return false;

        // Ground must not be one of the excluded blocks
        if (groundState.m_60713_(net.minecraft.world.level.block.Blocks.f_49991_) ||
            groundState.m_60713_(net.minecraft.world.level.block.Blocks.f_50083_)) {
            return false;
        }

        // The player stands on groundPos, so the feet occupy the block one above it and the head
        // the block two above it.
        BlockPos feetPos = groundPos.m_7494_();
        BlockPos headPos = groundPos.m_6630_(2);

        net.minecraft.world.level.block.state.BlockState feetState = level.m_8055_(feetPos);
        net.minecraft.world.level.block.state.BlockState headState = level.m_8055_(headPos);

        // Feet and head spaces must have no collision
        if (!feetState.m_60812_(level, feetPos).m_83281_()) return false;
        if (!headState.m_60812_(level, headPos).m_83281_()) return false;

        // Feet and head spaces must not be one of the excluded blocks either
        if (feetState.m_60713_(net.minecraft.world.level.block.Blocks.f_49991_) ||
            feetState.m_60713_(net.minecraft.world.level.block.Blocks.f_50083_)) {
            return false;
        }
        if (headState.m_60713_(net.minecraft.world.level.block.Blocks.f_49991_) ||
            headState.m_60713_(net.minecraft.world.level.block.Blocks.f_50083_)) {
            return false;
        }

        return true;
    }

    /**
     * The first target is the first checkpoint, or the end position when there are none; a stored
     * start yaw is passed on, and NaN means no yaw is set.
     */
    public static TeleportLocation calculatePreStartLocation(ParkourSection section, net.minecraft.world.level.Level level) {
        if (section == null) return null;
        net.minecraft.core.BlockPos firstTarget = !section.getCheckpoints().isEmpty() ? section.getCheckpoints().get(0) : section.getEndPos();
        float yaw = section.hasStartYaw() ? section.getStartYaw() : Float.NaN;
        return calculatePreStartLocation(section.getStartPos(), firstTarget, level, yaw);
    }

    /**
     * Convenience overload with no fixed yaw, so the direction comes from the start-to-target
     * offset.
     */
    public static TeleportLocation calculatePreStartLocation(net.minecraft.core.BlockPos start, net.minecraft.core.BlockPos firstTarget, net.minecraft.world.level.Level level) {
        return calculatePreStartLocation(start, firstTarget, level, Float.NaN);
    }

    /**
     * Returns null for a null start or when no safe spot is found within three blocks; otherwise
     * it returns the first spot found in a fixed order of preference.
     */
    public static TeleportLocation calculatePreStartLocation(net.minecraft.core.BlockPos start, net.minecraft.core.BlockPos firstTarget, net.minecraft.world.level.Level level, float startYaw) {
        if (start == null) return null;

        // 1. Calculate dominant cardinal direction course direction
        net.minecraft.core.Direction courseDir;
        // A stored yaw decides the course direction directly, bypassing the offset-based choice.
        if (!Float.isNaN(startYaw)) {
            courseDir = net.minecraft.core.Direction.m_122364_(startYaw);
        } else {
            int diffX = 0;
            int diffZ = 0;
            if (firstTarget != null) {
                diffX = firstTarget.m_123341_() - start.m_123341_();
                diffZ = firstTarget.m_123343_() - start.m_123343_();
            }

            // The larger horizontal offset picks the axis, and ties go to X. Example: start
            // (0,64,0) and target (10,64,3) give diffX 10 and diffZ 3, so EAST; a target at
            // (0,64,-4) gives NORTH; a zero offset or a null target defaults to NORTH.
            if (Math.abs(diffX) >= Math.abs(diffZ)) {
                if (diffX != 0) {
                    courseDir = diffX > 0 ? net.minecraft.core.Direction.EAST : net.minecraft.core.Direction.WEST;
                } else {
                    courseDir = net.minecraft.core.Direction.NORTH;
                }
            } else {
                courseDir = diffZ > 0 ? net.minecraft.core.Direction.SOUTH : net.minecraft.core.Direction.NORTH;
            }
        }

        // An explicit yaw is kept as given; otherwise the player faces along the course direction.
        float desiredYaw = !Float.isNaN(startYaw) ? startYaw : courseDir.m_122435_();

        // With no level no block checks are possible, so the result is the block centre next to
        // the start on the side opposite the course, one block above the start's y.
        if (level == null) {
            net.minecraft.core.Direction preStartDir = courseDir.m_122424_();
            net.minecraft.core.BlockPos targetBlock = start.m_121945_(preStartDir);
            return new TeleportLocation(targetBlock.m_123341_() + 0.5, start.m_123342_() + 1.0, targetBlock.m_123343_() + 0.5, desiredYaw);
        }

        // Initial opposite
        net.minecraft.core.Direction preStartDir = courseDir.m_122424_();
        // The first choice is the block behind the start relative to the course, so the player
        // begins facing into the course.
        net.minecraft.core.BlockPos primaryNeighbor = start.m_121945_(preStartDir);
        TeleportLocation primaryLoc = getStandingSpotAt(level, start, primaryNeighbor, desiredYaw);
        if (primaryLoc != null) return primaryLoc;

        // Check side rotations and direct checks (left, right, forward)
        net.minecraft.core.Direction[] candidateDirs = {
            courseDir.m_122427_(),
            courseDir.m_122428_(),
            courseDir
        };
        // If the rear block is blocked, the two side neighbours are tried and then the block ahead
        // of the start, in that order.
        for (net.minecraft.core.Direction dir : candidateDirs) {
            net.minecraft.core.BlockPos neighbor = start.m_121945_(dir);
            TeleportLocation loc = getStandingSpotAt(level, start, neighbor, desiredYaw);
            if (loc != null) return loc;
        }

        // Comprehensive sorted search radius 2, then radius 3
        List<net.minecraft.core.BlockPos> candidatePositions = new ArrayList<>();
        // Collects the square rings at Chebyshev distance 2 and then 3; the max test keeps only
        // ring cells, so 16 plus 24 gives 40 candidates.
        for (int r = 2; r <= 3; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Cells inside the ring were already covered by smaller radii or are the start
                    // block itself, so they are excluded.
                    if (java.lang.Math.max(java.lang.Math.abs(dx), java.lang.Math.abs(dz)) == r) {
                        candidatePositions.add(start.m_7918_(dx, 0, dz));
                    }
                }
            }
        }

        // Sort by distance to start to prefer closer spots
        candidatePositions.sort(java.util.Comparator.comparingDouble(p -> p.m_123331_(start)));

        // After the sort, the nearest candidates are tried first; List.sort is stable, so equal
        // distances keep the order in which they were added.
        for (net.minecraft.core.BlockPos cand : candidatePositions) {
            TeleportLocation loc = getStandingSpotAt(level, start, cand, desiredYaw);
            if (loc != null) return loc;
        }

        // Null tells callers to give the barrier no teleport data at all.
        return null; // completely blocked
    }

    /**
     * Scans four ground heights at one column, from one above the start's y down to two below, and
     * returns the first safe one, so higher ground is preferred.
     */
    private static TeleportLocation getStandingSpotAt(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos start, net.minecraft.core.BlockPos horizontalPos, float defaultYaw) {
        // Try to match y level downwards: start.y + 1, start.y, start.y - 1, start.y - 2
        for (int yOff = 1; yOff >= -2; yOff--) {
            // Only the Y of horizontalPos is replaced, so X and Z stay at the candidate column.
            net.minecraft.core.BlockPos groundPos = horizontalPos.m_175288_(start.m_123342_() + yOff);
            if (isSafeStandingSpot(level, groundPos)) {
                net.minecraft.world.level.block.state.BlockState groundState = level.m_8055_(groundPos);
                net.minecraft.world.phys.shapes.VoxelShape groundShape = groundState.m_60812_(level, groundPos);
                // The player is placed on top of the ground's collision shape, so partial-height
                // blocks give a y below the next whole block.
                double top = groundShape.m_83281_() ? 1.0 : groundShape.m_83215_().f_82292_;

                double targetX = horizontalPos.m_123341_() + 0.5;
                double targetZ = horizontalPos.m_123343_() + 0.5;
                // Example: ground at y 63 with a full-block shape gives a top of 1.0, so targetY
                // is 64.0.
                double targetY = groundPos.m_123342_() + top;

                // Calculate yaw pointing from pre-start back to start!
                double dx = (start.m_123341_() + 0.5) - targetX;
                double dz = (start.m_123343_() + 0.5) - targetZ;
                float yaw;
                if (Math.abs(dx) < 0.0001 && Math.abs(dz) < 0.0001) {
                    yaw = defaultYaw;
                } else {
                    // The yaw points from the spot back to the start block centre: the angle of
                    // the (dz, dx) offset, converted from radians to degrees, shifted by 90.
                    // Example: a spot one block west of the start has dx 1 and dz 0.
                    yaw = (float) (net.minecraft.util.Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
                }

                return new TeleportLocation(targetX, targetY, targetZ, yaw);
            }
        }
        return null;
    }

    /**
     * Gives the player a barrier item with the stop functionality (default position slot 8).
     */
    public static void giveStopBarrier(ServerPlayer player) {
        giveStopBarrier(player, null, null, null);
    }

    /**
     * Gives the player a barrier item with the stop functionality, calculating pre-start location if startPos is provided.
     */
    public static void giveStopBarrier(ServerPlayer player, BlockPos startPos, BlockPos firstTargetPos) {
        giveStopBarrier(player, startPos, firstTargetPos, null);
    }

    /**
     * Per-player serialized inventory taken at the start of a run; it holds only one backup per
     * player and is consumed by restoreSavedInventory.
     */
    private static final java.util.Map<java.util.UUID, ListTag> savedInventories = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Null-safe check other code can use to tell whether a player still has an inventory waiting
     * to be restored.
     */
    public static boolean hasSavedInventory(java.util.UUID uuid) {
        return uuid != null && savedInventories.containsKey(uuid);
    }

    /**
     * Only the first call for a player takes a backup; later calls while a backup exists are
     * ignored, so a restart mid-run cannot overwrite the real inventory with run items.
     */
    public static void backupInventory(ServerPlayer player) {
        if (player == null) return;
        if (!savedInventories.containsKey(player.m_20148_())) {
            // Stacks held on the cursor in either menu are not inventory slots, so they are moved
            // into the inventory first, and whatever remains is passed to m_36176_, and the cursor
            // is emptied.
            if (player.f_36096_ != null && !player.f_36096_.m_142621_().m_41619_()) {
                ItemStack carried = player.f_36096_.m_142621_();
                player.m_150109_().m_36054_(carried);
                if (!carried.m_41619_()) player.m_36176_(carried, false);
                player.f_36096_.m_142503_(ItemStack.f_41583_);
            }
            if (player.f_36095_ != null && !player.f_36095_.m_142621_().m_41619_()) {
                ItemStack carried = player.f_36095_.m_142621_();
                player.m_150109_().m_36054_(carried);
                if (!carried.m_41619_()) player.m_36176_(carried, false);
                player.f_36095_.m_142503_(ItemStack.f_41583_);
            }
            // The inventory is written to a list tag; it is this tag, not the live stacks, that
            // the map keeps.
            ListTag tag = new ListTag();
            player.m_150109_().m_36026_(tag);
            savedInventories.put(player.m_20148_(), tag);
        }
    }

    public static void restoreSavedInventory(ServerPlayer player) {
        if (player == null) return;
        // Removing the entry consumes the backup, so a second restore for the same player does
        // nothing.
        ListTag saved = savedInventories.remove(player.m_20148_());
        if (saved != null) {
            // The inventory and both cursor stacks are cleared first, so run items do not mix with
            // the restored contents.
            player.m_150109_().m_6211_();
            if (player.f_36096_ != null) {
                player.f_36096_.m_142503_(ItemStack.f_41583_);
            }
            if (player.f_36095_ != null) {
                player.f_36095_.m_142503_(ItemStack.f_41583_);
            }
            player.m_150109_().m_36035_(saved);
            player.f_36095_.m_38946_();
            player.f_36096_.m_38946_();
        }
    }

    /**
     * Gives the player a barrier item with the stop functionality, using a precalculated/captured teleportation location.
     */
    public static void giveStopBarrier(ServerPlayer player, BlockPos startPos, BlockPos firstTargetPos, TeleportLocation customLoc) {
        // Main run-start routine: the order of steps matters, because the inventory must be backed
        // up before the wipe and the barrier is built only after the wipe.
        if (player == null) return;

        // Players in a duel get no stop barrier and keep their inventory untouched.
        if (net.ixsanix.tzparkour.duel.DuelManager.isInDuel(player.m_20148_())) return;

        // Remove all active effects
        player.m_21219_();

        // Delete items and projectiles around the start
        clearGroundItemsAround(player, startPos);

        // Back up contents and completely wipe to ensure a clean parkour start
        backupInventory(player);

        // Restore parkour zones for this player
        if (player.m_284548_() != null) {
            // By this point backupInventory has captured the inventory, so the wipe that follows
            // cannot lose the player's items.
            ParkourZoneManager.restoreZonesForPlayer(player);
        }

        // Reset claimed chests for this player
        ModForgeEvents.resetClaimedChests(player.m_20148_());

        // Completely clear all items and armor for a free parkour run
        player.m_150109_().m_6211_();
        if (player.f_36096_ != null) player.f_36096_.m_142503_(ItemStack.f_41583_);
        if (player.f_36095_ != null) player.f_36095_.m_142503_(ItemStack.f_41583_);


        // The barrier's tag carries everything stop and teleport need: the stop flag, an optional
        // section_name, and an optional teleport position and yaw.
        ItemStack barrier = new ItemStack(Items.f_42127_);
        CompoundTag tag = barrier.m_41784_();
        tag.m_128379_(STOP_BARRIER_TAG, true);
        barrier.m_41714_(Component.m_237113_("Stop Timer").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));

        // A caller-supplied location always wins; a computed one is used only when customLoc is
        // null and a startPos is given.
        TeleportLocation loc = customLoc;
        String sectionName = null;
        // With no startPos there is no section lookup, so the barrier carries neither a section
        // name nor teleport data unless customLoc is set.
        if (startPos != null && player.m_284548_() != null) {
            ParkourSavedData data = ParkourSavedData.get(player.m_284548_());
            ParkourSection sec = null;
            for (ParkourSection s : data.getSections()) {
                // Sections are matched by exact start block, and the first match in list order is
                // used.
                if (s.getStartPos().equals(startPos)) {
                    sec = s;
                    break;
                }
            }
            if (sec != null) {
                sectionName = sec.getName();
                if (loc == null) {
                    loc = calculatePreStartLocation(sec, player.m_284548_());
                }
            } else {
                if (loc == null) {
                    loc = calculatePreStartLocation(startPos, firstTargetPos, player.m_284548_());
                }
            }
        }

        // Register the active section for the player
        if (sectionName != null) {
            // The name goes both into the map and onto the item, which lets getPlayerActiveSection
            // fall back to the item tag.
            activePlayerSections.put(player.m_20148_(), sectionName);
            tag.m_128359_("section_name", sectionName);
        }

        // has_teleport is written only with a location, and the stop and duel handlers check this
        // flag before reading the coordinates.
        if (loc != null) {
            tag.m_128379_("has_teleport", true);
            tag.m_128347_("teleport_x", loc.x);
            tag.m_128347_("teleport_y", loc.y);
            tag.m_128347_("teleport_z", loc.z);
            tag.m_128350_("teleport_yaw", loc.yaw);
        }

        // Put the barrier in slot 8 (only hotbar item)
        player.m_150109_().m_6836_(8, barrier);

        // Send changes
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();
    }

    /**
     * Completely clears all parkour-related items from player's inventory and mouse cursor.
     */
    public static void clearAllParkourItems(ServerPlayer player) {
        // Removes only parkour items from every slot list and both cursors; the player's own items
        // come back from the backup, which is restored only if the player is not dead.
        if (player == null) return;
        // Any failure is logged instead of thrown, so an error while clearing cannot break the
        // event or packet handling that called it.
        try {
            // Unregister active section if cleared
            activePlayerSections.remove(player.m_20148_());

            // Restore parkour zones for this player
            if (player.m_284548_() != null) {
                ParkourZoneManager.restoreZonesForPlayer(player);
            }
            // Reset claimed chests for this player
            ModForgeEvents.resetClaimedChests(player.m_20148_());

            // The main slot loop is followed by separate passes over the armor and offhand lists.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (isParkourItem(stack)) {
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }
            // Clear armor
            for (int i = 0; i < player.m_150109_().f_35975_.size(); i++) {
                ItemStack stack = player.m_150109_().f_35975_.get(i);
                if (isParkourItem(stack)) {
                    player.m_150109_().f_35975_.set(i, ItemStack.f_41583_);
                }
            }
            // Clear offhand
            for (int i = 0; i < player.m_150109_().f_35976_.size(); i++) {
                ItemStack stack = player.m_150109_().f_35976_.get(i);
                if (isParkourItem(stack)) {
                    player.m_150109_().f_35976_.set(i, ItemStack.f_41583_);
                }
            }
            // Clear the item currently dragged under mouse cursor
            if (player.f_36096_ != null) {
                ItemStack carried = player.f_36096_.m_142621_();
                if (isParkourItem(carried)) {
                    player.f_36096_.m_142503_(ItemStack.f_41583_);
                }
                // Force a sync packet to the client to clear ghost items
                if (player.f_8906_ != null && player.f_8906_.m_6198_()) {
                    player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket(
                            -1, player.f_36096_.m_182425_(), -1, ItemStack.f_41583_));
                }
                player.f_36096_.m_38946_();
            }
            // Clear the item carried in the player's own inventory menu
            if (player.f_36095_ != null) {
                ItemStack carried = player.f_36095_.m_142621_();
                if (isParkourItem(carried)) {
                    player.f_36095_.m_142503_(ItemStack.f_41583_);
                }
                // Force a sync packet to the client to clear ghost items
                if (player.f_8906_ != null && player.f_8906_.m_6198_()) {
                    player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket(
                            -1, player.f_36095_.m_182425_(), -1, ItemStack.f_41583_));
                }
                player.f_36095_.m_38946_();
            }
            // Restore saved inventory if the player is alive
            if (!player.m_21224_()) {
                // If the player is dead, the backup stays in savedInventories until a later call
                // restores it.
                restoreSavedInventory(player);
                player.f_36095_.m_38946_();
                player.f_36096_.m_38946_();
            }
        } catch (Throwable t) {
            // The UUID is logged along with the throwable, so the stack trace reaches the log.
            com.mojang.logging.LogUtils.getLogger().error("Failed to clear parkour items for {}", player.m_20148_(), t);
        }
    }

    /**
     * Removes all parkour items from the player's inventory.
     */
    public static void removeStopBarriers(ServerPlayer player) {
        // Delegates to clearAllParkourItems, so it also ends the section, resets chests and
        // restores the backup.
        clearAllParkourItems(player);
    }

    /**
     * Teleports the player to the pre-start position and triggers a sound effect with debounce and momentum kill.
     */
    public static void teleportPlayerToPreStart(ServerPlayer player, double x, double y, double z, float yaw) {
        // Requests within 5 ticks of the last accepted one are dropped. Example: last 100 and now
        // 103 is skipped, while now 105 teleports; the absolute value also debounces when the
        // counter is lower than the stored value.
        int currentTick = player.f_19797_;
        Integer lastTick = lastTeleportTicks.get(player.m_20148_());
        // Only accepted teleports update the stored tick, so a run of rejected requests does not
        // keep extending the debounce window.
        if (lastTick != null && Math.abs(currentTick - lastTick) < 5) {
            return; // Debounce teleport requests
        }
        lastTeleportTicks.put(player.m_20148_(), currentTick);

        // Execute teleport
        player.m_8999_(player.m_284548_(), x, y, z, yaw, 0f);
        
        // Trigger Momentum Killer
        triggerZeroMomentum(player);

        // Play a confirmation sound
        player.m_6330_(SoundEvents.f_11757_, SoundSource.PLAYERS, 1.0F, 1.2F);
    }

    /**
     * Finds a stop barrier in the player's inventory and teleports them to its stored location.
     */
    public static void tryTeleportFromHeldBarrier(ServerPlayer player) {
        // Despite the name, it scans every inventory slot and uses the first stop barrier that has
        // has_teleport set; barriers without it are skipped.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(Items.f_42127_) && stack.m_41782_() && stack.m_41783_().m_128471_(STOP_BARRIER_TAG)) {
                CompoundTag tag = stack.m_41783_();
                // Returns after the first teleport, so only one request is issued even if several
                // barriers qualify.
                if (tag.m_128471_("has_teleport")) {
                    teleportPlayerToPreStart(player,
                        tag.m_128459_("teleport_x"),
                        tag.m_128459_("teleport_y"),
                        tag.m_128459_("teleport_z"),
                        tag.m_128457_("teleport_yaw"));
                    return;
                }
            }
        }
    }

    /**
     * Listen to right click with item in hand to intercept stop barrier interactions on both client and server.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onRightClickItem(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickItem event) {
        // Fires on both sides; the duel flag is checked before the stop flag, so a barrier
        // carrying both acts as a duel barrier.
        ItemStack stack = event.getItemStack();
        if (stack.m_150930_(Items.f_42127_) && stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            boolean isDuel = isDuelBarrier(stack);
            boolean isTimer = tag != null && tag.m_128471_(STOP_BARRIER_TAG);
            // Cancelling with SUCCESS stops the item's normal use while still reporting the click
            // as handled.
            if (isDuel) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                handleDuelTeleportStart(event.getLevel().m_5776_(), event.getEntity(), stack);
            } else if (isTimer) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                handleStop(event.getLevel().m_5776_(), event.getEntity(), stack);
            }
        }
    }

    /**
     * Listen to right click on a block with stop barrier to prevent block placement and intercept stop.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onRightClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        // HIGHEST priority lets this cancel before block placement or other handlers can act on
        // the barrier.
        ItemStack stack = event.getItemStack();
        if (stack.m_150930_(Items.f_42127_) && stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            boolean isDuel = isDuelBarrier(stack);
            boolean isTimer = tag != null && tag.m_128471_(STOP_BARRIER_TAG);
            if (isDuel) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                handleDuelTeleportStart(event.getLevel().m_5776_(), event.getEntity(), stack);
            } else if (isTimer) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                handleStop(event.getLevel().m_5776_(), event.getEntity(), stack);
            }
        }
    }

    /**
     * Intercept entity interactions while holding a stop or duel barrier.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onEntityInteract(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        // Same dispatch as the block handler, so clicking a mob or player with a barrier also
        // stops or restarts instead of interacting.
        ItemStack stack = event.getItemStack();
        if (stack.m_150930_(Items.f_42127_) && stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            boolean isDuel = isDuelBarrier(stack);
            boolean isTimer = tag != null && tag.m_128471_(STOP_BARRIER_TAG);
            if (isDuel) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                handleDuelTeleportStart(event.getLevel().m_5776_(), event.getEntity(), stack);
            } else if (isTimer) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                handleStop(event.getLevel().m_5776_(), event.getEntity(), stack);
            }
        }
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onEntityInteractSpecific(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteractSpecific event) {
        // Covers the position-specific entity interaction as well, so both entity interact events
        // are intercepted.
        ItemStack stack = event.getItemStack();
        if (stack.m_150930_(Items.f_42127_) && stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            boolean isDuel = isDuelBarrier(stack);
            boolean isTimer = tag != null && tag.m_128471_(STOP_BARRIER_TAG);
            if (isDuel) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                handleDuelTeleportStart(event.getLevel().m_5776_(), event.getEntity(), stack);
            } else if (isTimer) {
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                handleStop(event.getLevel().m_5776_(), event.getEntity(), stack);
            }
        }
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onLeftClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock event) {
        // Left-clicking a block with a duel barrier is cancelled on both sides, but the surrender
        // screen is opened only on the client.
        ItemStack stack = event.getItemStack();
        if (isDuelBarrier(stack)) {
            event.setCanceled(true);
            if (event.getLevel().m_5776_()) {
                openSurrenderScreen();
            }
        }
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onLeftClickEmpty(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickEmpty event) {
        // No cancel here, only the screen request; openSurrenderScreen itself runs only on the
        // client dist.
        ItemStack stack = event.getItemStack();
        if (isDuelBarrier(stack)) {
            openSurrenderScreen();
        }
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onItemToss(net.minecraftforge.event.entity.item.ItemTossEvent event) {
        // Three cases are checked in order: wands are returned with a message and sound, parkour
        // items are returned silently, and any other item tossed during a run or duel is deleted.
        var itemEntity = event.getEntity();
        ItemStack stack = itemEntity.m_32055_();
        // Checked before isParkourItem, so wands get the warning even if they also carry a parkour
        // tag.
        if (net.ixsanix.tzparkour.item.ModItems.isWand(stack)) {
            event.setCanceled(true);
            if (event.getPlayer() instanceof ServerPlayer serverPlayer) {
                // If the item does not fit, it is forced into the slot at index f_35977_,
                // replacing whatever was there.
                if (!serverPlayer.m_150109_().m_36054_(stack)) {
                    serverPlayer.m_150109_().m_6836_(serverPlayer.m_150109_().f_35977_, stack);
                }
                serverPlayer.f_36096_.m_38946_();
                serverPlayer.f_36095_.m_38946_();
                serverPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_("You can't drop Wands").m_130940_(net.minecraft.ChatFormatting.RED));
                serverPlayer.m_6330_(net.minecraft.sounds.SoundEvents.f_11797_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        } else if (isParkourItem(stack)) {
            // Cancelling alone does not put the stack back, so it is added to the inventory again
            // here.
            event.setCanceled(true);
            if (event.getPlayer() instanceof ServerPlayer serverPlayer) {
                // Return the item back to the player's inventory so they don't lose it
                if (!serverPlayer.m_150109_().m_36054_(stack)) {
                    serverPlayer.m_150109_().m_6836_(serverPlayer.m_150109_().f_35977_, stack);
                }
                serverPlayer.f_36096_.m_38946_();
                serverPlayer.f_36095_.m_38946_();
            }
        } else if (event.getPlayer() instanceof ServerPlayer serverPlayer
            && (isPlayerInParkour(serverPlayer) || net.ixsanix.tzparkour.duel.DuelManager.isInDuel(serverPlayer.m_20148_()))) {
            // Prevent any item drop while in a parkour run or duel by deleting the entity
            itemEntity.m_146870_();
        }
    }

    /**
     * Restarts a duel from its stored start: momentum is zeroed on both sides, but the teleport
     * and cleanup run only on the server and only when the stack has has_teleport.
     */
    private static void handleDuelTeleportStart(boolean isClientSide, net.minecraft.world.entity.player.Player player, ItemStack stack) {
        triggerZeroMomentum(player);
        if (!isClientSide && player instanceof ServerPlayer serverPlayer) {
            // The rest of the reset still runs even if teleportPlayerToPreStart was debounced.
            if (stack != null && stack.m_41782_() && stack.m_41783_().m_128471_("has_teleport")) {
                CompoundTag tag = stack.m_41783_();
                teleportPlayerToPreStart(serverPlayer,
                    tag.m_128459_("teleport_x"),
                    tag.m_128459_("teleport_y"),
                    tag.m_128459_("teleport_z"),
                    tag.m_128457_("teleport_yaw"));
                
                // Effects and ground items are cleared after the teleport, so
                // clearGroundItemsAround with null centres on the player's new position.
                serverPlayer.m_21219_();
                clearGroundItemsAround(serverPlayer, null);
                serverPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_("Teleported to Start").m_130940_(net.minecraft.ChatFormatting.GRAY));

                // Reset claimed chests
                net.ixsanix.tzparkour.event.ModForgeEvents.resetClaimedChests(serverPlayer.m_20148_());

                // Remove chest items
                for (int i = 0; i < serverPlayer.m_150109_().m_6643_(); i++) {
                    // Only chest items are removed; the duel barrier itself stays, so the player
                    // stays in the duel.
                    ItemStack s = serverPlayer.m_150109_().m_8020_(i);
                    if (net.ixsanix.tzparkour.event.StopBarrierHandler.isParkourChestItem(s)) {
                        serverPlayer.m_150109_().m_6836_(i, ItemStack.f_41583_);
                    }
                }
                serverPlayer.f_36096_.m_38946_();
                serverPlayer.f_36095_.m_38946_();
            }
        }
    }

    /**
     * Runs only on the client dist; it skips opening when the confirmation screen is already
     * shown, so repeated clicks do not stack screens.
     */
    private static void openSurrenderScreen() {
        net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT, () -> () -> {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            if (mc != null && (mc.f_91080_ == null || !(mc.f_91080_ instanceof net.ixsanix.tzparkour.gui.ConfirmSurrenderDuelScreen))) {
                mc.m_91152_(new net.ixsanix.tzparkour.gui.ConfirmSurrenderDuelScreen());
            }
        });
    }

    /**
     * Ends the run from either side: the client cancels its local run or asks the server to stop,
     * and the server teleports the player and then clears items.
     */
    private static void handleStop(boolean isClientSide, net.minecraft.world.entity.player.Player player, ItemStack stack) {
        // Always kill momentum when the stop barrier is used
        triggerZeroMomentum(player);

        // If the client tracks a running timer, the run is cancelled locally; otherwise a stop
        // packet is sent to the server.
        if (isClientSide) {
            net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT, () -> () -> {
                if (net.ixsanix.tzparkour.parkour.ClientParkourManager.isRunning()) {
                    net.ixsanix.tzparkour.parkour.ClientParkourManager.cancelRun();
                } else {
                    net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.StopParkourRunPacket());
                }
                if (player != null) {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("Parkour stopped").m_130940_(net.minecraft.ChatFormatting.RED));
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_11797_, 1.0f, 1.0f);
                }
            });
        } else {
            if (player instanceof ServerPlayer serverPlayer) {
                // The teleport must come before clearAllParkourItems, because the clear removes
                // the barrier that holds the coordinates; without has_teleport on this stack the
                // inventory is searched instead.
                if (stack != null && stack.m_41782_() && stack.m_41783_().m_128471_("has_teleport")) {
                    CompoundTag tag = stack.m_41783_();
                    teleportPlayerToPreStart(serverPlayer,
                        tag.m_128459_("teleport_x"),
                        tag.m_128459_("teleport_y"),
                        tag.m_128459_("teleport_z"),
                        tag.m_128457_("teleport_yaw"));
                } else {
                    // Try from held item as fallback
                    tryTeleportFromHeldBarrier(serverPlayer);
                }

                // Clear parkour items
                clearAllParkourItems(serverPlayer);
            }
        }
    }
}
