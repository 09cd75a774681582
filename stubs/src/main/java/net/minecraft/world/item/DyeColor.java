// Stand-in of Minecraft 1.20.1 for running bellera here: the sixteen dye colours.
package net.minecraft.world.item;

import net.minecraft.world.level.material.MapColor;

public enum DyeColor {
    WHITE(0, "white", MapColor.SNOW),
    ORANGE(1, "orange", MapColor.COLOR_ORANGE),
    MAGENTA(2, "magenta", MapColor.COLOR_MAGENTA),
    LIGHT_BLUE(3, "light_blue", MapColor.COLOR_LIGHT_BLUE),
    YELLOW(4, "yellow", MapColor.COLOR_YELLOW),
    LIME(5, "lime", MapColor.COLOR_LIGHT_GREEN),
    PINK(6, "pink", MapColor.COLOR_PINK),
    GRAY(7, "gray", MapColor.COLOR_GRAY),
    LIGHT_GRAY(8, "light_gray", MapColor.COLOR_LIGHT_GRAY),
    CYAN(9, "cyan", MapColor.COLOR_CYAN),
    PURPLE(10, "purple", MapColor.COLOR_PURPLE),
    BLUE(11, "blue", MapColor.COLOR_BLUE),
    BROWN(12, "brown", MapColor.COLOR_BROWN),
    GREEN(13, "green", MapColor.COLOR_GREEN),
    RED(14, "red", MapColor.COLOR_RED),
    BLACK(15, "black", MapColor.COLOR_BLACK);

    /**
     * The game's dye colours also hold texture, firework and text colour values; this stub keeps
     * only id, name and map colour.
     */
    private final int id;
    private final String name;
    private final MapColor mapColor;

    DyeColor(int id, String name, MapColor mapColor) {
        this.id = id;
        this.name = name;
        this.mapColor = mapColor;
    }

    public int m_41060_() { // getId
        return id;
    }

    public String m_41065_() { // getName
        return name;
    }

    public MapColor m_284406_() { // getMapColor
        return mapColor;
    }

    /** The colour with that id; ids out of range give WHITE. */
    public static DyeColor m_41053_(int id) { // byId
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }

    @Override
    public String toString() {
        return name;
    }
}
