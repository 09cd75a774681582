// Stand-in of Minecraft 1.20.1 for running bellera here: the loaded translations (the host loads them from the lang files).
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) { this.entries = entries; }

    public static Language getInstance() { return instance; }

    /** Replaces the translations with the given key -> text map. */
    public static void load(Map<String, String> entries) { instance = new Language(new HashMap<>(entries)); }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
