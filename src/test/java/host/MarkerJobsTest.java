/*
 * Drives the console host through scripted runs that build message blocks, reward chests,
 * teleports, zones and remover blocks with their wands, then checks the console lines the host
 * printed and the parkour data the server saved. A typical step places stone, puts a wand in the
 * off hand, uses it with six-tick pauses between uses, and clicks screen buttons by label or by
 * coordinates. The helpers section, chest, startRun and stopRun compose these sequences, and
 * data() and block() read back the results. All tests share one host and one growing output list
 * from HostTest, so most work at their own x range and use since(mark) to ignore earlier lines.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Message blocks, reward chests, teleports, zones and item removers, built with their wands and met during runs. */
class MarkerJobsTest extends HostTest {
    /**
     * Looked up anew on each call rather than kept in a field, so every assertion reads what the
     * server side holds at that moment, not the client copy.
     */
    private static ParkourSavedData data() {
        return ParkourSavedData.get(host.server.m_129783_());
    }

    /**
     * Returns the host's text form of the block; tests only check it with contains, for a block id
     * such as tzparkour:parkour_chest or a state such as open=true.
     */
    private static String block(int x, int y, int z) {
        return host.block(x, y, z);
    }

    /** Whether the player's inventory holds an egg (the chests' item). */
    private static boolean holdsEgg() {
        // Looks at indexes 0 to 35 only and returns at the first stack that matches the item; any
        // slot beyond index 35 is never checked.
        for (int i = 0; i < 36; i++) {
            if (host.player.m_150109_().m_8020_(i).m_150930_(Items.f_42521_)) {
                return true;
            }
        }
        // Reached only when none of the 36 indexes holds the item.
        return false;
    }

    /** The lines printed since {@code mark}. */
    private static List<String> since(int mark) {
        // Each call builds a fresh view of out from mark to its current end. Adding lines to out
        // makes an earlier view unusable, so callers call since(mark) again instead of keeping the
        // list.
        return out.subList(mark, out.size());
    }

    /** A section NAME with its start at (x, 64, 100) and its end six blocks east, made with the parkour wand. */
    private static void section(String name, int x) throws Exception {
        // For example, section("Chests", 200) sets the start at (200, 64, 100) and the end at
        // (206, 64, 100). The off hand is emptied at the end, so the next helper starts with no
        // wand there.
        run("setblock " + x + " 64 100 stone", "setblock " + (x + 6) + " 64 100 stone", "give tzparkour:parkour_wand off",
                "tick 6", "use " + x + " 64 100", "tick 6", "use " + (x + 6) + " 64 100", "type " + name, "click Save", "give air off");
    }

    /** A chest of SECTION on the stone at (x, 64, z) holding one egg; CLOSE ticks Close Loot. */
    private static void chest(String section, int x, int z, boolean close) throws Exception {
        // Column 0 puts the first throwable in the chest.
        chest(section, x, z, close, 0);
    }

    /** The same with the throwable in column COLUMN instead (0 egg, 1 snowball, 2 ender pearl). */
    private static void chest(String section, int x, int z, boolean close, int column) throws Exception {
        // The wand is used twice on the same stone: the first use opens the section choice, where
        // the section's name is clicked, and the second opens the item screen. The throwable's
        // button sits at x = 28 + 22 × column, y 43: column 0 gives 28, 1 gives 50 and 2 gives 72.
        // The chest appears one block above the stone, at y 65, which is where the tests look it
        // up.
        run("setblock " + x + " 64 " + z + " stone", "give tzparkour:chest_wand off", "tick 6", "use " + x + " 64 " + z,
                "click " + section, "tick 6", "use " + x + " 64 " + z, "click Throwables", "click " + (28 + 22 * column) + " 43", "click Add Item");
        // Clicked after Add Item and before Create Chest, so the setting applies to the chest
        // being created.
        if (close) {
            run("click Close Loot");
        }
        run("click Create Chest", "give air off");
    }

    /** Steps on the section's start block at x, then ticks until the run has begun. */
    private static void startRun(int x) throws Exception {
        // Puts the player at the centre of the start block's top, e.g. (900.5, 65, 100.5) for
        // startRun(900), and gives the run five ticks to begin.
        run("tp " + (x + 0.5) + " 65 100.5", "tick 5");
    }

