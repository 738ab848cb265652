// Plain stand-in of Minecraft's Blocks: the vanilla blocks the mod and host use, registered under their minecraft: names.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.piston.MovingPistonBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only a few dozen vanilla blocks, unlike Minecraft's Blocks, which defines every vanilla
 * block; any other vanilla name has no block in the registry here.
 */
public class Blocks {
    /** AIR. */
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_60910_().m_60996_()));
    /** STONE. */
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_()));
    /** GRASS_BLOCK. */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_()));
    /** DIRT. */
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_()));
    /** COBBLESTONE. */
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_()));
    /** OAK_PLANKS. */
    public static final Block f_50705_ = register("oak_planks", new Block(Properties.m_284310_()));
    /** GLASS. */
    public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_()));
    /** BARRIER. */
    public static final Block f_50375_ = register("barrier", new Block(Properties.m_284310_()));
    /** WATER. */
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_60910_()));
    /** LAVA. */
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().m_60910_()));
    /** FIRE. */
    public static final Block f_50083_ = register("fire", new FireBlock(Properties.m_284310_().m_60910_()));
    /** CHEST. */
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.m_284310_(), () -> BlockEntityType.f_58918_));
    /** REDSTONE_WIRE. */
    public static final Block f_50088_ = register("redstone_wire", new RedStoneWireBlock(Properties.m_284310_().m_60910_()));
    /** OAK_DOOR. */
    public static final Block f_50154_ = register("oak_door", new DoorBlock(Properties.m_284310_()));
    /** IRON_DOOR. */
    public static final Block f_50166_ = register("iron_door", new DoorBlock(Properties.m_284310_()));
    /** OAK_TRAPDOOR. */
    public static final Block f_50216_ = register("oak_trapdoor", new TrapDoorBlock(Properties.m_284310_()));
    /** IRON_TRAPDOOR. */
    public static final Block f_50376_ = register("iron_trapdoor", new TrapDoorBlock(Properties.m_284310_()));
    /** OAK_FENCE_GATE. */
    public static final Block f_50192_ = register("oak_fence_gate", new FenceGateBlock(Properties.m_284310_()));
    /** LEVER. */
    public static final Block f_50164_ = register("lever", new LeverBlock(Properties.m_284310_().m_60910_()));
    /** STONE_BUTTON. */
    public static final Block f_50124_ = register("stone_button", new ButtonBlock(Properties.m_284310_().m_60910_()));
    /** STONE_PRESSURE_PLATE. */
    public static final Block f_50165_ = register("stone_pressure_plate", new PressurePlateBlock(Properties.m_284310_().m_60910_()));
    /** TRIPWIRE_HOOK. */
    public static final Block f_50266_ = register("tripwire_hook", new TripWireHookBlock(Properties.m_284310_().m_60910_()));
    /** TRIPWIRE. */
    public static final Block f_50267_ = register("tripwire", new TripWireBlock(Properties.m_284310_().m_60910_()));
    /** PISTON. */
    public static final Block f_50039_ = register("piston", new PistonBaseBlock(false, Properties.m_284310_()));
    /** STICKY_PISTON. */
    public static final Block f_50032_ = register("sticky_piston", new PistonBaseBlock(true, Properties.m_284310_()));
    /** PISTON_HEAD. */
    public static final Block f_50040_ = register("piston_head", new PistonHeadBlock(Properties.m_284310_()));
    /** MOVING_PISTON. */
    public static final Block f_50110_ = register("moving_piston", new MovingPistonBlock(Properties.m_284310_()));
    /** REPEATER. */
    public static final Block f_50146_ = register("repeater", new RepeaterBlock(Properties.m_284310_()));
    /** REDSTONE_TORCH. */
    public static final Block f_50174_ = register("redstone_torch", new RedstoneTorchBlock(Properties.m_284310_().m_60910_()));
    /** REDSTONE_LAMP. */
    public static final Block f_50261_ = register("redstone_lamp", new RedstoneLampBlock(Properties.m_284310_()));
    /** REDSTONE_BLOCK. */
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_()));
    /** TARGET. */
    public static final Block f_50716_ = register("target", new TargetBlock(Properties.m_284310_()));

    /**
     * Registers straight into the Forge block registry when this class loads, while Minecraft puts
     * its vanilla blocks into its built-in block registry.
     */
    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
