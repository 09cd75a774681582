// Stand-in of Minecraft 1.20.1 for running bellera here: key kinds and keys by code (no GLFW).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_E = 69;
    public static final int KEY_ESCAPE = 256;

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) { this.prefix = prefix; }

        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public String getName() {
            if (type == Type.MOUSE) return type.prefix + "." + (value == 0 ? "left" : value == 1 ? "right" : value == 2 ? "middle" : String.valueOf(value + 1));
            return type.prefix + "." + (printable() ? String.valueOf((char) value).toLowerCase() : value == 32 ? "space" : "keycode." + value);
        }

        private boolean printable() { return type == Type.KEYSYM && (value >= 48 && value <= 57 || value >= 65 && value <= 90); }

        /** Letter and digit keys show their character, like a keyboard layout would name them. */
        public Component getDisplayName() {
            // Letters and digits only; the real client asks GLFW for the layout's name of each
            // printable key.
            return printable() ? Component.m_237113_(String.valueOf((char) value)) : Component.m_237115_(getName());
        }

        @Override public String toString() { return getName(); }
    }
}
