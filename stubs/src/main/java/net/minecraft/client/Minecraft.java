// Stand-in of Minecraft 1.20.1 for running bellera here: the client, run in the same process as the integrated server.
package net.minecraft.client;

import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.NetworkEvent;

public class Minecraft {
    private static Minecraft instance;
    @Nullable public LocalPlayer f_91074_; // player
    @Nullable public ClientLevel f_91073_; // level
    @Nullable public Screen f_91080_; // screen
    public final Options f_91066_ = new Options(); // options
    /** The entity under the crosshair (crosshairPickEntity); the host aims by setting it. */
    @Nullable public Entity f_91076_;
    private final SkinManager skinManager = new SkinManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer);
    @Nullable private ClientPacketListener connection;
    @Nullable private AbstractContainerMenu shownMenu;
    private List<KeyMapping> modKeys = List.of();

    public static Minecraft m_91087_() { // getInstance
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    @Nullable
    public ClientPacketListener m_91403_() { return connection; } // getConnection

    public SkinManager m_91109_() { return skinManager; } // getSkinManager

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; } // getEntityRenderDispatcher

    /** Client start-up on the mod bus: RegisterKeyMappingsEvent, then EntityRenderersEvent.RegisterRenderers (renderers get built). */
    public void loadMod(IEventBus modBus) {
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        modKeys = List.copyOf(keys.getMappings());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        entityRenderDispatcher.bake(renderers.getProviders());
    }

    /** The key bindings mods registered. */
    public List<KeyMapping> modKeyMappings() { return modKeys; }

    /** Joins the integrated server as the given (logged-in) server player: a client level of its level, holding the local player. */
    public void login(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener();
        connection.updatePlayers(serverPlayer.f_8924_.m_6846_().m_11314_());
        f_91073_ = new ClientLevel(serverPlayer.m_284548_());
        f_91074_ = new LocalPlayer(this, serverPlayer);
        f_91073_.m_7967_(f_91074_);
        f_91073_.pullFromServer(f_91074_);
    }

    /** Leaves the server: ClientPlayerNetworkEvent.LoggingOut, then no player, connection or screen. */
    public void logout() {
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91074_ = null;
        f_91073_ = null;
        connection = null;
        f_91080_ = null;
        f_91076_ = null;
        shownMenu = null;
        KeyMapping.m_90830_();
    }

    /**
     * One client tick: ClientTickEvent START; take the server's state; act on the queued key presses
     * (inventory, attack, use); move the player from its input and report the move; ClientTickEvent END.
     */
    public void m_91398_() { // tick
        NetworkEvent.runClientWork();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            LocalPlayer player = f_91074_;
            connection.updatePlayers(player.serverPlayer().f_8924_.m_6846_().m_11314_());
            player.pullFromServer();
            if (f_91073_.serverLevel() != player.serverPlayer().m_9236_()) { // a new client level for the new dimension
                f_91073_.removeEntity(player);
                f_91073_ = new ClientLevel(player.serverPlayer().m_284548_());
                player.m_284535_(f_91073_);
                f_91073_.m_7967_(player);
            }
            f_91073_.pullFromServer(player);
            AbstractContainerMenu menu = player.serverPlayer().f_36096_;
            if (menu != shownMenu) {
                shownMenu = menu;
                if (menu != player.serverPlayer().f_36095_) m_91152_(new ContainerScreen(menu, player.m_150109_()));
                else if (f_91080_ instanceof ContainerScreen) m_91152_(null);
            }
            handleKeybinds();
            player.f_19797_++;
            player.clientTick();
            player.pushToServer();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void handleKeybinds() {
        while (f_91066_.f_92092_.m_90859_()) m_91152_(new InventoryScreen(f_91074_));
        while (f_91066_.f_92096_.m_90859_()) startAttack();
        while (f_91066_.f_92095_.m_90859_()) startUseItem();
    }

    /** Attack key: InteractionKeyMappingTriggered (cancel stops it); nothing aimed at fires LeftClickEmpty, else the server player attacks. */
    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(0, f_91066_.f_92096_, InteractionHand.MAIN_HAND);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            if (f_91076_ == null) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(f_91074_));
            else f_91074_.serverPlayer().m_5706_(f_91076_);
        }
        if (event.shouldSwingHand()) swing(InteractionHand.MAIN_HAND);
    }

    /** Use key: per hand, InteractionKeyMappingTriggered (cancel stops it), else the server player uses the held item. */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.f_92095_, hand);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shouldSwingHand()) swing(hand);
                return;
            }
            ServerPlayer server = f_91074_.serverPlayer();
            if (server.m_21120_(hand).m_41619_()) continue;
            if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(server, hand)))
                server.m_21120_(hand).m_41720_().m_7203_(server.m_9236_(), server, hand);
            return;
        }
    }

    private void swing(InteractionHand hand) {
        f_91074_.m_6674_(hand);
        f_91074_.serverPlayer().m_6674_(hand);
    }

    /** Opens a screen (null closes): ScreenEvent.Opening may cancel or replace it; open screens take the keys, so held keys are released. */
    public void m_91152_(@Nullable Screen screen) { // setScreen
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        f_91080_ = screen;
        if (screen != null) KeyMapping.m_90830_();
        if (screen == null && old instanceof ContainerScreen && f_91074_ != null) {
            shownMenu = f_91074_.serverPlayer().f_36095_;
            f_91074_.serverPlayer().m_6915_();
        }
    }

    /** A key (GLFW key code) goes down: Escape/inventory close an open screen, Escape opens the game menu, other keys reach the key bindings. */
    public void keyPress(int keysym) { input(InputConstants.Type.KEYSYM.getOrCreate(keysym), true); }

    public void keyRelease(int keysym) { input(InputConstants.Type.KEYSYM.getOrCreate(keysym), false); }

    /** Mouse button 0 attacks, 1 uses. */
    public void mousePress(int button) { input(InputConstants.Type.MOUSE.getOrCreate(button), true); }

    public void mouseRelease(int button) { input(InputConstants.Type.MOUSE.getOrCreate(button), false); }

    private void input(InputConstants.Key key, boolean down) {
        boolean escape = key == InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_ESCAPE);
        if (f_91080_ != null) {
            if (down && (escape || f_91080_ instanceof AbstractContainerScreen && key == f_91066_.f_92092_.getKey())) m_91152_(null);
            else if (!down) KeyMapping.m_90837_(key, false);
            return;
        }
        if (down && escape) {
            m_91152_(new PauseScreen());
            return;
        }
        KeyMapping.m_90837_(key, down);
        if (down) KeyMapping.m_90835_(key);
    }

    /** Draws every entity of the client level within 64 blocks of the player, seen from the player's eyes, and returns what was drawn. */
    public MultiBufferSource.Recorder renderEntities(float partialTick) {
        MultiBufferSource.Recorder buffers = new MultiBufferSource.Recorder();
        LocalPlayer player = f_91074_;
        if (player == null) return buffers;
        PoseStack pose = new PoseStack();
        double camX = player.m_20185_(), camY = player.m_20188_(), camZ = player.m_20189_();
        for (Entity entity : f_91073_.m_6249_(null, player.m_20191_().m_82400_(64.0D), e -> true)) {
            double x = entity.xo + (entity.m_20185_() - entity.xo) * partialTick - camX;
            double y = entity.yo + (entity.m_20186_() - entity.yo) * partialTick - camY;
            double z = entity.zo + (entity.m_20189_() - entity.zo) * partialTick - camZ;
            entityRenderDispatcher.m_114384_(entity, x, y, z, entity.m_146908_(), partialTick, pose, buffers,
                    entityRenderDispatcher.m_114394_(entity, partialTick));
        }
        return buffers;
    }
}