    /** Right-clicks with the stop barrier (slot 9): the run ends. */
    private static void stopRun() throws Exception {
        // Selects slot 9 and uses it in the air, then goes back to slot 1 so that later bare "use"
        // commands act with slot 1's item.
        run("key 9", "use", "tick 3", "key 1");
    }

    @Test
    void messageWandCreatesEditsAndDeletesMessages() throws Exception {
        run("setblock 600 64 100 stone", "setblock 602 64 100 stone", "setblock 604 64 100 stone",
                "give tzparkour:message_wand off", "tick 6", "use 600 64 100", "type Hello",
                "click Distance", "key BACKSPACE", "key BACKSPACE", "click Save");
        // This second message uses a distance box emptied by two BACKSPACE presses after clicking
        // Distance.
        assertSaid("[Dev] Message Hello created!");
        // An emptied distance box saves the default distance.
        assertEquals(48, data().getMessageAt(new BlockPos(600, 64, 100)).getVisibilityDistance());

        // Show by Block switches this message to the showing-block mode. The next wand use, on
        // 604, then picks the showing block instead of opening a new message screen, as the
        // actionbar prompt and the set line show.
        run("tick 6", "use 602 64 100", "type Look", "click Show by Block", "click Save", "tick 6", "use 604 64 100");
        assertSaid("[actionbar] Select Showing Block...");
        assertSaid("[Dev] Showing block set!");
        assertEquals(new BlockPos(604, 64, 100), data().getMessageAt(new BlockPos(602, 64, 100)).getShowingBlockPos());

        // The showing block put the wand in the main hand: back to the off hand to edit.
        run("give tzparkour:message_wand off", "give air main", "tick 6", "use 600 64 100", "type !", "click Save");
        // Typing "!" appends to the text already in the edit screen, so the saved message reads
        // Hello!.
        assertSaid("[Dev] Message Hello! updated!");

        // Using the wand on the showing block at 604, not on the message, deletes only that link.
        // The message at 602 stays and falls back to Distance mode.
        run("give tzparkour:message_wand main", "give air off", "tick 6", "use 604 64 100", "click Delete");
        assertSaid("[Dev] Showing block deleted. Message set to Distance mode.");
        assertNull(data().getMessageAt(new BlockPos(602, 64, 100)).getShowingBlockPos());
        // This time the wand is used on the message block itself, after which getMessageAt returns
        // null.
        run("tick 6", "use 600 64 100", "click Delete", "give air main");
        assertSaid("[Dev] Message block deleted.");
        assertNull(data().getMessageAt(new BlockPos(600, 64, 100)));
    }

    @Test
    void messageWithEmptyTextIsRefused() throws Exception {
        run("setblock 620 64 100 stone", "give tzparkour:message_wand off", "tick 6", "use 620 64 100");
        // The mark is taken after the wand has opened the screen, so only lines caused by the
        // refused Save are checked.
        int mark = out.size();
        run("click Save", "give air off");
        // The refusal shows only as the fail sound, and no message is stored at the block.
        assertTrue(since(mark).contains("[sound] minecraft:block.dispenser.fail"), () -> String.join("\n", since(mark)));
        assertNull(data().getMessageAt(new BlockPos(620, 64, 100)));
        // ESCAPE closes the screen that is still open after the refused save.
        run("key ESCAPE");
    }

    @Test
    void chestWandCreatesEditsMovesAndDeletesAChest() throws Exception {
        section("Chests", 200);
        chest("Chests", 210, 100, false);
        assertSaid("[Dev] Section Chests selected for chest!");
        assertSaid("[Dev] Chest 1 created.");
        // The chest stands at y 65, one above the stone at y 64 that the wand was used on.
        assertTrue(block(210, 65, 100).contains("tzparkour:parkour_chest"), block(210, 65, 100));

        // Editing adds the column-1 throwable (x 50) to the first item, so the chest then holds
        // two items.
        run("give tzparkour:chest_wand off", "tick 6", "use 210 65 100", "click Edit Chest", "click Throwables",
                "click 50 43", "click Add Item", "click Save Chest");
        assertSaid("[Dev] Chest 1 edited.");
        assertEquals(2, data().getChestAt(new BlockPos(210, 65, 100)).getItems().size());

        // After Move Chest, using the wand on a new stone moves the chest to the block above it,
        // (212, 65, 100), and leaves air at the old place.
        run("setblock 212 64 100 stone", "tick 6", "use 210 65 100", "click Move Chest", "tick 6", "use 212 64 100");
        assertSaid("[Dev] Chest 1 relocated.");
        assertTrue(block(210, 65, 100).contains("minecraft:air"), block(210, 65, 100));
        assertNotNull(data().getChestAt(new BlockPos(212, 65, 100)));

        // Deletion asks for confirmation. Yes removes both the stored chest and its block.
        run("tick 6", "use 212 65 100", "click Delete Chest", "click Yes", "give air off");
        assertSaid("[Dev] Chest deleted.");
        assertNull(data().getChestAt(new BlockPos(212, 65, 100)));
        assertTrue(block(212, 65, 100).contains("minecraft:air"), block(212, 65, 100));
    }

