// Stand-in of Minecraft 1.20.1 for running bellera here: a lump of experience lying in the level.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

/**
 * Falls, slows and expires at 6000 ticks as in the game, but never chases players or merges; touch
 * grants all value, without pickup delay or Mending.
 */
public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    public int getValue() { return value; }

    @Override
    protected void m_8097_() {} // defineSynchedData

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (!isNoGravity()) m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98));
        if (++age >= 6000) m_146870_();
    }

    /** A touching player takes the experience (PlayerXpEvent.PickupXp may cancel). */
    public void playerTouch(Player player) {
        if (m_9236_().f_46443_ || m_213877_() || MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(player, this))) return;
        player.giveExperiencePoints(value);
        m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128405_("Value", value); tag.m_128405_("Age", age); } // addAdditionalSaveData

    @Override
    protected void m_7378_(CompoundTag tag) { value = tag.m_128451_("Value"); age = tag.m_128451_("Age"); } // readAdditionalSaveData
}
