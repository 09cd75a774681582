/*
 * Keeps one saved record of every floating vine column across all dimensions, stored in the
 * overworld's data storage and keyed by cast id. A vine is added with a fixed lifetime, and its
 * owner can start one swing while climbing its segments. That swing pins the player at an anchor
 * for a wind-up and then launches them forward. The server tick checks each vine for cancellation,
 * launch or expiry, and finishing a vine removes its segment blocks once the base chunk is loaded.
 * The player tick and knockback handlers hold the pinned player in place, and load/save round-trip
 * every vine field through NBT.
 */
package com.bellera.ability;

import com.bellera.registry.ModBlocks;
import com.bellera.registry.ModEffects;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera")
public final class FloatingVineData extends SavedData {
    /**
     * Lifetime of a new vine and the swing wind-up, both in game ticks; 40 ticks is two seconds.
     */
    public static final int LIFETIME = 300;
    public static final int WINDUP = 40;
    public static final int COOLDOWN = 500;

    /**
     * Insertion order is kept, so find returns the earliest-added unfinished vine of an owner.
     */
    private final Map<UUID, Vine> vines = new LinkedHashMap<>();

    /**
     * One column of vine segments rising from base; height counts the blocks, base included.
     */
    public static final class Vine {
        public final UUID id;
        public final UUID owner;
        public final ResourceKey<Level> dimension;
        public final BlockPos base;
        public final int height;
        /**
         * Game tick after which tick finishes the vine; startSwing may push it later.
         */
        public long expires;
        /**
         * Game tick of the launch; 0 means no swing is pending, which is also the value a
         * cancelled swing is reset to.
         */
        public long swingAt;
        /**
         * Position the player is teleported back to every pinned tick, and the launch direction as
         * a unit vector with Y always 0.
         */
        public Vec3 anchor = Vec3.f_82478_;
        public Vec3 forward = Vec3.f_82478_;
        public boolean finished;

        Vine(UUID id, UUID owner, ResourceKey<Level> dimension, BlockPos base, int height, long expires) {
            this.id = id; this.owner = owner; this.dimension = dimension;
            // An immutable copy of base is stored, so a mutable position passed in cannot move the
            // column afterwards.
            this.base = base.m_7949_(); this.height = height; this.expires = expires;
        }
    }

    public static FloatingVineData get(MinecraftServer server) {
        // Loaded or created once under this name in the overworld's storage, so every dimension
        // shares the same instance.
        return server.m_129783_().m_8895_().m_164861_(FloatingVineData::load, FloatingVineData::new, "bellera_floating_vines");
    }

    /**
     * Linear scan that skips finished vines; it returns null when the owner has none.
     */
    public Vine find(UUID owner) { return vines.values().stream().filter(v -> !v.finished && v.owner.equals(owner)).findFirst().orElse(null); }
    public Vine add(ServerPlayer owner, UUID cast, BlockPos base, int height) {
        // Expiry uses overworld game time even if the player is elsewhere, since tick compares
        // against the same clock.
        Vine v = new Vine(cast, owner.m_20148_(), owner.m_9236_().m_46472_(), base, height, owner.f_8924_.m_129783_().m_46467_() + LIFETIME);
        vines.put(cast, v); m_77762_(); return v;
    }

    /**
     * True only if the player is climbing in the vine's dimension, in the base X/Z column, at a Y
     * from base up to base+height-1, and standing in a vine segment block.
     */
    public boolean climbing(ServerPlayer player, Vine v) {
        BlockPos at = player.m_20183_();
        return !v.finished && player.m_9236_().m_46472_().equals(v.dimension) && player.m_6147_()
            && at.m_123341_() == v.base.m_123341_() && at.m_123343_() == v.base.m_123343_()
            && at.m_123342_() >= v.base.m_123342_() && at.m_123342_() < v.base.m_123342_() + v.height
            && player.m_9236_().m_8055_(at).m_60713_(ModBlocks.FLOATING_VINE_SEGMENT.get());
    }

