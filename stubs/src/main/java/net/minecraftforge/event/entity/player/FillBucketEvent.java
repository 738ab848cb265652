// Plain stand-in of Forge's FillBucketEvent: posted when a player uses a bucket on a block or fluid.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.HasResult;

@Cancelable
@HasResult
public class FillBucketEvent extends PlayerEvent {
    private final Level level;

    public FillBucketEvent(Player player, ItemStack current, Level level, HitResult target) {
        super(player);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
