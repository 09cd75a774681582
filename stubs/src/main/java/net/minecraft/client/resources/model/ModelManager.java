// Stand-in of Minecraft 1.20.1 for running bellera here: the baked model store (holds nothing here).
package net.minecraft.client.resources.model;

public class ModelManager {
}