    @Test
    void chestWithNoItemsIsRefused() throws Exception {
        section("Empty", 700);
        // Create Chest is clicked without any item added, and "screen" prints the open screen so
        // that the item screen's title can be seen to remain.
        run("setblock 710 64 100 stone", "give tzparkour:chest_wand off", "tick 6", "use 710 64 100", "click Empty",
                "tick 6", "use 710 64 100", "click Create Chest", "screen");
        assertSaid("  Select Items to Add to Chest");
        assertNull(data().getChestAt(new BlockPos(710, 65, 100)));
        run("key ESCAPE", "give air off");
    }

    @Test
    void chestIsLootedDuringARunOnceAndOnlyFromClose() throws Exception {
        section("Loot", 900);
        // close = true, so the chest can be looted only from nearby.
        chest("Loot", 910, 100, true);
        startRun(900);
        // At z 105.5, five blocks from the chest at z 100, the use is refused.
        run("tp 910.5 65 105.5", "use 910 65 100");
        assertSaid("[Dev] Chest is too far away.");
        // At z 102.5, two blocks away, looting succeeds, so the limit lies between those two
        // distances.
        run("tp 910.5 65 102.5", "tick 6", "use 910 65 100");
        assertSaid("[Dev] Chest 1 Items obtained.");
        assertTrue(holdsEgg());
        // A second use in the same run is refused because the chest is already looted.
        run("tick 6", "use 910 65 100");
        assertSaid("[Dev] Chest has been already looted.");
        stopRun();
    }

    @Test
    void clickingAPlayerBeforeAChestLootsItOnce() throws Exception {
        // Opacity is on (invisible mode); Bob stands at the world spawn, between Dev and a chest that is not one-time.
        section("Behind", 1000);
        // Stone at (0, -1, 2) puts the chest at (0, 0, 2). Clicking One Time Loot here turns that
        // setting off, as the next assertion shows.
        run("setblock 0 -1 2 stone", "give tzparkour:chest_wand off", "tick 6", "use 0 -1 2", "click Behind", "tick 6", "use 0 -1 2",
                "click Throwables", "click 28 43", "click Add Item", "click One Time Loot", "click Create Chest", "give air off");
        assertFalse(data().getChestAt(new BlockPos(0, 0, 2)).isOneTimeUse());
        startRun(1000);
        int mark = out.size();
        // The second player logs in at the spawn, and the runner, placed at z -1.5, uses on that
        // player rather than on the chest behind.
        run("login Bob", "tp 0.5 0 -1.5", "use Bob", "tick 3");
        // Exactly one "Items obtained." line shows the chest was looted once, not twice.
        assertEquals(1, since(mark).stream().filter(l -> l.endsWith("Items obtained.")).count(), () -> String.join("\n", since(mark)));
        // One egg, count 1, in inventory index 2.
        assertEquals(List.of("[inv] 2: 1 item.minecraft.egg"), host.inv().stream().filter(l -> l.contains("egg")).toList());
        stopRun();
        run("logout Bob");
    }

