/*
 * Checks that the mod's data and code agree, using a real server that GameHost starts for each
 * test and stops afterwards. The key test reads the source tree as text and collects every
 * translation key the code builds, then looks each one up in the loaded language. Other tests
 * check that the pocket colouring recipe crafts through the registries, and that the climbable
 * tag, the curio slot and the pocket dimension come from the data. The key scan depends on how the
 * code is written: a key must be a literal passed straight to a translatable call, optionally
 * joined with + to a phase, a key loop variable or a constant array.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.ability.PersonalPocketData;
import com.bellera.item.PersonalPocketItem;
import com.bellera.registry.ModBlocks;
import com.bellera.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.loading.GameHost;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.common.CuriosInventory;

/** The mod's resources, read at the start as the game reads them. */
class ResourcesTest {
    /**
     * Both fields are set per test instance, so JUnit's default per-method lifecycle gives every
     * test its own host and server, which stop shuts down.
     */
    private final GameHost host = GameHost.load();
    private final MinecraftServer server = host.startServer();

    @AfterEach
    void stop() {
        host.stopServer();
    }

    /**
     * Returns group 1 of each match in order, or an empty list; callers that take get(0) fail when
     * nothing matched.
     */
    private static List<String> literals(String text, String regex) {
        List<String> found = new ArrayList<>();
        for (Matcher m = Pattern.compile(regex).matcher(text); m.find(); ) found.add(m.group(1));
        return found;
    }

    @Test
    void everyKeyTheCodeUsesIsInTheLanguageFile() throws IOException {
        List<String> texts = new ArrayList<>();
        // Loads every .java file under the main package into memory; try-with-resources closes the
        // walk.
        try (var files = Files.walk(Path.of("src/main/java/com/bellera"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) texts.add(Files.readString(f));
        }
        String all = String.join("\n", texts), str = "\"([^\"]*)\"";
        Set<String> keys = new TreeSet<>();
        // Literals given to Component.translatable(WithArgs); a joined one takes each suffix the code lists.
        for (String text : texts) {
            // The character class covers both method names, the one ending in 0 and the one ending
            // in 5, each followed by an opening parenthesis.
            for (Matcher call = Pattern.compile("m_23711[05]_\\(").matcher(text); call.find(); ) {
                int end = call.end();
                // Moves end from just past the parenthesis to the first comma or closing
                // parenthesis at depth zero, so the range holds only the first argument. For ("a."
                // + f(x), y), the '(' of f raises depth to 1 and its ')' lowers it to 0, so the
                // scan stops at the comma after f(x).
                for (int depth = 0; depth > 0 || (text.charAt(end) != ',' && text.charAt(end) != ')'); end++)
                    depth += text.charAt(end) == '(' ? 1 : text.charAt(end) == ')' ? -1 : 0;
                // Text before the call, searched for an enclosing key loop or for the method the
                // call sits in.
                String before = text.substring(0, call.start());
                // Each match is a literal, optionally followed by + and a dotted name; group 1
                // holds the literal and group 3 the joined name.
                Matcher lit = Pattern.compile(str + "\\s*(\\+\\s*([\\w.]+))?").matcher(text.substring(call.end(), end));
                while (lit.find()) {
                    String joined = lit.group(3), prefix = lit.group(1);
                    List<String> suffixes = List.of("");
                    // This picks the suffixes that complete the prefix. The game's dye keys are
                    // skipped, a phase gives 1 to 3, and key gives the loop's or the callers'
                    // literals. Any other joined name gives a constant array's entries, and a
                    // literal with nothing joined keeps the single empty suffix.
                    if (prefix.startsWith("color.minecraft.")) continue; // the game's own dye names
                    else if ("phase".equals(joined)) suffixes = List.of("1", "2", "3"); // Math.min(3, ...) + 1
                    else if ("key".equals(joined)) {
                        // the literals of "for (String key : List.of(...))", else those callers pass (fail(player, "x"))
                        String[] loop = before.split("for ?\\(String key ?:");
                        // If a loop over String key comes before the call, the literals after the
                        // last such loop header are used. Otherwise the method with a String key
                        // parameter is found, and the second argument literal of each call to it
                        // is taken; fail(player, "x") gives x.
                        suffixes = loop.length > 1 ? literals(loop[loop.length - 1], str) : literals(text,
                                literals(before, "(\\w+)\\([^()]*String key\\)").get(0) + "\\(\\w+, " + str + "\\)");
                    } else if (joined != null) // a constant array, e.g. GoldPlayingCardsItem.SUITS
                        suffixes = literals(literals(all, joined.replaceAll(".*\\.", "") + "\\s*=\\s*\\{([^}]*)}").get(0), str);
                    // A prefix that yields no suffix fails, with the prefix as the message.
                    assertTrue(!suffixes.isEmpty(), prefix);
                    suffixes.forEach(suffix -> keys.add(prefix + suffix));
                }
            }
        }
        // Adds kind.bellera.path for each entry in the bellera namespace of the item, block,
        // entity type and mob effect registries.
        Map.of("item", ForgeRegistries.ITEMS, "block", ForgeRegistries.BLOCKS, "entity", ForgeRegistries.ENTITY_TYPES,
                "effect", ForgeRegistries.MOB_EFFECTS).forEach((kind, registry) -> registry.getKeys().stream()
                .filter(id -> id.m_135827_().equals("bellera")).forEach(id -> keys.add(kind + ".bellera." + id.m_135815_())));
        // Keys that the data or the client use, rather than a translatable call in the code, are
        // listed by hand.
        keys.addAll(List.of("itemGroup.bellera", "key.bellera.power", "key.categories.bellera", "jei.bellera.power_spark.info",
                "curios.identifier.pocket_power"));
        // Each damage type the code names resolves as a power looks it up.
        var damageTypes = server.m_129783_().m_9598_().m_175515_(Registries.f_268580_);
        // Collects the ids passed to damageKey( or built as a ResourceLocation for the damage type
        // registry. Each is then looked up in the server's registry, and death.attack. plus its
        // msgId is added.
        List<String> types = literals(all, "(?:damageKey\\(|f_268580_,\\s*new ResourceLocation\\([^,]+,\\s*)" + str);
        types.forEach(id -> keys.add("death.attack." + damageTypes.m_246971_(ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("bellera:" + id))).m_203334_().msgId()));
        // getOrDefault gives back the key itself when there is no entry, so a key equal to its own
        // text counts as missing.
        List<String> missing = keys.stream().filter(k -> Language.getInstance().getOrDefault(k).equals(k)).toList();
        // The fixed counts, exactly 9 damage types and over 200 keys, catch a scan that finds too
        // little; the message lists what was found.
        assertTrue(types.size() == 9 && keys.size() > 200 && missing.isEmpty(), types + ", " + keys.size() + " keys, missing: " + missing);
    }

