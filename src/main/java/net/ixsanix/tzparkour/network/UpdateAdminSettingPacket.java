/*
 * Lets an operator change one server-wide parkour setting from the client. The packet carries a
 * setting id from the SETTING_ constants and a boolean, written and read in that order. On the
 * server, handle requires the sender to pass m_20310_(2) and writes the value into
 * ParkourSavedData through the matching setter. It then broadcasts all nine current settings to
 * every player with SyncAdminSettingsPacket.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.ixsanix.tzparkour.event.ModForgeEvents;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;

public class UpdateAdminSettingPacket {
    /**
     * Each id selects one case in handle's switch.
     */
    public static final int SETTING_FALL_DAMAGE = 0;
    public static final int SETTING_HUNGER = 1;
    public static final int SETTING_INVINCIBLE = 2;
    public static final int SETTING_INVISIBLE = 3;
    public static final int SETTING_TELEPORTS = 4;
    public static final int SETTING_COLLISIONS = 5;
    public static final int SETTING_BIG_TEXTS = 6;
    public static final int SETTING_SHOW_SPEED = 7;
    public static final int SETTING_ADMIN_BUILD = 8;

    private final int settingId;
    private final boolean value;

    public UpdateAdminSettingPacket(int settingId, boolean value) {
        this.settingId = settingId;
        this.value = value;
    }

    public UpdateAdminSettingPacket(FriendlyByteBuf buf) {
        // Read order mirrors toBytes: id first, then the flag.
        this.settingId = buf.m_130242_();
        this.value = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(settingId);
        buf.writeBoolean(value);
    }

    public static void handle(UpdateAdminSettingPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer player = c.getSender();
            // Senders that fail m_20310_(2) are ignored entirely, including the broadcast.
            if (player != null && player.m_20310_(2)) {
                Level level = player.m_9236_();
                if (level instanceof ServerLevel serverLevel) {
                    ParkourSavedData data = ParkourSavedData.get(serverLevel);
                    // An id with no case changes nothing, yet the broadcast after the switch still
                    // resends every setting; that broadcast reads each value back in the order
                    // SyncAdminSettingsPacket's constructor takes them.
                    switch (msg.settingId) {
                        case SETTING_FALL_DAMAGE:
                            data.setFallDamagePrevented(msg.value);
                            break;
                        case SETTING_HUNGER:
                            data.setHungerEnabled(msg.value);
                            break;
                        case SETTING_INVINCIBLE:
                            data.setInvincible(msg.value);
                            // Invincibility also drives fall damage prevention to the same value,
                            // so turning invincibility off turns fall damage prevention off too,
                            // even if it was set on its own before.
                            data.setFallDamagePrevented(msg.value);
                            break;
                        case SETTING_INVISIBLE:
                            data.setInvisible(msg.value);
                            break;
                        case SETTING_TELEPORTS:
                            data.setTeleportsEnabled(msg.value);
                            break;
                        case SETTING_COLLISIONS:
                            data.setCollisionsEnabled(msg.value);
                            // The collision rule receives the inverse of the flag: enabling
                            // collisions passes false, disabling passes true.
                            ModForgeEvents.updatePlayerCollisionRule(player.m_20194_(), !msg.value);
                            break;
                        case SETTING_BIG_TEXTS:
                            data.setBigTextsEnabled(msg.value);
                            break;
                        case SETTING_SHOW_SPEED:
                            data.setShowSpeedEnabled(msg.value);
                            break;
                        case SETTING_ADMIN_BUILD:
                            data.setAdminBuildEnabled(msg.value);
                            break;
                    }

                    // Sync back to all players immediately
                    ModMessages.sendToAll(new SyncAdminSettingsPacket(
                            data.isFallDamagePrevented(),
                            data.isHungerEnabled(),
                            data.isInvincible(),
                            data.isInvisible(),
                            data.isTeleportsEnabled(),
                            data.isCollisionsEnabled(),
                            data.isBigTextsEnabled(),
                            data.isShowSpeedEnabled(),
                            data.isAdminBuildEnabled()
                    ));
                }
            }
        });
        c.setPacketHandled(true);
    }
}
