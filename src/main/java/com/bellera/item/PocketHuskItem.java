/*
 * Models a husk item bound to one attunement by writing Owner, Husk and OwnerName into a
 * sub-compound of its stack. bind writes that data, and owner and matches read it; matches is true
 * only when both stored UUIDs equal the given attunement's. Using the item on a block, and losing
 * it by destruction or by falling well below the world, are handed to HuskProgression. The tooltip
 * looks up the live attunement, on the server or from client progress, and reports an inactive,
 * ritual, catalyst or slay state.
 */
package com.bellera.item;

import com.bellera.progress.Attunement;
import com.bellera.progress.AttunementData;
import com.bellera.progress.HuskProgression;
import com.bellera.progress.ProgressNetwork;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class PocketHuskItem extends Item {
    /**
     * Sub-compound key shared by bind, owner, matches and the tooltip; changing it orphans data
     * already written to stacks.
     */
    public static final String ATTUNEMENT_TAG = "BelleRaAttunement";

    public PocketHuskItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Null when the sub-compound is missing or has no Owner; a stored Husk alone is not enough.
     */
    public static @Nullable UUID owner(ItemStack stack) {
        CompoundTag attunement = stack.m_41737_(ATTUNEMENT_TAG);
        return attunement != null && attunement.m_128403_("Owner") ? attunement.m_128342_("Owner") : null;
    }

    /**
     * A stale husk fails here: if the owner's attunement now carries a different husk UUID, the
     * Husk equality is false even though Owner matches.
     */
    public static boolean matches(ItemStack stack, @Nullable Attunement attunement) {
        if (!(stack.m_41720_() instanceof PocketHuskItem) || attunement == null) return false;
        CompoundTag tag = stack.m_41737_(ATTUNEMENT_TAG);
        return tag != null && tag.m_128403_("Owner") && tag.m_128403_("Husk")
                && attunement.owner.equals(tag.m_128342_("Owner"))
                && attunement.husk.equals(tag.m_128342_("Husk"));
    }

    public static void bind(ItemStack stack, Attunement attunement) {
        // A fresh compound replaces any earlier attunement data on the stack instead of merging
        // with it.
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Owner", attunement.owner);
        tag.m_128362_("Husk", attunement.husk);
        tag.m_128359_("OwnerName", attunement.ownerName);
        stack.m_41700_(ATTUNEMENT_TAG, tag);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return HuskProgression.use(context);
    }

    @Override
    public void onDestroyed(ItemEntity item, DamageSource source) {
        // Passes the entity's level and stack so progression can react to the husk being
        // destroyed.
        HuskProgression.destroyed(item.m_9236_(), item.m_32055_());
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity item) {
        // Falling far below the world counts as destroying the husk.
        if (item.m_20186_() < item.m_9236_().m_141937_() - 64) {
            // For example, if the level's bottom is -64, this fires below y -128, and it fires
            // again on each update while the entity stays there.
            HuskProgression.destroyed(item.m_9236_(), stack);
        }
        // Returning false leaves the item entity's normal update running.
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        UUID owner = owner(stack);
        // Unbound husks show only the attune prompt.
        if (owner == null) {
            tooltip.add(Component.m_237115_("tooltip.bellera.attune").m_130940_(ChatFormatting.GRAY));
            return;
        }
        // Non-null here because owner just found Owner inside this same compound.
        CompoundTag tag = stack.m_41737_(ATTUNEMENT_TAG);
        tooltip.add(Component.m_237110_("tooltip.bellera.owner", tag.m_128461_("OwnerName"))
                .m_130940_(ChatFormatting.GOLD));
        // A null level is not a ServerLevel, so it takes the client-progress path.
        Attunement attunement = level instanceof ServerLevel serverLevel
                ? AttunementData.get(serverLevel.m_7654_()).find(owner)
                : ProgressNetwork.clientProgress(owner);
        // Covers both a missing attunement and one whose husk UUID differs, so an older husk of
        // the same owner reads as inactive.
        if (!matches(stack, attunement)) {
            tooltip.add(Component.m_237115_("tooltip.bellera.inactive").m_130940_(ChatFormatting.GRAY));
        } else if (attunement.ritual() != null) {
            tooltip.add(Component.m_237115_("tooltip.bellera.ritual").m_130940_(ChatFormatting.LIGHT_PURPLE));
        } else if (attunement.ready()) {
            tooltip.add(Component.m_237115_("tooltip.bellera.catalyst").m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237110_("tooltip.bellera.kills",
                    attunement.kills(), Attunement.REQUIRED_KILLS).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_("tooltip.bellera.slay").m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237110_("tooltip.bellera.kills",
                    attunement.kills(), Attunement.REQUIRED_KILLS).m_130940_(ChatFormatting.GRAY));
        }
        // This test is separate from the branches above: a matching husk with 4 or more kills also
        // gets the red cursed line, even during a ritual. matches guarantees attunement is
        // non-null here.
        if (matches(stack, attunement) && attunement.kills() >= 4) {
            tooltip.add(Component.m_237115_("tooltip.bellera.cursed").m_130940_(ChatFormatting.RED));
        }
    }
}
