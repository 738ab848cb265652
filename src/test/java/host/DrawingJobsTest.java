/*
 * Checks what the client draws after ticks by reading host.hud(), host.world() and host.screen().
 * It covers overlays, world labels and outlines, chat faces, player fading, chests and particles.
 * Sections are built with the parkour wand from (x, 64, z) to (x + 10, 64, z), each test at its
 * own x and z. A run is made by teleporting onto the start block and then the end block. Settings
 * a test turns off are turned back on before it ends.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** What the game draws after each tick — the overlays, the world markers, faces in chat, fading, chests, particles. */
class DrawingJobsTest extends HostTest {

    /** Builds a section from (x, 64, z) to (x + 10, 64, z) with the parkour wand, as an operator does. */
    private static void section(String name, int x, int z) throws Exception {
        // Leading and trailing ticks give the wand time between uses. The success line is asserted
        // here, so a failed build stops the test at once.
        run("tick 6", "setblock " + x + " 64 " + z + " stone", "setblock " + (x + 10) + " 64 " + z + " stone",
                "give tzparkour:parkour_wand off", "use " + x + " 64 " + z, "tick 6", "use " + (x + 10) + " 64 " + z,
                "type " + name, "click Save", "give air off", "tick 6");
        assertSaid("Section " + name + " successfully created!");
    }

    /** Runs the section from its start to its end block. */
    private static void runSection(int x, int z) throws Exception {
        // Three ticks on each block are enough for the start and the finish to register.
        run("tp " + x + ".5 65 " + z + ".5", "tick 3", "tp " + (x + 10) + ".5 65 " + z + ".5", "tick 3");
    }

    /**
     * Substring match, so callers need not know each line's exact prefix.
     */
    private static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void timerOverlayShowsSectionTimeTeleportsAndBestTimeDuringARun() throws Exception {
        section("Clock", 1000, 1000);
        // No run is active yet, so the teleport counter isn't drawn.
        assertFalse(has(host.hud(), "Teleports"));
        run("tp 1000.5 65 1000.5", "tick 5");
        List<String> hud = host.hud();
        assertTrue(hud.containsAll(List.of("[hud] Clock", "[hud] Teleports 0", "[hud] Best Time: n/a")), hud::toString);
        // The timer must be running but still under ten seconds: the pattern takes 00:0 followed
        // by one digit, and 00:00.000 is excluded.
        assertTrue(hud.stream().anyMatch(line -> line.matches("\\[hud] 00:0\\d\\.\\d{3}") && !line.endsWith("00:00.000")), hud::toString);

        run("tp 1010.5 65 1000.5", "tick 3");
        // Finishing removes the run overlay.
        assertFalse(has(host.hud(), "Teleports"));
        run("tp 1000.5 65 1000.5", "tick 3");
        // The second run shows the first run's time as its best.
        assertTrue(host.hud().stream().anyMatch(line -> line.matches("\\[hud] Best Time: 00:00\\.\\d{3}")));
        // Finishing again leaves no run open for later tests.
        run("tp 1010.5 65 1000.5", "tick 3");
    }

    @Test
    void rankBannerAfterATopFinishAndDuelBannersForCountdownAndResult() throws Exception {
        section("Podium", 2000, 2000);
        runSection(2000, 2000);
        assertTrue(host.hud().contains("[hud] ▄ █ You are now #1 in Top15 on Podium █ ▄"));

        section("Ring", 2100, 2000);
        // Scrolls the map list before picking Ring. Bob accepts with Dev's UUID.
        run("login Bob", "key I", "click Start Duel", "scroll 240 60 -10", "click Ring", "click Bob", "click Start Duel",
                "as Bob /tzduel accept " + host.player.m_20148_());
        assertTrue(host.hud().contains("[hud] Get Ready for Duel!"));
        // After 45 ticks the countdown shows 5. After 105 more (150 in all) it shows GO.
        run("tick 45");
        assertTrue(host.hud().contains("[hud] 5"));
        run("tick 105");
        assertTrue(host.hud().contains("[hud] GO!"));
        run("tp 2110.5 65 2000.5", "tick 3");
        assertTrue(host.hud().contains("[hud] ♛ You have Won Duel! ♛"));
        run("logout Bob");
    }

    @Test
    void speedOverlayShowsBlocksPerSecondOnlyWithShowSpeedOn() throws Exception {
        run("tp 3000.5 65 3000.5", "walk 0.28 0 3");
        // Walking 0.28 blocks per tick at 20 ticks a second gives 0.28 × 20 = 5.60 blocks per
        // second.
        assertTrue(host.hud().contains("[hud] [5.60 B/s]"));

        run("key I", "click Admin Panel");
        clickToggleOf("Show Speed");
        assertSaid("Show Speed turned OFF");
        run("key ESCAPE", "key ESCAPE", "walk 0.28 0 3");
        assertFalse(has(host.hud(), "B/s"));

        run("key I", "click Admin Panel");
        clickToggleOf("Show Speed");
        // Show Speed is switched back on so later tests see the default.
        run("key ESCAPE", "key ESCAPE");
    }

