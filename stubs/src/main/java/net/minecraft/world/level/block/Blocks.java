// Stand-in of Minecraft 1.20.1 for running bellera here: the vanilla blocks the mod names (plus a shulker box), as plain objects.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Apart from farmland and the shulker box, each is a plain Block, so cactus, magma, campfires and
 * powder snow lack their vanilla damage and freezing.
 */
public class Blocks {
    /** Every block declared here by its id; the host registers them in the block registry. */
    public static final Map<ResourceLocation, Block> VANILLA = new LinkedHashMap<>();

    /**
     * A plain Block, so air's outline shape is a full cube here, not empty as in vanilla.
     */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air().m_60910_().m_222994_())); // AIR
    public static final Block f_49999_ = register("oak_log", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60913_(2.0F, 2.0F).m_60918_(SoundType.WOOD))); // OAK_LOG
    public static final Block f_50128_ = register("cactus", new Block(Properties.m_284310_().m_284180_(MapColor.f_283915_).m_60913_(0.4F, 0.4F))); // CACTUS
    public static final Block f_50450_ = register("magma_block", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F))); // MAGMA_BLOCK
    public static final Block f_50683_ = register("campfire", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60913_(2.0F, 2.0F).m_60955_())); // CAMPFIRE
    public static final Block f_50684_ = register("soul_campfire", new Block(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60913_(2.0F, 2.0F).m_60955_())); // SOUL_CAMPFIRE
    public static final Block f_152492_ = register("amethyst_cluster", new Block(Properties.m_284310_().m_60955_().m_60913_(1.5F, 1.5F).m_60918_(SoundType.f_154654_).m_278166_(PushReaction.DESTROY))); // AMETHYST_CLUSTER
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.m_284310_().m_284180_(MapColor.SNOW).m_60913_(0.25F, 0.25F).m_60910_())); // POWDER_SNOW
    public static final Block f_220857_ = register("sculk_catalyst", new Block(Properties.m_284310_().m_60913_(3.0F, 3.0F))); // SCULK_CATALYST
    public static final Block DIRT = register("dirt", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block FARMLAND = register("farmland", new FarmBlock(Properties.m_284310_().m_60913_(0.6F, 0.6F)));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(null, Properties.m_284310_().m_60913_(2.0F, 2.0F).m_60955_().m_278166_(PushReaction.DESTROY)));

    private static Block register(String name, Block block) {
        VANILLA.put(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
