/*
 * Tests the Pocket Husk progression end to end. attune() binds a new husk on an amethyst cluster
 * and moves it to the off hand. progress() reads the player's Attunement from the server-wide
 * AttunementData, which is null when there is none. kill() adds counted kills, and the curse
 * effects follow the count. The husk is then spent in the ritual on a catalyst block. Refusals are
 * checked by comparing the last message the player was shown with the translated text for a
 * message key.
 */
package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.entity.SparkRitualEntity;
import com.bellera.item.PocketHuskItem;
import com.bellera.progress.Attunement;
import com.bellera.progress.AttunementData;
import com.bellera.progress.ProgressNetwork;
import com.bellera.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The husk: attuning on an amethyst cluster, kills and their curse, the Power Spark ritual, losing the husk. */
class HuskProgressionTest extends InGame {
    /**
     * The cluster and the catalyst sit two blocks either side of the player.
     */
    private static final BlockPos CLUSTER = new BlockPos(-2, 64, 0), CATALYST = new BlockPos(2, 64, 0);

    /** The stack in the hand used on the block, as the game's packet handler does. */
    private void use(ServerPlayer who, InteractionHand hand, BlockPos pos) {
        // Aims at the block's centre from above, as a click on the top face would.
        who.f_8941_.m_7179_(who, level, who.m_21120_(hand), hand, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private String lastMessage(ServerPlayer who) { return who.shownMessages.get(who.shownMessages.size() - 1).getString(); }

    /**
     * Resolves the translatable message.bellera key to text, the same text the player is shown.
     */
    private static String message(String key) { return Component.m_237115_("message.bellera." + key).getString(); }

    private Attunement progress() { return AttunementData.get(host.server).find(player.m_20148_()); }

    /** Attunes a new husk through the cluster with ten levels more and puts the bound husk into the off hand. */
    private ItemStack attune() {
        level.m_7731_(CLUSTER, Blocks.f_152492_.m_49966_(), 3);
        player.m_6749_(10);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POCKET_HUSK.get()));
        // The bound husk is read back from the main hand after the use, and the hand is then
        // emptied so kills land with a bare hand.
        use(player, InteractionHand.MAIN_HAND, CLUSTER);
        ItemStack husk = player.m_21205_();
        player.m_21008_(InteractionHand.OFF_HAND, husk);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        return husk;
    }

    /** Kills n mobs of the type with a player's blow each (fists alone would fail under the Weakness curse). */
    private void kill(int n, String type) {
        for (int i = 0; i < n; i++) {
            LivingEntity mob = spawn(type(type), 1.5, 64, 0.5);
            // A player-attack source for 1000 damage, so the kill is credited to the player.
            mob.m_6469_(player.m_269291_().playerAttack(player), 1000);
            assertFalse(mob.m_6084_());
        }
    }

    private void kill(int n) { kill(n, "minecraft:zombie"); }

    private int amplifier(MobEffect effect) {
        MobEffectInstance instance = player.m_21124_(effect);
        // Returns -1 when the effect is absent, since amplifiers start at 0.
        return instance == null ? -1 : instance.m_19564_();
    }

    @Test
    void attuningOnAClusterBindsTheHuskForTenLevels() {
        player.m_6749_(2);
        ItemStack husk = attune();
        assertTrue(level.m_8055_(CLUSTER).m_60795_());
        // Two levels plus ten given, less the ten spent to attune, leaves 2.
        assertEquals(2, player.f_36078_);
        assertEquals(message("attuned"), lastMessage(player));
        assertEquals(player.m_20148_(), PocketHuskItem.owner(husk));
        assertTrue(PocketHuskItem.matches(husk, progress()));
        assertEquals(0, progress().kills());
        // One tick lets the attunement reach the client.
        ticks(1);
        assertNotNull(ProgressNetwork.clientProgress(player.m_20148_())); // broadcast to the client
    }

