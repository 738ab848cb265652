/*
 * Keeps in-memory snapshots of parkour zone blocks and later applies them back to the level, so
 * that switches, doors, pistons and redstone parts players have changed return to their captured
 * states. captureSnapshot fills zoneSnapshots, and getOriginalBlockState reads it.
 * scheduleAutoReset, scheduleZoneSweep and handlePistonPre queue per-position resets and per-zone
 * sweeps, each with a countdown. onServerTick counts those down by one per call, applies the due
 * resets, then runs sweepAndRestoreZone for due zones. The restore methods cancel pending work and
 * sweep at once. All three maps are static and shared by every caller and every level passed in.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.piston.MovingPistonBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class ParkourZoneManager {

    /**
     * Default countdown used by handlePistonPre. It is measured in calls to onServerTick, not in
     * wall time.
     */
    public static final int AUTO_RESET_TICKS = 30;

    /**
     * Zone to position to captured state. A zone with no entry here is never swept
     * (sweepAndRestoreZone returns early), and getOriginalBlockState falls back to the live state
     * for its positions.
     */
    private static final Map<ParkourZone, Map<BlockPos, BlockState>> zoneSnapshots = new ConcurrentHashMap<>();

    /**
     * One pending restore of a single position; remainingTicks is decremented in place by
     * onServerTick.
     */
    private static class ScheduledReset {
        final BlockPos pos;
        final BlockState targetState;
        int remainingTicks;

        ScheduledReset(BlockPos pos, BlockState targetState, int remainingTicks) {
            this.pos = pos;
            this.targetState = targetState;
            this.remainingTicks = remainingTicks;
        }
    }
    /**
     * Keyed by position, so scheduling the same position again replaces both its target and its
     * countdown. For example, a lever queued with 30 and re-queued at 5 fires after 5 more calls.
     */
    private static final Map<BlockPos, ScheduledReset> scheduledResets = new ConcurrentHashMap<>();

    /**
     * Zone to calls remaining before a full sweep. Every scheduler stores the larger of the
     * pending and requested values, so a shorter request never brings a sweep forward: pending 10
     * plus request 30 gives 30, and pending 30 plus request 5 stays 30.
     */
    private static final Map<ParkourZone, Integer> scheduledZoneSweeps = new ConcurrentHashMap<>();

    /**
     * Visits every integer position between min and max inclusive on all three axes, so min
     * (0,0,0) and max (2,1,3) give 3*2*4 = 24 positions. Positions that fail the m_46749_ check
     * are left out of the map, and so are never restored by a sweep. Any earlier snapshot of the
     * zone is replaced.
     */
    public static void captureSnapshot(ServerLevel level, ParkourZone zone) {
        if (level == null || zone == null) return;

        Map<BlockPos, BlockState> snapshot = new ConcurrentHashMap<>();
        BlockPos min = zone.getMinPos();
        BlockPos max = zone.getMaxPos();

        for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.m_46749_(pos)) {
                        BlockState state = level.m_8055_(pos);
                        snapshot.put(pos, state);
                    }
                }
            }
        }

        zoneSnapshots.put(zone, snapshot);
    }

    /**
     * Skips zones that already have a snapshot, so calling it again does not overwrite a baseline
     * with blocks players have since changed.
     */
    public static void captureAllSnapshots(ServerLevel level) {
        if (level == null) return;
        ParkourSavedData data = ParkourSavedData.get(level);
        for (ParkourZone zone : data.getZones()) {
            if (!zoneSnapshots.containsKey(zone)) {
                captureSnapshot(level, zone);
            }
        }
    }

    /**
     * Returns the snapshot state only when pos lies in a zone whose snapshot holds that position;
     * otherwise it returns the live state, which makes a reset queued from it leave the block as
     * it is now.
     */
    public static BlockState getOriginalBlockState(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        net.ixsanix.tzparkour.parkour.ParkourSavedData data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(level);
        net.ixsanix.tzparkour.parkour.ParkourZone zone = data.getZoneAt(pos);
        if (zone != null) {
            Map<BlockPos, BlockState> snapshot = zoneSnapshots.get(zone);
            if (snapshot != null && snapshot.containsKey(pos)) {
                return snapshot.get(pos);
            }
        }
        return level.m_8055_(pos);
    }

    /**
     * The target is chosen from the block now at pos. Levers, buttons, doors, trapdoors and fence
     * gates keep their current state with only the powered or open property set to false, so
     * facing and other properties survive. Pistons and every other block get the snapshot state. A
     * missing property leaves the target equal to the current state.
     */
    public static void scheduleAutoReset(net.minecraft.server.level.ServerLevel level, BlockPos pos, int ticks) {
        if (level == null || pos == null) {
            return;
        }
        net.ixsanix.tzparkour.parkour.ParkourSavedData data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(level);
        net.ixsanix.tzparkour.parkour.ParkourZone zone = data.getZoneAt(pos);
        if (zone != null) {
            // The zone sweep runs on top of the per-block reset, so the whole zone is put back
            // once the longer countdown ends.
            scheduledZoneSweeps.put(zone, Math.max(scheduledZoneSweeps.getOrDefault(zone, 0), ticks));
        }

        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        net.minecraft.world.level.block.Block block = state.m_60734_();

        if (block instanceof net.minecraft.world.level.block.LeverBlock) {
            BlockState offState = state.m_61138_(LeverBlock.f_54622_) ? state.m_61124_(LeverBlock.f_54622_, false) : state;
            scheduledResets.put(pos, new ScheduledReset(pos, offState, ticks));
            
        } else if (block instanceof net.minecraft.world.level.block.ButtonBlock) {
            BlockState offState = state.m_61138_(net.minecraft.world.level.block.ButtonBlock.f_51045_) ? state.m_61124_(net.minecraft.world.level.block.ButtonBlock.f_51045_, false) : state;
            scheduledResets.put(pos, new ScheduledReset(pos, offState, ticks));
            
        } else if (block instanceof net.minecraft.world.level.block.DoorBlock) {
            // A state without the half property is treated as the lower half. For a click on an
            // upper half at y=65, lowerPos is y=64 and upperPos is y=65. Each half gets its own
            // entry with open cleared from its own current state, so both halves are reset on the
            // same call.
            net.minecraft.world.level.block.state.properties.DoubleBlockHalf half = state.m_61138_(net.minecraft.world.level.block.DoorBlock.f_52730_) ? state.m_61143_(net.minecraft.world.level.block.DoorBlock.f_52730_) : net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER;
            net.minecraft.core.BlockPos lowerPos = half == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
            net.minecraft.core.BlockPos upperPos = half == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER ? pos.m_7494_() : pos;

            net.minecraft.world.level.block.state.BlockState lowerCur = level.m_8055_(lowerPos);
            net.minecraft.world.level.block.state.BlockState upperCur = level.m_8055_(upperPos);

            net.minecraft.world.level.block.state.BlockState lowerOff = lowerCur.m_61138_(net.minecraft.world.level.block.DoorBlock.f_52727_)
                    ? lowerCur.m_61124_(net.minecraft.world.level.block.DoorBlock.f_52727_, false) : lowerCur;
            net.minecraft.world.level.block.state.BlockState upperOff = upperCur.m_61138_(net.minecraft.world.level.block.DoorBlock.f_52727_)
                    ? upperCur.m_61124_(net.minecraft.world.level.block.DoorBlock.f_52727_, false) : upperCur;

            scheduledResets.put(lowerPos, new ScheduledReset(lowerPos, lowerOff, ticks));
            scheduledResets.put(upperPos, new ScheduledReset(upperPos, upperOff, ticks));
            
        } else if (block instanceof net.minecraft.world.level.block.TrapDoorBlock) {
            BlockState offState = state.m_61138_(net.minecraft.world.level.block.TrapDoorBlock.f_57514_) ? state.m_61124_(net.minecraft.world.level.block.TrapDoorBlock.f_57514_, false) : state;
            scheduledResets.put(pos, new ScheduledReset(pos, offState, ticks));
            
        } else if (block instanceof net.minecraft.world.level.block.FenceGateBlock) {
            BlockState offState = state.m_61138_(net.minecraft.world.level.block.FenceGateBlock.f_53341_) ? state.m_61124_(net.minecraft.world.level.block.FenceGateBlock.f_53341_, false) : state;
            scheduledResets.put(pos, new ScheduledReset(pos, offState, ticks));
            
        } else if (block instanceof net.minecraft.world.level.block.piston.PistonBaseBlock) {
            // The base target comes from the snapshot. The head position is one step along the
            // facing, with UP used when the state has no facing property.
            BlockState snapState = getOriginalBlockState(level, pos);
            scheduledResets.put(pos, new ScheduledReset(pos, snapState, ticks));
            
            net.minecraft.core.Direction dir = state.m_61138_(net.minecraft.world.level.block.piston.PistonBaseBlock.f_52588_) ? state.m_61143_(net.minecraft.world.level.block.piston.PistonBaseBlock.f_52588_) : net.minecraft.core.Direction.UP;
            net.minecraft.core.BlockPos headPos = pos.m_121945_(dir);
            scheduledResets.put(headPos, new ScheduledReset(headPos, getOriginalBlockState(level, headPos), ticks));

            // Positions along the facing that the piston may have pushed blocks into
            for (int i = 1; i <= 13; i++) {
                // Only positions inside the zone are queued, and none of them are queued when pos
                // lies outside every zone. i=1 is headPos, so that entry is overwritten with the
                // same snapshot target.
                net.minecraft.core.BlockPos p = pos.m_5484_(dir, i);
                if (zone != null && zone.contains(p)) {
                    scheduledResets.put(p, new ScheduledReset(p, getOriginalBlockState(level, p), ticks));
                }
            }
        } else {
            // Blocks of any other type fall back to their snapshot state, or to the live state
            // when no snapshot covers pos.
            BlockState snapState = getOriginalBlockState(level, pos);
            scheduledResets.put(pos, new ScheduledReset(pos, snapState, ticks));
        }
    }

    /**
     * Queues only the zone sweep, with no per-position entries, following the same keep-the-larger
     * rule.
     */
    public static void scheduleZoneSweep(ParkourZone zone, int ticks) {
        if (zone == null) return;
        scheduledZoneSweeps.put(zone, Math.max(scheduledZoneSweeps.getOrDefault(zone, 0), ticks));
    }

