// Stand-in of JEI for running bellera here: loads @JeiPlugin classes, calls registerRecipes and records what they register.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class JeiStandIn implements IRecipeRegistration {
    public record Info(ItemStack stack, List<Component> lines) {}

    public final List<ResourceLocation> pluginIds = new ArrayList<>();
    public final List<Info> infos = new ArrayList<>();

    /** Builds each @JeiPlugin class with its no-argument constructor and runs registerRecipes. */
    public static JeiStandIn load(Collection<Class<?>> pluginClasses) {
        JeiStandIn jei = new JeiStandIn();
        // Takes plugins from this list; JEI itself finds @JeiPlugin classes by scanning loaded
        // mods.
        for (Class<?> c : pluginClasses) {
            if (!c.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(c))
                throw new IllegalArgumentException(c + " is not a @JeiPlugin IModPlugin");
            IModPlugin plugin;
            try {
                plugin = (IModPlugin) c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot build JEI plugin " + c.getName(), e);
            }
            ResourceLocation uid = plugin.getPluginUid();
            if (jei.pluginIds.contains(uid)) throw new IllegalStateException("Duplicate JEI plugin id " + uid);
            jei.pluginIds.add(uid);
            // A throwing plugin aborts this load; JEI catches, logs and skips such a plugin.
            plugin.registerRecipes(jei);
        }
        return jei;
    }

    @Override
    public void addItemStackInfo(ItemStack ingredient, Component... descriptionComponents) {
        if (ingredient.m_41619_()) throw new IllegalArgumentException("Info for an empty stack");
        infos.add(new Info(ingredient.m_41777_(), List.of(descriptionComponents)));
    }
}
