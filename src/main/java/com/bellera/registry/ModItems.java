/*
 * Registers the mod's items in the "bellera" namespace through a single Forge DeferredRegister.
 * Most entries wrap a dedicated item class around new Item.Properties() chained with m_41487_ and
 * a Rarity passed to m_41497_. POWER_SPARK is a plain Item, and PERSONAL_POCKET_DEV reuses
 * PersonalPocketItem with an extra constructor flag. Suppliers run at registration, so each
 * RegistryObject resolves only after that.
 */
package com.bellera.registry;

import com.bellera.item.AssassinsBladeItem;
import com.bellera.item.BrimglassItem;
import com.bellera.item.ChronobaubleItem;
import com.bellera.item.CrackedAegisItem;
import com.bellera.item.EldritchTomeItem;
import com.bellera.item.EtherealGreatswordItem;
import com.bellera.item.FloatingVineItem;
import com.bellera.item.GoldPlayingCardsItem;
import com.bellera.item.NinjasDisciplineItem;
import com.bellera.item.OpulentBowlingBallItem;
import com.bellera.item.PersonalPocketItem;
import com.bellera.item.PocketHuskItem;
import com.bellera.item.RealityPrismItem;
import com.bellera.item.ShroudingScarfItem;
import com.bellera.item.SpareChangeItem;
import com.bellera.item.SpiritMaracasItem;
import com.bellera.item.StormglassItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bellera");

    /**
     * Every item with a dedicated class passes 1 to m_41487_ except SPARE_CHANGE, which passes 8;
     * POWER_SPARK makes no such call.
     */
    public static final RegistryObject<Item> NINJAS_DISCIPLINE = ITEMS.register("ninjas_discipline",
            () -> new NinjasDisciplineItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * Rarity.EPIC is used only by the two PersonalPocketItem entries, and every other item uses
     * RARE or UNCOMMON except POCKET_HUSK. PocketColorRecipe tests instanceof PersonalPocketItem,
     * so both this item and PERSONAL_POCKET_DEV can be recolored.
     */
    public static final RegistryObject<Item> PERSONAL_POCKET = ITEMS.register("personal_pocket",
            () -> new PersonalPocketItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    // Same item as the Personal Pocket, constructed with its extra flag set.
    public static final RegistryObject<Item> PERSONAL_POCKET_DEV = ITEMS.register("personal_pocket_dev",
            () -> new PersonalPocketItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), true));

    /**
     * POCKET_HUSK is the only dedicated item registered without m_41497_, so it keeps the default
     * rarity of Item.Properties.
     */
    public static final RegistryObject<Item> POCKET_HUSK = ITEMS.register("pocket_husk",
            () -> new PocketHuskItem(new Item.Properties().m_41487_(1)));

    /**
     * A plain Item with no subclass, so all of its behaviour comes from the base class.
     */
    public static final RegistryObject<Item> POWER_SPARK = ITEMS.register("power_spark",
            () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> CRACKED_AEGIS = ITEMS.register("cracked_aegis",
            () -> new CrackedAegisItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> STORMGLASS = ITEMS.register("stormglass",
            () -> new StormglassItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> ASSASSINS_BLADE = ITEMS.register("assassins_blade",
            () -> new AssassinsBladeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> BRIMGLASS = ITEMS.register("brimglass",
            () -> new BrimglassItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> FLOATING_VINE = ITEMS.register("floating_vine",
            () -> new FloatingVineItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> GOLD_PLAYING_CARDS = ITEMS.register("gold_playing_cards",
            () -> new GoldPlayingCardsItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> REALITY_PRISM = ITEMS.register("reality_prism",
            () -> new RealityPrismItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> ETHEREAL_GREATSWORD = ITEMS.register("ethereal_greatsword",
            () -> new EtherealGreatswordItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> ELDRITCH_TOME = ITEMS.register("eldritch_tome",
            () -> new EldritchTomeItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SHROUDING_SCARF = ITEMS.register("shrouding_scarf",
            () -> new ShroudingScarfItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> CHRONOBAUBLE = ITEMS.register("chronobauble",
            () -> new ChronobaubleItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> OPULENT_BOWLING_BALL = ITEMS.register("opulent_bowling_ball",
            () -> new OpulentBowlingBallItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SPARE_CHANGE = ITEMS.register("spare_change",
            () -> new SpareChangeItem(new Item.Properties().m_41487_(8).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SPIRIT_MARACAS = ITEMS.register("spirit_maracas",
            () -> new SpiritMaracasItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * The private constructor stops the class from being instantiated outside itself, since it
     * only holds static registry fields. None of the other registry classes in this document
     * declares one.
     */
    private ModItems() {}
}
