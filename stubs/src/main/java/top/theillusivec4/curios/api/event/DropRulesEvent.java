// Stand-in of Curios for running bellera here: fired on death to decide what happens to each curio stack.
package top.theillusivec4.curios.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;

public class DropRulesEvent extends LivingEvent {
    public record DropOverride(Predicate<ItemStack> test, ICurio.DropRule rule) {}

    private final DamageSource source;
    private final List<DropOverride> overrides = new ArrayList<>();

    public DropRulesEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public void addOverride(Predicate<ItemStack> predicate, ICurio.DropRule dropRule) { overrides.add(new DropOverride(predicate, dropRule)); }

    public DamageSource getSource() { return source; }

    /** Overrides in the order added; the first matching one decides. */
    public List<DropOverride> getOverrides() { return List.copyOf(overrides); }
}
