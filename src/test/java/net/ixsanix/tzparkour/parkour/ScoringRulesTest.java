/*
 * Checks, through ParkourSection and ParkourSavedData, the rules for keeping each player's best
 * time and for turning ranks into points. A section keeps two record lists, and the last
 * ParkourRecord argument picks the list: as the asserts expect, 0 lands in getProRecords and the
 * non-zero values used here land in getNubRecords. Totals are read only after
 * recalculateAllScores, so each test recalculates after it changes records.
 */
package net.ixsanix.tzparkour.parkour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** The record and points rules that the finish, the leaderboards and the admin resets rest on. */
class ScoringRulesTest {
    private static ParkourSection section() {
        return new ParkourSection("S", new BlockPos(0, 64, 0), new BlockPos(9, 64, 0));
    }

    @Test
    void onlyAStrictlyFasterTimeReplacesAPlayersRecordInItsOwnList() {
        ParkourSection s = section();
        UUID a = UUID.randomUUID();
        assertTrue(s.addRecord(new ParkourRecord(a, "A", 5000, 0)));
        assertFalse(s.addRecord(new ParkourRecord(a, "A", 5000, 0)));
        assertFalse(s.addRecord(new ParkourRecord(a, "A", 7000, 0)));
        // 6000 with a non-zero last argument goes to the other list, where this player has no time
        // yet, so it is accepted even though it is slower than 5000.
        assertTrue(s.addRecord(new ParkourRecord(a, "A", 6000, 2)));
        assertTrue(s.addRecord(new ParkourRecord(a, "A", 4000, 0)));

        assertEquals(List.of(4000L), s.getProRecords().stream().map(ParkourRecord::getTimeMillis).toList());
        assertEquals(List.of(6000L), s.getNubRecords().stream().map(ParkourRecord::getTimeMillis).toList());
    }

    @Test
    void pointsFollowTheRanksOfTheFirstFifteenOfEachList() {
        ParkourSection s = section();
        UUID[] p = new UUID[16];
        for (int i = 0; i < p.length; i++) {
            p[i] = UUID.randomUUID();
            s.addRecord(new ParkourRecord(p[i], "P" + i, 1000 + i, 0));
        }
        // P0, P1 and P2 also set slower times in the second list, and nobody else has a time
        // there, so they hold ranks 1, 2 and 3 in it.
        s.addRecord(new ParkourRecord(p[0], "P0", 9000, 3));
        s.addRecord(new ParkourRecord(p[1], "P1", 9500, 1));
        s.addRecord(new ParkourRecord(p[2], "P2", 9900, 1));
        ParkourSavedData data = new ParkourSavedData();
        data.addSection(s);
        data.recalculateAllScores();

        // Ranks 1, 2 and 3 are worth 10, 8 and 5 in the first list but 6, 4 and 2 in the second.
        assertEquals(10 + 6, data.getPlayerTotalPoints(p[0]));
        assertEquals(8 + 4, data.getPlayerTotalPoints(p[1]));
        assertEquals(5 + 2, data.getPlayerTotalPoints(p[2]));
        // P14 holds rank 15 with 1014 ms and still scores 1, while P15 at rank 16 scores nothing.
        assertEquals(1, data.getPlayerTotalPoints(p[14]));
        assertEquals(0, data.getPlayerTotalPoints(p[15]));

        // Clearing the records and recalculating must bring earlier totals back to zero.
        s.clearRecords();
        data.recalculateAllScores();
        assertEquals(0, data.getPlayerTotalPoints(p[0]));
    }
}
