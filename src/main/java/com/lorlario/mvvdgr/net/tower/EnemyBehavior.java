/*
 * Builds and runs behavior trees that drive each enemy kind (assault, giant, tank, parachute,
 * aircraft, bomber) and handles their shooting, hits and death. setup must run first: it creates
 * the Health component, finds the emit slot and registers the event handler and animation
 * listener. A build method then assembles a tree, setRoot stores it, and update ticks it once per
 * frame. Animation hooks fire at points in shooting animations and call shoot_tank or
 * shoot_parachute, which go through prepare_shoot and buildBullet before handing the bullet to the
 * playground. The die components call on_die_start, whose completion listener queues
 * on_die_cleanup to return the actor to the Objects pool.
 */
package com.lorlario.mvvdgr.net.tower;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationHooks;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.SkeletonActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.BulletConfig;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.EmitterSimulator2;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.MoveBehavior;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineCharacter;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.airplane.ParachuteComponent;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.EventHandler;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.BehaviorComponentAdapter;
import com.lorlario.mvvdgr.tree.core.Cancelable;
import com.lorlario.mvvdgr.tree.core.ReturnCode;
import com.lorlario.mvvdgr.tree.core.composites.MonitorSelector;
import com.lorlario.mvvdgr.tree.core.composites.ParallelSelector1;
import com.lorlario.mvvdgr.tree.core.composites.SequenceRepeat;
import com.lorlario.mvvdgr.tree.core.decorators.Repeat;
import com.lorlario.mvvdgr.tree.core.decorators.Timer;

import static com.lorlario.mvvdgr.tree.core.ReturnCode.Failure;
import static com.lorlario.mvvdgr.tree.core.ReturnCode.Running;
import static com.lorlario.mvvdgr.tree.core.ReturnCode.Success;

public class EnemyBehavior extends CharacterBehavior {
    /**
     * Kind ids. Each build method except buildParachute2 and buildAssault_ writes one into
     * enemy_type_id, and play_die_sound and play_hit_sound branch on it.
     */
    final public static int ENEMY_TYPE__ASSAULT = 1;
    final public static int ENEMY_TYPE__PARACHUTE = 2;
    final public static int ENEMY_TYPE__TANK = 3;
    final public static int ENEMY_TYPE__GIANT = 4;
    final public static int ENEMY_TYPE__AIRCRAFT = 5;
    final public static int ENEMY_TYPE__BOMBER = 6;
    /**
     * Shared by every instance. Each start of a tank's move animation takes the next value, so two
     * tanks never hold the same soundChannelTag at once.
     */
    static int soundTag = 1;
    /**
     * Static scratch vector shared by all enemies; prepare_shoot copies its x and y into locals
     * right after computing the offset, before anything else can write to it.
     */
    private static final Vector2 dxy = new Vector2();
    /**
     * Supplies every tuning value read through dataInt, getHP, getPower and the direct getInt and
     * getString calls.
     */
    DataSource dataSource;
    /**
     * Null until setup runs, and every die component reads it on each tick, so setup has to come
     * before the first update.
     */
    Health health;
    /**
     * The tree that update ticks; on_hit2 cancels it when draw_back reports a push and the tree is
     * Cancelable.
     */
    BehaviorComponent root;
    /**
     * Stays null when the data has no emitSlot key; prepare_shoot then returns null and shoot_tank
     * reads slot.bone from it directly.
     */
    Slot emitSlot;
    /**
     * Tag of the most recent move sound started by this tank, used to repeat and stop that sound.
     */
    int soundChannelTag;
    int enemy_type_id;
    boolean draw_back;

    /**
     * Throws ClassCastException if the RENDER component is not a SkeletonComponent.
     */
    public static AnimationState toAs(EnemyBehavior e) {
        return tosc(e.getActor()).getAnimationState();
    }

    public EnemyBehavior(DataSource dataSource) {
        super(dataSource.getCharacterData());
        this.dataSource = dataSource;
        // init creates the character and disables touch, so scene2d hit tests skip enemies.
        init();
    }


    private int attack_interval() {
        // Milliseconds; callers divide by 1000, so 1500 becomes an interval of 1.5.
        return dataInt("attackInterval", 1000);
    }

    private int attack_radius() {
        // Used as the CloseTower radius. With the default 0 the check succeeds only when x is
        // exactly 400.
        return dataInt("attackR", 0);
    }

