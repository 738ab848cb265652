// Plain stand-in of Minecraft's PlaceOnWaterBlockItem: holds only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A block item placed on a water surface (lily pad, frogspawn). */
public class PlaceOnWaterBlockItem extends BlockItem {
    public PlaceOnWaterBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
