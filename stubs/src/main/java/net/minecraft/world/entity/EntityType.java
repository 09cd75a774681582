// Stand-in of Minecraft 1.20.1 for running bellera here: an entity kind with its factory and size.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>((type, level) -> null, 0.6F, 1.8F, false, "minecraft:player");
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, 0.25F, 0.25F, false, "minecraft:item");
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = new EntityType<>(FallingBlockEntity::new, 0.98F, 0.98F, false, "minecraft:falling_block");
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = new EntityType<>(ExperienceOrb::new, 0.5F, 0.5F, false, "minecraft:experience_orb");

    /** The game's own mobs the jobs meet, by id; the host registers them in the entity type registry. */
    public static final Map<ResourceLocation, EntityType<?>> VANILLA = new LinkedHashMap<>();
    public static final EntityType<Vex> VEX = vanilla("vex", Vex::new, 0.4F, 0.8F);
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<Piglin> PIGLIN = vanilla("piglin", Piglin::new, 0.6F, 1.95F);
    public static final EntityType<PiglinBrute> PIGLIN_BRUTE = vanilla("piglin_brute", PiglinBrute::new, 0.6F, 1.95F);
    public static final EntityType<EnderMan> ENDERMAN = vanilla("enderman", EnderMan::new, 0.6F, 2.9F);
    public static final EntityType<IronGolem> IRON_GOLEM = vanilla("iron_golem", IronGolem::new, 1.4F, 2.7F);

    private final EntityFactory<T> factory;
    private final float width, height;
    private final boolean fireImmune;
    private final String id;

    public EntityType(EntityFactory<T> factory, float width, float height, boolean fireImmune, String id) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, width, height, false, "minecraft:" + name);
        VANILLA.put(new ResourceLocation("minecraft", name), type);
        return type;
    }

    @Nullable
    public T m_20615_(Level level) { return factory.create(this, level); } // create

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public boolean fireImmune() { return fireImmune; }

    /** "bellera:entities/kunai" for the id "bellera:kunai". */
    public ResourceLocation getDefaultLootTable() {
        ResourceLocation key = new ResourceLocation(id);
        return new ResourceLocation(key.m_135827_(), "entities/" + key.m_135815_());
    }

    /** "entity.bellera.kunai" for the id "bellera:kunai". */
    public String getDescriptionId() { return "entity." + id.replace(':', '.'); }

    @Override
    public String toString() { return id; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Spawn category, tracking range and update interval only matter to spawning and networking, which this stand-in does not model. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); } // of

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; } // sized

        public Builder<T> m_20702_(int range) { return this; } // clientTrackingRange

        public Builder<T> m_20717_(int interval) { return this; } // updateInterval

        public Builder<T> m_20719_() { fireImmune = true; return this; } // fireImmune

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, width, height, fireImmune, id); } // build
    }
}
