/*
 * Tests duels between Dev, who acts through the client, and other logged-in players, who answer
 * the invitation's click commands with as. All tests share one map called duelMap, built only if
 * the client knows no section. The players stay between tests, so duel() logs Bob in only when he
 * is absent. Duels that end early move Dev off the start with OFF_START. Invitation expiry is
 * tested by rewinding the stored timestamps through reflection instead of waiting 30 seconds.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.ixsanix.tzparkour.duel.DuelManager;
import net.ixsanix.tzparkour.network.RequestStartDuelPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Duels between the client's player Dev and Bob, who answers the invitation's click commands with {@code as Bob}. */
class DuelJobsTest extends HostTest {
    /**
     * Dev's player UUID in text form. The accept and decline commands take it, and it is parsed
     * back to look up Dev's duel score.
     */
    private static final String DEV = "380df991-f603-344c-a090-369bad2a924a";
    /** A duel that ends early puts Dev back on the start block, where the next tick would start a solo run. */
    private static final String OFF_START = "tp 2990 65 2990";

    /** Each test asserts only what it made the players see. */
    @BeforeEach
    void forgetEarlierLines() {
        // Clearing the output also makes the said(...) checks for absent lines cover only this
        // test.
        out.clear();
    }

    /** The duel map, built once with the parkour wand: start at (3000, 64, 3000), end ten blocks east. */
    private static void map() throws Exception {
        // The map is built only when the client has no sections, so later tests reuse the first
        // one.
        if (ClientParkourManager.getSections().isEmpty()) {
            run("setblock 3000 64 3000 stone", "setblock 3010 64 3000 stone", "give tzparkour:parkour_wand off",
                    "use 3000 64 3000", "tick 6", "use 3010 64 3000", "type duelMap", "click Save", "give air off");
        }
    }

    /** Dev opens the menu's duel screen, picks the map and a player, and sends the invitation. */
    private static void invite(String name) throws Exception {
        map();
        run("key I", "click Start Duel", "click duelMap", "click " + name, "click Start Duel");
    }

    /** Dev invites Bob, Bob accepts. */
    private static void duel() throws Exception {
        // Bob may still be online from an earlier test, and logging him in twice is avoided.
        if (host.server.m_6846_().m_11314_().stream().noneMatch(p -> p.m_36316_().getName().equals("Bob"))) {
            run("login Bob");
        }
        invite("Bob");
        run("as Bob /tzduel accept " + DEV);
    }

    @Test
    void inviteSendsTheClickableInvitationAndNeedsMapAndPlayer() throws Exception {
        map();
        run("login Carl", "key I", "click Start Duel", "click Start Duel", "screen");
        assertSaid("  Select Map and Player");
        run("click duelMap", "click Carl", "click Start Duel");
        assertSaid("[Dev] Duel invitation sent to Carl.");
        assertSaid("[Carl] ☬ Dev invites you to Duel on map duelMap");
        assertSaid("[Carl] >>>[ACCEPT]<<< </tzduel accept " + DEV + "> >>>[DECLINE]<<< </tzduel decline " + DEV + ">");
        run("as Carl /tzduel decline " + DEV);
        assertSaid("[Carl] Duel Declined");
        assertSaid("[Dev] ☬ Carl Declined your invitation for Duel.");
        run("logout Carl");
    }