    /** Clicks the ON/OFF button in the admin panel row whose label the screen draws as {@code row}. */
    private static void clickToggleOf(String row) throws Exception {
        host.screen();
        // Finds where the screen drew the row's label text, failing if there is no such label.
        Font.Drawn label = host.mc.f_91062_.drawn.stream().filter(d -> d.text().equals(row)).findFirst().orElseThrow();
        for (Renderable r : host.mc.f_91080_.renderables()) {
            // The row's toggle is the widget whose top lies 6 pixels above the label's y and whose
            // text is ON or OFF. The click lands 2 pixels inside its corner.
            if (r instanceof AbstractWidget w && w.m_252907_() + 6 == label.y() && w.m_6035_().getString().matches("ON|OFF")) {
                run("click " + (w.m_252754_() + 2) + " " + (w.m_252907_() + 2));
                return;
            }
        }
        throw new AssertionError("no toggle in the row " + row);
    }

    @Test
    void worldLabelsWithin48BlocksAndTheWandHoverOutline() throws Exception {
        section("Marks", 4000, 4000);
        run("setblock 4005 64 4000 stone", "give tzparkour:checkpoint_wand off", "use 4005 64 4000", "click Marks",
                "tick 6", "use 4005 64 4000", "give air off");
        assertSaid("Checkpoint 1 created.");
        // Ten blocks from the start, all three labels are drawn.
        run("tp 4000.5 65 3990.5");
        List<String> near = host.world();
        assertTrue(near.containsAll(List.of("[world] label Marks", "[world] label End of Marks",
                "[world] label Marks Checkpoint 1")), near::toString);
        // Fifty blocks away, beyond the 48-block limit, none of them are.
        run("tp 4000.5 65 3950.5");
        List<String> far = host.world();
        assertFalse(has(far, "Marks"), far::toString);

        // Standing 0.8 blocks before the start, the pitch of 60 points Dev at the start block. Its
        // outline is black with no wand and yellow with the parkour wand in hand.
        run("tp 4000.5 65 3999.2 0 60");
        assertTrue(host.world().contains("[world] outline 4000 64 4000 #000000"));
        run("give tzparkour:parkour_wand off");
        assertTrue(host.world().contains("[world] outline 4000 64 4000 #ffff00"));
        run("give air off");
    }

    @Test
    void facesBesideNamesInParkourChatAndFadingOfClosePlayers() throws Exception {
        section("Faces", 5000, 5000);
        runSection(5000, 5000);
        // "   Dev finished Faces in ..." is the fifth line from the bottom: its face is at the line's start.
        assertTrue(host.hud().contains("[hud] face textures/entity/steve.png at 4,186"));

        ServerPlayer carl = host.login("Carl");
        // At 1.5 blocks from Carl, Carl is drawn at alpha 0.30. At 8 blocks no alpha is given.
        run("tp " + (carl.m_20185_() + 1.5) + " " + carl.m_20186_() + " " + carl.m_20189_());
        assertTrue(host.world().contains("[world] player Carl alpha 0.30"));
        run("tp " + (carl.m_20185_() + 8) + " " + carl.m_20186_() + " " + carl.m_20189_());
        assertTrue(host.world().contains("[world] player Carl"));
        run("logout Carl");
    }

    @Test
    void movedChestIsHiddenAndTeleportRingParticlesAppear() throws Exception {
        section("Loot", 6000, 6000);
        // The teleport wand links a point in the section to a target block. After 20 ticks one
        // ring particle is drawn.
        run("setblock 6004 64 6000 stone", "setblock 6006 64 6004 stone", "setblock 6002 64 6004 stone",
                "give tzparkour:teleport_wand off", "tp 6003 65 5998", "use 6004 64 6000", "click Loot", "tick 6",
                "use 6004 64 6000", "tick 6", "use 6006 64 6004", "give air off", "tick 20");
        assertTrue(host.world().contains("[world] particles TeleportRingParticle x1"));

        // The chest wand places a chest, and an item is added through its screen.
        run("give tzparkour:chest_wand off", "use 6002 64 6004", "click Loot", "tick 6", "use 6002 64 6004",
                "click 20 35", "click Add Item", "click Create Chest", "tick 6");
        assertTrue(host.world().contains("[world] tzparkour:parkour_chest at 6002 65 6004"));
        run("use 6002 65 6004", "click Move Chest");
        // While the chest is being moved it isn't drawn. Escape cancels the move, and the chest
        // reappears where it was.
        assertFalse(has(host.world(), "parkour_chest"));
        run("key ESCAPE");
        assertSaid("Chest 1 relocation canceled.");
        assertTrue(host.world().contains("[world] tzparkour:parkour_chest at 6002 65 6004"));
        run("give air off");
    }
}
