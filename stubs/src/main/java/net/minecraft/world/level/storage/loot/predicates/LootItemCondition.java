// Stand-in of Minecraft 1.20.1 for running bellera here: a loot condition, read from its JSON.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public interface LootItemCondition extends Predicate<LootContext> {
    /**
     * random_chance, random_chance_with_looting, table_bonus (no enchantments: first chance), killed_by_player,
     * survives_explosion, inverted, any_of/alternative, all_of; any other condition fails.
     */
    static LootItemCondition fromJson(JsonElement element) {
        JsonObject o = element.getAsJsonObject();
        String type = o.has("condition") ? o.get("condition").getAsString() : "";
        if (!type.contains(":")) type = "minecraft:" + type;
        switch (type) {
            case "minecraft:random_chance":
            // random_chance_with_looting ignores looting_multiplier here, while the game adds it
            // once per Looting level of the killer.
            case "minecraft:random_chance_with_looting": {
                float chance = o.get("chance").getAsFloat();
                return c -> c.m_230907_().m_188501_() < chance;
            }
            case "minecraft:table_bonus": {
                float chance = o.getAsJsonArray("chances").get(0).getAsFloat();
                return c -> c.m_230907_().m_188501_() < chance;
            }
            case "minecraft:killed_by_player":
                return c -> c.m_78936_(LootContextParams.f_81456_);
            case "minecraft:survives_explosion":
                return c -> {
                    Float radius = c.m_78953_(LootContextParams.f_81464_);
                    return radius == null || c.m_230907_().m_188501_() <= 1.0F / radius;
                };
            case "minecraft:inverted": {
                LootItemCondition term = fromJson(o.get("term"));
                return c -> !term.test(c);
            }
            case "minecraft:any_of":
            case "minecraft:alternative": {
                List<LootItemCondition> terms = list(o);
                return c -> terms.stream().anyMatch(t -> t.test(c));
            }
            case "minecraft:all_of": {
                List<LootItemCondition> terms = list(o);
                return c -> terms.stream().allMatch(t -> t.test(c));
            }
            default:
                return c -> false;
        }
    }

    private static List<LootItemCondition> list(JsonObject o) {
        List<LootItemCondition> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("terms")) out.add(fromJson(e));
        return out;
    }
}