    @Test
    void invitingAPlayerInAnotherDuelIsRefused() throws Exception {
        map();
        run("login Ann", "login Ben");
        // Ann's client asks for a duel with Ben (only Dev has a client here), and Ben accepts.
        NetworkEvent.Context annClient = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, host.player("Ann"));
        // Ann's duel request goes straight to the packet handler with Ann as sender. Ben's accept
        // then puts both of them in a duel before Dev invites Ben.
        RequestStartDuelPacket.handle(new RequestStartDuelPacket("duelMap", host.player("Ben").m_20148_(), "Ben"), () -> annClient);
        run("as Ben /tzduel accept " + host.player("Ann").m_20149_());
        invite("Ben");
        assertSaid("[Dev] Player Already in Duel with someone!");
        run("logout Ann", "logout Ben");
    }

    @Test
    void acceptFreezesBothAtTheStartThroughTheCountdown() throws Exception {
        duel();
        assertSaid("[Bob] Duel Accepted");
        assertSaid("[Dev] Duel Accepted");
        // Accepting moves Bob to the centre of the start block at x 3000.5.
        assertEquals(3000.5, host.player("Bob").m_20185_());
        assertTrue(host.localPlayer.m_150109_().m_8020_(8).m_150930_(Items.f_42127_), "Dev holds the duel barrier");
        run("tick 45");
        assertTrue(host.hud().contains("[hud] 5"), () -> String.join("\n", host.hud()));
        // Teleporting away during the countdown is undone within one tick.
        run("tp 3004 65 3000", "tick");
        assertEquals(3000.5, host.localPlayer.m_20185_(), "frozen at the start");
        // 45 + 100 = 145 ticks after accepting, the countdown has reached GO and the run has
        // begun.
        run("tick 100");
        assertTrue(host.hud().contains("[hud] GO!"), () -> String.join("\n", host.hud()));
        assertFalse(ClientParkourManager.isDuelFrozen());
        assertTrue(ClientParkourManager.isRunning());
        // Key 9 selects the hotbar slot with the barrier. Hitting with it and confirming
        // surrenders, which ends the duel.
        run("key 9", "hit", "click Yes", OFF_START);
    }

    @Test
    void walkingInTheCountdownLeavesThePlayerAtTheStart() throws Exception {
        duel();
        // Where the client's player is at the end of each of its ticks (the server puts it back after).
        Set<Double> xs = new HashSet<>();
        // Records Dev's x at the end of every client tick, before the server can move the player
        // back.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.PlayerTickEvent.class, e -> {
            if (e.player == host.localPlayer && e.phase == TickEvent.Phase.END) {
                xs.add(e.player.m_20185_());
            }
        });
        run("tick 45", "walk 0.28 0 5");
        // Five ticks of walking never leave x 3000.5.
        assertEquals(Set.of(3000.5), xs);
        run("key 9", "hit", "click Yes", OFF_START);
    }

    @Test
    void theFirstToReachTheEndWinsAPoint() throws Exception {
        map();
        run("give stone");
        duel();
        // 145 ticks reaches GO. Dev then crosses the middle and reaches the end before Bob moves.
        run("tick 145", "tp 3005 65 3000", "tick 2", "tp 3010 65 3000", "tick 2");
        assertSaid("[Bob]    Dev won duel against    Bob on duelMap!");
        assertSaid("[Dev] You have won Duel! +1 Duel Points");
        assertSaid("[Bob] You have lost Duel! ☹");
        assertTrue(host.hud().contains("[hud] ♛ You have Won Duel! ♛"), () -> String.join("\n", host.hud()));
        // The stone held before the duel is back in Dev's hand once it ends.
        assertTrue(host.localPlayer.m_21205_().m_150930_(Items.f_41905_), "Dev has its stone back");
        assertEquals(1, ParkourSavedData.get(host.server.m_129783_()).getDuelScore(UUID.fromString(DEV)).getPoints());
        run("key I", "click Leaderboard", "click Duels", "screen");
        assertSaid("  Dev - 1 Duel Point");
        run("key ESCAPE", "key ESCAPE");
    }

    @Test
    void leftClickWithTheDuelBarrierSurrenders() throws Exception {
        duel();
        run("key 9", "hit", "screen");
        assertSaid("  Do you want to surrender?");
        run("click Yes", OFF_START);
        assertSaid("[Dev]    Dev has surrendered!");
        assertSaid("[Bob]    Dev has surrendered!");
        assertFalse(DuelManager.isInDuel(UUID.fromString(DEV)));
    }

    @Test
    void invitationsExpireAndAnOpponentMayDisappear() throws Exception {
        duel();
        // Bob leaving mid-duel ends it for Dev.
        run("logout Bob", OFF_START);
        assertSaid("[Dev]    Bob suddenly disappeared.");

        // An accept with a UUID that has no invitation is refused.
        run("login Bob", "as Bob /tzduel accept " + UUID.randomUUID());
        assertSaid("[Bob] Duel invitation expired or not found.");
        invite("Bob");
        ageInvitations();
        // One tick after the rewind, both players are told the invitation was cancelled.
        run("tick");
        assertSaid("[Dev] Duel Cancelled - 30 seconds passed");
        assertSaid("[Bob] Duel Cancelled - 30 seconds passed");
        run("as Bob /tzduel decline " + DEV);
        assertSaid("[Bob] Duel invitation expired or not found.");
        assertFalse(said("Declined"), "an expired invitation is not declined");
    }

    /** Moves the pending invitations 30 seconds into the past, instead of waiting them out. */
    @SuppressWarnings("unchecked")
    private static void ageInvitations() throws ReflectiveOperationException {
        // pendingInvites is read through reflection. getField finds timestamp only because it is
        // public, and each value is moved back 30 000 milliseconds, which is 30 seconds.
        Field pending = DuelManager.class.getDeclaredField("pendingInvites");
        pending.setAccessible(true);
        Field timestamp = DuelManager.PendingInvite.class.getField("timestamp");
        timestamp.setAccessible(true);
        for (DuelManager.PendingInvite invite : ((Map<UUID, DuelManager.PendingInvite>) pending.get(null)).values()) {
            timestamp.setLong(invite, invite.timestamp - 30_000);
        }
    }
}
