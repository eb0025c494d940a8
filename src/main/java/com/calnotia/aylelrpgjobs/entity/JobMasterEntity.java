/*
 * A stationary NPC that greets players when they newly enter a configured radius, plays a reading
 * clip on a randomized timer while players stay nearby, and plays fusion clips with timed
 * particles and sound when playFusion is called. The tick override drives this: fusion effects are
 * checked every tick while a start time is set, and the greet/read scan runs every 20 ticks.
 * busyUntilGameTime is shared by greeting, reading and fusion so one clip is not cut off by
 * another. Interacting either removes the NPC for its owner or an op-level player, or gathers
 * job-change state and a greeting milestone and opens the fusion menu.
 */
package com.calnotia.aylelrpgjobs.entity;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.compat.LevelingJobMasterNotorietyCompat;
import com.calnotia.aylelrpgjobs.compat.econ.JobRewardPayer;
import com.calnotia.aylelrpgjobs.config.JobFusionConfigLoader;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.menu.JobMasterFusionMenu;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Passive humanoid NPC "Rulf" — the job fusion master.
 *
 * <p>Loops an idle animation; when a player enters its awareness radius it
 * greets them, otherwise it reads on a randomized timer while players are
 * nearby, and does nothing while busy. Greeting, reading, fusion and attack
 * are one-shot clips triggered on demand.
 */
public class JobMasterEntity extends PathfinderMob implements GeoEntity {

    // ─── Animations ─────────────────────────────────────────────────────────
    /** Looping controller: plays continuously by default. */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.job_master.idle");
    /** One-shot: waving hello when a player enters range. */
    private static final RawAnimation GREET = RawAnimation.begin().thenPlay("animation.job_master.greet");
    /** One-shot: reading the book. */
    private static final RawAnimation READ = RawAnimation.begin().thenPlay("animation.job_master.read");
    /** One-shot: successful fusion. */
    private static final RawAnimation FUSION_SUCCESS = RawAnimation.begin().thenPlay("animation.job_master.fusion_success");
    /** One-shot: failed fusion. */
    private static final RawAnimation FUSION_FAILURE = RawAnimation.begin().thenPlay("animation.job_master.fusion_failure");
    /** One-shot: attack swing. */
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("animation.job_master.attack");

    // ─── Animation controllers / triggerable animation names ────────────────
    /** One-shot controller, only plays when explicitly triggered. */
    public static final String ACTION_CONTROLLER = "action";

    // ─── Greeting / reading timing (game ticks, 20 per second) ──────────────
    private static final int GREET_TICKS = 40;
    /**
     * Busy window after a reading starts: 160 ticks is 8 seconds, and the next reading is
     * scheduled from the end of this window.
     */
    private static final int READ_TICKS = 160;
    /**
     * Fusion keeps the NPC busy for 64 ticks, longer than its effects, which end at
     * FUSION_REACTION.
     */
    private static final int FUSION_TICKS = 64;
    /**
     * Elapsed-tick offsets since playFusion at which the two tap effects and the reaction burst
     * fire; they are matched with ==, so each fires on exactly one tick.
     */
    private static final int FUSION_TAP_1 = 14;
    private static final int FUSION_TAP_2 = 24;
    private static final int FUSION_REACTION = 34;

    /**
     * GeckoLib instance cache, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    // Tracks who is currently in range so we can tell a fresh arrival apart from
    // someone who just never left.
    private final Set<UUID> playersInRange = new HashSet<>();
    // Reused scratch set for the per-tick scan — avoids an allocation every 20 ticks.
    private final Set<UUID> playersSeenNow = new HashSet<>();
    /**
     * Zero means no greeting cooldown is pending, so the first arrival can be greeted at once.
     */
    private long nextGreetingGameTime = 0L;
    /**
     * Zero is the "not scheduled yet" marker; lookAround schedules the first reading lazily when
     * it sees it.
     */
    private long nextReadingGameTime = 0L;
    /**
     * Greet and read triggers are suppressed until game time reaches this value.
     */
    private long busyUntilGameTime = 0L;
    /**
     * -1 means no fusion effects are pending; any non-negative value makes each tick call
     * tickFusionEffects.
     */
    private long fusionStartGameTime = -1L;
    /**
     * Chooses which particle pair the reaction burst uses.
     */
    private boolean fusionSucceeded = false;

