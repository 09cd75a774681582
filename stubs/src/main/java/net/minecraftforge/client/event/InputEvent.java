// Stand-in of Forge for running bellera here: input events.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** An attack (button 0), use (1) or pick (2) key press about to act; cancel to stop it. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        @Override public boolean isCancelable() { return true; }

        public void setSwingHand(boolean value) { swingHand = value; }

        public boolean shouldSwingHand() { return swingHand; }

        public InteractionHand getHand() { return hand; }

        public boolean isAttack() { return button == 0; }

        public boolean isUseItem() { return button == 1; }
    }
}
