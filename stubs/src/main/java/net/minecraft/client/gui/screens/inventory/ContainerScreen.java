// Stand-in of Minecraft 1.20.1 for running bellera here: the screen shown for a menu the server opened.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ContainerScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public ContainerScreen(AbstractContainerMenu menu, Inventory inventory) { super(menu, inventory, Component.m_237115_("container.inventory")); }
}
