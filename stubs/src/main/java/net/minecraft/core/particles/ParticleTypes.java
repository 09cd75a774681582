// Stand-in of Minecraft 1.20.1 for running bellera here: the vanilla particle kinds the mod shows.
package net.minecraft.core.particles;

/**
 * Each particle kind here is a plain named object that is never entered into any registry, whereas
 * the game registers every one of these types in its built-in particle type registry.
 */
public final class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>("dust");
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("flame"); // FLAME
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("soul_fire_flame"); // SOUL_FIRE_FLAME
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("soul"); // SOUL
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("happy_villager"); // HAPPY_VILLAGER
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>("item"); // ITEM
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("large_smoke"); // LARGE_SMOKE
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("poof"); // POOF
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("smoke"); // SMOKE
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("reverse_portal"); // REVERSE_PORTAL
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block"); // BLOCK
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("crit"); // CRIT
    public static final SimpleParticleType f_123804_ = new SimpleParticleType("falling_water"); // FALLING_WATER
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("enchant"); // ENCHANT
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod"); // END_ROD
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("explosion"); // EXPLOSION
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("electric_spark"); // ELECTRIC_SPARK
    public static final SimpleParticleType f_175834_ = new SimpleParticleType("small_flame"); // SMALL_FLAME

    private ParticleTypes() {}
}
