// Stand-in of Minecraft 1.20.1 for running bellera here: which attributes each living entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    static {
        // Only seven types get their own sets here; Minecraft defines one for every vanilla living
        // entity type.
        put(EntityType.PLAYER, Player.createAttributes().m_22265_());
        put(EntityType.VEX, Vex.m_34040_().m_22265_());
        put(EntityType.ZOMBIE, Zombie.createAttributes().m_22265_());
        put(EntityType.PIGLIN, Piglin.createAttributes().m_22265_());
        put(EntityType.PIGLIN_BRUTE, PiglinBrute.createAttributes().m_22265_());
        put(EntityType.ENDERMAN, EnderMan.createAttributes().m_22265_());
        put(EntityType.IRON_GOLEM, IronGolem.createAttributes().m_22265_());
    }

    /** Stores a type's attributes (EntityAttributeCreationEvent.put lands here). */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    /** The type's attributes; types nobody gave attributes get the plain living set. */
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        // Minecraft has no fallback here and gives null for an unknown type.
        return supplier != null ? supplier : LivingEntity.createLivingAttributes().m_22265_();
    }
}
