/*
 * Server-to-client step in the countdown that starts a duel, carrying a step number and the duel
 * section name. Each packet shows the countdown banner for its step and then sets the client's
 * duel state. Step 0 enters the duel frozen and cancels any run in progress, steps 1 to 5 keep it
 * frozen, and step 6 unfreezes and starts the timer on the section with the matching name. Steps
 * outside 0 to 6 only show the banner.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.client.DuelBannerOverlay;

public class StartDuelCountdownPacket {
    private final int step;
    private final String sectionName;

    public StartDuelCountdownPacket(int step, String sectionName) {
        this.step = step;
        this.sectionName = sectionName != null ? sectionName : "";
    }

    public StartDuelCountdownPacket(FriendlyByteBuf buf) {
        this.step = buf.m_130242_();
        this.sectionName = buf.m_130277_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(step);
        buf.m_130070_(sectionName);
    }

    public static void handle(StartDuelCountdownPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            DuelBannerOverlay.showCountdown(packet.step);
            // Step 0 is where a run already under way is cancelled, so an ordinary run cannot
            // carry on into the duel.
            if (packet.step == 0) {
                // Set up duel but frozen state
                net.ixsanix.tzparkour.parkour.ClientParkourManager.setInDuel(true);
                net.ixsanix.tzparkour.parkour.ClientParkourManager.setDuelFrozen(true);
                net.ixsanix.tzparkour.parkour.ClientParkourManager.setDuelSectionName(packet.sectionName);
                // Cancel any run already in progress
                if (net.ixsanix.tzparkour.parkour.ClientParkourManager.isRunning()) {
                    net.ixsanix.tzparkour.parkour.ClientParkourManager.cancelRun();
                }
            } else if (packet.step >= 1 && packet.step <= 5) {
                // Countdown in progress
                net.ixsanix.tzparkour.parkour.ClientParkourManager.setInDuel(true);
                net.ixsanix.tzparkour.parkour.ClientParkourManager.setDuelFrozen(true);
                net.ixsanix.tzparkour.parkour.ClientParkourManager.setDuelSectionName(packet.sectionName);
            } else if (packet.step == 6) {
                // Final step - unfreeze and start timer
                net.ixsanix.tzparkour.parkour.ClientParkourManager.setInDuel(true);
                net.ixsanix.tzparkour.parkour.ClientParkourManager.setDuelFrozen(false);
                net.ixsanix.tzparkour.parkour.ClientParkourManager.setDuelSectionName(packet.sectionName);
                // Find and start section timer
                for (net.ixsanix.tzparkour.parkour.ParkourSection sec : net.ixsanix.tzparkour.parkour.ClientParkourManager.getSections()) {
                    if (sec.getName().equalsIgnoreCase(packet.sectionName)) {
                        net.ixsanix.tzparkour.parkour.ClientParkourManager.startRun(sec);
                        break;
                    }
                }
            }
        }));
        context.setPacketHandled(true);
    }
}
