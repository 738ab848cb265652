// Plain stand-in of Minecraft's ServerLevel: a server's level with its saved data, spawn point and players.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final File blocksFile;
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
        this.blocksFile = new File(dimensionFolder, "region/blocks.dat");
        loadBlocks();
    }

    /**
     * Host: writes the level's blocks (id and property values by name) to
     * DIMENSION_FOLDER/region/blocks.dat in the stand-in's own encoding, as the game saves its
     * chunks when the server stops; the next server on the folder reads them back.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveBlocks() {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : blocks().entrySet()) {
            CompoundTag block = new CompoundTag();
            block.m_128365_("Pos", NbtUtils.m_129224_(e.getKey()));
            block.m_128359_("Name", ForgeRegistries.BLOCKS.getKey(e.getValue().m_60734_()).toString());
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> v : e.getValue().values().entrySet()) {
                properties.m_128359_(v.getKey().m_61708_(), ((Property) v.getKey()).m_6940_((Comparable) v.getValue()));
            }
            block.m_128365_("Properties", properties);
            list.add(block);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Blocks", list);
        try {
            blocksFile.getParentFile().mkdirs();
            NbtIo.write(root, blocksFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("Error saving blocks: " + blocksFile, e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadBlocks() {
        if (!blocksFile.exists()) {
            return;
        }
        ListTag list;
        try {
            list = NbtIo.read(blocksFile.toPath()).m_128437_("Blocks", Tag.TAG_COMPOUND);
        } catch (IOException e) {
            throw new UncheckedIOException("Error loading blocks: " + blocksFile, e);
        }
        for (int i = 0; i < list.size(); i++) {
            CompoundTag block = list.m_128728_(i);
            Block b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(block.m_128461_("Name")));
            if (b == null) {
                continue;
            }
            BlockState state = b.m_49966_();
            CompoundTag properties = block.m_128469_("Properties");
            for (Property property : state.values().keySet()) {
                if (properties.m_128441_(property.m_61708_())) {
                    java.util.Optional<Comparable> value = property.m_6215_(properties.m_128461_(property.m_61708_()));
                    if (value.isPresent()) {
                        state = state.m_61124_(property, value.get());
                    }
                }
            }
            m_7731_(NbtUtils.m_129239_(block.m_128469_("Pos")), state, 2);
        }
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

    /** getSharedSpawnPos. */
    public BlockPos m_220360_() {
        return spawnPos;
    }

    /** getSharedSpawnAngle. */
    public float m_220361_() {
        return spawnAngle;
    }
}
