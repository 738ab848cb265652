// Plain stand-in of Minecraft's ClientboundContainerSetSlotPacket: holds only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

/** Tells a client which item a container slot holds (container id -1: the item on the cursor). */
public class ClientboundContainerSetSlotPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = itemStack.m_41777_();
    }

    @Override
    public String toString() {
        return "SetSlot[container=" + containerId + ", state=" + stateId + ", slot=" + slot + ", item=" + itemStack + "]";
    }
}
