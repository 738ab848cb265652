/*
 * Carries nine admin toggles from server to client as bare booleans in a fixed order. On the
 * client it stores them in ClientParkourManager and refreshes one relevant open screen. The buffer
 * constructor and toBytes must keep the same field order, because booleans carry no names on the
 * wire. handle runs its work only on the client side via DistExecutor: an open AdminPanelScreen
 * has its buttons refreshed, and an open SectionsLeaderboardScreen is replaced by a new instance.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.gui.AdminPanelScreen;
import net.ixsanix.tzparkour.gui.SectionsLeaderboardScreen;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

/**
 * Server → Client: sync all admin settings to the client.
 */
public class SyncAdminSettingsPacket {
    private final boolean fallDamagePrevented;
    private final boolean hungerEnabled;
    private final boolean invincible;
    private final boolean invisible;
    private final boolean teleportsEnabled;
    private final boolean collisionsEnabled;
    private final boolean bigTextsEnabled;
    private final boolean showSpeedEnabled;
    private final boolean adminBuildEnabled;

    /**
     * Parameter order matches the field and wire order; all nine are booleans, so the compiler
     * cannot catch two swapped arguments at a call site.
     */
    public SyncAdminSettingsPacket(boolean fall, boolean hunger, boolean invinc, boolean invis,
                                   boolean teleports, boolean collisions, boolean bigText,
                                   boolean showSpeed, boolean adminBuild) {
        this.fallDamagePrevented = fall;
        this.hungerEnabled = hunger;
        this.invincible = invinc;
        this.invisible   = invis;
        this.teleportsEnabled = teleports;
        this.collisionsEnabled = collisions;
        this.bigTextsEnabled = bigText;
        this.showSpeedEnabled = showSpeed;
        this.adminBuildEnabled = adminBuild;
    }

    /**
     * Reads in the same order toBytes writes, so any added flag must be inserted at the same
     * position in both methods.
     */
    public SyncAdminSettingsPacket(FriendlyByteBuf buf) {
        this.fallDamagePrevented = buf.readBoolean();
        this.hungerEnabled       = buf.readBoolean();
        this.invincible          = buf.readBoolean();
        this.invisible           = buf.readBoolean();
        this.teleportsEnabled    = buf.readBoolean();
        this.collisionsEnabled   = buf.readBoolean();
        this.bigTextsEnabled     = buf.readBoolean();
        this.showSpeedEnabled    = buf.readBoolean();
        this.adminBuildEnabled   = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(fallDamagePrevented);
        buf.writeBoolean(hungerEnabled);
        buf.writeBoolean(invincible);
        buf.writeBoolean(invisible);
        buf.writeBoolean(teleportsEnabled);
        buf.writeBoolean(collisionsEnabled);
        buf.writeBoolean(bigTextsEnabled);
        buf.writeBoolean(showSpeedEnabled);
        buf.writeBoolean(adminBuildEnabled);
    }

    /**
     * setPacketHandled runs right after queuing, before the client-side work executes.
     */
    public static void handle(SyncAdminSettingsPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // Update all ClientParkourManager flags:
                ClientParkourManager.setAdminSettings(
                    pkt.fallDamagePrevented,
                    pkt.hungerEnabled,
                    pkt.invincible,
                    pkt.invisible,
                    pkt.teleportsEnabled,
                    pkt.collisionsEnabled,
                    pkt.bigTextsEnabled,
                    pkt.showSpeedEnabled,
                    pkt.adminBuildEnabled
                );
                // If we have the AdminPanelScreen open, refresh its buttons:
                Minecraft mc = Minecraft.m_91087_();
                Screen cur = mc.f_91080_;
                // Only one screen is acted on, with the admin panel checked first through the
                // else-if; any other open screen is left untouched.
                if (cur instanceof AdminPanelScreen) {
                    ((AdminPanelScreen)cur).refreshButtons();
                }
                // Wenn das Leaderboard offen ist, frisch öffnen
                else if (mc.f_91080_ instanceof SectionsLeaderboardScreen) {
                    // The leaderboard is replaced by a new instance rather than updated in place.
                    mc.m_91152_(new SectionsLeaderboardScreen());
                }
            });
        });
        ctx.setPacketHandled(true);
    }
}
