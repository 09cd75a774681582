/*
 * Runs a phase power tied to an Ethereal Greatsword in the player's "pocket_power" Curios slot:
 * activate enters the phase, and activating again leaves it and arms a short parry. Phase and
 * parry state live as two compound tags in the player's persistent data, each recording the sword
 * identity, and sit alongside the PHASE and ETHEREAL_PARRY effects. update runs at the end of
 * every server player tick, charging one soul per SOUL_INTERVAL and dropping either state once its
 * sword, effect or timer no longer holds. Event handlers block damage to or from phased players,
 * add souls on kills, and pay out the parry refund.
 */
package com.bellera.ability;

import com.bellera.item.EtherealGreatswordItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "bellera")
public final class EtherealGreatswordAbility {

   /**
    * Persistent-data keys for the phase and parry tags; the three tick constants below are
    * measured against the same "now" value that update and activate read.
    */
   public static final String PHASE = "BelleRaPhase";
   public static final String PARRY ="BelleRaParry";
   public static final int SOUL_INTERVAL = 20;
   public static final int MIN_PHASE_TICKS = 60;
   public static final int PARRY_TICKS = 40;

   /**
    * Only players count as phased, and only while they carry the PHASE effect; the tag alone is
    * not enough.
    */
   public static boolean phased(Entity entity){

      return entity instanceof Player player && player.m_21023_(ModEffects.PHASE.get());

   }

   /**
    * Returns the first matching stack in the "pocket_power" slots, or f_41583_ when the inventory,
    * the slot type or a match is absent, so callers test the result with m_41619_ instead of null.
    */
   public static ItemStack equipped(ServerPlayer player){

      return CuriosApi.getCuriosInventory(player).map(inventory ->

      inventory.getStacksHandler("pocket_power").map(slots -> {

         for (int i = 0; i < slots.getStacks().getSlots(); i++) {

            ItemStack stack = slots.getStacks().getStackInSlot(i);
            

            if(stack.m_150930_(ModItems.ETHEREAL_GREATSWORD.get())) return stack;

            
         }

         return ItemStack.f_41583_;

      }).orElse(ItemStack.f_41583_)

      ).orElse(ItemStack.f_41583_);

   }

   public static boolean activate(ServerPlayer player){

      // A second activation leaves the phase: update runs first and may end it for a missing sword
      // or zero souls, and in that case the call still returns true.
      if(phased(player)){

         update(player);

         if(phased(player)){

            // Leaving early is refused: a phase entered at now=1000 has CanExitAt=1060 and cannot
            // be left before then.
            if(player.f_8924_.m_129783_().m_46467_() < player.getPersistentData().m_128469_(PHASE).m_128454_("CanExitAt")) return false;
   
            exit(player, true);
   
         }
   
         return true;
   
      }

      ItemStack sword = equipped(player);

      if(!player.m_6084_() || player.m_5833_() || player.m_20159_() || player.m_5803_() || sword.m_41619_() || 
      PowerState.coolingDown(player) || EtherealGreatswordItem.souls(sword) == 0) return false;

      // Any parry left from an earlier phase is dropped so it cannot fire during the new phase.
      clearParry(player);

      RealityPrismAbility.end(player);

      player.m_5810_();

      player.m_6915_();

      player.m_36334_();

      CompoundTag phase = new CompoundTag();

      // The sword identity is stored so that update, exit and the parry checks can tell when a
      // different stack is equipped.
      phase.m_128362_("Sword", EtherealGreatswordItem.identity(sword));

      long now = player.f_8924_.m_129783_().m_46467_();

      phase.m_128356_("CanExitAt", now + MIN_PHASE_TICKS);

      // The first soul is charged one interval after entry; activating at 1000 gives NextSoul
      // 1020.
      phase.m_128356_("NextSoul", now + SOUL_INTERVAL);

      phase.m_128405_("Spent", 0);

      player.getPersistentData().m_128365_(PHASE, phase);

      player.m_7292_(new MobEffectInstance(ModEffects.PHASE.get(),-1,0,false,false,true));

      // If the effect did not take hold, the tag is removed so that update never sees phase data
      // without the effect.
      if(!phased(player)){

         player.getPersistentData().m_128473_(PHASE);

         return false;
      }

      player.m_6330_(SoundEvents.f_276532_,SoundSource.PLAYERS,0.8f, 0.7f);

      return true;

   }

