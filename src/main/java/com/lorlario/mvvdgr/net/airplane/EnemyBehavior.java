/*
 * Builds behavior trees for enemy actors and fires their bullets. setup reads tunables from the
 * DataSource into AirEnemyData, attaches a pooled Health and resolves the emit slot, and must run
 * before any make* factory or shooting method because those read data and emitSlot. Each make*
 * factory assembles MoveBehavior, MonitorSelector, SequenceRepeat and similar nodes into one tree
 * headed by a DieComponent; the owner installs it with setRoot and ticks it through update. Shots
 * are started by AnimationHooks on shoot animations, which call shoot_parachute or tank_fire;
 * these build a pooled bullet at the emit slot through prepare_shoot and hand it to the
 * PlaygroundAir. The static tmpVector, Const.v0 and soundTag are scratch or counter state shared
 * by all instances.
 */
package com.lorlario.mvvdgr.net.airplane;

import static com.badlogic.gdx.math.MathUtils.cosDeg;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.badlogic.gdx.math.MathUtils.sinDeg;
import static java.lang.Math.atan2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.BulletConfig;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EmitterSimulator2;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.MoveBehavior;
import com.lorlario.mvvdgr.net.PlayGround;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.NoopTime;
import com.lorlario.mvvdgr.tree.core.RandomDelay;
import com.lorlario.mvvdgr.tree.core.ReturnCode;
import com.lorlario.mvvdgr.tree.core.composites.MonitorSelector;
import com.lorlario.mvvdgr.tree.core.composites.ParallelSelector1;
import com.lorlario.mvvdgr.tree.core.composites.SequenceRepeat;
import com.lorlario.mvvdgr.tree.core.decorators.RandomTimer;
import com.lorlario.mvvdgr.tree.core.decorators.Timer;

/**
 * Per-enemy state shared by the tree factories and the shooting code: data, health, emitSlot and
 * bulletConfig are filled by setup, and the trees and hooks read them from then on.
 */
public class EnemyBehavior extends CharacterBehavior {

    /**
     * CheckFlyUp returns Success once the actor's y is at or above this height.
     */
    public static final int ceilY = 375;
    /**
     * Ground line: CheckFlyDown succeeds at or below it, and the height-based die keys treat y >=
     * floorY as airborne (die1) and anything lower as grounded (die2).
     */
    private static final int floorY = 110;
    /**
     * Static scratch vector used by firePlayer and adjustSkeleton, so its contents hold only until
     * the next call on any enemy that sets it.
     */
    static final private Vector2 tmpVector = new Vector2();

    /**
     * Spends the parachute shield on one hit. It returns true only for an actor named "para"
     * (make_parachute sets that name) whose component tagged "parachute" still has its shield. The
     * shield is then destroyed and the looping animation swaps to the shieldless one: fall2 while
     * flying, move2 on the ground. The skeleton is reset to its setup pose so bones and slots
     * start from a known state for that animation.
     */
    public boolean test_shield() {
        String name = getActor().getName();
        if (name == null || !name.equals("para"))
            return false;

        ComponentActor ca = getActor();
        ParachuteComponent pc = (ParachuteComponent) ca.getPartComponentByTag("parachute");
        if (pc == null || !pc.has_shield())
            return false;
        pc.destroy_shield();

        // fix animation
        SpineData sd = getSpineData();
        SkeletonComponent sk = getSkeletonComponent((ca));
        AnimationState as = sk.getAnimationState();
        Skeleton s = sk.getSkeleton();

        as.setAnimation(0, sd.s(pc.is_flying() ? "fall2" : "move2"), true);
        s.setToSetupPose();
        return true;
    }

    public boolean isShooting() {
        return true;
    }

