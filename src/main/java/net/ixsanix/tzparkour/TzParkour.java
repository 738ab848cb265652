/*
 * Sets up the parkour mod and wires its server-side player lifecycle. The constructor puts the
 * content registries, network messages and creative-tab hook on the mod event bus, then registers
 * this instance and ModEvents on the Forge game bus so the player handlers below fire. On login a
 * player loses all parkour items, is moved to the Overworld spawn, is told of points lost to
 * deleted sections, and is sent every synced dataset from ParkourSavedData. A dimension change
 * resends the same datasets, while logout and respawn only tidy items, barriers, compasses and
 * duel state. A client-only nested class registers the chest renderer and the teleport particle.
 */
package net.ixsanix.tzparkour;

import com.mojang.logging.LogUtils;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.block.entity.ModBlockEntities;
import net.ixsanix.tzparkour.client.ParkourChestRenderer;
import net.ixsanix.tzparkour.command.DebugChapterCommand;
import net.ixsanix.tzparkour.command.ParkourCommands;
import net.ixsanix.tzparkour.duel.DuelCommands;
import net.ixsanix.tzparkour.effect.ModEffects;
import net.ixsanix.tzparkour.entity.ModEntities;
import net.ixsanix.tzparkour.event.ModEvents;
import net.ixsanix.tzparkour.event.ModForgeEvents;
import net.ixsanix.tzparkour.event.StopBarrierHandler;
import net.ixsanix.tzparkour.fluid.ModFluids;
import net.ixsanix.tzparkour.item.ModCreativeModTabs;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.network.DeleteParkourSectionPacket;
import net.ixsanix.tzparkour.network.GiveCheckpointCompassPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.SyncAdminSettingsPacket;
import net.ixsanix.tzparkour.network.SyncDuelScoresPacket;
import net.ixsanix.tzparkour.network.SyncParkourChestsPacket;
import net.ixsanix.tzparkour.network.SyncParkourMessagesPacket;
import net.ixsanix.tzparkour.network.SyncParkourRemoversPacket;
import net.ixsanix.tzparkour.network.SyncParkourSectionsPacket;
import net.ixsanix.tzparkour.network.SyncParkourTeleportsPacket;
import net.ixsanix.tzparkour.network.SyncParkourZonesPacket;
import net.ixsanix.tzparkour.network.SyncPlayerScoresPacket;
import net.ixsanix.tzparkour.painting.ModPaintings;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.ixsanix.tzparkour.parkour.ParkourZoneManager;
import net.ixsanix.tzparkour.particle.ModParticles;
import net.ixsanix.tzparkour.particle.TeleportRingParticle;
import net.ixsanix.tzparkour.recipe.ModRecipes;
import net.ixsanix.tzparkour.sound.ModSounds;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

@Mod(TzParkour.MOD_ID)
public class TzParkour {
    /**
     * Used as the value of the mod annotation, as the subscriber modid and as the channel
     * namespace below, so it must match the mod id the loader expects from the mod metadata.
     */
    public static final String MOD_ID = "tzparkour";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Runs once while the mod is constructed, before any registry events fire; every register call
     * here only attaches listeners or deferred entries that Forge fills later in its own order.
     */
    public TzParkour(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        ModCreativeModTabs.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModSounds.register(modEventBus);
        ModFluids.register(modEventBus);
        ModPaintings.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModEntities.register(modEventBus);
        ModEffects.register(modEventBus);
        ModParticles.register(modEventBus);
        // Unlike the calls above, this takes no bus, so whatever it sets up happens immediately,
        // during construction.
        ModMessages.register();

        ModRecipes.register(modEventBus);

        modEventBus.addListener(this::addCreative);

        // Registering the instance subscribes its non-static @SubscribeEvent methods (login,
        // logout, dimension change, respawn, commands); without this line none of them would ever
        // run.
        MinecraftForge.EVENT_BUS.register(this);

        // Registering a Class object subscribes only that class's static handlers, so ModEvents
        // must keep its handlers static to be called.
        MinecraftForge.EVENT_BUS.register(ModEvents.class);
    }

    // Register keybinding
    public static final KeyMapping OPEN_MENU_KEY = FMLEnvironment.dist == Dist.CLIENT ? new KeyMapping(
            "key.tzparkour.open_menu",
            GLFW.GLFW_KEY_C, // default key = C
            "key.categories.tzparkour"
    ) : null;