    public boolean startSwing(ServerPlayer player, Vine v) {
        // Only the owner may swing, only once per vine (swingAt must still be 0), and only while
        // climbing it.
        if (!v.owner.equals(player.m_20148_()) || v.swingAt != 0L || !climbing(player, v)) return false;
        long now = player.f_8924_.m_129783_().m_46467_();
        // Expiry is raised to at least the launch tick, or else tick would finish the vine first;
        // e.g. added at 1000 (expires 1300) and swung at 1270, swingAt becomes 1310 and expires
        // 1310.
        v.swingAt = now + WINDUP; v.expires = Math.max(v.expires, v.swingAt); v.anchor = player.m_20182_();
        Vec3 forward = player.m_20154_().m_82542_(1, 0, 1);
        // Looking straight up or down leaves a zero horizontal vector, so the direction falls back
        // to a unit vector built from the body yaw.
        if (forward.m_82556_() < 1.0E-6) {
            double yaw = Math.toRadians(player.m_146908_());
            forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        }
        v.forward = forward.m_82541_();
        PowerState.get(player.f_8924_).landed(v.owner, v.id, v.expires);
        // The first pin happens right away, so the player stops on the tick the swing starts.
        pin(player, v, now); m_77762_(); return true;
    }
    /**
     * Adds the wind-up effect only if absent, lasting until the launch (at least 1 tick), then
     * zeroes motion and fall distance and teleports to the anchor, keeping the player's rotation.
     */
    private void pin(ServerPlayer p, Vine v, long now) {
        int duration = (int) Math.max(1, v.swingAt - now);
        if (!p.m_21023_(ModEffects.VINE_WINDUP.get())) p.m_7292_(new MobEffectInstance(ModEffects.VINE_WINDUP.get(), duration, 0, false, false, false));
        p.m_20256_(Vec3.f_82478_); p.f_19789_ = 0; p.f_8906_.m_9774_(v.anchor.f_82479_, v.anchor.f_82480_, v.anchor.f_82481_, p.m_146908_(), p.m_146909_());
    }