    @Test
    void teleportWandLinksTwoBlocksThatMoveTheRunner() throws Exception {
        section("Jumps", 300);
        // First use opens the section choice, the second marks 310 as the source, and the third
        // sets 316 as its destination.
        run("setblock 310 64 100 stone", "setblock 316 64 100 stone", "give tzparkour:teleport_wand off", "tick 6",
                "use 310 64 100", "click Jumps", "tick 6", "use 310 64 100", "tick 6", "use 316 64 100");
        assertSaid("[Dev] Teleport block selected! Now select destination block.");
        assertSaid("[Dev] Teleport 1 created.");
        // A second one, 12 blocks long: farther than the server's 8-block reach from its destination.
        run("setblock 304 64 102 stone", "setblock 304 64 114 stone", "tick 6", "use 304 64 102", "click Jumps", "tick 6",
                "use 304 64 102", "tick 6", "use 304 64 114", "give air off");

        startRun(300);
        // Stepping onto the source moves the runner to the destination's centre, x 316 + 0.5 =
        // 316.5.
        run("tp 310.5 65 100.5", "tick 3");
        assertSaid("[Dev] You have been Teleported.");
        assertEquals(316.5, host.player.m_20185_());
        int mark = out.size();
        // The ten ticks pass before the second source is entered.
        run("tick 10", "tp 304.5 65 102.5", "tick 3");
        assertTrue(since(mark).contains("[Dev] You have been Teleported."), () -> String.join("\n", since(mark)));
        // Destination 114 plus the half-block centre gives 114.5.
        assertEquals(114.5, host.player.m_20189_());
        stopRun();

        // The wand is used on the destination at 316, yet the teleport stored under its source at
        // 310 is deleted.
        run("give tzparkour:teleport_wand main", "tick 6", "use 316 64 100", "click Yes", "give air main");
        assertSaid("[Dev] Teleport deleted.");
        assertNull(data().getTeleportAt(new BlockPos(310, 64, 100)));
    }

    @Test
    void teleportDestinationOnItsSourceIsRefused() throws Exception {
        section("Same", 800);
        // The third use picks the source block itself as the destination.
        run("setblock 810 64 100 stone", "give tzparkour:teleport_wand off", "tick 6", "use 810 64 100", "click Same",
                "tick 6", "use 810 64 100", "tick 6", "use 810 64 100", "give air off");
        assertSaid("[Dev] Destination cannot be the same as Teleport block!");
        assertNull(data().getTeleportAt(new BlockPos(810, 64, 100)));
    }

    @Test
    void zoneWandMakesAZoneThatPutsItsBlocksBack() throws Exception {
        section("Doors", 400);
        // The zone will span (410, 64, 100) to (414, 66, 104); the lamp, door and plate lie inside
        // it.
        run("setblock 410 64 100 stone", "setblock 414 66 104 stone", "setblock 412 64 102 redstone_lamp",
                "setblock 411 65 101 oak_door", "setblock 413 65 103 stone_pressure_plate", "give tzparkour:zone_wand off", "tick 6", "use 410 64 100", "click Doors",
                "tick 6", "use 410 64 100", "key ESCAPE");
        // Pressing ESCAPE after the first corner is chosen ends that attempt.
        assertSaid("[Dev] Zone creating canceled");
        // The second attempt picks Point 1 and then Point 2.
        run("tick 6", "use 410 64 100", "click Doors", "tick 6", "use 410 64 100", "tick 6", "use 414 66 104", "give air off");
        assertSaid("[Dev] Zone Point 1 selected! Now select Point 2.");
        assertSaid("[Dev] Zone 1 created.");

        // A block changed after the snapshot comes back when a run starts.
        run("setblock 412 64 102 air");
        startRun(400);
        // The lamp removed before the run is back once the run has started.
        assertTrue(block(412, 64, 102).contains("redstone_lamp"), block(412, 64, 102));

        // A door opened during the run shuts itself 30 ticks after the runner has left it.
        run("tp 411.5 65 102.5", "use 411 65 101");
        assertTrue(block(411, 65, 101).contains("open=true"), block(411, 65, 101));
        // x 418.5 is outside the zone's x range of 410 to 414.
        run("tp 418.5 65 102.5", "tick 30");
        assertTrue(block(411, 65, 101).contains("open=false"), block(411, 65, 101));

        // A block changed during the run comes back 30 ticks after the runner steps on a plate.
        run("setblock 412 64 102 air", "tp 413.5 65 103.5", "tick", "tp 418.5 65 102.5", "tick 30");
        assertTrue(block(412, 64, 102).contains("redstone_lamp"), block(412, 64, 102));
        stopRun();

        // Using the wand on any block inside the zone, here (412, 65, 102), finds it for deletion.
        run("give tzparkour:zone_wand main", "tick 6", "use 412 65 102", "click Yes", "give air main");
        assertSaid("[Dev] Zone deleted.");
        assertTrue(data().getZones().isEmpty());
    }

