// Stand-in of Minecraft 1.20.1 for running bellera here: enchantment look-ups on item stacks (read from the stack's Enchantments list).
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** Level of an enchantment (by id, e.g. "minecraft:sharpness") on the stack, 0 if absent. */
    public static int level(ItemStack stack, String id) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        for (Tag t : tag.m_128437_("Enchantments", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            if (e.m_128461_("id").equals(id)) return e.m_128451_("lvl");
        }
        return 0;
    }

    /** Extra melee damage from sharpness: 0.5 per level plus 0.5. */
    public static float m_44833_(ItemStack stack, MobType type) { // getDamageBonus
        int sharpness = level(stack, "minecraft:sharpness");
        return sharpness > 0 ? 1.0F + Math.max(0, sharpness - 1) * 0.5F : 0.0F;
    }
}
