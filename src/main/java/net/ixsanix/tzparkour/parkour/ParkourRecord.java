/*
 * Holds one finished parkour run: the player's id and name, the elapsed time in milliseconds and a
 * teleport count. Records sort by time and then by fewer teleports. NBT and the network buffer
 * each store the same four fields in the same order.
 */
package net.ixsanix.tzparkour.parkour;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public class ParkourRecord implements Comparable<ParkourRecord> {
    private final UUID playerUuid;
    private final String playerName;
    private final long timeMillis;
    private final int teleports;

    public ParkourRecord(UUID playerUuid, String playerName, long timeMillis) {
        this(playerUuid, playerName, timeMillis, 0);
    }

    public ParkourRecord(UUID playerUuid, String playerName, long timeMillis, int teleports) {
        // A null id or name gets a fallback, Util.f_137441_ or "Unknown", so the encoders never
        // receive null.
        this.playerUuid = playerUuid != null ? playerUuid : Util.f_137441_;
        this.playerName = playerName != null ? playerName : "Unknown";
        this.timeMillis = timeMillis;
        this.teleports = teleports;
    }

    public UUID getPlayerUuid() { return playerUuid; }
    public String getPlayerName() { return playerName; }
    public long getTimeMillis() { return timeMillis; }
    public int getTeleports() { return teleports; }

    /**
     * Splits milliseconds into minutes, seconds and thousandths. For example, 83456 ms gives 1
     * minute, 23 seconds and 456, shown as 01:23.456. Minutes are not rolled into hours, so
     * 3600000 ms shows as 60:00.000.
     */
    public static String formatTime(long millis) {
        long minutes = (millis / 1000) / 60;
        long seconds = (millis / 1000) % 60;
        long thousandths = millis % 1000;
        return String.format("%02d:%02d.%03d", minutes, seconds, thousandths);
    }

    public String getFormattedTime() { return formatTime(timeMillis); }

    @Override
    public int compareTo(ParkourRecord o) {
        // The faster time ranks first; equal times are ranked by fewer teleports, so 5000 ms with
        // 1 teleport sorts before 5000 ms with 3.
        int timeComp = Long.compare(this.timeMillis, o.timeMillis);
        if (timeComp != 0) return timeComp;
        return Integer.compare(this.teleports, o.teleports);
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("uuid", playerUuid);
        tag.m_128359_("name", playerName);
        tag.m_128356_("time", timeMillis);
        tag.m_128405_("teleports", teleports);
        return tag;
    }

    public static ParkourRecord fromNbt(CompoundTag tag) {
        // The id is read only when the m_128403_ check passes; otherwise the constructor's
        // fallback id is used.
        UUID uuid = tag.m_128403_("uuid") ? tag.m_128342_("uuid") : Util.f_137441_;
        String name = tag.m_128461_("name");
        long time = tag.m_128454_("time");
        int teleports = tag.m_128451_("teleports");
        return new ParkourRecord(uuid, name, time, teleports);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(playerUuid);
        buf.m_130070_(playerName);
        buf.writeLong(timeMillis);
        // The teleport count is written last, matching the order decode reads the fields in.
        buf.m_130130_(teleports);
    }

    public static ParkourRecord decode(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        String name = buf.m_130277_();
        long time = buf.readLong();
        int teleports = buf.m_130242_();
        return new ParkourRecord(uuid, name, time, teleports);
    }
}
