/*
 * Server-to-client notice that a duel has ended, carrying only whether this player won. On the
 * client it shows the result banner, then clears the duel flag, the freeze, the duel section name
 * and the local run state. The work is wrapped in DistExecutor.unsafeRunWhenOn(Dist.CLIENT) so
 * these client-only calls run only on a client.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.client.DuelBannerOverlay;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

public class ShowDuelResultBannerPacket {
    private final boolean isWinner;

    public ShowDuelResultBannerPacket(boolean isWinner) {
        this.isWinner = isWinner;
    }

    public ShowDuelResultBannerPacket(FriendlyByteBuf buf) {
        this.isWinner = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(isWinner);
    }

    public static void handle(ShowDuelResultBannerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            DuelBannerOverlay.showResult(packet.isWinner);
            // Clearing the duel and freeze flags together lets the player move and start ordinary
            // runs again after the banner.
            ClientParkourManager.setInDuel(false);
            ClientParkourManager.setDuelFrozen(false);
            ClientParkourManager.setDuelSectionName(null);
            ClientParkourManager.resetLocal();
        }));
        context.setPacketHandled(true);
    }
}
