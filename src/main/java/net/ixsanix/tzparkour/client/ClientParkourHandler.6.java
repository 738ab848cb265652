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
package net.ixsanix.tzparkour.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.gui.ChestOptionsScreen;
import net.ixsanix.tzparkour.gui.ChestSetupScreen;
import net.ixsanix.tzparkour.gui.ConfirmDeleteCheckpointScreen;
import net.ixsanix.tzparkour.gui.ConfirmDeleteMessageScreen;
import net.ixsanix.tzparkour.gui.ConfirmDeleteRemoverScreen;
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
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.network.AddCheckpointPacket;
import net.ixsanix.tzparkour.network.CreateParkourTeleportPacket;
import net.ixsanix.tzparkour.network.CreateParkourZonePacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.UpdateSectionPointsPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.ixsanix.tzparkour.parkour.ParkourMessage;
import net.ixsanix.tzparkour.parkour.ParkourRemover;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.ixsanix.tzparkour.parkour.ParkourTeleport;
import net.ixsanix.tzparkour.parkour.ParkourZone;

/**
 * Registered on the Forge event bus for the client distribution only, so the static handler below
 * is not subscribed on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientParkourHandler {

    /**
     * Shared timestamp in epoch milliseconds that almost every wand branch tests, so a click
     * within 250 ms of the last accepted click on any wand is cancelled. For example, after a
     * click accepted at 1000, a click at 1200 is dropped (200 < 250) and one at 1260 proceeds and
     * becomes the new stamp.
     */
    private static long lastRightClickTime = 0;
    /**
     * Throttles only the chat notice and sound for unauthorized wand use; the event is cancelled
     * on every such click whatever this value is.
     */
    private static long lastWandDeniedTime = 0;
    /**
     * Throttles the "This chest is for another map." notice the same way, kept separate from
     * lastWandDeniedTime so the two notices never suppress each other.
     */
    private static long lastChestDeniedTime = 0;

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
                int range = 48;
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

}
