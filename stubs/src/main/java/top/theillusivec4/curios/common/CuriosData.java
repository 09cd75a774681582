// Stand-in of Curios for running bellera here: slot types, which entities get them and which items fit, read from the data.
package top.theillusivec4.curios.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class CuriosData {
    static final Map<String, Integer> SLOT_SIZES = new LinkedHashMap<>();
    static final Map<ResourceLocation, Set<String>> ENTITY_SLOTS = new LinkedHashMap<>();

    private CuriosData() {}

    /**
     * Loads slots from data/NS/curios/slots/ID.json (key NS:ID) and entity assignments from
     * data/NS/curios/entities/*.json, replacing what was loaded before. Which items fit a slot is the
     * item tag curios:ID, bound by the host with the other tags.
     */
    public static void load(Map<ResourceLocation, JsonElement> slots, Map<ResourceLocation, JsonElement> entities) {
        SLOT_SIZES.clear();
        ENTITY_SLOTS.clear();
        slots.forEach((id, json) -> {
            JsonObject o = json.getAsJsonObject();
            int size = o.has("size") ? o.get("size").getAsInt() : 1;
            String slot = id.m_135815_();
            int old = SLOT_SIZES.getOrDefault(slot, 0);
            String operation = o.has("operation") ? o.get("operation").getAsString() : "SET";
            SLOT_SIZES.put(slot, switch (operation) {
                case "ADD" -> old + size;
                case "REMOVE" -> Math.max(0, old - size);
                default -> size;
            });
        });
        entities.forEach((id, json) -> {
            JsonObject o = json.getAsJsonObject();
            List<String> slotIds = new ArrayList<>();
            o.getAsJsonArray("slots").forEach(e -> slotIds.add(e.getAsString()));
            o.getAsJsonArray("entities").forEach(e -> {
                ResourceLocation type = new ResourceLocation(e.getAsString());
                Set<String> assigned = ENTITY_SLOTS.computeIfAbsent(type, t -> new LinkedHashSet<>());
                if (o.has("replace") && o.get("replace").getAsBoolean()) assigned.clear();
                assigned.addAll(slotIds);
            });
        });
    }

    /** Slot types of an entity type, in data order, with their sizes; slots without a definition are skipped. */
    static Map<String, Integer> slotsFor(ResourceLocation entityType) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (String slot : ENTITY_SLOTS.getOrDefault(entityType, Set.of()))
            if (SLOT_SIZES.containsKey(slot)) out.put(slot, SLOT_SIZES.get(slot));
        return out;
    }

    /** Whether the item is in the slot's tag (curios:SLOT) or in curios:curio, which fits every slot. */
    static boolean inTag(String slot, ItemStack stack) {
        return stack.m_204117_(tag(slot)) || stack.m_204117_(tag("curio"));
    }

    private static TagKey<Item> tag(String slot) {
        return TagKey.m_203882_(ForgeRegistries.Keys.ITEMS, new ResourceLocation("curios", slot));
    }

    /** Slot ids with sizes, for the host's report. */
    public static Map<String, Integer> slotSizes() { return Map.copyOf(SLOT_SIZES); }
}
