// Stand-in of Forge for running bellera here: asks whether a mob may grief; DENY/ALLOW override the game rule.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) { super(entity); }
}