    public void tick(MinecraftServer server) {
        long now = server.m_129783_().m_46467_();
        // Iterates a copy because cleanBlocks removes entries from the map during the loop.
        for (Vine v : List.copyOf(vines.values())) {
            ServerPlayer owner = server.m_6846_().m_11259_(v.owner);
            if (!v.finished) {
                // A pending swing is cancelled if the owner is offline, dead, spectating, in
                // another dimension or riding; swingAt returns to 0, so startSwing can be tried
                // again.
                if (v.swingAt > 0L && (owner == null || !owner.m_6084_() || owner.m_5833_() || !owner.m_9236_().m_46472_().equals(v.dimension) || owner.m_20159_())) {
                    if (owner != null) owner.m_21195_(ModEffects.VINE_WINDUP.get());
                    v.swingAt = 0L; m_77762_();
                }
                // The launch check comes before expiry, so a swing due on the same tick still
                // fires; finish runs first so the vine is cleared before the push.
                if (v.swingAt > 0L && now >= v.swingAt && owner != null) {
                    owner.m_21195_(ModEffects.VINE_WINDUP.get()); finish(server, v);
                    // Launch velocity is forward scaled by 0.85 plus 0.65 upward, and the motion
                    // packet makes the client apply it at once.
                    owner.f_19789_ = 0; owner.m_20256_(v.forward.m_82490_(0.85).m_82520_(0, 0.65, 0)); owner.f_19812_ = true; owner.f_19864_ = true;
                    owner.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(owner));
                    owner.m_9236_().m_5594_(null, owner.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.8F, 1.4F);
                }
                else if (now >= v.expires || !PowerState.get(server).active(server, v.owner, v.id)) finish(server, v);
                else if (v.swingAt > 0L && owner != null) { pin(owner, v, now); owner.m_284548_().m_8767_(ParticleTypes.f_123748_, owner.m_20185_(), owner.m_20186_()+1, owner.m_20189_(), 2, .3, .5, .3, 0); }
            }
            // A finished vine whose base chunk was unloaded stays in the map and is retried here
            // every tick until the chunk loads.
            if (v.finished) cleanBlocks(server, v);
        }
    }
    public void finish(MinecraftServer server, Vine v) {
        // Makes finish idempotent, so the windup removal and the PowerState finish call happen
        // once per vine.
        if (v.finished) return;
        v.finished = true;
        m_77762_();
        ServerPlayer owner = server.m_6846_().m_11259_(v.owner);
        if (owner != null) owner.m_21195_(ModEffects.VINE_WINDUP.get());
        PowerState.get(server).finish(server, v.owner, v.id);
        cleanBlocks(server, v);
    }

    // The segments are removed and the vine forgotten only while its base chunk is loaded.
    private void cleanBlocks(MinecraftServer server, Vine v) {
        ServerLevel level = server.m_129880_(v.dimension);
        if (level != null && level.m_46805_(v.base)) {
            // Only blocks that are still vine segments are set to air; any other block now in the
            // column stays.
            for (int i = 0; i < v.height; i++) {
                BlockPos pos = v.base.m_6630_(i);
                if (level.m_8055_(pos).m_60713_(ModBlocks.FLOATING_VINE_SEGMENT.get())) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
            vines.remove(v.id); m_77762_();
        }
    }

    /**
     * Runs all vines once per server tick, at the end phase.
     */
    @SubscribeEvent public static void serverTick(TickEvent.ServerTickEvent e) { if (e.phase == TickEvent.Phase.END) get(e.getServer()).tick(e.getServer()); }
    @SubscribeEvent public static void playerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        FloatingVineData data = get(p.f_8924_); Vine v = data.find(p.m_20148_());
        // Pins per player tick as well, only while the swing is still in the future; otherwise a
        // leftover wind-up effect, such as one surviving a cancelled swing, is stripped.
        if (v != null && v.swingAt > p.f_8924_.m_129783_().m_46467_() && p.m_6084_() && p.m_9236_().m_46472_().equals(v.dimension)) data.pin(p, v, p.f_8924_.m_129783_().m_46467_());
        else if (p.m_21023_(ModEffects.VINE_WINDUP.get())) p.m_21195_(ModEffects.VINE_WINDUP.get());
    }
    /**
     * A wind-up player takes no knockback, so hits cannot push them off the anchor.
     */
    @SubscribeEvent public static void knockback(LivingKnockBackEvent e) { if (e.getEntity().m_21023_(ModEffects.VINE_WINDUP.get())) e.setCanceled(true); }

    public static FloatingVineData load(CompoundTag tag) {
        FloatingVineData data = new FloatingVineData();
        for (Tag raw : tag.m_128437_("Vines", Tag.TAG_COMPOUND)) {
            CompoundTag t = (CompoundTag) raw;
            Vine v = new Vine(t.m_128342_("Id"), t.m_128342_("Owner"), ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(t.m_128461_("Dimension"))),
                BlockPos.m_122022_(t.m_128454_("Base")), Math.max(0, Math.min(30, t.m_128451_("Height"))), t.m_128454_("Expires"));
            v.swingAt = t.m_128454_("SwingAt"); v.finished = t.m_128471_("Finished");
            v.anchor = new Vec3(t.m_128459_("AnchorX"), t.m_128459_("AnchorY"), t.m_128459_("AnchorZ"));
            // Forward is rebuilt with Y 0, matching the horizontal direction startSwing stores.
            v.forward = new Vec3(t.m_128459_("ForwardX"), 0, t.m_128459_("ForwardZ")); data.vines.put(v.id, v);
        }
        return data;
    }
    /**
     * Writes every vine, finished ones included, so a vine waiting for its chunk to load is still
     * cleaned after a restart.
     */
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Vine v : vines.values()) {
            CompoundTag t = new CompoundTag(); t.m_128362_("Id", v.id); t.m_128362_("Owner", v.owner); t.m_128359_("Dimension", v.dimension.m_135782_().toString());
            t.m_128356_("Base", v.base.m_121878_()); t.m_128405_("Height", v.height); t.m_128356_("Expires", v.expires); t.m_128356_("SwingAt", v.swingAt);
            t.m_128379_("Finished", v.finished); t.m_128347_("AnchorX", v.anchor.f_82479_); t.m_128347_("AnchorY", v.anchor.f_82480_); t.m_128347_("AnchorZ", v.anchor.f_82481_);
            t.m_128347_("ForwardX", v.forward.f_82479_); t.m_128347_("ForwardZ", v.forward.f_82481_); list.add(t);
        }
        tag.m_128365_("Vines", list); return tag;
    }
}
