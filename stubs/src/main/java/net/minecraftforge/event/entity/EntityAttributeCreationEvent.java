// Stand-in of Forge for running bellera here: mod-bus event collecting default attributes of entity types.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    /** Gives the type its default attributes (stored in DefaultAttributes). */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) { DefaultAttributes.put(entity, map); }
}
