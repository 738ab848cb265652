/*
 * Carries a section's start and end positions plus a new checkpoint position, written as three
 * block positions in a fixed order. On receipt the server handles only senders that pass the
 * m_20310_(2) gate and stand in a ServerLevel. It finds the first saved section whose start and
 * end both equal the packet's, appends the checkpoint, calls m_77762_ on the saved data and
 * broadcasts the full section list to every player. When no section matches, nothing changes and
 * nothing is sent.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class AddCheckpointPacket {

	private final BlockPos startPos;
	private final BlockPos endPos;
	private final BlockPos checkpointPos;

	public AddCheckpointPacket(BlockPos startPos, BlockPos endPos, BlockPos checkpointPos) {
		this.startPos = startPos;
		this.endPos = endPos;
		this.checkpointPos = checkpointPos;
	}

	/**
	 * Reads the three positions in the same order toBytes writes them: start, end, checkpoint.
	 * Changing one side without the other shifts every field.
	 */
	public AddCheckpointPacket(FriendlyByteBuf buf) {
		this.startPos = buf.m_130135_();
		this.endPos = buf.m_130135_();
		this.checkpointPos = buf.m_130135_();
	}

	public void toBytes(FriendlyByteBuf buf) {
		buf.m_130064_(startPos);
		buf.m_130064_(endPos);
		buf.m_130064_(checkpointPos);
	}

	public static void handle(AddCheckpointPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The lambda does not run now: Forge queues it through enqueueWork to run later on the
		// server's main thread, and the world and saved data are touched only inside it.
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			if (sender == null) {
                return;
            }

			// Check permission
			if (!sender.m_20310_(2)) {
                return;
            }

			Level level = sender.m_9236_();
			if (level instanceof ServerLevel serverLevel) {
				ParkourSavedData savedData = ParkourSavedData.get(serverLevel);

				// Find section by matching Start and End pos
				for (ParkourSection section : savedData.getSections()) {
                    // Sections are matched by exact start and end coordinates, not by name. The
                    // break stops after the first match, so the checkpoint is added to one section
                    // only, even when two sections share the same pair.
                    if (section.getStartPos().equals(packet.startPos) &&
							section.getEndPos().equals(packet.endPos)) {
						// Add checkpoint to ParkourData
						section.addCheckpoint(packet.checkpointPos);

						// Mark data dirty so it saves to disk
						savedData.m_77762_();

						// Sync to all players
						SyncParkourSectionsPacket syncPacket = new SyncParkourSectionsPacket(savedData.getSections());
						ModMessages.sendToAll(syncPacket);
						break;
					}
                }
			}
		});
		// This call sits outside the lambda, so it runs before the queued work does.
		context.setPacketHandled(true);
	}
}
