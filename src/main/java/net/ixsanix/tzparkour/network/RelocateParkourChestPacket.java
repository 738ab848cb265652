/*
 * Lets a client ask the server to move a recorded parkour chest from oldPos to newPos with a new
 * facing. The message carries two positions and a direction, which are encoded and decoded in the
 * same order. handle runs on the server main thread and acts only for a sender passing
 * m_20310_(2). It then either discards a chest whose section is gone, or validates the target and
 * moves the chest in both the level and ParkourSavedData, broadcasting the chest list afterwards.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class RelocateParkourChestPacket {
    private final BlockPos oldPos;
    private final BlockPos newPos;
    private final Direction newFacing;

    public RelocateParkourChestPacket(BlockPos oldPos, BlockPos newPos, Direction newFacing) {
        this.oldPos = oldPos;
        this.newPos = newPos;
        // A null facing becomes NORTH, so toBytes always has a direction to write and the new
        // block state always gets a value.
        this.newFacing = newFacing != null ? newFacing : Direction.NORTH;
    }

    /**
     * Reads oldPos, newPos and the facing in exactly the order toBytes writes them. Changing one
     * side without the other mis-decodes the message.
     */
    public RelocateParkourChestPacket(FriendlyByteBuf buf) {
        this.oldPos = buf.m_130135_();
        this.newPos = buf.m_130135_();
        this.newFacing = buf.m_130066_(Direction.class);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(oldPos);
        buf.m_130064_(newPos);
        buf.m_130068_(newFacing);
    }

    public static void handle(RelocateParkourChestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null && sender.m_20310_(2)) {
                Level level = sender.m_9236_();
                if (level instanceof ServerLevel serverLevel) {
                    ParkourSavedData data = ParkourSavedData.get(serverLevel);
                    ParkourChest chest = data.getChestAt(msg.oldPos);
                    // Does nothing when no chest is recorded at oldPos, even if a chest block
                    // stands there.
                    if (chest == null) return;

                    // The section match ignores case, and a null or blank name counts as having no
                    // section.
                    boolean sectionExists = chest.getSectionName() != null && !chest.getSectionName().trim().isEmpty() &&
                            data.getSections().stream().anyMatch(s -> s.getName().equalsIgnoreCase(chest.getSectionName()));

                    // A chest without a matching section is not moved. Its block is cleared only
                    // if it is a parkour chest or Blocks.f_50087_, its record is dropped, and all
                    // clients are resynced.
                    if (!sectionExists) {
                        // Usuńmy skrzynię przy starej pozycji
                        if (serverLevel.m_8055_(msg.oldPos).m_60713_(ModBlocks.PARKOUR_CHEST.get()) ||
                                serverLevel.m_8055_(msg.oldPos).m_60713_(Blocks.f_50087_)) {
                            serverLevel.m_7731_(msg.oldPos, Blocks.f_50016_.m_49966_(), 3); // 3 = UPDATE_ALL
                        }
                        data.removeChest(msg.oldPos);
                        ModMessages.sendToAll(new SyncParkourChestsPacket(data.getChests()));
                        return;
                    }

                    BlockPos basePos = msg.newPos.m_7495_(); // Blok pod skrzynią
                    boolean baseOk = !serverLevel.m_8055_(basePos).m_60795_() && serverLevel.m_6425_(basePos).m_76178_(); // Stabilny, nie woda/lawa
                    BlockPos headPos = msg.newPos.m_7494_(); // Blok nad skrzynią
                    // newPos may equal oldPos, so a chest can be turned in place. Likewise,
                    // headPos may equal oldPos, so a chest can move one block down. All of these
                    // tests read the level before the old chest is removed.
                    boolean posOk = (serverLevel.m_8055_(msg.newPos).m_60795_() || msg.newPos.equals(msg.oldPos)) && serverLevel.m_6425_(msg.newPos).m_76178_();
                    boolean headOk = serverLevel.m_8055_(headPos).m_60795_() || headPos.equals(msg.oldPos); // Wolne miejsce nad skrzynią
                    
                    // Sprawdź warunki
                    if (!baseOk || !posOk || !headOk) {
                        // A failed check ends silently, with no change, no sync and no reply to
                        // the sender.
                        return;
                    }

                    // Sprawdź, czy pozycje nie są zajęte
                    for (ParkourSection sec : data.getSections()) {
                        // Neither newPos nor the block under it may be any section's start, end or
                        // checkpoint.
                        if (sec.getStartPos().equals(basePos) || sec.getEndPos().equals(basePos) || sec.getCheckpoints().contains(basePos) ||
                            sec.getStartPos().equals(msg.newPos) || sec.getEndPos().equals(msg.newPos) || sec.getCheckpoints().contains(msg.newPos)) {
                            return;
                        }
                    }
                    // Another chest record at either target cell blocks the move, except when that
                    // cell is the chest's own oldPos. A message block at either cell also blocks
                    // it.
                    if (!basePos.equals(msg.oldPos) && data.getChestAt(basePos) != null) return;
                    if (!msg.newPos.equals(msg.oldPos) && data.getChestAt(msg.newPos) != null) return;
                    if (data.getMessages().stream().anyMatch(m -> m.getPos().equals(basePos) || m.getPos().equals(msg.newPos))) return;

                    // Usuń starą skrzynię
                    if (serverLevel.m_8055_(msg.oldPos).m_60713_(ModBlocks.PARKOUR_CHEST.get()) ||
                            serverLevel.m_8055_(msg.oldPos).m_60713_(Blocks.f_50087_)) {
                        // The old block and record are removed before the new ones are placed.
                        // When newPos equals oldPos, placing first would let this removal wipe out
                        // the new chest.
                        serverLevel.m_7731_(msg.oldPos, Blocks.f_50016_.m_49966_(), 3); // 3 = UPDATE_ALL
                    }
                    data.removeChest(msg.oldPos);

                    // Postaw nową skrzynię
                    BlockState newState = ModBlocks.PARKOUR_CHEST.get()
                            .m_49966_().m_61124_(ChestBlock.f_51478_, msg.newFacing);
                    serverLevel.m_7731_(msg.newPos, newState, 3); // 3 = UPDATE_ALL

                    // Utwórz nową skrzynię na nowej pozycji
                    data.addChest(new ParkourChest(msg.newPos, msg.newFacing, chest.getSectionName(), chest.getItems(), chest.isOneTimeUse(), chest.isCloseLoot()));
                    // The broadcast happens after the record at newPos has been added, with the
                    // old chest's section name, items and both flags carried over, so clients see
                    // only the moved chest.
                    ModMessages.sendToAll(new SyncParkourChestsPacket(data.getChests()));
                }
            }
        });
        // The packet is marked handled immediately, while the queued work runs later on the main
        // thread.
        context.setPacketHandled(true);
    }
}
