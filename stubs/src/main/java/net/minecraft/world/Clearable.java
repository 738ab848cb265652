// Plain stand-in of Minecraft's Clearable: holds only what the mod calls.
package net.minecraft.world;

public interface Clearable {
    void m_6211_();
}
