// Stand-in of Minecraft 1.20.1 for running bellera here: a creative inventory tab whose contents come from its generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component m_40786_() { // getDisplayName
        return displayName;
    }

    public ItemStack m_40787_() { // getIconItem
        // Calls the supplier on every call; the game keeps the first icon it gets.
        return iconGenerator.get();
    }

    /** Runs the generator; the stacks in the order it added them. Adding the same stack twice fails. */
    public List<ItemStack> m_260957_() { // getDisplayItems
        List<ItemStack> items = new ArrayList<>();
        // Runs the generator anew each call and ignores visibility, so SEARCH_TAB_ONLY stacks land
        // here too; the game builds the contents once and keeps search-only stacks out of the tab.
        displayItemsGenerator.m_257865_(new ItemDisplayParameters(false), (stack, visibility) -> {
            for (ItemStack s : items) {
                if (ItemStack.m_150942_(s, stack)) throw new IllegalStateException("Accidentally adding the same item stack twice " + stack);
            }
            if (stack.m_41613_() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            items.add(stack);
        });
        return items;
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output); // accept
    }

    @FunctionalInterface
    public interface Output {
        void m_246267_(ItemStack stack, TabVisibility visibility); // accept

        default void m_246342_(ItemStack stack) { // accept
            m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void m_246326_(ItemLike item) { // accept
            m_246342_(new ItemStack(item));
        }
    }

    public static class Builder {
        private Component displayName = Component.m_237113_("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {
        };

        public Builder m_257941_(Component title) { // title
            displayName = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) { // icon
            iconGenerator = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) { // displayItems
            displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() { // build
            return new CreativeModeTab(this);
        }
    }
}
