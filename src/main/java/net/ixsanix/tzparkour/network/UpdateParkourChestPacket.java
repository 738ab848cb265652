/*
 * Carries an edit of one parkour chest from a client to the server: a position, a new item list
 * and two flags. The buffer constructor and toBytes must keep the same field order: position, the
 * two booleans, a count, then each stack. On the server, handle ignores senders that fail the
 * m_20310_(2) check. It then either updates the chest stored in ParkourSavedData or, when the list
 * is empty, deletes it. In both cases it broadcasts the full chest list to all clients.
 */
package net.ixsanix.tzparkour.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class UpdateParkourChestPacket {
    private final BlockPos pos;
    private final List<ItemStack> items;
    private final boolean oneTimeUse;
    private final boolean closeLoot;

    public UpdateParkourChestPacket(BlockPos pos, List<ItemStack> items, boolean oneTimeUse, boolean closeLoot) {
        this.pos = pos;
        // A null list becomes empty, and handle treats an empty list as a request to delete the
        // chest.
        this.items = items != null ? items : new ArrayList<>();
        this.oneTimeUse = oneTimeUse;
        this.closeLoot = closeLoot;
    }

    public UpdateParkourChestPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.oneTimeUse = buf.readBoolean();
        this.closeLoot = buf.readBoolean();
        int size = buf.m_130242_();

        // The initial capacity is clamped to the bytes still readable, so a large declared count
        // cannot reserve a large array. For example, size 1000 with 20 readable bytes reserves 20
        // slots, yet the loop still reads size stacks.
        this.items = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes())));
        for (int i = 0; i < size; i++) {
            this.items.add(buf.m_130267_());
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeBoolean(oneTimeUse);
        buf.writeBoolean(closeLoot);
        // The count is written before the stacks so the reader knows how many to read.
        buf.m_130130_(items.size());

        for (ItemStack stack : items) {
            buf.m_130055_(stack);
        }
    }

    public static void handle(UpdateParkourChestPacket message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work is queued onto the server's main thread instead of running on the network
        // thread, because it touches the level and its saved data.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !player.m_20310_(2)) return;

            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                ParkourSavedData data = ParkourSavedData.get(serverLevel);
                ParkourChest chest = data.getChestAt(message.pos);

                // An edit for a position with no registered chest changes nothing and sends no
                // sync.
                if (chest != null) {
                    // An empty item list removes the chest and its block
                    if (message.items.isEmpty()) {
                        data.removeChest(message.pos);
                        // The block is cleared only when it is one of these two block types, so
                        // dropping the chest data never erases some other block now standing
                        // there.
                        if (serverLevel.m_8055_(message.pos).m_60713_(ModBlocks.PARKOUR_CHEST.get())
                                || serverLevel.m_8055_(message.pos).m_60713_(Blocks.f_50087_)) {
                            serverLevel.m_7731_(message.pos, Blocks.f_50016_.m_49966_(), 3);
                        }
                    } else {
                        // setItems rebuilds the chest's own list from this one and skips null
                        // stacks and stacks that fail its m_41619_ check.
                        chest.setItems(message.items);
                        chest.setOneTimeUse(message.oneTimeUse);
                        chest.setCloseLoot(message.closeLoot);
                        data.m_77762_();
                    }

                    // The broadcast follows both branches, so clients always receive the whole
                    // current chest list, not just the changed chest.
                    net.ixsanix.tzparkour.network.ModMessages.sendToAll(new net.ixsanix.tzparkour.network.SyncParkourChestsPacket(data.getChests()));
                }
            }
        });
        // The packet is marked handled at once; the queued work runs later.
        context.setPacketHandled(true);
    }
}
