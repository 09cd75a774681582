// Stand-in of Minecraft 1.20.1 for running bellera here: draws worn armour on a humanoid body.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private final A innerModel;
    private final A outerModel;

    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager models) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    /** Each worn piece (not a head block, not an elytra) is drawn on the inner (legs) or outer model posed like the body. */
    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            ItemStack stack = entity.m_6844_(slot);
            // Any other non-empty stack is drawn here, whereas Minecraft draws only an armour item
            // made for that slot.
            if (stack.m_41619_() || CustomHeadLayer.isHeadBlock(slot, stack) || ElytraLayer.isElytra(stack)) continue;
            A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
            m_117386_().m_102872_(model);
            model.m_8009_(false);
            switch (slot) {
                case HEAD -> model.f_102808_.f_104207_ = model.f_102809_.f_104207_ = true;
                case CHEST -> model.f_102810_.f_104207_ = model.f_102811_.f_104207_ = model.f_102812_.f_104207_ = true;
                case LEGS -> model.f_102810_.f_104207_ = model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = true;
                default -> model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = true;
            }
            ResourceLocation item = CustomHeadLayer.id(stack);
            if (item == null) continue;
            // The texture name comes from the item id, not the armour material as in Minecraft,
            // and there is no dye tint, trim or glint.
            ResourceLocation texture = new ResourceLocation(item.m_135827_(),
                    "textures/models/armor/" + item.m_135815_() + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png");
            model.m_7695_(pose, buffers.m_6299_(RenderType.m_110452_(texture)), light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