    @Test
    void removerWandMakesABlockThatTakesAChestsItems() throws Exception {
        section("Removal", 500);
        chest("Removal", 510, 100, false);
        // The remover is tied to one chest: first the section is chosen, then the stone, then
        // Chest 1 from the list.
        run("setblock 520 64 100 stone", "give tzparkour:remover_wand off", "tick 6", "use 520 64 100", "click Removal",
                "tick 6", "use 520 64 100", "click Chest 1", "give air off");
        assertSaid("[Dev] Remove block for Chest 1 in Removal created.");

        startRun(500);
        // The chest is looted first, then stepping on the remover at 520 takes its items within
        // two ticks.
        run("tp 510.5 65 102.5", "use 510 65 100", "tp 520.5 65 100.5", "tick 2");
        assertSaid("[Dev] Chest 1 Items obtained.");
        assertSaid("[Dev] Chest 1 items removed.");
        assertFalse(holdsEgg());
        stopRun();

        // A teleport on the remover block takes that chest's items alone as well.
        chest("Removal", 512, 100, false, 1);
        // A teleport whose source is the remover block at 520 and whose destination is 526.
        run("setblock 526 64 100 stone", "give tzparkour:teleport_wand off", "tick 6", "use 520 64 100", "click Removal",
                "tick 6", "use 520 64 100", "tick 6", "use 526 64 100", "give air off");
        startRun(500);
        // Chest 1 gives the egg and chest 2 the snowball. Stepping on 520 fires both the remover
        // and the teleport, yet only chest 1's egg is removed.
        run("tp 510.5 65 102.5", "use 510 65 100", "tp 512.5 65 102.5", "use 512 65 100", "tp 520.5 65 100.5", "tick 3");
        assertSaid("[Dev] You have been Teleported.");
        assertFalse(holdsEgg());
        assertTrue(host.inv().stream().anyMatch(l -> l.contains("snowball")), () -> String.join("\n", host.inv()));
        stopRun();

        run("give tzparkour:remover_wand main", "tick 6", "use 520 64 100", "click Yes", "give air main");
        assertSaid("[Dev] Remove block deleted.");
        assertNull(data().getRemoverAt(new BlockPos(520, 64, 100)));
    }

    @Test
    void aPearlFromTheChestThrownDuringARunTeleports() throws Exception {
        section("Pearls", 1000);
        // Column 2 puts the ender pearl in the chest.
        chest("Pearls", 1010, 100, false, 2);
        startRun(1000);
        // The last two numbers of tp set the view so the pearl, selected with key 2 and thrown
        // with use, lands on the stone placed at z 103.
        run("setblock 1010 64 103 stone", "tp 1010.5 65 102.5 0 60", "use 1010 65 100", "key 2", "use", "tick 3");
        assertSaid("[Dev] Chest 1 Items obtained.");
        assertSaid("[hit] ender_pearl on block 1010 64 103");
        // The runner ends near the pearl's hit point, about z 103.4, within 0.1.
        assertEquals(103.4, host.player.m_20189_(), 0.1);
        stopRun();
    }

    @Test
    void anExplosionDeletesTheSectionItHitsButKeepsItsChest() throws Exception {
        section("Blast", 1200);
        section("Kept", 1400);
        chest("Kept", 1207, 100, false);
        // Radius 2 at x 1206 hits Blast's end block (1200 + 6). Kept starts at 1400, and its chest
        // at (1207, 65, 100) must survive.
        run("explode 1206 64 100 2");
        assertSaid("[Dev] Section Blast has been accidentally deleted.");
        assertTrue(block(1206, 64, 100).contains("air"), block(1206, 64, 100));
        assertTrue(block(1207, 65, 100).contains("tzparkour:parkour_chest"), block(1207, 65, 100));
    }

    @Test
    void aBlockPlacedBesideAnOpenDoorShutsItThroughTheNeighbourUpdate() throws Exception {
        // Without any zone, an opened door is still open after 32 ticks.
        run("setblock 1300 64 100 stone", "setblock 1300 65 100 oak_door", "use 1300 65 100", "tick 32");
        assertTrue(block(1300, 65, 100).contains("open=true"), block(1300, 65, 100));
        // Placing stone beside it, at x 1301, shuts it.
        run("setblock 1301 65 100 stone", "tick 32");
        assertTrue(block(1300, 65, 100).contains("open=false"), block(1300, 65, 100));
    }
}