    /** Leveling levels per greeting milestone. */
    public static final int GREETING_MILESTONE_STEP = 5;

    /** Highest greeting milestone. */
    public static final int GREETING_MILESTONE_MAX = 30;

    /**
     * Key inside the player's "PlayerPersisted" compound that holds the last greeting milestone
     * shown.
     */
    private static final String GREETING_SEEN_KEY = "CalnotiaRPGJobsRulfGreetingMilestone";

    /**
     * Values starting with "npc." are shown as translation keys, anything else as literal text.
     */
    private String npcName = "npc.job_master.default_name";
    /**
     * Null means no owner; then only the op-level check can remove the NPC.
     */
    private UUID ownerUUID = null;
    private String ownerName = "";

    /**
     * The default name starts with "npc.", so the initial custom name is a translatable component.
     */
    public JobMasterEntity(EntityType<? extends JobMasterEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_20340_(true);
        this.m_6593_(Component.m_237115_(npcName));
    }

    /**
     * Adds two attribute values on top of PathfinderMob's defaults: 20.0 and 0.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority, so looking at a player within 8 blocks wins over random
        // looking.
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().m_5776_()) return;

        // Fusion effects run every tick because their trigger offsets are exact tick counts;
        // inside the 20-tick scan most of them would be skipped.
        if (fusionStartGameTime >= 0) {
            tickFusionEffects();
        }
        if (this.f_19797_ % 20 == 0) {
            lookAround();
        }
    }

    /** Runs once a second: the greet/read state machine. */
    private void lookAround() {
        // Squaring once lets the filter compare squared distances; the box query is coarse, and
        // the predicate trims it to the sphere.
        double radius = JobFusionConfigLoader.getRulfGreetingRadius();
        double radiusSq = radius * radius;

        List<Player> nearby = this.m_9236_().m_6443_(Player.class,
                this.m_20191_().m_82400_(radius),
                p -> !p.m_5833_() && p.m_6084_() && p.m_20280_(this) <= radiusSq);

        // A player counts as arrived if they are in range now but were not in the previous scan's
        // set; for example, previous {A} and now {A, B} means B arrived.
        boolean someoneArrived = false;
        playersSeenNow.clear();

        for (Player player : nearby) {
            playersSeenNow.add(player.m_20148_());
            if (!playersInRange.contains(player.m_20148_())) someoneArrived = true;
        }
        // The set is replaced before the busy check, so a player who arrives during a busy clip is
        // already "in range" afterwards and is not greeted late.
        playersInRange.clear();
        playersInRange.addAll(playersSeenNow);

        long now = this.m_9236_().m_46467_();
        if (now < busyUntilGameTime) return; // don't cut off an in-flight greeting/reading

        // The cooldown is in seconds, so 30 gives 600 ticks; an arrival during the cooldown is
        // lost rather than queued.
        if (someoneArrived && now >= nextGreetingGameTime) {
            nextGreetingGameTime = now + 20L * JobFusionConfigLoader.getRulfGreetingCooldownSeconds();
            busyUntilGameTime = now + GREET_TICKS;
            this.triggerAnim(ACTION_CONTROLLER, "greet");
            return;
        }

        // Nobody newly arrived — just keep reading on a randomized, staggered timer.
        if (nextReadingGameTime == 0L) scheduleNextReading(now);
        // Reading needs at least one player in range; the next reading is timed from the clip's
        // end, so the gap is 160 ticks plus the random delay.
        if (!nearby.isEmpty() && now >= nextReadingGameTime) {
            busyUntilGameTime = now + READ_TICKS;
            scheduleNextReading(now + READ_TICKS);
            this.triggerAnim(ACTION_CONTROLLER, "read");
        }
    }

