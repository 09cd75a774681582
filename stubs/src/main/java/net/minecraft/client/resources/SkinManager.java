// Stand-in of Minecraft 1.20.1 for running bellera here: reads skin textures from a profile's "textures" property.
package net.minecraft.client.resources;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /**
     * Decodes the base64 JSON of the profile's "textures" property ({"textures":{"SKIN":{"url":..,"metadata":{"model":"slim"}}}});
     * no property or bad data gives an empty map. Signatures are not checked (insecure).
     */
    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> m_118815_(GameProfile profile) { // getInsecureSkinInformation
        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> map = new HashMap<>();
        for (Property property : profile.getProperties().get("textures")) {
            try {
                JsonObject textures = JsonParser.parseString(new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("textures");
                for (MinecraftProfileTexture.Type type : MinecraftProfileTexture.Type.values()) {
                    if (!textures.has(type.name())) continue;
                    JsonObject texture = textures.getAsJsonObject(type.name());
                    Map<String, String> metadata = new HashMap<>();
                    if (texture.has("metadata"))
                        for (Map.Entry<String, JsonElement> entry : texture.getAsJsonObject("metadata").entrySet())
                            metadata.put(entry.getKey(), entry.getValue().getAsString());
                    map.put(type, new MinecraftProfileTexture(texture.get("url").getAsString(), metadata));
                }
            } catch (RuntimeException e) {
                return new HashMap<>();
            }
            break;
        }
        return map;
    }

    /** Where a skin texture is kept once loaded: skins/<hash>. */
    public ResourceLocation m_118825_(MinecraftProfileTexture texture) { // registerTexture
        return new ResourceLocation("minecraft", "skins/" + texture.getHash().toLowerCase());
    }

    /** The profile's skin, else the default skin for its id. */
    public ResourceLocation m_240306_(GameProfile profile) { // getInsecureSkinLocation
        MinecraftProfileTexture skin = m_118815_(profile).get(MinecraftProfileTexture.Type.SKIN);
        return skin != null ? m_118825_(skin) : DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
