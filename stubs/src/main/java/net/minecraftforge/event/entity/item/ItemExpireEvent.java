// Stand-in of Forge for running bellera here: an item entity reached its lifespan; cancel with extra life to keep it.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;

public class ItemExpireEvent extends ItemEvent {
    private int extraLife;

    public ItemExpireEvent(ItemEntity entity, int extraLife) {
        super(entity);
        this.extraLife = extraLife;
    }

    @Override public boolean isCancelable() { return true; }

    public int getExtraLife() { return extraLife; }

    public void setExtraLife(int extraLife) { this.extraLife = extraLife; }
}
