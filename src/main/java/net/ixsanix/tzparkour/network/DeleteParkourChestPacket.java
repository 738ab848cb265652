/*
 * Carries a client request to delete the parkour chest recorded at a position. Deletion touches
 * both the saved data and the world. handle removes the record from ParkourSavedData and, if that
 * succeeded, clears the block at that position when it is one of the two chest block types
 * checked. It then sends the updated chest list to all clients.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

/**
 * Paquet envoyé au serveur pour supprimer un coffre parkour posé dans le monde.
 */
public class DeleteParkourChestPacket {

    private final BlockPos pos;

    public DeleteParkourChestPacket(BlockPos pos) {
        this.pos = pos;
    }

    public DeleteParkourChestPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
    }

    public static void handle(DeleteParkourChestPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (!player.m_20310_(2)) return;
            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData data = ParkourSavedData.get(serverLevel);
                // Everything below depends on the saved record existing. A block with no record is
                // left in the world untouched.
                if (data.removeChest(msg.pos)) {
                    // Supprimer aussi le bloc physiquement du monde
                    if (serverLevel.m_8055_(msg.pos).m_60713_(ModBlocks.PARKOUR_CHEST.get())
                            || serverLevel.m_8055_(msg.pos).m_60713_(Blocks.f_50087_)) {
                        // Only a block matching ModBlocks.PARKOUR_CHEST or Blocks.f_50087_ is
                        // replaced, so any other block placed there since is kept. The flag value
                        // 3 is passed through as is.
                        serverLevel.m_7731_(msg.pos, Blocks.f_50016_.m_49966_(), 3); // AIR
                    }
                    // Sent whether or not the block was actually cleared, since the record is
                    // already gone.
                    ModMessages.sendToAll(new SyncParkourChestsPacket(data.getChests()));
                }
            }
        });
        context.setPacketHandled(true);
    }
}
