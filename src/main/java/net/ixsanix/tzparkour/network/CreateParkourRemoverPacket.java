/*
 * Creates a parkour remover at a position, tied to a section name, a target chest index and an
 * optional target chest position. The two-argument constructor defaults the index to 0 and the
 * target position to null. On the server, a sender passing m_20310_(2) in a ServerLevel gets a
 * ParkourRemover added to saved data, followed by a broadcast of every remover to all players.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourRemover;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class CreateParkourRemoverPacket {

	private final BlockPos pos;
    private final String sectionName;
	private final int targetChestIndex;
	private final BlockPos targetChestPos;

	public CreateParkourRemoverPacket(BlockPos pos, String sectionName) {
		this(pos, sectionName, 0, null);
	}

	public CreateParkourRemoverPacket(BlockPos pos, String sectionName, int targetChestIndex, BlockPos targetChestPos) {
		this.pos = pos;
        // The name is trimmed here and null becomes empty. The buffer constructor keeps whatever
        // string arrives.
        this.sectionName = sectionName != null ? sectionName.trim() : "";
		this.targetChestIndex = targetChestIndex;
		this.targetChestPos = targetChestPos;
	}

	/**
	 * Read order matches toBytes: position, name, index, then a flag saying whether a target chest
	 * position follows.
	 */
	public CreateParkourRemoverPacket(FriendlyByteBuf buf) {
		this.pos = buf.m_130135_();
        this.sectionName = buf.m_130277_();
		this.targetChestIndex = buf.m_130242_();
		this.targetChestPos = buf.readBoolean() ? buf.m_130135_() : null;
	}

	public void toBytes(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
        buf.m_130070_(sectionName);
		buf.m_130130_(targetChestIndex);
		// A null target chest position is written as false with no position after it, and is read
		// back as null.
		buf.writeBoolean(targetChestPos != null);
		if (targetChestPos != null) {
			buf.m_130064_(targetChestPos);
		}
	}

	public static void handle(CreateParkourRemoverPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			if (sender == null) {
				return;
			}

			if (!sender.m_20310_(2)) {
                return;
            }

			Level level = sender.m_9236_();
			if (level instanceof ServerLevel serverLevel) {
				ParkourSavedData savedData = ParkourSavedData.get(serverLevel);
				// Add remover
				savedData.addRemover(new ParkourRemover(packet.pos, packet.sectionName, packet.targetChestIndex, packet.targetChestPos));
				// Sync to all players
				ModMessages.sendToAll(new SyncParkourRemoversPacket(savedData.getRemovers()));
			}
		});
		context.setPacketHandled(true);
	}
}
