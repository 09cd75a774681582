// Stand-in of Minecraft 1.20.1 for running bellera here: the vanilla items the mod names (plus the sixteen dyes, the
// stand-in's blocks and what its mob loot tables drop), as plain objects.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Items {
    /** Every item declared here by its id; the host registers them in the item registry. */
    public static final Map<ResourceLocation, Item> VANILLA = new LinkedHashMap<>();

    public static final Item f_41852_ = register("air", new Item(new Item.Properties())); // AIR
    public static final Item f_42127_ = register("barrier", new Item(new Item.Properties().m_41497_(Rarity.EPIC))); // BARRIER
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16))); // BUCKET
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41495_(f_42446_).m_41487_(1))); // WATER_BUCKET
    public static final Item f_42455_ = register("milk_bucket", new MilkBucketItem(new Item.Properties().m_41495_(f_42446_).m_41487_(1))); // MILK_BUCKET
    public static final Item f_42613_ = register("fire_charge", new Item(new Item.Properties())); // FIRE_CHARGE
    public static final Item f_42410_ = register("apple", new Item(new Item.Properties().food(4, 0.3F))); // APPLE
    public static final Item f_42383_ = register("iron_sword", new Item(new Item.Properties().m_41503_(250))); // IRON_SWORD

    static {
        for (DyeColor color : DyeColor.values()) register(color.m_41065_() + "_dye", new DyeItem(color, new Item.Properties()));
        Blocks.VANILLA.forEach((id, block) -> { // each block's item, which a block without a loot table drops
            if (block != Blocks.f_50016_) register(id.m_135815_(), new Item(new Item.Properties()));
        });
        for (String name : List.of("rotten_flesh", "iron_ingot", "carrot", "potato", "ender_pearl", "poppy"))
            register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        VANILLA.put(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