    public BehaviorComponent makePlain() {
        AirEnemyData data = this.data;
        ComponentActor ca = getActor();
        Skeleton skeleton = getSkeleton(ca);
        final SpineData sd = getSpineData();
        final AnimationState state = getAnimationState();

        BehaviorComponent enter = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                state.setAnimation(0, sd.s("move"), true);
                skeleton.setToSetupPose();
                return ReturnCode.Success;
            }
        };
        // Both moves use move_speed: r goes right with (move_speed, 0), fall goes down with (0,
        // -move_speed).
        BehaviorComponent r = new MoveBehavior(ca).setVelocity(data.move_speed, 0);
        BehaviorComponent fall = new MoveBehavior(ca).setVelocity(0, -data.move_speed);
        // Gate that returns Failure until x reaches data.s0; on the tick it first passes, it also
        // switches to the looping fall animation before returning Success.
        BehaviorComponent a1 = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (ca.getX() >= data.s0) {
                    state.setAnimation(0, sd.s("fall"), true);
                    skeleton.setToSetupPose();
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };

        // a1 is the monitored condition and r is the rightward move it guards.
        BehaviorComponent a = new MonitorSelector(a1, r);
        BehaviorComponent down = new MonitorSelector(new CheckFlyDown(ca), fall);
        // Step order: play move, fly right until s0, fall until the floor, play move again, then
        // keep flying right.
        a = new SequenceRepeat(enter, a, down, enter, r);
        // Reassigning enter does not touch the sequence above, which already holds the earlier
        // enter object.
        enter = new DieComponent() {

            @Override
            public String getDieKey() {
                // At exactly y = 110 the key is die1; at 109 it is die2.
                if (ca.getY() >= floorY)
                    return "die1";
                return "die2";
            }
        };
        // The DieComponent goes ahead of the movement tree, so death is checked before any
        // movement step.
        a = new MonitorSelector(enter, a);
        return a;
    }

    /**
     * Same flight path as makePlain, but setToSetupPose is not called when the animation changes,
     * so bone state carries over between move and fall.
     */
    public BehaviorComponent make33() {
        AirEnemyData data = this.data;
        ComponentActor ca = getActor();
        final SpineData sd = getSpineData();
        final AnimationState state = getAnimationState();
        getCharacterData();
        BehaviorComponent enter = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                state.setAnimation(0, sd.s("move"), true);
                return ReturnCode.Success;
            }
        };
        BehaviorComponent r = new MoveBehavior(ca).setVelocity(data.move_speed, 0);
        BehaviorComponent fall = new MoveBehavior(ca).setVelocity(0, -data.move_speed);
        BehaviorComponent a1 = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (ca.getX() >= data.s0) {
                    state.setAnimation(0, sd.s("fall"), true);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };

        BehaviorComponent a = new MonitorSelector(a1, r);
        BehaviorComponent down = new MonitorSelector(new CheckFlyDown(ca), fall);
        a = new SequenceRepeat(enter, a, down, enter, r);
        enter = new DieComponent() {

            @Override
            public String getDieKey() {
                if (ca.getY() >= floorY)
                    return "die1";
                return "die2";
            }
        };
        a = new MonitorSelector(enter, a);
        return a;
    }

    /**
     * Flies right at move_speed with no end condition. The move animation starts at build time
     * rather than from a tree step, and the plain DieComponent uses the key "die".
     */
    public BehaviorComponent makeBomber() {
        ComponentActor ca = getActor();
        final SpineData sd = getSpineData();
        final AnimationState state = getAnimationState();
        state.setAnimation(0, sd.s("move"), true);
        BehaviorComponent move = new MoveBehavior(ca).setVelocity(data.move_speed, 0);
        BehaviorComponent die = new DieComponent();
        BehaviorComponent a = new MonitorSelector(die, move);
        return a;
    }

    /**
     * Builds the paratrooper. It starts in the fall1 animation and descends until CheckFlyDown
     * reports the floor. It then lands: enter clears the flying flag and plays move1 with the
     * shield or move2 without it, then walks right. When shoot is true, a timer runs alongside the
     * descent and plays a shoot animation every attack_interval; hooks on both shoot animations
     * fire at the player. The actor is renamed "para" and given the parachute component, and
     * test_shield depends on both.
     */
    public BehaviorComponent make_parachute(boolean shoot) {
        AirEnemyData data = this.data;
        ComponentActor ca = getActor();
        Skeleton skeleton = getSkeleton(ca);
        final SpineData sd = getSpineData();
        final AnimationState state = getAnimationState();
        // Shared by enter, the shooting timer, the die key and test_shield; the "parachute" tag is
        // how test_shield finds it on the actor.
        final ParachuteComponent parachuteComponent = new ParachuteComponent();
        parachuteComponent.setTag("parachute");

        BehaviorComponent enter = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                parachuteComponent.set_flying(false);
                state.setAnimation(0, sd.s(parachuteComponent.has_shield() ? "move1" : "move2"), true);
                skeleton.setToSetupPose();
                return ReturnCode.Success;
            }
        };
        BehaviorComponent move = new MoveBehavior(ca).setVelocity(data.move_speed, 0);
        // Descent speed comes from fallSpeed and falls back to move_speed. With no fallSpeed and
        // move_speed 100, the velocity is (0, -100).
        BehaviorComponent fall = new MoveBehavior(ca).setVelocity(0,
                -dataSource.getInt("fallSpeed", data.move_speed));

        if (shoot) {
            // attack_interval is in milliseconds, so 1000 becomes a period of 1.0 for the emitter.
            final EmitterSimulator2 es = new EmitterSimulator2(data.attack_interval / 1000f).setEnabled(true);
            final String name_shoot1 = sd.s("shootair1");
            final String name_shoot2 = sd.s("shootair2");
            final String name_fall1 = sd.s("fall1");
            final String name_fall2 = sd.s("fall2");
            final BehaviorComponent fy = new BehaviorComponent() {
                @Override
                public ReturnCode behave(float delta) {
                    es.update(delta);
                    // On each emitter fire it plays the shield or no-shield shoot animation once,
                    // then queues the matching fall loop so the trooper goes back to falling after
                    // the shot.
                    if (es.take()) {
                        String shoot_name = parachuteComponent.has_shield() ? name_shoot1 : name_shoot2;
                        state.setAnimation(0, shoot_name, false);
                        shoot_name = parachuteComponent.has_shield() ? name_fall1 : name_fall2;
                        state.addAnimation(0, shoot_name, true, 0);
                        return ReturnCode.Success;
                    }
                    return ReturnCode.Running;
                }
            };
            // ParallelSelector1 runs the descent and the shooting timer side by side.
            fall = new ParallelSelector1(fall, fy);
            // Both shoot animations need a hook, because the shield state decides which one plays;
            // each hook calls shoot_parachute at the 0.2 mark.
            state.hooks.add(new AnimationHook(name_shoot1, 0.2f, this) {
                @Override
                public boolean invoke(int trackIndex, Object event) {
                    shoot_parachute();
                    return false;
                }
            });
            state.hooks.add(new AnimationHook(name_shoot2, 0.2f, this) {
                @Override
                public boolean invoke(int trackIndex, Object event) {
                    shoot_parachute();
                    return false;
                }
            });
        }

        // Descend until y <= floorY.
        BehaviorComponent a = new MonitorSelector(new CheckFlyDown(ca), fall);

        // Fall to the floor, land, then walk right.
        a = new SequenceRepeat(a, enter, move);
        enter = new DieComponent() {

            @Override
            public String getDieKey() {
                // The key comes from two flags: shield and flying gives die1, shield on the ground
                // gives die3, no shield and flying gives die2, no shield on the ground gives die4.
                if (parachuteComponent.has_shield()) {
                    if (parachuteComponent.is_flying()) {
                        return "die1";
                    }
                    return "die3";
                } else {
                    if (parachuteComponent.is_flying()) {
                        return "die2";
                    } else {
                        return "die4";
                    }
                }
            }
        };
        a = new MonitorSelector(enter, a);
        // The tree starts mid-descent, so the first animation is set here and not by a tree step.
        state.setAnimation(0, sd.s("fall1"), true);
        // The component and the "para" name are what test_shield looks for.
        ca.addComponent(parachuteComponent);
        ca.setName("para");

        return a;
    }

    /**
     * Ground-bound variant without shield or shooting. It starts in fall and descends at fallSpeed
     * (or move_speed) to the floor, then plays move and walks right. Its die key depends on
     * height, as in makePlain.
     */
    public BehaviorComponent makeFall() {
        AirEnemyData data = this.data;
        ComponentActor ca = getActor();
        Skeleton skeleton = getSkeleton(ca);
        final SpineData sd = getSpineData();
        final AnimationState state = getAnimationState();

        BehaviorComponent enter = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                state.setAnimation(0, sd.s("move"), true);
                skeleton.setToSetupPose();
                return ReturnCode.Success;
            }
        };
        BehaviorComponent move = new MoveBehavior(ca).setVelocity(data.move_speed, 0);
        BehaviorComponent fall = new MoveBehavior(ca).setVelocity(0,
                -dataSource.getInt("fallSpeed", data.move_speed));
        BehaviorComponent a = new MonitorSelector(new CheckFlyDown(ca), fall);

        a = new SequenceRepeat(a, enter,move);
        enter = new DieComponent() {

            @Override
            public String getDieKey() {
                if (ca.getY() >= floorY)
                    return "die1";
                return "die2";
            }
        };
        state.setAnimation(0, sd.s("fall"), true);
        a = new MonitorSelector(enter, a);
        return a;
    }

    /**
     * Creates a bullet at the emit slot's world position. It returns null when no emit slot is
     * configured or the slot has no attachment. Otherwise it returns a pooled actor carrying the
     * configured visual and a pooled BulletBox, set up with type 2, data.power and a scale of
     * data.scale percent. The caller adds velocity and puts the bullet into the playground.
     */
    public ComponentActor prepare_shoot() {
        if (emitSlot == null) {
            return null;
        }
        Actor actor = getActor();
        Slot slot = this.emitSlot;
        Bone bone = slot.bone;
        Skeleton skeleton = bone.skeleton;
        Bone root_bone = skeleton.getRootBone();
        // The actor's scale is copied into the skeleton before skeleton.updateWorldTransform(), so the emit point
        // below is computed at the actor's current scale.
        root_bone.scaleX = actor.getScaleX();
        root_bone.scaleY = actor.getScaleY();
        skeleton.updateWorldTransform();
        RegionAttachment ba = (RegionAttachment) slot.attachment;
        if (ba == null) {
            return null;
        }

        // Const.v0 is a static shared vector, so x and y are copied into locals as soon as the
        // point is known. Order matters: add the offsets, scale, rotate, then bone.localToWorld and the actor
        // position. Example: offset (10, 0) plus (ba.l, ba.m) = (5, 0) gives (15, 0); scaling by
        // (2, 1) gives (30, 0); rotating by 90 degrees gives (0, 30).
        final Vector2 v0 = Const.v0;
        v0.set(data.emit_off_x, data.emit_off_y);
        v0.add(ba.x, ba.y);
        v0.scl(ba.scaleX, ba.scaleY);
        v0.rotate(ba.rotation);
        bone.localToWorld(v0);
        v0.add(actor.getX(), actor.getY());
        float x = v0.x, y = v0.y;

        BulletConfig config = bulletConfig;
        // Passing null makes buildBullet take a fresh actor from the Objects pool.
        ComponentActor bullet = buildBullet(null, config);
        bullet.setPosition(x, y);
        // The BulletBox comes from the pool and is configured before it is attached.
        BulletBox bb = Objects.getComponent(BulletBox.class);
        bb.set(config);
        bb.setType(2);
        bb.setPower(data.power);
        bullet.addComponent(bb);
        // data.scale is a percentage: 100 gives a factor of 1.0 and 150 gives 1.5.
        Helper.setBulletScale(bullet, bb, data.scale / 100f);
        return bullet;
    }

    /**
     * Adds the visual for the configured bullet type to res, or to a pooled actor when res is
     * null. Image types get an image component. Spine types get a skeleton component whose root
     * bone follows the actor's rotation on every update, and whose flipX is copied from this enemy
     * at build time. Spine resource names have the form "spineKey:animationKey"; "bullet:fly", for
     * example, loads SpineData "bullet" and loops its "fly" animation. Any other type adds
     * nothing.
     */
    public ComponentActor buildBullet(ComponentActor res, BulletConfig config) {
        if (res == null) {
            res = Objects.getCA();
        }
        final ComponentActor A = res;
        BulletConfig.BulletType bt = config.getResource_type();
        if (bt == BulletConfig.BulletType.Image) {
            String name = config.getResourceName();
            A.addComponent(config.buildImage(name));
        } else if (bt == BulletConfig.BulletType.Spine) {
            String name = config.getResourceName();
            SkeletonComponent c = config.buildSkeleton(name);
            A.addComponent(c);
            // The hook copies the actor's rotation into the root bone, so the bullet sprite turns
            // with the actor.
            c.setHook(new SkeletonComponent.Hook() {
                @Override
                public void update(Skeleton ua) {
                    float rotation = A.getRotation();
                    ua.getRootBone().rotation = rotation;
                }
            });

            SkeletonComponent fsc = CharacterBehavior.getSkeletonComponent(getActor());
            Skeleton fs = fsc.getSkeleton();
            Skeleton to = c.getSkeleton();
            // flipX is copied once here and is not kept in sync afterwards.
            to.flipX = fs.flipX;
            // The name must contain ':', because sn[1] is read right after the split.
            String sn[] = name.split(":");
            SpineData sd = PlatformDC.get().csv().getSpineData(sn[0]);
            c.getAnimationState().setAnimation(0, sd.s(sn[1]), true);
        }
        return res;

    }

    /**
     * Finds the playground as the actor's parent, stepping past one PolyGroup level if present. It
     * returns null when there is no actor or no parent; the cast expects the group found to be a
     * PlaygroundAir.
     */
    public PlaygroundAir getPg() {
        Actor actor = getActor();
        if (actor == null) {
            return null;
        }
        Actor parent = actor.getParent();
        if (parent instanceof PolyGroup) {
            parent = parent.getParent();
        }
        return parent != null ? (PlaygroundAir) parent : null;
    }

    /**
     * Fires one aimed bullet. It builds the bullet at the emit slot, aims at a point 20 above the
     * player's y, and sets the velocity to bullet_speed along that angle. If prepare_shoot returns
     * null or there is no player, nothing is added. Example: bullet at (0, 0), player at (0, -120)
     * and speed 200 give dy = -100, an angle of -90 and a velocity of (0, -200).
     */
    public void shoot_parachute() {
        ComponentActor bullet = prepare_shoot();
        if (bullet == null) {
            return;
        }
        Skeleton skeleton = getSkeleton(getActor());
        Actor o = getPlayer();
        if (o == null) {
            return;
        }
        float dx = o.getX() - bullet.getX();
        float dy = o.getY() + 20 - bullet.getY();
        float shoot = (float) (atan2(dy, dx) * 180f / Math.PI);
        // The angle is already in world space, so it is used as is whatever the skeleton's
        // facing: with speed 100 and 45 degrees that is about (70.7, 70.7).
        int speed = data.bullet_speed;
        DynamicComponent component = Objects.getComponent(DynamicComponent.class);
        component.vx = cosDeg(shoot) * speed;
        component.vy = sinDeg(shoot) * speed;
        bullet.addComponent(component);
        // getPg cannot be null here, because getPlayer reached a non-null player through it.
        getPg().addBullet(bullet);
        S.play(31);
    }

    public void startShooting() {

    };

    public void stopShooting() {

    };

    /**
     * Root of the tree run by update; it is null until setRoot is called, and update does nothing
     * while it is null.
     */
    BehaviorComponent ai_root;

    /**
     * Ticks the tree once with the frame delta. The return code is ignored, so behave is called
     * again on later frames whatever it returned.
     */
    public void update(float delta) {
        if (ai_root != null)
            ai_root.behave(delta);
    }

    public void setRoot(BehaviorComponent root) {
        this.ai_root = root;
    }

    /**
     * Prepares the enemy and must precede any make* factory. It creates the untouchable actor,
     * loads character data and scales, and picks the bullet config by the "config" key. It fills a
     * fresh AirEnemyData from dataSource with defaults: hp 1, power 1, scale 100, coinValue 1,
     * moveSpeed 100, attackInterval 1000 and bulletSpeed 100. It then attaches a pooled Health
     * sized to hp and resolves the emit slot.
     */
    public EnemyBehavior setup(int variant) {
        init();
        getCharacterData();
        CSV_center csv = PlatformDC.get().csv();
        Helper.setCharacterScales(this, dataSource);
        bulletConfig = csv.getBulletConfig(dataSource.getString("config", ""));
        ComponentActor ca = getActor();
        AirEnemyData data = new AirEnemyData();
        data.hp = dataSource.getInt("hp", 1);
        data.power = dataSource.getInt("power", 1);
        data.scale = dataSource.getInt("scale", 100);
        data.coin_value = dataSource.getInt("coinValue", 1);
        data.move_speed = dataSource.getInt("moveSpeed", 100);
        data.attack_interval = dataSource.getInt("attackInterval", 1000);
        data.bullet_speed = dataSource.getInt("bulletSpeed", 100);
        data.bullet_resource = dataSource.getString("bullet", null);
        data.emit_slot_name = dataSource.getString("emitSlot", null);
        // Emit offsets are read only when an emit slot is named; otherwise they keep
        // AirEnemyData's initial values.
        if (data.emit_slot_name != null) {
            data.emit_off_x = dataSource.getInt("emitOffx", 0);
            data.emit_off_y = dataSource.getInt("emitOffy", 0);
        }
        health = Objects.getComponent(Health.class);
        health.init(data.hp);
        ca.addComponent(health);
        Skeleton skeleton = getSkeleton(ca);
        // A slot name the skeleton lacks throws here, so once setup returns, a configured name
        // always has a resolved emitSlot.
        if (data.emit_slot_name != null) {
            emitSlot = skeleton.findSlot(data.emit_slot_name);
            if (emitSlot == null)
                throw new RuntimeException("emit slot not found=" + data.emit_slot_name);
        }
        // data is stored last, after the only step that can throw.
        this.data = data;
        return this;
    }

    /**
     * Returns null when the actor has no playground.
     */
    public ComponentActor getPlayer() {
        PlayGround pg = getPg();
        return pg == null ? null : pg.getPlayer();
    }

    /**
     * A Simulate that replaces the animation on track 0 each period and returns Running on fire
     * ticks; setState must be called before the first fire.
     */
    public static class Shoot extends Simulate {
        AnimationState state;
        ComponentActor actor;

        public Shoot(float period) {
            super(period);
        }

        public Shoot(float period, ReturnCode rc) {
            super(period, rc);
        }

        @Override
        public ReturnCode invoke() {
            state.setAnimation(0, "", false);
            return ReturnCode.Running;
        }

        public Shoot setState(AnimationState state) {
            this.state = state;
            return this;
        }

        public Shoot setActor(ComponentActor actor) {
            this.actor = actor;
            return this;
        }

    }

    /**
     * Calls invoke() each time the emitter simulator fires.
     */
    public abstract static class Simulate implements BehaviorComponent {
        /**
         * simulator2 decides when to fire; rc is what behave returns on ticks that do not fire.
         */
        EmitterSimulator2 simulator2;
        ReturnCode rc;

        /**
         * The default idle result is Running, so the node does not finish between fires.
         */
        public Simulate(float period) {
            this(period, ReturnCode.Running);
        }

        public Simulate(float period, ReturnCode rc) {
            super();
            simulator2 = new EmitterSimulator2(period).setEnabled(true);
            this.rc = rc;
        }

        /**
         * Advances the emitter by delta; on a tick where take() reports a fire, it returns
         * invoke()'s result instead of rc.
         */
        @Override
        public ReturnCode behave(float delta) {
            simulator2.update(delta);
            if (simulator2.take()) {
                return invoke();
            }
            return rc;
        }

        public abstract ReturnCode invoke();
    }

    /**
     * Succeeds at or below floorY and fails above it: y 110 succeeds, 111 fails.
     */
    public static class CheckFlyDown implements BehaviorComponent {
        Actor actor;

        public CheckFlyDown(Actor actor) {
            this.actor = actor;
        }

        public ReturnCode behave(float delta) {
            if (actor.getY() <= floorY)
                return ReturnCode.Success;
            return ReturnCode.Failure;
        }
    }

    /**
     * Below ceilY it returns Running rather than Failure, so a parent sees it as still in
     * progress; y 375 succeeds.
     */
    public static class CheckFlyUp implements BehaviorComponent {
        Actor actor;

        public CheckFlyUp(Actor actor) {
            this.actor = actor;
        }

        public ReturnCode behave(float delta) {
            if (actor.getY() >= ceilY)
                return ReturnCode.Success;
            return ReturnCode.Running;
        }
    }

    /**
     * Inner class, so it reads this enemy's health, which setup must have attached. It fails while
     * the enemy is alive. Once the enemy is dead, the first tick starts the death animation for
     * getDieKey() and every tick returns Success. Subclasses override getDieKey to choose the
     * animation by position or state.
     */
    public class DieComponent implements BehaviorComponent {
        /**
         * Guards on_die_start so it runs once; only zero versus non-zero matters.
         */
        int cc = 0;

        public ReturnCode behave(float delta) {
            if (health.isAlive() == false) {
                if (cc == 0) {
                    on_die_start(getDieKey());
                    cc++;
                }
                return ReturnCode.Success;
            }
            return ReturnCode.Failure;
        }

        public String getDieKey() {
            return "die";
        };
    }

    /**
     * Adds a hook on the shoot animation at data.shoot_percent / 1000 that calls firePlayer with
     * the current player; shoot_percent 500, for example, gives 0.5.
     */
    private void registerShootHook() {
        String shootName = getSpineData().s("shoot");
        getAnimationState().hooks.add(new AnimationHook(shootName, data.shoot_percent / 1000f, this) {
            @Override
            public boolean invoke(int trackIndex, Object event) {
                firePlayer(getPlayer());
                return false;
            }
        });
    }

    /**
     * Slot that bullets leave from. It is null when no emitSlot is configured, and then
     * prepare_shoot, firePlayer and adjustSkeleton return early.
     */
    Slot emitSlot;
    /**
     * Pooled Health attached in setup; DieComponent polls it every tick.
     */
    Health health;
    /**
     * Source for every tunable read in setup and in the factories.
     */
    DataSource dataSource;
    /**
     * Chosen in setup by the "config" key; it drives bullet visuals, the BulletBox and
     * firePlayer's half-width offset.
     */
    BulletConfig bulletConfig;
    AirEnemyData data;

    /**
     * Looks the slot up only for a non-empty name and assigns whatever findSlot returns, null
     * included; unlike setup, it does not throw.
     */
    private void setupEmitSlot() {
        String slotName = data.emit_slot_name;
        if (slotName != null && slotName.length() != 0) {
            ComponentActor actor = getActor();
            Skeleton skeleton = getSkeleton(actor);
            emitSlot = skeleton.findSlot(slotName);
        }
    }

    /**
     * Creates the character actor and sets it Touchable.disabled, so scene2d delivers no touch
     * events to it or its children.
     */
    private void init() {
        ComponentActor ca = init_character();
        ca.setTouchable(Touchable.disabled);
    }

    /**
     * Character data comes from the same DataSource that is kept for later reads.
     */
    public EnemyBehavior(DataSource ds) {
        super(ds.getCharacterData());
        this.dataSource = ds;
    }

    /**
     * Each tick flips flipX and succeeds: running it once turns the skeleton around, and running
     * it twice restores it.
     */
    public static BehaviorComponent toggleFace(final Skeleton skeleton) {
        return new BehaviorComponent() {

            @Override
            public ReturnCode behave(float delta) {
                skeleton.flipX = !skeleton.flipX;
                return ReturnCode.Success;
            }
        };

    }

    /**
     * Queues removal as an action, so destroy, remove and the return to the pool run from the
     * actor's action processing and not inside the animation listener that called this.
     */
    public void on_die_cleanup() {
        ComponentActor A = getActor();
        A.addAction(Actions.run(new Runnable() {

            public void run() {
                A.destroy();
                A.remove();
                Objects.putCA(A);
            }
        }));
    }

    /**
     * Listener that runs on_die_cleanup when a track entry completes.
     */
    final AnimationState.AnimationStateListener asListener_Die = new AnimationState.AnimationStateAdapter() {
        public void complete(int trackIndex, int loopCount) {
            on_die_cleanup();
        };

    };

    /**
     * Starts the death sequence. It resets time scale to 1, plays the named die animation once on
     * track 0 from the setup pose, and adds a listener that queues cleanup when a track completes.
     * The key is resolved through SpineData, so "die2", for example, maps to whichever animation
     * the character's data lists for it. Each call adds another listener, which is why
     * DieComponent calls this only once.
     */
    public void on_die_start(String name) {
        ComponentActor ca = getActor();
        // Time scale is set back to 1, so the death plays at normal speed whatever speed the actor
        // had before.
        ca.setTimeScale(1);
        SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(ca);
        AnimationState as = sc.getAnimationState();
        SpineData sd = getSpineData();
        as.setAnimation(0, sd.s(name), false);
        sc.getSkeleton().setToSetupPose();
        // The die animation does not loop, so complete fires when it ends and the actor is then
        // cleaned up.
        as.addListener(new AnimationState.AnimationStateAdapter() {

            public void complete(int trackIndex, int loopCount) {
                on_die_cleanup();
            };

        });
    }

    /**
     * Expects the RENDER component to be a SkeletonComponent; returns null when the actor has
     * none.
     */
    public AnimationState getAnimationState() {
        SkeletonComponent c = (SkeletonComponent) getActor().getComponent(Subsystem.RENDER);
        return c == null ? null : c.getAnimationState();
    }

    public AirEnemyData getData() {
        return data;
    }

    /**
     * Aims the emit bone at the player through adjustSkeleton, then computes the muzzle's world
     * point. The steps are: emit offset plus half the bullet width on x, scaled by the attachment,
     * rotated by the attachment rotation, shifted by the attachment position, then bone-to-world
     * plus the skeleton origin. Requires a player with a HIT component.
     */
    public void firePlayer(ComponentActor player) {
        if (emitSlot == null)
            return;

        ComponentActor actor = getActor();
        adjustSkeleton();

        Skeleton skeleton = CharacterBehavior.getSkeleton(actor);
        int off_x = 0, off_y = 0;

        skeleton.updateWorldTransform();
        RegionAttachment slotAttachment = (RegionAttachment) emitSlot.attachment;
        float attachmentRot = slotAttachment.rotation;
        off_x = data.emit_off_x;
        off_y = data.emit_off_y;
        // Example: emit_off (10, 0), bullet width 20 and scale 1 give ofx = 20, ofy = 0.
        float ofx = (off_x + bulletConfig.getWidth() / 2) * slotAttachment.scaleX, ofy = off_y * slotAttachment.scaleY;

        float cos = cosDeg(attachmentRot), sin = sinDeg(attachmentRot);
        // This is a 2D rotation by attachmentRot, then the attachment offset. With rotation 0 and
        // an attachment at (5, 0), (20, 0) becomes (25, 0).
        float x = ofx * cos - ofy * sin + slotAttachment.x, y = ofx * sin + ofy * cos + slotAttachment.y;

        Bone slotJoint = emitSlot.bone;
        Vector2 tmpVector = EnemyBehavior.tmpVector.set(x, y);
        slotJoint.localToWorld(tmpVector);
        x = tmpVector.x + skeleton.x;
        y = tmpVector.y + skeleton.y;
        Actor player2shoot = player;
        {
            HitBoxComponent phitbox = (HitBoxComponent) player.getComponent(Subsystem.HIT);

            // the aim angle is computed but not applied
            atan2(player2shoot.getY() + phitbox.height * 0.5f - y, player2shoot.getX() - x);
            boolean inheritRotation = slotJoint.data.inheritRotation;
        }
    }

    /**
     * Tag of the looping move sound most recently started by this enemy; the end callback stops
     * sounds with this tag.
     */
    int soundChannelTag;
    /**
     * Static counter, so each move sound started by any enemy gets a new tag: 1, 2, 3 and so on.
     */
    static int soundTag = 1;

    /**
     * Turns the emit bone so its attachment points at the middle of the player's hit box. The
     * world angle from the attachment to the target is mirrored when flipX is set, and the
     * attachment's own rotation is subtracted. With inherited rotation, the parent's world
     * rotation is removed too, so the bone's local rotation produces the wanted world angle.
     * Requires a current player with a HIT component.
     */
    public void adjustSkeleton() {
        if (emitSlot == null)
            return;
        ComponentActor actor = getActor();
        Skeleton skeleton = getSkeleton(actor);
        RegionAttachment slotAttachment = (RegionAttachment) emitSlot.attachment;
        skeleton.updateWorldTransform();
        float slotAttachmentRot = slotAttachment.rotation;
        float x1 = slotAttachment.x, y1 = slotAttachment.y;

        Bone slotJoint = emitSlot.bone;
        Vector2 tmpVector = EnemyBehavior.tmpVector.set(x1, y1);
        slotJoint.localToWorld(tmpVector);
        x1 = tmpVector.x + skeleton.x;
        y1 = tmpVector.y + skeleton.y;

        ComponentActor player2shoot = getPlayer();
        HitBoxComponent phitbox = (HitBoxComponent) player2shoot.getComponent(Subsystem.HIT);

        // The target is the player's x and the vertical middle of its hit box (y plus half the
        // height).
        float dx = player2shoot.getX() - x1, dy = player2shoot.getY() + phitbox.height * 0.5f - y1;
        float shoot = (float) (atan2(dy, dx) * 180f / Math.PI);

        // Example: a 45-degree aim with flipX set becomes 135.
        if (skeleton.flipX) {
            shoot = 180 - shoot;
        }

        // Continuing the example: an attachment rotation of 10 gives 125, and a parent world
        // rotation of 30 then leaves 95; the new value takes effect at the next world transform
        // update.
        slotJoint.rotation = shoot - slotAttachmentRot;
        if (emitSlot.bone.data.inheritRotation) {
            slotJoint.rotation -= emitSlot.bone.parent.worldRotation;
        }
    }

    public Health getHealth() {
        return health;
    }

    /**
     * Tank loop. It plays move and drives right for mt, plays shoot once followed by idle, waits
     * for the length of the shoot animation plus 0.8, then repeats. The move animation is also set
     * at build time, so the first frame already shows it.
     */
    public BehaviorComponent makeTank() {
        AirEnemyData data = this.data;
        ComponentActor ca = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(ca);
        SpineData sd = getSpineData();
        AnimationState state = skeletonComponent.getAnimationState();
        Skeleton skeleton = skeletonComponent.getSkeleton();

        final String shoot_name = sd.s("shoot");
        final String move_name = sd.s("move");
        final String idle_name = sd.s("idle");

        // mt is the time to cover s0 at move_speed: s0 300 and move_speed 100 give 3.0. The float
        // cast avoids integer division, and a move_speed of 0 gives an infinite or NaN time.
        float mt = (float) data.s0 / data.move_speed;

        BehaviorComponent enter = new BehaviorComponent() {

            @Override
            public ReturnCode behave(float delta) {
                state.setAnimation(0, move_name, true);

                return ReturnCode.Success;
            }
        };
        BehaviorComponent move = new MoveBehavior(ca).setVelocity(data.move_speed, 0);
        move = new Timer(move, mt);
        BehaviorComponent attack = new BehaviorComponent() {

            public ReturnCode behave(float delta) {
                state.setAnimation(0, shoot_name, false);
                state.addAnimation(0, idle_name, true, 0);
                return ReturnCode.Success;
            }
        };
        // The skeleton data must contain shoot_name, or findAnimation has nothing to return a
        // duration from.
        move = new SequenceRepeat(enter, move, attack, new NoopTime(skeleton.data.findAnimation(shoot_name).duration + 0.8f));
        state.setAnimation(0, move_name, true);
        move = new MonitorSelector(new DieComponent(), move);
        return move;
    }

    /**
     * Runs one aiming round, with index as the phase counter. On an even index it chooses an angle
     * if none is set and rotates the actor toward it at rotate_speed per unit of delta;
     * makeTank2's hook makes the tankpao1 joint follow the actor. On arrival it plays shoot, then
     * idle. On an odd index it waits delay before moving on. When index reaches targetYY.length *
     * 2 (6 with three heights), the round resets and returns Success.
     */
    public class TankAttack implements BehaviorComponent {
        float rotate_speed;
        Slot slot_pao, slot_joint;
        Skeleton skeleton;
        AnimationState state;
        float elapsed;
        int index;
        float dest_degree;
        String shoot_name;
        String idle_name;
        /**
         * delay is the pause after each shot in behave; tc is behave2's countdown, where a value
         * of zero or less means not waiting.
         */
        float delay, tc;

        /**
         * Returns the world angle in degrees from the joint bone's origin to dest. dest is
         * overwritten with that origin as scratch. Example: origin (100, 100) and target (800,
         * 800) give 45.
         */
        public float calculate_dest_degree(Vector2 dest) {
            Actor A = getActor();
            float dest_x = dest.x, dest_y = dest.y;
            Bone bone = slot_joint.bone;
            dest.set(0, 0);
            bone.localToWorld(dest);
            dest.add(A.getX(), A.getY());
            float dx = dest_x - dest.x, dy = dest_y - dest.y;
            return (float) (atan2(dy, dx) * 180f / Math.PI);
        }

        /**
         * Converts a world aim angle into the actor rotation that produces it: subtract the
         * barrel's world angle (bone world rotation plus attachment rotation), then add back the
         * joint's rotation. Example: aim 30, barrel 50 and joint 35 give 15.
         */
        public float dest_degree_to_local(float degree) {
            Actor A = getActor();

            Slot pao_slot = this.slot_pao;
            Slot slot = this.slot_joint;
            Bone bone = slot.bone;
            // This writes the actor's rotation into bone.rotation and calls skeleton.updateWorldTransform(). It changes
            // skeleton state as well as returning a value.
            bone.rotation = A.getRotation();
            skeleton.updateWorldTransform();

            float ress = degree - (pao_slot.bone.worldRotation + ((RegionAttachment) pao_slot.attachment).rotation) + bone.rotation;
            return ress;
        }

        public TankAttack() {
            init_tank();
        }

        Vector2 target = new Vector2();
        /**
         * Candidate target heights at x 800; the array length also sets the number of shots per
         * round.
         */
        int[] targetYY = { 200, 320, 480 };

        /**
         * Sets target to x 800 and y to a height picked at random from targetYY, then returns it.
         */
        public Vector2 generate_target(Vector2 target) {
            target.x = 800;
            int ci = index / 2;
            target.y = targetYY[ci];
            target.y = targetYY[random(0, targetYY.length - 1)];
            return target;
        }

        @Override
        public ReturnCode behave(float delta) {
            // Even index means aiming, odd index means waiting after a shot.
            if (index % 2 == 0) {
                // NaN marks that no angle has been chosen for this shot yet.
                if (Float.isNaN(dest_degree)) {
                    dest_degree = wrap_generate_degree();
                }
                if (rotate_joint(delta)) {
                    index++;
                    elapsed = 0;
                    state.setAnimation(0, shoot_name, false);
                    state.addAnimation(0, idle_name, true, 0);
                }
            } else {
                elapsed += delta;
                if (elapsed >= delay) {
                    index++;
                    dest_degree = Float.NaN;
                    // The round ends after the last wait, and index is reset so the next round
                    // starts from aiming.
                    if (index == targetYY.length * 2) {
                        index = 0;
                        return ReturnCode.Success;
                    }
                }
            }

            return ReturnCode.Running;
        }

        public boolean hasShoot() {
            return true;
        }

        /**
         * Tries up to targetYY.length random targets, each drawn from a shrinking prefix of
         * targetYY (indices 0..2, then 0..1, then 0). It returns the first local angle between 0
         * and 40 inclusive; if none fits, it falls back to a random angle between 9 and 20.
         */
        public float wrap_generate_degree() {
            for (int index = targetYY.length; --index >= 0;) {
                target.set(800, targetYY[random(0, index)]);
                float dest_degree = dest_degree_to_local(calculate_dest_degree(target));
                if (dest_degree >= 0 && dest_degree <= 40)
                    return dest_degree;
            }
            return random(9f, 20f);
        }

        public Vector2 generate_target2(Vector2 target) {
            return target;
        }

        /**
         * Single-shot loop. While tc > 0 it counts down and returns Running, since hasShoot
         * returns true. Otherwise it picks a target if none is set and rotates; on arrival it
         * starts a countdown of delay and plays shoot followed by idle.
         */
        public ReturnCode behave2(float delta) {
            if (tc > 0) {
                tc -= delta;
                if (hasShoot())
                    return ReturnCode.Running;
                return ReturnCode.Success;
            }
            if (Float.isNaN(dest_degree)) {
                generate_target(target);
                dest_degree = dest_degree_to_local(calculate_dest_degree(target));
            }
            if (rotate_joint(delta)) {
                tc = delay;
                dest_degree = Float.NaN;
                state.setAnimation(0, shoot_name, false);
                state.addAnimation(0, idle_name, true, 0);
            }

            return ReturnCode.Running;
        }

        /**
         * Moves the actor's rotation toward dest_degree by at most delta * rotate_speed, clamped
         * so it never overshoots. Example: rotation 10, target 30, speed 40 and delta 0.1 give 14.
         */
        public boolean rotate_joint(float delta) {
            Actor act = getActor();
            float rotation = act.getRotation();
            float rotated = delta * rotate_speed;
            if (rotation > dest_degree)
                rotation = Math.max(dest_degree, rotation - rotated);
            else
                rotation = Math.min(dest_degree, rotation + rotated);
            act.setRotation(rotation);
            // The 0.005 tolerance covers float error; the clamp lands exactly on the target on the
            // final step.
            return Math.abs(rotation - dest_degree) < 0.005f;
        }

        /**
         * Uses tankpao1 as the joint and tankpao3 as the barrel slot. The speed and delay set here
         * are defaults that makeTank2 replaces from config.
         */
        public void init_tank() {
            ComponentActor ca = getActor();
            SkeletonComponent sk = getSkeletonComponent(ca);
            skeleton = sk.getSkeleton();
            state = sk.getAnimationState();
            slot_joint = skeleton.findSlot("tankpao1");
            slot_pao = skeleton.findSlot("tankpao3");
            rotate_speed = 40;
            index = 0;
            dest_degree = Float.NaN;
            delay = 1.5f;
            tc = -1;
        }

    }

    /**
     * Alternates a move phase and an attack phase. The move phase plays move, drives right, and
     * lasts a random time between moveTime1 and moveTime2 ms. The attack phase plays idle, waits
     * shootPreDelay, runs a TankAttack round, then waits shootPostDelay. Shots come from
     * register_tank_shoot's hook on the shoot animation, and a listener loops the move sound while
     * move plays. On death, "die" plays once with a sound.
     */
    public BehaviorComponent makeTank2() {
        AirEnemyData data = this.data;
        ComponentActor ca = getActor();
        SpineData sd = getSpineData();
        final SkeletonComponent skeletonComponent = getSkeletonComponent(ca);
        Skeleton skeleton = skeletonComponent.getSkeleton();
        final AnimationState state = skeletonComponent.getAnimationState();

        final String idle_name = sd.s("idle");
        final String move_name = sd.s("move");
        final String shoot_name = sd.s("shoot");

        BehaviorComponent enter = new BehaviorComponent() {

            @Override
            public ReturnCode behave(float delta) {
                skeletonComponent.getSkeleton().setToSetupPose();
                skeletonComponent.getAnimationState().setAnimation(0, move_name, true);
                return ReturnCode.Success;
            }
        };
        BehaviorComponent move = new MoveBehavior(ca).setVelocity(data.move_speed, 0);

        float t1 = dataSource.getInt("moveTime1", 1000) / 1000f;
        int t2i = dataSource.getInt("moveTime2", -1);
        // When moveTime2 is absent (-1), the range is fixed at t1; moveTime1 1000 with moveTime2
        // 2500 gives 1.0 to 2.5.
        float t2 = t2i == -1 ? t1 : t2i / 1000f;

        move = new SequenceRepeat(enter, move);
        move = new RandomTimer(move, t1, t2);

        enter = new BehaviorComponent() {

            @Override
            public ReturnCode behave(float delta) {
                skeletonComponent.getSkeleton().setToSetupPose();
                skeletonComponent.getAnimationState().setAnimation(0, idle_name, true);
                return ReturnCode.Success;
            }
        };
        skeleton.setSlotsToSetupPose();
        // The actor's rotation starts from bone_joint.rotation, and the hook writes it back on every
        // update. TankAttack turns the actor, and the joint follows it.
        final Bone bone_joint = skeleton.findBone("tankpao1");
        ca.setRotation(bone_joint.rotation);
        skeletonComponent.setHook(new SkeletonComponent.Hook() {
            @Override
            public void update(Skeleton skeleton) {
                bone_joint.rotation = ca.getRotation();
            }
        });
        BehaviorComponent attack = new BehaviorComponent() {

            public ReturnCode behave(float delta) {
                state.setAnimation(0, shoot_name, false);
                state.addAnimation(0, idle_name, true, 0);
                return ReturnCode.Success;
            }
        };

        BehaviorComponent attack2 = new TankAttack();
        TankAttack at = (TankAttack) attack2;
        at.shoot_name = shoot_name;
        at.idle_name = idle_name;
        // Config values are in milliseconds: shootDelay 1500 becomes a 1.5 wait after each shot.
        at.rotate_speed = dataSource.getInt("rotateSpeed", 40);
        at.delay = dataSource.getInt("shootDelay", 1500) / 1000f;

        float t21 = dataSource.getInt("shootPreDelay", 1000) / 1000f;
        // t2 is reused here for the post-attack wait.
        t2 = dataSource.getInt("shootPostDelay", 1000) / 1000f;

        // A RandomDelay with equal bounds waits exactly t2.
        attack = new SequenceRepeat(enter, new NoopTime(t21), attack2, new RandomDelay(t2, t2));

        move = new SequenceRepeat(move, attack);
        register_tank_shoot(state, shoot_name);
        // Overrides behave to play "die" with a sound on the first dead tick, using the inherited
        // cc as its guard.
        BehaviorComponent[] afr = { new DieComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive())
                    return ReturnCode.Failure;
                if (cc == 0) {
                    cc++;
                    on_die_start("die");
                    S.play(51);
                }
                return ReturnCode.Success;
            }
        }, move };

        move = new MonitorSelector(afr);
        // loop the move sound while the move animation plays
        state.addListener(new AnimationState.AnimationStateAdapter() {
            public void complete(int trackIndex, int loopCount) {
                // Each callback reads the current entry on the track and acts only when it is the
                // move animation.
                AnimationState.TrackEntry track = state.getCurrent(trackIndex);
                if (!track.animation.name.equals(move_name)) {
                    return;
                }
                // A looping move entry replays the move sound at each loop completion, on the
                // current tag.
                if (track.loop)
                    S.play(53, soundChannelTag, false);
            }

            public void start(int trackIndex) {
                AnimationState.TrackEntry track = state.getCurrent(trackIndex);
                if (!track.animation.name.equals(move_name)) {
                    return;
                }
                // Each new move entry gets a fresh tag, so end stops only this loop's sound.
                soundChannelTag = soundTag++;
                S.play(53, soundChannelTag, false);
            }

            public void end(int trackIndex) {
                AnimationState.TrackEntry track = state.getCurrent(trackIndex);
                if (!track.animation.name.equals(move_name)) {
                    return;
                }
                S.stopByTag(soundChannelTag);
            }

        });

        return move;
    }

    /**
     * Fires one bullet along the barrel's world angle at bullet_speed and adds it to the
     * playground.
     */
    public ComponentActor tank_fire() {
        Slot slot = this.emitSlot;

        Bone slot_joint = slot.bone;
        Skeleton skeleton = slot_joint.skeleton;
        SkeletonComponent s = CharacterBehavior.getSkeletonComponent(getActor());
        // The hook runs before skeleton.updateWorldTransform(), so the joint matches the actor's current rotation
        // when the angle is read. Requires a non-null emitSlot.
        SkeletonComponent.Hook hook = s.getHook();
        if (hook != null) {
            hook.update(skeleton);
        }
        skeleton.updateWorldTransform();
        ComponentActor bullet = prepare_shoot();

        // The angle comes from the bone, so when skeleton.flipX is set it is mirrored below to
        // 180 - angle.
        float shoot = slot_joint.worldRotation + ((RegionAttachment) slot.attachment).rotation;
        if (skeleton.flipX) {
            shoot = 180 - shoot;
        }
        // Example: an angle of 0 and speed 300 give a velocity of (300, 0).
        int speed = data.bullet_speed;
        DynamicComponent component = Objects.getComponent(DynamicComponent.class);
        component.vx = cosDeg(shoot) * speed;
        component.vy = sinDeg(shoot) * speed;
        bullet.addComponent(component);
        PlaygroundAir pg = getPg();
        pg.addBullet(bullet);

        S.play(52);
        return bullet;
    }

    /**
     * Calls tank_fire at the 0.7 mark of the shoot animation, each time that animation plays.
     */
    public void register_tank_shoot(AnimationState state, String shoot_name) {
        state.hooks.add(new AnimationHook(shoot_name, 0.7f, this) {
            @Override
            public boolean invoke(int trackIndex, Object event) {
                tank_fire();
                return false;
            }
        });
    }

    /**
     * Follows the fly-right-then-fall path of makePlain without pose resets. While falling, a
     * timer plays the shoot animation every attack_interval and a hook on it calls
     * shoot_parachute, so the flyer fires at the player during its descent.
     */
    public BehaviorComponent make3() {
        AirEnemyData data = this.data;
        ComponentActor ca = getActor();
        SpineData sd = getSpineData();
        final AnimationState state = getAnimationState();

        final String name_move = sd.s("move");
        final String name_fall = sd.s("fall");
        final String name_shoot = sd.s("shoot");

        BehaviorComponent enter = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                state.setAnimation(0, name_move, true);
                return ReturnCode.Success;
            }
        };
        BehaviorComponent r = new MoveBehavior(ca).setVelocity(data.move_speed, 0);
        BehaviorComponent fall = new MoveBehavior(ca).setVelocity(0, -data.move_speed);
        BehaviorComponent a1 = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (ca.getX() >= data.s0) {
                    state.setAnimation(0, name_fall, true);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };

        BehaviorComponent a = new MonitorSelector(a1, r);
        {
            // attack_interval is in milliseconds: 500 gives a shot every 0.5.
            final EmitterSimulator2 es = new EmitterSimulator2(data.attack_interval / 1000f).setEnabled(true);
            final BehaviorComponent fy = new BehaviorComponent() {
                @Override
                public ReturnCode behave(float delta) {
                    es.update(delta);
                    if (es.take()) {
                        state.setAnimation(0, name_shoot, false);
                        state.addAnimation(0, name_fall, true, 0);
                        return ReturnCode.Success;
                    }
                    return ReturnCode.Running;
                }
            };
            // The descent and the shooting timer run side by side, and the shoot animation is
            // followed by the fall loop again.
            fall = new ParallelSelector1(fall, fy);
        }
        BehaviorComponent down = new MonitorSelector(new CheckFlyDown(ca), fall);
        a = new SequenceRepeat(enter, a, down, enter, r);

        BehaviorComponent die = new DieComponent() {
            @Override
            public String getDieKey() {
                if (ca.getY() >= floorY)
                    return "die1";
                return "die2";
            }
        };
        // Fires shoot_parachute at the 0.2 mark of each shoot animation.
        state.hooks.add(new AnimationHook(name_shoot, 0.2f, this) {
            @Override
            public boolean invoke(int trackIndex, Object event) {
                shoot_parachute();
                return false;
            }
        });
        a = new MonitorSelector(die, a);
        return a;
    }

}
