/*
 * Creates a parkour message at a position with text, a visibility distance, an optional showing
 * position and an optional section name. Client callers use four constructors that all funnel into
 * the five-argument one, which normalises the inputs. On the wire, each optional field is a
 * boolean flag followed by its value when the flag is true. On the server, a sender passing
 * m_20310_(2) in a ServerLevel gets the message added to saved data and the full message list
 * broadcast to all players. If a showing position survived the checks and the off hand holds
 * MESSAGE_WAND, the stacks in the two hands are swapped.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.parkour.ParkourMessage;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class CreateMessageBlockPacket {

	private final BlockPos pos;
	private final String message;
	private final int visibilityDistance;
	private final BlockPos showingBlockPos; // can be null
    /**
     * Holds either a trimmed, non-blank name or null. Blank input, and "(none)" in any letter
     * case, both become null.
     */
    private final String sectionName;

	public CreateMessageBlockPacket(BlockPos pos, String message) {
		this(pos, message, ParkourMessage.DEFAULT_VISIBILITY_DISTANCE, null, null);
	}

	public CreateMessageBlockPacket(BlockPos pos, String message, int visibilityDistance) {
		this(pos, message, visibilityDistance, null, null);
	}

	public CreateMessageBlockPacket(BlockPos pos, String message, int visibilityDistance, BlockPos showingBlockPos) {
		this(pos, message, visibilityDistance, showingBlockPos, null);
	}

	/**
	 * Worked values: a visibilityDistance of 0 or -5 becomes
	 * ParkourMessage.DEFAULT_VISIBILITY_DISTANCE, while 12 stays 12. A section name of "  Jump1 "
	 * becomes "Jump1", and "(NONE)" or "   " becomes null.
	 */
	public CreateMessageBlockPacket(BlockPos pos, String message, int visibilityDistance, BlockPos showingBlockPos, String sectionName) {
		this.pos = pos;
		this.message = message != null ? message : "";
		this.visibilityDistance = visibilityDistance > 0 ? visibilityDistance : ParkourMessage.DEFAULT_VISIBILITY_DISTANCE;
		this.showingBlockPos = showingBlockPos;
        this.sectionName = (sectionName != null && !sectionName.trim().isEmpty() && !sectionName.equalsIgnoreCase("(none)")) ? sectionName.trim() : null;
	}

	/**
	 * Reads fields in the order toBytes writes them, with the same limit of 100 for the message on
	 * both sides. Each optional position or name is read only when its preceding boolean is true.
	 * Values read here skip the normalising done by the five-argument constructor.
	 */
	public CreateMessageBlockPacket(FriendlyByteBuf buf) {
		this.pos = buf.m_130135_();
		this.message = buf.m_130136_(100);
		this.visibilityDistance = buf.m_130242_();
		this.showingBlockPos = buf.readBoolean() ? buf.m_130135_() : null;
        this.sectionName = buf.readBoolean() ? buf.m_130277_() : null;
	}

	public void toBytes(FriendlyByteBuf buf) {
		buf.m_130064_(pos);
		buf.m_130072_(message, 100);
		buf.m_130130_(visibilityDistance);
		buf.writeBoolean(showingBlockPos != null);
		if (showingBlockPos != null) {
			buf.m_130064_(showingBlockPos);
		}
        // An empty name is written as absent, so the receiving side reads it back as null.
        buf.writeBoolean(sectionName != null && !sectionName.isEmpty());
        if (sectionName != null && !sectionName.isEmpty()) {
            buf.m_130070_(sectionName);
        }
	}

	public static void handle(CreateMessageBlockPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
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
				
				// The showing position is dropped when it equals the message's own position or
				// when a message already exists at it. For example, pos (1,64,1) with showing
				// (1,64,1) is stored with null, and so is any showing position that already holds
				// a message.
				BlockPos effectiveShowingPos = packet.showingBlockPos;
				// Prevent self-reference loop
				if (effectiveShowingPos != null && (effectiveShowingPos.equals(packet.pos) || savedData.getMessageAt(effectiveShowingPos) != null)) {
					effectiveShowingPos = null;
				}

				// Add message
				savedData.addMessage(new ParkourMessage(packet.pos, packet.message, packet.visibilityDistance, effectiveShowingPos, packet.sectionName));

				// Sync to all players
				SyncParkourMessagesPacket syncPacket = new SyncParkourMessagesPacket(savedData.getMessages());
				ModMessages.sendToAll(syncPacket);

                // Auto-swap Wands if OffHand has MESSAGE_WAND and a showing block was assigned
				if (effectiveShowingPos != null) {
					// Both stacks are read before either set call. Reading the main hand after the
					// first set would return the off-hand stack, and the original main-hand item
					// would be lost.
					ItemStack offHand = sender.m_21120_(InteractionHand.OFF_HAND);
					if (offHand.m_150930_(ModItems.MESSAGE_WAND.get())) {
						ItemStack mainHand = sender.m_21120_(InteractionHand.MAIN_HAND);
						sender.m_21008_(InteractionHand.MAIN_HAND, offHand);
						sender.m_21008_(InteractionHand.OFF_HAND, mainHand);
						// Called after both hands are set, so the change is pushed once for the
						// finished swap.
						sender.f_36095_.m_38946_();
					}
				}
			}
		});
		context.setPacketHandled(true);
	}
}
