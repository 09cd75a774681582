// Stand-in of Minecraft 1.20.1 for running bellera here: the sound group of a block.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType WOOD = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType f_154654_ = new SoundType("amethyst", 1.0F, 1.0F); // AMETHYST
    public static final SoundType f_56760_ = new SoundType("vine", 1.0F, 1.0F); // VINE

    public final String name;
    public final float volume;
    public final float pitch;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }
}
