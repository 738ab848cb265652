/*
 * Ships the section list to the client in a length-prefixed form. toBytes writes the size and then
 * each ParkourSection.encode in list order, and the buffer constructor reads the size and calls
 * ParkourSection.decode that many times. handle defers the client update to the work queue and
 * flags the packet handled right away.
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
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class SyncParkourSectionsPacket {
    private final List<ParkourSection> sections;
    public SyncParkourSectionsPacket(List<ParkourSection> sections) { this.sections = sections; }

    public SyncParkourSectionsPacket(FriendlyByteBuf buf) {
        // The element count must be read before any section, matching the order in toBytes;
        // reading more or fewer entries would misalign every later field.
        int size = buf.m_130242_();
        this.sections = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.sections.add(ParkourSection.decode(buf));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(sections.size());
        for (ParkourSection s : sections) {
            s.encode(buf);
        }
    }

    public static void handle(SyncParkourSectionsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            // This will only run on the client side
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientParkourManager.setSections(msg.sections);
            });
        });
        c.setPacketHandled(true);
    }
}
