// Stand-in of Minecraft 1.20.1 for running bellera here: the client's own level (client side), holding client copies
// of the server level's entities as the game's entity packets would make and move them.
package net.minecraft.client.multiplayer;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public class ClientLevel extends Level {
    private final ServerLevel server;
    /** Each server entity's client copy, and the equipment last sent for it. */
    private final Map<Entity, Entity> copies = new LinkedHashMap<>();
    private final Map<Entity, Map<EquipmentSlot, ItemStack>> sentEquipment = new LinkedHashMap<>();

    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), server.m_9598_(), true, server.m_141937_(), server.m_141928_());
        this.server = server;
    }

    /** The server level this one shows. */
    public ServerLevel serverLevel() { return server; }

    @Override
    @Nullable
    public MinecraftServer m_7654_() { return null; } // getServer: none on the client

    /** The blocks and border are the ones the server sends: read from its level. */
    @Override
    public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); } // getBlockState

    @Override
    public WorldBorder m_6857_() { return server.m_6857_(); } // getWorldBorder

    /**
     * What the server sends in a tick: its time; removed entities dropped (as DISCARDED); new ones made by
     * their type, Forge's spawn data written and read through a FriendlyByteBuf, then added; each copy's
     * move, look, data and changed equipment. The local player's own server entity is not copied.
     */
    public void pullFromServer(LocalPlayer self) {
        gameTime = server.m_46467_();
        copies.entrySet().removeIf(entry -> {
            if (!entry.getKey().m_213877_() && entry.getKey().m_9236_() == server) return false;
            entry.getValue().m_142467_(Entity.RemovalReason.DISCARDED);
            sentEquipment.remove(entry.getKey());
            return true;
        });
        for (Entity entity : server.entityList()) {
            if (entity.m_20148_().equals(self.m_20148_())) continue;
            Entity copy = copies.computeIfAbsent(entity, this::spawn);
            if (copy != null) follow(entity, copy);
        }
    }

    @Nullable
    private Entity spawn(Entity entity) {
        Entity copy = entity instanceof Player player ? new RemotePlayer(this, player.m_36316_()) : entity.m_6095_().m_20615_(this);
        if (copy == null) return null;
        copy.setUUID(entity.m_20148_());
        copy.m_7678_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
        if (entity instanceof IEntityAdditionalSpawnData written && copy instanceof IEntityAdditionalSpawnData read) {
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            written.writeSpawnData(buffer);
            read.readSpawnData(new FriendlyByteBuf(buffer.array()));
        }
        sentEquipment.put(entity, new EnumMap<>(EquipmentSlot.class));
        m_7967_(copy);
        return copy;
    }

    private void follow(Entity entity, Entity copy) {
        copy.m_146867_();
        copy.f_19797_++;
        copy.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        copy.m_146922_(entity.m_146908_());
        copy.setXRot(entity.m_146909_());
        copy.setShiftKeyDown(entity.m_6144_());
        copy.f_19804_.assignValues(entity.f_19804_);
        if (entity instanceof LivingEntity living && copy instanceof LivingEntity shown) {
            shown.f_20884_ = shown.f_20883_;
            shown.f_20883_ = living.f_20883_;
            shown.f_20886_ = shown.f_20885_;
            shown.f_20885_ = living.f_20885_;
            Map<EquipmentSlot, ItemStack> sent = sentEquipment.get(entity);
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack now = living.m_6844_(slot);
                if (ItemStack.m_41728_(now, sent.getOrDefault(slot, ItemStack.f_41583_))) continue;
                sent.put(slot, now.m_41777_());
                shown.m_8061_(slot, now.m_41777_());
            }
        }
        if (entity instanceof Player player && copy instanceof Player shown) {
            int parts = 0;
            for (PlayerModelPart part : PlayerModelPart.values()) if (player.m_36170_(part)) parts |= part.m_36445_();
            shown.setModelParts(parts);
        }
    }

    @Override
    public String toString() {
        return "ClientLevel[" + m_46472_().m_135782_() + "]";
    }
}
