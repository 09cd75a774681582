// Stand-in of Minecraft 1.20.1 for running bellera here: a loot table kept as its JSON and rolled from it.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(new JsonObject()); // EMPTY

    private final JsonObject json;
    private ResourceLocation lootTableId;

    public LootTable(JsonObject json) {
        this.json = json;
    }

    public JsonObject json() {
        return json;
    }

    public void setLootTableId(ResourceLocation id) {
        lootTableId = id;
    }

    /** Splits stacks larger than their max stack size into full stacks. */
    public static Consumer<ItemStack> m_246283_(ServerLevel level, Consumer<ItemStack> output) { // createStackSplitter
        return stack -> {
            if (stack.m_41619_()) return;
            if (stack.m_41613_() < stack.m_41741_()) {
                output.accept(stack);
                return;
            }
            int count = stack.m_41613_();
            while (count > 0) {
                ItemStack part = stack.m_255036_(Math.min(stack.m_41741_(), count));
                count -= part.m_41613_();
                output.accept(part);
            }
        };
    }

    /** Rolls the table, then runs the global loot modifiers on the result. */
    public ObjectArrayList<ItemStack> m_287195_(LootContext context) { // getRandomItems
        context.setQueriedLootTableId(lootTableId);
        ObjectArrayList<ItemStack> list = new ObjectArrayList<>();
        m_79131_(context, m_246283_(context.m_78952_(), list::add));
        return ForgeHooks.modifyLoot(lootTableId, list, context);
    }

    /** Rolls every pool (rolls times: conditions, a weighted pick among the entries that pass, functions). */
    public void m_79131_(LootContext context, Consumer<ItemStack> output) { // getRandomItemsRaw
        // Past 32 nested rolls a table silently gives nothing.
        if (context.depth > 32 || !json.has("pools")) return;
        context.depth++;
        try {
            for (JsonElement p : json.getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                if (!conditions(pool, context)) continue;
                // Only rolls is read; the game also adds bonus_rolls times the context's luck.
                int rolls = count(pool.get("rolls"), context.m_230907_());
                Consumer<ItemStack> out = functions(json, context, functions(pool, context, output));
                for (int i = 0; i < rolls; i++) roll(pool, context, out);
            }
        } finally {
            context.depth--;
        }
    }

    private void roll(JsonObject pool, LootContext context, Consumer<ItemStack> out) {
        List<JsonObject> choices = new ArrayList<>();
        if (pool.has("entries")) for (JsonElement e : pool.getAsJsonArray("entries")) expand(e.getAsJsonObject(), context, choices);
        int total = 0;
        for (JsonObject c : choices) total += weight(c);
        if (total <= 0) return;
        int pick = context.m_230907_().m_188503_(total);
        for (JsonObject c : choices) {
            pick -= weight(c);
            if (pick < 0) {
                produce(c, context, functions(c, context, out));
                return;
            }
        }
    }

    /**
     * Only weight counts here; the game also adds an entry's quality times the context's luck
     * before flooring it at zero.
     */
    private static int weight(JsonObject entry) {
        return entry.has("weight") ? Math.max(0, entry.get("weight").getAsInt()) : 1;
    }

    /** Adds the leaf entries that pass their conditions; returns whether this entry passed. */
    private static boolean expand(JsonObject entry, LootContext context, List<JsonObject> choices) {
        if (!conditions(entry, context)) return false;
        String type = type(entry, "type");
        switch (type) {
            case "minecraft:alternatives":
                for (JsonElement c : entry.getAsJsonArray("children")) if (expand(c.getAsJsonObject(), context, choices)) return true;
                return false;
            case "minecraft:group":
                for (JsonElement c : entry.getAsJsonArray("children")) expand(c.getAsJsonObject(), context, choices);
                return true;
            case "minecraft:sequence":
                for (JsonElement c : entry.getAsJsonArray("children")) if (!expand(c.getAsJsonObject(), context, choices)) return false;
                return true;
            case "minecraft:tag":
                if (entry.has("expand") && entry.get("expand").getAsBoolean()) {
                    for (Item item : tagItems(entry)) {
                        JsonObject one = entry.deepCopy();
                        one.addProperty("type", "minecraft:item");
                        one.addProperty("name", ForgeRegistries.ITEMS.getKey(item).toString());
                        choices.add(one);
                    }
                    return true;
                }
                choices.add(entry);
                return true;
            default:
                choices.add(entry);
                return true;
        }
    }

    private static void produce(JsonObject entry, LootContext context, Consumer<ItemStack> out) {
        switch (type(entry, "type")) {
            case "minecraft:item": {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()));
                if (item != null) out.accept(new ItemStack(item));
                break;
            }
            case "minecraft:tag":
                for (Item item : tagItems(entry)) out.accept(new ItemStack(item));
                break;
            case "minecraft:loot_table": {
                ResourceLocation id = new ResourceLocation(entry.get("name").getAsString());
                context.m_78952_().m_7654_().m_278653_().m_278676_(id).m_79131_(context, out);
                break;
            }
            // Any other entry type, dynamic included, gives nothing here, while the game's dynamic
            // entry gives drops supplied through the loot context, such as a block entity's
            // contents.
            default:
                break;
        }
    }

    private static List<Item> tagItems(JsonObject entry) {
        TagKey<Item> tag = TagKey.m_203882_(ForgeRegistries.Keys.ITEMS, new ResourceLocation(entry.get("name").getAsString()));
        List<Item> out = new ArrayList<>();
        for (Item item : ForgeRegistries.ITEMS) if (new ItemStack(item).m_204117_(tag)) out.add(item);
        return out;
    }

    private static boolean conditions(JsonObject o, LootContext context) {
        if (!o.has("conditions")) return true;
        for (JsonElement c : o.getAsJsonArray("conditions")) if (!LootItemCondition.fromJson(c).test(context)) return false;
        return true;
    }

    /** Wraps output with the object's functions: set_count, explosion_decay; others leave the stack as it is. */
    private static Consumer<ItemStack> functions(JsonObject o, LootContext context, Consumer<ItemStack> output) {
        if (!o.has("functions")) return output;
        JsonArray list = o.getAsJsonArray("functions");
        return stack -> {
            ItemStack s = stack;
            for (JsonElement f : list) {
                JsonObject fn = f.getAsJsonObject();
                if (!conditions(fn, context)) continue;
                switch (type(fn, "function")) {
                    case "minecraft:set_count": {
                        int n = count(fn.get("count"), context.m_230907_());
                        boolean add = fn.has("add") && fn.get("add").getAsBoolean();
                        s.m_41764_(Math.max(0, Math.min(add ? s.m_41613_() + n : n, s.m_41741_() * 64)));
                        break;
                    }
                    case "minecraft:explosion_decay": {
                        Float radius = context.m_78953_(LootContextParams.f_81464_);
                        if (radius != null) {
                            int kept = 0;
                            for (int i = 0; i < s.m_41613_(); i++) if (context.m_230907_().m_188501_() <= 1.0F / radius) kept++;
                            s.m_41764_(kept);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            if (!s.m_41619_()) output.accept(s);
        };
    }

    private static String type(JsonObject o, String key) {
        String t = o.has(key) ? o.get(key).getAsString() : "";
        return t.contains(":") ? t : "minecraft:" + t;
    }

    /** A number provider as a whole number: uniform picks min to max inclusive, others round. */
    static int count(JsonElement e, RandomSource random) {
        if (e != null && e.isJsonObject() && (!e.getAsJsonObject().has("type") || type(e.getAsJsonObject(), "type").equals("minecraft:uniform"))) {
            int min = count(e.getAsJsonObject().get("min"), random), max = count(e.getAsJsonObject().get("max"), random);
            return max <= min ? min : min + random.m_188503_(max - min + 1);
        }
        return Math.round(number(e, random));
    }

    /** A number provider: a plain number, constant, uniform (min to max) or binomial (n, p). */
    static float number(JsonElement e, RandomSource random) {
        // A missing number reads as 1 here, where the game rejects a pool without rolls when the
        // table is loaded.
        if (e == null) return 1;
        if (e.isJsonPrimitive()) return e.getAsFloat();
        JsonObject o = e.getAsJsonObject();
        String type = o.has("type") ? type(o, "type") : "minecraft:uniform";
        switch (type) {
            case "minecraft:constant":
                return o.get("value").getAsFloat();
            case "minecraft:binomial": {
                int n = (int) number(o.get("n"), random);
                float p = number(o.get("p"), random);
                int hits = 0;
                for (int i = 0; i < n; i++) if (random.m_188501_() < p) hits++;
                return hits;
            }
            // Any other provider type, score included, is read as uniform here, so a score
            // provider without min and max yields 1 rather than a scoreboard value.
            default: {
                float min = number(o.get("min"), random), max = number(o.get("max"), random);
                return min + random.m_188501_() * (max - min);
            }
        }
    }
}