/**
 * Does nothing unless pistonPos is inside a zone. It takes the facing from the direction argument
 * instead of the block state, and always uses AUTO_RESET_TICKS. Every target comes from
 * getOriginalBlockState, so the queued states are the captured ones regardless of what the blocks
 * hold when the reset fires.
 */
public static void handlePistonPre(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pistonPos, net.minecraft.core.Direction direction) {
        if (level == null || pistonPos == null || direction == null) {
            return;
        }
        net.ixsanix.tzparkour.parkour.ParkourSavedData data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(level);
        net.ixsanix.tzparkour.parkour.ParkourZone zone = data.getZoneAt(pistonPos);
        if (zone == null) {
            return;
        }

        int ticks = AUTO_RESET_TICKS;
        scheduledZoneSweeps.put(zone, Math.max(scheduledZoneSweeps.getOrDefault(zone, 0), ticks));

        scheduledResets.put(pistonPos, new ScheduledReset(pistonPos, getOriginalBlockState(level, pistonPos), ticks));

        net.minecraft.core.BlockPos headPos = pistonPos.m_121945_(direction);
        scheduledResets.put(headPos, new ScheduledReset(headPos, getOriginalBlockState(level, headPos), ticks));

        for (int i = 1; i <= 13; i++) {
            net.minecraft.core.BlockPos p = pistonPos.m_5484_(direction, i);
            if (zone.contains(p)) {
                scheduledResets.put(p, new ScheduledReset(p, getOriginalBlockState(level, p), ticks));
            }
        }
    }

    /**
     * Membership test by class, plus an identity check against Blocks.f_50330_. The last pass of
     * sweepAndRestoreZone resets a differing block only when the current block or the snapshot
     * block passes this test; all other block changes in a zone are left as they are.
     */
    public static boolean isRedstoneOrInteractive(net.minecraft.world.level.block.Block block) {
        return block instanceof net.minecraft.world.level.block.DoorBlock ||
               block instanceof net.minecraft.world.level.block.TrapDoorBlock ||
               block instanceof net.minecraft.world.level.block.FenceGateBlock ||
               block instanceof net.minecraft.world.level.block.LeverBlock ||
               block instanceof net.minecraft.world.level.block.ButtonBlock ||
               block instanceof net.minecraft.world.level.block.BasePressurePlateBlock ||
               block instanceof net.minecraft.world.level.block.TripWireBlock ||
               block instanceof net.minecraft.world.level.block.TripWireHookBlock ||
               block instanceof net.minecraft.world.level.block.piston.PistonBaseBlock ||
               block instanceof net.minecraft.world.level.block.piston.PistonHeadBlock ||
               block instanceof net.minecraft.world.level.block.piston.MovingPistonBlock ||
               block instanceof net.minecraft.world.level.block.RedStoneWireBlock ||
               block instanceof net.minecraft.world.level.block.DiodeBlock ||
               block instanceof net.minecraft.world.level.block.RedstoneLampBlock ||
               block instanceof net.minecraft.world.level.block.RedstoneTorchBlock ||
               block instanceof net.minecraft.world.level.block.TargetBlock ||
               block == net.minecraft.world.level.block.Blocks.f_50330_;
    }

    /**
     * Each call decrements every pending reset, then every pending sweep. An entry queued with N
     * fires on the Nth call, and an entry queued with 0 or less fires on the first call. Entries
     * are removed before they are applied, so each fires once, even if its position is skipped.
     * Entries carry no level, so every due entry is applied to the level passed in.
     */
    public static void onServerTick(net.minecraft.server.level.ServerLevel level) {
        if (!scheduledResets.isEmpty()) {
            java.util.Iterator<java.util.Map.Entry<net.minecraft.core.BlockPos, ScheduledReset>> it = scheduledResets.entrySet().iterator();
            while (it.hasNext()) {
                java.util.Map.Entry<net.minecraft.core.BlockPos, ScheduledReset> entry = it.next();
                ScheduledReset reset = entry.getValue();
                reset.remainingTicks--;

                if (reset.remainingTicks <= 0) {
                    it.remove();

                    net.minecraft.core.BlockPos pos = reset.pos;
                    net.minecraft.world.level.block.state.BlockState target = reset.targetState;
                    // Skipped entries have already been removed above and are not retried.
                    if (!level.m_46749_(pos) || target == null) continue;

                    net.minecraft.world.level.block.state.BlockState current = level.m_8055_(pos);
                    net.minecraft.world.level.block.Block block = current.m_60734_();

                    // The branch follows the block now at pos, not the target. Switch-like blocks
                    // are written only while they are still powered or open, so a lever a player
                    // already turned off gets no write and no sound.
                    if (block instanceof net.minecraft.world.level.block.LeverBlock) {
                        boolean powered = current.m_61138_(net.minecraft.world.level.block.LeverBlock.f_54622_) && current.m_61143_(net.minecraft.world.level.block.LeverBlock.f_54622_);
                        if (powered) {
                            level.m_7731_(pos, target, 3);
                            // Receives the old powered state, so the attachment face is read from
                            // the block as it was before the write.
                            updateAttachedNeighbors(level, pos, current);
                            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_12088_, net.minecraft.sounds.SoundSource.BLOCKS, 0.3f, 0.5f);
                        }
                    } 
                    else if (block instanceof net.minecraft.world.level.block.ButtonBlock) {
                        boolean powered = current.m_61138_(net.minecraft.world.level.block.ButtonBlock.f_51045_) && current.m_61143_(net.minecraft.world.level.block.ButtonBlock.f_51045_);
                        if (powered) {
                            level.m_7731_(pos, target, 3);
                            updateAttachedNeighbors(level, pos, current);
                            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_12631_, net.minecraft.sounds.SoundSource.BLOCKS, 0.3f, 0.5f);
                        }
                    } 
                    else if (block instanceof net.minecraft.world.level.block.DoorBlock) {
                        boolean isOpen = current.m_61138_(net.minecraft.world.level.block.DoorBlock.f_52727_) && current.m_61143_(net.minecraft.world.level.block.DoorBlock.f_52727_);
                        if (isOpen) {
                            // Doors, trapdoors and gates are written with flag 10, where levers
                            // and buttons use 3. Each door half has its own entry and is written
                            // separately, but only the lower half plays a sound, so a closing door
                            // sounds once. The sound depends on whether the door is
                            // Blocks.f_50166_.
                            level.m_7731_(pos, target, 10);
                            net.minecraft.world.level.block.state.properties.DoubleBlockHalf half = current.m_61138_(net.minecraft.world.level.block.DoorBlock.f_52730_) ? current.m_61143_(net.minecraft.world.level.block.DoorBlock.f_52730_) : net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER;
                            if (half == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER) {
                                level.m_5594_(null, pos, current.m_60713_(net.minecraft.world.level.block.Blocks.f_50166_) ? net.minecraft.sounds.SoundEvents.f_12055_ : net.minecraft.sounds.SoundEvents.f_12626_, net.minecraft.sounds.SoundSource.BLOCKS, 1f, 1f);
                            }
                        }
                    } 
                    else if (block instanceof net.minecraft.world.level.block.TrapDoorBlock) {
                        boolean isOpen = current.m_61138_(net.minecraft.world.level.block.TrapDoorBlock.f_57514_) && current.m_61143_(net.minecraft.world.level.block.TrapDoorBlock.f_57514_);
                        if (isOpen) {
                            level.m_7731_(pos, target, 10);
                            level.m_5594_(null, pos, current.m_60713_(net.minecraft.world.level.block.Blocks.f_50376_) ? net.minecraft.sounds.SoundEvents.f_12011_ : net.minecraft.sounds.SoundEvents.f_12628_, net.minecraft.sounds.SoundSource.BLOCKS, 1f, 1f);
                        }
                    } 
                    else if (block instanceof net.minecraft.world.level.block.FenceGateBlock) {
                        boolean isOpen = current.m_61138_(net.minecraft.world.level.block.FenceGateBlock.f_53341_) && current.m_61143_(net.minecraft.world.level.block.FenceGateBlock.f_53341_);
                        if (isOpen) {
                            level.m_7731_(pos, target, 10);
                            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_11872_, net.minecraft.sounds.SoundSource.BLOCKS, 1f, 1f);
                        }
                    } 
                    else if (block instanceof net.minecraft.world.level.block.piston.PistonBaseBlock) {
                        // Uses the piston's current facing to find its head. If that spot holds a
                        // piston head or moving piston, it gets the head position's original state
                        // before the base is written with flag 51 and m_46672_ is called for the
                        // base.
                        net.minecraft.core.Direction dir = current.m_61138_(net.minecraft.world.level.block.piston.PistonBaseBlock.f_52588_) ? current.m_61143_(net.minecraft.world.level.block.piston.PistonBaseBlock.f_52588_) : net.minecraft.core.Direction.UP;
                        net.minecraft.core.BlockPos headPos = pos.m_121945_(dir);
                        if (level.m_46749_(headPos)) {
                            net.minecraft.world.level.block.state.BlockState headCur = level.m_8055_(headPos);
                            if (headCur.m_60734_() instanceof net.minecraft.world.level.block.piston.PistonHeadBlock || headCur.m_60734_() instanceof net.minecraft.world.level.block.piston.MovingPistonBlock) {
                                net.minecraft.world.level.block.state.BlockState headOrig = getOriginalBlockState(level, headPos);
                                level.m_7731_(headPos, headOrig != null ? headOrig : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 50);
                            }
                        }
                        level.m_7731_(pos, target, 51);
                        level.m_46672_(pos, block);
                        level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_12311_, net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 1.0f);

                        // The box is built around the base with m_82400_(2.0), and every
                        // ItemEntity found inside it gets m_146870_.
                        net.minecraft.world.phys.AABB pistonBox = new net.minecraft.world.phys.AABB(pos).m_82400_(2.0);
                        java.util.List<net.minecraft.world.entity.item.ItemEntity> items = level.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, pistonBox);
                        for (net.minecraft.world.entity.item.ItemEntity item : items) {
                            item.m_146870_();
                        }
                    } 
                    else if (block instanceof net.minecraft.world.level.block.piston.PistonHeadBlock || block instanceof net.minecraft.world.level.block.piston.MovingPistonBlock) {
                        level.m_7731_(pos, target != null ? target : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 50);
                    } 
                    else {
                        // BlockState values are compared by reference. Any other block type is
                        // written only when its state differs from the target.
                        if (current != target) {
                            level.m_7731_(pos, target, 3);
                        }
                    }
                }
            }
        }

        // Stored counts are decremented and written back with setValue. A sweep runs when its
        // count reaches 0, so a stored 1 sweeps on the next call, and always after that call's due
        // resets.
        if (!scheduledZoneSweeps.isEmpty()) {
            java.util.Iterator<java.util.Map.Entry<ParkourZone, Integer>> sweepIt = scheduledZoneSweeps.entrySet().iterator();
            while (sweepIt.hasNext()) {
                java.util.Map.Entry<ParkourZone, Integer> entry = sweepIt.next();
                int rem = entry.getValue() - 1;
                if (rem <= 0) {
                    sweepIt.remove();
                    ParkourZone zone = entry.getKey();
                    sweepAndRestoreZone(level, zone);
                } else {
                    entry.setValue(rem);
                }
            }
        }
    }

    /**
     * Each block at max spans up to max+1, so the box from min-1 to max+2 adds a margin of one
     * block on every side. For example, min (0,0,0) and max (4,2,4) give x and z from -1 to 6 and
     * y from -1 to 5.
     */
    public static void clearZoneItemEntities(ServerLevel level, ParkourZone zone) {
        if (level == null || zone == null) return;
        net.minecraft.core.BlockPos min = zone.getMinPos();
        net.minecraft.core.BlockPos max = zone.getMaxPos();
        
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                min.m_123341_() - 1.0, min.m_123342_() - 1.0, min.m_123343_() - 1.0,
                max.m_123341_() + 2.0, max.m_123342_() + 2.0, max.m_123343_() + 2.0
        );
        
        java.util.List<net.minecraft.world.entity.item.ItemEntity> items = level.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, box);
        for (net.minecraft.world.entity.item.ItemEntity item : items) {
            item.m_146870_();
        }
    }

    /**
     * Calls m_46672_ at pos and at one more position chosen by the attach-face property:
     * pos.m_7494_() for CEILING, pos.m_7495_() for FLOOR, and otherwise pos offset by
     * facing.m_122424_(). The BlockStateProperties face property is checked first, then the
     * LeverBlock one. A state with neither property gets only the call at pos.
     */
    public static void updateAttachedNeighbors(ServerLevel level, BlockPos pos, BlockState state) {
        if (level == null || pos == null || state == null) return;
        net.minecraft.world.level.block.Block block = state.m_60734_();
        
        level.m_46672_(pos, block);

        if (state.m_61138_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61376_)) {
            net.minecraft.world.level.block.state.properties.AttachFace face = state.m_61143_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61376_);
            if (face == net.minecraft.world.level.block.state.properties.AttachFace.CEILING) {
                level.m_46672_(pos.m_7494_(), block);
            } else if (face == net.minecraft.world.level.block.state.properties.AttachFace.FLOOR) {
                level.m_46672_(pos.m_7495_(), block);
            } else if (state.m_61138_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61374_)) {
                net.minecraft.core.Direction facing = state.m_61143_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61374_);
                level.m_46672_(pos.m_121945_(facing.m_122424_()), block);
            }
        } 
        else if (state.m_61138_(net.minecraft.world.level.block.LeverBlock.f_53179_)) {
            net.minecraft.world.level.block.state.properties.AttachFace face = state.m_61143_(net.minecraft.world.level.block.LeverBlock.f_53179_);
            if (face == net.minecraft.world.level.block.state.properties.AttachFace.CEILING) {
                level.m_46672_(pos.m_7494_(), block);
            } else if (face == net.minecraft.world.level.block.state.properties.AttachFace.FLOOR) {
                level.m_46672_(pos.m_7495_(), block);
            } else if (state.m_61138_(net.minecraft.world.level.block.LeverBlock.f_54117_)) {
                net.minecraft.core.Direction facing = state.m_61143_(net.minecraft.world.level.block.LeverBlock.f_54117_);
                level.m_46672_(pos.m_121945_(facing.m_122424_()), block);
            }
        }
    }

    /**
     * Runs four passes over the snapshot's positions, in order: switches, pistons with pushed
     * blocks, stray heads, then doors and other interactive blocks. It does nothing for a zone
     * without a snapshot. The item entities in the zone are cleared before and after the passes.
     */
    private static void sweepAndRestoreZone(ServerLevel level, ParkourZone zone) {
        if (level == null || zone == null) return;
        Map<BlockPos, BlockState> snapshot = zoneSnapshots.get(zone);
        if (snapshot == null) return;

        clearZoneItemEntities(level, zone);

        for (Map.Entry<BlockPos, BlockState> entry : snapshot.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!level.m_46749_(pos)) continue;

            BlockState current = level.m_8055_(pos);
            Block block = current.m_60734_();

            // The first pass derives the unpowered state from the current state, not the snapshot.
            // A lever that was powered when captured is still switched off here, and its snapshot
            // state can come back only in the last pass.
            if (block instanceof LeverBlock) {
                boolean powered = current.m_61138_(LeverBlock.f_54622_) && current.m_61143_(LeverBlock.f_54622_);
                if (powered) {
                    BlockState off = current.m_61124_(LeverBlock.f_54622_, false);
                    level.m_7731_(pos, off, 3);
                    updateAttachedNeighbors(level, pos, current);
                    level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.3f, 0.5f);
                }
            } 
            else if (block instanceof ButtonBlock) {
                if (current.m_61138_(ButtonBlock.f_51045_) && current.m_61143_(ButtonBlock.f_51045_)) {
                    level.m_7731_(pos, current.m_61124_(ButtonBlock.f_51045_, false), 3);
                    updateAttachedNeighbors(level, pos, current);
                }
            } 
            else if (block instanceof BasePressurePlateBlock) {
                // Pressure plates, tripwire hooks and target blocks are switched off without a
                // sound. Plates also notify the position beneath them through m_7495_.
                if (current.m_61138_(BlockStateProperties.f_61448_) && current.m_61143_(BlockStateProperties.f_61448_)) {
                    level.m_7731_(pos, current.m_61124_(BlockStateProperties.f_61448_, false), 3);
                    level.m_46672_(pos, block);
                    level.m_46672_(pos.m_7495_(), block);
                }
            } 
            else if (block instanceof TripWireHookBlock) {
                if (current.m_61138_(TripWireHookBlock.f_57668_) && current.m_61143_(TripWireHookBlock.f_57668_)) {
                    level.m_7731_(pos, current.m_61124_(TripWireHookBlock.f_57668_, false), 3);
                    level.m_46672_(pos, block);
                }
            } 
            else if (block instanceof net.minecraft.world.level.block.TargetBlock) {
                if (current.m_61138_(BlockStateProperties.f_61426_) && current.m_61143_(BlockStateProperties.f_61426_) > 0) {
                    level.m_7731_(pos, current.m_61124_(BlockStateProperties.f_61426_, 0), 3);
                    level.m_46672_(pos, block);
                }
            }
        }

        for (Map.Entry<BlockPos, BlockState> entry : snapshot.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!level.m_46749_(pos)) continue;

            BlockState snapTarget = entry.getValue();
            BlockState current = level.m_8055_(pos);

            if (snapTarget.m_60734_() instanceof PistonBaseBlock || current.m_60734_() instanceof PistonBaseBlock) {
                // The base comes from the snapshot when the snapshot holds a piston there.
                // Otherwise it comes from the current block, so a piston placed after capture
                // stays in place, with its f_60153_ property forced to false.
                BlockState baseTarget = snapTarget.m_60734_() instanceof PistonBaseBlock ? snapTarget : current;
                if (baseTarget.m_61138_(PistonBaseBlock.f_60153_)) {
                    baseTarget = baseTarget.m_61124_(PistonBaseBlock.f_60153_, false);
                }
                Direction dir = baseTarget.m_61138_(PistonBaseBlock.f_52588_) ? baseTarget.m_61143_(PistonBaseBlock.f_52588_) : Direction.UP;
                BlockPos headPos = pos.m_121945_(dir);
                
                if (level.m_46749_(headPos)) {
                    BlockState headCur = level.m_8055_(headPos);
                    if (headCur.m_60734_() instanceof PistonHeadBlock || headCur.m_60734_() instanceof MovingPistonBlock) {
                        // Uses the head position's snapshot state, or the f_50016_ default state
                        // when that position lies outside the snapshot.
                        BlockState origHead = snapshot.getOrDefault(headPos, Blocks.f_50016_.m_49966_());
                        level.m_7731_(headPos, origHead, 50);
                    }
                }
                
                level.m_7731_(pos, baseTarget, 51);
                level.m_46672_(pos, baseTarget.m_60734_());

                // Put back blocks the piston may have pushed along its facing
                for (int i = 1; i <= 13; i++) {
                    // The same 13-step scan as in scheduling, but limited to snapshot positions. A
                    // position is rewritten only when its state differs by reference.
                    BlockPos pushedPos = pos.m_5484_(dir, i);
                    if (snapshot.containsKey(pushedPos) && level.m_46749_(pushedPos)) {
                        BlockState origPushed = snapshot.get(pushedPos);
                        if (level.m_8055_(pushedPos) != origPushed) {
                            level.m_7731_(pushedPos, origPushed, 51);
                            level.m_46672_(pushedPos, origPushed.m_60734_());
                        }
                    }
                }
            }
        }

        // Catches heads and moving pistons left at positions not next to any base handled in the
        // previous pass, replacing each with its snapshot state.
        for (Map.Entry<BlockPos, BlockState> entry : snapshot.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!level.m_46749_(pos)) continue;
            BlockState current = level.m_8055_(pos);
            if (current.m_60734_() instanceof PistonHeadBlock || current.m_60734_() instanceof MovingPistonBlock) {
                BlockState orig = snapshot.getOrDefault(pos, Blocks.f_50016_.m_49966_());
                level.m_7731_(pos, orig, 50);
            }
        }

        // Runs last, so blocks a piston pushed have already been put back before doors and other
        // blocks are compared with the snapshot.
        for (Map.Entry<BlockPos, BlockState> entry : snapshot.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!level.m_46749_(pos)) continue;

            BlockState target = entry.getValue();
            BlockState current = level.m_8055_(pos);
            Block block = current.m_60734_();

            if (block instanceof DoorBlock) {
                if (current.m_61138_(DoorBlock.f_52727_) && current.m_61143_(DoorBlock.f_52727_)) {
                    level.m_7731_(pos, current.m_61124_(DoorBlock.f_52727_, false), 10);
                    level.m_46672_(pos, block);
                    // Only m_46672_ is called on the other half. If that half is still open, it
                    // gets its own write when the loop reaches its position.
                    DoubleBlockHalf half = current.m_61138_(DoorBlock.f_52730_) ? current.m_61143_(DoorBlock.f_52730_) : DoubleBlockHalf.LOWER;
                    BlockPos otherHalf = (half == DoubleBlockHalf.LOWER) ? pos.m_7494_() : pos.m_7495_();
                    if (level.m_46749_(otherHalf)) {
                        level.m_46672_(otherHalf, block);
                    }
                }
            } 
            else if (block instanceof TrapDoorBlock) {
                if (current.m_61138_(TrapDoorBlock.f_57514_) && current.m_61143_(TrapDoorBlock.f_57514_)) {
                    level.m_7731_(pos, current.m_61124_(TrapDoorBlock.f_57514_, false), 10);
                }
            } 
            else if (block instanceof FenceGateBlock) {
                if (current.m_61138_(FenceGateBlock.f_53341_) && current.m_61143_(FenceGateBlock.f_53341_)) {
                    level.m_7731_(pos, current.m_61124_(FenceGateBlock.f_53341_, false), 10);
                }
            } 
            else if (!(block instanceof LeverBlock) && !(block instanceof ButtonBlock) && !(block instanceof BasePressurePlateBlock) && !(block instanceof PistonBaseBlock) && !(block instanceof PistonHeadBlock) && !(block instanceof net.minecraft.world.level.block.piston.MovingPistonBlock)) {
                // A redstone lamp replaced by stone is written back, because the snapshot block
                // passes isRedstoneOrInteractive. Stone replaced by dirt is left alone, because
                // neither block passes.
                if (current != target && (isRedstoneOrInteractive(block) || isRedstoneOrInteractive(target.m_60734_()))) {
                    level.m_7731_(pos, target, 51);
                    level.m_46672_(pos, target.m_60734_());
                }
            }
        }

        // Runs after all writes, so any item entities present in the zone once the blocks are
        // restored are cleared as well.
        clearZoneItemEntities(level, zone);
    }

    /**
     * Restores every zone in the player's m_284548_ level, not only zones near the player.
     */
    public static void restoreZonesForPlayer(ServerPlayer player) {
        if (player == null || player.m_284548_() == null) return;
        restoreAllZones(player.m_284548_());
    }

    /**
     * Drops the zone's pending sweep and every pending reset whose position the zone contains,
     * then sweeps at once. Queued positions outside the zone, such as a head one step past its
     * edge, stay queued.
     */
    public static void restoreZone(ServerLevel level, ParkourZone zone) {
        if (level == null || zone == null) return;
        
        scheduledZoneSweeps.remove(zone);
        if (!scheduledResets.isEmpty()) {
            scheduledResets.entrySet().removeIf(e -> zone.contains(e.getKey()));
        }
        
        sweepAndRestoreZone(level, zone);
    }

    /**
     * Clears every pending reset and sweep, including those for zones not returned by this level's
     * data, before sweeping each zone of this level.
     */
    public static void restoreAllZones(ServerLevel level) {
        if (level == null) return;
        scheduledZoneSweeps.clear();
        scheduledResets.clear();
        ParkourSavedData data = ParkourSavedData.get(level);
        for (ParkourZone zone : data.getZones()) {
            restoreZone(level, zone);
        }
    }

    /**
     * Matches section names ignoring case, and does nothing for a null or empty name.
     */
    public static void restoreZonesForSection(ServerLevel level, String sectionName) {
        if (level == null || sectionName == null || sectionName.isEmpty()) return;
        ParkourSavedData data = ParkourSavedData.get(level);
        for (ParkourZone zone : data.getZones()) {
            if (zone.getSectionName().equalsIgnoreCase(sectionName)) {
                restoreZone(level, zone);
            }
        }
    }

    /**
     * Forgets the snapshot and pending work for the zone. Afterwards its sweeps do nothing, and
     * getOriginalBlockState returns the live state for its positions.
     */
    public static void removeZoneSnapshot(ParkourZone zone) {
        if (zone != null) {
            zoneSnapshots.remove(zone);
            scheduledZoneSweeps.remove(zone);
            scheduledResets.entrySet().removeIf(e -> zone.contains(e.getKey()));
        }
    }

    /**
     * Empties all three shared maps, leaving no pending work and no baselines until
     * captureSnapshot runs again.
     */
    public static void clearAllSnapshots() {
        zoneSnapshots.clear();
        scheduledResets.clear();
        scheduledZoneSweeps.clear();
    }
}
