/*
 * Applies a curse made of the effects in EFFECTS to a player according to their kill count, while
 * keeping effects from other sources. A curse instance is recognised by a marker boolean in the
 * tag of its curative item. update rebuilds each effect's saved tag so the curse and any outside
 * effect sit together in a HiddenEffect chain, then removes the effect and adds it back.
 * rememberExternal parks outside effects in the player's persistent data under PENDING, and update
 * merges them in on its next pass. The static editing flag is set during update so the event
 * handlers ignore the changes it makes itself.
 */
package com.bellera.progress;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class HuskCurse {
    private static final String MARKER = "BelleRaCurse";
    private static final List<MobEffect> EFFECTS = List.of(
            MobEffects.f_19597_,
            MobEffects.f_19613_,
            MobEffects.f_19612_
    );

    /**
     * True only while update runs. It is cleared in a finally block so an exception cannot leave
     * it set.
     */
    private static boolean editing;

    public static boolean isEditing() {
        return editing;
    }

    private static final String PENDING = "BelleRaPendingEffects";

    public static void rememberExternal(Player player, MobEffectInstance incoming) {
        // Skips effects applied while update is editing and the curse's own marked instances, so
        // the curse never records itself as an outside effect.
        if (editing || marked(incoming.m_19555_(new CompoundTag()))) {
            return;
        }

        CompoundTag pending = player.getPersistentData().m_128469_(PENDING);
        // One pending entry per effect, keyed by the effect's numeric id as a string.
        String key = Integer.toString(MobEffect.m_19459_(incoming.m_19544_()));
        MobEffectInstance combined =
                pending.m_128441_(key) ? MobEffectInstance.m_19560_(pending.m_128469_(key)) : null;
        if (combined == null) {
            combined = new MobEffectInstance(incoming);
        } else {
            // A repeated outside application of the same effect is combined with the stored one
            // through m_19558_ instead of overwriting it.
            combined.m_19558_(incoming);
        }

        pending.m_128365_(key, combined.m_19555_(new CompoundTag()));
        player.getPersistentData().m_128365_(PENDING, pending);
    }

    /**
     * Returns -1 when the effect is not owed yet. For the first entry, 3 kills gives -1, 5 gives 0
     * and 8 gives 1. The third starts at 12 (0) and steps to 1 at 16. The second appears only at
     * 20, matching REQUIRED_KILLS. Any effect outside EFFECTS gives -1.
     */
    public static int amplifier(MobEffect effect, int kills) {
        if (effect == MobEffects.f_19597_) {
            return kills >= 8 ? 1 : kills >= 4 ? 0 : -1;
        }
        if (effect == MobEffects.f_19613_) {
            return kills >= 20 ? 0 : -1;
        }
        if (effect == MobEffects.f_19612_) {
            return kills >= 16 ? 1 : kills >= 12 ? 0 : -1;
        }
        return -1;
    }

    private static boolean marked(CompoundTag tag) {
        // An instance with no curative item carrying the marker is not a curse.
        for (Tag entry : tag.m_128437_("CurativeItems", Tag.TAG_COMPOUND)) {
            if (((CompoundTag) entry).m_128469_("tag").m_128471_(MARKER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the HiddenEffect chain and is true only if some curse layer has exactly this
     * amplifier, so a curse at the wrong level counts as absent.
     */
    private static boolean contains(CompoundTag tag, int amplifier) {
        if (marked(tag) && tag.m_128445_("Amplifier") == amplifier) {
            return true;
        }
        return tag.m_128425_("HiddenEffect", Tag.TAG_COMPOUND)
                && contains(tag.m_128469_("HiddenEffect"), amplifier);
    }

    /**
     * Recursively drops every marked layer and returns the rest, or an empty tag if every layer
     * was a curse. E.g. curse over potion gives the potion alone; potion over curse gives the
     * potion with its HiddenEffect removed. Unmarked layers are changed in place.
     */
    private static CompoundTag withoutCurse(CompoundTag tag) {
        CompoundTag hidden = tag.m_128425_("HiddenEffect", Tag.TAG_COMPOUND)
                ? withoutCurse(tag.m_128469_("HiddenEffect"))
                : new CompoundTag();

        if (marked(tag)) {
            return hidden;
        }

        if (hidden.m_128456_()) {
            tag.m_128473_("HiddenEffect");
        } else {
            tag.m_128365_("HiddenEffect", hidden);
        }
        return tag;
    }

    public static void update(Player player, int kills) {
        // Set before the loop so the removal and re-add below are ignored by the removal-cancel
        // handler and by rememberExternal.
        editing = true;
        try {
            for (MobEffect effect : EFFECTS) {
                int amplifier = amplifier(effect, kills);

                MobEffectInstance current = player.m_21124_(effect);
                CompoundTag saved = current == null ? new CompoundTag() : current.m_19555_(new CompoundTag());

                CompoundTag pending = player.getPersistentData().m_128469_(PENDING);
                String key = Integer.toString(MobEffect.m_19459_(effect));
                boolean hasPending = pending.m_128441_(key);

                // Nothing pending and the right curse already in the chain: this effect needs no
                // change.
                if (!hasPending && amplifier >= 0 && contains(saved, amplifier)) {
                    continue;
                }

                CompoundTag external = withoutCurse(saved.m_6426_());
                if (hasPending) {
                    MobEffectInstance incoming = MobEffectInstance.m_19560_(pending.m_128469_(key));
                    // The outside remainder of the current effect absorbs the pending one. If
                    // either tag yields no instance, the other is used alone.
                    MobEffectInstance combined = external.m_128456_() ? null : MobEffectInstance.m_19560_(external);
                    if (combined == null) {
                        combined = incoming;
                    } else if (incoming != null) {
                        combined.m_19558_(incoming);
                    }
                    if (combined != null) {
                        external = combined.m_19555_(new CompoundTag());
                    }
                    // The pending entry is consumed, and an emptied pending compound is removed
                    // from persistent data.
                    pending.m_128473_(key);
                    if (pending.m_128456_()) {
                        player.getPersistentData().m_128473_(PENDING);
                    }
                }

                // With no curse owed and nothing pending, an unchanged tag means no curse was
                // present, so the player's effect is left alone.
                if (!hasPending && amplifier < 0 && external.equals(saved)) {
                    continue;
                }

                CompoundTag replacement = external;
                if (amplifier >= 0) {
                    MobEffectInstance curse = new MobEffectInstance(effect, -1, amplifier, false, true, true);
                    // Each curse carries a marked curative item so marked and contains can find it
                    // later.
                    ItemStack marker = new ItemStack(Items.f_42127_);
                    marker.m_41784_().m_128379_(MARKER, true);
                    curse.setCurativeItems(List.of(marker));

                    CompoundTag curseTag = curse.m_19555_(new CompoundTag());
                    // The stronger effect stays on top. With no outside effect the curse stands
                    // alone. A weaker outside effect hides beneath the curse. Otherwise the curse
                    // is appended at the end of the outside chain. E.g. curse at 1 with a potion
                    // at 0 makes the potion the curse's HiddenEffect; with a potion at 2 the curse
                    // goes under it.
                    if (external.m_128456_()) {
                        replacement = curseTag;
                    } else if (external.m_128445_("Amplifier") < amplifier) {
                        curseTag.m_128365_("HiddenEffect", external);
                        replacement = curseTag;
                    } else {
                        CompoundTag tail = external;
                        while (tail.m_128425_("HiddenEffect", Tag.TAG_COMPOUND)) {
                            tail = tail.m_128469_("HiddenEffect");
                        }
                        tail.m_128365_("HiddenEffect", curseTag);
                    }
                }

                // Removal before the re-add lets the rebuilt chain replace the old instance. An
                // empty replacement leaves the effect removed.
                if (current != null) {
                    player.m_21195_(effect);
                }
                if (!replacement.m_128456_()) {
                    MobEffectInstance restored = MobEffectInstance.m_19560_(replacement);
                    if (restored != null) {
                        player.m_7292_(restored);
                    }
                }
            }
        } finally {
            editing = false;
        }
    }
}