   public static void exit(ServerPlayer player, boolean prepareParry){

      // The tag is read before it is removed so that its Sword and Spent values can carry over
      // into the parry tag.
      CompoundTag phase = player.getPersistentData().m_128469_(PHASE);

      ItemStack sword = equipped(player);

      player.getPersistentData().m_128473_(PHASE);

      player.m_21195_(ModEffects.PHASE.get());

      player.f_19789_ = 0;

      clearParry(player);

      // The parry is armed only on a voluntary exit and only while the same sword is still
      // equipped; it lasts PARRY_TICKS, so exiting at 2000 gives Expires 2040.
      if(prepareParry && phase.m_128403_("Sword") && !sword.m_41619_() && EtherealGreatswordItem.matches(sword, phase.m_128342_("Sword"))){

         CompoundTag parry = new CompoundTag();

         parry.m_128362_("Sword", phase.m_128342_("Sword"));

         parry.m_128405_("Spent", phase.m_128451_("Spent"));

         parry.m_128356_("Expires", player.f_8924_.m_129783_().m_46467_() + PARRY_TICKS);

         player.getPersistentData().m_128365_(PARRY, parry);

         player.m_7292_(new MobEffectInstance(ModEffects.ETHEREAL_PARRY.get(), PARRY_TICKS, 0, false, false, true));

         player.m_5661_(Component.m_237115_("message.bellera.ethereal.parry"),true);

      }

   }

   public static void clearParry(ServerPlayer player){

      player.getPersistentData().m_128473_(PARRY);

      player.m_21195_(ModEffects.ETHEREAL_PARRY.get());

   }

   public static void update(ServerPlayer player){

      long now = player.f_8924_.m_129783_().m_46467_();

      ItemStack sword = equipped(player);

      CompoundTag phase = player.getPersistentData().m_128469_(PHASE);

      // Because the inner test exits whenever the effect is gone, leftover phase data is cleared
      // here.
      if(phased(player) || !phase.m_128456_()){

         if(!phased(player) || !phase.m_128403_("Sword") || sword.m_41619_() || !EtherealGreatswordItem.matches(sword, phase.m_128342_("Sword"))||
         !player.m_6084_() || player.m_5833_()){

            exit(player, false);
            
            return;
         }

         // Spend one soul for every elapsed interval while phased
         while(now >= phase.m_128454_("NextSoul") && EtherealGreatswordItem.souls(sword) > 0){

            EtherealGreatswordItem.souls(sword, EtherealGreatswordItem.souls(sword) - 1);

            phase.m_128405_("Spent", phase.m_128451_("Spent") + 1);

            phase.m_128356_("NextSoul", phase.m_128454_("NextSoul") + SOUL_INTERVAL);

            player.m_5661_(Component.m_237110_("tooltip.bellera.ethereal_greatsword.souls", EtherealGreatswordItem.souls(sword), EtherealGreatswordItem.CAPACITY), true);

         }

         // Running out of souls ends the phase without a parry.
         if(EtherealGreatswordItem.souls(sword) == 0){

            exit(player, false);

            return;

         }

         player.f_19789_ = 0;

      }

      CompoundTag parry = player.getPersistentData().m_128469_(PARRY);

      // The parry is dropped once it has expired, once its sword no longer matches, or once its
      // effect is gone.
      if(!parry.m_128456_() && (now >= parry.m_128454_("Expires") || sword.m_41619_() || !parry.m_128403_("Sword") || !EtherealGreatswordItem.matches(sword, parry.m_128342_("Sword")) ||
      !player.m_21023_(ModEffects.ETHEREAL_PARRY.get()))) clearParry(player);

   }

