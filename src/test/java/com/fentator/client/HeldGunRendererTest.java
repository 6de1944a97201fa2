package com.fentator.client;

import static org.junit.jupiter.api.Assertions.*;

import static com.fentator.config.FentaTorConfig.*;

import com.fentator.config.FentaTorConfig.HandGunHold;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import host.Host;
import java.nio.file.Path;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.velrotor.sporesuite.Module;

/** Job 28: a main-hand gun drawn at the right arm of models that are not ArmedModel. */
class HeldGunRendererTest {
    /** A part at (x,y,z) pixels; kids are name, part pairs, kept in order. */
    static ModelPart part(float x, float y, float z, Object... kids) {
        Map<String, ModelPart> children = new LinkedHashMap<>();
        for (int i = 0; i < kids.length; i += 2) children.put((String) kids[i], (ModelPart) kids[i + 1]);
        ModelPart p = new ModelPart(children);
        p.x = x; p.y = y; p.z = z;
        return p;
    }

    /** Layer tree: body(0,2,0) > neck, right_arm(-5,2,0), baked for the model as a renderer does; the field rightArm is a decoy the layer must beat. */
    static class LayerModel extends EntityModel<Zombie> {
        static final ModelLayerLocation LAYER = new ModelLayerLocation(ResourceLocation.parse("t5:layer"), "main");
        static final ModelPart ROOT = part(0, 0, 0, "body", part(0, 2, 0, "neck", part(0, -2, 0), "right_arm", part(-5, 2, 0)), "left_arm", part(5, 2, 0));
        final ModelPart root = Minecraft.getInstance().getEntityModels().bakeLayer(LAYER);
        final ModelPart arm = root.getChild("body").getChild("right_arm");
        final ModelPart rightArm = part(40, 0, 0);
    }
    /** Layer with rejected names only, so fields count: torso(0,4,0) > arm_right_upper(-3,0,1) scores 70, handArm 65. */
    static class FieldModel extends EntityModel<Zombie> {
        static final ModelLayerLocation LAYER = new ModelLayerLocation(ResourceLocation.parse("t5:field"), "main");
        static final ModelPart ROOT = part(0, 0, 0, "leg_right_arm", part(1, 1, 1), "fungus_right_arm", part(2, 2, 2),
                "crown_right_arm", part(4, 4, 4), "left_hand_arm", part(3, 3, 3));
        final ModelPart handArm = part(7, 7, 7);
        final ModelPart torso = part(0, 4, 0, "arm_right_upper", part(-3, 0, 1));
    }
    static class NoArmModel extends EntityModel<Zombie> { final ModelPart head = part(0, -8, 0); }
    static class OneArmModel extends EntityModel<Zombie> { final ModelPart rightArm = part(-5, 2, 0); }
    static class HandModel extends EntityModel<Zombie> { final ModelPart handArm = part(-5, 4, 0); }
    static class ArmedZombieModel extends EntityModel<Zombie> implements ArmedModel { final ModelPart rightArm = part(-5, 2, 0); }
    /** Draws at twice the size, through a scale method typed for Zombie (k = 2 * partialTick). */
    static class BigRenderer extends LivingEntityRenderer<Zombie, EntityModel<Zombie>> {
        BigRenderer(EntityModel<Zombie> m) { super(m); }
        @Override protected void scale(Zombie e, PoseStack ps, float pt) { ps.scale(2 * pt, 2 * pt, 2 * pt); }
    }

    static final MultiBufferSource BUFFERS = new MultiBufferSource() {};
    static final ResourceLocation GUN = ResourceLocation.parse("tacz:ak47");

    @TempDir Path dir;
    Host host;
    LayerModel layerModel;
    Zombie zombie;
    ItemStack gun;
    final List<ItemInHandRenderer.Drawn> drawn = Minecraft.getInstance().getEntityRenderDispatcher().getItemInHandRenderer().drawn();