    private void scheduleNextReading(long from) {
        int minSeconds = JobFusionConfigLoader.getRulfReadingMinSeconds();
        int maxSeconds = JobFusionConfigLoader.getRulfReadingMaxSeconds();
        // The delay starts at minSeconds; Math.max(1, …) keeps the random bound positive when max
        // is below min, for example min 20 and max 10 gives a bound of 1.
        int delaySeconds = minSeconds + this.m_217043_().m_188503_(Math.max(1, maxSeconds - minSeconds + 1));
        // Seconds become ticks at 20 per second: a 15-second delay is 300 ticks.
        nextReadingGameTime = from + 20L * delaySeconds;
    }

    /**
     * Plays the fusion success/failure animation and starts its timed
     * particle and sound effects.
     */
    public void playFusion(boolean success) {
        if (this.m_9236_().m_5776_()) return;
        long now = this.m_9236_().m_46467_();
        // Blocks greeting and reading for the full 64 ticks, even though the effects finish at
        // tick 34.
        busyUntilGameTime = now + FUSION_TICKS;
        // Calling again before tick 34 restarts the effect clock, so taps can repeat.
        fusionStartGameTime = now;
        fusionSucceeded = success;
        this.triggerAnim(ACTION_CONTROLLER, success ? "fusion_success" : "fusion_failure");
    }

    private void tickFusionEffects() {
        // Without a ServerLevel, the start time is cleared so the tick stops calling this method.
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            fusionStartGameTime = -1;
            return;
        }

        // Ticks since playFusion, compared against the tap and reaction offsets below.
        long elapsed = server.m_46467_() - fusionStartGameTime;
        // Facing direction from body yaw, and its horizontal perpendicular.
        float yawRad = this.f_20883_ * (float) (Math.PI / 180.0);
        double faceX = -Mth.m_14031_(yawRad);
        double faceZ = Mth.m_14089_(yawRad);
        // The right vector is the facing vector rotated by a quarter turn in the horizontal plane,
        // (x, z) to (-z, x), which keeps its length.
        double rightX = -faceZ;
        double rightZ = faceX;

        if (elapsed == FUSION_TAP_1 || elapsed == FUSION_TAP_2) {
            // Tap effect off to the side and slightly in front of him.
            double px = this.m_20185_() + rightX * 0.55 + faceX * 0.2;
            double pz = this.m_20189_() + rightZ * 0.55 + faceZ * 0.2;
            server.m_8767_(ParticleTypes.f_175830_,
                    px, this.m_20186_() + 0.05, pz, 12, 0.15, 0.05, 0.15, 0.25);
            server.m_8767_(ParticleTypes.f_123797_,
                    px, this.m_20186_() + 0.05, pz, 6, 0.1, 0.05, 0.1, 0.2);
            server.m_6263_(null, px, this.m_20186_(), pz,
                    SoundEvents.f_11669_, SoundSource.NEUTRAL, 0.25f, 1.7f);
        } else if (elapsed == FUSION_REACTION) {
            // Reaction burst in front of his chest.
            double px = this.m_20185_() + faceX * 0.4;
            // The burst sits 0.4 ahead and 1.1 above the entity's Y.
            double py = this.m_20186_() + 1.1;
            double pz = this.m_20189_() + faceZ * 0.4;
            if (fusionSucceeded) {
                server.m_8767_(ParticleTypes.f_175828_, px, py, pz, 14, 0.25, 0.3, 0.25, 0.4);
                server.m_8767_(ParticleTypes.f_123748_, px, py, pz, 8, 0.3, 0.3, 0.3, 0.1);
            } else {
                server.m_8767_(ParticleTypes.f_123762_, px, py, pz, 14, 0.2, 0.2, 0.2, 0.02);
                server.m_8767_(ParticleTypes.f_123755_, px, py, pz, 3, 0.15, 0.15, 0.15, 0.01);
            }
            // Clearing after the reaction ends the per-tick effect checks for this fusion.
            fusionStartGameTime = -1;
        }
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (!(this.m_9236_() instanceof ServerLevel)) return InteractionResult.PASS;