    /**
     * Writes the same flipX on every tick and always returns the fixed rc, so it can serve as a
     * step that never blocks a sequence.
     */
    public static BehaviorComponent buildFlipX(final Skeleton skeleton, final boolean flipX, final ReturnCode rc) {
        return new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                skeleton.flipX = flipX;
                return rc;
            }
        };
    }

    public BehaviorComponent toggleFlipX(final Skeleton skeleton, final ReturnCode rc) {
        return new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // Flips on every tick it runs, so two ticks in a row leave flipX as it was.
                skeleton.flipX = !skeleton.flipX;
                return rc;
            }
        };
    }

    /**
     * Returns Running until the simulator yields a take, then posts event code 3 with message to
     * the actor and returns Success. trigger_at_beginning seeds elapsed with 1 instead of 0.
     */
    public static BehaviorComponent buildSimulate(final EnemyBehavior e, float interval, final int message, boolean trigger_at_beginning) {
        final EmitterSimulator2 simulator2 = new EmitterSimulator2(interval);
        simulator2.setEnabled(true);
        simulator2.setElapsed(trigger_at_beginning ? 1 : 0);
        return new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                simulator2.update(delta);
                if (!simulator2.take()) return Running;
                // Code 3 is what the handler from registerDie filters on; messages 1 and 2 reach
                // handleEvent there.
                e.getActor().event((short) 3, message, null);
                return Success;
            }
        };
    }

    private int bullet_speed() {
        // Bullet speed used by every fire path; the default is 220.
        return dataInt("bulletSpeed", 220);
    }

    private int emitOffx() {
        // Local offset of the muzzle from the emit slot, scaled and rotated by the attachment in
        // prepare_shoot.
        return dataInt("emitOffx", 0);
    }

    private int emitOffy() {
        return dataInt("emitOffy", 0);
    }

    private int getHP() {
        // Starting hit points passed to Health.init in setup; the default is 1.
        return dataSource.getInt("hp", 1);
    }

    private int getPower() {
        // Bullet power and the amount passed to on_player_hurt by attack_callback and invoke_bomb;
        // the default is 1.
        return dataSource.getInt("power", 1);
    }


    private int dataInt(String key, int value) {
        return dataSource.getInt(key, value);
    }

    private void init() {
        init_character().setTouchable(Touchable.disabled);
    }

    private int moveSpeed() {
        // Unsigned speed; each build method picks the sign from which side of x 400 the actor is
        // on.
        return dataInt("moveSpeed", 10);
    }


    public static SkeletonComponent tosc(ComponentActor actor) {
        // Same cast as toAs, on any ComponentActor.
        return (SkeletonComponent) actor.getComponent(Subsystem.RENDER);
    }

    /**
     * Always fires toward negative x, whatever flipX holds. vy uses integer division: a bulletSpeed
     * of 222 gives vy -55.
     */
    public void aircraft_fire() {
        Actor actor = getActor();
        CharacterData data = getCharacterData();
        // Pooled actor; the bullet config key is read from the character data here, while
        // prepare_shoot reads it from dataSource.
        ComponentActor bullet = Objects.getCA();
        BulletConfig config = PlatformDC.get().csv().getBulletConfig(data.getString("config", null));
        buildBullet(bullet, config);
        bullet.setPosition(actor.getX(), actor.getY());
        BulletBox bullet_name_component = Objects.getComponent(BulletBox.class);
        bullet_name_component.set(config);
        // Same type value as prepare_shoot and aircraft_fire2 give their bullets.
        bullet_name_component.setType(2);
        bullet_name_component.setPower(getPower());
        bullet.addComponent(bullet_name_component);
        final DynamicComponent dynamicComponent = Objects.getComponent(DynamicComponent.class);
        dynamicComponent.vx = -bullet_speed();
        dynamicComponent.vy = -bullet_speed() / 4;
        dynamicComponent.ax = 0;
        // With the default speed the bullet starts at (-220, -55) and the -300 vertical
        // acceleration bends it downward.
        dynamicComponent.ay = -300;
        bullet.addComponent(dynamicComponent);
        // The scale key is a percentage: 150 becomes 1.5.
        Helper.setBulletScale(bullet, bullet_name_component, dataSource.getInt("scale", 100) / 100.0f);
        // From here the playground holds the bullet; nothing in this method keeps a reference.
        getPg().addBullet(bullet);
        S.play(13);
    }

    public BehaviorComponent buildAircraft2(final EnemyBehavior e) {
        // Sets the kind before any hit or death, so the sound methods take the aircraft branch.
        enemy_type_id = ENEMY_TYPE__AIRCRAFT;
        final ComponentActor actor = e.getActor();
        SkeletonComponent sc = getSkeletonComponent(actor);
        final Skeleton skeleton = sc.getSkeleton();
        final AnimationState animationState = sc.getAnimationState();
        final SpineData spineData = getSpineData();
        final int moveSpeed = moveSpeed();

        final BehaviorComponent die = buildDie();

        // Tried on each tick of a leg; it fires aircraft_fire2 only near mid-field and on a 10
        // percent roll.
        final BehaviorComponent poll_fire = aircraft_poll_fire(e, skeleton);

        // Two movers with opposite horizontal velocity; vr moves toward positive x and vl toward
        // negative x.
        final MoveBehavior vr = new MoveBehavior(actor).setVelocity(moveSpeed, 0);
        final MoveBehavior vl = new MoveBehavior(actor).setVelocity(-moveSpeed, 0);
        final float hit_width2 = e.getCharacterData().hit_width * actor.getScaleX() / 2;
        // turning points keep half of the hit width inside the 800 wide field
        final float f_leftx = hit_width2;
        // Example: hit_width 100 and scaleX 0.8 give hit_width2 40, so the turns happen at x 40
        // and x 760.
        final float f_rightx = 800 - f_leftx;

        final BehaviorComponent test_left_x = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // Reaching the left bound also sets flipX to false before the rightward leg begins.
                boolean test = actor.getX() <= f_leftx;
                if (test) skeleton.flipX = false;
                return test ? Success : Failure;
            }
        };

        // Reaching the right bound sets flipX to true before the leftward leg begins.
        final BehaviorComponent test_right_x = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                boolean test = actor.getX() >= f_rightx;
                if (test) skeleton.flipX = true;
                return test ? Success : Failure;
            }
        };

        // Each leg places poll_fire ahead of its move in a MonitorSelector and then runs the move
        // again; s1l uses vl and s1r uses vr.
        SequenceRepeat s1l = new SequenceRepeat(
                new MonitorSelector(poll_fire, vl), vl); // vl
        SequenceRepeat s1r = new SequenceRepeat(
                new MonitorSelector(poll_fire, vr), vr); // vr

        SequenceRepeat s2;

        // The start side picks the first leg: right of x 400 the plane faces left and runs a1
        // first; at 400 or less it faces right and runs a2 first.
        if (actor.getX() > 400) {
            skeleton.flipX = true;
            MonitorSelector a1 = new MonitorSelector(test_left_x, s1l);
            MonitorSelector a2 = new MonitorSelector(test_right_x, s1r);
            // After each leg ends, a step calls cancel on that leg and returns Success, so the
            // sequence moves on to the other leg.
            s2 = new SequenceRepeat(a1, new BehaviorComponent() {
                @Override
                public ReturnCode behave(float delta) {
                    a1.cancel();
                    return Success;
                }
            }, a2, new BehaviorComponent() {
                @Override
                public ReturnCode behave(float delta) {
                    a2.cancel();
                    return Success;
                }
            });
        } else {
            skeleton.flipX = false;
            MonitorSelector a1 = new MonitorSelector(test_left_x, s1l);
            MonitorSelector a2 = new MonitorSelector(test_right_x, s1r);
            s2 = new SequenceRepeat(a2, new BehaviorComponent() {
                @Override
                public ReturnCode behave(float delta) {
                    a2.cancel();
                    return Success;
                }
            }, a1, new BehaviorComponent() {
                @Override
                public ReturnCode behave(float delta) {
                    a1.cancel();
                    return Success;
                }
            });
        }

        animationState.setAnimation(0, spineData.s("move"), true);
        // Tied to the move animation; invoke calls S.play(14) and returns false.
        final AnimationHook move_event = new AnimationHook(spineData.s("move"), 0, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                S.play(14);
                return false;
            }
        };
        animationState.hooks.add(move_event);
        final float aircraft_move_speed = 1.0397052f;
        animationState.timeScale = aircraft_move_speed;

        // die is placed first, ahead of the patrol.
        return new MonitorSelector(die, s2);
    }

    public BehaviorComponent buildAssault(final EnemyBehavior e) {
        enemy_type_id = ENEMY_TYPE__ASSAULT;
        final AnimationState state = toAs(e);
        final SpineData spineData = getSpineData();
        // Registered against the attack animation with argument 0.6; invoke calls attack_callback,
        // which passes this enemy's power to on_player_hurt.
        final AnimationHook attack = new AnimationHook(spineData.s("attack"), 0.6f, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                attack_callback();
                return false;
            }
        };
        AnimationHooks tracks = state.hooks;
        tracks.add(attack);
        // Giants share this tree and differ only in the hook argument and the kind id.
        return buildAssault_(e);
    }

    public BehaviorComponent buildAssault_(final EnemyBehavior e) {
        // Sets no kind id; buildAssault and buildGiant do that before calling it.
        final ComponentActor actor = e.getActor();
        final Skeleton skeleton = e.getSkeleton(actor);
        final AnimationState state = toAs(e);
        final SpineData spineData = getSpineData();
        final BehaviorComponent die = buildDie();
        // Succeeds once |x - 400| <= attackR: at x 650 with attackR 300, 250 <= 300 passes, while
        // x 720 gives 320 and fails.
        final CloseTower closeTower = new CloseTower(e, 400, attack_radius());
        final int moveSpeed = moveSpeed();
        // Right of center moves toward negative x with flipX set. At exactly 400 the enemy moves
        // right.
        final int move_speed_x = actor.getX() > 400 ? -moveSpeed : moveSpeed;
        if (actor.getX() > 400) skeleton.flipX = true;
        final MoveBehavior move = new MoveBehavior(actor).setVelocity(move_speed_x, 0);
        final float attackInterval = attack_interval() / 1000.f;
        final EmitterSimulator2 simulator = new EmitterSimulator2(attackInterval);
        // Elapsed starts at the full interval, unlike the parachute builds, which only enable
        // their simulators.
        final Emit emit = new Emit(simulator.setEnabled(true).setElapsed(attackInterval)) {
            @Override
            public void invoke() {
                // Plays attack once and queues idle on track 0 with delay 0 to loop after it.
                state.setAnimation(0, spineData.s("attack"), false);
                state.addAnimation(0, spineData.s("idle"), true, 0);
            }
        };

        // Count -1 is passed to Repeat for the emit that follows arrival.
        final Repeat forever_emit = new Repeat(emit, -1); // emit
        final MonitorSelector stop_at_close_tower = new MonitorSelector(closeTower, move); // move
        // Moving first, then attacking: the sequence puts the close-tower check with the move
        // ahead of the repeated emit.
        final SequenceRepeat attack_move = new SequenceRepeat(stop_at_close_tower, forever_emit);
        final MonitorSelector die_or_attack_move = new MonitorSelector(die, attack_move);
        // Starts the move loop, which runs until an Emit replaces it with attack.
        state.setAnimation(0, spineData.s("move"), true);
        return die_or_attack_move;
    }

    /**
     * assemble the bullet element for bullet actor.
     */
    public ComponentActor buildBullet(ComponentActor bullet, BulletConfig config) {
        // A null bullet takes a pooled actor, as prepare_shoot relies on.
        if (bullet == null) bullet = Objects.getCA();
        final BulletConfig.BulletType type = config.getResource_type();
        // Image and Spine types add a visual component; any other type gets only the scale set
        // below.
        if (type == BulletConfig.BulletType.Image) {
            bullet.addComponent(config.buildImage(config.getResourceName()));
        } else if (type == BulletConfig.BulletType.Spine) {
            String resourceName = config.getResourceName();
            SkeletonComponent skeleton_component = config.buildSkeleton(resourceName);
            bullet.addComponent(skeleton_component);
            final ComponentActor bullet_ = bullet;
            // Copies the bullet actor's rotation into the root bone each time the hook's update
            // runs, so the Spine art turns with the actor.
            final SkeletonComponent.Hook hook = new SkeletonComponent.Hook() {
                @Override
                public void update(Skeleton skeleton) {
                    float angle = bullet_.getRotation();
                    Bone root_bone = skeleton.getRootBone();
                    root_bone.rotation = angle;
                }
            };
            skeleton_component.setHook(hook);

            Skeleton skeleton = getSkeletonComponent(getActor()).getSkeleton();
            // Copies flipX from this enemy's skeleton, not the bullet's, so the bullet art faces
            // the same way as its shooter.
            skeleton_component.getSkeleton().flipX = skeleton.flipX;

            // resource name is "<spine>:<animation>"
            final String[] split = resourceName.split(":");
            SpineData spineData = PlatformDC.get().csv().getSpineData(split[0]);
            SkeletonComponent sc = skeleton_component;
            sc.getAnimationState().setAnimation(0, spineData.s(split[1]), true);
        }
        // Percentage scale: the default 100 gives 1.0.
        bullet.setScale(dataSource.getInt("scale", 100) / 100.f);
        return bullet;
    }

    public BehaviorComponent buildGiant(final EnemyBehavior e) {
        enemy_type_id = ENEMY_TYPE__GIANT;
        final AnimationState state = toAs(e);
        final SpineData spineData = getSpineData();
        // Same as buildAssault except the hook argument is 0.3 and the kind is GIANT.
        final AnimationHook attack = new AnimationHook(spineData.s("attack"), 0.3f, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                attack_callback();
                return false;
            }
        };
        AnimationHooks tracks = state.hooks;
        tracks.add(attack);
        return buildAssault_(e);
    }

    public BehaviorComponent buildParachute(final EnemyBehavior e) {
        enemy_type_id = ENEMY_TYPE__PARACHUTE;
        final ComponentActor actor = e.getActor();
        final AnimationState state = toAs(e);
        final Skeleton skeleton = e.getSkeleton(actor);
        final SpineData spineData = e.getSpineData();

        // Calls on_die_start once and keeps returning Success; above y 100 it picks die1, at or
        // below it die2.
        final BehaviorComponent die = new BehaviorComponent() {
            int cc = 0;

            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return Failure;
                if (cc == 0) {
                    cc++;
                    String name = actor.getY() > 100 ? "die1" : "die2";
                    on_die_start(name);
                }
                return Success;
            }
        };

        // Above y 100 it returns Failure; at or below it switches to idle2 once and then keeps
        // returning Success.
        final BehaviorComponent idle_first = new BehaviorComponent() {
            int cc = 0;

            @Override
            public ReturnCode behave(float delta) {
                float height = 100;
                if (actor.getY() > height) return Failure;
                if (cc == 0) {
                    cc++;
                    state.setAnimation(0, spineData.s("idle2"), true);
                }
                return Success;
            }
        };

        if (actor.getX() > 400) skeleton.flipX = true;
        // Straight down; with the default speed the velocity is (0, -10).
        final MoveBehavior move = new MoveBehavior(actor).setVelocity(0, -moveSpeed());
        final float attackInterval = attack_interval() / 1000.0f;
        // No elapsed seed, so the first take waits for whatever EmitterSimulator2 does from its
        // starting elapsed.
        final EmitterSimulator2 simulator = new EmitterSimulator2(attackInterval).setEnabled(true);
        final Emit emit1 = new Emit(simulator) {
            @Override
            public void invoke() {
                state.setAnimation(0, spineData.s("shoot1"), false);
                state.addAnimation(0, spineData.s("idle1"), true, 0);
            }
        };

        final EmitterSimulator2 simulator2 = new EmitterSimulator2(attackInterval).setEnabled(true);
        final Emit emit2 = new Emit(simulator2) {
            @Override
            public void invoke() {
                state.setAnimation(0, spineData.s("shoot2"), false);
                state.addAnimation(0, spineData.s("idle2"), true, 0);
            }
        };

        // On each pass the win check comes first: once the playground reports isEnemyWin it sets
        // idle2 a single time and returns Success, ahead of emit2.
        final Repeat forever_emit2 = new Repeat(new MonitorSelector(new BehaviorComponent() {
            int cc = 0;

            @Override
            public ReturnCode behave(float delta) {
                if (!getPg().isEnemyWin()) return Failure;
                if (cc == 0) {
                    cc++;
                    do_parachute_win_idle();
                }
                return Success;
            }
        }, emit2), -1);

        // Descent and airborne shooting run together while falling.
        final ParallelSelector1 fall = new ParallelSelector1(move, emit1);

        // idle_first is paired with the fall, then the ground-level repeat of emit2 follows.
        final SequenceRepeat patrol_idle_move = new SequenceRepeat(
                new MonitorSelector(new BehaviorComponent[]{idle_first, fall}),
                forever_emit2);
        final MonitorSelector die_or_patrol = new MonitorSelector(die, patrol_idle_move);
        // Starts in idle1, the airborne pose that emit1 also returns to.
        state.setAnimation(0, spineData.s("idle1"), true);
        // Both shoot animations use argument 0.5 and call shoot_parachute.
        final AnimationHook shoot1 = new AnimationHook(spineData.s("shoot1"), 0.5f, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                shoot_parachute();
                return false;
            }
        };

        AnimationHooks tracks = state.hooks;
        tracks.add(shoot1);

        final AnimationHook shoot2 = new AnimationHook(spineData.s("shoot2"), 0.5f, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                shoot_parachute();
                return false;
            }
        };
        tracks.add(shoot2);

        return die_or_patrol;
    }

    public BehaviorComponent buildParachute2(final BirthInfo birthInfo) {
        final ComponentActor actor = getActor();
        final SkeletonComponent sc = getSkeletonComponent(actor);
        final AnimationState state = sc.getAnimationState();
        final Skeleton skeleton = sc.getSkeleton();
        final SpineData spineData = getSpineData();

        // test_shield finds this component by the parachute tag, and only on an actor named para.
        final ParachuteComponent pc = new ParachuteComponent();
        pc.setTag("parachute");
        actor.addComponent(pc);
        // Places the actor at the birth point before the side check below reads getX.
        actor.setPosition(birthInfo.x0, birthInfo.y0);

        // Names are resolved once through spineData.s and shared by the closures below.
        final String fall1 = spineData.s("fall1");
        final String fall2 = spineData.s("fall2");
        final String idle1 = spineData.s("idle1");
        final String idle2 = spineData.s("idle2");
        final String shootair1 = spineData.s("shootair1");
        final String shootair2 = spineData.s("shootair2");
        final String shootground1 = spineData.s("shootground1");
        final String shootground2 = spineData.s("shootground2");


        final BehaviorComponent die = new BehaviorComponent() {
            int cc = 0;

            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return Failure;
                if (cc == 0) {
                    // Four cases: shield and flying gives die1, shield on ground die3, no shield
                    // and flying die2, no shield on ground die4.
                    String name = pc.has_shield() ? (pc.is_flying() ? "die1" : "die3") : (pc.is_flying() ? "die2" : "die4");
                    on_die_start(name);
                    cc++;
                }
                return Success;
            }
        };

        final BehaviorComponent idle_first = new BehaviorComponent() {
            int cc = 0;

            @Override
            public ReturnCode behave(float delta) {
                if (actor.getY() > 100) return Failure;
                if (cc == 0) {
                    cc++;
                    // The ground idle follows the shield state at landing: idle1 with a shield,
                    // idle2 without.
                    state.setAnimation(0, pc.has_shield() ? idle1 : idle2, true);
                }
                return Success;
            }
        };

        if (actor.getX() > 400) skeleton.flipX = true;
        final MoveBehavior move = new MoveBehavior(actor).setVelocity(0, -moveSpeed());
        final float attackInterval = attack_interval() / 1000.0f;

        // Airborne shots go back to fall1 or fall2, so a lost shield mid-fall switches later shots
        // to the shieldless set.
        final Emit airshoot = new Emit(new EmitterSimulator2(attackInterval).setEnabled(true)) {
            @Override
            public void invoke() {
                String name = pc.has_shield() ? shootair1 : shootair2;
                String idle = pc.has_shield() ? fall1 : fall2;
                state.setAnimation(0, name, false);
                state.addAnimation(0, idle, true, 0);
            }
        };

        // Ground shots alternate between the shootground and idle pair chosen by the shield state
        // at each emit.
        final Emit groundshoot = new Emit(new EmitterSimulator2(attackInterval).setEnabled(true)) {
            @Override
            public void invoke() {
                String name = pc.has_shield() ? shootground1 : shootground2;
                String idle = pc.has_shield() ? idle1 : idle2;
                state.setAnimation(0, name, false);
                state.addAnimation(0, idle, true, 0);
            }
        };


        // Once the playground reports isEnemyWin it calls do_parachute_win_idle once and then
        // returns Success on every tick.
        final BehaviorComponent winState = new BehaviorComponent() {
            int cc = 0;

            @Override
            public ReturnCode behave(float delta) {
                if (!getPg().isEnemyWin()) return Failure;
                if (cc == 0) {
                    cc++;
                    do_parachute_win_idle();
                }
                return Success;
            }
        };

        // Falling with airborne fire is paired with idle_first, and groundshoot is repeated after
        // it; win checking applies only in the ground phase.
        final MonitorSelector shoot_and_idle_first = new MonitorSelector(idle_first, new ParallelSelector1(move, airshoot));
        final Repeat allShootAction = new Repeat(new MonitorSelector(winState, groundshoot), -1);

        final SequenceRepeat patrol_idle_move = new SequenceRepeat(shoot_and_idle_first, allShootAction);
        final MonitorSelector die_or_patrol = new MonitorSelector(die, patrol_idle_move);
        // Starts in fall1, the shielded falling pose.
        state.setAnimation(0, fall1, true);
        // All four shooting animations use argument 0.5 and call shoot_parachute, so air and
        // ground shots share one bullet path.
        final AnimationHook shoot1 = new AnimationHook(shootair1, 0.5f, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                shoot_parachute();
                return false;
            }
        };
        AnimationHooks tracks = state.hooks;
        tracks.add(shoot1);

        final AnimationHook shoot2 = new AnimationHook(shootair2, 0.5f, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                shoot_parachute();
                return false;
            }
        };
        tracks.add(shoot2);

        final AnimationHook shoot3 = new AnimationHook(shootground1, 0.5f, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                shoot_parachute();
                return false;
            }
        };
        tracks.add(shoot3);

        final AnimationHook shoot4 = new AnimationHook(shootground2, 0.5f, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                shoot_parachute();
                return false;
            }
        };
        tracks.add(shoot4);

        return die_or_patrol;
    }

    public BehaviorComponent buildTank(final EnemyBehavior e) {
        enemy_type_id = ENEMY_TYPE__TANK;
        final ComponentActor actor = e.getActor();
        final Skeleton skeleton = e.getSkeleton(actor);
        final AnimationState state = toAs(e);
        final SpineData spineData = getSpineData();
        final String name_move = spineData.s("move");

        final BehaviorComponent die = buildDie();
        // On the first close check it switches to idle, stopping the move loop; cancel resets cc
        // so a later approach switches again.
        final CloseTower closeTower = new CloseTower(e, 400, attack_radius()) {
            @Override
            public void onFirstClose() {
                state.setAnimation(0, spineData.s("idle"), true);
            }
        };
        final int speed = moveSpeed();
        // Same side rule as assault: right of x 400 moves toward negative x with flipX set.
        final int move_speed_x = actor.getX() > 400 ? -speed : speed;
        if (actor.getX() > 400) skeleton.flipX = true;
        final MoveBehavior move = new MoveBehavior(actor).setVelocity(move_speed_x, 0);
        final float attackInterval = attack_interval() / 1000.0f;
        // Elapsed starts at the full interval, as in buildAssault_.
        final EmitterSimulator2 simulator = new EmitterSimulator2(attackInterval).setEnabled(true).setElapsed(attackInterval);

        final Emit emit = new Emit(simulator) {
            @Override
            public void invoke() {
                // Plays shoot once, then idle loops; the shoot hook creates the bullet partway
                // through.
                state.setAnimation(0, spineData.s("shoot"), false);
                state.addAnimation(0, spineData.s("idle"), true, 0);
            }
        };

        final MonitorSelector stop_at_close_tower = new MonitorSelector(closeTower, move); // move
        final Repeat forever_emit = new Repeat(emit, -1); // emit
        final SequenceRepeat attack_move = new SequenceRepeat(stop_at_close_tower, forever_emit);
        // Once the playground reports isEnemyWin it sets idle a single time and returns Success;
        // cancel resets cc so idle is set again later.
        final BehaviorComponentAdapter idle = new BehaviorComponentAdapter() {
            int cc = 0;

            @Override
            public void cancel() {
                cc = 0;
            }

            @Override
            public ReturnCode behave(float delta) {
                if (!getPg().isEnemyWin()) return Failure;
                if (cc == 0) {
                    cc++;
                    state.setAnimation(0, spineData.s("idle"), true);
                }
                return Success;
            }
        };

        // Checked in order: death, then the win idle, then move and attack.
        final MonitorSelector attack_move_or_die = new MonitorSelector(die, idle, attack_move);
        state.setAnimation(0, spineData.s("move"), true);

        // Argument 0.5 on the shoot animation; invoke calls shoot_tank.
        final AnimationHook shoot = new AnimationHook(spineData.s("shoot"), 0.5f, null) {
            @Override
            public boolean invoke(int trackIndex, Object payload) {
                shoot_tank();
                return false;
            }
        };
        AnimationHooks tracks = state.hooks;
        tracks.add(shoot);

        // engine sound follows the move animation
        final AnimationState.AnimationStateAdapter moveSound = new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(int trackIndex) {
                // Only the move animation starts a new tag; every start takes a fresh value from
                // the shared counter.
                if (state.getCurrent(trackIndex).animation.name.equals(name_move)) {
                    soundChannelTag = EnemyBehavior.soundTag++;
                    S.play(53, soundChannelTag, false);
                }
            }

            @Override
            public void complete(int trackIndex, int loopCount) {
                // Repeats S.play on the same tag at each loop completion, but only while the entry
                // loops.
                AnimationState.TrackEntry te = state.getCurrent(trackIndex);
                if (te.animation.name.equals(name_move)) {
                    if (te.loop)
                        S.play(53, soundChannelTag, false);
                }
            }

            @Override
            public void end(int trackIndex) {
                // Stops by the stored tag, so only this tank's move sound is affected.
                if (state.getCurrent(trackIndex).animation.name.equals(name_move)) {
                    S.stopByTag(soundChannelTag);
                }
            }
        };
        state.addListener(moveSound);

        return attack_move_or_die;
    }

    /**
     * Returns null when setup found no emitSlot, or when the slot's attachment is null. The
     * actor's scale is written before skeleton.updateWorldTransform() runs and the offset is read after it, so keep
     * that order.
     */
    public ComponentActor prepare_shoot() {
        if (emitSlot != null) {
            final Actor ca = getActor();
            final Slot tank_slot = this.emitSlot;
            final Bone tank_bone = tank_slot.bone;
            final Skeleton skeleton = tank_bone.skeleton;
            final Bone eslot = skeleton.getRootBone();
            // Root bone scale takes the actor's scale so the world transform, and so the muzzle
            // offset, grows with the actor.
            eslot.scaleX = ca.getScaleX();
            eslot.scaleY = ca.getScaleY();
            skeleton.updateWorldTransform();

            // Throws ClassCastException if the slot holds a non-region attachment.
            RegionAttachment bone_data = (RegionAttachment) tank_slot.attachment;
            if (bone_data == null) return null;

            // compute world_offset
            final Vector2 dxy = EnemyBehavior.dxy;
            // Worked offset: emitOffx 20 and emitOffy 10 with h = i = 1 and g = 90 become (-10,
            // 20) after rotate, which takes degrees. tank_bone.localToWorld then maps that vector, and the
            // actor position is added last.
            dxy.set(emitOffx(), emitOffy());
            // Attachment scale applies first: emitOffx 20 with scaleX 0.5 becomes 10.
            dxy.scl(bone_data.scaleX, bone_data.scaleY);
            dxy.rotate(bone_data.rotation);
            tank_bone.localToWorld(dxy);
            dxy.add(ca.getX(), ca.getY()); // move to world x,y

            // Copied out of the shared vector before buildBullet runs.
            float wx = dxy.x, wy = dxy.y;

            // Returns a bullet without motion; shoot_tank and shoot_parachute add the
            // DynamicComponent and hand it to the playground.
            BulletConfig config = PlatformDC.get().csv().getBulletConfig(dataSource.getString("config", null));
            ComponentActor bullet = buildBullet(null, config);
            bullet.setPosition(wx, wy);
            BulletBox name_component = Objects.getComponent(BulletBox.class);
            name_component.set(config);
            name_component.setType(2);
            name_component.setPower(getPower());
            bullet.addComponent(name_component);
            return bullet;
        }
        return null;
    }

    /**
     * emitSlot must be non-null here, because slot.bone is read before prepare_shoot gets to check
     * it.
     */
    public ComponentActor shoot_tank() {
        Slot slot = emitSlot;
        Bone bone = slot.bone;
        Skeleton skeleton = bone.skeleton;
        ComponentActor bullet = prepare_shoot();
        if (bullet == null) return null;
        // World rotation of the bone plus the attachment's own rotation: 20 and 10 give 30.
        final float rot = bone.worldRotation + ((RegionAttachment) slot.attachment).rotation;
        // Mirrors the angle when flipX is set: rot 30 becomes 150, which points toward negative x.
        final float angle = skeleton.flipX ? 180.0f - rot : rot;
        DynamicComponent dynamicComponent = tank_dynamic(bullet_speed(), angle, bullet.getX(), bullet.getY());
        // tank_dynamic picks ay from -600 to -400; times 0.8 that becomes -480 to -320.
        dynamicComponent.ay *= 0.8f;
        bullet.addComponent(dynamicComponent);
        getPg().addBullet(bullet);
        S.play(52);
        return bullet;
    }

    /**
     * bloodShow 0 turns the effect off. The x offset is mirrored when flipX is set, and the blood's
     * own flipX is set to the opposite of the enemy's.
     */
    public boolean show_blood(ComponentActor actor, SkeletonComponent component) {
        // Percent keys: bloodScale 100 gives 1.0.
        if (dataSource.getInt("bloodShow", 1) == 0) return false;
        final int bloodOx = dataSource.getInt("bloodOx", 0);
        final int bloodOy = dataSource.getInt("bloodOy", 0);
        boolean flipped = component.getSkeleton().flipX;
        // Example: bloodOx 15 gives x -15 when flipped and 15 otherwise.
        final int x = flipped ? -bloodOx : bloodOx;
        float scale = dataSource.getInt("bloodScale", 100) / 100.0f;
        SpineData blood_spine_data = PlatformDC.get().csv().getSpineData("Ejianxue");
        // The draw override places the blood at the hit actor's current position plus the offset
        // each frame, so it follows the enemy as it moves.
        final SkeletonActor sa = new SkeletonActor(SpineCharacter.getSkeletonDataBySpineData(blood_spine_data)) {
            @Override
            public void draw(SpriteBatch batch, float parentAlpha) {
                setPosition(actor.getX() + x, actor.getY() + bloodOy);
                super.draw(batch, parentAlpha);
            }
        };
        sa.setScale(scale);
        sa.setPosition(actor.getX() + x, actor.getY() + bloodOy);
        sa.getSkeleton().flipX = !flipped;
        // Added to the enemy's parent; the complete listener removes it after the non-looping
        // animation finishes.
        final Group parent = actor.getParent();
        parent.addActor(sa);
        sa.getAnimationState().setAnimation(0, blood_spine_data.s("animation"), false);
        sa.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(int trackIndex, int loopCount) {
                sa.remove();
            }
        });
        return true;
    }

    public static AnimationState toAs(SkeletonComponent sc) {
        return sc.getAnimationState();
    }

    /**
     * behave returns failed (Running by default) while the simulator has no take, and ok (Success
     * by default) after calling invoke. invoke is empty here; the build methods override it.
     */
    public static class Emit implements BehaviorComponent {
        EmitterSimulator2 simulator2;
        ReturnCode ok = Success, failed = Running;

        public Emit(EmitterSimulator2 simulator2) {
            this.simulator2 = simulator2;
        }

        @Override
        public ReturnCode behave(float delta) {
            simulator2.update(delta);
            if (!simulator2.take()) return failed;
            invoke();
            return ok;
        }

        public void invoke() {
        }

        public ReturnCode getFailed() {
            return failed;
        }

        public void setFailed(ReturnCode failed) {
            this.failed = failed;
        }

        public ReturnCode getOk() {
            return ok;
        }

        public void setOk(ReturnCode ok) {
            this.ok = ok;
        }
    }

    /**
     * Succeeds while |actor x - x| <= radius. onFirstClose runs once per approach, because cancel
     * resets cc.
     */
    public static class CloseTower extends BehaviorComponentAdapter {
        int cc = 0;
        EnemyBehavior e;
        int x;
        int radius;

        public CloseTower(EnemyBehavior e, int x, int radius) {
            this.e = e;
            this.x = x;
            this.radius = radius;
        }

        @Override
        public ReturnCode behave(float delta) {
            if (Math.abs(e.getActor().getX() - x) <= radius) {
                if (cc == 0) {
                    cc++;
                    onFirstClose();
                }
                return Success;
            }
            return Failure;
        }

        @Override
        public void cancel() {
            cc = 0;
        }

        public void onFirstClose() {
        }
    }

    /**
     * Builder for a spawn point and a direction; buildAircraft reads x0, y0 and left, and
     * buildParachute2 reads x0 and y0.
     */
    public static class BirthInfo {
        float x0;
        float y0;
        boolean left;

        public BirthInfo pos(float x, float y) {
            x0 = x;
            y0 = y;
            return this;
        }

        public BirthInfo dir(boolean left) {
            this.left = left;
            return this;
        }
    }

    /**
     * Maps the named Spine events chopTower, sawTower and tankShoot to S.play ids 57, 58 and 52;
     * other names do nothing.
     */
    public static class AnimationListener extends AnimationState.AnimationStateAdapter {
        @Override
        public void event(int trackIndex, Event event) {
            String name = event.data.name;
            if (name.equals("chopTower")) {
                S.play(57);
            } else if (name.equals("sawTower")) {
                S.play(58);
            } else if (name.equals("tankShoot")) {
                S.play(52);
            }
        }
    }

    /**
     * deg is in degrees: speed 220 at 30 gives vx about 190.5 and vy 110.
     */
    public DynamicComponent tank_dynamic(float speed, float deg, float sx, float sy) {
        final DynamicComponent dc = Objects.getComponent(DynamicComponent.class);
        dc.ax = 0;
        dc.ay = MathUtils.random(-600, -400);
        dc.vx = MathUtils.cosDeg(deg) * speed;
        dc.vy = MathUtils.sinDeg(deg) * speed;
        return dc;
    }

    /**
     * Aims at the player, 40 to 80 units below its y. With no player it aims at (400, 250): from
     * (600, 300) at speed 220 the velocity is about (-213.4, -53.4).
     */
    public DynamicComponent parachute_dynamic(float speed, float sx, float sy) {
        DynamicComponent dc = Objects.getComponent(DynamicComponent.class);
        dc.ax = 0;
        dc.ay = -200;
        Actor player = getPg().player;
        float dx, dy;
        if (player == null) {
            dx = 400 - sx;
            dy = 250 - sy;
        } else {
            dx = (player.getX() - sx);
            dy = (player.getY() - MathUtils.random(40, 80) - sy);
        }
        // atan2 returns radians, which MathUtils.cos and sin take.
        float angle = (float) Math.atan2(dy, dx);
        dc.vx = MathUtils.cos(angle) * speed;
        dc.vy = MathUtils.sin(angle) * speed;
        return dc;
    }

    public PlaygroundTower getPg() {
        // The enemy's grandparent must be a PlaygroundTower, or the cast throws
        // ClassCastException.
        return (PlaygroundTower) (getActor().getParent().getParent());
    }

    public Health getHealth() {
        return health;
    }

    public EnemyBehavior setup(int birth_flag) {
        PlatformDC platform = PlatformDC.get();
        platform.csv();
        ComponentActor actor = getActor();
        CharacterData character_data = getCharacterData();
        // Scales come from the data before the health and slot lookups.
        Helper.setCharacterScales(this, dataSource);

        // Pooled Health, filled with hp before being attached.
        health = Objects.getComponent(Health.class);
        health.init(getHP());
        actor.addComponent(health);

        SkeletonComponent sc = getSkeletonComponent(actor);
        Skeleton skeleton = sc.getSkeleton();
        String emitSlotName = dataSource.getString("emitSlot", null);
        // A named but missing slot throws, while no emitSlot key leaves emitSlot null.
        if (emitSlotName != null) {
            emitSlot = skeleton.findSlot(emitSlotName);
            if (emitSlot == null) {
                throw new RuntimeException("emit slot not found=" + emitSlotName);
            }
        }

        // handlers
        registerDie();

        AnimationState tracks = sc.getAnimationState();
        // Adds the event-name listener for the chopTower, sawTower and tankShoot events.
        tracks.addListener(new AnimationListener());
        return this;
    }

    public void registerDie() {
        getActor().registerEventHandler(new EventHandler() {
            @Override
            public int priority() {
                return 0;
            }

            @Override
            public boolean invoke(short code, int evt, Object arg) {
                // Only code 3 with evt 1 or 2 goes to handleEvent and returns true; anything else
                // returns false.
                if (code != 3) return false;
                if (evt != 1 && evt != 2) return false;
                handleEvent(evt, arg);
                return true;
            }
        });
    }

    /**
     * The body is empty, so in this class the events routed here are consumed without effect.
     */
    public void handleEvent(int evt, Object arg) {
    }

    public ComponentActor shoot_parachute() {
        ComponentActor bullet = prepare_shoot();
        if (bullet == null) return null;
        final DynamicComponent dc = parachute_dynamic(bullet_speed(), bullet.getX(), bullet.getY());
        // Replaces the -200 set by parachute_dynamic, so the shot flies almost straight toward its
        // aim.
        dc.ay = -10;
        bullet.addComponent(dc);
        getPg().addBullet(bullet);
        S.play(31);
        return bullet;
    }

    public boolean shouldDropMissile(EnemyBehavior enemy) {
        Actor actor = enemy.getActor();
        if (actor == null) return false;
        // Both conditions are checked on each call: at x 350 the distance 50 is under 70, then a
        // 10 percent roll decides.
        return Math.abs(actor.getX() - 400) < 70 && MathUtils.randomBoolean(0.1f);
    }

    public boolean test_shield() {
        ComponentActor actor = getActor();
        String name = actor.getName();
        // Only an actor named para with a parachute component that still has a shield. It destroys
        // the shield, switches to fall2 while flying or move2 otherwise, and returns true.
        if (name != null && name.equals("para")) {
            ParachuteComponent pc = (ParachuteComponent) actor.getPartComponentByTag("parachute");
            if (pc != null && pc.has_shield()) {
                pc.destroy_shield();
                SpineData spineData = getSpineData();
                SkeletonComponent sc = getSkeletonComponent(actor);
                AnimationState state = sc.getAnimationState();
                Skeleton skeleton = sc.getSkeleton();
                state.setAnimation(0, pc.is_flying() ? spineData.s("fall2") : spineData.s("move2"), true);
                // Resets the skeleton pose after the animation change.
                skeleton.setToSetupPose(); // reset
                return true;
            }
        }
        return false;
    }

    public void attack_callback() {
        getPg().on_player_hurt(getPower());
    }

    public boolean draw_back(ComponentActor actor) {
        // Pushes the enemy away from x 400: x 500 with drawBack 30 becomes 530, x 300 becomes 270,
        // and exactly 400 becomes 370.
        int drawBack = dataSource.getInt("drawBack", 0);
        if (drawBack == 0) return false;
        // At time scale 0.5 or less the push is skipped, but the method still returns true, so
        // on_hit2 still cancels root.
        if (actor.getTimeScale() > 0.5f) {
            float ex = actor.getX();
            if (ex > 400) {
                ex += drawBack;
            } else {
                ex -= drawBack;
            }
            actor.setX(ex);
        }
        return true;
    }

    public void play_die_sound() {
        // Only tank and aircraft call S.play here; the other kinds make no call.
        if (enemy_type_id == ENEMY_TYPE__TANK) {
            S.play(51);
        } else if (enemy_type_id == ENEMY_TYPE__AIRCRAFT) {
            S.play(13);
        }
    }

    public void play_hit_sound() {
        int sound;
        // Ground kinds share id 17, vehicles 18, bomber 2; any other value, including the initial
        // 0, returns without a call.
        switch (enemy_type_id) {
            case ENEMY_TYPE__ASSAULT:
            case ENEMY_TYPE__PARACHUTE:
            case ENEMY_TYPE__GIANT:
                sound = 17;
                break;
            case ENEMY_TYPE__TANK:
            case ENEMY_TYPE__AIRCRAFT:
                sound = 18;
                break;
            case ENEMY_TYPE__BOMBER:
                sound = 2;
                break;
            default:
                return;
        }
        S.play(sound);
    }

    public void aircraft_fire2(final Skeleton skeleton) {
        final Actor e = getActor();
        CharacterData data = getCharacterData();
        ComponentActor bullet = Objects.getCA();
        BulletConfig config = PlatformDC.get().csv().getBulletConfig(data.getString("config", null));
        buildBullet(bullet, config);
        bullet.setPosition(e.getX(), e.getY());
        BulletBox name = Objects.getComponent(BulletBox.class);
        name.set(config);
        name.setType(2);
        name.setPower(getPower());
        bullet.addComponent(name);
        Helper.setBulletScale(bullet, name, dataSource.getInt("scale", 100) / 100.0f);
        final DynamicComponent dc = Objects.getComponent(DynamicComponent.class);
        int v0 = bullet_speed();
        // Unlike aircraft_fire, the direction follows flipX: true fires toward negative x.
        dc.vx = skeleton.flipX ? -v0 : v0;
        dc.vy = 0;
        dc.ax = 0;
        dc.ay = -300;
        dc.time_scale = 1;
        bullet.addComponent(dc);
        getPg().addBullet(bullet);
        S.play(13);
    }

    /**
     * Fires at random while the aircraft is near the middle of the field.
     *
     * @return check that succeeds when it fired
     */
    public BehaviorComponent aircraft_poll_fire(final EnemyBehavior enemy_, final Skeleton skeleton) {
        final ComponentActor actor = enemy_.getActor();

        return new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // this is a polling operation...
                int x0 = 400;
                // Fires only for x from 160 to 640, and then on a 10 percent roll each tick.
                float distance = Math.abs(actor.getX() - x0);
                int range = 240;
                boolean test = distance <= range && MathUtils.randomBoolean(0.1f);
                if (test) {
                    aircraft_fire2(skeleton);
                    return Success;
                }
                return Failure;
            }
        };
    }

    public BehaviorComponent buildAircraft(final EnemyBehavior e, final BirthInfo birthInfo) {
        enemy_type_id = ENEMY_TYPE__AIRCRAFT;
        final ComponentActor actor = e.getActor();
        final Skeleton skeleton = e.getSkeleton(actor);
        final AnimationState state = toAs(e);
        final SpineData spineData = getSpineData();
        final int moveSpeed = moveSpeed();
        final float attackInterval = attack_interval() / 1000.0f;
        final BehaviorComponent die = buildDie();
        // Returns Failure unless shouldDropMissile passes, so missiles drop only near mid-field.
        final BehaviorComponent drop_missile = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (!shouldDropMissile(e)) return Failure;
                aircraft_fire();
                return Success;
            }
        };
        final MoveBehavior vr = new MoveBehavior(e.getActor()).setVelocity(moveSpeed, 0);
        final MonitorSelector fire_or_move_right = new MonitorSelector(drop_missile, vr);
        // Each leg first sets the facing for its direction, then places the missile check ahead of
        // the move, then moves again.
        final SequenceRepeat move_right = new SequenceRepeat(buildFlipX(skeleton, false, Success), fire_or_move_right, vr);
        // Each leg is wrapped in a Timer given the attack interval in seconds.
        final Timer timer_right = new Timer(move_right, attackInterval);
        final MoveBehavior vl = new MoveBehavior(e.getActor()).setVelocity(-moveSpeed, 0);
        final MonitorSelector fire_or_move_left = new MonitorSelector(drop_missile, vl);
        final SequenceRepeat move_left = new SequenceRepeat(buildFlipX(skeleton, true, Success), fire_or_move_left, vl);
        final Timer timer_left = new Timer(move_left, attackInterval);
        // left means it spawned on the left, so patrol begins moving right.
        final SequenceRepeat patrol = birthInfo.left
                ? new SequenceRepeat(timer_right, timer_left)
                : new SequenceRepeat(timer_left, timer_right);
        // Placed at the birth point here, unlike setup-driven builds.
        actor.setPosition(birthInfo.x0, birthInfo.y0);
        state.setAnimation(0, spineData.s("move"), true);
        return new MonitorSelector(die, patrol);
    }

    public void on_hit2(ComponentActor actor) {
        ComponentActor self_actor = getActor();
        if (self_actor == null) return;

        SkeletonComponent skeleton_component = getSkeletonComponent(self_actor);
        Skeleton skeleton = skeleton_component.getSkeleton();
        AnimationState state = skeleton_component.getAnimationState();
        final SpineData spineData = getSpineData(); // fetch spine data.

        // Skipped when spineData.s maps hited to null, so the current animation keeps playing.
        String hitState = "hited";
        String animation = spineData.s(hitState);
        if (animation != null) {
            // Pose is reset before the non-looping hit animation starts.
            skeleton.setToSetupPose();
            state.setAnimation(0, animation, false);
        }

        // Blood, the hurt effect and the push all run on each hit, regardless of whether the hit
        // animation was found.
        show_blood(self_actor, skeleton_component);

        play_hurt_animation(actor);
        if (draw_back(self_actor)) {
            if (root instanceof Cancelable)
                ((Cancelable) root).cancel();
        }
    }

    public int coinValue() {
        // Coins for this enemy; the default is 0.
        return dataSource.getInt("coinValue", 0);
    }

    public boolean play_hurt_animation(ComponentActor actor) {
        if (actor != null) {
            // Both hurtAnimation and hurtName must be set, and actor must be non-null, or nothing
            // is shown and false is returned.
            final String hurtAnimation = dataSource.getString("hurtAnimation", null);

            if (hurtAnimation != null) {
                final String hurtName = dataSource.getString("hurtName", null);
                if (hurtName != null) {
                    float x = actor.getX();
                    float y = actor.getY();
                    float rotation = getActor().getRotation();
                    final float offset = 20;
                    // 20 units along this enemy's rotation from the hitting actor: rotation 0 adds
                    // (20, 0) and 90 adds (0, 20).
                    float ox = MathUtils.cosDeg(rotation) * offset;
                    float oy = MathUtils.sinDeg(rotation) * offset;
                    x += ox;
                    y += oy;
                    final Actor se = EffectUtils.play(hurtAnimation, hurtName);
                    se.setPosition(x, y);
                    // The effect takes the hitting actor's rotation, not the enemy's.
                    se.setRotation(actor.getRotation());
                    getPg().addActor(se);
                    return true;
                }
            }
        }
        return false;
    }

    public void setRoot(BehaviorComponent root) {
        this.root = root;
    }

    @Override
    public void update(float delta) {
        // Without a root each update does nothing; the tree's return code is discarded.
        if (root == null) return;
        root.behave(delta);
    }

    public EnemyBehavior setDrawBack(boolean draw_back) {
        this.draw_back = draw_back;

        return this;
    }

    public BehaviorComponent do_parachute_win_idle() {
        final SpineData spineData = getSpineData();
        AnimationState state = toAs(this);
        // Always returns null; callers in this class ignore the result.
        state.setAnimation(0, spineData.s("idle2"), true);
        return null;
    }

    public BehaviorComponent buildDie() {
        // cc makes on_die_start run only once; later ticks keep returning Success while dead.
        final BehaviorComponent die = new BehaviorComponent() {
            int cc = 0;

            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return Failure;
                if (cc == 0) {
                    cc++;
                    on_die_start("die");
                }
                return Success;
            }
        };
        return die;
    }

    public void on_die_start(String poseName) {
        ComponentActor actor = getActor();
        if (actor == null) return;
        // Time scale is reset to 1 before the die animation is set up.
        actor.setTimeScale(1);
        SkeletonComponent sc = getSkeletonComponent(actor);
        AnimationState state = sc.getAnimationState();
        final SpineData spineData = getSpineData();
        Skeleton skeleton = sc.getSkeleton();
        // Pose reset, then a non-looping die animation whose completion calls on_die_cleanup.
        skeleton.setToSetupPose();
        state.setAnimation(0, spineData.s(poseName), false);
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(int trackIndex, int loopCount) {
                on_die_cleanup();
            }
        });
        play_die_sound();
    }

    public void on_die_cleanup() {
        final ComponentActor actor = getActor();
        // Deferred through Actions.run, so the actor is destroyed, removed and put back in the
        // pool during a later act instead of inside the animation callback; putCA comes last,
        // after the actor is detached.
        actor.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                actor.destroy();
                actor.remove();
                Objects.putCA(actor);
            }
        }));
    }

    public void invoke_bomb() {
        // Same hurt call as attack_callback, used by the bomber's blast.
        getPg().on_player_hurt(getPower());
    }

    public BehaviorComponent buildBomber(final EnemyBehavior e) {
        enemy_type_id = ENEMY_TYPE__BOMBER;
        final ComponentActor actor = e.getActor();
        final Skeleton skeleton = e.getSkeleton(actor);
        final AnimationState state = toAs(e);
        final SpineData spineData = getSpineData();

        final BehaviorComponent die = buildDie();
        // onFirstClose only calls the empty base, so arriving has no extra effect here.
        final CloseTower closeTower = new CloseTower(e, 400, attack_radius()) {
            @Override
            public void onFirstClose() {
                super.onFirstClose();
            }
        };
        final int moveSpeed = moveSpeed();
        // Same side rule as the other walkers: right of x 400 moves left with flipX set.
        final int move_speed_x = actor.getX() > 400 ? -moveSpeed : moveSpeed;
        if (actor.getX() > 400) skeleton.flipX = true;
        final MoveBehavior move = new MoveBehavior(actor).setVelocity(move_speed_x, 0);
        final BehaviorComponent bomb = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // On arrival it plays attack, takes the full max off hp, hurts the player, calls
                // S.play(2), then passes the actor to the collector and takes it out of the enemy
                // list before updating the count.
                state.setAnimation(0, spineData.s("attack"), false);
                health.addHP(-health.getMax());
                invoke_bomb();
                S.play(2);
                PlaygroundTower pg = getPg();
                pg.collector.collect(pg, actor);
                pg.removeEnemyFromContainer(actor);
                pg.updateEnemyNumber();
                return Success;
            }
        };

        final MonitorSelector move_to_tower = new MonitorSelector(closeTower, move); // move
        final SequenceRepeat move_and_bomb = new SequenceRepeat(move_to_tower, bomb);
        // die is placed ahead of the move-and-bomb sequence.
        final MonitorSelector die_or_move_and_bomb = new MonitorSelector(die, move_and_bomb);
        state.setAnimation(0, spineData.s("move"), true);
        return die_or_move_and_bomb;
    }
}