   /**
    * LOWEST priority lets other handlers act on the death first; phased players gain no souls.
    */
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void killed(LivingDeathEvent event){

      if(!(event.getEntity() instanceof Mob) || !(event.getSource().m_7639_() instanceof ServerPlayer player) || phased(player)) return;

      ItemStack sword = equipped(player); 

      // When the sword has room below CAPACITY, a roll below 0.4f adds one soul.
      if(!sword.m_41619_() && EtherealGreatswordItem.souls(sword) < EtherealGreatswordItem.CAPACITY && player.m_217043_().m_188501_() < 0.4f){
      
         EtherealGreatswordItem.souls(sword, EtherealGreatswordItem.souls(sword) + 1);

         soulGained(player,event.getEntity());

         player.m_5661_(Component.m_237110_("tooltip.bellera.ethereal_greatsword.souls", EtherealGreatswordItem.souls(sword), EtherealGreatswordItem.CAPACITY), true);

      }

   }

   private static void soulGained(ServerPlayer player, Entity origin){

      // Particles appear at the victim's mid-height only when it is another entity in the same
      // level; the player burst always plays.
      if(origin != player && origin.m_9236_() == player.m_9236_()) player.m_284548_().m_8767_(ParticleTypes.f_123746_, origin.m_20185_(), origin.m_20186_() + origin.m_20206_() * 0.5, origin.m_20189_(), 5, 0.2, 0.25, 0.2, 0.025);

      player.m_284548_().m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 8, 0.25, 0.3, 0.25, 0.015);

      player.m_6330_(SoundEvents.f_144243_, SoundSource.PLAYERS, 0.2f, 1.25f);

   }

   /**
    * HIGHEST priority cancels any attack on or by a phased player before other handlers run.
    */
   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public static void attacked(LivingAttackEvent event){

      if(phased(event.getEntity()) || phased(event.getSource().m_7639_())){

         event.setCanceled(true);

         return;
      }

      if(!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0) return;

      if(!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == player) return;

      CompoundTag parry = player.getPersistentData().m_128469_(PARRY);

      ItemStack sword = equipped(player);

      // The parry fires only when the stored sword is equipped, the time is before Expires and the
      // effect is still active.
      if(!parry.m_128403_("Sword") || sword.m_41619_() || !EtherealGreatswordItem.matches(sword, parry.m_128342_("Sword")) || 
      player.f_8924_.m_129783_().m_46467_() >= parry.m_128454_("Expires") || !player.m_21023_(ModEffects.ETHEREAL_PARRY.get())) return;

      // A successful parry refunds the souls spent during the phase
      int refund =Math.max(0, Math.min(EtherealGreatswordItem.CAPACITY, parry.m_128451_("Spent")));

      clearParry(player);

      event.setCanceled(true);

      int before = EtherealGreatswordItem.souls(sword);

      EtherealGreatswordItem.souls(sword, before + refund);

      // Particles and sound play only when the stored count actually rose.
      if(EtherealGreatswordItem.souls(sword) > before) soulGained(player, player);

      attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 3));

      attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));

      player.m_6330_(SoundEvents.f_12346_, SoundSource.PLAYERS, 1f, 1.3f);

      player.m_5661_(Component.m_237110_("message.bellera.ethereal.refund", refund), true);

   }

   @SubscribeEvent
   public static void tick(TickEvent.PlayerTickEvent event){

      if(event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) update(player);

   }

   @SubscribeEvent
   public static void logout(PlayerEvent.PlayerLoggedOutEvent event){

      if(!(event.getEntity() instanceof ServerPlayer player)) return;

      // Logout, login and dimension change each end any phase and parry without arming a new
      // parry.
      exit(player, false);

      clearParry(player);

   }

   @SubscribeEvent
   public static void login(PlayerEvent.PlayerLoggedInEvent event){

      if(!(event.getEntity() instanceof ServerPlayer player)) return;

      exit(player, false);

      clearParry(player);

   }

   @SubscribeEvent
   public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event){

      if(!(event.getEntity() instanceof ServerPlayer player)) return;

      exit(player, false);

      clearParry(player);

   }
}
