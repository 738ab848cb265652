/*
 * Drives the operator features through the scripted host and checks the results. Commands such as
 * setblock, give, use, click, key and tick go in through run. The tests then check chat and screen
 * lines with assertSaid, and read state from ParkourSavedData, ClientParkourManager, the
 * scoreboard team and the world. Sections are built with the parkour wand between x 8000 and 8010.
 * Each test uses its own z row (8000, 8100, 8200, 8300, 8500), which keeps their blocks and
 * records apart. Several checks go both ways: they turn a setting off, observe the effect, then
 * restore the defaults and observe again.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.network.StartParkourRunPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.Test;

/** The operator's jobs: section options, undo, records, the admin panel, building tools and /chapter. */
class AdminJobsTest extends HostTest {
    /**
     * Dev's player UUID in text form, which is what the /tzduel accept command takes as its
     * argument.
     */
    private static final String DEV = "380df991-f603-344c-a090-369bad2a924a";

    /**
     * Each call goes back through ParkourSavedData.get, so assertions read the server's saved
     * state rather than a copy held by the test.
     */
    private static ParkourSavedData data() {
        return ParkourSavedData.get(host.server.m_129783_());
    }

    /**
     * Matches the exact name over all saved sections and returns null when none matches, which is
     * how the tests check a deletion.
     */
    private static ParkourSection section(String name) {
        return data().getSections().stream().filter(s -> s.getName().equals(name)).findFirst().orElse(null);
    }

    /** A section NAME with its start at (8000, 64, z) and its end ten blocks east, made with the off-hand parkour wand. */
    private static void section(String name, int z) throws Exception {
        // The first wand use marks the start and the second marks the end. Typing the name and
        // clicking Save creates the section. Emptying the off hand afterward keeps the wand out of
        // later steps.
        run("setblock 8000 64 " + z + " stone", "setblock 8010 64 " + z + " stone", "give tzparkour:parkour_wand off",
                "tick 6", "use 8000 64 " + z, "tick 6", "use 8010 64 " + z, "type " + name, "click Save", "give air off");
    }

    /** Dev runs the section at z: onto the start, off it for TICKS ticks, onto the end. */
    private static void runSection(int z, int ticks) throws Exception {
        // Dev stands on the start for 2 ticks, then at x 8005, on neither block, for the given
        // ticks, then on the end. A larger ticks value gives a slower recorded time.
        run("tp 8000.5 65 " + z + ".5", "tick 2", "tp 8005.5 65 " + z + ".5", "tick " + ticks, "tp 8010.5 65 " + z + ".5", "tick 2");
    }

    private static boolean isAir(int x, int y, int z) {
        // Used to see whether a placement, a removal or an undo actually changed the block.
        return host.player.m_9236_().m_8055_(new BlockPos(x, y, z)).m_60795_();
    }

    @Test
    void editPointsStopsAnotherRunAndTheOffHandWandRenames() throws Exception {
        section("edit8", 8000);
        run("login Bob", "setblock 8000 64 8005 stone", "setblock 8010 64 8005 stone");
        ServerPlayer bob = host.player("Bob");
        // Bob's client starts his run on edit8 (only Dev has a client here).
        NetworkEvent.Context bobClient = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, bob);
        // These are edit8's original start and end, so Bob is mid-run on the section that Dev is
        // about to edit.
        StartParkourRunPacket.handle(new StartParkourRunPacket(new BlockPos(8000, 64, 8000), new BlockPos(8010, 64, 8000)), () -> bobClient);
        assertTrue(StopBarrierHandler.isPlayerInParkour(bob));

        // The main-hand wand used on the start opens a menu. Edit Points then asks for a new start
        // and end, marked here on the z 8005 row.
        run("give tzparkour:parkour_wand main", "tick 6", "use 8000 64 8000", "click Edit Points",
                "tick 6", "use 8000 64 8005", "tick 6", "use 8010 64 8005", "give air main");
        assertSaid("[Dev] Edit Mode: Mark new Start block with right click.");
        assertSaid("[Bob] Parkour Section is being edited.");
        // Entering edit mode ends runs on that section, as the chat line to Bob says.
        assertFalse(StopBarrierHandler.isPlayerInParkour(bob));
        assertSaid("[Dev] Start Position Set! Now mark End block.");
        assertSaid("[Dev] Section points updated!");
        assertEquals(new BlockPos(8000, 64, 8005), section("edit8").getStartPos());
        assertEquals(new BlockPos(8010, 64, 8005), section("edit8").getEndPos());

