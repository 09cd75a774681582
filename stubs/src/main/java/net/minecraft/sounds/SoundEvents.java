// Stand-in of Minecraft 1.20.1 for running bellera here: the vanilla sounds the mod plays, as plain named objects.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11668_ = sound("block.anvil.land"); // ANVIL_LAND
    public static final SoundEvent f_11677_ = sound("item.armor.equip_iron"); // ARMOR_EQUIP_IRON
    public static final SoundEvent f_11687_ = sound("entity.arrow.shoot"); // ARROW_SHOOT
    public static final SoundEvent f_11705_ = sound("entity.blaze.shoot"); // BLAZE_SHOOT
    public static final SoundEvent f_11713_ = sound("item.book.page_turn"); // BOOK_PAGE_TURN
    public static final SoundEvent f_11852_ = sound("entity.enderman.teleport"); // ENDERMAN_TELEPORT
    public static final SoundEvent f_11857_ = sound("entity.ender_pearl.throw"); // ENDER_PEARL_THROW
    public static final SoundEvent f_11862_ = sound("entity.evoker.cast_spell"); // EVOKER_CAST_SPELL
    public static final SoundEvent f_11868_ = sound("entity.evoker.prepare_summon"); // EVOKER_PREPARE_SUMMON
    public static final SoundEvent f_11871_ = sound("entity.experience_orb.pickup"); // EXPERIENCE_ORB_PICKUP
    public static final SoundEvent f_11913_ = sound("entity.generic.explode"); // GENERIC_EXPLODE
    public static final SoundEvent f_11983_ = sound("block.glass.break"); // GLASS_BREAK
    public static final SoundEvent f_12019_ = sound("entity.item.pickup"); // ITEM_PICKUP
    public static final SoundEvent f_12057_ = sound("entity.iron_golem.attack"); // IRON_GOLEM_ATTACK
    public static final SoundEvent f_12089_ = sound("entity.lightning_bolt.impact"); // LIGHTNING_BOLT_IMPACT
    public static final Holder.Reference<SoundEvent> f_12211_ = holder("block.note_block.chime"); // NOTE_BLOCK_CHIME
    public static final SoundEvent f_12317_ = sound("entity.player.attack.sweep"); // PLAYER_ATTACK_SWEEP
    public static final SoundEvent f_12321_ = sound("entity.player.burp"); // PLAYER_BURP
    public static final SoundEvent f_12346_ = sound("item.shield.block"); // SHIELD_BLOCK
    public static final SoundEvent f_12347_ = sound("item.shield.break"); // SHIELD_BREAK
    public static final SoundEvent f_12437_ = sound("entity.splash_potion.throw"); // SPLASH_POTION_THROW
    public static final SoundEvent f_12473_ = sound("entity.snowball.throw"); // SNOWBALL_THROW
    public static final SoundEvent f_12499_ = sound("entity.vex.ambient"); // VEX_AMBIENT
    public static final SoundEvent f_12500_ = sound("entity.vex.charge"); // VEX_CHARGE
    public static final SoundEvent f_12501_ = sound("entity.vex.death"); // VEX_DEATH
    public static final SoundEvent f_12502_ = sound("entity.vex.hurt"); // VEX_HURT
    public static final SoundEvent f_12520_ = sound("item.trident.throw"); // TRIDENT_THROW
    public static final SoundEvent f_144057_ = sound("block.amethyst_cluster.place"); // AMETHYST_CLUSTER_PLACE
    public static final SoundEvent f_144243_ = sound("block.amethyst_block.chime"); // AMETHYST_BLOCK_CHIME
    public static final SoundEvent f_276532_ = sound("block.amethyst_block.resonate"); // AMETHYST_BLOCK_RESONATE

    private SoundEvents() {}

    /**
     * The game registers each of these sounds in the sound-event registry; here each is a plain
     * object that no registry holds.
     */
    private static SoundEvent sound(String id) { return new SoundEvent(new ResourceLocation("minecraft", id)); }

    /**
     * The game's holder-typed sounds are references bound to that registry; this one is built
     * directly from its key and the sound.
     */
    private static Holder.Reference<SoundEvent> holder(String id) {
        SoundEvent s = sound(id);
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.SOUND_EVENT, s.m_11660_()), s);
    }
}
