/*
 * Holds one player's point total and the time it last changed, ordered so that sorting a list
 * yields a leaderboard. A null identity or name passed to the constructor falls back to
 * Util.f_137441_ or "Unknown", and fromNbt also fills missing tag entries with defaults before
 * going through the constructor. The tag writer and the byte encoder each have a matching reader
 * that takes the fields in the same order.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public class PlayerScore implements Comparable<PlayerScore> {
    private final UUID playerUuid;
    private String playerName;
    private int points;
    private long lastUpdatedTime;

    public PlayerScore(UUID playerUuid, String playerName, int points, long lastUpdatedTime) {
        this.playerUuid = playerUuid != null ? playerUuid : Util.f_137441_;
        this.playerName = playerName != null ? playerName : "Unknown";
        this.points = points;
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public UUID getPlayerUuid() { return playerUuid; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { if (playerName != null) this.playerName = playerName; }
    public int getPoints() { return points; }

    /**
     * Both updates replace the timestamp, so any change, even adding zero or a negative amount,
     * moves the player behind others tied on points.
     */
    public void addPoints(int pts, long timestamp) {
        this.points += pts;
        this.lastUpdatedTime = timestamp;
    }

    public void setPoints(int pts, long timestamp) {
        this.points = pts;
        this.lastUpdatedTime = timestamp;
    }

    public long getLastUpdatedTime() { return lastUpdatedTime; }

    @Override
    public int compareTo(PlayerScore o) {
        // Condition 1: Points (descending)
        int ptsComp = Integer.compare(o.points, this.points);
        // Example: scores of 12 at time 900, 10 at time 300 and 10 at time 500 sort as the 12,
        // then the 10 from 300, then the 10 from 500.
        if (ptsComp != 0) return ptsComp;

        // Condition 2: on equal points, the earlier update ranks first
        return Long.compare(this.lastUpdatedTime, o.lastUpdatedTime);
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("uuid", playerUuid);
        tag.m_128359_("name", playerName);
        tag.m_128405_("points", points);
        tag.m_128356_("updatedTime", lastUpdatedTime);
        return tag;
    }

    public static PlayerScore fromNbt(CompoundTag tag) {
        UUID uuid = tag.m_128403_("uuid") ? tag.m_128342_("uuid") : Util.f_137441_;
        String name = tag.m_128441_("name") ? tag.m_128461_("name") : "Unknown";
        int points = tag.m_128441_("points") ? tag.m_128451_("points") : 0;
        // A missing time becomes the current clock value, so an entry loaded without one ranks
        // after any earlier-stamped player tied on points.
        long updatedTime = tag.m_128441_("updatedTime") ? tag.m_128454_("updatedTime") : System.currentTimeMillis();
        return new PlayerScore(uuid, name, points, updatedTime);
    }

    /**
     * decode must read the same four fields in this exact order; the points are written with
     * m_130130_ and read back with the paired m_130242_.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerUuid);
        buf.m_130070_(playerName);
        buf.m_130130_(points);
        buf.writeLong(lastUpdatedTime);
    }

    public static PlayerScore decode(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        String name = buf.m_130277_();
        int points = buf.m_130242_();
        long updatedTime = buf.readLong();
        return new PlayerScore(uuid, name, points, updatedTime);
    }
}
