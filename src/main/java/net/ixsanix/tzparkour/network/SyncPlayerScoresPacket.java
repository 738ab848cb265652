/*
 * Sends the player score list to the client as a count and then each score's encode output,
 * rebuilt in order by PlayerScore.decode. handle passes the decoded list to
 * ClientParkourManager.setPlayerScores on the client, queued through enqueueWork.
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

public class SyncPlayerScoresPacket {
    private final List<PlayerScore> scores;

    public SyncPlayerScoresPacket(List<PlayerScore> scores) {
        // A null list is swapped for an empty one, which encodes as a count of zero and arrives as
        // an empty list.
        this.scores = scores != null ? scores : new ArrayList<>();
    }

    public SyncPlayerScoresPacket(FriendlyByteBuf buf) {
        // For example, three scores written by toBytes are read back as a count of 3 followed by
        // three decode calls.
        int size = buf.m_130242_();
        this.scores = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.scores.add(PlayerScore.decode(buf));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(scores.size());
        for (PlayerScore ps : scores) {
            ps.encode(buf);
        }
    }

    public static void handle(SyncPlayerScoresPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientParkourManager.setPlayerScores(msg.scores);
            });
        });
        context.setPacketHandled(true);
    }
}
