/*
 * Registers the mod's entity types in the "bellera" namespace and supplies attributes for three of
 * them. Each supplier calls EntityType.Builder.m_20704_ with the entity's constructor and a
 * MobCategory. It then chains m_20699_, m_20702_, m_20717_ and, for some types, m_20719_, and ends
 * with m_20712_ on the full id. As a MOD-bus subscriber, the class has its static attributes
 * method called with EntityAttributeCreationEvent, which reads the registered types through get().
 */
package com.bellera.registry;

import com.bellera.entity.BrimAreaEntity;
import com.bellera.entity.BrimFireballEntity;
import com.bellera.entity.BrimglassProjectile;
import com.bellera.entity.KunaiProjectile;
import com.bellera.entity.PocketOrbEntity;
import com.bellera.entity.PrismDecoyEntity;
import com.bellera.entity.PrismDuplicateEntity;
import com.bellera.entity.SparkRitualEntity;
import com.bellera.entity.StormCloudEntity;
import com.bellera.entity.StormglassProjectile;
import com.bellera.entity.SummonedVexEntity;
import com.bellera.entity.WretchedFateProjectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Vex;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "bellera", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEntities {
    /**
     * Every builder ends with a string repeating "bellera:" plus the registry name. Keep the
     * two in step when renaming.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bellera");

    /**
     * The two floats given to m_20699_ vary per type, from 0.15f for WRETCHED_FATE up to 5.0f by
     * 4.0f for BRIM_AREA. m_20702_ takes 8 for most types and 10 for the two prism types.
     */
    public static final RegistryObject<EntityType<KunaiProjectile>> KUNAI = ENTITIES.register("kunai",
            () -> EntityType.Builder.<KunaiProjectile>m_20704_(KunaiProjectile::new, MobCategory.MISC)
                    .m_20699_(0.2f, 0.2f).m_20702_(8).m_20717_(1).m_20712_("bellera:kunai"));

    public static final RegistryObject<EntityType<PocketOrbEntity>> POCKET_ORB = ENTITIES.register("pocket_orb",
            () -> EntityType.Builder.<PocketOrbEntity>m_20704_(PocketOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.3f, 0.3f).m_20702_(8).m_20717_(1).m_20712_("bellera:pocket_orb"));

    /**
     * Only SUMMONED_VEX uses MobCategory.CREATURE, and every other type here is MISC. It also
     * passes 3 to m_20717_ where most pass 1, and it adds m_20719_().
     */
    public static final RegistryObject<EntityType<SummonedVexEntity>> SUMMONED_VEX = ENTITIES.register("summoned_vex",
            () -> EntityType.Builder.<SummonedVexEntity>m_20704_(SummonedVexEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.8f).m_20702_(8).m_20717_(3).m_20719_()
                    .m_20712_("bellera:summoned_vex"));

    public static final RegistryObject<EntityType<WretchedFateProjectile>> WRETCHED_FATE = ENTITIES.register("wretched_fate",
            () -> EntityType.Builder.<WretchedFateProjectile>m_20704_(WretchedFateProjectile::new, MobCategory.MISC)
                    .m_20699_(0.15f, 0.15f).m_20702_(8).m_20717_(1).m_20712_("bellera:wretched_fate"));

    public static final RegistryObject<EntityType<PrismDecoyEntity>> PRISM_DECOY = ENTITIES.register("prism_decoy",
            () -> EntityType.Builder.<PrismDecoyEntity>m_20704_(PrismDecoyEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20702_(10).m_20717_(1).m_20712_("bellera:prism_decoy"));

    public static final RegistryObject<EntityType<PrismDuplicateEntity>> PRISM_DUPLICATE = ENTITIES.register("prism_duplicate",
            () -> EntityType.Builder.<PrismDuplicateEntity>m_20704_(PrismDuplicateEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 1.8f).m_20702_(10).m_20717_(1).m_20712_("bellera:prism_duplicate"));

    /**
     * The get() calls need the entity types to be registered already, which holds by the time this
     * event fires. Only SUMMONED_VEX, PRISM_DECOY and PRISM_DUPLICATE receive attribute sets here.
     */
    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        // Reuses the builder from Vex.m_34040_() unchanged, so the summoned vex gets the same
        // attribute set as Vex.
        event.put(SUMMONED_VEX.get(), Vex.m_34040_().m_22265_());
        // The decoy takes Mob.m_21552_() and sets only Attributes.f_22276_, to 1.0, against 20.0
        // for the duplicate below.
        event.put(PRISM_DECOY.get(), Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0).m_22265_());
        // Beyond f_22276_, this sets f_22281_ to 1.0, f_22279_ to 0.3 and f_22277_ to 16.0. The
        // two m_22266_ calls add f_22284_ and f_22285_ without giving a value.
        event.put(PRISM_DUPLICATE.get(), Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22265_());
    }

    public static final RegistryObject<EntityType<BrimglassProjectile>> BRIMGLASS_BOTTLE = ENTITIES.register("brimglass_bottle",
            () -> EntityType.Builder.<BrimglassProjectile>m_20704_(BrimglassProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(8).m_20717_(1).m_20712_("bellera:brimglass_bottle"));

    /**
     * BRIM_AREA and STORM_CLOUD pass 20 to m_20717_ rather than 1, and both add m_20719_(). Their
     * m_20699_ sizes, 5.0f by 4.0f and 3.0f by 5.0f, are the largest in this class.
     */
    public static final RegistryObject<EntityType<BrimAreaEntity>> BRIM_AREA = ENTITIES.register("brim_area",
            () -> EntityType.Builder.<BrimAreaEntity>m_20704_(BrimAreaEntity::new, MobCategory.MISC)
                    .m_20699_(5.0f, 4.0f).m_20702_(8).m_20717_(20).m_20719_()
                    .m_20712_("bellera:brim_area"));

    public static final RegistryObject<EntityType<BrimFireballEntity>> BRIM_FIREBALL = ENTITIES.register("brim_fireball",
            () -> EntityType.Builder.<BrimFireballEntity>m_20704_(BrimFireballEntity::new, MobCategory.MISC)
                    .m_20699_(0.9f, 0.9f).m_20702_(8).m_20717_(1).m_20719_()
                    .m_20712_("bellera:brim_fireball"));

    public static final RegistryObject<EntityType<SparkRitualEntity>> SPARK_RITUAL = ENTITIES.register("spark_ritual",
            () -> EntityType.Builder.<SparkRitualEntity>m_20704_(SparkRitualEntity::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f).m_20702_(8).m_20717_(1).m_20712_("bellera:spark_ritual"));

    public static final RegistryObject<EntityType<StormglassProjectile>> STORMGLASS_BOTTLE = ENTITIES.register("stormglass_bottle",
            () -> EntityType.Builder.<StormglassProjectile>m_20704_(StormglassProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(8).m_20717_(1).m_20712_("bellera:stormglass_bottle"));

    public static final RegistryObject<EntityType<StormCloudEntity>> STORM_CLOUD = ENTITIES.register("storm_cloud",
            () -> EntityType.Builder.<StormCloudEntity>m_20704_(StormCloudEntity::new, MobCategory.MISC)
                    .m_20699_(3.0f, 5.0f).m_20702_(8).m_20717_(20).m_20719_()
                    .m_20712_("bellera:storm_cloud"));
}
