// Stand-in of Minecraft 1.20.1 for running bellera here: the fluid in a block (no fluids are modelled, so every block's is empty).
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(true);
    private final boolean empty;

    public FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean m_76178_() { // isEmpty
        return empty;
    }
}
