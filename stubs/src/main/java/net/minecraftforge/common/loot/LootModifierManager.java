// Stand-in of Forge for running bellera here: the global loot modifiers listed in data/forge/loot_modifiers/global_loot_modifiers.json.
package net.minecraftforge.common.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootModifierManager {
    private static Map<ResourceLocation, IGlobalLootModifier> modifiers = Map.of();

    private LootModifierManager() {}

    /**
     * globalLists: the contents of every data/forge/loot_modifiers/global_loot_modifiers.json in pack
     * order ("replace": true drops the earlier entries); readModifier gives data/NS/loot_modifiers/PATH.json
     * for NS:PATH. Each modifier is decoded by the codec its "type" names in GLOBAL_LOOT_MODIFIER_SERIALIZERS.
     */
    public static void load(List<JsonElement> globalLists, Function<ResourceLocation, JsonElement> readModifier) {
        List<ResourceLocation> order = new ArrayList<>();
        for (JsonElement list : globalLists) {
            JsonObject o = list.getAsJsonObject();
            if (o.has("replace") && o.get("replace").getAsBoolean()) order.clear();
            for (JsonElement e : o.getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(e.getAsString());
                order.remove(id);
                order.add(id);
            }
        }
        Map<ResourceLocation, IGlobalLootModifier> loaded = new LinkedHashMap<>();
        for (ResourceLocation id : order) {
            JsonElement json = readModifier.apply(id);
            if (json == null) throw new IllegalStateException("Missing loot modifier file for " + id);
            ResourceLocation type = new ResourceLocation(json.getAsJsonObject().get("type").getAsString());
            Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(type);
            if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + type + " in " + id);
            IGlobalLootModifier modifier = codec.decodeJson(json).getOrThrow(false, msg -> {});
            loaded.put(id, modifier);
        }
        modifiers = loaded;
    }

    /** The loaded modifiers, in list order. */
    public static Map<ResourceLocation, IGlobalLootModifier> getAllLootMods() { return modifiers; }
}
