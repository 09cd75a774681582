// Stand-in of Curios for running bellera here: the live curio slots of one entity, with equipping rules.
package top.theillusivec4.curios.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Keeps one curio inventory per living entity in a weak map, built on first lookup from the slot
 * sizes that CuriosData holds for the entity's type. The equip, equipFromUse and unequip methods
 * each check the slot's item tag and the item's ICurioItem hooks before changing a slot. Each slot
 * type's array sits inside a StacksHandler. Replacing a non-empty stack through setStackInSlot
 * calls the old item's onUnequip, while readTag writes the arrays directly and skips that call.
 * writeTag saves one compound per slot type, holding only its non-empty stacks with their slot
 * index.
 */
public final class CuriosInventory implements ICuriosItemHandler {
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();
    private static final ResourceLocation PLAYER = new ResourceLocation("minecraft", "player");

    private final LivingEntity wearer;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    private CuriosInventory(LivingEntity wearer, Map<String, Integer> slots) {
        this.wearer = wearer;
        slots.forEach((id, size) -> curios.put(id, new StacksHandler(id, size)));
    }

    /** The entity's inventory, made on first use from the slot data; null when its type has no slots. */
    @Nullable
    public static synchronized CuriosInventory of(LivingEntity entity) {
        CuriosInventory inv = INVENTORIES.get(entity);
        if (inv != null) return inv;
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (type == null && entity instanceof Player) type = PLAYER;
        Map<String, Integer> slots = type == null ? Map.of() : CuriosData.slotsFor(type);
        if (slots.isEmpty()) return null;
        inv = new CuriosInventory(entity, slots);
        INVENTORIES.put(entity, inv);
        return inv;
    }

    @Override public Map<String, ICurioStacksHandler> getCurios() { return Collections.unmodifiableMap(curios); }

    @Override public Optional<ICurioStacksHandler> getStacksHandler(String identifier) { return Optional.ofNullable(curios.get(identifier)); }

    @Override public LivingEntity getWearer() { return wearer; }

    private SlotContext context(String id, int index) { return new SlotContext(id, wearer, index, false, true); }

    private boolean valid(String id, int index, ItemStack stack) {
        return CuriosData.inTag(id, stack)
                && (!(stack.m_41720_() instanceof ICurioItem curio) || curio.canEquip(context(id, index), stack));
    }

    /** Puts the stack into an empty slot if the item is in the slot's tag and canEquip agrees. */
    public boolean equip(String id, int index, ItemStack stack) {
        StacksHandler handler = (StacksHandler) curios.get(id);
        if (handler == null || index < 0 || index >= handler.size() || stack.m_41619_()) return false;
        if (!handler.stacks.getStackInSlot(index).m_41619_() || !valid(id, index, stack)) return false;
        handler.stacks.setStackInSlot(index, stack);
        return true;
    }

    /** Equips a copy of one item of the used stack into the first fitting empty slot where canEquipFromUse; shrinks the used stack. */
    public boolean equipFromUse(ItemStack used) {
        if (!(used.m_41720_() instanceof ICurioItem curio)) return false;
        for (ICurioStacksHandler h : curios.values())
            for (int i = 0; i < h.getSlots(); i++)
                if (h.getStacks().getStackInSlot(i).m_41619_() && curio.canEquipFromUse(context(h.getIdentifier(), i), used)
                        && valid(h.getIdentifier(), i, used)) {
                    h.getStacks().setStackInSlot(i, used.m_255036_(1));
                    used.m_41774_(1);
                    return true;
                }
        return false;
    }

    /** Takes the stack out of a slot unless canUnequip refuses; empty when refused or already empty. */
    public ItemStack unequip(String id, int index) {
        ICurioStacksHandler h = curios.get(id);
        if (h == null || index < 0 || index >= h.getSlots()) return ItemStack.f_41583_;
        ItemStack stack = h.getStacks().getStackInSlot(index);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        if (stack.m_41720_() instanceof ICurioItem curio && !curio.canUnequip(context(id, index), stack)) return ItemStack.f_41583_;
        h.getStacks().setStackInSlot(index, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public Tag writeTag() {
        ListTag list = new ListTag();
        curios.forEach((id, h) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Identifier", id);
            ListTag items = new ListTag();
            for (int i = 0; i < h.getSlots(); i++) {
                ItemStack stack = h.getStacks().getStackInSlot(i);
                if (stack.m_41619_()) continue;
                CompoundTag item = stack.m_41739_(new CompoundTag());
                item.m_128405_("Slot", i);
                items.add(item);
            }
            entry.m_128365_("Items", items);
            list.add(entry);
        });
        return list;
    }

    /** Replaces the stacks with the saved ones (a load, so no unequip callbacks); unknown slot types are skipped. */
    @Override
    public void readTag(Tag tag) {
        if (!(tag instanceof ListTag list)) return;
        for (Tag t : list) {
            if (!(t instanceof CompoundTag entry)) continue;
            StacksHandler h = (StacksHandler) curios.get(entry.m_128461_("Identifier"));
            if (h == null) continue;
            for (int i = 0; i < h.size(); i++) h.stacks.items[i] = ItemStack.f_41583_;
            for (Tag it : entry.m_128437_("Items", 10)) {
                CompoundTag item = (CompoundTag) it;
                int slot = item.m_128451_("Slot");
                if (slot >= 0 && slot < h.size()) h.stacks.items[slot] = ItemStack.m_41712_(item);
            }
        }
    }

    private final class StacksHandler implements ICurioStacksHandler {
        private final String id;
        private final Stacks stacks;

        StacksHandler(String id, int size) {
            this.id = id;
            this.stacks = new Stacks(id, size);
        }

        int size() { return stacks.items.length; }

        @Override public IDynamicStackHandler getStacks() { return stacks; }

        @Override public int getSlots() { return size(); }

        @Override public String getIdentifier() { return id; }
    }

    private final class Stacks implements IDynamicStackHandler {
        private final String id;
        private final ItemStack[] items;

        Stacks(String id, int size) {
            this.id = id;
            this.items = new ItemStack[size];
            java.util.Arrays.fill(items, ItemStack.f_41583_);
        }

        @Override public int getSlots() { return items.length; }

        @Override public ItemStack getStackInSlot(int slot) { return items[slot]; }

        /** A different stack replacing a non-empty one calls the old item's onUnequip. */
        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            ItemStack old = items[slot];
            items[slot] = stack;
            if (old != stack && !old.m_41619_() && old.m_41720_() instanceof ICurioItem curio)
                curio.onUnequip(context(id, slot), stack, old);
        }
    }
}