    /**
     * value = Dist.CLIENT stops this class from being loaded on a dedicated server, which is why
     * renderer and particle classes are referenced only inside it.
     */
    @Mod.EventBusSubscriber(modid = TzParkour.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Client setup runs in parallel with other mods, so the renderer registration is
            // deferred to the main thread through enqueueWork.
            event.enqueueWork(() -> {
                // Register Parkour Chest Renderer
                BlockEntityRenderers.m_173590_(ModBlockEntities.PARKOUR_CHEST.get(),
                        ParkourChestRenderer::new);
            });
        }

        /**
         * Fires on the mod bus; the provider is built from the particle's sprite set, so the
         * particle type must already be registered by ModParticles.
         */
        @SubscribeEvent
        public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
            // Register Teleport Ring particle
            event.registerSpriteSet(
                    ModParticles.TELEPORT_RING.get(),
                    TeleportRingParticle.Provider::new
            );
        }
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        DebugChapterCommand.register(event.getDispatcher());
        DuelCommands.register(event.getDispatcher());
        ParkourCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLogin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern check keeps the handler to server-side players; everything below needs the
        // server level and network sending.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Clear ALL parkour items from player's inventory to start fresh
            StopBarrierHandler.clearAllParkourItems(player);

            // Teleport player to world spawn point
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                // Always use Overworld spawn point
                ServerLevel overworld = player.m_20194_() != null ? player.m_20194_().m_129880_(Level.f_46428_) : null;
                // Falls back to the level the player logged into, so a missing Overworld still
                // yields a spawn position instead of a null dereference.
                if (overworld == null) {
                    overworld = serverLevel; // Fallback to current level if Overworld not found
                }

                // The spawn is a block position; the teleport below adds 0.5 to X and Z to stand
                // the player in the middle of that block rather than on its corner.
                BlockPos spawnPos = overworld.m_220360_(); // Get Overworld world spawn position
                float spawnAngle = overworld.m_220361_(); // Get Overworld spawn angle

                // Move player to spawn position
                player.m_8999_(overworld, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(),
                        spawnPos.m_123343_() + 0.5, spawnAngle, 0.0f);

                // Set player's respawn point to world spawn (Overworld)
                player.m_9158_(overworld.m_46472_(), spawnPos, spawnAngle, true, false);

                // Validate and clean deleted sections
                DeleteParkourSectionPacket.validateAndCleanDeletedSections(serverLevel);

                // Get parkour data and send all synced data to player
                ParkourSavedData data = ParkourSavedData.get(serverLevel);

                // Check for pending point loss messages and show personalized notifications
                java.util.List<String> pendingMsgs = data.consumePendingPointLossMessages(player.m_20148_());
                // Each pending entry is expected as "points:section name"; for "5:Forest Run" the
                // player sees "-5 Points - Section Forest Run has been deleted." in red and
                // yellow.
                for (String item : pendingMsgs) {
                    try {
                        // Extract points lost and section name from the pending info
                        String[] parts = item.split(":", 2);
                        // A non-numeric count such as "abc:Forest" throws NumberFormatException,
                        // which the catch below swallows, so only that entry is skipped and the
                        // loop continues.
                        int lost = Integer.parseInt(parts[0]);
                        // The split limit of 2 keeps any further colons inside the section name,
                        // and an entry with no colon, such as "5", is shown as section "Unknown".
                        String secName = parts.length > 1 ? parts[1] : "Unknown";

                        // Show personalized message to this player
                        net.minecraft.network.chat.MutableComponent lossMsg = net.minecraft.network.chat.Component
                                .m_237113_("-" + lost + " Points - Section ")
                                .m_130940_(net.minecraft.ChatFormatting.RED)
                                .m_7220_(net.minecraft.network.chat.Component.m_237113_(secName)
                                        .m_130940_(net.minecraft.ChatFormatting.YELLOW))
                                .m_7220_(net.minecraft.network.chat.Component.m_237113_(" has been deleted.")
                                        .m_130940_(net.minecraft.ChatFormatting.RED));
                        // serverLevel is still the level the player stood in before the teleport
                        // above, so the saved data, cleanup and snapshots here all use that level,
                        // not necessarily the Overworld.
                        player.m_213846_(lossMsg);
                    } catch (Exception e) {
                        // Ignore parsing errors
                    }
                }

                // Send all synced data to the logging-in player
                ModMessages.sendToPlayer(new SyncParkourSectionsPacket(data.getSections()), player);
                ModMessages.sendToPlayer(new SyncParkourMessagesPacket(data.getMessages()), player);
                ModMessages.sendToPlayer(new SyncParkourChestsPacket(data.getChests()), player);
                ModMessages.sendToPlayer(new SyncParkourTeleportsPacket(data.getTeleports()), player);
                ModMessages.sendToPlayer(new SyncParkourZonesPacket(data.getZones()), player);
                ModMessages.sendToPlayer(new SyncParkourRemoversPacket(data.getRemovers()), player);
                ModMessages.sendToPlayer(new SyncPlayerScoresPacket(data.getPlayerScores()), player);
                ModMessages.sendToPlayer(new SyncDuelScoresPacket(data.getDuelScores()), player);
                // The nine booleans are passed positionally, so their order must match the
                // SyncAdminSettingsPacket constructor and the identical call in the
                // dimension-change handler.
                ModMessages.sendToPlayer(new SyncAdminSettingsPacket(
                        data.isFallDamagePrevented(),
                        data.isHungerEnabled(),
                        data.isInvincible(),
                        data.isInvisible(),
                        data.isTeleportsEnabled(),
                        data.isCollisionsEnabled(),
                        data.isBigTextsEnabled(),
                        data.isShowSpeedEnabled(),
                        data.isAdminBuildEnabled()), player);
                // The argument is inverted: when collisions are disabled in the saved data, true
                // is passed, and the other way round.
                ModForgeEvents.updatePlayerCollisionRule(player.m_20194_(), !data.isCollisionsEnabled());

                // Rebuild all zone snapshots
                ParkourZoneManager.captureAllSnapshots(serverLevel);
            }
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        // Duel state is handled before items are cleared, so the duel manager still sees the
        // player's inventory as it was at disconnect.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Let the duel manager handle the disconnecting player
            net.ixsanix.tzparkour.duel.DuelManager.onPlayerLogout(player);

            // Clear all parkour items when a player disconnects
            StopBarrierHandler.clearAllParkourItems(player);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        // Sends the same nine datasets as login but skips the teleport, the pending messages, the
        // collision rule and the snapshot rebuild; a new synced dataset has to be added to both
        // handlers.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Clear all parkour items when changing dimensions
            StopBarrierHandler.clearAllParkourItems(player);

            // Send parkour data when changing dimensions
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                // Data is read from the level the player has just entered, because the handler
                // runs after the move.
                ParkourSavedData data = ParkourSavedData.get(serverLevel);
                ModMessages.sendToPlayer(new SyncParkourSectionsPacket(data.getSections()), player);
                ModMessages.sendToPlayer(new SyncParkourMessagesPacket(data.getMessages()), player);
                ModMessages.sendToPlayer(new SyncParkourChestsPacket(data.getChests()), player);
                ModMessages.sendToPlayer(new SyncParkourTeleportsPacket(data.getTeleports()), player);
                ModMessages.sendToPlayer(new SyncParkourZonesPacket(data.getZones()), player);
                ModMessages.sendToPlayer(new SyncParkourRemoversPacket(data.getRemovers()), player);
                ModMessages.sendToPlayer(new SyncPlayerScoresPacket(data.getPlayerScores()), player);
                ModMessages.sendToPlayer(new SyncDuelScoresPacket(data.getDuelScores()), player);
                ModMessages.sendToPlayer(new SyncAdminSettingsPacket(
                        data.isFallDamagePrevented(),
                        data.isHungerEnabled(),
                        data.isInvincible(),
                        data.isInvisible(),
                        data.isTeleportsEnabled(),
                        data.isCollisionsEnabled(),
                        data.isBigTextsEnabled(),
                        data.isShowSpeedEnabled(),
                        data.isAdminBuildEnabled()), player);
            }
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        // Respawn only removes stop barriers and checkpoint compasses; other parkour items stay in
        // the inventory, unlike on login, logout or dimension change.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Remove any stop barriers when player respawns
            StopBarrierHandler.removeStopBarriers(player);

            // Remove checkpoint compass on respawn
            GiveCheckpointCompassPacket.removeCheckpointCompasses(player);
        }
    }

    /**
     * Called for every creative tab's build event; only the one vanilla tab compared against
     * receives the parkour wand, and every other tab passes through unchanged.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.PARKOUR_WAND);
        }
    }

    // Network handler
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Channel "tzparkour:main" with protocol "1"; both the client and server acceptance checks
     * require the peer's version string to equal "1" exactly, so changing it breaks connections
     * between builds with different values.
     */
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);
    /**
     * Counter shared through nextId; it is never reset, so ids keep growing across calls.
     */
    private static int packetId = 0;
    /**
     * Post-increment returns the current value first: the first call gives 0, the next 1, so each
     * caller gets a distinct id in call order.
     */
    private static int nextId() {
        return packetId++;
    }

}