        // Removal path: only the owner (by UUID) or a player passing the op-level-2 check may
        // remove the NPC; anyone else gets CONSUME with no effect.
        if (player.m_6144_()) {
            boolean isOwner = ownerUUID != null && ownerUUID.equals(player.m_20148_());
            boolean isAdmin = player instanceof ServerPlayer sp
                    && sp.m_20310_(2); // Op Level 2

            if (isOwner || isAdmin) {
                // When m_7500_ is false, the player gets a JOB_MASTER item back; if m_36054_
                // returns false, the same stack goes to m_36176_.
                if (!player.m_7500_()) {
                    ItemStack egg =
                            new ItemStack(ModJobItems.JOB_MASTER.get());
                    if (!player.m_150109_().m_36054_(egg)) {
                        player.m_36176_(egg, false);
                    }
                }
                this.m_146870_();
            }
            // CONSUME is returned even without permission, so this interaction never falls through
            // to opening the menu.
            return InteractionResult.CONSUME;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // Truncation keeps the name within the length limit that is also passed to the buffer
            // write below; the title uses the full name when it is a translation key.
            String sentName = npcName.length() > JobMasterFusionMenu.NPC_NAME_MAX_LENGTH ? npcName.substring(0, JobMasterFusionMenu.NPC_NAME_MAX_LENGTH) : npcName;
            Component title = npcName.startsWith("npc.")
                    ? Component.m_237115_(npcName)
                    : Component.m_237113_(sentName);

            boolean econActive = JobRewardPayer.isValensActive();

            // Filled synchronously by the capability lookup below, before openScreen().
            final boolean[] unlockState = {false, false};
            // One-element arrays let the lambda write results; if the capability is absent they
            // stay false, false and 0, so no free change, no unlock and the base cost.
            final int[] paidChanges = {0};
            serverPlayer.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA)
                    .ifPresent(data -> {
                        // Slot 0 is true while the free job change is still unused; slot 1 holds
                        // the unlock flag.
                        unlockState[0] = !data.hasUsedFreeJobChange();
                        unlockState[1] = data.hasJobChangeUnlock();
                        paidChanges[0] = data.getPaidJobChangeCount();
                    });
            // The cost is derived from how many paid changes the player has made so far.
            int jobChangeCost = JobRewardPayer
                    .getJobChangeCost(paidChanges[0]);
            boolean levelingPresent = isLevelingLoaded();
            // pickGreeting writes the milestone to player NBT right here, so each interaction can
            // advance it by one step.
            int[] greeting = pickGreeting(serverPlayer);

            // The menu factory receives the name, position, UUID, cost, unlock flags and econ
            // flag, while the Leveling flag and greeting milestones travel only in the buffer.
            NetworkHooks.openScreen(
                    serverPlayer,
                    new SimpleMenuProvider(
                            (id, inv, p) -> new JobMasterFusionMenu(
                                    id, inv, sentName, this.m_20183_(), this.m_20148_(), jobChangeCost,
                                    unlockState[0], unlockState[1], econActive),
                            title),
                    buf -> {
                        // Values are written in a fixed order, and whatever reads this buffer must
                        // read them in the same order.
                        buf.m_130072_(sentName, JobMasterFusionMenu.NPC_NAME_MAX_LENGTH);
                        buf.m_130064_(this.m_20183_());
                        buf.m_130077_(this.m_20148_());
                        buf.writeInt(jobChangeCost);
                        buf.writeBoolean(unlockState[0]);
                        buf.writeBoolean(econActive);
                        buf.writeBoolean(unlockState[1]);
                        buf.writeBoolean(levelingPresent);
                        // Greeting milestones as varints.
                        buf.m_130130_(greeting[0]);
                        buf.m_130130_(greeting[1]);
                    });

