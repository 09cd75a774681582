// Stand-in of Forge for running bellera here: when a key binding is live.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
