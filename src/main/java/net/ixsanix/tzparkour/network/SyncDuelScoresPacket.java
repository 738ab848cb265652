/*
 * Sends a list of PlayerScore entries to the client as a count followed by each entry's own
 * encoding. On the client, handle passes the decoded list to ClientParkourManager.setDuelScores on
 * the main thread.
 */
package net.ixsanix.tzparkour.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.PlayerScore;

/** Server → Client: aktuelle Duel-Punktestände. */
public class SyncDuelScoresPacket {
    private final List<PlayerScore> scores;

    public SyncDuelScoresPacket(List<PlayerScore> scores) {
        // A null list becomes an empty one so toBytes can always write a size.
        this.scores = scores != null ? scores : new ArrayList<>();
    }
    public SyncDuelScoresPacket(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        this.scores = new ArrayList<>(size);
        // The list is presized to the received count and filled by PlayerScore.decode, which must
        // read exactly what encode writes.
        for (int i = 0; i < size; i++) this.scores.add(PlayerScore.decode(buf));
    }
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(scores.size());
        for (PlayerScore sc : scores) sc.encode(buf);
    }
    public static void handle(SyncDuelScoresPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            ClientParkourManager.setDuelScores(pkt.scores)
        ));
        context.setPacketHandled(true);
    }
}