    @Test
    void theAttunementsReachAPlayerAtLogin() {
        attune();
        host.stopServer();
        // A copy of the saved world is kept so that it can be restored after the empty world.
        var world = new HashMap<>(host.saves);
        host.saves.clear(); // a new world: the client's copy empties
        host.startServer();
        player = host.login("Dev");
        ticks(1);
        // In the new world the client holds no attunement for the player.
        assertNull(ProgressNetwork.clientProgress(player.m_20148_()));
        host.stopServer();
        host.saves.clear();
        host.saves.putAll(world); // back in the world with the attunement
        host.startServer();
        player = host.login("Dev");
        ticks(1);
        // Restored to the saved world, the attunement reaches the client at login.
        assertNotNull(ProgressNetwork.clientProgress(player.m_20148_()));
    }

    @Test
    void attuningIsRefusedWithoutLevelsOnABoundHuskOrForAnAttunedPlayer() {
        level.m_7731_(CLUSTER, Blocks.f_152492_.m_49966_(), 3);
        player.m_6749_(9);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POCKET_HUSK.get()));
        use(player, InteractionHand.MAIN_HAND, CLUSTER);
        // Nine levels are one short: the attempt is refused and the cluster stays.
        assertEquals(message("need_levels"), lastMessage(player));
        assertNull(progress());
        assertTrue(level.m_8055_(CLUSTER).m_60713_(Blocks.f_152492_));
        use(player, InteractionHand.MAIN_HAND, new BlockPos(0, 63, 0)); // the log floor: nothing happens
        // The floor use sends no message, so only the refusal has been shown.
        assertEquals(1, player.shownMessages.size());

        ItemStack husk = attune();
        level.m_7731_(CLUSTER, Blocks.f_152492_.m_49966_(), 3);
        player.m_6749_(10);
        use(player, InteractionHand.OFF_HAND, CLUSTER);
        assertEquals(message("already_attuned_item"), lastMessage(player));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POCKET_HUSK.get()));
        use(player, InteractionHand.MAIN_HAND, CLUSTER);
        assertEquals(message("already_attuned_player"), lastMessage(player));
        // Nine levels plus ten from attune(), less ten spent, plus ten more is 19; neither refused
        // attempt spends any.
        assertEquals(19, player.f_36078_);
        // The second husk stays unbound, and the first still matches the player's attunement.
        assertTrue(PocketHuskItem.owner(player.m_21205_()) == null && PocketHuskItem.matches(husk, progress()));
    }

    @Test
    void killsWithTheHuskInTheOffHandCurseTheHolderUntilTheHuskIsLost() {
        ItemStack husk = attune();
        kill(3);
        // Three counted kills bring no curse; the fourth starts it at amplifier 0.
        assertEquals(-1, amplifier(MobEffects.f_19597_));
        kill(1);
        assertEquals(0, amplifier(MobEffects.f_19597_));
        assertTrue(player.m_21124_(MobEffects.f_19597_).m_267577_());
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        kill(1); // not holding the husk: not counted
        player.m_21008_(InteractionHand.OFF_HAND, husk);
        kill(1, "minecraft:iron_golem"); // not an Enemy
        // Only four kills count: the kill without the husk held and the iron golem are left out.
        assertEquals(4, progress().kills());

        // The curse cannot be removed by the effect-removal call.
        assertFalse(player.m_21195_(MobEffects.f_19597_));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 600)); // glowing, which milk cures
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42455_));
        player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        ticks(32); // drunk
        // After 32 ticks the milk is drunk and the hand holds the returned item.
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_));
        assertFalse(player.m_21023_(MobEffects.f_19619_));
        // Milk clears the glowing effect but leaves the curse.
        assertEquals(0, amplifier(MobEffects.f_19597_));
        kill(4);
        // Eight kills raise the first curse effect to amplifier 1.
        assertEquals(1, amplifier(MobEffects.f_19597_));
        // The weaker effect applied here does not replace the curse and waits beneath it.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200, 0)); // weaker: waits under the curse
        ticks(50);
        kill(4);
        assertEquals(0, amplifier(MobEffects.f_19612_));
        kill(4);
        // Twelve kills start the second effect, sixteen raise it to 1, and the full 20 start a
        // third at amplifier 0.
        assertEquals(1, amplifier(MobEffects.f_19612_));
        assertEquals(-1, amplifier(MobEffects.f_19613_));
        kill(5);
        assertEquals(0, amplifier(MobEffects.f_19613_));
        assertEquals(20, progress().kills());

        // Dropped far below the world, the husk is lost: the attunement and the curse go, the slowness given meanwhile is back.
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        // Placed 70 blocks below the level's minimum height, the husk item is destroyed on the
        // next tick.
        level.m_7967_(new ItemEntity(level, 0.5, level.m_141937_() - 70, 0.5, husk));
        ticks(1);
        assertNull(progress());
        assertEquals(-1, amplifier(MobEffects.f_19612_));
        assertEquals(-1, amplifier(MobEffects.f_19613_));
        assertEquals(0, amplifier(MobEffects.f_19597_));
        // The weaker effect from 200 ticks ago comes back with 200 - 50 = 150 ticks left, within
        // 1.
        assertEquals(150, player.m_21124_(MobEffects.f_19597_).m_19557_(), 1);
    }

    @Test
    void deathResetsTheCountAndTheCurseButKeepsTheBinding() {
        ItemStack husk = attune();
        kill(5);
        // Dying resets the kill count and clears the curse; the husk still matches the attunement.
        player.m_6469_(player.m_269291_().fellOutOfWorld(), 1000);
        assertEquals(0, progress().kills());
        assertTrue(PocketHuskItem.matches(husk, progress()));
        assertEquals(-1, amplifier(MobEffects.f_19597_));
    }

    @Test
    void aBoundHuskThatBurnsExpiresOrIsDestroyedEndsTheAttunement() {
        ItemStack unbound = new ItemStack(ModItems.POCKET_HUSK.get());
        // Three ways to lose an item: set it burning, let its lifespan run out, or kill the
        // entity.
        List<Consumer<ItemEntity>> ways = List.of(item -> item.m_20254_(10), item -> item.lifespan = 1, ItemEntity::m_6074_);
        for (Consumer<ItemEntity> way : ways) {
            // A fresh attunement each round, since the previous round ended it.
            ItemStack husk = attune();
            player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
            ItemEntity harmless = new ItemEntity(level, 5.5, 64, 5.5, unbound.m_41777_());
            ItemEntity item = new ItemEntity(level, 5.5, 64, 5.5, husk);
            level.m_7967_(harmless);
            level.m_7967_(item);
            // An unbound husk lost in the same way is the control: after 100 ticks the attunement
            // remains.
            way.accept(harmless); // an unbound husk lost changes nothing
            ticks(100);
            assertNotNull(progress());
            way.accept(item);
            ticks(100);
            assertNull(progress());
        }
    }

    /** Twenty kills counted, then the husk from the off hand on the catalyst. */
    private ItemStack readyAndPlaceCatalyst() {
        ItemStack husk = attune();
        kill(20);
        level.m_7731_(CATALYST, Blocks.f_220857_.m_49966_(), 3);
        return husk;
    }

    private List<SparkRitualEntity> rituals() { return level.m_6443_(SparkRitualEntity.class, new AABB(CATALYST).m_82400_(2), e -> true); }

    @Test
    void theRitualTurnsTheHuskIntoAPowerSparkAndBurstsOnThoseNear() {
        readyAndPlaceCatalyst();
        // Using the husk on the catalyst takes it from the off hand and starts one ritual,
        // recorded on the attunement.
        use(player, InteractionHand.OFF_HAND, CATALYST);
        assertTrue(player.m_21206_().m_41619_());
        assertEquals(1, rituals().size());
        assertNotNull(progress().ritual());
        // Once the ritual's duration has passed, its entity is gone and one Power Spark lies at
        // the catalyst.
        ticks(SparkRitualEntity.DURATION);
        assertTrue(rituals().isEmpty());
        assertEquals(1, level.m_6443_(ItemEntity.class, new AABB(CATALYST).m_82400_(2),
                item -> item.m_32055_().m_150930_(ModItems.POWER_SPARK.get())).size());
        // The attunement ends and the curse goes with it.
        assertNull(progress());
        assertEquals(-1, amplifier(MobEffects.f_19597_));
        // The burst leaves about 20 - 15 = 5 health.
        assertEquals(5.0F, player.m_21223_(), 1.0F); // 15 burst damage, perhaps one point healed since
    }

    @Test
    void theRitualIsRefusedUnlessEverythingIsReadyAndStopsWhenTheCatalystBreaks() {
        ItemStack husk = attune();
        kill(19);
        level.m_7731_(CATALYST, Blocks.f_220857_.m_49966_(), 3);
        use(player, InteractionHand.OFF_HAND, CATALYST);
        // At 19 kills the ritual is refused; the twentieth kill follows.
        assertEquals(message("need_kills"), lastMessage(player));
        kill(1);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POCKET_HUSK.get()));
        use(player, InteractionHand.MAIN_HAND, CATALYST);
        // An unbound husk held at the catalyst is refused as not the player's.
        assertEquals(message("not_your_husk"), lastMessage(player));
        level.m_7731_(CATALYST.m_7494_(), Blocks.f_49999_.m_49966_(), 3);
        use(player, InteractionHand.OFF_HAND, CATALYST);
        // A block on top of the catalyst refuses the ritual; clearing it allows the next try.
        assertEquals(message("need_space"), lastMessage(player));
        level.m_7731_(CATALYST.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        assertTrue(rituals().isEmpty());

        // The copy still matches the attunement, so the second use reaches the running-ritual
        // refusal.
        ItemStack copy = husk.m_41777_();
        use(player, InteractionHand.OFF_HAND, CATALYST);
        player.m_21008_(InteractionHand.MAIN_HAND, copy);
        use(player, InteractionHand.MAIN_HAND, CATALYST);
        assertEquals(message("ritual_active"), lastMessage(player));

        // Another ready player at the same catalyst.
        ServerPlayer ann = host.login("Ann");
        // Ann is attuned directly through AttunementData with 20 kills, ready in every way except
        // that the catalyst is busy.
        Attunement anns = new Attunement(ann.m_20148_(), UUID.randomUUID(), "Ann");
        AttunementData.get(host.server).bind(anns);
        for (int i = 0; i < 20; i++) anns.addKill();
        ItemStack annsHusk = new ItemStack(ModItems.POCKET_HUSK.get());
        PocketHuskItem.bind(annsHusk, anns);
        ann.m_21008_(InteractionHand.MAIN_HAND, annsHusk);
        use(ann, InteractionHand.MAIN_HAND, CATALYST);
        assertEquals(message("catalyst_busy"), lastMessage(ann));
        // Ann's refusal leaves the one ritual running.
        assertEquals(1, rituals().size());

        // Breaking the catalyst stops the ritual on the next tick.
        player.f_8941_.m_9280_(CATALYST);
        ticks(1);
        assertTrue(rituals().isEmpty());
        assertNull(progress().ritual());
        // The stopped ritual keeps the 20 kills and drops the husk back as one item that still
        // matches the attunement.
        assertEquals(20, progress().kills());
        assertEquals(1, level.m_6443_(ItemEntity.class, new AABB(CATALYST).m_82400_(2),
                item -> PocketHuskItem.matches(item.m_32055_(), progress())).size());
    }
}
