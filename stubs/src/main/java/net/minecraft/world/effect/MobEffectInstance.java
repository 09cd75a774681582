// Stand-in of Minecraft 1.20.1 for running bellera here: one effect on an entity, with duration, level and hidden weaker layers.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * The game's instances can also carry factor-calculation data that fades an effect in and out;
 * this stub has none.
 */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    @Nullable private MobEffectInstance hiddenEffect;
    @Nullable private List<ItemStack> curativeItems;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(effect, duration, amplifier, ambient, visible, showIcon, null);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon,
                             @Nullable MobEffectInstance hiddenEffect) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
        this.hiddenEffect = hiddenEffect;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        copyFrom(other);
    }

    private void copyFrom(MobEffectInstance other) {
        duration = other.duration;
        amplifier = other.amplifier;
        ambient = other.ambient;
        visible = other.visible;
        showIcon = other.showIcon;
        curativeItems = other.curativeItems == null ? null : new ArrayList<>(other.curativeItems);
    }

    public MobEffect m_19544_() { return effect; } // getEffect

    public int m_19557_() { return duration; } // getDuration

    public int m_19564_() { return amplifier; } // getAmplifier

    public boolean m_267577_() { return duration == INFINITE_DURATION; } // isInfiniteDuration

    private boolean outlasts(MobEffectInstance other) {
        return m_267577_() ? !other.m_267577_() : !other.m_267577_() && duration > other.duration;
    }

    /** Merges a new application of the same effect: higher level wins, the weaker longer one waits hidden. */
    public boolean m_19558_(MobEffectInstance other) { // update
        boolean changed = false;
        if (other.amplifier > amplifier) {
            if (outlasts(other)) {
                MobEffectInstance previous = hiddenEffect;
                hiddenEffect = new MobEffectInstance(this);
                hiddenEffect.hiddenEffect = previous;
            }
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.outlasts(this)) {
            if (other.amplifier == amplifier) {
                duration = other.duration;
                changed = true;
            } else if (hiddenEffect == null) {
                hiddenEffect = new MobEffectInstance(other);
            } else {
                hiddenEffect.m_19558_(other);
            }
        }
        if (other.ambient != ambient && (!other.ambient || changed)) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        if (other.curativeItems != null && changed) curativeItems = new ArrayList<>(other.curativeItems);
        return changed;
    }

    /**
     * One tick on the entity: applies the effect and counts down, hidden layers with it; a finished layer gives way to its
     * hidden one (onHiddenTakeOver is told so the caller can refresh modifiers). Returns false once nothing is left.
     */
    public boolean tick(LivingEntity entity, Runnable onHiddenTakeOver) {
        if (duration == 0) return false;
        // The game calls applyEffectTick only on ticks the effect's isDurationEffectTick allows;
        // here it runs on every tick the layer lasts.
        effect.applyEffectTick(entity, amplifier);
        tickDownDuration();
        if (duration == 0 && hiddenEffect != null) {
            MobEffectInstance hidden = hiddenEffect;
            copyFrom(hidden);
            hiddenEffect = hidden.hiddenEffect;
            onHiddenTakeOver.run();
        }
        return duration != 0;
    }

    /** Counts this layer down (an infinite one stays) and every hidden layer below it. */
    private void tickDownDuration() {
        if (hiddenEffect != null) hiddenEffect.tickDownDuration();
        if (duration > 0) duration--;
    }

    public List<ItemStack> getCurativeItems() {
        if (curativeItems == null) curativeItems = new ArrayList<>(effect.getCurativeItems());
        return curativeItems;
    }

    public void setCurativeItems(List<ItemStack> items) { curativeItems = new ArrayList<>(items); }

    public boolean isCurativeItem(ItemStack stack) {
        for (ItemStack cure : getCurativeItems()) if (ItemStack.m_150942_(cure, stack)) return true;
        return false;
    }

    public CompoundTag m_19555_(CompoundTag tag) { // save
        tag.m_128405_("Id", MobEffect.m_19459_(effect));
        tag.m_128344_("Amplifier", (byte) amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        if (hiddenEffect != null) tag.m_128365_("HiddenEffect", hiddenEffect.m_19555_(new CompoundTag()));
        ListTag cures = new ListTag();
        for (ItemStack cure : getCurativeItems()) cures.add(cure.m_41739_(new CompoundTag()));
        tag.m_128365_("CurativeItems", cures);
        return tag;
    }

    @Nullable
    public static MobEffectInstance m_19560_(CompoundTag tag) { // load
        MobEffect effect = MobEffect.byId(tag.m_128451_("Id"));
        if (effect == null) return null;
        boolean visible = !tag.m_128425_("ShowParticles", Tag.TAG_BYTE) || tag.m_128471_("ShowParticles");
        MobEffectInstance instance = new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128445_("Amplifier"),
                tag.m_128471_("Ambient"), visible,
                tag.m_128425_("ShowIcon", Tag.TAG_BYTE) ? tag.m_128471_("ShowIcon") : visible,
                tag.m_128425_("HiddenEffect", Tag.TAG_COMPOUND) ? m_19560_(tag.m_128469_("HiddenEffect")) : null);
        if (tag.m_128425_("CurativeItems", Tag.TAG_LIST)) {
            List<ItemStack> cures = new ArrayList<>();
            ListTag list = tag.m_128437_("CurativeItems", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) cures.add(ItemStack.m_41712_(list.m_128728_(i)));
            instance.curativeItems = cures;
        }
        return instance;
    }
}
