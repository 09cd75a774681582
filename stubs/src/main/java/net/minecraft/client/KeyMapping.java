// Stand-in of Minecraft 1.20.1 + Forge for running bellera here: a key binding that counts presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final IKeyConflictContext context;
    private final String name;
    private InputConstants.Key key;
    private int clickCount;
    private boolean isDown;

    public KeyMapping(String name, int keysym, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keysym, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int code, String category) {
        this.context = context;
        this.name = name;
        this.key = type.getOrCreate(code);
        ALL.add(this);
    }

    /** One queued press is taken per call; false once none is left. */
    public boolean m_90859_() { // consumeClick
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90857_() { return isDown && context.isActive(); } // isDown

    public void m_7249_(boolean down) { isDown = down; } // setDown

    public Component m_90863_() { return key.getDisplayName(); } // getTranslatedKeyMessage

    public void m_90848_(InputConstants.Key key) { this.key = key; } // setKey (rebinding)

    public InputConstants.Key getKey() { return key; }

    public String m_90860_() { return name; } // getName

    /** A press of a key: every mapping bound to it whose context is active queues one click. */
    public static void m_90835_(InputConstants.Key key) { // click
        for (KeyMapping mapping : ALL)
            if (mapping.key == key && mapping.context.isActive()) mapping.clickCount++;
    }

    public static void m_90837_(InputConstants.Key key, boolean down) { // set
        for (KeyMapping mapping : ALL)
            if (mapping.key == key) mapping.m_7249_(down && mapping.context.isActive());
    }

    /** Drops queued clicks and held state of every mapping (releaseAll). */
    public static void m_90830_() {
        for (KeyMapping mapping : ALL) {
            mapping.clickCount = 0;
            mapping.isDown = false;
        }
    }
}
