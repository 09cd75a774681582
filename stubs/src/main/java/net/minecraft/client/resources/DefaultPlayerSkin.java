// Stand-in of Minecraft 1.20.1 for running bellera here: the default skin picked from a player's id.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    /** Odd id hashes get the slim (Alex) body, even ones the wide (Steve) body. */
    private static boolean slim(UUID id) { return (id.hashCode() & 1) == 1; }

    public static ResourceLocation m_118627_(UUID id) { return slim(id) ? ALEX : STEVE; } // getDefaultSkin

    public static String m_118629_(UUID id) { return slim(id) ? "slim" : "default"; } // getSkinModelName
}
