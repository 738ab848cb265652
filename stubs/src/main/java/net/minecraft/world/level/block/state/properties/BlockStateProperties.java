// Plain stand-in of Minecraft's BlockStateProperties: the shared block state properties the mod reads.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    /** OPEN. */
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    /** POWERED. */
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");
    /** FACING: any of the six directions. */
    public static final DirectionProperty f_61372_ = DirectionProperty.m_61549_("facing", Direction.values());
    /** HORIZONTAL_FACING. */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_61549_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    /** ATTACH_FACE. */
    public static final EnumProperty<AttachFace> f_61376_ = EnumProperty.m_61587_("face", AttachFace.class);
    /** POWER: redstone signal strength 0..15. */
    public static final IntegerProperty f_61426_ = IntegerProperty.m_61631_("power", 0, 15);
}