    @BeforeEach
    void start() {
        host = Host.start("--client", "--world", dir.toString());
        Minecraft.getInstance().getEntityModels().put(LayerModel.LAYER, LayerModel.ROOT);
        Minecraft.getInstance().getEntityModels().put(FieldModel.LAYER, FieldModel.ROOT);
        layerModel = new LayerModel();
        TimelessAPI.registerGun(GUN, new CommonGunIndex(new GunData(30, 600, FireMode.AUTO)));
        gun = GunItemBuilder.create().setId(GUN).setAmmoCount(30).build(RegistryAccess.BUILTIN);
        zombie = EntityType.ZOMBIE.create(host.server().overworld());
        zombie.setItemSlot(EquipmentSlot.MAINHAND, gun);
        zombie.yBodyRot = zombie.yBodyRotO = 180; // the body turn nets to none
    }

    @AfterEach
    void stop() {
        host.stop();
        TimelessAPI.clearGuns();
        Module.clearOverride(Module.GUNS);
        List.of(HAND_GUN_ON_CUSTOM_MODELS, HAND_GUN_HOLD, HAND_GUN_REACH, HAND_GUN_SCALE, HAND_GUN_PITCH,
                HAND_GUN_OFFSET_X, HAND_GUN_OFFSET_Y, HAND_GUN_OFFSET_Z).forEach(ModConfigSpec.ConfigValue::reset);
        drawn.clear();
    }

