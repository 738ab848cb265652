/*
 * Checks sections, checkpoints, timed runs, the menus, run rules and a restart through the console
 * host, comparing the server's saved data with ClientParkourManager's client copy. The tests run
 * in the order given by @Order because later ones reuse what earlier ones built. Test 7 teleports
 * to Alpha from test 1, test 8 reads Gamma's record from test 4, and tests 10 to 12 reuse Theta
 * from test 9. Before each test the shared output list is emptied, so assertSaid sees only that
 * test's lines.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Sections, checkpoints, timed runs, the menus and what a restart keeps. One section per job, at x = 100, 200, ... */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SectionJobsTest extends HostTest {
    @BeforeEach
    void forgetEarlierLines() {
        // The host and its world outlive each test; only the printed lines are forgotten.
        out.clear();
    }

    /** Start block at (x, 64, 100), end block at (x + 10, 64, 100), a floor block before the start; the wand in the off hand. */
    private static void createSection(String name, int x) throws Exception {
        // For example, createSection("Alpha", 100) places stone at 99, 100 and 110 and stands the
        // player at (100, 65, 97) before the two wand uses. The last six ticks let the created
        // section settle.
        run("setblock " + (x - 1) + " 64 100 stone", "setblock " + x + " 64 100 stone", "setblock " + (x + 10) + " 64 100 stone",
                "tp " + x + " 65 97", "give tzparkour:parkour_wand off", "tick 6",
                "use " + x + " 64 100", "tick 6", "use " + (x + 10) + " 64 100", "type " + name, "click Save", "tick 6");
    }

    /** A checkpoint block at (x, 64, 100) for the section, chosen on the checkpoint wand's screen. */
    private static void addCheckpoint(String section, int x) throws Exception {
        // The first use opens the section choice, and the second, after choosing, places the
        // checkpoint. The off hand is then emptied.
        run("setblock " + x + " 64 100 stone", "give tzparkour:checkpoint_wand off", "tick 6",
                "use " + x + " 64 100", "click " + section, "tick 6", "use " + x + " 64 100", "tick 6", "give air off", "tick 2");
    }

    /** Walks from the floor block onto the start block of the section at x. */
    private static void stepOnStart(int x) throws Exception {
        // x - 0.5 is the centre of the floor block at x - 1. For example, stepOnStart(300) moves
        // from 299.5 onto 300.5, so the start block is entered from outside.
        run("tp " + (x - 0.5) + " 65 100.5", "tick 2", "tp " + (x + 0.5) + " 65 100.5", "tick 2");
    }

    private static double[] position() {
        // Read from the client-side player, not the server's. Tests compare index 0 with x
        // positions such as 399.5 and index 2 with z.
        return new double[] {host.localPlayer.m_20185_(), host.localPlayer.m_20186_(), host.localPlayer.m_20189_()};
    }

    private static ParkourSection clientSection(String name) {
        // orElseThrow fails the test when the client copy has no section with exactly that name.
        return ClientParkourManager.getSections().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    @Order(0)
    void emptyListsSayNoSectionsAndNoScores() throws Exception {
        // Order 0 runs before any section or score exists, so both lists are empty.
        run("key I", "click Top Times", "screen", "key ESCAPE", "click Leaderboard", "screen", "key ESCAPE", "key ESCAPE");
        assertSaid("No sections created yet.");
        assertSaid("No scores recorded yet.");
    }

    @Test
    @Order(1)
    void createSectionWithTheParkourWand() throws Exception {
        createSection("Alpha", 100);
        assertSaid("[Dev] Start Position Set!");
        assertSaid("[Dev] End Position Set!");
        assertSaid("[screen] ParkourSectionNameScreen");
        assertSaid("[Dev] Section Alpha successfully created!");
        assertEquals(new BlockPos(110, 64, 100), clientSection("Alpha").getEndPos());
    }

    @Test
    @Order(2)
    void aTakenNameIsRefused() throws Exception {
        // A lowercase "alpha" is refused, and the reply quotes the stored 'Alpha', so the name
        // check ignores case.
        createSection("alpha", 120);
        assertSaid("[Dev] Section with name 'Alpha' already exists! Please enter a new name.");
        // ESCAPE closes the name screen left open by the refusal.
        run("key ESCAPE", "give air off", "tick 2");
        assertEquals(1, ClientParkourManager.getSections().stream().filter(s -> s.getName().equalsIgnoreCase("alpha")).count());
    }

    @Test
    @Order(3)
    void addTwoCheckpointsAndDeleteOne() throws Exception {
        createSection("Beta", 200);
        run("give air off", "tick 2");
        addCheckpoint("Beta", 203);
        addCheckpoint("Beta", 206);
        assertSaid("[Dev] Section Beta selected!");
        assertSaid("[Dev] Checkpoint 2 created.");
        // Using the wand on the existing checkpoint at 206 opens a delete prompt, which "screen"
        // prints before Yes is clicked.
        run("give tzparkour:checkpoint_wand main", "tick 6", "use 206 64 100", "screen", "click Yes", "give air main", "tick 2");
        assertSaid("Delete Checkpoint 2?");
        assertSaid("[Dev] Checkpoint deleted.");
        // Both the server's data and the client copy keep only the checkpoint at 203.
        ParkourSection saved = ParkourSavedData.get(host.server.m_129783_()).getSection("Beta");
        assertEquals(List.of(new BlockPos(203, 64, 100)), saved.getCheckpoints());
        assertEquals(List.of(new BlockPos(203, 64, 100)), clientSection("Beta").getCheckpoints());
    }

    @Test
    @Order(4)
    void aTimedRunRecordsTheTime() throws Exception {
        createSection("Gamma", 300);
        run("give air off", "tick 2");
        addCheckpoint("Gamma", 303);
        stepOnStart(300);
        // Right after the start, slot 9 holds the Stop Timer and the HUD shows no best time yet.
        run("inv", "hud");
        assertSaid("[inv] 9: 1 Stop Timer");
        assertSaid("[hud] Best Time: n/a");
        // The runner passes the checkpoint at 303, whose item then appears in the inventory, and
        // ends at 310.
        run("tp 303.5 65 100.5", "tick 2", "inv", "tp 310.5 65 100.5", "tick 2", "hud");
        assertSaid("[Dev] Checkpoint 1 reached! - difference -(00:00.000)");
        assertSaid(": 1 Gamma Checkpoint 1");
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[Dev]\\s+Dev finished Gamma in \\d\\d:\\d\\d\\.\\d\\d\\d - 0 Teleports")), String.join("\n", out));
        assertSaid("[Dev] +10 Points for #1 place in Gamma - Top15");
        assertSaid("You are now #1 in Top15 on Gamma");
        assertSaid("[Dev] Press \"O\" in 5 seconds to play section again.");
    }

    @Test
    @Order(5)
    void endARunWithTheBarrierOrTheCompassAndPlayAgain() throws Exception {
        createSection("Delta", 400);
        run("give air off", "tick 2");
        addCheckpoint("Delta", 403);
        stepOnStart(400);
        run("key 9", "use", "tick 6");
        assertSaid("[Dev] Parkour stopped");
        assertEquals(399.5, position()[0], 0.01);

        stepOnStart(400);
        // The compass in slot 1 is used from (407.5, 66), after the checkpoint, and returns the
        // runner to the checkpoint at x 403.5.
        run("tp 403.5 65 100.5", "tick 2", "tp 407.5 66 100.5", "tick 2", "key 1", "use", "tick 2");
        assertEquals(403.5, position()[0], 0.01);
        run("tp 410.5 65 100.5", "tick 2");
        assertSaid("Dev finished Delta in");
        // That one compass use is counted as the run's teleport.
        assertSaid("- 1 Teleports");
        assertSaid("[Dev] +6 Points for #1 place in Delta - Nub15");

        // Pressing O within the five seconds, six ticks here, puts the runner back before the
        // start, at 399.5.
        run("key O", "tick 6");
        assertEquals(399.5, position()[0], 0.01);
    }

    @Test
    @Order(6)
    void menusListTopTimesAndTheLeaderboard() throws Exception {
        createSection("Epsilon", 500);
        run("give air off", "tick 2");
        stepOnStart(500);
        run("tp 510.5 65 100.5", "tick 2");
        // Opens the menu, Top Times, Epsilon's list and the "?" page, printing each screen along
        // the way.
        run("key I", "screen", "click Top Times", "screen", "click Epsilon", "screen", "click ?", "screen");
        assertSaid("★ Parkour Top Times ★");
        assertSaid("[screen] SectionBestTimesScreen");
        assertSaid("Epsilon Pro15 Times");
        assertTrue(out.stream().anyMatch(l -> l.matches("\\s+Dev finished in \\d\\d:\\d\\d\\.\\d\\d\\d \\+10pts")), String.join("\n", out));
        assertSaid("#1 - 10pts");
        // Three ESCAPEs go back to the main menu, where Leaderboard and its Records page are
        // opened.
        run("key ESCAPE", "key ESCAPE", "key ESCAPE", "click Leaderboard", "screen", "click Records", "screen", "key I");
        assertTrue(out.stream().anyMatch(l -> l.matches("\\s+Dev - \\d+ Total Points")), String.join("\n", out));
        assertSaid("#1 Pro15 on Epsilon Section - +10pts");
    }

    @Test
    @Order(7)
    void teleportToASectionFromTopTimes() throws Exception {
        // From the origin, the Ⓣ button followed by Alpha teleports the player to within 4 blocks
        // of Alpha's start centre, 100.5, in both x and z.
        run("tp 0 65 0", "key I", "click Top Times", "click Ⓣ", "click Alpha", "tick 6");
        assertSaid("[Dev] Teleported to Alpha!");
        assertTrue(Math.abs(position()[0] - 100.5) < 4 && Math.abs(position()[2] - 100.5) < 4, () -> position()[0] + " " + position()[2]);
    }

    @Test
    @Order(8)
    void sectionsCheckpointsRecordsAndPointsSurviveARestart() throws Exception {
        // Read from the server before the restart and compared after it with the client copy, so
        // the points must have been both saved and sent again.
        int points = ParkourSavedData.get(host.server.m_129783_()).getPlayerScores().get(0).getPoints();
        host.restart();
        ParkourSection gamma = clientSection("Gamma");
        assertEquals(List.of(new BlockPos(303, 64, 100)), gamma.getCheckpoints());
        assertEquals("Dev", gamma.getBestRecord().getPlayerName());
        assertEquals(points, ClientParkourManager.getPlayerScores().get(0).getPoints());
        run("key I", "click Top Times", "click Gamma", "screen", "key ESCAPE", "key ESCAPE", "key ESCAPE");
        assertTrue(out.stream().anyMatch(l -> l.matches("\\s+Dev finished in .* \\+10pts")), String.join("\n", out));
    }

    @Test
    @Order(9)
    void changingTheGameModeStopsARun() throws Exception {
        createSection("Theta", 900);
        run("give air off", "tick 2");
        stepOnStart(900);
        // The first switch to survival leaves the run going with the Stop Timer still held. Only
        // the later switch to creative and back stops it.
        run("gamemode survival");
        assertTrue(out.stream().noneMatch(l -> l.contains("changed Mode")), () -> String.join("\n", out));
        assertTrue(host.inv().stream().anyMatch(l -> l.contains("Stop Timer")), () -> String.join("\n", host.inv()));
        run("gamemode creative", "gamemode survival");
        assertSaid("[Dev] Parkour stopped - changed Mode");
        assertTrue(host.inv().stream().noneMatch(l -> l.contains("Stop Timer")), () -> String.join("\n", host.inv()));
    }

    @Test
    @Order(10)
    void aSurvivalBreakIsRefusedAndACreativeBreakDeletesTheCheckpoint() throws Exception {
        addCheckpoint("Theta", 903);
        // In survival the hit leaves the checkpoint's stone in place; the creative hit deletes the
        // checkpoint.
        run("hit 903 64 100");
        assertTrue(host.block(903, 64, 100).contains("stone"), host.block(903, 64, 100));
        run("gamemode creative", "hit 903 64 100", "gamemode survival");
        assertSaid("[Dev] Checkpoint 1 has been accidentally deleted on map Theta.");
        assertTrue(clientSection("Theta").getCheckpoints().isEmpty());

        // Two checkpoints lost at once keep their own numbers, whether the sweep or an explosion finds them.
        addCheckpoint("Theta", 904);
        addCheckpoint("Theta", 905);
        // Both stones are removed at once, and within 20 ticks the second loss is reported with
        // its own number, 2.
        run("setblock 904 64 100 air", "setblock 905 64 100 air", "tick 20");
        assertSaid("[Dev] Checkpoint 2 has been accidentally deleted on map Theta.");
        addCheckpoint("Theta", 904);
        addCheckpoint("Theta", 905);
        out.clear();
        // Lines from the sweep are cleared first, so only the explosion's report can match.
        run("explode 904 64 100 1");
        assertSaid("[Dev] Checkpoint 2 has been accidentally deleted on map Theta.");
    }

    @Test
    @Order(11)
    void aBeaconsEffectIsDeniedDuringARun() throws Exception {
        stepOnStart(900);
        // The effect is refused, and the server player's effect list stays empty.
        run("effect speed 10");
        assertSaid("[effect] speed denied");
        assertTrue(host.player.m_21220_().isEmpty());
    }

    @Test
    @Order(12)
    void aRunnerWhoDiesRespawnsAliveWithoutParkourItems() throws Exception {
        // Clicks an admin panel button by its coordinates, then closes both screens.
        run("key I", "click Admin Panel", "click 330 17", "key ESCAPE", "key ESCAPE");
        stepOnStart(900);
        // Health is back to 20.0 after the respawn, and neither run item is in the inventory.
        run("hurt 100", "respawn", "tick 2");
        assertEquals(20.0F, host.localPlayer.m_21223_());
        assertTrue(host.inv().stream().noneMatch(l -> l.contains("Stop Timer") || l.contains("Compass")), () -> String.join("\n", host.inv()));
    }

    @Test
    @Order(13)
    void theStopBarrierUsedOnAPlayerStopsTheRun() throws Exception {
        createSection("Zeta", 600);
        // The second player logs in to be the barrier's target.
        run("give air off", "tick 2", "login Bob");
        stepOnStart(600);
        // The barrier used on a player also stops the run and returns the runner to 599.5.
        run("key 9", "use Bob", "tick 6");
        assertSaid("[Dev] Parkour stopped");
        assertEquals(599.5, position()[0], 0.01);
    }

    @Test
    @Order(14)
    void itemsDroppedOutsideARunArePickedUpButNotInARun() throws Exception {
        createSection("Eta", 700);
        // Outside a run the dropped stone is picked up again after 40 ticks.
        run("give air off", "tick 2", "tp 720.5 65 100.5", "give stone", "key Q", "inv");
        assertFalse(said("stone"), "the stone lies on the ground");
        run("tick 40", "inv");
        assertSaid(": 1 block.minecraft.stone");
        // The stone is dropped again, so it lies on the ground when the run starts.
        run("key Q");
        stepOnStart(700);
        out.clear();
        // In the run, Q with slot 9 selected still leaves the Stop Timer in the inventory, and
        // standing at the stone for 40 ticks does not pick it up.
        run("key 9", "key Q", "tp 720.5 65 100.5", "tick 40", "inv");
        assertSaid(": 1 Stop Timer");
        assertFalse(said("stone"), "no pickup in a run");
        run("key 1", "use", "tick 6");
    }
}
