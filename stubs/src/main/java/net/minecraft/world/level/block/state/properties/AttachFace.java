// Plain stand-in of Minecraft's AttachFace: where a lever or button is fixed.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR("floor"),
    WALL("wall"),
    CEILING("ceiling");

    private final String name;

    AttachFace(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
