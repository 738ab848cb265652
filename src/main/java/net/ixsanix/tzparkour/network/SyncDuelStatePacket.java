/*
 * Tells the client two duel flags, whether the player is in a duel and whether they are frozen,
 * written and read as two booleans in that order. On the client both flags are stored first. When
 * inDuel is false, the duel section name is also cleared and ClientParkourManager.resetLocal is
 * called.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

/** Server → Client: informiert, ob sich der Spieler in einem Duel befindet und ob eingefroren. */
public class SyncDuelStatePacket {
    private final boolean inDuel;
    private final boolean frozen;
    public SyncDuelStatePacket(boolean inDuel, boolean frozen) {
        this.inDuel = inDuel; this.frozen = frozen;
    }
    public SyncDuelStatePacket(FriendlyByteBuf buf) {
        this.inDuel = buf.readBoolean();
        this.frozen = buf.readBoolean();
    }
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(inDuel);
        buf.writeBoolean(frozen);
    }
    public static void handle(SyncDuelStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientParkourManager.setInDuel(pkt.inDuel);
            ClientParkourManager.setDuelFrozen(pkt.frozen);
            // frozen is stored even when the duel has ended; the cleanup runs only after both
            // setters.
            if (!pkt.inDuel) {
                // Duel beendet: Duel-Abschnitt und lokalen Zustand zurücksetzen
                ClientParkourManager.setDuelSectionName(null);
				ClientParkourManager.resetLocal();
            }
        }));
        context.setPacketHandled(true);
    }
}