        // Using the off-hand wand on an existing end block opens the rename screen. The screen
        // command then puts the open screen's text into the output.
        run("give tzparkour:parkour_wand off", "tick 6", "use 8010 64 8005", "screen");
        assertSaid("  Rename Section:");
        // One backspace per character of "edit8", five in all, empties the name field before the
        // new name is typed.
        for (int i = 0; i < "edit8".length(); i++) {
            run("key BACKSPACE");
        }
        run("type renamed8", "click Save", "give air off", "logout Bob");
        assertSaid("[Dev] Section renamed to renamed8!");
        assertNotNull(section("renamed8"));
        // The client's own section list must follow the rename too, not only the saved data.
        assertTrue(ClientParkourManager.getSections().stream().anyMatch(s -> s.getName().equals("renamed8")));
    }

    @Test
    void deleteSectionThroughItsConfirmScreenAndUndoBringsItAllBack() throws Exception {
        section("undo8", 8100);
        // The run leaves one record worth 10 points. Deletion takes those points away, and undo
        // has to give them back.
        runSection(8100, 4);
        run("give tzparkour:parkour_wand main", "tick 6", "use 8000 64 8100", "click Delete Section", "screen");
        assertSaid("  Do you want to delete undo8 parkour section?");
        // Clearing the start block by hand makes the later isAir check prove that undo rebuilt the
        // section's blocks.
        run("click Delete", "give air main", "setblock 8000 64 8100 air");
        assertSaid("[Dev] Parkour section \"undo8\" deleted.");
        assertSaid("[Dev] -10 Points - Section undo8 has been deleted.");
        assertNull(section("undo8"));

        run("/parkour undo");
        assertSaid("[Dev] Section undo8 has been restored by Dev using /parkour undo with all its blocks, teleports, chests, and player scores!");
        assertSaid("[Dev] +10 Points - Section undo8 has been restored.");
        assertEquals(1, section("undo8").getRecords().size());
        assertFalse(isAir(8000, 64, 8100));
        assertTrue(ClientParkourManager.getSections().stream().anyMatch(s -> s.getName().equals("undo8")));

        // The second undo goes through the /tzparkour spelling and finds nothing, since the one
        // deletion was already restored.
        run("/tzparkour undo");
        assertSaid("[Dev] No deleted map to restore.");
    }

    @Test
    void aNonOperatorIsRefusedUndoAndChapter() throws Exception {
        // Only output written after this mark is counted, so earlier tests' lines don't inflate
        // the count.
        int mark = out.size();
        run("login Eve", "as Eve /parkour undo", "as Eve /tzparkour undo", "as Eve /chapter 1", "logout Eve");
        // Each of Eve's three commands gets the same unknown-command reply, so a non-operator
        // can't even see them.
        assertEquals(3, out.subList(mark, out.size()).stream().filter(l -> l.equals("[Eve] Unknown or incomplete command, see below for error")).count());
        assertFalse(said("[Eve] No deleted map"));
        assertFalse(said("[Eve] §d[Debug]"));
    }

    @Test
    void recordsTimesAndDuelPointsAreResetThroughConfirmScreens() throws Exception {
        section("rec8", 8200);
        // A second player logged in receives the broadcast lines that are checked further down.
        run("login Duo");
        runSection(8200, 4);
        run("key I", "click Top Times", "click rec8", "click del", "screen", "click Yes");
        assertSaid("  Do you want to delete ");
        assertSaid(" record?");
        assertSaid("[Dev]  -10 Points - your time/s have been deleted by Admin.");
        assertSaid("(Pro15) on rec8 has been deleted by Admin -    Dev");
        assertTrue(section("rec8").getRecords().isEmpty());

        // Three escapes close the nested menu screens before the next run.
        run("key ESCAPE", "key ESCAPE", "key ESCAPE");
        runSection(8200, 4);
        run("key I", "click Top Times", "click rec8", "click Reset Times", "screen", "click Yes");
        assertSaid("  Do you really want reset times?");
        assertSaid("[Duo] Section rec8 times has been reseted by Admin -    Dev");
        assertTrue(section("rec8").getRecords().isEmpty());

        run("key ESCAPE", "key ESCAPE", "key ESCAPE");
        runSection(8200, 4);
        run("key I", "click Top Times", "click Reset All Times", "screen", "click Yes");
        assertSaid("  Do you want Reset All Times?");
        assertSaid("[Duo] All Times has been reseted by Admin -    Dev");
        // Reset All Times leaves Dev with a point total of 0.
        assertEquals(0, data().getPlayerTotalPoints(host.player.m_20148_()));

        // The 160 ticks outlast the duel countdown, which shows GO by 145 ticks. Dev then crosses
        // the middle and the end.
        run("key ESCAPE", "key ESCAPE", "key I", "click Start Duel", "click rec8", "click Duo", "click Start Duel",
                "as Duo /tzduel accept " + DEV, "tick 160", "tp 8005.5 65 8200.5", "tick 2", "tp 8010.5 65 8200.5", "tick 2");
        assertSaid("[Dev] You have won Duel! +1 Duel Points");
        run("key I", "click Leaderboard", "click Duels", "click del", "screen", "click Yes", "logout Duo");
        assertSaid("  Do you really want Reset Duel Points for ");
        assertSaid("[Dev] -1 Duel Points - Admin Dev reseted your Duels Points.");
        assertSaid("[Dev] Reset Duel Points for Dev");
        // Resetting removes Dev's duel score entry altogether instead of storing zero points.
        assertNull(data().getDuelScore(host.player.m_20148_()));
    }

    @Test
    void adminPanelTogglesReachServerAndClientAndTakeEffect() throws Exception {
        section("panel8", 8300);
        // The scoreboard team whose collision rule and membership follow the Collisions setting.
        PlayerTeam team = host.server.m_129896_().m_83489_("tz_nocollide");
        // With the defaults on, hurt 5 and fall 10 leave the value at 20.
        run("hurt 5", "fall 10");
        assertEquals(20.0F, host.player.m_21223_());
        host.player.m_36324_().m_38705_(5); // hungry from running
        run("tick");
        assertEquals(20, host.player.m_36324_().m_38702_());
        // Collisions default to off, so the team never collides and Dev is a member.
        assertEquals(Team.CollisionRule.NEVER, team.m_7156_());
        assertTrue(team.m_6809_().contains("Dev"));
        assertTrue(host.hud().stream().anyMatch(l -> l.contains("B/s")));
        run("key I", "click Top Times");
        assertTrue(host.screen().stream().anyMatch(l -> l.contains("Ⓣ")));

        // Every toggle off its default: each row's ON/OFF button, top to bottom.
        run("key ESCAPE", "click Admin Panel");
        // Rows are 34 pixels apart and start at y 17, so the eight ON/OFF buttons at x 330 sit at
        // y 17, 51 and so on up to 255 (17 + 34 × 7).
        for (int row = 0; row < 8; row++) {
            run("click 330 " + (17 + 34 * row));
        }
        for (String s : List.of("Invincible/Fall Damage turned OFF", "Hunger turned ON", "Opacity turned OFF", "Collisions turned ON",
                "Teleports turned OFF", "Big Texts turned OFF", "Show Speed turned OFF", "Admin Build turned OFF")) {
            assertSaid("[Dev] " + s);
        }
        ParkourSavedData data = data();
        // Seven settings turned off and hunger and collisions turned on, which matches the eight
        // chat lines above.
        assertFalse(data.isInvincible() || data.isFallDamagePrevented() || data.isInvisible() || data.isTeleportsEnabled()
                || data.isBigTextsEnabled() || data.isShowSpeedEnabled() || data.isAdminBuildEnabled());
        assertTrue(data.isHungerEnabled() && data.isCollisionsEnabled());
        assertFalse(ClientParkourManager.isInvincible() || ClientParkourManager.isTeleportsEnabled() || ClientParkourManager.isAdminBuildEnabled());

        run("hurt 5", "fall 10");
        // With invincibility and fall protection off, the value falls from 20 to 8: hurt takes 5,
        // and the fall takes the remaining 7.
        assertEquals(8.0F, host.player.m_21223_());
        host.player.m_36324_().m_38705_(5);
        run("tick");
        // The value set to 5 stays at 5 once hunger is on. With hunger off it came back to 20
        // within one tick.
        assertEquals(5, host.player.m_36324_().m_38702_());
        assertEquals(Team.CollisionRule.ALWAYS, team.m_7156_());
        assertFalse(team.m_6809_().contains("Dev"));
        assertFalse(host.hud().stream().anyMatch(l -> l.contains("B/s")));
        run("key ESCAPE", "click Top Times");
        assertFalse(host.screen().stream().anyMatch(l -> l.contains("Ⓣ")));
        run("key ESCAPE", "key ESCAPE");
        runSection(8300, 10);
        // With these settings off, finishing a run shows no rank banner.
        assertFalse(host.hud().stream().anyMatch(l -> l.contains("You are now")));
        // With Admin Build off, a Dev without operator rights can still place stone on the block
        // at y 64, so y 65 is filled.
        run("setblock 8000 64 8305 stone", "deop Dev", "give stone", "use 8000 64 8305", "op Dev");
        assertFalse(isAir(8000, 65, 8305));

        run("key I", "click Admin Panel", "click Defaults", "tick");
        assertSaid("[Dev] Admin settings reset to defaults");
        assertTrue(data.isInvincible() && data.isTeleportsEnabled() && ClientParkourManager.isInvincible() && ClientParkourManager.isShowSpeedEnabled());
        assertFalse(data.isHungerEnabled() || data.isCollisionsEnabled());
        // A single hit is enough to show that the restored invincibility keeps the value at 20.
        run("hurt 5");
        assertEquals(20.0F, host.player.m_21223_());
        assertEquals(20, host.player.m_36324_().m_38702_());
        assertEquals(Team.CollisionRule.NEVER, team.m_7156_());
        assertTrue(team.m_6809_().contains("Dev"));
        assertTrue(host.hud().stream().anyMatch(l -> l.contains("B/s")));
        run("key ESCAPE", "click Top Times");
        assertTrue(host.screen().stream().anyMatch(l -> l.contains("Ⓣ")));
        run("key ESCAPE", "key ESCAPE");
        runSection(8300, 1);
        assertTrue(host.hud().stream().anyMatch(l -> l.contains("You are now #1 in Top15 on panel8")));
        // With Admin Build back on, the same placement by a Dev without operator rights is refused
        // and y 65 stays air.
        run("setblock 8002 64 8305 stone", "deop Dev", "give stone", "use 8002 64 8305", "op Dev");
        assertTrue(isAir(8002, 65, 8305));

        // y 51 is the second row (17 + 34), the Hunger row, and x 371 hits that row's info button
        // rather than its toggle.
        run("key I", "click Admin Panel", "click 371 51", "screen");
        assertSaid("[screen] AdminSettingInfoScreen \"Hunger\"");
        assertSaid("  Turns ON and OFF hunger progression.");
        run("key ESCAPE", "key ESCAPE", "key ESCAPE");
    }

    @Test
    void buildingToolsClearToolsAndClearInventoryFromTheMenu() throws Exception {
        run("key I", "click Building Tools");
        assertSaid("[Dev] Building Tools added to Inventory.");
        // Building Tools puts seven wands in the inventory.
        assertEquals(7, wands());
        // The red X beside Building Tools (the first X closes the menu).
        run("key I", "click 323 165");
        assertSaid("[Dev] Building Tools removed from Inventory.");
        assertEquals(0, wands());
        // A second removal finds no wands and says so, rather than failing.
        run("key I", "click 323 165");
        assertSaid("[Dev] No Building Tools found in Inventory.");
        run("give stone", "key I", "click Clear Inventory");
        assertSaid("[Dev] Inventory has been cleared.");
        assertTrue(host.player.m_150109_().m_7983_());
        run("key I", "click Clear Inventory");
        assertSaid("[Dev] Your inventory is already empty.");
    }

    /**
     * Counts the inventory slots whose stack ModItems.isWand accepts, across every slot index of
     * the container.
     */
    private static int wands() {
        int n = 0;
        for (int i = 0; i < host.player.m_150109_().m_6643_(); i++) {
            n += ModItems.isWand(host.player.m_150109_().m_8020_(i)) ? 1 : 0;
        }
        return n;
    }

    @Test
    void aNonOperatorPressingTheMenusAdminButtonsIsRefused() throws Exception {
        int mark = out.size();
        run("deop Dev", "key I", "click Building Tools", "click 323 165", "click Clear Inventory", "screen", "op Dev", "key ESCAPE");
        // Each of the three admin buttons (Building Tools, its red X, Clear Inventory) answers a
        // non-operator with the same refusal.
        assertEquals(3, out.subList(mark, out.size()).stream().filter(l -> l.equals("[Dev] You don't have Permissions.")).count());
        assertSaid("[sound] minecraft:block.dispenser.fail");
        // The refused Building Tools press gave no wands.
        assertEquals(0, wands());
    }

    @Test
    void chapterSetsTheProgressFlagsAndSaysTheDebugLine() throws Exception {
        // Chapter 1 sets only HasJoinedShallowDim. Chapter 2 also sets HasJoinedDeadlySands, and
        // each prints its own debug line.
        run("/chapter 1");
        assertSaid("[Dev] §d[Debug]§f Moving to Chapter I. (Shallow)");
        assertTrue(host.player.getPersistentData().m_128471_("HasJoinedShallowDim"));
        assertFalse(host.player.getPersistentData().m_128471_("HasJoinedDeadlySands"));
        run("/chapter 2");
        assertSaid("[Dev] §6[Debug]§f Moving to Chapter II. (Sands)");
        assertTrue(host.player.getPersistentData().m_128471_("HasJoinedDeadlySands"));
    }

    @Test
    void aNonOperatorsBucketIsRefusedWhileAdminBuildIsOn() throws Exception {
        // Dev faces straight down onto the stone. While Dev lacks operator rights and Admin Build
        // is on, emptying the water bucket leaves the block above as air.
        run("setblock 8000 64 8500 stone", "tp 8000.5 65 8500.5 0 90", "give water_bucket", "deop Dev", "use", "op Dev");
        assertTrue(isAir(8000, 65, 8500));
        // Once Dev is an operator again, the same bucket use fills the block.
        run("use", "give air");
        assertFalse(isAir(8000, 65, 8500));
    }
}
