/*
 * Creates a named parkour section from a start position, an end position and a start yaw. Name,
 * positions and yaw are written and read in that order. On the server, a sender passing
 * m_20310_(2) in a ServerLevel has the name checked against existing sections, ignoring case. A
 * clash sends a red and yellow chat line and stops; otherwise the section is added and every
 * section is broadcast to all players.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class CreateParkourSectionPacket {

	private final String name;
	private final BlockPos startPos;
	private final BlockPos endPos;
	private final float startYaw;

	public CreateParkourSectionPacket(String name, BlockPos startPos, BlockPos endPos) {
		// Float.NaN fills the yaw when none is given; writeFloat and readFloat carry it as an
		// ordinary float value.
		this(name, startPos, endPos, Float.NaN);
	}

	public CreateParkourSectionPacket(String name, BlockPos startPos, BlockPos endPos, float startYaw) {
		this.name = name;
		this.startPos = startPos;
		this.endPos = endPos;
		this.startYaw = startYaw;
	}

	public CreateParkourSectionPacket(FriendlyByteBuf buf) {
		this.name = buf.m_130277_();
		this.startPos = buf.m_130135_();
		this.endPos = buf.m_130135_();
		this.startYaw = buf.readFloat();
	}

	public void toBytes(FriendlyByteBuf buf) {
		buf.m_130070_(name);
		buf.m_130064_(startPos);
		buf.m_130064_(endPos);
		buf.writeFloat(startYaw);
	}

	public static void handle(CreateParkourSectionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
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

				// Name uniqueness ignores case: with "Jump" saved, a request for "JUMP" is
				// refused, and the reply shows the saved spelling "Jump".
				for (ParkourSection s : savedData.getSections()) {
					if (s.getName().equalsIgnoreCase(packet.name)) {
						sender.m_213846_(Component.m_237113_("Section with name '").m_130940_(ChatFormatting.RED)
								.m_7220_(Component.m_237113_(s.getName()).m_130940_(ChatFormatting.YELLOW))
								.m_7220_(Component.m_237113_("' already exists! Please enter a new name.").m_130940_(ChatFormatting.RED)));
						return;
					}
				}
				
				ParkourSection section = new ParkourSection(packet.name, packet.startPos, packet.endPos, packet.startYaw);

				// Only names are compared before adding; start and end positions are not checked
				// against other sections here.
				savedData.addSection(section);

				// Sync to all players
				SyncParkourSectionsPacket syncPacket = new SyncParkourSectionsPacket(savedData.getSections());
				ModMessages.sendToAll(syncPacket);
			}
		});
		context.setPacketHandled(true);
	}
}
