// Plain stand-in of Minecraft's EntityRenderDispatcher: the camera orientation and the player renderers.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();
    private final Map<String, EntityRenderer<? extends Player>> playerRenderers =
            Map.of("default", new PlayerRenderer(false), "slim", new PlayerRenderer(true));

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    /** Forge: the player renderers by model name ("default", "slim"). */
    public Map<String, EntityRenderer<? extends Player>> getSkinMap() {
        return playerRenderers;
    }
}
