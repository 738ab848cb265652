// Plain stand-in of Minecraft's ServerLevel: a server's level with its saved data, spawn point and players.
package net.minecraft.server.level;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private BlockPos spawnPos = BlockPos.f_121853_;
    private float spawnAngle;

    /**
     * A level of the server saved in worldFolder: the overworld's data goes to worldFolder/data,
     * another dimension's to worldFolder/dimensions/NAMESPACE/PATH/data, as in the game.
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path worldFolder) {
        super(dimension, false);
        this.server = server;
        File dimensionFolder = worldFolder.toFile();
        if (!dimension.equals(Level.f_46428_)) {
            ResourceLocation name = dimension.m_135782_();
            dimensionFolder = worldFolder.resolve("dimensions").resolve(name.m_135827_()).resolve(name.m_135815_()).toFile();
        }
        this.dataStorage = new DimensionDataStorage(new File(dimensionFolder, "data"));
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage. */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** tick: advances the game time and drops removed entities. */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        gameTime++;
        entityList();
    }

    /** getAllEntities: a copy, so callers may add or remove entities while going through it. */
    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entityList());
    }

    /** players: the server players in this level. */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entityList()) {
            if (e instanceof ServerPlayer p) {
                players.add(p);
            }
        }
        return players;
    }

    /** setDefaultSpawnPos (for the host: the spawn point the mod reads back). */
    public void m_8733_(BlockPos pos, float angle) {
        this.spawnPos = pos.m_7949_();
        this.spawnAngle = angle;
    }

    /** getSharedSpawnPos. */
    public BlockPos m_220360_() {
        return spawnPos;
    }

    /** getSharedSpawnAngle. */
    public float m_220361_() {
        return spawnAngle;
    }
}
