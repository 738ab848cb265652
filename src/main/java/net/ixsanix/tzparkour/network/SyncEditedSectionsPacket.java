/*
 * Sends the set of section names under edit to the client as a count followed by each string. On
 * the client, handle hands that set to ClientParkourManager.setEditedSections on the main thread.
 * Names are held in a HashSet, so duplicates collapse and the wire order follows set iteration.
 */
package net.ixsanix.tzparkour.network;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

/** Server → Client: Liste von Abschnittsnamen, die sich in Bearbeitung befinden */
public class SyncEditedSectionsPacket {
    private final Set<String> editedSections;
    public SyncEditedSectionsPacket(Collection<String> names) {
        // The given collection is copied into a new HashSet, so later changes to the caller's
        // collection do not reach the packet; null yields an empty set.
        this.editedSections = names != null ? new HashSet<>(names) : new HashSet<>();
    }
    public SyncEditedSectionsPacket(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // Presized to the received count, and each name is then read in the order toBytes wrote
        // them.
        this.editedSections = new HashSet<>(size);
        for (int i=0; i<size; i++) {
            editedSections.add(buf.m_130277_());
        }
    }
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(editedSections.size());
        for (String sec : editedSections) {
            buf.m_130070_(sec);
        }
    }
    public static void handle(SyncEditedSectionsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            ClientParkourManager.setEditedSections(pkt.editedSections)
        ));
        context.setPacketHandled(true);
    }
}
