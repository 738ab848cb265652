/*
 * Places a parkour chest block and records it in saved data, with its facing, an owning section
 * name, a list of item stacks and two flags. The server runs a chain of checks, and any failure
 * returns without telling the sender. These are the m_20310_(2) gate; a section name that matches
 * an existing section, ignoring case; terrain conditions on the block below, the target and the
 * block above; and no clash of the target or the block below with section points, chests or
 * messages. Only when all pass is the block set, the ParkourChest added and the full chest list
 * sent to every player.
 */
package net.ixsanix.tzparkour.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.ixsanix.tzparkour.parkour.ParkourMessage;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class CreateParkourChestPacket {

	private final BlockPos pos;
	private final Direction facing;
    private final String sectionName;
	private final List<ItemStack> items;
    private final boolean oneTimeUse;
    private final boolean closeLoot;

	public CreateParkourChestPacket(BlockPos pos, Direction facing, String sectionName, List<ItemStack> items, boolean oneTimeUse, boolean closeLoot) {
		this.pos = pos;
		// Defaults keep toBytes from writing nulls: NORTH for facing, an empty name and an empty
		// list.
		this.facing = facing != null ? facing : Direction.NORTH;
        this.sectionName = sectionName != null ? sectionName : "";
		this.items = items != null ? items : new ArrayList<>();
        this.oneTimeUse = oneTimeUse;
        this.closeLoot = closeLoot;
	}

	/**
	 * Reads fields in the order toBytes writes them: position, facing, a name limited to 100, the
	 * two flags, then a count followed by that many stacks.
	 */
	public CreateParkourChestPacket(FriendlyByteBuf buf) {
		this.pos = buf.m_130135_();
		this.facing = (Direction) buf.m_130066_(Direction.class);
        this.sectionName = buf.m_130136_(100);
		this.oneTimeUse = buf.readBoolean();
        this.closeLoot = buf.readBoolean();

		int size = buf.m_130242_();
		// Rejects a negative count, and any count larger than the unread bytes, before allocating.
		// A bad count fails with IllegalArgumentException and is never used to size the ArrayList.
		if (size < 0 || size > buf.readableBytes()) {
			throw new IllegalArgumentException("Invalid item count: " + size);
		}
		this.items = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			this.items.add(buf.m_130267_());
		}
	}

	public void toBytes(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
		buf.m_130068_(facing);
        buf.m_130072_(sectionName, 100);
		buf.writeBoolean(oneTimeUse);
        buf.writeBoolean(closeLoot);

		buf.m_130130_(items.size());
		for (ItemStack stack : items) {
			buf.m_130055_(stack);
		}
	}

	public static void handle(CreateParkourChestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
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
				BlockPos pos = packet.pos;
				BlockPos below = pos.m_7495_();

				ParkourSavedData savedData = ParkourSavedData.get(serverLevel);

				// Verify the section name exists before doing anything else
				boolean sectionExists = false;
				// A null, blank or whitespace-only name leaves sectionExists false, so placement
				// stops below. The match ignores case, so "jump" finds a section named "Jump".
				if (packet.sectionName != null && !packet.sectionName.trim().isEmpty()) {
					for (ParkourSection section : savedData.getSections()) {
						if (section.getName().equalsIgnoreCase(packet.sectionName)) {
							sectionExists = true;
							break;
						}
					}
				}
				// Don't allow placement if the name is invalid or doesn't exist in the data
				if (!sectionExists) {
					return;
				}

				// All three must hold: the block below must fail m_60795_ while its fluid passes
				// m_76178_, the target must pass both, and the block above must pass m_60795_.
				boolean isSolid = !serverLevel.m_8055_(below).m_60795_() && serverLevel.m_6425_(below).m_76178_();
				boolean isAir = serverLevel.m_8055_(pos).m_60795_() && serverLevel.m_6425_(pos).m_76178_();
				boolean isAbove = serverLevel.m_8055_(pos.m_7494_()).m_60795_();

				if (!isSolid || !isAir || !isAbove) {
                    return;
                }

				// Check collision with Section Points
				for (ParkourSection section : savedData.getSections()) {
                    if (section.getStartPos().equals(below) || section.getEndPos().equals(below) || section.getCheckpoints().contains(below) ||
							section.getStartPos().equals(pos) || section.getEndPos().equals(pos) || section.getCheckpoints().contains(pos)) {
                        return;
                    }
                }

				// Check collision with Parkour Chests
				if (savedData.getChestAt(below) != null || savedData.getChestAt(pos) != null) {
                    return;
                }

				// Check collision with Messages
				for (ParkourMessage msg : savedData.getMessages()) {
                    if (msg.getPos().equals(below) || msg.getPos().equals(pos)) {
                        return;
                    }
                }

				// Place the chest block server-side
				serverLevel.m_7731_(pos, ModBlocks.PARKOUR_CHEST.get().m_49966_().m_61124_(ChestBlock.f_51478_, packet.facing), 3);

				// Add to saved data
				savedData.addChest(new ParkourChest(pos, packet.facing, packet.sectionName, packet.items, packet.oneTimeUse, packet.closeLoot));

				// The whole chest list is sent, not just the new entry.
				ModMessages.sendToAll(new SyncParkourChestsPacket(savedData.getChests()));
			}
		});
		context.setPacketHandled(true);
	}
}
