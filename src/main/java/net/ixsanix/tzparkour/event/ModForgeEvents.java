/*
 * Server-side Forge event handlers that enforce parkour and duel rules and keep each level's
 * ParkourSavedData in step with the blocks in the world. Damage, fall, effect, pearl and
 * projectile events are cancelled according to flags read from ParkourSavedData and according to
 * whether StopBarrierHandler or DuelManager has the player in parkour or a duel. Right-clicks on
 * parkour chests go through tryOpenParkourChest, which checks the player's running section,
 * distance and per-player claims before giveChestItemsToPlayer hands out tagged stacks. Block
 * breaks, explosions and a sweep every 20th level-tick step drop sections, checkpoints, messages,
 * chests, teleports and removers whose blocks are gone, then send the matching Sync packet to all
 * clients and announce each loss in chat. Interactive blocks used in or near zones are passed to
 * ParkourZoneManager for a delayed reset.
 */
package net.ixsanix.tzparkour.event;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.duel.DuelManager;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.network.DeleteParkourSectionPacket;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;

/**
 * Registered on the Forge bus, and every handler is static. The only state kept here is the two
 * static maps and the tick counter, and all levels and players share them.
 */
@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModForgeEvents {
    // One-time-use chests already looted, per player
    private static final java.util.Map<java.util.UUID, java.util.Set<BlockPos>> claimedChestsPerPlayer = new ConcurrentHashMap<>();

    /**
     * Forgets every one-time chest this player has looted, so tryOpenParkourChest hands those
     * chests out to them again. A null UUID is ignored.
     */
    public static void resetClaimedChests(java.util.UUID playerUuid) {
        if (playerUuid != null) {
            claimedChestsPerPlayer.remove(playerUuid);
        }
    }

    /**
     * Moves every online player into or out of the shared scoreboard team tz_nocollide and sets
     * the team's collision rule: NEVER when disableCollision is true, ALWAYS otherwise. The team
     * is looked up by name and created on first use, so repeated calls reuse one team. A null
     * server does nothing.
     */
    public static void updatePlayerCollisionRule(MinecraftServer server, boolean disableCollision) {
        if (server == null) return;

        ServerScoreboard scoreboard = server.m_129896_();
        net.minecraft.world.scores.PlayerTeam team = scoreboard.m_83489_("tz_nocollide");
        // The team is created only when the lookup finds none with this name.
        if (team == null) {
            team = scoreboard.m_83492_("tz_nocollide");
        }

        team.m_83344_(disableCollision ? Team.CollisionRule.NEVER : Team.CollisionRule.ALWAYS);

        // Membership is checked first, so a player already in the team, or already out of it, is
        // not added or removed a second time.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (disableCollision) {
                if (!team.m_6809_().contains(player.m_6302_())) {
                    scoreboard.m_6546_(player.m_6302_(), team);
                }
            } else {
                if (team.m_6809_().contains(player.m_6302_())) {
                    scoreboard.m_6519_(player.m_6302_(), team);
                }
            }
        }
    }

    /**
     * Cancels the fall and zeroes both its distance and its damage multiplier whenever the level
     * is invincible or has fall damage prevented. Only players in a ServerLevel are affected.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof net.minecraft.world.entity.player.Player player && player.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
            if (data.isInvincible() || data.isFallDamagePrevented()) {
                event.setCanceled(true);
                event.setDistance(0.0F);
                event.setDamageMultiplier(0.0F);
            }
        }
    }

    /**
     * Cancels attacks on players in three cases. The first is any attack while invincible. The
     * second is a source of damage type DamageTypes.f_268671_ while fall damage is prevented. The
     * third, while invisible, is a hit whose m_7640_ entity is an arrow, snowball, egg or ender
     * pearl. All other projectiles and sources pass.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof net.minecraft.world.entity.player.Player player && player.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
            if (data.isInvincible() || (data.isFallDamagePrevented() && event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268671_))) {
                event.setCanceled(true);
                return;
            }
            if (data.isInvisible() && event.getSource().m_7640_() instanceof net.minecraft.world.entity.projectile.Projectile proj) {
                if (proj instanceof net.minecraft.world.entity.projectile.AbstractArrow ||
                        proj instanceof net.minecraft.world.entity.projectile.Snowball ||
                        proj instanceof net.minecraft.world.entity.projectile.ThrownEgg ||
                        proj instanceof net.minecraft.world.entity.projectile.ThrownEnderpearl) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }

    /**
     * Applies the same checks as onLivingAttack at the hurt stage. A change to the conditions in
     * one of these two methods has to be made in both.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof net.minecraft.world.entity.player.Player player && player.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
            if (data.isInvincible() || (data.isFallDamagePrevented() && event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268671_))) {
                event.setCanceled(true);
                return;
            }
            if (data.isInvisible() && event.getSource().m_7640_() instanceof net.minecraft.world.entity.projectile.Projectile proj) {
                if (proj instanceof net.minecraft.world.entity.projectile.AbstractArrow ||
                        proj instanceof net.minecraft.world.entity.projectile.Snowball ||
                        proj instanceof net.minecraft.world.entity.projectile.ThrownEgg ||
                        proj instanceof net.minecraft.world.entity.projectile.ThrownEnderpearl) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }

    /**
     * Runs in the END phase for server players only, once per player per tick. It applies the
     * level's per-tick rules: hunger top-up, invincibility healing, removal of m_19571_ effects
     * during parkour or a duel, remover triggering during parkour, and auto-reset scheduling
     * around the player while in parkour or standing in a zone.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().m_5776_()) {
            if (event.player instanceof ServerPlayer serverPlayer && serverPlayer.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);

                // With hunger disabled, both food values are forced to 20 as soon as either drops
                // below 20, and m_150378_ is set to 0 on every tick. Example: 18 and 20.0 become
                // 20 and 20.0.
                if (!data.isHungerEnabled()) {
                    if (serverPlayer.m_36324_().m_38702_() < 20 || serverPlayer.m_36324_().m_38722_() < 20.0F) {
                        serverPlayer.m_36324_().m_38705_(20);
                        serverPlayer.m_36324_().m_38717_(20.0F);
                    }
                    serverPlayer.m_36324_().m_150378_(0.0F);
                }

                // While invincible, m_21223_ is raised to m_21233_ on each tick it falls below it,
                // whatever lowered it.
                if (data.isInvincible()) {
                    if (serverPlayer.m_21223_() < serverPlayer.m_21233_()) {
                        serverPlayer.m_21153_(serverPlayer.m_21233_());
                    }
                }

                net.minecraft.core.BlockPos feetPos = serverPlayer.m_20183_();
                // These three flags are computed once and reused below. inZone only looks at the
                // block at the player's feet.
                boolean inParkour = StopBarrierHandler.isPlayerInParkour(serverPlayer);
                boolean inDuel = DuelManager.isInDuel(serverPlayer.m_20148_());
                boolean inZone = data.getZoneAt(feetPos) != null;

                // Matching effects are gathered in a list and removed after the loop, so the
                // collection being iterated is not changed mid-loop. The list stays null when
                // nothing matches, so most ticks allocate nothing.
                if ((inParkour || inDuel) && !serverPlayer.m_21220_().isEmpty()) {
                    java.util.List<net.minecraft.world.effect.MobEffect> toRemove = null;
                    for (net.minecraft.world.effect.MobEffectInstance inst : serverPlayer.m_21220_()) {
                        if (inst.m_19571_()) {
                            if (toRemove == null) toRemove = new java.util.ArrayList<>();
                            toRemove.add(inst.m_19544_());
                        }
                    }
                    if (toRemove != null) {
                        for (net.minecraft.world.effect.MobEffect eff : toRemove) {
                            serverPlayer.m_21195_(eff);
                        }
                    }
                }

                // A remover is looked up at the feet block, then at m_20097_, then at the block
                // directly below the feet. The first match clears the player's chest items through
                // TriggerParkourRemoverPacket.clearChestItems, and this repeats on every tick the
                // player stands there.
                if (inParkour) {
                    net.minecraft.core.BlockPos onPos = serverPlayer.m_20097_();
                    net.ixsanix.tzparkour.parkour.ParkourRemover rem = data.getRemoverAt(feetPos);
                    if (rem == null) {
                        rem = data.getRemoverAt(onPos);
                    }
                    if (rem == null) {
                        rem = data.getRemoverAt(feetPos.m_7495_());
                    }
                    if (rem != null) {
                        net.ixsanix.tzparkour.network.TriggerParkourRemoverPacket.clearChestItems(serverPlayer, rem);
                    }
                }

                if (inParkour || inZone) {
                    net.minecraft.world.level.block.state.BlockState feetState = serverLevel.m_8055_(feetPos);
                    net.minecraft.world.level.block.state.BlockState belowState = serverLevel.m_8055_(feetPos.m_7495_());

                    // A pressure plate, tripwire or tripwire hook in the feet block gets a reset
                    // scheduled, and so does a pressure plate one block below. Every
                    // scheduleAutoReset call in this class passes the same 30.
                    if (feetState.m_60734_() instanceof net.minecraft.world.level.block.BasePressurePlateBlock ||
                            feetState.m_60734_() instanceof net.minecraft.world.level.block.TripWireBlock ||
                            feetState.m_60734_() instanceof net.minecraft.world.level.block.TripWireHookBlock) {
                        net.ixsanix.tzparkour.parkour.ParkourZoneManager.scheduleAutoReset(serverLevel, feetPos, 30);
                    }

                    if (belowState.m_60734_() instanceof net.minecraft.world.level.block.BasePressurePlateBlock) {
                        net.ixsanix.tzparkour.parkour.ParkourZoneManager.scheduleAutoReset(serverLevel, feetPos.m_7495_(), 30);
                    }

                    // Scans a 7x4x7 box, with x and z from -3 to 3 and y from -1 to 2. That is 196
                    // positions per player per tick. Every door, trapdoor or fence gate whose
                    // f_61446_ property exists and is true gets a reset; ones without it or with
                    // it false are left alone.
                    for (int dx = -3; dx <= 3; dx++) {
                        for (int dy = -1; dy <= 2; dy++) {
                            for (int dz = -3; dz <= 3; dz++) {
                                net.minecraft.core.BlockPos nearPos = feetPos.m_7918_(dx, dy, dz);
                                net.minecraft.world.level.block.state.BlockState nearState = serverLevel.m_8055_(nearPos);

                                if (nearState.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock ||
                                        nearState.m_60734_() instanceof net.minecraft.world.level.block.TrapDoorBlock ||
                                        nearState.m_60734_() instanceof net.minecraft.world.level.block.FenceGateBlock) {
                                    if (nearState.m_61138_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61446_) && nearState.m_61143_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61446_)) {
                                        net.ixsanix.tzparkour.parkour.ParkourZoneManager.scheduleAutoReset(serverLevel, nearPos, 30);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On death, all parkour items are cleared from the player. onLivingDrops also strips any that
     * remain in the drop list.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            StopBarrierHandler.clearAllParkourItems(serverPlayer);
        }
    }

    /**
     * Denies any m_19571_ effect to players in parkour or a duel. onPlayerTick removes the same
     * kind of effect if one is already present, so such effects are both blocked when applied and
     * stripped afterwards.
     */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if ((StopBarrierHandler.isPlayerInParkour(player) || DuelManager.isInDuel(player.m_20148_()))
                    && event.getEffectInstance() != null && event.getEffectInstance().m_19571_()) {
                event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
            }
        }
    }

    /**
     * Removes parkour items and wands from a dying ServerPlayer's drops, so neither lands in the
     * world. Entities that are not a ServerPlayer drop normally.
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            event.getDrops().removeIf(itemEntity -> {
                ItemStack stack = itemEntity.m_32055_();
                return StopBarrierHandler.isParkourItem(stack) || ModItems.isWand(stack);
            });
        }
    }

    /**
     * Clears parkour items again and reapplies the collision setting from saved data by passing
     * the inverse of isCollisionsEnabled. Because updatePlayerCollisionRule walks the whole player
     * list, every online player's team membership is refreshed, not just the respawned player's.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            StopBarrierHandler.clearAllParkourItems(serverPlayer);

            if (serverPlayer.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
                updatePlayerCollisionRule(serverPlayer.m_20194_(), !data.isCollisionsEnabled());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {
        // Only clones caused by death clear parkour items; other clones keep them.
        if (event.isWasDeath() && event.getEntity() instanceof ServerPlayer serverPlayer) {
            StopBarrierHandler.clearAllParkourItems(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // DuelManager is told about the logout before the parkour items are cleared.
            DuelManager.onPlayerLogout(serverPlayer);
            StopBarrierHandler.clearAllParkourItems(serverPlayer);
        }
    }

    /**
     * Changing game mode during parkour ends the run. Items are cleared, every zone in the level
     * is restored through ParkourZoneManager.restoreAllZones, and the player gets a red chat line
     * and a sound. Players not in parkour change mode with no effect here.
     */
    @SubscribeEvent
    public static void onPlayerChangeGameMode(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangeGameModeEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            if (!serverPlayer.m_9236_().m_5776_() && net.ixsanix.tzparkour.event.StopBarrierHandler.isPlayerInParkour(serverPlayer)) {
                net.ixsanix.tzparkour.event.StopBarrierHandler.clearAllParkourItems(serverPlayer);

                if (serverPlayer.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                    net.ixsanix.tzparkour.parkour.ParkourZoneManager.restoreAllZones(serverLevel);
                }

                serverPlayer.m_213846_(Component.m_237113_("Parkour stopped - changed Mode").m_130940_(ChatFormatting.RED));
                serverPlayer.m_6330_(SoundEvents.f_11797_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }
    }

    /**
     * Handles server-side block right-clicks in a fixed order: the wand permission gate, then the
     * admin-build placement gate, then parkour chest opening, then, for the main hand only,
     * auto-reset of interactive blocks in or near a zone. Each step that acts returns, so the
     * later steps do not run.
     */
    @SubscribeEvent
    public static void onServerRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player == null) return;

        // A wand counts as used when it is the event's item. It also counts during the main-hand
        // event when the main hand is empty and the wand is in the off hand, so clicking with an
        // empty main hand and an off-hand wand is caught too.
        boolean wandUsed = ModItems.isWand(event.getItemStack()) ||
                (event.getHand() == InteractionHand.MAIN_HAND &&
                        player.m_21120_(InteractionHand.MAIN_HAND).m_41619_() &&
                        ModItems.isWand(player.m_21120_(InteractionHand.OFF_HAND)));

        // Players failing m_20310_(2) are refused with FAIL and a red chat line.
        if (wandUsed && !player.m_20310_(2)) {
            player.m_213846_(Component.m_237113_("You cannot use this wand.").m_130940_(ChatFormatting.RED));
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
            boolean adminBuild = data.isAdminBuildEnabled();
            boolean isAdmin = player.m_20310_(2);

            // With admin build on, players failing m_20310_(2) cannot right-click with a
            // BlockItem, BucketItem or PlaceOnWaterBlockItem. Other items still go on to the chest
            // and zone checks.
            if (adminBuild && !isAdmin) {
                ItemStack held = event.getItemStack();
                if (!held.m_41619_() && (held.m_41720_() instanceof net.minecraft.world.item.BlockItem
                        || held.m_41720_() instanceof net.minecraft.world.item.BucketItem
                        || held.m_41720_() instanceof net.minecraft.world.item.PlaceOnWaterBlockItem)) {
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.FAIL);
                    return;
                }
            }

            // A click counts as a chest click when saved data has a chest at the position or when
            // the block is PARKOUR_CHEST even without a record; tryOpenParkourChest removes such
            // an orphan block. The event is cancelled with SUCCESS whatever the outcome. This
            // check comes before the main-hand filter, so it runs for either hand.
            net.ixsanix.tzparkour.parkour.ParkourChest chest = data.getChestAt(event.getPos());
            if (chest != null || serverLevel.m_8055_(event.getPos()).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);

                tryOpenParkourChest(serverLevel, player, event.getPos(), event.getItemStack(), event.getHand());
                return;
            }

            // Only main-hand clicks continue past this point, so each click schedules at most one
            // reset.
            if (event.getHand() != InteractionHand.MAIN_HAND) return;

            if (player instanceof ServerPlayer serverPlayer) {
                net.minecraft.core.BlockPos clickedPos = event.getPos();

                boolean inParkour = net.ixsanix.tzparkour.event.StopBarrierHandler.isPlayerInParkour(serverPlayer);
                boolean inZone = data.getZoneAt(clickedPos) != null;

                if (inParkour || inZone) {
                    net.minecraft.world.level.block.state.BlockState state = serverLevel.m_8055_(clickedPos);
                    net.minecraft.world.level.block.Block block = state.m_60734_();

                    // An interactive block clicked during parkour or inside a zone gets a reset at
                    // the clicked position, followed by a sweep of the zone it belongs to.
                    if (net.ixsanix.tzparkour.parkour.ParkourZoneManager.isRedstoneOrInteractive(block)) {
                        net.ixsanix.tzparkour.parkour.ParkourZoneManager.scheduleAutoReset(serverLevel, clickedPos, 30);

                        // The zone is searched at the clicked block, then at the player's feet,
                        // then across an 11x5x11 box around the clicked block (x and z from -5 to
                        // 5, y from -2 to 2). The box scan stops at the first hit in loop order,
                        // and dx is the outermost loop, so the zone found has the lowest dx, not
                        // necessarily the shortest distance.
                        net.ixsanix.tzparkour.parkour.ParkourZone zone = data.getZoneAt(clickedPos);
                        if (zone == null) zone = data.getZoneAt(serverPlayer.m_20183_());

                        if (zone == null) {
                            outer_loop:
                            for (int dx = -5; dx <= 5; dx++) {
                                for (int dy = -2; dy <= 2; dy++) {
                                    for (int dz = -5; dz <= 5; dz++) {
                                        zone = data.getZoneAt(clickedPos.m_7918_(dx, dy, dz));
                                        if (zone != null) break outer_loop;
                                    }
                                }
                            }
                        }

                        // When no zone turns up anywhere in the box, no sweep is scheduled, but
                        // the single-block reset above still stands.
                        if (zone != null) {
                            net.ixsanix.tzparkour.parkour.ParkourZoneManager.scheduleZoneSweep(zone, 30);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides what a right-click on a parkour chest does. It returns false only when no usable
     * chest exists: either there is no record at pos, in which case an orphan PARKOUR_CHEST block
     * there is replaced, or the record's section is gone, in which case the record and its block
     * are removed and clients resynced. Otherwise it returns true, whether items were given or
     * refused. Both callers in this class ignore the return value.
     */
    public static boolean tryOpenParkourChest(net.minecraft.server.level.ServerLevel serverLevel, net.minecraft.world.entity.player.Player player, net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack heldItem, InteractionHand hand) {
        if (serverLevel == null || player == null || pos == null) return false;

        var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
        net.ixsanix.tzparkour.parkour.ParkourChest chest = data.getChestAt(pos);

        if (chest == null) {
            if (serverLevel.m_8055_(pos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                serverLevel.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
            }
            return false;
        }

        // Section names are compared ignoring case, so a chest saved for "Jump" still belongs to a
        // section named "jump".
        boolean sectionExists = data.getSections().stream().anyMatch(s -> s.getName().equalsIgnoreCase(chest.getSectionName()));
        if (!sectionExists) {
            data.removeChest(chest.getPos());
            // This path clears both PARKOUR_CHEST and Blocks.f_50087_ blocks, while the no-record
            // path above clears only PARKOUR_CHEST.
            if (serverLevel.m_8055_(chest.getPos()).m_60713_(ModBlocks.PARKOUR_CHEST.get()) || serverLevel.m_8055_(chest.getPos()).m_60713_(net.minecraft.world.level.block.Blocks.f_50087_)) {
                serverLevel.m_7731_(chest.getPos(), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
            }
            // Every client receives the full chest list once the record is dropped.
            net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourChestsPacket(data.getChests()));
            return false;
        }

        // The wand is checked in the event's item and in both hands. A player passing m_20310_(2)
        // who holds a wand anywhere opens nothing and gets no items, and handling stops with true.
        boolean isWandHeld = net.ixsanix.tzparkour.item.ModItems.isWand(heldItem) ||
                net.ixsanix.tzparkour.item.ModItems.isWand(player.m_21120_(InteractionHand.OFF_HAND)) ||
                net.ixsanix.tzparkour.item.ModItems.isWand(player.m_21120_(InteractionHand.MAIN_HAND));

        if (player.m_20310_(2) && isWandHeld) {
            return true;
        }

        // A duel takes precedence: a dueling player must be dueling on the chest's section, and
        // their solo parkour section is not consulted. Otherwise the player's active parkour
        // section must match, ignoring case.
        boolean inDuel = DuelManager.isInDuel(player.m_20148_());
        boolean isRunningValidSection = false;

        if (inDuel) {
            DuelManager.DuelSession session = DuelManager.getSessionForPlayer(player.m_20148_());
            if (session != null && session.sectionName != null && session.sectionName.equalsIgnoreCase(chest.getSectionName())) {
                isRunningValidSection = true;
            }
        } else {
            if (net.ixsanix.tzparkour.event.StopBarrierHandler.isPlayerInParkour(player)) {
                String activeSection = net.ixsanix.tzparkour.event.StopBarrierHandler.getPlayerActiveSection(player);
                if (activeSection != null && activeSection.equalsIgnoreCase(chest.getSectionName())) {
                    isRunningValidSection = true;
                }
            }
        }

        // Players not running the chest's section get nothing and see no message, but the click
        // still counts as handled.
        if (!isRunningValidSection) {
            return true;
        }

        // Close-loot chests need the player's block Y at or above the chest's and at most 3 blocks
        // away on both X and Z. Example: with the chest at (10, 64, 10), a player at (13, 64, 7)
        // has dx 3 and dz 3 and passes. At (14, 64, 10), dx is 4 and fails; at (10, 63, 10), Y is
        // lower and fails. There is no upper Y limit.
        if (chest.isCloseLoot()) {
            boolean validY = player.m_20183_().m_123342_() >= chest.getPos().m_123342_();
            int dx = Math.abs(player.m_20183_().m_123341_() - chest.getPos().m_123341_());
            int dz = Math.abs(player.m_20183_().m_123343_() - chest.getPos().m_123343_());

            if (!validY || dx > 3 || dz > 3) {
                player.m_213846_(Component.m_237113_("Chest is too far away.").m_130940_(ChatFormatting.RED));
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.8F, 1.0F);
                return true;
            }
        }

        // One-time chests are tracked per player UUID by chest position. The position is marked as
        // claimed before the items are given, so the claim holds even if some stacks find no
        // inventory room. resetClaimedChests clears a player's claims.
        if (chest.isOneTimeUse()) {
            java.util.Set<net.minecraft.core.BlockPos> claimed = claimedChestsPerPlayer.computeIfAbsent(player.m_20148_(), k -> ConcurrentHashMap.newKeySet());
            if (claimed.contains(chest.getPos())) {
                player.m_213846_(Component.m_237113_("Chest has been already looted.").m_130940_(ChatFormatting.RED));
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11797_, SoundSource.PLAYERS, 0.8F, 1.0F);
                return true;
            }
            claimed.add(chest.getPos());
        }

        giveChestItemsToPlayer(serverLevel, player, chest);
        return true;
    }

    /**
     * When a player right-clicks another player while the level is invisible or the clicker is in
     * a duel, a ray is cast 5 blocks from the clicker's eyes along the view direction, ignoring
     * fluids. If the first block hit is a parkour chest, the chest is opened and the interaction
     * is cancelled, so a player standing in front of a chest does not stop it from being opened.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getTarget() instanceof net.minecraft.world.entity.player.Player && event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
            net.minecraft.world.entity.player.Player player = event.getEntity();

            if (data.isInvisible() || DuelManager.isInDuel(player.m_20148_())) {
                net.minecraft.world.phys.Vec3 eyePos = player.m_20299_(1.0F);
                net.minecraft.world.phys.Vec3 viewVec = player.m_20252_(1.0F);
                // The ray ends at the eye position plus the view vector scaled by 5.0.
                net.minecraft.world.phys.Vec3 reachVec = eyePos.m_82549_(viewVec.m_82490_(5.0D));

                net.minecraft.world.phys.BlockHitResult blockHit = serverLevel.m_45547_(
                        new net.minecraft.world.level.ClipContext(eyePos, reachVec, net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, player)
                );

                if (blockHit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                    net.minecraft.core.BlockPos hitPos = blockHit.m_82425_();
                    if (data.getChestAt(hitPos) != null || serverLevel.m_8055_(hitPos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                        event.setCanceled(true);
                        event.setCancellationResult(InteractionResult.SUCCESS);

                        tryOpenParkourChest(serverLevel, player, hitPos, event.getItemStack(), event.getHand());
                    }
                }
            }
        }
    }

    /**
     * For every non-empty chest stack, takes the m_41777_ result and tags it with
     * tzparkour_chest_item, the chest's section index, its section name and its position as the
     * long from m_121878_, then places it in the player's inventory. An empty item list or a null
     * chest gives nothing and plays no sound.
     */
    private static void giveChestItemsToPlayer(net.minecraft.server.level.ServerLevel serverLevel, net.minecraft.world.entity.player.Player player, net.ixsanix.tzparkour.parkour.ParkourChest chest) {
        if (chest == null || chest.getItems().isEmpty()) return;

        var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
        // Read once and written onto every stack from this chest; the chat text below uses it as
        // well.
        int chestIndex = data.getChestIndexForSection(chest);

        for (net.minecraft.world.item.ItemStack stack : chest.getItems()) {
            if (stack == null || stack.m_41619_()) continue;

            ItemStack toGive = stack.m_41777_();
            toGive.m_41784_().m_128379_("tzparkour_chest_item", true);
            toGive.m_41784_().m_128405_("tzparkour_chest_index", chestIndex);
            toGive.m_41784_().m_128359_("tzparkour_chest_section", chest.getSectionName());
            toGive.m_41784_().m_128356_("tzparkour_chest_pos_long", chest.getPos().m_121878_());

            // Hotbar slots 1-7 first, then the main inventory
            boolean placed = false;
            // Slots 0 and 8 are never filled. A stack merges into a matching one only if its whole
            // count fits: 60 existing plus 5 incoming is 65 against a limit of 64, so the search
            // moves on to the next slot.
            for (int slot = 1; slot < 8; slot++) {
                ItemStack existing = player.m_150109_().m_8020_(slot);
                if (existing.m_41619_()) {
                    player.m_150109_().m_6836_(slot, toGive);
                    placed = true;
                    break;
                } else if (ItemStack.m_150942_(existing, toGive) && (existing.m_41613_() + toGive.m_41613_()) <= existing.m_41741_()) {
                    existing.m_41769_(toGive.m_41613_());
                    placed = true;
                    break;
                }
            }

            if (!placed) {
                // Slots 9 to 35 are tried the same way. If both passes fail, that stack is not
                // given at all, with no drop and no message.
                for (int slot = 9; slot < 36; slot++) {
                    ItemStack existing = player.m_150109_().m_8020_(slot);
                    if (existing.m_41619_()) {
                        player.m_150109_().m_6836_(slot, toGive);
                        placed = true;
                        break;
                    } else if (ItemStack.m_150942_(existing, toGive) && (existing.m_41613_() + toGive.m_41613_()) <= existing.m_41741_()) {
                        existing.m_41769_(toGive.m_41613_());
                        placed = true;
                        break;
                    }
                }
            }
        }
        // Called once after all stacks are placed, before the sounds and the message.
        player.f_36095_.m_38946_();

        // One sound plays at the centre of the chest block and the other at the player.
        player.m_9236_().m_6263_(null, chest.getPos().m_123341_() + 0.5, chest.getPos().m_123342_() + 0.5, chest.getPos().m_123343_() + 0.5, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.8F, 1.0F);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.8F, 1.2F);

        Component msg;
        // An index above 0 is printed, so 3 gives "Chest 3 Items obtained."; 0 or less prints
        // plain "Chest Items obtained.".
        if (chestIndex > 0) {
            msg = Component.m_237113_("Chest " + chestIndex).m_130940_(ChatFormatting.DARK_AQUA)
                    .m_7220_(Component.m_237113_(" Items obtained.").m_130940_(ChatFormatting.GREEN));
        } else {
            msg = Component.m_237113_("Chest").m_130940_(ChatFormatting.DARK_AQUA)
                    .m_7220_(Component.m_237113_(" Items obtained.").m_130940_(ChatFormatting.GREEN));
        }
        player.m_213846_(msg);
    }

    /**
     * Refuses wand right-clicks in the air from players failing m_20310_(2). Unlike block and
     * entity clicks, only the event's own item is checked here.
     */
    @SubscribeEvent
    public static void onServerRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) return;
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player == null) return;

        if (ModItems.isWand(event.getItemStack()) && !player.m_20310_(2)) {
            player.m_213846_(Component.m_237113_("You cannot use this wand.").m_130940_(ChatFormatting.RED));
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Applies the same wand gate as block clicks to right-clicks on entities. It handles the same
     * event type as onEntityInteract, and both run.
     */
    @SubscribeEvent
    public static void onServerEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) return;
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player == null) return;

        boolean wandUsed = ModItems.isWand(event.getItemStack()) ||
                (event.getHand() == InteractionHand.MAIN_HAND &&
                        player.m_21120_(InteractionHand.MAIN_HAND).m_41619_() &&
                        ModItems.isWand(player.m_21120_(InteractionHand.OFF_HAND)));

        if (wandUsed && !player.m_20310_(2)) {
            player.m_213846_(Component.m_237113_("You cannot use this wand.").m_130940_(ChatFormatting.RED));
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Left-clicking any block with CHEST_WAND in either hand is cancelled, and so is left-clicking
     * a parkour chest, whether known by record or by block type, for any player. Only ServerLevel
     * events are handled.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            net.minecraft.world.entity.player.Player player = event.getEntity();
            if (player != null) {
                if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(net.ixsanix.tzparkour.item.ModItems.CHEST_WAND.get()) ||
                        player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(net.ixsanix.tzparkour.item.ModItems.CHEST_WAND.get())) {
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.FAIL);
                    return;
                }
            }

            var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
            net.minecraft.core.BlockPos pos = event.getPos();

            if (data.getChestAt(pos) != null || serverLevel.m_8055_(pos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            }
        }
    }

    /**
     * While admin build is on, placement by a player failing m_20310_(2) is cancelled. For players
     * passing m_7500_, placing inside a zone schedules a fresh zone snapshot.
     */
    @SubscribeEvent
    public static void onBlockPlace(net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent event) {
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof net.minecraft.world.entity.player.Player player) {
            if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
                boolean adminBuild = data.isAdminBuildEnabled();
                boolean isAdmin = player.m_20310_(2);

                if (adminBuild && !isAdmin) {
                    event.setCanceled(true);
                    return;
                }

                if (player.m_7500_()) {
                    net.ixsanix.tzparkour.parkour.ParkourZone zone = data.getZoneAt(event.getPos());
                    if (zone != null) {
                        // Snapshot on the next tick, once the placement has been applied
                        serverLevel.m_7654_().m_6937_(new net.minecraft.server.TickTask(
                                serverLevel.m_7654_().m_129921_() + 1,
                                () -> net.ixsanix.tzparkour.parkour.ParkourZoneManager.captureSnapshot(serverLevel, zone)
                        ));
                    }
                }
            }
        }
    }

    /**
     * Bucket filling follows the admin-build rule too, so players failing m_20310_(2) cannot pick
     * up fluids while it is on.
     */
    @SubscribeEvent
    public static void onFillBucket(net.minecraftforge.event.entity.player.FillBucketEvent event) {
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (!event.getLevel().m_5776_() && player != null && event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
            if (data.isAdminBuildEnabled() && !player.m_20310_(2)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Guards block breaks and cleans up the saved data at the broken position. Players failing
     * m_7500_ cannot break anything, nor can anyone holding CHEST_WAND, and chest blocks are never
     * broken. Otherwise the break may delete whole sections, checkpoints, messages, chest records,
     * teleports and removers at the position, and each kind resyncs clients and announces in chat.
     * A break with no player skips the player checks and the snapshot but gets the same cleanup.
     */
    @SubscribeEvent
    public static void onBlockBreak(net.minecraftforge.event.level.BlockEvent.BreakEvent event) {
        if (!event.getLevel().m_5776_() && event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            net.minecraft.world.entity.player.Player player = event.getPlayer();
            // Past this point a non-null player always passes m_7500_, so the later m_7500_ test
            // differs from this one only by its null check.
            if (player != null && !player.m_7500_()) {
                event.setCanceled(true);
                return;
            }

            if (player != null && (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(net.ixsanix.tzparkour.item.ModItems.CHEST_WAND.get()) ||
                    player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(net.ixsanix.tzparkour.item.ModItems.CHEST_WAND.get()))) {
                event.setCanceled(true);
                return;
            }

            var data = ParkourSavedData.get(serverLevel);
            net.minecraft.core.BlockPos brokenPos = event.getPos();

            // The snapshot runs one tick later, after the break has been applied, so the zone
            // records the block as removed.
            if (player != null && player.m_7500_()) {
                net.ixsanix.tzparkour.parkour.ParkourZone zone = data.getZoneAt(brokenPos);
                if (zone != null) {
                    serverLevel.m_7654_().m_6937_(new net.minecraft.server.TickTask(
                            serverLevel.m_7654_().m_129921_() + 1,
                            () -> net.ixsanix.tzparkour.parkour.ParkourZoneManager.captureSnapshot(serverLevel, zone)
                    ));
                }
            }

            // This check comes before any cleanup, so a protected chest position keeps all its
            // other saved entries too.
            if (data.getChestAt(brokenPos) != null || event.getState().m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                event.setCanceled(true);
                return;
            }

            // Sections are collected first and deleted after the loop, so deleteSectionFully does
            // not change getSections while it is being iterated. Breaking either the start block
            // or the end block deletes the whole section.
            java.util.List<ParkourSection> sectionsToDelete = new java.util.ArrayList<>();
            for (ParkourSection s : data.getSections()) {
                if (brokenPos.equals(s.getStartPos()) || brokenPos.equals(s.getEndPos())) {
                    sectionsToDelete.add(s);
                }
            }

            for (ParkourSection sec : sectionsToDelete) {
                // The name is read before deleteSectionFully runs, and the chat line then uses it.
                String secName = sec.getName();
                DeleteParkourSectionPacket.deleteSectionFully(serverLevel, sec);
                Component msg = Component.m_237113_("Section ").m_130940_(ChatFormatting.RED)
                        .m_7220_(Component.m_237113_(secName).m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237113_(" has been accidentally deleted.").m_130940_(ChatFormatting.RED));
                if (serverLevel.m_7654_() != null) {
                    serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                }
            }

            // The checkpoint numbers in these messages are taken from the RemovedCheckpointInfo
            // that saved data returns. The section list is resent once, however many checkpoints
            // went.
            java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedCheckpointInfo> removed = data.removeCheckpointsAt(brokenPos);
            if (!removed.isEmpty()) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourSectionsPacket(data.getSections()));
                for (net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedCheckpointInfo info : removed) {
                    Component msg = Component.m_237113_("Checkpoint ").m_130940_(ChatFormatting.RED)
                            .m_7220_(Component.m_237113_(String.valueOf(info.checkpointIndex)).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(" has been accidentally deleted on map ").m_130940_(ChatFormatting.RED))
                            .m_7220_(Component.m_237113_(info.sectionName).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED));
                    if (serverLevel.m_7654_() != null) {
                        serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                    }
                }
            }

            // A message block at this position is deleted outright, while a message only shown by
            // this block loses its showing position instead.
            if (data.removeMessage(brokenPos)) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourMessagesPacket(data.getMessages()));
                Component msg = Component.m_237113_("Message Block deleted - no block found.").m_130940_(ChatFormatting.RED);
                if (serverLevel.m_7654_() != null) {
                    serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                }
            }

            // The showing position is cleared on the message object itself, so m_77762_ is called
            // on data explicitly before the resync.
            net.ixsanix.tzparkour.parkour.ParkourMessage showingMsg = data.getMessageByShowingBlock(brokenPos);
            if (showingMsg != null) {
                showingMsg.setShowingBlockPos(null);
                data.m_77762_();
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourMessagesPacket(data.getMessages()));
                Component msg = Component.m_237113_("Showing Block destroyed - Message Block changed to Show by Distance.").m_130940_(ChatFormatting.RED);
                if (serverLevel.m_7654_() != null) {
                    serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                }
            }

            if (data.removeChest(brokenPos)) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourChestsPacket(data.getChests()));
            }

            // Teleport and remover entries at the position are removed with their own resync and
            // one chat line each, showing the index that saved data reported.
            java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedTeleportInfo> removedTeleports = data.removeTeleportsAt(brokenPos);
            if (!removedTeleports.isEmpty()) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourTeleportsPacket(data.getTeleports()));
                for (net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedTeleportInfo info : removedTeleports) {
                    Component msg = Component.m_237113_("Teleport Block " + info.teleportIndex).m_130940_(ChatFormatting.YELLOW)
                            .m_7220_(Component.m_237113_(" has been accidentally deleted on map ").m_130940_(ChatFormatting.RED))
                            .m_7220_(Component.m_237113_(info.sectionName).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED));
                    if (serverLevel.m_7654_() != null) serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                }
            }

            java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedRemoverInfo> removedRemovers = data.removeRemoversAt(brokenPos);
            if (!removedRemovers.isEmpty()) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourRemoversPacket(data.getRemovers()));
                for (net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedRemoverInfo info : removedRemovers) {
                    Component msg = Component.m_237113_("Remover Block " + info.removerIndex).m_130940_(ChatFormatting.YELLOW)
                            .m_7220_(Component.m_237113_(" has been accidentally deleted on map ").m_130940_(ChatFormatting.RED))
                            .m_7220_(Component.m_237113_(info.sectionName).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED));
                    if (serverLevel.m_7654_() != null) serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                }
            }
        }
    }

    /**
     * Keeps parkour chests out of explosions and cleans up saved data for every other destroyed
     * block, as onBlockBreak does, but in a batch. Entries are collected over all affected
     * positions, and each kind's Sync packet is sent at most once per explosion.
     */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!event.getLevel().m_5776_() && event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);

            // Chest positions are taken out of the affected list first, so they survive the blast
            // and none of the cleanup below sees them.
            event.getAffectedBlocks().removeIf(pos -> data.getChestAt(pos) != null || serverLevel.m_8055_(pos).m_60713_(ModBlocks.PARKOUR_CHEST.get()));

            java.util.List<ParkourSection> sectionsToDelete = new java.util.ArrayList<>();
            for (net.minecraft.core.BlockPos pos : event.getAffectedBlocks()) {
                for (ParkourSection s : data.getSections()) {
                    // The contains check keeps a section from being deleted twice when both its
                    // start and its end are in the blast.
                    if ((pos.equals(s.getStartPos()) || pos.equals(s.getEndPos())) && !sectionsToDelete.contains(s)) {
                        sectionsToDelete.add(s);
                    }
                }
            }
            for (ParkourSection sec : sectionsToDelete) {
                String secName = sec.getName();
                net.ixsanix.tzparkour.network.DeleteParkourSectionPacket.deleteSectionFully(serverLevel, sec);
                Component msg = Component.m_237113_("Section ").m_130940_(ChatFormatting.RED)
                        .m_7220_(Component.m_237113_(secName).m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237113_(" has been accidentally deleted.").m_130940_(ChatFormatting.RED));
                if (serverLevel.m_7654_() != null) {
                    serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                }
            }

            java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedCheckpointInfo> allRemoved = new java.util.ArrayList<>();
            java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedTeleportInfo> allRemovedTeleports = new java.util.ArrayList<>();
            java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedRemoverInfo> allRemovedRemovers = new java.util.ArrayList<>();
            boolean anyMsgRemoved = false;
            // The checkpoint lists before any removal, so each message shows the checkpoint's old
            // number.
            java.util.Map<String, java.util.List<BlockPos>> checkpointsBefore = new java.util.HashMap<>();
            // Built after the section deletions above, so it covers only the sections that still
            // exist.
            for (ParkourSection s : data.getSections()) {
                checkpointsBefore.put(s.getName(), new java.util.ArrayList<>(s.getCheckpoints()));
            }

            // All removals for a position happen in one pass. Message chat lines go out at once,
            // while checkpoint, teleport and remover lines wait until the loop ends.
            for (BlockPos pos : event.getAffectedBlocks()) {
                java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedCheckpointInfo> removed = data.removeCheckpointsAt(pos);
                allRemoved.addAll(removed);

                if (data.removeMessage(pos)) {
                    anyMsgRemoved = true;
                    Component msg = Component.m_237113_("Message Block deleted - no block found.").m_130940_(ChatFormatting.RED);
                    if (serverLevel.m_7654_() != null) {
                        serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                    }
                }

                net.ixsanix.tzparkour.parkour.ParkourMessage sMsg = data.getMessageByShowingBlock(pos);
                if (sMsg != null) {
                    sMsg.setShowingBlockPos(null);
                    data.m_77762_();
                    anyMsgRemoved = true;
                    Component msg = Component.m_237113_("Showing Block destroyed - Message Block changed to Show by Distance.").m_130940_(ChatFormatting.RED);
                    if (serverLevel.m_7654_() != null) {
                        serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                    }
                }

                allRemovedTeleports.addAll(data.removeTeleportsAt(pos));
                allRemovedRemovers.addAll(data.removeRemoversAt(pos));
            }

            if (!allRemoved.isEmpty()) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourSectionsPacket(data.getSections()));
                for (net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedCheckpointInfo info : allRemoved) {
                    // The number shown is the 1-based position in the list from before the blast.
                    // If a section had checkpoints [P, Q, R] and R was destroyed, indexOf gives 2
                    // and the message says 3, even when Q was removed earlier in the same blast.
                    Component msg = Component.m_237113_("Checkpoint ").m_130940_(ChatFormatting.RED)
                            .m_7220_(Component.m_237113_(String.valueOf(checkpointsBefore.get(info.sectionName).indexOf(info.pos) + 1)).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(" has been accidentally deleted on map ").m_130940_(ChatFormatting.RED))
                            .m_7220_(Component.m_237113_(info.sectionName).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED));
                    if (serverLevel.m_7654_() != null) {
                        serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                    }
                }
            }

            // Covers both deleted message blocks and cleared showing blocks.
            if (anyMsgRemoved) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourMessagesPacket(data.getMessages()));
            }

            if (!allRemovedTeleports.isEmpty()) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourTeleportsPacket(data.getTeleports()));
                for (net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedTeleportInfo info : allRemovedTeleports) {
                    Component msg = Component.m_237113_("Teleport Block " + info.teleportIndex).m_130940_(ChatFormatting.YELLOW)
                            .m_7220_(Component.m_237113_(" has been accidentally deleted on map ").m_130940_(ChatFormatting.RED))
                            .m_7220_(Component.m_237113_(info.sectionName).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED));
                    if (serverLevel.m_7654_() != null) serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                }
            }

            if (!allRemovedRemovers.isEmpty()) {
                net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourRemoversPacket(data.getRemovers()));
                for (net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedRemoverInfo info : allRemovedRemovers) {
                    Component msg = Component.m_237113_("Remover Block " + info.removerIndex).m_130940_(ChatFormatting.YELLOW)
                            .m_7220_(Component.m_237113_(" has been accidentally deleted on map ").m_130940_(ChatFormatting.RED))
                            .m_7220_(Component.m_237113_(info.sectionName).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED));
                    if (serverLevel.m_7654_() != null) serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                }
            }
        }
    }

    /**
     * Counts steps for the periodic sweep in onLevelTick. It is a single static counter, advanced
     * once at the END of every ServerLevel's tick, and the sweep runs in whichever level's tick
     * brings it to a multiple of 20.
     */
    private static int checkpointCheckTicker = 0;
    // Arrows stuck in blocks and their remaining ticks before removal
    private static final java.util.Map<net.minecraft.world.entity.projectile.AbstractArrow, Integer> stuckArrows = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * DuelManager's per-tick work runs once per server tick, in the END phase.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            DuelManager.serverTick(event.getServer());
        }
    }

    /**
     * At the END of each server level's tick, counts down stuck arrows, lets ParkourZoneManager
     * run its tick, and on every 20th counter step sweeps saved data for entries whose blocks are
     * gone.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.level.m_5776_() && event.level instanceof net.minecraft.server.level.ServerLevel serverLevel) {

            // Every entry is decremented on every ServerLevel's tick, whichever level the arrow is
            // in. An arrow stored with 60 is discarded once its count reaches 0. One that no
            // longer passes m_6084_ is just dropped from the map. Removal goes through the
            // iterator, which ConcurrentHashMap permits during iteration.
            if (!stuckArrows.isEmpty()) {
                java.util.Iterator<java.util.Map.Entry<net.minecraft.world.entity.projectile.AbstractArrow, Integer>> it = stuckArrows.entrySet().iterator();
                while (it.hasNext()) {
                    java.util.Map.Entry<net.minecraft.world.entity.projectile.AbstractArrow, Integer> entry = it.next();
                    net.minecraft.world.entity.projectile.AbstractArrow arrow = entry.getKey();
                    int remaining = entry.getValue() - 1;

                    if (remaining <= 0 || !arrow.m_6084_()) {
                        if (arrow.m_6084_()) {
                            arrow.m_146870_();
                        }
                        it.remove();
                    } else {
                        entry.setValue(remaining);
                    }
                }
            }

            net.ixsanix.tzparkour.parkour.ParkourZoneManager.onServerTick(serverLevel);

            checkpointCheckTicker++;
            // Below, a position counts as gone when m_46749_ holds for it and its state's m_60795_
            // is true. A position failing m_46749_ is never treated as gone, so its entry survives
            // until a later sweep can test it.
            if (checkpointCheckTicker % 20 == 0) {
                var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);

                java.util.List<ParkourSection> deletedSections = new java.util.ArrayList<>();
                for (ParkourSection section : data.getSections()) {
                    net.minecraft.core.BlockPos startPos = section.getStartPos();
                    net.minecraft.core.BlockPos endPos = section.getEndPos();

                    // A section is deleted when either its start or its end is gone.
                    boolean startInvalid = serverLevel.m_46749_(startPos) && serverLevel.m_8055_(startPos).m_60795_();
                    boolean endInvalid = serverLevel.m_46749_(endPos) && serverLevel.m_8055_(endPos).m_60795_();

                    if (startInvalid || endInvalid) {
                        deletedSections.add(section);
                    }
                }

                // Deletion happens after the scan, so getSections is not changed while it is being
                // iterated.
                for (ParkourSection sec : deletedSections) {
                    String secName = sec.getName();
                    net.ixsanix.tzparkour.network.DeleteParkourSectionPacket.deleteSectionFully(serverLevel, sec);
                    Component msg = Component.m_237113_("Section ").m_130940_(ChatFormatting.RED)
                            .m_7220_(Component.m_237113_(secName).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(" has been accidentally deleted.").m_130940_(ChatFormatting.RED));
                    if (serverLevel.m_7654_() != null) {
                        serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                    }
                }

                java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedCheckpointInfo> removedList = new java.util.ArrayList<>();
                // Runs after the section deletions, so only surviving sections are checked.
                for (ParkourSection section : data.getSections()) {
                    // Copies the checkpoint list before removing entries, so removeCheckpoint can
                    // shrink it without breaking the loop. The index is read before removal and
                    // offset by earlier removals, so the message shows the checkpoint's old number.
                    java.util.List<net.minecraft.core.BlockPos> cps = new java.util.ArrayList<>(section.getCheckpoints());
                    int removedHere = 0;
                    for (net.minecraft.core.BlockPos cpPos : cps) {
                        if (serverLevel.m_46749_(cpPos)) {
                            if (serverLevel.m_8055_(cpPos).m_60795_()) {
                                int idx = section.getCheckpointIndex(cpPos);
                                if (idx != -1 && section.removeCheckpoint(cpPos)) {
                                    // Example: checkpoints B and C are consecutive and both gone.
                                    // getCheckpointIndex gives B some value i, and once B is
                                    // removed it gives C that same i, so adding removedHere
                                    // records i and i + 1.
                                    removedList.add(new net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedCheckpointInfo(section.getName(), idx + removedHere, cpPos));
                                    removedHere++;
                                }
                            }
                        }
                    }
                }

                // Sections are marked changed and resent once for all removed checkpoints.
                if (!removedList.isEmpty()) {
                    data.m_77762_();
                    net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourSectionsPacket(data.getSections()));
                    for (net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedCheckpointInfo info : removedList) {
                        Component msg = Component.m_237113_("Checkpoint ").m_130940_(ChatFormatting.RED)
                                .m_7220_(Component.m_237113_(String.valueOf(info.checkpointIndex)).m_130940_(ChatFormatting.YELLOW))
                                .m_7220_(Component.m_237113_(" has been accidentally deleted on map ").m_130940_(ChatFormatting.RED))
                                .m_7220_(Component.m_237113_(info.sectionName).m_130940_(ChatFormatting.YELLOW))
                                .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED));
                        if (serverLevel.m_7654_() != null) {
                            serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                        }
                    }
                }

                boolean anyMsgChanged = false;
                // Messages, chests, teleports and removers are each iterated over a snapshot list,
                // so removals from saved data do not disturb the loop.
                java.util.List<net.ixsanix.tzparkour.parkour.ParkourMessage> msgs = new java.util.ArrayList<>(data.getMessages());
                // A message whose own position is gone is deleted. Otherwise, a show-by-block
                // message whose showing block is gone loses its showing position. At most one of
                // these applies to a message in one sweep.
                for (net.ixsanix.tzparkour.parkour.ParkourMessage msg : msgs) {
                    net.minecraft.core.BlockPos mPos = msg.getPos();
                    if (serverLevel.m_46749_(mPos) && serverLevel.m_8055_(mPos).m_60795_()) {
                        if (data.removeMessage(mPos)) {
                            anyMsgChanged = true;
                            Component chatMsg = Component.m_237113_("Message Block deleted - no block found.").m_130940_(ChatFormatting.RED);
                            if (serverLevel.m_7654_() != null) {
                                serverLevel.m_7654_().m_6846_().m_240416_(chatMsg, false);
                            }
                        }
                    } else if (msg.isShowByBlock() && msg.getShowingBlockPos() != null) {
                        net.minecraft.core.BlockPos sPos = msg.getShowingBlockPos();
                        if (serverLevel.m_46749_(sPos) && serverLevel.m_8055_(sPos).m_60795_()) {
                            msg.setShowingBlockPos(null);
                            data.m_77762_();
                            anyMsgChanged = true;
                            Component chatMsg = Component.m_237113_("Showing Block destroyed - Message Block changed to Show by Distance.").m_130940_(ChatFormatting.RED);
                            if (serverLevel.m_7654_() != null) {
                                serverLevel.m_7654_().m_6846_().m_240416_(chatMsg, false);
                            }
                        }
                    }
                }
                if (anyMsgChanged) {
                    net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourMessagesPacket(data.getMessages()));
                }

                boolean anyChestRemoved = false;
                java.util.List<net.ixsanix.tzparkour.parkour.ParkourChest> chests = new java.util.ArrayList<>(data.getChests());
                for (net.ixsanix.tzparkour.parkour.ParkourChest c : chests) {
                    net.minecraft.core.BlockPos cPos = c.getPos();
                    // A gone chest block drops its record. A chest block still standing but with
                    // an empty item list is also cleared: m_7471_ is called on its position with
                    // false, and then the record is removed.
                    if (serverLevel.m_46749_(cPos)) {
                        if (serverLevel.m_8055_(cPos).m_60795_()) {
                            if (data.removeChest(cPos)) anyChestRemoved = true;
                        } else if (c.getItems().isEmpty()) {
                            serverLevel.m_7471_(cPos, false);
                            if (data.removeChest(cPos)) anyChestRemoved = true;
                        }
                    }
                }
                if (anyChestRemoved) {
                    net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourChestsPacket(data.getChests()));
                }

                java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedTeleportInfo> removedAirTeleports = new java.util.ArrayList<>();
                java.util.List<net.ixsanix.tzparkour.parkour.ParkourTeleport> teleports = new java.util.ArrayList<>(data.getTeleports());
                // A teleport is dropped when either its source or its destination is gone. The
                // index is read before removeTeleport, which is keyed by the source position, so
                // the message uses the numbering from before the removal.
                for (net.ixsanix.tzparkour.parkour.ParkourTeleport tp : teleports) {
                    net.minecraft.core.BlockPos sPos = tp.getSourcePos();
                    net.minecraft.core.BlockPos dPos = tp.getDestinationPos();
                    if ((serverLevel.m_46749_(sPos) && serverLevel.m_8055_(sPos).m_60795_()) ||
                            (serverLevel.m_46749_(dPos) && serverLevel.m_8055_(dPos).m_60795_())) {
                        int idx = data.getTeleportIndexForSection(tp);
                        if (data.removeTeleport(sPos)) {
                            removedAirTeleports.add(new net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedTeleportInfo(tp.getSectionName(), idx, sPos));
                        }
                    }
                }
                if (!removedAirTeleports.isEmpty()) {
                    net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourTeleportsPacket(data.getTeleports()));
                    for (net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedTeleportInfo info : removedAirTeleports) {
                        Component msg = Component.m_237113_("Teleport Block " + info.teleportIndex).m_130940_(ChatFormatting.YELLOW)
                                .m_7220_(Component.m_237113_(" has been accidentally deleted on map ").m_130940_(ChatFormatting.RED))
                                .m_7220_(Component.m_237113_(info.sectionName).m_130940_(ChatFormatting.YELLOW))
                                .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED));
                        if (serverLevel.m_7654_() != null) serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                    }
                }

                java.util.List<net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedRemoverInfo> removedAirRemovers = new java.util.ArrayList<>();
                java.util.List<net.ixsanix.tzparkour.parkour.ParkourRemover> removers = new java.util.ArrayList<>(data.getRemovers());
                // Removers follow the same pattern: the index is read first, then the remover is
                // removed by its position.
                for (net.ixsanix.tzparkour.parkour.ParkourRemover rem : removers) {
                    net.minecraft.core.BlockPos rPos = rem.getPos();
                    if (serverLevel.m_46749_(rPos) && serverLevel.m_8055_(rPos).m_60795_()) {
                        int idx = data.getRemoverIndexForSection(rem);
                        if (data.removeRemover(rPos)) {
                            removedAirRemovers.add(new net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedRemoverInfo(rem.getSectionName(), idx, rPos));
                        }
                    }
                }
                if (!removedAirRemovers.isEmpty()) {
                    net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourRemoversPacket(data.getRemovers()));
                    for (net.ixsanix.tzparkour.parkour.ParkourSavedData.RemovedRemoverInfo info : removedAirRemovers) {
                        Component msg = Component.m_237113_("Remover Block " + info.removerIndex).m_130940_(ChatFormatting.YELLOW)
                                .m_7220_(Component.m_237113_(" has been accidentally deleted on map ").m_130940_(ChatFormatting.RED))
                                .m_7220_(Component.m_237113_(info.sectionName).m_130940_(ChatFormatting.YELLOW))
                                .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.RED));
                        if (serverLevel.m_7654_() != null) serverLevel.m_7654_().m_6846_().m_240416_(msg, false);
                    }
                }
            }
        }
    }

    /**
     * Piston pushes in a server level are passed to ParkourZoneManager before they happen, with
     * the piston's position and direction.
     */
    @SubscribeEvent
    public static void onPistonPre(PistonEvent.Pre event) {
        if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            net.ixsanix.tzparkour.parkour.ParkourZoneManager.handlePistonPre(serverLevel, event.getPos(), event.getDirection());
        }
    }

    /**
     * Reacts to block updates. An interactive trigger block inside a zone schedules its own reset,
     * and then the six neighbours and the two blocks above the trigger are checked.
     */
    @SubscribeEvent
    public static void onNeighborNotify(net.minecraftforge.event.level.BlockEvent.NeighborNotifyEvent event) {
        if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            net.minecraft.core.BlockPos triggerPos = event.getPos();
            var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);

            boolean triggerInZone = data.getZoneAt(triggerPos) != null;
            if (triggerInZone) {
                net.minecraft.world.level.block.state.BlockState triggerState = event.getState();
                if (net.ixsanix.tzparkour.parkour.ParkourZoneManager.isRedstoneOrInteractive(triggerState.m_60734_())) {
                    net.ixsanix.tzparkour.parkour.ParkourZoneManager.scheduleAutoReset(serverLevel, triggerPos, 30);
                }
            }

            for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.values()) {
                net.minecraft.core.BlockPos neighborPos = triggerPos.m_121945_(dir);
                net.minecraft.world.level.block.state.BlockState neighborState = serverLevel.m_8055_(neighborPos);
                net.minecraft.world.level.block.Block neighborBlock = neighborState.m_60734_();

                // Open doors, trapdoors and fence gates next to the trigger are reset even when
                // neither they nor the trigger lie in a zone. Any other interactive neighbour is
                // reset only when it is inside a zone.
                if (neighborBlock instanceof net.minecraft.world.level.block.DoorBlock ||
                        neighborBlock instanceof net.minecraft.world.level.block.TrapDoorBlock ||
                        neighborBlock instanceof net.minecraft.world.level.block.FenceGateBlock) {

                    boolean isOpen = neighborState.m_61138_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61446_) &&
                            neighborState.m_61143_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61446_);
                    if (isOpen) {
                        net.ixsanix.tzparkour.parkour.ParkourZoneManager.scheduleAutoReset(serverLevel, neighborPos, 30);
                    }

                } else {
                    if (net.ixsanix.tzparkour.parkour.ParkourZoneManager.isRedstoneOrInteractive(neighborBlock)) {
                        if (data.getZoneAt(neighborPos) != null) {
                            net.ixsanix.tzparkour.parkour.ParkourZoneManager.scheduleAutoReset(serverLevel, neighborPos, 30);
                        }
                    }
                }
            }

            // Doors one and two blocks above the trigger are checked as well, because a door is
            // two blocks tall. Only DoorBlock is checked here, not trapdoors or gates.
            for (int dy = 1; dy <= 2; dy++) {
                net.minecraft.core.BlockPos abovePos = triggerPos.m_6630_(dy);
                net.minecraft.world.level.block.state.BlockState aboveState = serverLevel.m_8055_(abovePos);

                if (aboveState.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock) {
                    boolean isOpen = aboveState.m_61138_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61446_) &&
                            aboveState.m_61143_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61446_);
                    if (isOpen) {
                        net.ixsanix.tzparkour.parkour.ParkourZoneManager.scheduleAutoReset(serverLevel, abovePos, 30);
                    }
                }
            }
        }
    }

    /**
     * True when a thrown pearl carries the tzparkour_chest_item flag, either in its item's tag or
     * in its persistent data, which onEntityJoinLevel fills in when the pearl joins. Chest pearls
     * are exempt from the pearl ban in onProjectileImpact and onEnderPearlTeleport. A null pearl
     * gives false.
     */
    public static boolean isChestPearl(net.minecraft.world.entity.projectile.ThrownEnderpearl pearl) {
        if (pearl == null) return false;
        ItemStack stack = pearl.m_7846_();
        if (stack != null && !stack.m_41619_() && stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128471_("tzparkour_chest_item")) {
            return true;
        }

        if (pearl.getPersistentData().m_128471_("tzparkour_chest_item")) {
            return true;
        }
        return false;
    }

    /**
     * On the server, an item entity holding a wand, or any item entity whose block lies inside a
     * zone, is cancelled and discarded, so no item lies in a zone. Every arrow joining any level
     * also has its pickup set to DISALLOWED.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof net.minecraft.world.entity.item.ItemEntity itemEntity && !event.getLevel().m_5776_()) {
            if (ModItems.isWand(itemEntity.m_32055_())) {
                event.setCanceled(true);
                itemEntity.m_146870_();
                return;
            }

            if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                var data = net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel);
                if (data.getZoneAt(itemEntity.m_20183_()) != null) {
                    event.setCanceled(true);
                    itemEntity.m_146870_();
                }
            }
        }

        // Copies the chest flag from the pearl's item into the pearl's persistent data, so
        // isChestPearl can still find it on the entity itself.
        if (event.getEntity() instanceof net.minecraft.world.entity.projectile.ThrownEnderpearl pearl) {
            ItemStack stack = pearl.m_7846_();
            if (stack != null && !stack.m_41619_() && stack.m_41782_() && stack.m_41783_() != null &&
                    stack.m_41783_().m_128471_("tzparkour_chest_item")) {
                pearl.getPersistentData().m_128379_("tzparkour_chest_item", true);
            }
        }

        if (event.getEntity() instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow) {
            arrow.f_36705_ = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.DISALLOWED;
        }
    }

    /**
     * Reads the invisibility flag for either side. A client level asks ClientParkourManager
     * through DistExecutor, which yields false on a dedicated server, and a ServerLevel reads
     * saved data. A null level or any other level gives false.
     */
    public static boolean isOpacityActive(net.minecraft.world.level.Level level) {
        if (level == null) return false;
        if (level.m_5776_()) {
            return net.minecraftforge.fml.DistExecutor.unsafeRunForDist(
                    () -> () -> net.ixsanix.tzparkour.parkour.ClientParkourManager.isInvisible(),
                    () -> () -> false
            );
        } else {
            if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                return net.ixsanix.tzparkour.parkour.ParkourSavedData.get(serverLevel).isInvisible();
            }
        }
        return false;
    }

    /**
     * Applies three independent rules in order. Players hit while opacity is active are spared
     * arrows, snowballs, eggs and pearls. A non-chest pearl from a player in parkour or a duel is
     * cancelled and discarded. Server arrows lose pickup and, when they hit a block, are tracked
     * for removal after 60 countdown steps. The first rule has no side check, so it also runs on a
     * client with the client flag.
     */
    @SubscribeEvent
    public static void onProjectileImpact(net.minecraftforge.event.entity.ProjectileImpactEvent event) {
        if (event.getRayTraceResult() instanceof net.minecraft.world.phys.EntityHitResult entityHit) {
            if (entityHit.m_82443_() instanceof net.minecraft.world.entity.player.Player &&
                    isOpacityActive(event.getProjectile().m_9236_())) {

                net.minecraft.world.entity.projectile.Projectile proj = event.getProjectile();
                if (proj instanceof net.minecraft.world.entity.projectile.AbstractArrow ||
                        proj instanceof net.minecraft.world.entity.projectile.Snowball ||
                        proj instanceof net.minecraft.world.entity.projectile.ThrownEgg ||
                        proj instanceof net.minecraft.world.entity.projectile.ThrownEnderpearl) {
                    event.setCanceled(true);
                    return;
                }
            }
        }

        if (event.getProjectile() instanceof net.minecraft.world.entity.projectile.ThrownEnderpearl pearl && !pearl.m_9236_().m_5776_()) {
            if (isChestPearl(pearl)) return;

            if (pearl.m_19749_() instanceof ServerPlayer player) {
                if (StopBarrierHandler.isPlayerInParkour(player) || DuelManager.isInDuel(player.m_20148_())) {
                    event.setCanceled(true);
                    pearl.m_146870_();
                    return;
                }
            }
        }

        if (event.getProjectile() instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow && !arrow.m_9236_().m_5776_()) {
            // Pickup is set to DISALLOWED again on impact, as it was on join.
            arrow.f_36705_ = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.DISALLOWED;

            if (event.getRayTraceResult() instanceof net.minecraft.world.phys.BlockHitResult) {
                // Putting an arrow that is already tracked resets its count to 60.
                stuckArrows.put(arrow, 60);
            }
        }
    }

    /**
     * Blocks the pearl teleport itself for players in parkour or a duel, a second gate after
     * onProjectileImpact. Chest pearls are exempt, and a null player is left alone.
     */
    @SubscribeEvent
    public static void onEnderPearlTeleport(net.minecraftforge.event.entity.EntityTeleportEvent.EnderPearl event) {
        if (isChestPearl(event.getPearlEntity())) {
            return;
        }

        ServerPlayer player = event.getPlayer();
        if (player != null) {
            if (StopBarrierHandler.isPlayerInParkour(player) || DuelManager.isInDuel(player.m_20148_())) {
                event.setCanceled(true);
            }
        }
    }
}
