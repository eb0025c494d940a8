/*
 * Draws the job master entity with GeckoLib through an inline model that returns the same
 * geometry, texture and animation resources, under the mod's namespace, for every entity. Each
 * frame, after the animation pose is set, it adds a clamped head turn toward the look direction.
 * It skips this while the "action" controller plays a triggered animation, or when the head bone
 * or entity model data is missing.
 */
package com.calnotia.aylelrpgjobs.client.renderer;

import com.calnotia.aylelrpgjobs.entity.JobMasterEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class JobMasterRenderer extends GeoEntityRenderer<JobMasterEntity> {

    // Head look limits in degrees: pitch up, pitch down and yaw either side.
    private static final float MAX_PITCH_UP   = 15.0f;
    private static final float MAX_PITCH_DOWN = 10.0f;
    /**
     * The caps are in degrees and are converted to radians only when applied.
     */
    private static final float MAX_YAW        = 40.0f;

    public JobMasterRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GeoModel<JobMasterEntity>() {
            // Built once with the model and handed back unchanged for every entity.
            private final ResourceLocation geo = rl("geo/job_master.geo.json");
            private final ResourceLocation tex = rl("textures/entity/job_master.png");
            private final ResourceLocation anim = rl("animations/job_master.animation.json");

            @Override public ResourceLocation getModelResource(JobMasterEntity e)     { return geo; }
            @Override public ResourceLocation getTextureResource(JobMasterEntity e)   { return tex; }
            @Override public ResourceLocation getAnimationResource(JobMasterEntity e) { return anim; }

            @Override
            public void setCustomAnimations(JobMasterEntity animatable, long instanceId, AnimationState<JobMasterEntity> animationState) {
                // Leave the head to a triggered action animation while it plays.
                AnimationController<?> action = animatable.getAnimatableInstanceCache()
                        .getManagerForId(instanceId).getAnimationControllers().get("action");
                // A null controller means none named "action" is registered, so the head still
                // follows the look direction; a running triggered animation keeps full control of
                // the head.
                if (action != null && action.isPlayingTriggeredAnimation()) return;

                // Returns early when the geometry has no bone named "head", so models without one
                // still render.
                CoreGeoBone head = getAnimationProcessor().getBone("head");
                if (head == null) return;

                EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
                // The turn is added to the bone's current rotation, so the animation's own head
                // motion stays. Pitch is clamped to -15..10 and yaw to -40..40, then multiplied by
                // π/180: a yaw of 55 becomes 40, about 0.698 rad.
                if (data == null) return;

                // Additive only: pitch clamped to the up/down caps.
                head.setRotX(head.getRotX() + Mth.m_14036_(data.headPitch(), -MAX_PITCH_UP, MAX_PITCH_DOWN) * 0.017453292f);
                // Yaw clamped to ±MAX_YAW.
                head.setRotY(head.getRotY() + Mth.m_14036_(data.netHeadYaw(), -MAX_YAW, MAX_YAW) * 0.017453292f);
            }
        });
        this.f_114477_ = 0.5f;
    }

    /**
     * Every resource here is resolved under the "aylelrpgjobs" namespace.
     */
    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("aylelrpgjobs", path);
    }
}
