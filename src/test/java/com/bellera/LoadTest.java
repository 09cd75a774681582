/*
 * Loads the mod once and checks what it adds under the bellera namespace: registry ids, the
 * creative tab, the network channels and the key binding. It then starts a server and builds each
 * of the mod's entity types. Registry ids are compared as counts or as sorted path lists. The
 * creative tab list keeps its own order, because that order is what the tab shows.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.bellera.registry.ModEntities;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.fml.loading.GameHost;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

import org.junit.jupiter.api.Test;

/** Loading the mod through the start's own path registers everything the mod declares. */
class LoadTest {
    /**
     * Keeps only keys in the bellera namespace and returns their paths sorted, so registration
     * order never matters; for blocks this gives euclidean_geyser, floating_vine_segment and
     * matter.
     */
    private static List<String> ids(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.m_135827_().equals("bellera")).map(ResourceLocation::m_135815_).sorted().toList();
    }

    @Test
    void loadingRegistersTheWholeMod() {
        GameHost host = GameHost.load();
        assertEquals(19, ids(ForgeRegistries.ITEMS).size());
        assertEquals(List.of("euclidean_geyser", "floating_vine_segment", "matter"), ids(ForgeRegistries.BLOCKS));
        assertEquals(12, ids(ForgeRegistries.ENTITY_TYPES).size());
        assertEquals(25, ids(ForgeRegistries.MOB_EFFECTS).size());
        assertEquals(List.of("card_effects", "pocket_collapse", "recursive"), ids(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
        assertEquals(List.of("pocket_color"), ids(ForgeRegistries.RECIPE_SERIALIZERS));

        // Compared unsorted, so this checks both the 19 entries and their order; the count matches
        // the 19 items asserted above.
        CreativeModeTab tab = RegistryManager.<CreativeModeTab>getRegistry(Registries.f_279569_).getValue(new ResourceLocation("bellera", "pocket_powers"));
        assertEquals(List.of("pocket_husk", "power_spark", "cracked_aegis", "stormglass", "assassins_blade", "brimglass",
                "floating_vine", "gold_playing_cards", "reality_prism", "ethereal_greatsword", "eldritch_tome", "shrouding_scarf",
                "chronobauble", "opulent_bowling_ball", "spare_change", "spirit_maracas", "personal_pocket", "personal_pocket_dev",
                "ninjas_discipline"), tab.m_260957_().stream().map(stack -> ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_()).toList());

        // Sorted before comparing, so only the set of three channel names matters, not the order
        // they were created in.
        assertEquals(List.of("bellera:power", "bellera:progress", "bellera:refraction"),
                NetworkRegistry.channels().stream().map(channel -> channel.getName().toString()).sorted().toList());
        assertEquals(List.of("key.bellera.power"), Minecraft.m_91087_().modKeyMappings().stream().map(KeyMapping::m_90860_).toList());

        // The entities below are created against this level but never added to it, so only their
        // construction and default values are checked.
        var level = host.startServer().m_129783_();
        try {
            assertEquals(20, ((LivingEntity) ModEntities.PRISM_DUPLICATE.get().m_20615_(level)).m_21233_());
            assertEquals(1, ((LivingEntity) ModEntities.PRISM_DECOY.get().m_20615_(level)).m_21233_());
            assertNotNull(((LivingEntity) ModEntities.SUMMONED_VEX.get().m_20615_(level)).m_21051_(Attributes.f_22281_));
            // Walks every registered type and skips those outside bellera, so each mod entity,
            // including any added later, must have a renderer.
            for (var type : ForgeRegistries.ENTITY_TYPES.getValues()) {
                if (!ForgeRegistries.ENTITY_TYPES.getKey(type).m_135827_().equals("bellera")) continue;
                Entity entity = type.m_20615_(level);
                assertNotNull(Minecraft.m_91087_().m_91290_().m_114382_(entity), "renderer of " + type);
            }
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running.
            host.stopServer();
        }
    }
}
