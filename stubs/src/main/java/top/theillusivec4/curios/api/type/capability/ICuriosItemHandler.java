// Stand-in of Curios for running bellera here: the curio inventory of one entity.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    /** Slot type identifier to its stacks, in data order. */
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    LivingEntity getWearer();

    Tag writeTag();

    void readTag(Tag tag);
}
