// Stand-in of Minecraft 1.20.1 for running bellera here: a namespaced id "ns:path".
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) {
        // Bad characters throw IllegalArgumentException here, unlike Minecraft, which throws its
        // own ResourceLocationException.
        if (!validNamespace(namespace) || !validPath(path))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) { this(ns(id), path(id)); }

    private static String ns(String id) { int i = id.indexOf(':'); return i > 0 ? id.substring(0, i) : "minecraft"; }
    private static String path(String id) { int i = id.indexOf(':'); return i >= 0 ? id.substring(i + 1) : id; }

    private static boolean validNamespace(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }
    private static boolean validPath(String s) { return s.chars().allMatch(c -> c == '/' || c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }

    public static ResourceLocation m_135820_(String id) { // tryParse
        String n = ns(id), p = path(id);
        return validNamespace(n) && validPath(p) ? new ResourceLocation(n, p) : null;
    }

    public String m_135827_() { return namespace; } // getNamespace
    public String m_135815_() { return path; } // getPath

    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
