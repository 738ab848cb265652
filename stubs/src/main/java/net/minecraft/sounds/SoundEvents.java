// Plain stand-in of Minecraft's SoundEvents: the vanilla sounds the mod plays, under their real ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoundEvents {
    /** CAT_BEG_FOR_FOOD */
    public static final SoundEvent f_11738_ = register("entity.cat.beg_for_food");
    /** CHEST_OPEN */
    public static final SoundEvent f_11749_ = register("block.chest.open");
    /** CHORUS_FRUIT_TELEPORT */
    public static final SoundEvent f_11757_ = register("item.chorus_fruit.teleport");
    /** DISPENSER_FAIL */
    public static final SoundEvent f_11797_ = register("block.dispenser.fail");
    /** EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");
    /** FENCE_GATE_CLOSE */
    public static final SoundEvent f_11872_ = register("block.fence_gate.close");
    /** IRON_TRAPDOOR_CLOSE */
    public static final SoundEvent f_12011_ = register("block.iron_trapdoor.close");
    /** ITEM_BREAK */
    public static final SoundEvent f_12018_ = register("entity.item.break");
    /** ITEM_PICKUP */
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    /** IRON_DOOR_CLOSE */
    public static final SoundEvent f_12055_ = register("block.iron_door.close");
    /** LEVER_CLICK */
    public static final SoundEvent f_12088_ = register("block.lever.click");
    /** NOTE_BLOCK_HAT */
    public static final Holder<SoundEvent> f_12215_ = registerForHolder("block.note_block.hat");
    /** NOTE_BLOCK_PLING */
    public static final Holder<SoundEvent> f_12216_ = registerForHolder("block.note_block.pling");
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    /** PISTON_CONTRACT */
    public static final SoundEvent f_12311_ = register("block.piston.contract");
    /** UI_BUTTON_CLICK */
    public static final Holder<SoundEvent> f_12490_ = registerForHolder("ui.button.click");
    /** UI_TOAST_CHALLENGE_COMPLETE */
    public static final SoundEvent f_12496_ = register("ui.toast.challenge_complete");
    /** WOODEN_DOOR_CLOSE */
    public static final SoundEvent f_12626_ = register("block.wooden_door.close");
    /** WOODEN_DOOR_OPEN */
    public static final SoundEvent f_12627_ = register("block.wooden_door.open");
    /** WOODEN_TRAPDOOR_CLOSE */
    public static final SoundEvent f_12628_ = register("block.wooden_trapdoor.close");
    /** WOODEN_BUTTON_CLICK_OFF */
    public static final SoundEvent f_12631_ = register("block.wooden_button.click_off");

    private static SoundEvent register(String name) {
        ResourceLocation location = new ResourceLocation(name);
        SoundEvent sound = SoundEvent.m_262824_(location);
        ForgeRegistries.SOUND_EVENTS.register(location, sound);
        return sound;
    }

    private static Holder<SoundEvent> registerForHolder(String name) {
        // Wraps the sound in a direct holder, which carries no registry key, unlike Minecraft,
        // whose registerForHolder returns the sound registry's reference holder for this id.
        return Holder.m_205709_(register(name));
    }
}
