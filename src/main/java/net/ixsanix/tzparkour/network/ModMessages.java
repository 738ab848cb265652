/*
 * Builds the mod's single Forge SimpleChannel, registers every message class on it, and provides
 * three send helpers that route through that channel. register() must run before any send, because
 * until then INSTANCE stays null and the helpers drop messages without error. Each registration
 * binds a class to a numeric ID from the shared packetId counter, along with a direction, a
 * decoder (the class's buffer-taking constructor), an encoder (toBytes) and a handler run on the
 * main thread. Client and server each run register(), and they get the same ID table only if the
 * registration order is identical on both sides.
 */
package net.ixsanix.tzparkour.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {
    /**
     * Holds the channel built by register() and stays null before that call, which is why every
     * send helper checks it first.
     */
    private static SimpleChannel INSTANCE;
    /**
     * Next message ID to hand out. Each registration reads it and then increments it, so IDs
     * follow registration order exactly.
     */
    private static int packetId = 0;

    /**
     * Registers all messages in a fixed order, so IDs come out as 0, 1, 2 and so on, ending at 52
     * for the 53rd and last registration. Inserting, removing or reordering any block shifts the
     * ID of every block after it, so client and server must run the same build or they will decode
     * each other's messages as the wrong class.
     */
    public static void register() {
        // The channel is identified by the name "tzparkour:messages". It advertises "1.0" as its
        // version, but both acceptance predicates return true for any string they receive, so a
        // peer reporting a different version is still accepted.
        SimpleChannel net = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("tzparkour", "messages"))
                .networkProtocolVersion(() -> "1.0")
                .clientAcceptedVersions(s -> true)
                .serverAcceptedVersions(s -> true)
                .simpleChannel();

        // The field is set from the local variable; a second call to register() would replace the
        // stored channel with the newly built one.
        INSTANCE = net;

        // Resetting the counter means a repeated call starts again at 0 instead of continuing from
        // the last ID of the previous run.
        packetId = 0;
        // ID 0. PLAY_TO_SERVER marks a message the client sends and the server handles.
        // consumerMainThread runs handle on the receiving side's main thread, so handlers can work
        // with the level and saved data directly.
        net.messageBuilder(CreateParkourSectionPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(CreateParkourSectionPacket::new)
                .encoder(CreateParkourSectionPacket::toBytes)
                .consumerMainThread(CreateParkourSectionPacket::handle)
                .add();

        // ID 1, the first client-bound message. PLAY_TO_CLIENT messages are the ones to pass to
        // sendToPlayer or sendToAll, while server-bound ones go through sendToServer.
        net.messageBuilder(SyncParkourSectionsPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncParkourSectionsPacket::new)
                .encoder(SyncParkourSectionsPacket::toBytes)
                .consumerMainThread(SyncParkourSectionsPacket::handle)
                .add();

        net.messageBuilder(DeleteParkourSectionPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DeleteParkourSectionPacket::new)
                .encoder(DeleteParkourSectionPacket::toBytes)
                .consumerMainThread(DeleteParkourSectionPacket::handle)
                .add();

        net.messageBuilder(SubmitParkourTimePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(SubmitParkourTimePacket::new)
                .encoder(SubmitParkourTimePacket::toBytes)
                .consumerMainThread(SubmitParkourTimePacket::handle)
                .add();

        // ID 4. Server-bound and client-bound messages share one numbering, so a direction is not
        // implied by the ID.
        net.messageBuilder(AddCheckpointPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(AddCheckpointPacket::new)
                .encoder(AddCheckpointPacket::toBytes)
                .consumerMainThread(AddCheckpointPacket::handle)
                .add();

        net.messageBuilder(DeleteCheckpointPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DeleteCheckpointPacket::new)
                .encoder(DeleteCheckpointPacket::toBytes)
                .consumerMainThread(DeleteCheckpointPacket::handle)
                .add();

        net.messageBuilder(GiveCheckpointCompassPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(GiveCheckpointCompassPacket::new)
                .encoder(GiveCheckpointCompassPacket::toBytes)
                .consumerMainThread(GiveCheckpointCompassPacket::handle)
                .add();

        net.messageBuilder(RemoveCheckpointCompassPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(RemoveCheckpointCompassPacket::new)
                .encoder(RemoveCheckpointCompassPacket::toBytes)
                .consumerMainThread(RemoveCheckpointCompassPacket::handle)
                .add();

        // ID 8, followed by IDs 9, 10 and 11, all server-bound.
        net.messageBuilder(ResetSectionTimesPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(ResetSectionTimesPacket::new)
                .encoder(ResetSectionTimesPacket::toBytes)
                .consumerMainThread(ResetSectionTimesPacket::handle)
                .add();

        net.messageBuilder(StartParkourRunPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(StartParkourRunPacket::new)
                .encoder(StartParkourRunPacket::toBytes)
                .consumerMainThread(StartParkourRunPacket::handle)
                .add();

        net.messageBuilder(StopParkourRunPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(StopParkourRunPacket::new)
                .encoder(StopParkourRunPacket::toBytes)
                .consumerMainThread(StopParkourRunPacket::handle)
                .add();

        net.messageBuilder(ResetAllTimesPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(ResetAllTimesPacket::new)
                .encoder(ResetAllTimesPacket::toBytes)
                .consumerMainThread(ResetAllTimesPacket::handle)
                .add();

        // ID 12, a client-bound message placed between server-bound ones. This shows that the two
        // directions are interleaved in a single sequence rather than numbered separately.
        net.messageBuilder(SyncAdminSettingsPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncAdminSettingsPacket::new)
                .encoder(SyncAdminSettingsPacket::toBytes)
                .consumerMainThread(SyncAdminSettingsPacket::handle)
                .add();

        net.messageBuilder(UpdateAdminSettingPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(UpdateAdminSettingPacket::new)
                .encoder(UpdateAdminSettingPacket::toBytes)
                .consumerMainThread(UpdateAdminSettingPacket::handle)
                .add();

        net.messageBuilder(DeleteSectionRecordPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DeleteSectionRecordPacket::new)
                .encoder(DeleteSectionRecordPacket::toBytes)
                .consumerMainThread(DeleteSectionRecordPacket::handle)
                .add();

        net.messageBuilder(CreateMessageBlockPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(CreateMessageBlockPacket::new)
                .encoder(CreateMessageBlockPacket::toBytes)
                .consumerMainThread(CreateMessageBlockPacket::handle)
                .add();

        net.messageBuilder(DeleteMessageBlockPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DeleteMessageBlockPacket::new)
                .encoder(DeleteMessageBlockPacket::toBytes)
                .consumerMainThread(DeleteMessageBlockPacket::handle)
                .add();

        net.messageBuilder(SyncParkourMessagesPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncParkourMessagesPacket::new)
                .encoder(SyncParkourMessagesPacket::toBytes)
                .consumerMainThread(SyncParkourMessagesPacket::handle)
                .add();

        net.messageBuilder(GiveBuildingToolsPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(GiveBuildingToolsPacket::new)
                .encoder(GiveBuildingToolsPacket::toBytes)
                .consumerMainThread(GiveBuildingToolsPacket::handle)
                .add();

        net.messageBuilder(ClearBuildingToolsPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(ClearBuildingToolsPacket::new)
                .encoder(ClearBuildingToolsPacket::toBytes)
                .consumerMainThread(ClearBuildingToolsPacket::handle)
                .add();

        // IDs 20 and 21 are both client-bound and are received only by clients.
        net.messageBuilder(ShowRankBannerPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(ShowRankBannerPacket::new)
                .encoder(ShowRankBannerPacket::toBytes)
                .consumerMainThread(ShowRankBannerPacket::handle)
                .add();

        net.messageBuilder(SyncPlayerScoresPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncPlayerScoresPacket::new)
                .encoder(SyncPlayerScoresPacket::toBytes)
                .consumerMainThread(SyncPlayerScoresPacket::handle)
                .add();

        // ID 22 starts the chest group, which runs through ID 26 here; another chest message
        // appears later at ID 39.
        net.messageBuilder(CreateParkourChestPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(CreateParkourChestPacket::new)
                .encoder(CreateParkourChestPacket::toBytes)
                .consumerMainThread(CreateParkourChestPacket::handle)
                .add();

        net.messageBuilder(DeleteParkourChestPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DeleteParkourChestPacket::new)
                .encoder(DeleteParkourChestPacket::toBytes)
                .consumerMainThread(DeleteParkourChestPacket::handle)
                .add();

        net.messageBuilder(SyncParkourChestsPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncParkourChestsPacket::new)
                .encoder(SyncParkourChestsPacket::toBytes)
                .consumerMainThread(SyncParkourChestsPacket::handle)
                .add();
        
        net.messageBuilder(UpdateParkourChestPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(UpdateParkourChestPacket::new)
                .encoder(UpdateParkourChestPacket::toBytes)
                .consumerMainThread(UpdateParkourChestPacket::handle)
                .add();

        // ID 26. Its handler replies by broadcasting SyncParkourChestsPacket, which is registered
        // above at ID 24 as client-bound.
        net.messageBuilder(RelocateParkourChestPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(RelocateParkourChestPacket::new)
                .encoder(RelocateParkourChestPacket::toBytes)
                .consumerMainThread(RelocateParkourChestPacket::handle)
                .add();

        // IDs 27 to 30 cover the teleport group, with the sync message at 29 going to clients.
        net.messageBuilder(CreateParkourTeleportPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(CreateParkourTeleportPacket::new)
                .encoder(CreateParkourTeleportPacket::toBytes)
                .consumerMainThread(CreateParkourTeleportPacket::handle)
                .add();

        net.messageBuilder(DeleteParkourTeleportPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DeleteParkourTeleportPacket::new)
                .encoder(DeleteParkourTeleportPacket::toBytes)
                .consumerMainThread(DeleteParkourTeleportPacket::handle)
                .add();

        net.messageBuilder(SyncParkourTeleportsPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncParkourTeleportsPacket::new)
                .encoder(SyncParkourTeleportsPacket::toBytes)
                .consumerMainThread(SyncParkourTeleportsPacket::handle)
                .add();

        net.messageBuilder(TriggerParkourTeleportPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(TriggerParkourTeleportPacket::new)
                .encoder(TriggerParkourTeleportPacket::toBytes)
                .consumerMainThread(TriggerParkourTeleportPacket::handle)
                .add();

        // IDs 31 to 33 cover the zone group, and ID 34 follows for the section rename.
        net.messageBuilder(CreateParkourZonePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(CreateParkourZonePacket::new)
                .encoder(CreateParkourZonePacket::toBytes)
                .consumerMainThread(CreateParkourZonePacket::handle)
                .add();

        net.messageBuilder(DeleteParkourZonePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DeleteParkourZonePacket::new)
                .encoder(DeleteParkourZonePacket::toBytes)
                .consumerMainThread(DeleteParkourZonePacket::handle)
                .add();

        net.messageBuilder(SyncParkourZonesPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncParkourZonesPacket::new)
                .encoder(SyncParkourZonesPacket::toBytes)
                .consumerMainThread(SyncParkourZonesPacket::handle)
                .add();

        net.messageBuilder(RenameParkourSectionPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(RenameParkourSectionPacket::new)
                .encoder(RenameParkourSectionPacket::toBytes)
                .consumerMainThread(RenameParkourSectionPacket::handle)
                .add();

        // IDs 35 to 38. These blocks have no blank lines between them, but only their order
        // affects the IDs.
        net.messageBuilder(CreateParkourRemoverPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(CreateParkourRemoverPacket::new)
                .encoder(CreateParkourRemoverPacket::toBytes)
                .consumerMainThread(CreateParkourRemoverPacket::handle)
                .add();
        net.messageBuilder(DeleteParkourRemoverPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DeleteParkourRemoverPacket::new)
                .encoder(DeleteParkourRemoverPacket::toBytes)
                .consumerMainThread(DeleteParkourRemoverPacket::handle)
                .add();
        net.messageBuilder(SyncParkourRemoversPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncParkourRemoversPacket::new)
                .encoder(SyncParkourRemoversPacket::toBytes)
                .consumerMainThread(SyncParkourRemoversPacket::handle)
                .add();
        net.messageBuilder(TriggerParkourRemoverPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(TriggerParkourRemoverPacket::new)
                .encoder(TriggerParkourRemoverPacket::toBytes)
                .consumerMainThread(TriggerParkourRemoverPacket::handle)
                .add();

        // ID 39 is a chest message registered after the remover group rather than beside IDs 22 to
        // 26. Moving it there would renumber everything from 27 onward.
        net.messageBuilder(InteractParkourChestPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(InteractParkourChestPacket::new)
                .encoder(InteractParkourChestPacket::toBytes)
                .consumerMainThread(InteractParkourChestPacket::handle)
                .add();

        // IDs 40 to 46 form the duel group, which mixes directions: 40, 43, 44 and 45 go to
        // clients, and 41, 42 and 46 go to the server.
        net.messageBuilder(SyncDuelScoresPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncDuelScoresPacket::new)
                .encoder(SyncDuelScoresPacket::toBytes)
                .consumerMainThread(SyncDuelScoresPacket::handle)
                .add();
        net.messageBuilder(RequestStartDuelPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(RequestStartDuelPacket::new)
                .encoder(RequestStartDuelPacket::toBytes)
                .consumerMainThread(RequestStartDuelPacket::handle)
                .add();
        net.messageBuilder(SubmitDuelFinishPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(SubmitDuelFinishPacket::new)
                .encoder(SubmitDuelFinishPacket::toBytes)
                .consumerMainThread(SubmitDuelFinishPacket::handle)
                .add();
        net.messageBuilder(StartDuelCountdownPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(StartDuelCountdownPacket::new)
                .encoder(StartDuelCountdownPacket::toBytes)
                .consumerMainThread(StartDuelCountdownPacket::handle)
                .add();
        net.messageBuilder(ShowDuelResultBannerPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(ShowDuelResultBannerPacket::new)
                .encoder(ShowDuelResultBannerPacket::toBytes)
                .consumerMainThread(ShowDuelResultBannerPacket::handle)
                .add();
        net.messageBuilder(SyncDuelStatePacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncDuelStatePacket::new)
                .encoder(SyncDuelStatePacket::toBytes)
                .consumerMainThread(SyncDuelStatePacket::handle)
                .add();
        net.messageBuilder(DuelGiveUpPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(DuelGiveUpPacket::new)
                .encoder(DuelGiveUpPacket::toBytes)
                .consumerMainThread(DuelGiveUpPacket::handle)
                .add();

        // ID 47, server-bound.
        net.messageBuilder(ResetDuelPointsPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(ResetDuelPointsPacket::new)
                .encoder(ResetDuelPointsPacket::toBytes)
                .consumerMainThread(ResetDuelPointsPacket::handle)
                .add();

        // IDs 48 to 51 are server-bound.
        net.messageBuilder(StartEditSectionPointsPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(StartEditSectionPointsPacket::new)
                .encoder(StartEditSectionPointsPacket::toBytes)
                .consumerMainThread(StartEditSectionPointsPacket::handle)
                .add();

        net.messageBuilder(UpdateSectionPointsPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(UpdateSectionPointsPacket::new)
                .encoder(UpdateSectionPointsPacket::toBytes)
                .consumerMainThread(UpdateSectionPointsPacket::handle)
                .add();
                
        net.messageBuilder(ClearPlayerInventoryPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(ClearPlayerInventoryPacket::new)
                .encoder(ClearPlayerInventoryPacket::toBytes)
                .consumerMainThread(ClearPlayerInventoryPacket::handle)
                .add();

        net.messageBuilder(CancelEditSectionPointsPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(CancelEditSectionPointsPacket::new)
                .encoder(CancelEditSectionPointsPacket::toBytes)
                .consumerMainThread(CancelEditSectionPointsPacket::handle)
                .add();

        // ID 52 is the last one. A message appended after it gets 53 and leaves every existing ID
        // unchanged, so the end of this method is the only place to add one without shifting
        // others.
        net.messageBuilder(SyncEditedSectionsPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(SyncEditedSectionsPacket::new)
                .encoder(SyncEditedSectionsPacket::toBytes)
                .consumerMainThread(SyncEditedSectionsPacket::handle)
                .add();
    }

    /**
     * Sends from the client to the server and does nothing if register() has not run. It is meant
     * for messages registered as PLAY_TO_SERVER.
     */
    public static <MSG> void sendToServer(MSG message) {
        if (INSTANCE != null) {
            INSTANCE.sendToServer(message);
        }
    }

    /**
     * Targets one connected player through PacketDistributor.PLAYER. The supplier lambda returns
     * the given player whenever the distributor asks for a target.
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        if (INSTANCE != null) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
        }
    }

    /**
     * Broadcasts to every connected player through PacketDistributor.ALL, as the chest relocation
     * handler does after each change to the chest list.
     */
    public static <MSG> void sendToAll(MSG message) {
        if (INSTANCE != null) {
            INSTANCE.send(PacketDistributor.ALL.noArg(), message);
        }
    }
}