            // Sync Leveling notoriety data to the player.
            if (levelingPresent) {
                // Only called when the Leveling mod is loaded, matching the levelingPresent flag
                // sent above.
                LevelingJobMasterNotorietyCompat.sync(serverPlayer);
            }
            return InteractionResult.CONSUME;
        }

        // Players that are not ServerPlayer instances on the server get PASS.
        return InteractionResult.PASS;
    }

    private static boolean isLevelingLoaded() {
        // Checks by mod id; both the menu flag and pickGreeting depend on it.
        return ModList.get().isLoaded("aylelrpgleveling");
    }

    /**
     * Decides which greeting milestone this interaction shows and marks it as
     * seen in the player's persisted NBT right away.
     *
     * <p>The milestone reached is the player's Leveling level rounded down to
     * a multiple of {@link #GREETING_MILESTONE_STEP}, capped at
     * {@link #GREETING_MILESTONE_MAX}. If it is above the last seen milestone,
     * the seen milestone advances by one step and {next, next} is returned;
     * otherwise {0, seen}.
     *
     * <p>If Leveling isn't installed, {0, 0} is returned.
     */
    private static int[] pickGreeting(ServerPlayer player) {
        // Example: level 23 rounds to 20; with 5 seen, the result is {10, 10}, and two more
        // interactions give 15 and then 20, after which the result is {0, 20}. Level 47 rounds to
        // 45 and is capped at 30.
        if (!isLevelingLoaded()) return new int[]{0, 0};
        int level = LevelingJobMasterNotorietyCompat.getLevel(player);
        int reached = Math.min(GREETING_MILESTONE_MAX, (level / GREETING_MILESTONE_STEP) * GREETING_MILESTONE_STEP);

        CompoundTag data = player.getPersistentData();
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        int seen = persisted.m_128451_(GREETING_SEEN_KEY);

        if (reached > seen) {
            // Advance one milestone per interaction.
            int next = seen + GREETING_MILESTONE_STEP;
            persisted.m_128405_(GREETING_SEEN_KEY, next);
            // Stores the compound back under the same key so the advanced milestone is kept.
            data.m_128365_("PlayerPersisted", persisted);
            return new int[]{next, next};
        }
        return new int[]{0, seen};
    }

    /**
     * Returns true for every damage source.
     */
    @Override
    public boolean m_6673_(DamageSource src) { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_6063_() { return false; }
    @Override public boolean m_5829_() { return true; }
    @Override protected SoundEvent m_7515_() { return SoundEvents.f_12503_; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12506_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12505_; }
    /**
     * Fixed overrides: three pick constant SoundEvents and this one returns a constant 0.4f.
     */
    @Override protected float m_6121_() { return 0.4f; }

    /**
     * Only ownerUUID is compared during removal; ownerName is just stored and saved.
     */
    public void setOwner(UUID uuid, String name) { this.ownerUUID = uuid; this.ownerName = name; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public String getOwnerName() { return ownerName; }

    /**
     * Uses the same "npc." prefix rule as the menu title; no length limit applies here, and
     * truncation happens only when the name is sent.
     */
    public void setNpcName(String name) {
        this.npcName = name;
        if (name.startsWith("npc.")) this.m_6593_(Component.m_237115_(name));
        else this.m_6593_(Component.m_237113_(name));
        this.m_20340_(true);
    }

    public String getNpcName() { return npcName; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // OwnerUUID is omitted when null, so loading leaves the owner null.
        tag.m_128359_("NpcName", npcName);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        tag.m_128359_("OwnerName", ownerName);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Goes through setNpcName so the displayed name is rebuilt after loading.
        if (tag.m_128441_("NpcName")) this.setNpcName(tag.m_128461_("NpcName"));
        if (tag.m_128403_("OwnerUUID")) this.ownerUUID = tag.m_128342_("OwnerUUID");
        // Read whether or not the key is present.
        this.ownerName = tag.m_128461_("OwnerName");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Both numbers are GeckoLib transition ticks; the idle controller always continues, so the
        // idle loop runs beneath any action clip.
        controllers.add(new AnimationController<>(this, "idle", 5, state -> {
            state.setAndContinue(IDLE);
            return PlayState.CONTINUE;
        }));
        // Returns STOP unless triggered, so these registered names must match the strings passed
        // to triggerAnim.
        controllers.add(new AnimationController<>(this, ACTION_CONTROLLER, 4, state -> {
            // Only plays animations triggered via triggerAnim().
            return PlayState.STOP;
        })
                .triggerableAnim("greet", GREET)
                .triggerableAnim("read", READ)
                .triggerableAnim("fusion_success", FUSION_SUCCESS)
                .triggerableAnim("fusion_failure", FUSION_FAILURE)
                .triggerableAnim("attack", ATTACK));
    }

    /**
     * Returns the single cache created at construction.
     */
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
