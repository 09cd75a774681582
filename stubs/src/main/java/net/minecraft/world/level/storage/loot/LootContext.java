// Stand-in of Minecraft 1.20.1 for running bellera here: the parameters of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;
    private ResourceLocation queriedLootTableId;
    /**
     * Nesting depth of table rolls, which LootTable caps at 32; the game detects loops by tracking
     * the tables it has visited instead.
     */
    int depth;

    private LootContext(ServerLevel level, RandomSource random, Map<LootContextParam<?>, Object> params, ResourceLocation queried) {
        this.level = level;
        this.random = random;
        this.params = params;
        this.queriedLootTableId = queried;
    }

    public ServerLevel m_78952_() { // getLevel
        return level;
    }

    public RandomSource m_230907_() { // getRandom
        return random;
    }

    public boolean m_78936_(LootContextParam<?> param) { // hasParam
        return params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_165124_(LootContextParam<T> param) { // getParam
        Object value = params.get(param);
        if (value == null) throw new NoSuchElementException(param.m_81284_().toString());
        return (T) value;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) { // getParamOrNull
        return (T) params.get(param);
    }

    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }

    public void setQueriedLootTableId(ResourceLocation id) {
        if (queriedLootTableId == null) queriedLootTableId = id;
    }

    /** Collects parameters for a roll in a server level. */
    public static class Builder {
        private final ServerLevel level;
        private RandomSource random;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        public Builder withRandom(RandomSource random) {
            this.random = random;
            return this;
        }

        /** The context of a roll of the given table (its id is what getQueriedLootTableId returns). */
        public LootContext create(@Nullable ResourceLocation queriedTable) {
            // No parameter set is checked here, so a missing required parameter only shows later
            // as getParam throwing, while the game's builder rejects it when the context is made.
            return new LootContext(level, random != null ? random : level.f_46441_, new HashMap<>(params), queriedTable);
        }
    }
}
