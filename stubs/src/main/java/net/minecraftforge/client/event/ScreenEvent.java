// Stand-in of Forge for running bellera here: screen events.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** A screen is about to open over the current one (getScreen(), may be null); cancel to keep it shut. */
    public static class Opening extends ScreenEvent {
        private Screen newScreen;

        public Opening(Screen currentScreen, Screen newScreen) {
            super(currentScreen);
            this.newScreen = newScreen;
        }

        @Override public boolean isCancelable() { return true; }

        public Screen getNewScreen() { return newScreen; }

        public void setNewScreen(Screen screen) { newScreen = screen; }
    }
}
