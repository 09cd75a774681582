// Stand-in of Minecraft 1.20.1 for running bellera here: the memories of brain-driven mobs.
package net.minecraft.world.entity.ai;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class Brain<E extends LivingEntity> {
    /** Registered memory types; an empty Optional is a registered memory without a value. */
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    public Brain(Collection<? extends MemoryModuleType<?>> registered) {
        for (MemoryModuleType<?> type : registered) memories.put(type, Optional.empty());
    }

    public boolean m_21874_(MemoryModuleType<?> type) { return memories.getOrDefault(type, Optional.empty()).isPresent(); } // hasMemoryValue

    public boolean m_21876_(MemoryModuleType<?> type, MemoryStatus status) { // checkMemory
        if (!memories.containsKey(type)) return false;
        return switch (status) {
            case REGISTERED -> true;
            case VALUE_PRESENT -> memories.get(type).isPresent();
            case VALUE_ABSENT -> memories.get(type).isEmpty();
        };
    }

    /**
     * The value is stored with no expiry; Minecraft's brain can also keep memories with a time to
     * live that counts down each tick.
     */
    public <U> void m_21879_(MemoryModuleType<U> type, U value) { // setMemory
        if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value));
    }

    public void m_21936_(MemoryModuleType<?> type) { // eraseMemory
        if (memories.containsKey(type)) memories.put(type, Optional.empty());
    }

    public <U> boolean m_21938_(MemoryModuleType<U> type, U value) { // isMemoryValue
        return m_21874_(type) && Objects.equals(memories.get(type).get(), value);
    }
}
