/*
 * Checks two start-up matters: that the mod's registry entries resolve to the expected block,
 * block entity and wand items, and that the console host answers a command and an unknown verb. It
 * also checks that the invincible setting, changed on the server and followed by a restart,
 * reaches the client at login.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.block.ParkourChestBlock;
import net.ixsanix.tzparkour.block.entity.ModBlockEntities;
import net.ixsanix.tzparkour.block.entity.ParkourChestBlockEntity;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSavedData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class StartTest extends HostTest {
    @Test
    void registriesResolveInMinecraftsOrder() {
        assertInstanceOf(ParkourChestBlock.class, ModBlocks.PARKOUR_CHEST.get());
        // The block entity type, given a position and the chest block's state, must build a
        // ParkourChestBlockEntity.
        assertInstanceOf(ParkourChestBlockEntity.class,
                ModBlockEntities.PARKOUR_CHEST.get().m_155264_(BlockPos.f_121853_, ModBlocks.PARKOUR_CHEST.get().m_49966_()));
        for (var wand : new net.minecraftforge.registries.RegistryObject[] {ModItems.PARKOUR_WAND, ModItems.CHECKPOINT_WAND,
                ModItems.MESSAGE_WAND, ModItems.CHEST_WAND, ModItems.TELEPORT_WAND, ModItems.ZONE_WAND, ModItems.REMOVER_WAND}) {
            // Each of the seven wands is recognised, while ItemStack.f_41583_ and a stack of
            // another item below are not.
            assertTrue(ModItems.isWand(new ItemStack((net.minecraft.world.item.Item) wand.get())));
        }
        assertFalse(ModItems.isWand(ItemStack.f_41583_));
        assertFalse(ModItems.isWand(new ItemStack(Items.f_41905_)));
    }

    @Test
    void startAnswersCommandsAndUnknownVerbsAndSyncsSettingsAtLogin() throws Exception {
        // The slash line runs as a chat command, and "bogus" makes the host report an unknown
        // verb.
        run("/parkour undo", "bogus");
        assertSaid("[Dev] No deleted map to restore.");
        assertSaid("[host] unknown verb: bogus");

        assertTrue(ClientParkourManager.isInvincible());
        // The setting is changed only on the server. The client sees it after the restart.
        ParkourSavedData.get(host.server.m_129783_()).setInvincible(false);
        host.restart();
        assertFalse(ClientParkourManager.isInvincible());
    }
}