    @Test
    void pocketColorCraftsThroughTheSerializerRegistry() {
        var level = server.m_129783_();
        // A 3 by 3 grid with the pocket in slot 0 and red dye in slot 4, the centre.
        var grid = new TransientCraftingContainer(3, 3);
        grid.m_6836_(0, new ItemStack(ModItems.PERSONAL_POCKET.get()));
        grid.m_6836_(4, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("red_dye"))));
        // The recipe manager finds the recipe from the grid alone, so this needs the serializer
        // registered and the data naming it.
        var recipe = server.m_129894_().craftingRecipeFor(grid, level).orElseThrow();
        ItemStack red = recipe.m_5874_(grid, level.m_9598_());
        assertEquals(DyeColor.RED, PersonalPocketItem.color(red));
        List<Component> tooltip = new ArrayList<>();
        red.m_41720_().m_7373_(red, level, tooltip, TooltipFlag.NORMAL);
        // A tooltip line must end with Red, the colour's name.
        assertTrue(tooltip.stream().anyMatch(line -> line.getString().endsWith("Red")), tooltip.toString());
        // Every remaining stack is empty, so the dye is used up and nothing is left behind.
        assertTrue(recipe.m_7457_(grid).stream().allMatch(ItemStack::m_41619_));

        grid.m_6836_(4, new ItemStack(Items.f_42447_)); // the one non-dye ingredient: back to purple, the bucket stays
        assertEquals(DyeColor.PURPLE, PersonalPocketItem.color(recipe.m_5874_(grid, level.m_9598_())));
        // Only slot 4 is checked, the slot that held the non-dye ingredient.
        assertTrue(recipe.m_7457_(grid).get(4).m_150930_(Items.f_42446_));
    }

    @Test
    void vineClimbableCuriosSlotAndPocketDimensionComeFromTheData() {
        var player = host.login("Dev");
        // m_6147_ is false before the vine block is placed at the player's position and true
        // after, which only the climbable tag data makes so.
        assertTrue(!player.m_6147_());
        player.m_9236_().m_7731_(player.m_20183_(), ModBlocks.FLOATING_VINE_SEGMENT.get().m_49966_(), 3); // the tag minecraft:climbable
        assertTrue(player.m_6147_());

        // Every curio item of the mod (the tag's 16) fits the player's pocket_power slot; other items do not.
        var curios = (CuriosInventory) CuriosApi.getCuriosInventory(player).orElse(null);
        // Counts only items that really went in, since unequip returns a non-empty stack for those
        // alone.
        int worn = 0;
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (!ForgeRegistries.ITEMS.getKey(item).m_135827_().equals("bellera")) continue;
            // Equipping must succeed exactly when the item implements ICurioItem; the item name is
            // the message on failure.
            assertEquals(item instanceof ICurioItem, curios.equip("pocket_power", 0, new ItemStack(item)), item.toString());
            if (!curios.unequip("pocket_power", 0).m_41619_()) worn++;
        }
        assertEquals(16, worn);

        // The server has a level for the pocket dimension's key, so the dimension loaded from
        // data.
        assertTrue(server.m_129880_(PersonalPocketData.DIMENSION) != null);
    }
}
