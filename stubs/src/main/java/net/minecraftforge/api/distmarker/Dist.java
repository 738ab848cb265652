// Plain stand-in of Forge's Dist: the physical side a class may run on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
