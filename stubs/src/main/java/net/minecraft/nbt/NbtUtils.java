// Stand-in of Minecraft 1.20.1 for running bellera here: NBT helpers for UUIDs and game profiles.
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag m_129226_(UUID id) { // createUUID
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public static UUID m_129233_(Tag tag) { // loadUUID
        if (!(tag instanceof IntArrayTag a) || a.m_128648_().length != 4)
            throw new IllegalArgumentException("Expected UUID-Tag to be an int array of length 4, got " + tag);
        int[] v = a.m_128648_();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public static CompoundTag m_129230_(CompoundTag tag, GameProfile profile) { // writeGameProfile
        if (profile.getName() != null && !profile.getName().isEmpty()) tag.m_128359_("Name", profile.getName());
        if (profile.getId() != null) tag.m_128362_("Id", profile.getId());
        if (!profile.getProperties().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (String key : profile.getProperties().keySet()) {
                ListTag list = new ListTag();
                for (Property p : profile.getProperties().get(key)) {
                    CompoundTag entry = new CompoundTag();
                    entry.m_128359_("Value", p.getValue());
                    if (p.getSignature() != null) entry.m_128359_("Signature", p.getSignature());
                    list.add(entry);
                }
                properties.m_128365_(key, list);
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    public static GameProfile m_129228_(CompoundTag tag) { // readGameProfile
        String name = tag.m_128425_("Name", Tag.TAG_STRING) ? tag.m_128461_("Name") : null;
        UUID id = tag.m_128403_("Id") ? tag.m_128342_("Id") : null;
        // Nothing thrown while the profile is built is caught here, whereas Minecraft's
        // readGameProfile catches any Throwable and returns null.
        if (name == null && id == null) return null;
        GameProfile profile = new GameProfile(id, name);
        CompoundTag properties = tag.m_128469_("Properties");
        for (String key : properties.m_128431_()) {
            ListTag list = properties.m_128437_(key, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                String signature = entry.m_128425_("Signature", Tag.TAG_STRING) ? entry.m_128461_("Signature") : null;
                profile.getProperties().put(key, new Property(key, entry.m_128461_("Value"), signature));
            }
        }
        return profile;
    }

    /** {Name: block id, Properties: {property: value name}}. */
    public static CompoundTag m_129202_(BlockState state) { // writeBlockState
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
        Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values = state.m_61148_();
        if (!values.isEmpty()) {
            CompoundTag properties = new CompoundTag();
            values.forEach((p, v) -> properties.m_128359_(p.m_61708_(), valueName(p, v)));
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(net.minecraft.world.level.block.state.properties.Property<T> p, Comparable<?> v) {
        return p.m_6940_((T) v);
    }

    /** The state named by the tag; air for an unknown block, default values for unknown properties. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) { // readBlockState
        // The blocks argument is ignored and the block is looked up in the Forge registry; a
        // malformed name gives air here, where Minecraft's ResourceLocation constructor throws.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (net.minecraft.world.level.block.state.properties.Property<?> p : block.m_49965_().m_61092_())
            if (properties.m_128425_(p.m_61708_(), Tag.TAG_STRING)) state = withValue(state, p, properties.m_128461_(p.m_61708_()));
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, net.minecraft.world.level.block.state.properties.Property<T> p, String name) {
        return p.m_6215_(name).map(v -> state.m_61124_(p, v)).orElse(state);
    }
}
