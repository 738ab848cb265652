/*
 * Handles Forge client events for the parkour wands and for the player's safety during a run.
 * Right clicks with a wand are first gated by m_20310_(2). Permitted off-hand wands then either
 * open a section-selection screen or, for the zone wand with a section chosen, collect two aimed
 * points and send a CreateParkourZonePacket. Selection and placement state lives in
 * ClientParkourManager, which these handlers read, set and clear; login, logout and death wipe or
 * finish that state so no half-made selection is left armed. Two static timestamps shared by all
 * handlers throttle clicks and refusal messages to one per 250 ms.
 */
package net.ixsanix.tzparkour.client;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

/**
 * Client-side event handlers that react to right clicks with the parkour wands, entity
 * interaction, network login and logout, death, and falling or attacks against the local player.
 */
@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientParkourHandler {
    /**
     * Time in milliseconds of the last accepted wand click. It is shared by onRightClickEmpty and
     * onRightClickItem, so a click handled by one blocks the other for 250 ms. Because it starts
     * at 0, the first click always passes.
     */
    private static long lastRightClickTime = 0;
    /**
     * Time of the last refusal message. It throttles the red chat line and sound to one per 250 ms
     * across all three interaction handlers, while handlers that cancel the event still do so on
     * every call.
     */
    private static long lastWandDeniedTime = 0;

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
                        48,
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
                            48,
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
}
