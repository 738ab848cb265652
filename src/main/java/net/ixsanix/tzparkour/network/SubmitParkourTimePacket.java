/*
 * Handles a client's report of a finished parkour run on the server. The packet carries the
 * section's start and end positions, the elapsed milliseconds and the teleport count; toBytes
 * writes them and the buffer constructor reads them back in the same order. handle matches the
 * section and accepts the run only if the time is positive and the player's active section is that
 * section. It then compares the player's old Top 15 rank with a simulated new rank before storing
 * the record, and that comparison decides the chat lines, fireworks, rank banner, resyncs and
 * point notices that follow.
 */
package net.ixsanix.tzparkour.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.parkour.ParkourRecord;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import net.ixsanix.tzparkour.parkour.ParkourZoneManager;

/**
 * The four final fields are the whole wire payload; a packet does not change after construction.
 */
public class SubmitParkourTimePacket {
    private final BlockPos startPos;
    private final BlockPos endPos;
    private final long timeMillis;
    private final int teleports;

    public SubmitParkourTimePacket(BlockPos startPos, BlockPos endPos, long timeMillis, int teleports) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.timeMillis = timeMillis;
        this.teleports = teleports;
    }

    /**
     * Reads in exactly the order toBytes writes (start, end, time, teleports); changing one side
     * without the other misaligns every later field.
     */
    public SubmitParkourTimePacket(FriendlyByteBuf buf) {
        startPos = buf.m_130135_();
        endPos = buf.m_130135_();
        timeMillis = buf.readLong();
        teleports = buf.m_130242_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(startPos);
        buf.m_130064_(endPos);
        buf.writeLong(timeMillis);
        buf.m_130130_(teleports);
    }

    /**
     * All game-state work is deferred through enqueueWork, and setPacketHandled is called right
     * after queuing, so the packet counts as handled even when the queued work returns early.
     */
    public static void handle(SubmitParkourTimePacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;  // Valid ServerPlayer gefunden?

            // Nur auf einem Server-Level verarbeiten
            Level levelObj = player.m_9236_();
            if (levelObj instanceof ServerLevel) {
                ServerLevel serverWorld = (ServerLevel) levelObj;
                ParkourSavedData data = ParkourSavedData.get(serverWorld);

                // Abschnitt anhand Start/End-Positionen identifizieren
                ParkourSection usedSection = null;
                // Linear search where the first section whose start and end both equal the
                // packet's positions wins, so two sections with identical endpoints resolve to the
                // earlier one in the list.
                for (ParkourSection sec : data.getSections()) {
                    if (sec.getStartPos().equals(pkt.startPos) && sec.getEndPos().equals(pkt.endPos)) {
                        usedSection = sec;
                        break;
                    }
                }
                if (usedSection == null) {
                    return; // Kein passender Abschnitt gefunden
                }
                // Only a run of this section that the server started counts, and it takes time
                if (pkt.timeMillis <= 0 || !usedSection.getName().equalsIgnoreCase(StopBarrierHandler.getPlayerActiveSection(player))) {
                    return;
                }

                // Zonen des Abschnitts wiederherstellen
                ParkourZoneManager.restoreZonesForSection(serverWorld, usedSection.getName());

                String playerName = player.m_36316_().getName(); // Anzeigename
                // Any nonzero teleport count, including a negative value sent in the packet, makes
                // this a Nub run.
                boolean proRun = (pkt.teleports == 0);           // Pro, wenn 0 Teleports
                String modeLabel = proRun ? "Pro15" : "Nub15";

                // Bisherige Bestzeit holen (nur für den passenden Modus)
                UUID playerId = player.m_20148_();
                // The previous best is looked up only in the current mode's records, so a Pro best
                // is not a prior time for a Nub run, and the reverse also holds.
                ParkourRecord oldRec = (proRun ? 
                        usedSection.getPersonalProRecord(playerId) : 
                        usedSection.getPersonalNubRecord(playerId));
                // oldBest stays null when the player has no record in this mode; that makes any
                // time count as improved and suppresses the time-difference suffix.
                Long oldBest = (oldRec != null ? oldRec.getTimeMillis() : null);

                // Bisherige Platzierungen (Pro/Nub-Liste) und Rang-Punkte erfassen
                List<ParkourRecord> existingList = (proRun ? usedSection.getProRecords() : usedSection.getNubRecords());
                Map<UUID, Integer> oldRankMap = new HashMap<>();
                Map<UUID, Integer> oldPointsMap = new HashMap<>();
                // Only the first 15 entries are mapped, so players ranked 16 or lower are absent
                // from both maps; e.g. a list of 20 records yields ranks 1 to 15. These snapshots
                // are taken before addRecord changes the list and later decide who lost points.
                for (int i = 0; i < existingList.size() && i < 15; i++) {
                    ParkourRecord r = existingList.get(i);
                    int rank = i + 1;
                    oldRankMap.put(r.getPlayerUuid(), rank);
                    int pts = ParkourSavedData.getPointsForRank(rank, proRun);
                    oldPointsMap.put(r.getPlayerUuid(), pts);
                }

                int oldRank = oldRankMap.getOrDefault(playerId, -1);       // alter Rank (-1 falls nicht in Top15)
                int oldPointsPlayer = oldPointsMap.getOrDefault(playerId, 0); // alte Punkte vor dem Run

                // Platz simulieren, falls Verbesserung vorliegt
                boolean improvedTime = (oldBest == null || pkt.timeMillis < oldBest);
                // simRank stays -1 when the time is not an improvement; the Top 15, firework and
                // banner checks below also require improvedTime.
                int simRank = -1;
                // The simulation copies every other player's entry, adds the new record and sorts
                // the copy by ParkourRecord's natural ordering, so existingList itself is not
                // modified; simRank is the 1-based position of the player's entry in that copy.
                if (improvedTime) {
                    // Simulierte Rekordliste ohne alten Eintrag des Spielers bilden und neuen einfügen
                    List<ParkourRecord> simulated = new ArrayList<>();
                    for (ParkourRecord r : existingList) {
                        if (!r.getPlayerUuid().equals(playerId)) {
                            simulated.add(r);
                        }
                    }
                    ParkourRecord simRec = new ParkourRecord(playerId, playerName, pkt.timeMillis, pkt.teleports);
                    simulated.add(simRec);
                    Collections.sort(simulated); // sortieren
                    // Neuen Rang des Spielers ermitteln
                    for (int i = 0; i < simulated.size(); i++) {
                        if (simulated.get(i).getPlayerUuid().equals(playerId)) {
                            simRank = i + 1;
                            break;
                        }
                    }
                }

                // Nachricht 1: Abschlusszeit (global, mit Diff zum alten Bestwert)
                String timeStr = ParkourRecord.formatTime(pkt.timeMillis);
                Component diffComp = null;
                if (oldBest != null) {
                    // diff is new minus old, so a negative value means faster and is shown green
                    // as a gain. E.g. old 62000 ms and new 60500 ms gives diff -1500 and a gain of
                    // 1500 ms passed to formatTime.
                    long diff = pkt.timeMillis - oldBest;
                    if (diff < 0) {
                        long gain = -diff;
                        String gainStr = ParkourRecord.formatTime(gain);
                        diffComp = Component.m_237113_(" (-" + gainStr + ")").m_130940_(ChatFormatting.GREEN);
                    } else if (diff > 0) {
						String loseStr = ParkourRecord.formatTime(diff);
						diffComp = Component.m_237113_(" (+" + loseStr + ")").m_130940_(ChatFormatting.RED);
					} else {
						// diff == 0 → Zeit bleibt gleich
						diffComp = Component.m_237113_(" (+00:00.000)").m_130940_(ChatFormatting.RED);
					}
                }
                // The finish line is built for every accepted run, improved or not; the optional
                // difference and the teleport count are appended to this same component
                // afterwards.
                MutableComponent finishMsg = Component.m_237113_("   ")
                    .m_7220_(Component.m_237113_(playerName).m_130940_(ChatFormatting.BLUE))
                    .m_7220_(Component.m_237113_(" finished ").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(usedSection.getName()).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" in ").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(timeStr).m_130940_(ChatFormatting.RED));
                if (diffComp != null) {
                    finishMsg.m_7220_(diffComp);
                }
                finishMsg.m_7220_(Component.m_237113_(" - " + pkt.teleports + " Teleports").m_130940_(ChatFormatting.GRAY));

                // Whether run qualifies for Top15 rank up (entry or improvement)
                boolean enteredTop15 = false;
                // A Top 15 message needs an improved time and a simulated rank from 1 to 15, plus
                // one of these: no previous Top 15 rank (oldRank -1), a better rank than before,
                // or rank 1. E.g. oldRank 4 with simRank 4 gives no message, while oldRank 1 with
                // simRank 1 still gives one.
                if (improvedTime && simRank > 0 && simRank <= 15) {
                    if (oldRank == -1 || oldRank > 15) {
                        // Newly entered top 15
                        enteredTop15 = true;
                    } else if (simRank < oldRank) {
                        // Improved in ranking
                        enteredTop15 = true;
                    } else if (simRank == 1) {
                        // keep 1st
                        enteredTop15 = true;
                    }
                }

                // Message 2: Placement in Pro15/Nub15 and section name separately
                MutableComponent top15Msg = null;
                if (enteredTop15) {
                    // Suffix: For "Section" do not double the word "Section" in the message
                    String sectionSuffix = usedSection.getName().toLowerCase().endsWith("section") ? "." : " Section.";
                    top15Msg = Component.m_237113_("   ")
                        .m_7220_(Component.m_237113_(playerName).m_130940_(ChatFormatting.BLUE))
                        .m_7220_(Component.m_237113_(" is now ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237113_("#" + simRank).m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237113_(" in ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237113_(modeLabel).m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237113_(" on ").m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237113_(usedSection.getName()).m_130940_(ChatFormatting.GREEN))
                        .m_7220_(Component.m_237113_(sectionSuffix).m_130940_(ChatFormatting.GRAY));
                }

                // Broadcast messages globally
                serverWorld.m_7654_().m_6846_().m_240416_(finishMsg, false);
                // The separator line goes only to the finishing player, and only when the Top 15
                // message was produced.
                if (top15Msg != null) {
                    serverWorld.m_7654_().m_6846_().m_240416_(top15Msg, false);
                    // Extra section separator for improved rank
                    player.m_213846_(Component.m_237113_("--------------------------------------------------")
                        .m_130940_(ChatFormatting.WHITE));
                }

                // Feuerwerk bei Rang 1
                if (improvedTime && simRank == 1) {
                    spawnGreenFireworks(serverWorld, player);
                }
                // The banner needs rank 1 to 3 and the big-texts setting, so a rank-1 run can
                // trigger both the fireworks and the banner.
                if (improvedTime && simRank >= 1 && simRank <= 3 && data.isBigTextsEnabled()) {
                    // Rang-Banner an den Spieler senden
                    ModMessages.sendToPlayer(new ShowRankBannerPacket(simRank, proRun, usedSection.getName()), player);
                }

                // Jetzt den Eintrag in den Abschnitt einpflegen
                ParkourRecord newRec = new ParkourRecord(playerId, playerName, pkt.timeMillis, pkt.teleports);
                // addRecord's boolean result gates the whole save-and-sync block; when it returns
                // false, no scores are recalculated, nothing is resent and no point messages are
                // sent.
                boolean savedPersonalBest = usedSection.addRecord(newRec);
                if (savedPersonalBest) {
                    // Scores neu berechnen und speichern
                    data.recalculateAllScores();
                    data.m_77762_(); // SavedData markieren (changed)
                    // Alle Spieler mit aktualisierten Sektionen und Scores synchronisieren
                    SyncParkourSectionsPacket syncSecPkt = new SyncParkourSectionsPacket(data.getSections());
                    // Both sync packets go to all clients, not just the finisher, because a new
                    // record can shift other players' ranks and totals; scores were recalculated
                    // above, so the packets carry the updated values.
                    ModMessages.sendToAll(syncSecPkt);
                    ModMessages.sendToAll(new SyncPlayerScoresPacket(data.getPlayerScores()));

                    // Punkte-Nachrichten: neue Punkte-Differenz bestimmen
                    data.getPlayerTotalPoints(playerId);
                    // The points gained are the simulated rank's points minus the Top 15 points
                    // the player held before the run, and Math.max hides any loss. E.g. moving
                    // from rank 5 to rank 2 gives points(2) minus points(5), and a player
                    // previously outside the Top 15 starts from 0.
                    int newRankPoints = ParkourSavedData.getPointsForRank(simRank, proRun);
                    int deltaPlayer = Math.max(0, newRankPoints - oldPointsPlayer);
                    if (deltaPlayer > 0) {
                        String rankLabel = (proRun ? "Top15" : "Nub15");
                        MutableComponent gainMsg = Component.m_237113_("+" + deltaPlayer + " Points ").m_130940_(ChatFormatting.GREEN)
                            .m_7220_(Component.m_237113_("for ").m_130940_(ChatFormatting.WHITE))
                            .m_7220_(Component.m_237113_("#" + simRank + " ").m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_("place in ").m_130940_(ChatFormatting.WHITE))
                            .m_7220_(Component.m_237113_(usedSection.getName()).m_130940_(ChatFormatting.YELLOW))
                            .m_7220_(Component.m_237113_(" - ").m_130940_(ChatFormatting.WHITE))
                            .m_7220_(Component.m_237113_(rankLabel).m_130940_(ChatFormatting.YELLOW));
                        player.m_213846_(gainMsg);
                    }
                    // Notify online players who lost points through this run
                    List<ParkourRecord> newList = (proRun ? usedSection.getProRecords() : usedSection.getNubRecords());
                    // Only players from the old Top 15 snapshot are checked. Each one's new rank
                    // is searched in the first 15 entries of the updated list, and -1 (not found)
                    // is passed to getPointsForRank; a notice is sent only when their points fell
                    // and the player lookup returns someone.
                    for (Map.Entry<UUID, Integer> oldEntry : oldRankMap.entrySet()) {
                        UUID pid = oldEntry.getKey();
                        if (pid.equals(playerId)) continue; // skip the player who improved
                        int oldPoints = oldPointsMap.getOrDefault(pid, 0);
						int newRank = -1;
                        for (int i = 0; i < newList.size() && i < 15; i++) {
                            if (newList.get(i).getPlayerUuid().equals(pid)) {
                                newRank = i + 1;
                                break;
                            }
                        }
                        int newPoints = ParkourSavedData.getPointsForRank(newRank, proRun);
                        // E.g. a player who held 10 points at rank 3 and now holds 8 at rank 4
                        // gets diff 2 and a "-2 Points" message.
                        int diff = oldPoints - newPoints;
                        if (diff > 0) {
							// Nachricht an den verdrängten Spieler senden
							int demotedNewTotal = data.getPlayerTotalPoints(pid);
							ServerPlayer demotedPlayer = serverWorld.m_7654_().m_6846_().m_11259_(pid);
							if (demotedPlayer != null) {
								MutableComponent dropMsg = Component.m_237113_("-" + diff + " Points - ").m_130940_(ChatFormatting.RED)
									.m_7220_(Component.m_237113_("   "))
									.m_7220_(Component.m_237113_(playerName).m_130940_(ChatFormatting.BLUE))
									.m_7220_(Component.m_237113_(" has beaten your time on ").m_130940_(ChatFormatting.RED))
									.m_7220_(Component.m_237113_(usedSection.getName()).m_130940_(ChatFormatting.YELLOW))
									.m_7220_(Component.m_237113_(" - Total Points - " + demotedNewTotal).m_130940_(ChatFormatting.RED));
								demotedPlayer.m_213846_(dropMsg);
							}
						}
                    }
                }

                // Parkour-Items des Spielers entfernen
                StopBarrierHandler.clearAllParkourItems(player);

                // Hinweis auf die "O"-Taste
                MutableComponent promptMsg = Component.m_237113_("Press ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("\"O\"").m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" in 5 seconds to play section again.").m_130940_(ChatFormatting.DARK_GRAY));
                // Items are cleared and this prompt is sent for every accepted run, whether or not
                // the time improved or was saved.
                player.m_213846_(promptMsg);
            }
        });
        ctx.setPacketHandled(true);
    }

    // Startet 3 grüne Feuerwerke dicht beim Spieler
    private static void spawnGreenFireworks(ServerLevel level, ServerPlayer player) {
        // Two explosion compounds are built once, the first from this array and the second from
        // its own two-value array, and all three rockets share them.
        int[] colors = {0x55FF55, 0x00FF00, 0x80FF20, 0x228B22};
        // 1) Feuerwerks-Item bauen
        ItemStack fw = new ItemStack(Items.f_42688_);
        // The compound gets an "Explosions" list and "Flight" 1 and is stored under the
        // "Fireworks" key of the item's tag.
        CompoundTag tag = new CompoundTag();
        ListTag explosions = new ListTag();
        CompoundTag e1 = new CompoundTag();
        e1.m_128344_("Type", (byte)1);
        e1.m_128385_("Colors", colors);
        e1.m_128379_("Trail", true);
        e1.m_128379_("Flicker", true);
        explosions.add(e1);
        CompoundTag e2 = new CompoundTag();
        e2.m_128344_("Type", (byte)4);
        e2.m_128385_("Colors", new int[]{0x55FF55, 0xFFFFFF});
        e2.m_128379_("Flicker", true);
        explosions.add(e2);
        tag.m_128365_("Explosions", explosions);
        tag.m_128344_("Flight", (byte)1);
        fw.m_41784_().m_128365_("Fireworks", tag);

        // 2) Raketen dicht beieinander positionieren
        for (int i = 0; i < 3; i++) {
            // Mitte, dann diagonal versetzt auf beiden Seiten des Spielers
            double baseOffsetX = (i == 1 ? -0.4 : (i == 2 ?  0.4 : 0.0));
            // i=0 sits at the player, i=1 at X -0.4 / Z +0.4 and i=2 at X +0.4 / Z -0.4, so the
            // three rockets stand on a short diagonal through the player.
            double baseOffsetZ = (i == 1 ? 0.4 : (i == 2 ? -0.4 : 0.0));
            // Spawn 0.5 Block über dem Spieler für den Flug
            FireworkRocketEntity rocket = new FireworkRocketEntity(
                level,
                player.m_20185_() + baseOffsetX,
                player.m_20186_() + 0.5,
                player.m_20189_() + baseOffsetZ,
                fw
            );
            // Each rocket is a separate entity built from the same ItemStack fw.
            level.m_7967_(rocket);

        }
    }
}
