package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.registry.ModItems;

import java.util.List;

import mezz.jei.library.JeiStandIn;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.GameHost;
import org.junit.jupiter.api.Test;

/** JEI finds the mod's @JeiPlugin class when the mod loads, and its registerRecipes adds the power spark's info page. */
class JeiPluginTest {
    @Test
    void thePowerSparkGetsItsInfoPage() {
        JeiStandIn jei = GameHost.load().jei;
        assertEquals(List.of(new ResourceLocation("bellera", "jei_plugin")), jei.pluginIds);
        assertEquals(1, jei.infos.size());
        assertTrue(jei.infos.get(0).stack().m_150930_(ModItems.POWER_SPARK.get()));
        assertTrue(jei.infos.get(0).lines().stream().map(Component::getString).toList().get(0).startsWith("Made by a Spark Ritual."));
    }
}
