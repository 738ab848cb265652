/*
 * Turns any use of a checkpoint compass into a jump back to the checkpoint stored on it. Four
 * interaction listeners run at highest priority and look for a compass through getHeldCompass.
 * When one is found, they cancel the event with SUCCESS and call tryTeleportToCheckpoint. That
 * method reads the checkpoint_pos tag; on the server it moves a ServerPlayer there and plays a
 * sound, and on the client it only bumps the teleport count in ClientParkourManager.
 */
package net.ixsanix.tzparkour.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.network.GiveCheckpointCompassPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CheckpointCompassHandler {

    private static boolean tryTeleportToCheckpoint(net.minecraft.world.entity.player.Player player, ItemStack stack) {
        if (!GiveCheckpointCompassPacket.isCheckpointCompass(stack)) return false;

        CompoundTag tag = stack.m_41783_();
        // A compass without a checkpoint_pos tag returns false and nothing moves, but the callers
        // have already cancelled the interaction by then.
        if (tag == null || !tag.m_128441_("checkpoint_pos")) return false;

        net.minecraft.core.BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("checkpoint_pos"));

        if (!player.m_9236_().m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // The offsets put the player centred on top of the stored block: (10, 64, -3) gives
            // (10.5, 65.0, -2.5).
            serverPlayer.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
            serverPlayer.f_19789_ = 0.0f;
            serverPlayer.m_20334_(0.0, 0.0, 0.0);
            serverPlayer.m_6330_(
                    net.minecraft.sounds.SoundEvents.f_11757_,
                    net.minecraft.sounds.SoundSource.PLAYERS,
                    1.0f, 1.2f);
        } else if (player.m_9236_().m_5776_()) {
            // The client branch goes through DistExecutor with Dist.CLIENT, so
            // ClientParkourManager is only touched in a client environment.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientParkourManager.incrementTeleportCount());
        }
        // Returns true once a compass with a position is found, even when neither branch acts,
        // such as a non-ServerPlayer on the server; no caller here reads the result.
        return true;
    }

    
    /**
     * Order matters: the event's own stack wins, then the main hand, then the off hand.
     * ItemStack.f_41583_ comes back when none matches, and callers treat it as no compass through
     * m_41619_.
     */
    private static ItemStack getHeldCompass(net.minecraft.world.entity.player.Player player, ItemStack eventStack) {
        if (GiveCheckpointCompassPacket.isCheckpointCompass(eventStack)) return eventStack;
        if (player != null) {
            if (GiveCheckpointCompassPacket.isCheckpointCompass(player.m_21205_()))
                return player.m_21205_();
            if (GiveCheckpointCompassPacket.isCheckpointCompass(player.m_21206_()))
                return player.m_21206_();
        }
        return ItemStack.f_41583_;
    }

    
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        ItemStack compass = getHeldCompass(event.getEntity(), event.getItemStack());
        if (!compass.m_41619_()) {
            // Cancelling with SUCCESS at highest priority stops the interaction's normal handling,
            // even when no teleport follows.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            tryTeleportToCheckpoint(event.getEntity(), compass);
        }
    }


    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Same lookup, cancel and teleport steps as for item use, here for right-clicking a block.
        ItemStack compass = getHeldCompass(event.getEntity(), event.getItemStack());
        if (!compass.m_41619_()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            tryTeleportToCheckpoint(event.getEntity(), compass);
        }
    }

    
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        ItemStack compass = getHeldCompass(event.getEntity(), event.getItemStack());
        if (!compass.m_41619_()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            tryTeleportToCheckpoint(event.getEntity(), compass);
        }
    }

    
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        ItemStack compass = getHeldCompass(event.getEntity(), event.getItemStack());
        if (!compass.m_41619_()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            tryTeleportToCheckpoint(event.getEntity(), compass);
        }
    }
}
