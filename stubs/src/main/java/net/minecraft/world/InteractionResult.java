// Stand-in of Minecraft 1.20.1 for running bellera here: the outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, CONSUME_PARTIAL, PASS, FAIL;

    public boolean m_19077_() { // consumesAction
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }
}
