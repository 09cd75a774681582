// Stand-in of Curios for running bellera here: entry point to an entity's curio slots.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    private CuriosApi() {}

    /** The entity's live curio inventory; empty when its type has no slots in the data. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        CuriosInventory inventory = CuriosInventory.of(entity);
        return inventory == null ? LazyOptional.empty() : LazyOptional.of(() -> inventory);
    }
}
