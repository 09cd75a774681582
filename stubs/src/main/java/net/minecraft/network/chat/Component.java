// Stand-in of Minecraft 1.20.1 for running bellera here: a chat text (a literal, or a translation key with arguments).
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); } // literal
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, new Object[0]); } // translatable
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args); } // translatable

    /** The plain text, translated through the loaded language. */
    String getString();

    MutableComponent m_6881_(); // copy
}
