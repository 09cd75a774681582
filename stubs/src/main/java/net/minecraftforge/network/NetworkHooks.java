// Stand-in of Forge for running bellera here: network helpers for entities.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public class NetworkHooks {
    /** The packet that spawns the entity on a client, with its IEntityAdditionalSpawnData written out. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    /** Carries the entity and, for IEntityAdditionalSpawnData entities, the bytes writeSpawnData produced. */
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final Entity entity;
        private final byte[] additionalData;

        SpawnEntity(Entity entity) {
            this.entity = entity;
            if (entity instanceof IEntityAdditionalSpawnData data) {
                FriendlyByteBuf buf = new FriendlyByteBuf();
                data.writeSpawnData(buf);
                this.additionalData = buf.array();
            } else {
                this.additionalData = null;
            }
        }

        public Entity getEntity() { return entity; }

        /** A fresh buffer over the spawn data for readSpawnData on the client copy; null when the entity has none. */
        public FriendlyByteBuf getAdditionalData() { return additionalData == null ? null : new FriendlyByteBuf(additionalData); }
    }
}
