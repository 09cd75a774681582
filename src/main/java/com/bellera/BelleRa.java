/*
 * Sets up the mod when it loads: registers its content registries, one creative tab and three
 * network channels. The tab is a deferred registration whose builder runs only when the registry
 * fills; its icon and item list read ModItems through suppliers, so they resolve after item
 * registration rather than when the class loads. The constructor hands every deferred register to
 * the mod event bus, then registers the networks.
 */
package com.bellera;

import com.bellera.network.PowerNetwork;
import com.bellera.network.RefractionNetwork;
import com.bellera.progress.ProgressNetwork;
import com.bellera.registry.ModBlocks;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;
import com.bellera.registry.ModLootModifiers;
import com.bellera.registry.ModRecipes;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

@Mod(BelleRa.MOD_ID)
public final class BelleRa {
    public static final String MOD_ID = "bellera";
    /**
     * Holds only this mod's creative tab; it does nothing until it is registered on the mod bus in
     * the constructor.
     */
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, MOD_ID);

    /**
     * The builder is chained through a title component, an icon supplier, an item-list lambda and
     * a final build call. Each is lazy, so registry objects are read only when the tab is built or
     * shown.
     */
    public static final RegistryObject<CreativeModeTab> POCKET_POWERS_TAB = TABS.register("pocket_powers",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.bellera"))
                    .m_257737_(() -> ModItems.POWER_SPARK.get().m_7968_())
                    .m_257501_((params, output) -> {
                        // Items go to the output one call at a time, so the order of these calls
                        // is the order they are listed in the tab; a new item appears in the tab
                        // only if it is added here.
                        output.m_246326_(ModItems.POCKET_HUSK.get());
                        output.m_246326_(ModItems.POWER_SPARK.get());
                        output.m_246326_(ModItems.CRACKED_AEGIS.get());
                        output.m_246326_(ModItems.STORMGLASS.get());
                        output.m_246326_(ModItems.ASSASSINS_BLADE.get());
                        output.m_246326_(ModItems.BRIMGLASS.get());
                        output.m_246326_(ModItems.FLOATING_VINE.get());
                        output.m_246326_(ModItems.GOLD_PLAYING_CARDS.get());
                        output.m_246326_(ModItems.REALITY_PRISM.get());
                        output.m_246326_(ModItems.ETHEREAL_GREATSWORD.get());
                        output.m_246326_(ModItems.ELDRITCH_TOME.get());
                        output.m_246326_(ModItems.SHROUDING_SCARF.get());
                        output.m_246326_(ModItems.CHRONOBAUBLE.get());
                        output.m_246326_(ModItems.OPULENT_BOWLING_BALL.get());
                        output.m_246326_(ModItems.SPARE_CHANGE.get());
                        output.m_246326_(ModItems.SPIRIT_MARACAS.get());
                        output.m_246326_(ModItems.PERSONAL_POCKET.get());
                        output.m_246326_(ModItems.PERSONAL_POCKET_DEV.get());
                        output.m_246326_(ModItems.NINJAS_DISCIPLINE.get());
                    })
                    .m_257652_());

    /**
     * Runs once when the mod loads. Each DeferredRegister must be attached to the mod event bus
     * here, or its entries are never registered and any get() on them fails later.
     */
    public BelleRa(FMLJavaModLoadingContext context) {
        IEventBus bus = context.getModEventBus();
        ModItems.ITEMS.register(bus);
        ModBlocks.BLOCKS.register(bus);
        ModEntities.ENTITIES.register(bus);
        ModEffects.EFFECTS.register(bus);
        ModLootModifiers.MODIFIERS.register(bus);
        ModRecipes.RECIPES.register(bus);
        // Without this call the tab defined above never registers.
        TABS.register(bus);
        // The three network registrations come after the content registers and run in this fixed
        // order.
        ProgressNetwork.register();
        PowerNetwork.register();
        RefractionNetwork.register();
    }
}
