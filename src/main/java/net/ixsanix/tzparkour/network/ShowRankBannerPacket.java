/*
 * Server-to-client packet carrying a rank, a pro flag and a section name, which the handler passes
 * to ParkourBannerOverlay.show inside enqueueWork. The wire order is rank, flag, name.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ShowRankBannerPacket {
    private final int rank;
    private final boolean isPro;
    private final String sectionName;

    public ShowRankBannerPacket(int rank, boolean isPro, String sectionName) {
        this.rank = rank;
        this.isPro = isPro;
        // A null section name is stored as an empty string so the string write in toBytes always
        // has a value.
        this.sectionName = sectionName != null ? sectionName : "";
    }

    public ShowRankBannerPacket(FriendlyByteBuf buf) {
        this.rank = buf.m_130242_();
        this.isPro = buf.readBoolean();
        this.sectionName = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(rank);
        buf.writeBoolean(isPro);
        buf.m_130070_(sectionName);
    }

    public static void handle(ShowRankBannerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Unlike the duel packets, this call is not wrapped in DistExecutor, so it runs
            // directly on whichever side handles the packet.
            net.ixsanix.tzparkour.client.ParkourBannerOverlay.show(packet.rank, packet.isPro, packet.sectionName);
        });
        context.setPacketHandled(true);
    }
}
