// Stand-in of authlib (Minecraft 1.20.1) for running bellera here: a multimap of profile properties by name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String key, Property value) { return map.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }
    public boolean putAll(PropertyMap other) {
        other.map.forEach((k, v) -> v.forEach(p -> put(k, p)));
        return !other.isEmpty();
    }
    /**
     * Missing key: immutable empty list here; Guava multimaps give a live, addable view.
     */
    public Collection<Property> get(String key) { return map.getOrDefault(key, List.of()); }
    public Set<String> keySet() { return map.keySet(); }
    public boolean isEmpty() { return map.isEmpty(); }
    @Override public String toString() { return map.toString(); }
}
