// Stand-in of Minecraft 1.20.1 for running bellera here: a level as seen by game logic.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public interface LevelAccessor extends LevelReader, EntityGetter, LevelWriter {
    @Nullable
    MinecraftServer m_7654_(); // getServer

    void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch); // playSound

    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz); // addParticle
}
