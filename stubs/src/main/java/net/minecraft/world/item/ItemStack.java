// Stand-in of Minecraft 1.20.1 for running bellera here: a stack of items: item, count, damage and NBT tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null); // EMPTY

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public ItemStack(@Nullable ItemLike item, int count, @Nullable CompoundTag tag) {
        this(item, count);
        this.tag = tag;
    }

    /** Reads {id, Count, tag}; an unknown id gives an empty stack. */
    public static ItemStack m_41712_(CompoundTag saved) { // of
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(saved.m_128461_("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
        if (saved.m_128425_("tag", Tag.TAG_COMPOUND)) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) { // save
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() { // isEmpty
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() { // getItem
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) { // is
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> tag) { // is
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        return id != null && tag.contains(id);
    }

    public int m_41613_() { // getCount
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int value) { // setCount
        count = value;
    }

    public void m_41769_(int amount) { // grow
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) { // shrink
        m_41769_(-amount);
    }

    /** Takes up to amount items off this stack into a new one. */
    public ItemStack m_41620_(int amount) { // split
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() { // copy
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int newCount) { // copyWithCount
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(newCount);
        return copy;
    }

    public ItemStack m_278832_() { // copyAndClear
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        m_41764_(0);
        return copy;
    }

    public int m_41741_() { // getMaxStackSize
        return m_41720_().m_41459_();
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) { // isSameItemSameTags
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) { // matches
        if (a == b) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    // ---- tag ----

    public boolean m_41782_() { // hasTag
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    @Nullable
    public CompoundTag m_41783_() { // getTag
        return tag;
    }

    public CompoundTag m_41784_() { // getOrCreateTag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    @Nullable
    public CompoundTag m_41737_(String key) { // getTagElement
        return tag != null && tag.m_128425_(key, Tag.TAG_COMPOUND) ? tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) { // getOrCreateTagElement
        if (tag != null && tag.m_128425_(key, Tag.TAG_COMPOUND)) return tag.m_128469_(key);
        CompoundTag child = new CompoundTag();
        m_41700_(key, child);
        return child;
    }

    public void m_41700_(String key, Tag value) { // addTagElement
        m_41784_().m_128365_(key, value);
    }

    // ---- damage ----

    public boolean m_41763_() { // isDamageableItem
        return !m_41619_() && m_41720_().m_41462_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int m_41773_() { // getDamageValue
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) { // setDamageValue
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() { // getMaxDamage
        return m_41720_().m_41462_();
    }

    /** Adds damage; true when the stack is worn out. */
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) { // hurt
        if (!m_41763_()) return false;
        if (amount > 0) {
            int level = unbreaking();
            int ignored = 0;
            // With unbreaking level L each point of damage is skipped when a draw in 0..L is above
            // 0, so at L = 3 three points in four are skipped; the game first makes armour take
            // the damage 60% of the time, which this stub leaves out, and the player is never used
            // here, where the game fires its durability-changed trigger for it.
            for (int i = 0; level > 0 && i < amount; i++) if (random.m_188503_(level + 1) > 0) ignored++;
            amount -= ignored;
            if (amount <= 0) return false;
        }
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    private int unbreaking() {
        return EnchantmentHelper.level(this, "minecraft:unbreaking");
    }

    /** Wears the stack down (not for creative players); when worn out calls onBroken and takes one item. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) { // hurtAndBreak
        if (entity.m_9236_().f_46443_ || entity instanceof Player p && p.m_150110_().instabuild) return;
        if (!m_41763_()) return;
        // Goes straight to hurt, skipping Forge's Item.damageItem hook that can change the amount
        // in the game, and the game's item-broken statistic is never awarded here.
        if (m_220157_(amount, entity.m_217043_(), entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- display ----

    /** What the client shows when it hovers the stack: the name in its rarity's colour, the item's lines (with the player's level), then ItemTooltipEvent. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) { // getTooltipLines
        List<Component> lines = new ArrayList<>();
        // Only the item's translated name in its rarity's colour; the game uses the hover name (a
        // custom name from the tag when set) and adds enchantment, attribute and advanced lines,
        // which this stub leaves out.
        lines.add(Component.m_237115_(m_41720_().m_5524_()).m_130940_(m_41720_().m_41460_(this).f_43022_));
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
