/*
 * Tells the server to replace the sender's checkpoint compass with one for a given section and
 * checkpoint index. The handler first strips compasses carrying the CHECKPOINT_TAG flag from
 * inventory slots and from the stack each menu reports as carried. It then builds a compass whose
 * tag holds the flag, section name, index and position, and names it "<section> Checkpoint <n>".
 * It places the compass in the inventory or hands it to m_36176_ if that fails, then refreshes the
 * menu and plays a sound. isCheckpointCompass and the removal loops test the same flag, so plain
 * compasses and other items stay untouched.
 */
package net.ixsanix.tzparkour.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

public class GiveCheckpointCompassPacket {
    /**
     * The key both marks new compasses and is checked when finding them. Renaming it would leave
     * already-issued compasses unrecognized.
     */
    public static final String CHECKPOINT_TAG = "tzparkour_checkpoint";
    private final String sectionName;
    private final int checkpointIndex;
    private final BlockPos checkpointPos;

    // Prüft zentral, ob ein Item ein Checkpoint-Kompass ist
    public static boolean isCheckpointCompass(ItemStack stack) {
        // Never throws on bad input. A null stack, an empty stack, a non-compass, a stack without
        // a tag, or a tag lacking the flag all return false.
        return stack != null && !stack.m_41619_()
                && stack.m_150930_(Items.f_42522_)
                && stack.m_41782_()
                && stack.m_41783_() != null
                && stack.m_41783_().m_128471_(CHECKPOINT_TAG);
    }

    public GiveCheckpointCompassPacket(String sectionName, int checkpointIndex, BlockPos checkpointPos) {
        this.sectionName = sectionName;
        this.checkpointIndex = checkpointIndex;
        this.checkpointPos = checkpointPos;
    }

    /**
     * Field order (name, index, position) must mirror toBytes exactly.
     */
    public GiveCheckpointCompassPacket(FriendlyByteBuf buf) {
        this.sectionName = buf.m_130277_();
        this.checkpointIndex = buf.m_130242_();
        this.checkpointPos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(this.sectionName);
        buf.m_130130_(this.checkpointIndex);
        buf.m_130064_(this.checkpointPos);
    }

    public static void handle(GiveCheckpointCompassPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // 1. Nur das Checkpoint-Item löschen (andere Items bleiben unberührt)
            removeCheckpointCompasses(player);

            // 2. Neuen Checkpoint Kompass im Spielerinventar erstellen
            ItemStack compass = new ItemStack(Items.f_42522_);

            // Removal has already run, so this compass replaces earlier checkpoint compasses
            // instead of piling up beside them.
            CompoundTag nbt = compass.m_41784_();
            // The boolean flag is what every later check reads. section_name, checkpoint_index and
            // checkpoint_pos are only stored here.
            nbt.m_128379_(CHECKPOINT_TAG, true);
            nbt.m_128359_("section_name", msg.sectionName);
            nbt.m_128405_("checkpoint_index", msg.checkpointIndex);

            // Auch die Position des Checkpoints speichern
            nbt.m_128365_("checkpoint_pos", NbtUtils.m_129224_(msg.checkpointPos));

            // Namen ändern: Sektionsname in Grün, Checkpoint in Gelb
            Component customName = Component.m_237113_(msg.sectionName).m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(" Checkpoint " + msg.checkpointIndex).m_130940_(ChatFormatting.YELLOW));
            compass.m_41714_(customName);

            // If the inventory add fails, the compass goes to m_36176_ instead, so the request
            // never ends without a compass.
            if (!player.m_150109_().m_36054_(compass)) {
                player.m_36176_(compass, false);
            }

            // 3. UI Refresh
            player.f_36095_.m_38946_();

            // Geräusch abspielen
            player.m_6330_(SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0F, 1.5F);
        });
        context.setPacketHandled(true);
    }

    /**
     * Public so other code can clear checkpoint compasses too. A null player does nothing. Any
     * Throwable is swallowed, so a failure partway leaves whatever removals already happened.
     */
    public static void removeCheckpointCompasses(ServerPlayer player) {
        if (player == null) return;

        try {
            // 1. Vom regulären Haupt-Inventar löschen
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                // Only inventory slots up to the container size are scanned. Non-matching stacks
                // are kept as they are.
                ItemStack item = player.m_150109_().m_8020_(i);
                if (!item.m_41619_() && item.m_150930_(Items.f_42522_)
                        && item.m_41782_() && item.m_41783_().m_128471_(CHECKPOINT_TAG)) {
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }

            // 2. Vom geöffneten Container-Menü löschen
            if (player.f_36096_ != null) {
                // The carried stack of the open menu is cleared separately, because it does not
                // sit in any inventory slot.
                ItemStack carried = player.f_36096_.m_142621_();
                if (!carried.m_41619_() && carried.m_150930_(Items.f_42522_)
                        && carried.m_41782_() && carried.m_41783_().m_128471_(CHECKPOINT_TAG)) {
                    player.f_36096_.m_142503_(ItemStack.f_41583_);
                }
                // Sent only with a live connection. Two slot updates carry slot -1 and an empty
                // stack: one uses container id -1 and one uses the menu's own id, both with the
                // menu's m_182425_ value, so the client drops its copy of the carried stack.
                if (player.f_8906_ != null && player.f_8906_.m_6198_()) {
                    player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(-1, player.f_36096_.m_182425_(), -1, ItemStack.f_41583_));
                    player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(player.f_36096_.f_38840_, player.f_36096_.m_182425_(), -1, ItemStack.f_41583_));
                }
                player.f_36096_.m_38946_();
            }

            // 3. Vom Inventar-Menü löschen
            if (player.f_36095_ != null) {
                // Same carried-stack removal for the player's own inventory menu. It may be the
                // same object as the open menu when nothing else is open.
                ItemStack carried = player.f_36095_.m_142621_();
                if (!carried.m_41619_() && carried.m_150930_(Items.f_42522_)
                        && carried.m_41782_() && carried.m_41783_().m_128471_(CHECKPOINT_TAG)) {
                    player.f_36095_.m_142503_(ItemStack.f_41583_);
                }
                if (player.f_8906_ != null && player.f_8906_.m_6198_()) {
                    // Here only the container id -1 update is sent.
                    player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(-1, player.f_36095_.m_182425_(), -1, ItemStack.f_41583_));
                }
                player.f_36095_.m_38946_();
            }

            // 4. Inventar-Menü erneut aktualisieren
            player.f_36095_.m_38946_();

        } catch (Throwable e) {
            // Fehler werden bewusst ignoriert
        }
    }
}