    /** Posts the event as a renderer would; the pose stack must come back as it was. The drawn pose or null. */
    Matrix4f render(EntityModel<Zombie> model, boolean big) {
        drawn.clear();
        PoseStack ps = new PoseStack();
        var renderer = big ? new BigRenderer(model) : new LivingEntityRenderer<>(model);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(zombie, renderer, 1.0F, ps, BUFFERS, 0xF000F0));
        assertEquals(0, ps.depth());
        assertTrue(ps.last().pose().equals(new Matrix4f(), 0));
        assertTrue(drawn.size() <= 1);
        return drawn.isEmpty() ? null : drawn.get(0).pose();
    }

    static void assertPose(Matrix4f expected, Matrix4f actual) {
        assertTrue(actual != null && expected.equals(actual, 1e-4F), () -> "expected\n" + expected + "but was\n" + actual);
    }

    static Vector3f t(Matrix4f m) { return m.getTranslation(new Vector3f()); }

    static void assertVec(Vector3f expected, Vector3f actual) {
        assertTrue(expected.equals(actual, 1e-4F), () -> expected + " != " + actual);
    }

    @Test
    void gunDrawnLevelAtLayerRightArmScaledByRenderer() {
        layerModel.arm.xRot = 0.5F;
        Matrix4f pose = render(layerModel, true);
        assertEquals(new ItemInHandRenderer.Drawn(zombie, gun, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, pose, BUFFERS, 0xF000F0), drawn.get(0));
        // By hand: model space is flip(-1,-1,1)*2, shifted -1.501 in Y; arm pivot (-5,4,0)px. READY nets the arm to
        // X -90 deg, the gun base adds X -90 and Y 180: diag(-1,-1,1), so the gun is level (linear 2*I). The nudge
        // (-1/16, 1/8, -0.625) turns to (1/16, -1/8, -0.625): model point (-0.25, -1.376, -0.625) -> world x(-2,-2,2).
        assertPose(new Matrix4f().translation(0.5F, 2.752F, -1.25F).scale(2), pose);
        // The gun turns with the body: yaw 100 (partial tick 1) is 80 degrees from the 180 above.
        zombie.yBodyRotO = 80;
        zombie.yBodyRot = 100;
        assertPose(new Matrix4f().rotationY((float) Math.toRadians(80)).mul(pose), render(layerModel, true));
    }

    @Test
    void armChainFoundByNamesLayerThenFieldsElseFallback() {
        HAND_GUN_HOLD.set(HandGunHold.ALONG_ARM);
        // Fallback is (-5/16, 0.125) = an unrotated arm at (-5,2,0)px held along the arm.
        Matrix4f fallback = render(new NoArmModel(), false);
        assertPose(render(new OneArmModel(), false), fallback);
        // Unrotated chains only move the gun: flip(-1,-1,1) of the pivot difference, in pixels.
        Matrix4f viaLayer = render(layerModel, false);      // (0,2,0)+(-5,2,0) = (-5,4,0)
        assertPose(new Matrix4f().translation(0, -2 / 16F, 0).mul(fallback), viaLayer);
        assertPose(viaLayer, render(new HandModel(), false)); // a lone "hand" name (65) is still taken
        Matrix4f viaFields = render(new FieldModel(), false);     // (0,4,0)+(-3,0,1) = (-3,4,1)
        assertPose(new Matrix4f().translation(-2 / 16F, -2 / 16F, 1 / 16F).mul(fallback), viaFields);
    }

    @Test
    void readyHoldIgnoresArmSwingAlongArmFollowsIt() {
        layerModel.arm.xRot = 0.5F;
        Matrix4f ready = render(layerModel, false);
        layerModel.arm.xRot = -0.3F;
        assertPose(ready, render(layerModel, false));
        HAND_GUN_HOLD.set(HandGunHold.ALONG_ARM);
        // READY = the arm raised to the -90 degree aiming pose.
        layerModel.arm.xRot = (float) (-Math.PI / 2);
        assertPose(ready, render(layerModel, false));
        layerModel.arm.xRot = 0.5F;
        assertFalse(ready.equals(render(layerModel, false), 1e-3F));
    }

    @Test
    void scalePitchReachOffsetsFromConfigInGunSpace() {
        Matrix4f base = render(layerModel, false);
        // The renderer's own scale method scales the whole drawing about the entity.
        assertPose(new Matrix4f().scale(2).mul(base), render(layerModel, true));

        HAND_GUN_SCALE.set(2.0);
        Matrix4f scaled = render(layerModel, false);
        assertVec(base.transformDirection(new Vector3f(2, 0, 0)), scaled.transformDirection(new Vector3f(1, 0, 0)));
        // Reach and offsets move along the scaled gun axes: reach along -Z, offsets along X, Y, Z.
        HAND_GUN_REACH.set(1.625);
        assertVec(t(scaled).add(scaled.transformDirection(new Vector3f(0, 0, -1))), t(render(layerModel, false)));
        HAND_GUN_REACH.set(0.625);
        HAND_GUN_OFFSET_X.set(0.5);
        HAND_GUN_OFFSET_Y.set(-0.25);
        HAND_GUN_OFFSET_Z.set(0.1);
        assertVec(t(scaled).add(scaled.transformDirection(new Vector3f(0.5F, -0.25F, 0.1F))), t(render(layerModel, false)));

        // Pitch tilts the gun about its own sideways (X) axis by the configured degrees.
        HAND_GUN_SCALE.set(1.0);
        HAND_GUN_PITCH.set(30.0);
        Matrix4f tilt = new Matrix4f(base).invert().mul(render(layerModel, false));
        assertVec(new Vector3f(1, 0, 0), tilt.transformDirection(new Vector3f(1, 0, 0)));
        assertEquals(Math.cos(Math.toRadians(30)), tilt.transformDirection(new Vector3f(0, 1, 0)).y, 1e-4);
    }

    @Test
    void nothingDrawnForArmedModelNonGunOptionOffOrModuleOff() {
        assertNull(render(new ArmedZombieModel(), false));
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        assertNull(render(layerModel, false));
        zombie.setItemSlot(EquipmentSlot.MAINHAND, gun);
        assertNotNull(render(layerModel, false));
        HAND_GUN_ON_CUSTOM_MODELS.set(false);
        assertNull(render(layerModel, false));
        HAND_GUN_ON_CUSTOM_MODELS.set(true);
        Module.setOverride(Module.GUNS, false);
        assertNull(render(layerModel, false));
    }
}
