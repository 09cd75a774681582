// Stand-in of Minecraft 1.20.1 for running bellera here: a dye item of one colour.
package net.minecraft.world.item;

public class DyeItem extends Item {
    private final DyeColor dyeColor;

    public DyeItem(DyeColor color, Item.Properties properties) {
        super(properties);
        this.dyeColor = color;
    }

    public DyeColor m_41089_() { // getDyeColor
        return dyeColor;
    }
}
