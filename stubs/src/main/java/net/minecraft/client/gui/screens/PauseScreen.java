// Stand-in of Minecraft 1.20.1 for running bellera here: the game menu opened with Escape.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() { super(Component.m_237115_("menu.game")); }
}
