// Stand-in of Minecraft 1.20.1 for running bellera here: a tab-list entry of a player on the server.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;
    private ResourceLocation skin;
    private String skinModel;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    /** Loads the profile's textures on first use; m_105336_ reads the model found then. */
    private void loadTextures() {
        if (skin != null) return;
        MinecraftProfileTexture texture = Minecraft.m_91087_().m_91109_().m_118815_(profile).get(MinecraftProfileTexture.Type.SKIN);
        if (texture != null) {
            skin = Minecraft.m_91087_().m_91109_().m_118825_(texture);
            String model = texture.getMetadata("model");
            skinModel = model == null ? "default" : model;
        } else {
            skin = DefaultPlayerSkin.m_118627_(profile.getId());
        }
    }

    public ResourceLocation m_105337_() { // getSkinLocation
        loadTextures();
        return skin;
    }

    /** "slim" or "default"; before the textures load, the default model of the player's id. */
    public String m_105336_() { // getModelName
        return skinModel == null ? DefaultPlayerSkin.m_118629_(profile.getId()) : skinModel;
    }
}
