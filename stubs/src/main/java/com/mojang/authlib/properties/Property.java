// Stand-in of authlib (Minecraft 1.20.1) for running bellera here: a signed profile property (e.g. textures).
package com.mojang.authlib.properties;

public class Property {
    private final String name, value, signature;

    public Property(String name, String value, String signature) { this.name = name; this.value = value; this.signature = signature; }
    public Property(String name, String value) { this(name, value, null); }

    public String getName() { return name; }
    public String getValue() { return value; }
    public String getSignature() { return signature; }
    @Override public String toString() { return name + "=" + value; }
}
