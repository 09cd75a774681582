// Stand-in of Curios for running bellera here: Curios' own listeners (register this class on MinecraftForge.EVENT_BUS): death drops and equip on right click.
package top.theillusivec4.curios.common;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import top.theillusivec4.curios.api.event.DropRulesEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public final class CuriosEvents {
    private CuriosEvents() {}

    /** Fires DropRulesEvent, then drops, keeps or destroys each curio stack by the first matching override. */
    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        CuriosInventory inv = CuriosInventory.of(entity);
        if (inv == null) return;
        DropRulesEvent rules = new DropRulesEvent(entity, event.getSource());
        MinecraftForge.EVENT_BUS.post(rules);
        for (ICurioStacksHandler h : inv.getCurios().values())
            for (int i = 0; i < h.getSlots(); i++) {
                ItemStack stack = h.getStacks().getStackInSlot(i);
                if (stack.m_41619_()) continue;
                ICurio.DropRule rule = ICurio.DropRule.DEFAULT;
                for (DropRulesEvent.DropOverride o : rules.getOverrides())
                    if (o.test().test(stack)) {
                        rule = o.rule();
                        break;
                    }
                if (rule == ICurio.DropRule.ALWAYS_KEEP) continue;
                h.getStacks().setStackInSlot(i, ItemStack.f_41583_);
                if (rule != ICurio.DropRule.DESTROY)
                    event.getDrops().add(new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack));
            }
    }

    /** A player entity replaced other than by death (e.g. leaving the End) keeps its curios. */
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        CuriosInventory from = CuriosInventory.of(event.getOriginal()), to = CuriosInventory.of(event.getEntity());
        if (!event.isWasDeath() && from != null && to != null) to.readTag(from.writeTag());
    }

    /** Right-click with a curio equips it where canEquipFromUse allows. */
    @SubscribeEvent
    public static void use(PlayerInteractEvent.RightClickItem event) {
        CuriosInventory inv = CuriosInventory.of(event.getEntity());
        if (inv != null && inv.equipFromUse(event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }
}
