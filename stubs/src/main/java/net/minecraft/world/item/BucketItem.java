// Plain stand-in of Minecraft's BucketItem: holds only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

/** A bucket, empty or holding a fluid. */
public class BucketItem extends Item {
    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
    }
}
