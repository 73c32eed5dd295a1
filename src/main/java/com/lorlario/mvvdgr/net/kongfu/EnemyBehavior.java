/*
 * Drives one enemy in the kung-fu playground through behavior trees. It builds trees for walkers,
 * fighters, weapon throwers, several rushers and orbiting floaters, and keeps them on the stack
 * `ai_bc`. `setup` must run first, because every builder reads the `data` speed and radius and
 * checks the `health` that `setup` creates. Each frame `update` ticks only the top tree. Builders
 * push or replace trees through `pushBC` and `setBC`. Spine animation hooks call back into
 * `check_attack` and `on_throw_weapon`, so damage and weapon spawns line up with animation frames.
 * The `flags` bits tell the playground which kind of enemy this is, and whether a rush is in
 * progress.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.MoveAccBehavior;
import com.lorlario.mvvdgr.net.MoveBehavior;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.utils.AnimationBehavior;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.PartComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.Cancelable;
import com.lorlario.mvvdgr.tree.core.NoopTime;
import com.lorlario.mvvdgr.tree.core.RandomDelay;
import com.lorlario.mvvdgr.tree.core.ReturnCode;
import com.lorlario.mvvdgr.tree.core.composites.MonitorSelector;
import com.lorlario.mvvdgr.tree.core.composites.ParallelSequence;
import com.lorlario.mvvdgr.tree.core.composites.Sequence0;
import com.lorlario.mvvdgr.tree.core.composites.SequenceRepeat;
import com.lorlario.mvvdgr.tree.core.decorators.Repeat;
import com.lorlario.mvvdgr.tree.core.decorators.Timer;

import java.util.ArrayList;

/**
 * Per-enemy state and behavior-tree builders. The tree on top of `ai_bc` is the only one that
 * runs. Death handling, attacks and weapon spawning all go through the actor's skeleton and its
 * parent playground.
 */
public class EnemyBehavior extends CharacterBehavior {

    /**
     * Tag that every `PartJ` gives itself in both constructors.
     */
    static final String J_TAG = "Jou";
    /**
     * The high nibble of `flags` holds the enemy kind. Bit 0 is set by `startRush` while a rush is
     * in progress, so 16 is a resting rusher and 17 a rushing one.
     */
    static final int E_TYPE_RUSHER = 16;
    static final int E_TYPE_NORMAL = 32;
    /**
     * 32 | 16 = 48. `isRusher` masks with 0xf0 and compares to 16, so a floater (48) is not
     * counted as a rusher.
     */
    static final int E_TYPE_FLOAT = E_TYPE_NORMAL | E_TYPE_RUSHER;
    /**
     * Counter shared by all enemies. Each time it is read it is incremented, so every enemy that
     * takes a value gets its own sound channel tag to stop later.
     */
    static int soundTag = 1;
    static final Vector2 tmpVector = new Vector2();
    /**
     * Time of the last attack, in milliseconds from `System.currentTimeMillis`. It starts at 0, so
     * the first `try_attack` or `may_attack` with any realistic gap succeeds.
     */
    long attack_time;
    DataSource dataSource;
    KongFuData data;
    /**
     * Stack of behavior trees. Only the last element is ticked by `update`. `pushBC` cancels the
     * previous top, and `setBC` replaces everything.
     */
    ArrayList<BehaviorComponent> ai_bc = new ArrayList<>();
    Health health;
    /**
     * Enemy kind in bits 4 to 7, plus the rushing bit 0. Each builder overwrites it, and
     * `makeRush`/`makeRushInScreen` toggle bit 0.
     */
    private int flags;
    /**
     * Level tier passed to `setup`. It is stored here and not read elsewhere in this class.
     */
    int glv;
    private int normalPower;
    private int weaponPower;
    private int coinValue;
    LevelKongFuData levelData;
    PlayerBehavior playerBehavior;
    /**
     * Sound channel tag taken from `soundTag`. `playSound_hook` plays on it and the listeners stop
     * it, so the sound started and the sound stopped share one tag.
     */
    int soundChannelTag;
    /**
     * Set only by the facing-aware `makeJ`. It holds the body actor and then the orbiting part's
     * actor.
     */
    Array<ComponentActor> help_actors;

    /**
     * The character data comes from the same `DataSource` that `setup` and the builders later
     * read, so both stay consistent.
     */
    public EnemyBehavior(DataSource dataSource) {
        super(dataSource.getCharacterData());
        this.dataSource = dataSource;
        init();
    }

    /**
     * Weaker knock-back used for weapon hits: 400 units/s, braking to rest over 0.3 s.
     */
    public BehaviorComponent make_drawback_weapon() {
        return make_drawback(400f, 0.3f);
    }

    /**
     * Default knock-back: 560 units/s, braking to rest over 0.35 s.
     */
    public BehaviorComponent make_drawback() {
        return make_drawback(560f, 0.35f);
    }

    /**
     * Builds a tree that slides the actor away from x = 400 with constant deceleration, idles,
     * waits, then restores the tree below and the move animation. A health check is placed ahead
     * of it that switches to the `die2` animation once the enemy is dead. The hit animation is
     * started right here, when the tree is built, not when it first runs.
     */
    public BehaviorComponent make_drawback(float velocity, final float seconds) {
        final ComponentActor actor = getActor();
        final SkeletonComponent sk = getSkeletonComponent(actor);
        final SpineData spc = getSpineData();
        sk.getSkeleton();
        // The actor is pushed away from the center. Example: at x = 300 the 560 becomes -560 and
        // the actor slides left, while at x = 500 it stays +560 and the actor slides right.
        if (!(actor.getX() > 400f)) velocity = -velocity;
        // The deceleration is chosen so the speed reaches zero exactly at `seconds`. Example: 560
        // / 0.35 gives acc = -1600, and 560 - 1600 × 0.35 = 0. A negative velocity gets a positive
        // acc.
        final float acc = -velocity / seconds;
        // The move phase lasts `seconds`, the same duration the deceleration was sized for, so it
        // ends near zero speed.
        Timer move = new Timer(new MoveAccBehavior(actor).setAcc(acc, 0).setVelocity(velocity, 0),
                seconds);
        BehaviorComponent idle = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                sk.getAnimationState().setAnimation(0, spc.s("idle"), true);
                return ReturnCode.Success;
            }
        };

        RandomDelay delay = new RandomDelay(0.25f, 0.7f);
        // Final step of the knock-back. If more than one tree is stacked, it drops the top entry
        // and cancels the entry now on top if that entry is `Cancelable`, then restarts the
        // looping move animation from the setup pose.
        BehaviorComponent reset = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {

                // With one tree or none on the stack, nothing is removed. Only the animation is
                // reset.
                int len = ai_bc.size();
                if (len > 1) {
                    ai_bc.remove(len - 1);
                    BehaviorComponent last = ai_bc.get(ai_bc.size() - 1);
                    if (last instanceof Cancelable) {
                        Cancelable cable = (Cancelable) last;
                        cable.cancel();
                    }
                }
                sk.getAnimationState().setAnimation(0, spc.s("move"), true);
                sk.getSkeleton().setToSetupPose();
                return ReturnCode.Success;
            }
        };
        // A skeleton without a `hitback` animation just loops idle. Otherwise the one-shot
        // `hitback` plays and idle is queued after it with no delay.
        if (spc.s("hitback") == null) {
            sk.getAnimationState().setAnimation(0, spc.s("idle"), true);
        } else {
            sk.getAnimationState().setAnimation(0, spc.s("hitback"), false);
            sk.getAnimationState().addAnimation(0, spc.s("idle"), true, 0);
        }
        // Order inside the repeat: slide, switch to idle, random 0.25–0.7 s pause, then restore.
        SequenceRepeat repeat = new SequenceRepeat(move, idle, delay, reset);
        MonitorSelector monitorSelector = new MonitorSelector(
                new BehaviorComponent() {
                    @Override
                    public ReturnCode behave(float delta) {
                        // The dead branch unwinds the stack the same way `reset` does, so the tree
                        // below is dropped or cancelled. It then plays the one-shot `die2` from
                        // the setup pose and reports Success. While alive it reports Failure.
                        if (!health.isAlive()) {
                            int clen = ai_bc.size();
                            if (clen > 1) {
                                ai_bc.remove(clen - 1);
                                BehaviorComponent last = ai_bc.get(ai_bc.size() - 1);
                                if (last instanceof Cancelable) {
                                    Cancelable cable = (Cancelable) last;
                                    cable.cancel();
                                }
                            }
                            sk.getAnimationState().setAnimation(0, spc.s("die2"), false);
                            sk.getSkeleton().setToSetupPose();
                            return ReturnCode.Success;
                        }
                        return ReturnCode.Failure;
                    }
                }, repeat);
        return monitorSelector;
    }

    /**
     * If getCurrent(0) yields null there is nothing to resume, so idle with loop true is queued after the
     * hit.
     */
    public void hitLight() {
        // Reads track 0's current entry before replacing it. Otherwise the name and loop flag to
        // resume would already be those of the hit animation.
        SkeletonComponent skeletonComponent = getSkeletonComponent(getActor());
        SpineData spc = getSpineData();
        AnimationState animationState = skeletonComponent.getAnimationState();
        AnimationState.TrackEntry current = animationState.getCurrent(0);
        String resumeName;
        boolean resumeLoop;
        if (current == null) {
            resumeName = spc.s("idle");
            resumeLoop = true;
        } else {
            // The interrupted animation is resumed by name with its own loop flag. A looping walk
            // resumes looping, and a one-shot stays one-shot.
            resumeName = current.animation.name;
            resumeLoop = current.loop;
        }
        // play the hit animation, then go back to what was playing before
        animationState.setAnimation(0, spc.s("hit"), false);
        animationState.addAnimation(0, resumeName, resumeLoop, 0);
    }

    /**
     * Asks the playground to resolve a hit on the player. Type 3 uses `weaponPower` and any other
     * type uses `normalPower`. `makeBattle` passes 3 and `makeFight` passes 1.
     */
    public void check_attack(int type) {
        PlaygroundKongfu pg = getPg();
        // Off-stage enemies (no `PlaygroundKongfu` ancestor found) deal no damage.
        if (pg == null) return;
        pg.check_attack_player(this, (type == 3) ? getWeaponPower() : getNormalPower(), type);
    }

    public int getCoinValue() {
        return coinValue;
    }


    /**
     * Hit-box height from the character data, scaled by the actor's Y scale when an actor exists.
     * Example: `hit_height` 120 at scale 0.5 gives 60.
     */
    public float getHitHeight() {
        ComponentActor actor = getActor();
        float hitHeight = getCharacterData().hit_height;
        return actor != null ? hitHeight * actor.getScaleY() : hitHeight;
    }

    /**
     * Same rule on the X axis. A `hit_width` of 80 at scaleX 1.5 gives 120.
     */
    public float getHitWidth() {
        ComponentActor actor = getActor();
        float hitWidth = getCharacterData().hit_width;
        return actor != null ? hitWidth * actor.getScaleX() : hitWidth;
    }

    /**
     * The hit-box offset is scaled like the size, so a scaled enemy keeps its box in the same
     * relative place.
     */
    public float getHitX() {
        float hitX = getCharacterData().hit_x;
        ComponentActor actor = getActor();
        return actor != null ? hitX * actor.getScaleX() : hitX;
    }

    public float getHitY() {
        float hitY = getCharacterData().hit_y;
        ComponentActor actor = getActor();
        return actor != null ? hitY * actor.getScaleY() : hitY;
    }

    public int getNormalPower() {
        return normalPower;
    }

    /**
     * Finds the playground holding this enemy. One `PolyGroup` level is skipped if the actor sits
     * inside one. The result is null when there is no parent.
     */
    public PlaygroundKongfu getPg() {
        Actor parent = getActor().getParent();
        if (parent instanceof PolyGroup) parent = parent.getParent();
        if (parent == null) return null;
        // Any non-null parent reached here must be a `PlaygroundKongfu`. Another type would throw
        // `ClassCastException`.
        return (PlaygroundKongfu) parent;
    }

    /**
     * The player lookup is cached after the first non-null result. While the enemy is not yet on a
     * playground it returns null and retries on the next call.
     */
    public PlayerBehavior getPlayer() {
        if (playerBehavior == null) {
            PlaygroundKongfu pg = getPg();
            playerBehavior = pg == null ? null : pg.getPlayerBehavior();
        }
        return playerBehavior;
    }

    public int getWeaponPower() {
        return weaponPower;
    }

    public void init() {
        init_character();
    }

    /**
     * True only while `flags` is exactly 48, which `makeJ` sets.
     */
    public boolean isFloater() {
        return flags == E_TYPE_FLOAT;
    }

    /**
     * True only while a rush is in progress: 16 with bit 0 set (17), between `startRush` and
     * `endRush`.
     */
    public boolean isRushRusher() {
        return flags == (E_TYPE_RUSHER | 0x1);
    }

    /**
     * Masks off the low nibble, so both 16 (resting) and 17 (rushing) count as a rusher.
     */
    public boolean isRusher() {
        return (flags & 0xf0) == E_TYPE_RUSHER;
    }

    /**
     * Exact match with 16, so it is true for a rusher that is not currently rushing.
     */
    public boolean isWeakRusher() {
        return flags == E_TYPE_RUSHER;
    }

    /**
     * Checks the cooldown without consuming it. Unlike `try_attack`, it leaves `attack_time`
     * unchanged, so repeated checks keep passing.
     */
    public boolean may_attack(long gap) {
        return System.currentTimeMillis() - attack_time >= gap;
    }

    /**
     * Starts the death animation and schedules removal of the actor. An `IcePart` component is
     * removed first. The argument chooses `die1` (true) or `die2` (false), played once from the
     * setup pose.
     */
    public void on_die(boolean to_explode_enemy) {
        ComponentActor actor = getActor();

        BufList.IcePart tag = actor.getComponentByType(BufList.IcePart.class);
        if (tag != null) {
            actor.removeComponent(tag);
        }
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        Skeleton skeleton = skeletonComponent.getSkeleton();
        AnimationState animationState = skeletonComponent.getAnimationState();
        animationState.setAnimation(0, to_explode_enemy ? getSpineData().s("die1") : getSpineData().s("die2"), false);
        skeleton.setToSetupPose();
        // A listener is added, not replaced. Its `complete` callback runs `on_die_clean` when a
        // track reports completion, which queues the actor's destruction.
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(int trackIndex, int loopCount) {
                on_die_clean();
            }
        });
    }

    /**
     * Queues an action instead of destroying at once. The `destroy` and `remove` then happen in
     * the actor's own act step, after the current callback has returned.
     */
    public void on_die_clean() {
        final ComponentActor c_actor = getActor();

        // The action returns true, so it runs a single time.
        c_actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                c_actor.destroy();
                c_actor.remove();
                return true;
            }
        });
    }

    /**
     * Spawns the thrown weapon from the weapon slot, then drops the weapon-holding skin and plays
     * sound 54. It is called by the hook that `makeWeapon1` places on the throw animation.
     */
    public void on_throw_weapon() {
        final ComponentActor actor = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        Skeleton skeleton = skeletonComponent.getSkeleton();
        // The skeleton is moved to the actor's position before the slot is read, so the slot is
        // looked up with the skeleton at the actor's current position.
        skeleton.x = actor.getX();
        skeleton.y = actor.getY();
        // The slot name comes from the `weaponSlot` key of this enemy's data source.
        Slot slot = try_get_weapon_slot(skeleton);
        WeaponBehavior weaponBehavior = Utils.createWeapon(slot, actor.getScaleX());

        if (weaponBehavior != null) {

            // Enemy-thrown weapon settings: type 2, this enemy's weapon power, rotation speed 400
            // and target Y 220.
            weaponBehavior.setType(2);
            weaponBehavior.setPower(getWeaponPower());
            weaponBehavior.setRotateSpeed(400);
            weaponBehavior.destY = 220;
            // The builders set flipX true when the actor starts right of x = 400, so the weapon then
            // gets x speed -300, otherwise +300.
            weaponBehavior.make_speed_x(skeleton.flipX ? -300 : 300);


            PlaygroundKongfu pg = getPg();
            if (pg != null) {
                pg.addEnemyWeapon(weaponBehavior.getActor());

            }
        }
        // The default skin replaces the skin that `makeWeapon1` set, so the enemy is shown
        // empty-handed after the throw. This happens even when no weapon was created.
        skeleton.setSkin(skeleton.data.defaultSkin);
        skeleton.setToSetupPose();
        S.play(54);
    }

    /**
     * Plays sound 20 on this enemy's channel tag. It does nothing without an actor or while the
     * actor is above y = 500, so an enemy still high up stays silent.
     */
    public void playSound_hook() {
        Actor actor = getActor();
        if (actor == null || actor.getY() > 500f) return;

        S.play(20, soundChannelTag, false);
    }

    /**
     * Pushes a new tree on top. The previous top is cancelled if it is `Cancelable`, but it stays
     * on the stack beneath the new one.
     */
    public void pushBC(BehaviorComponent behaviorComponent) {
        int len = ai_bc.size();
        if (len > 0) {
            BehaviorComponent last = ai_bc.get(len - 1);
            if (last instanceof Cancelable) {
                Cancelable cancelable = (Cancelable) last;
                cancelable.cancel();
            }
        }
        ai_bc.add(behaviorComponent);
    }

    /**
     * Derives the two attack powers. Each falls back to `power` (default 1) when its own key is
     * missing or 0. Example: power 5, no `normalPower`, weaponPower 8 gives normal 5 and weapon 8.
     * The `data` argument is not read.
     */
    public void resetPowers(CharacterData data) {
        int power = dataSource.getInt("power", 1);
        normalPower = dataSource.getInt("normalPower", 0);
        if (normalPower == 0) normalPower = power;
        weaponPower = dataSource.getInt("weaponPower", 0);
        if (weaponPower == 0) weaponPower = power;
    }

    /**
     * Replaces the whole stack. With null the stack is left empty and `update` stops ticking
     * trees. The death checks use this path.
     */
    public void setBC(BehaviorComponent behaviorComponent) {
        ai_bc.clear();
        if (behaviorComponent != null) {
            ai_bc.add(behaviorComponent);
        }
    }

    /**
     * Required before any `make*` builder. It fills `data` (moveSpeed default 100, attackRadius
     * default 90), the coin value (default 1) and a new `Health` with `hp` (default 1), attached
     * to the actor. It returns this so calls can be chained.
     */
    public EnemyBehavior setup(int levelTier) {
        this.glv = levelTier;
        CharacterData characterData = getCharacterData();
        ComponentActor c_actor = getActor();
        // Scales are applied before anything else reads actor size, so the hit getters see the
        // final scale.
        Helper.setCharacterScales(this, dataSource);
        resetPowers(characterData);
        data = new KongFuData();
        data.speed = dataSource.getInt(
                "moveSpeed", 100);
        data.radius = dataSource.getInt("attackRadius", 90);
        coinValue = dataSource.getInt("coinValue", 1);
        int hp = dataSource.getInt("hp", 1);
        // `Health` comes from `Objects.getComponent` and is initialised here before it is attached
        // to the actor.
        health = Objects.getComponent(Health.class);
        health.init(hp);
        c_actor.addComponent(health);

        return this;
    }

    /**
     * Checks and consumes the cooldown in one step. On success `attack_time` becomes now, so an
     * immediate second call with the same gap fails. Example: gap 1500 and last attack 1000 ms ago
     * gives false with no change.
     */
    public boolean try_attack(long gap) {
        long now = System.currentTimeMillis();
        if (now - attack_time >= gap) {
            attack_time = now;
            return true;
        }
        return false;
    }

    /**
     * Returns whatever `Skeleton.findSlot` gives for the configured name.
     */
    public Slot try_get_weapon_slot(Skeleton skeleton) {
        String slotName = dataSource.getString("weaponSlot", "");
        return skeleton.findSlot(slotName);
    }

    /**
     * Ticks only the top tree. A `behave` result of null pops it, so the tree beneath runs from
     * the next frame. Success, Failure and Running all leave it in place.
     */
    @Override
    public void update(float delta) {
        int len = ai_bc.size();
        if (len == 0) return;
        BehaviorComponent last = ai_bc.get(len - 1);
        if (last.behave(delta) == null) {
            ai_bc.remove(len - 1);
        }
    }

    /**
     * Starts a new cooldown from now without checking the old one.
     */
    public void update_attack_time() {
        attack_time = System.currentTimeMillis();
    }

    /**
     * Builds a thrower: walk toward the center, stop within 300 units of x = 400, wait, throw
     * once, wait for the throw to finish, then pop itself and restore the default skin. The
     * parameter is used as a skin name.
     */
    public BehaviorComponent makeWeapon1(String animationName) {

        final ComponentActor actor = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        final Skeleton skeleton = skeletonComponent.getSkeleton();
        final AnimationState animationState = skeletonComponent.getAnimationState();
        final SpineData spc = getSpineData();
        // The weapon skin shows the held weapon until `on_throw_weapon` or `endWeapon` switches
        // back to the default skin. Only slots are reset here.
        skeleton.setSkin(animationName);
        skeleton.setSlotsToSetupPose();
        // `data` is read here, so `setup` must already have run.
        float speed = data.speed * 1f;

        // Starting right of x = 400 means walking toward negative x with flipX true.
        if (actor.getX() > 400f) {
            speed = -speed;
            skeleton.flipX = true;
        } else {
            skeleton.flipX = false;
        }

        AnimationBehavior moveAnim = new AnimationBehavior(animationState, spc.s("move"), true);
        MoveBehavior moveBehavior = new MoveBehavior(actor).setVelocity(speed, 0);
        BehaviorComponent enterCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // Stops walking once within 300 units of the center. Example: from x = 900 it
                // stops at x ≤ 700, from x = -50 at x ≥ 100.
                if (Math.abs(400f - actor.getX()) <= 300f) {
                    animationState.setAnimation(0, spc.s("idle"), true);

                    skeleton.setToSetupPose();
                    return ReturnCode.Success;
                } else {
                    return ReturnCode.Failure;
                }
            }
        };
        MonitorSelector monitorSelector = new MonitorSelector(enterCheck, moveBehavior);
        RandomDelay delay = new RandomDelay(0.60f, 1f);
        BehaviorComponent throwAnim = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                animationState.setAnimation(0, spc.s("throw"), false);
                animationState.addAnimation(0, spc.s("idle"), true, 0);
                return ReturnCode.Success;
            }
        };
        // The throw animation must exist in the skeleton data. A missing name makes
        // `findAnimation` return null, and reading `duration` then throws.
        String throwAnimName = spc.s("throw");
        float animDuration = skeleton.data.findAnimation(throwAnimName).duration;
        // The wait after the throw is at least the throw animation's length, so `endWeapon` does
        // not swap the skin mid-throw. Example: a duration of 0.8 s gives 0.8–1.3 s.
        RandomDelay afterAttack = new RandomDelay(animDuration, 0.5f + animDuration);
        BehaviorComponent endWeapon = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // Pops the top tree, assumed to be this thrower, so the tree beneath resumes on
                // the next `update`.
                int len = ai_bc.size();
                if (len > 0) {
                    ai_bc.remove(len - 1);
                }
                skeleton.setSkin(skeleton.data.defaultSkin);
                skeleton.setToSetupPose();
                return ReturnCode.Success;
            }
        };
        Sequence0 seq = new Sequence0(moveAnim, monitorSelector, delay, throwAnim, afterAttack, endWeapon);

        BehaviorComponent death_check = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return ReturnCode.Failure;
                return ReturnCode.Success;
            }
        };
        // The hook ties the weapon spawn to the throw animation at the 0.4 mark instead of to a
        // tree step, so the spawn matches the release in the animation.
        AnimationHook attackListener = new AnimationHook(throwAnimName, 0.4f, this) {
            @Override
            public boolean invoke(int trackIndex, Object event) {
                on_throw_weapon();
                return true;
            }
        };
        animationState.hooks.add(attackListener);
        // The death check comes ahead of the throw sequence. While alive it reports Failure.
        // Unlike the other builders, it does not clear the stack.
        MonitorSelector selector = new MonitorSelector(death_check, seq);

        return selector;
    }

    /**
     * Builds a melee fighter that uses the `attackW` animation and weapon power. It walks in to
     * `data.radius` of x = 400, then attacks in bursts forever. The parameter is used as a skin
     * name.
     */
    public BehaviorComponent makeBattle(String nomalAnimName) {
        // Marks the enemy as normal (32), so `isRusher` and `isFloater` are false for it.
        flags = E_TYPE_NORMAL;

        final ComponentActor actor = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        final Skeleton skeleton = skeletonComponent.getSkeleton();
        final AnimationState animationState = skeletonComponent.getAnimationState();
        final SpineData spc = getSpineData();
        final String idle = spc.s("idle");
        final String attack = spc.s("attackW");
        skeleton.flipX = (actor.getX() > 400f);
        skeleton.setSkin(nomalAnimName);
        skeleton.setToSetupPose();

        float speed = data.speed;

        if (actor.getX() > 400f) {
            speed = -speed;
            skeleton.flipX = true;
        } else {
            skeleton.flipX = false;
        }

        AnimationBehavior moveAnim = new AnimationBehavior(animationState, spc.s("move"), true);
        MoveBehavior moveBehavior = new MoveBehavior(actor).setVelocity(speed, 0);
        BehaviorComponent enterCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // Reach test against the center. Example: radius 90 from x = 700 stops at x ≤ 490.
                if (Math.abs(400f - actor.getX()) <= data.radius) {
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                } else {
                    return ReturnCode.Failure;
                }
            }
        };
        MonitorSelector monitorSelector = new MonitorSelector(enterCheck, moveBehavior);
        RandomDelay delay = new RandomDelay(0.2f, 0.8f);
        BehaviorComponent attackAction = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                animationState.setAnimation(0, attack, false);
                // `MathUtils.random(0, 2)` includes both ends, so each burst plays the attack 1 to
                // 3 times in a row before idle loops.
                int time = MathUtils.random(0, 2);
                while (time-- > 0) {
                    animationState.addAnimation(0, attack, false, 0);
                }
                animationState.addAnimation(0, idle, true, 0);
                return ReturnCode.Success;
            }
        };
        // After each burst the fighter idles 2 s. The -1 count is handed to `Repeat` for the burst
        // loop.
        NoopTime afterAttack = new NoopTime(2f);
        Repeat attackLoop = new Repeat(new SequenceRepeat(attackAction, afterAttack), -1);
        SequenceRepeat seq = new SequenceRepeat(moveAnim, monitorSelector, delay, attackLoop);
        // Once dead, it empties the stack with `setBC(null)`, so `update` runs no tree from then
        // on, and it reports Success.
        BehaviorComponent death_check = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return ReturnCode.Failure;
                setBC(null);
                return ReturnCode.Success;
            }
        };
        // The attack is checked at the 0.6 mark of `attackW` with type 3, so these hits use
        // `weaponPower`.
        AnimationHook attackListener = new AnimationHook(attack, 0.6f, this) {
            @Override
            public boolean invoke(int trackIndex, Object event) {
                check_attack(3);
                return false;
            }
        };
        animationState.hooks.add(attackListener);
        MonitorSelector selector = new MonitorSelector(death_check, seq);
        return selector;
    }

    /**
     * Same structure as `makeBattle`, but with the `attack` animation, a hook at 0.65 and type 1,
     * so hits use `normalPower`. No skin is set here.
     */
    public BehaviorComponent makeFight() {
        flags = E_TYPE_NORMAL;

        final ComponentActor actor = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        final Skeleton skeleton = skeletonComponent.getSkeleton();
        final AnimationState animationState = skeletonComponent.getAnimationState();
        final SpineData spc = getSpineData();
        final String idle = spc.s("idle");
        final String attack = spc.s("attack");

        skeleton.flipX = (actor.getX() > 400f);
        int speed = data.speed;
        if (actor.getX() > 400f) {
            speed = -speed;
            skeleton.flipX = true;
        } else {
            skeleton.flipX = false;
        }

        AnimationBehavior moveAnim = new AnimationBehavior(animationState, spc.s("move"), true);
        MoveBehavior moveBehavior = new MoveBehavior(actor).setVelocity(speed, 0);
        BehaviorComponent enterCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // The arrival check also resets the pose, which `makeBattle` does not.
                if (Math.abs(400f - actor.getX()) <= data.radius) {
                    animationState.setAnimation(0, spc.s("idle"), true);
                    skeleton.setToSetupPose();
                    return ReturnCode.Success;
                } else {
                    return ReturnCode.Failure;
                }
            }
        };
        MonitorSelector monitorSelector = new MonitorSelector(enterCheck, moveBehavior);
        RandomDelay delay = new RandomDelay(0.2f, 0.8f);
        BehaviorComponent attackAction = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                animationState.setAnimation(0, attack, false);
                int time = MathUtils.random(0, 2);
                while (time-- > 0) {
                    animationState.addAnimation(0, attack, false, 0);
                }
                animationState.addAnimation(0, idle, true, 0);
                return ReturnCode.Success;
            }
        };

        NoopTime afterAttack = new NoopTime(2f);
        Repeat attackLoop = new Repeat(new SequenceRepeat(attackAction, afterAttack), -1);
        SequenceRepeat seq = new SequenceRepeat(moveAnim, monitorSelector, delay, attackLoop);
        BehaviorComponent death_check = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return ReturnCode.Failure;
                setBC(null);
                return ReturnCode.Success;
            }
        };
        AnimationHook attackListener = new AnimationHook(attack, 0.65f, this) {
            @Override
            public boolean invoke(int trackIndex, Object event) {
                check_attack(1);
                return false;
            }
        };
        animationState.hooks.add(attackListener);
        MonitorSelector selector = new MonitorSelector(death_check, seq);
        return selector;
    }

    /**
     * Builds a rusher that keeps crossing the stage. It charges past the center to 400 ± dp, plays
     * rest, then walks off to a margin beyond the edges and turns. It then repeats in the other
     * direction, forever.
     */
    public BehaviorComponent makeRush() {
        flags = E_TYPE_RUSHER;

        final ComponentActor actor = getActor();
        final SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        final Skeleton skeleton = skeletonComponent.getSkeleton();
        final AnimationState animationState = skeletonComponent.getAnimationState();
        final SpineData spc = getSpineData();
        final String idle = spc.s("idle");
        final String rest = spc.s("rest");
        // Tuning keys: `dp` is the rush overshoot past x = 400, `ds` the off-screen margin, and
        // `restTime`/`roundTime` pauses in milliseconds. Both speeds default to 10.
        final int dp = dataSource.getInt("dp", 0);
        final int ds = dataSource.getInt("ds", 0);
        int restTime = dataSource.getInt("restTime", 0);
        int roundTime = dataSource.getInt("roundTime", 0);
        int moveSpeed = dataSource.getInt("moveSpeed", 10);
        int rushSpeed = dataSource.getInt("rushSpeed", 10);
        // The starting side decides facing and the first direction: right of 400 faces left and
        // rushes left first.
        final boolean flipX = actor.getX() > 400f;
        skeleton.flipX = flipX;
        int direction = flipX ? -1 : 1;

        MoveBehavior moveRight = new MoveBehavior(actor).setVelocity(moveSpeed, 0);
        BehaviorComponent moveRightCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // The walk right ends only beyond 800 + ds. Example: ds 100 turns at x > 900 to
                // face left.
                if (actor.getX() > ds + 800) {
                    skeleton.flipX = true;
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                // If getCurrent(0) yields null, the move loop is started again so the walk never runs
                // without an animation.
                if (animationState.getCurrent(0) == null) {
                    animationState.setAnimation(0, spc.s("move"), true);
                    skeleton.setToSetupPose();
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior moveLeft = new MoveBehavior(actor).setVelocity(-moveSpeed, 0);
        BehaviorComponent moveLeftCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // The walk left ends below -ds, for example x < -100 with ds 100, then faces
                // right.
                if (actor.getX() < -ds) {
                    skeleton.flipX = false;
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                if (animationState.getCurrent(0) == null) {
                    animationState.setAnimation(0, spc.s("move"), true);
                    skeleton.setToSetupPose();
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior rushRight = new MoveBehavior(actor).setVelocity(rushSpeed, 0);
        BehaviorComponent rushRightCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // A right rush ends past 400 + dp, for example x > 550 with dp 150. The one-shot
                // `rest` then plays before idle loops.
                if (actor.getX() > dp + 400) {
                    skeletonComponent.getSkeleton().setSlotsToSetupPose();
                    skeletonComponent.getAnimationState().setAnimation(0, rest, false);
                    skeletonComponent.getAnimationState().addAnimation(0, idle, true, 0);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior rushLeft = new MoveBehavior(actor).setVelocity(-rushSpeed, 0);
        BehaviorComponent rushLeftCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // A left rush ends below 400 - dp, the mirror of the right rush.
                if (actor.getX() < 400 - dp) {
                    skeletonComponent.getSkeleton().setSlotsToSetupPose();
                    skeletonComponent.getAnimationState().setAnimation(0, rest, false);
                    skeletonComponent.getAnimationState().addAnimation(0, idle, true, 0);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior enterMove = new MoveBehavior(actor).setVelocity(moveSpeed * direction, 0);
        new MonitorSelector(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (flipX ? actor.getX() < 700f : actor.getX() > 100f) {
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        }, enterMove);
        // Milliseconds become seconds for `NoopTime`: 1500 gives 1.5 s.
        NoopTime restDelay = new NoopTime(restTime / 1000f);
        NoopTime roundDelay = new NoopTime(roundTime / 1000f);
        MonitorSelector rushLeftSelector = new MonitorSelector(rushLeftCheck, rushLeft);
        MonitorSelector rushRightSelector = new MonitorSelector(rushRightCheck, rushRight);
        MonitorSelector moveLeftSelector = new MonitorSelector(moveLeftCheck, moveLeft);
        MonitorSelector moveRightSelector = new MonitorSelector(moveRightCheck, moveRight);
        final String attack = spc.s("attack");
        // Sets bit 0 of `flags` (16 → 17) so `isRushRusher` reports a rush in progress, and loops
        // the `attack` animation from the setup pose.
        BehaviorComponent startRush = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                flags |= 1;
                skeletonComponent.getAnimationState().setAnimation(0, attack, true);
                skeletonComponent.getSkeleton().setToSetupPose();
                return ReturnCode.Success;
            }
        };
        AnimationBehavior moveAnim = new AnimationBehavior(animationState, spc.s("move"), true);
        // `&= -2` clears only bit 0 (17 → 16), ending the rushing state that `startRush` set.
        BehaviorComponent endRush = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                flags &= -2;
                skeleton.setToSetupPose();
                return ReturnCode.Success;
            }
        };
        SequenceRepeat seq;
        // Both orders run two half-rounds: rush toward the center, rest, walk to the far margin,
        // pause, then the same heading back. Only the first heading differs.
        if (flipX) {
            seq = new SequenceRepeat(startRush, rushLeftSelector, endRush, restDelay, moveAnim, moveLeftSelector,
                    roundDelay, startRush, rushRightSelector, endRush, restDelay, moveAnim, moveRightSelector,
                    roundDelay);
        } else {
            seq = new SequenceRepeat(startRush, rushRightSelector, endRush, restDelay, moveAnim, moveRightSelector,
                    roundDelay, startRush, rushLeftSelector, endRush, restDelay, moveAnim, moveLeftSelector,
                    roundDelay);
        }
        Repeat loop = new Repeat(seq, -1);
        BehaviorComponent death_check = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return ReturnCode.Failure;
                setBC(null);
                return ReturnCode.Success;
            }
        };
        return new MonitorSelector(death_check, loop);
    }

    /**
     * Builds a rusher with fixed geometry. It walks on from its side, waits 1.2–2 s, rushes across
     * at 400 units/s to beyond the far edge and turns, then does the same back, forever. No
     * `flags` bit 0 is set here, so `isRushRusher` stays false.
     */
    public BehaviorComponent makeRush2() {
        flags = E_TYPE_RUSHER;

        final ComponentActor actor = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        final Skeleton skeleton = skeletonComponent.getSkeleton();
        final AnimationState animationState = skeletonComponent.getAnimationState();
        final SpineData spc = getSpineData();
        final String idle = spc.s("idle");
        int speed = data.speed;
        boolean flipX = actor.getX() > 400f;
        skeleton.flipX = flipX;

        // During rushes `attack` loops and during walks `move` loops. These entries switch the
        // animation before each phase.
        AnimationBehavior attackAnim = new AnimationBehavior(animationState, spc.s("attack"), true);
        AnimationBehavior moveAnim = new AnimationBehavior(animationState, spc.s("move"), true);
        MoveBehavior walkRight = new MoveBehavior(actor).setVelocity(speed, 0);
        BehaviorComponent walkRightCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // From the left, walking stops at x > 100. From the right, `walkLeftCheck` stops
                // at x < 700. Both are inside the stage, so the rush starts on screen.
                if (actor.getX() > 100f) {
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior rushRight = new MoveBehavior(actor).setVelocity(400f, 0);
        BehaviorComponent rushRightCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // The rush right runs to x > 1000 and the rush left to x < -200, both off screen,
                // before the enemy turns.
                if (actor.getX() > 1000f) {
                    skeleton.flipX = true;
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior walkLeft = new MoveBehavior(actor).setVelocity(-speed, 0);
        BehaviorComponent walkLeftCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (actor.getX() < 700f) {
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior rushLeft = new MoveBehavior(actor).setVelocity(-400f, 0);
        BehaviorComponent rushLeftCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (actor.getX() < -200f) {
                    skeleton.flipX = false;
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        BehaviorComponent resetPose = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                skeleton.setToSetupPose();
                return ReturnCode.Success;
            }
        };
        // One `RandomDelay` instance appears three times in the sequence.
        RandomDelay delay = new RandomDelay(1.2f, 2f);
        MonitorSelector walkLeftSelector = new MonitorSelector(walkLeftCheck, walkLeft);
        MonitorSelector walkRightSelector = new MonitorSelector(walkRightCheck, walkRight);
        MonitorSelector rushLeftSelector = new MonitorSelector(rushLeftCheck, rushLeft);
        MonitorSelector rushRightSelector = new MonitorSelector(rushRightCheck, rushRight);
        SequenceRepeat seq;
        if (flipX) {
            seq = new SequenceRepeat(moveAnim, walkLeftSelector, delay, attackAnim, rushLeftSelector, resetPose,
                    delay, moveAnim, walkRightSelector, delay, attackAnim, rushRightSelector, resetPose);
        } else {
            seq = new SequenceRepeat(moveAnim, walkRightSelector, delay, attackAnim, rushRightSelector, resetPose,
                    delay, moveAnim, walkLeftSelector, delay, attackAnim, rushLeftSelector, resetPose);
        }
        BehaviorComponent death_check = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return ReturnCode.Failure;
                setBC(null);
                return ReturnCode.Success;
            }
        };
        return new MonitorSelector(death_check, new Repeat(seq, -1));
    }

    /**
     * Builds a rusher that does not walk. It waits 1.2–2 s, rushes across at 350 units/s to past x
     * = 1000 or below -200, then comes back. After three such rounds it leaves the playground.
     */
    public BehaviorComponent makeRush3() {
        flags = E_TYPE_RUSHER;

        final ComponentActor c_actor = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(c_actor);
        final Skeleton skeleton = skeletonComponent.getSkeleton();
        final AnimationState animationState = skeletonComponent.getAnimationState();
        final SpineData spc = getSpineData();
        final String idle = spc.s("idle");
        int speed = data.speed;
        boolean flipX = c_actor.getX() > 400f;
        skeleton.flipX = flipX;

        AnimationBehavior attackAnim = new AnimationBehavior(animationState, spc.s("attack"), true);
        new AnimationBehavior(animationState, spc.s("move"), true);
        MoveBehavior rushRight = new MoveBehavior(c_actor).setVelocity(350f, 0);
        BehaviorComponent rushRightCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (c_actor.getX() > 1000f) {
                    skeleton.flipX = true;
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior rushLeft = new MoveBehavior(c_actor).setVelocity(-350f, 0);
        BehaviorComponent rushLeftCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (c_actor.getX() < -200f) {
                    skeleton.flipX = false;
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        BehaviorComponent resetPose = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                skeleton.setToSetupPose();
                return ReturnCode.Success;
            }
        };
        RandomDelay delay = new RandomDelay(1.2f, 2f);
        MonitorSelector rushLeftSelector = new MonitorSelector(rushLeftCheck, rushLeft);
        MonitorSelector rushRightSelector = new MonitorSelector(rushRightCheck, rushRight);
        SequenceRepeat seq;
        if (flipX) {
            seq = new SequenceRepeat(delay, attackAnim, rushLeftSelector, resetPose, delay, attackAnim,
                    rushRightSelector, resetPose);
        } else {
            seq = new SequenceRepeat(delay, attackAnim, rushRightSelector, resetPose, delay, attackAnim,
                    rushLeftSelector, resetPose);
        }
        // Three rounds, each with two crossings, before the `leave` step.
        Repeat rounds = new Repeat(seq, 3);
        // after the last round the enemy leaves the playground
        BehaviorComponent leave = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // Leaving is deferred to an actor action that runs once. It takes this enemy out
                // of the playground's enemy list by identity, then destroys and removes the actor.
                c_actor.addAction(new Action() {
                    @Override
                    public boolean act(float delta1) {
                        PlaygroundKongfu pg = getPg();
                        if (pg != null) {
                            pg.getEnemies().removeValue(EnemyBehavior.this, true);
                        }
                        c_actor.destroy();
                        actor.remove();
                        return true;
                    }
                });
                return ReturnCode.Success;
            }
        };
        BehaviorComponent death_check = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return ReturnCode.Failure;
                setBC(null);
                return ReturnCode.Success;
            }
        };
        // The death check comes ahead of the rounds and clears the stack once dead.
        return new MonitorSelector(death_check, new SequenceRepeat(rounds, leave));
    }

    /**
     * Variant of `makeRush` that stays on screen. Walks turn at x > 740 and x < 60 instead of
     * beyond the edges, and each rush has its own sound channel.
     */
    public BehaviorComponent makeRushInScreen() {
        flags = E_TYPE_RUSHER;

        final ComponentActor actor = getActor();
        final SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        final Skeleton skeleton = skeletonComponent.getSkeleton();
        final AnimationState animationState = skeletonComponent.getAnimationState();
        final SpineData spc = getSpineData();
        final String idle = spc.s("idle");
        final String rest = spc.s("rest");
        final String attack = spc.s("attack");
        final int dp = dataSource.getInt("dp", 0);
        int restTime = dataSource.getInt("restTime", 0);
        int roundTime = dataSource.getInt("roundTime", 0);
        int moveSpeed = dataSource.getInt("moveSpeed", 10);
        int rushSpeed = dataSource.getInt("rushSpeed", 10);
        // Each time the `attack` animation starts (hook at 0), a fresh channel tag is taken and
        // sound 5 plays on it. A later rush then stops its own sound, not an older one.
        animationState.hooks.add(new AnimationHook(attack, 0f, null) {
            @Override
            public boolean invoke(int trackIndex, Object event) {
                soundChannelTag = soundTag++;
                S.play(5, soundChannelTag, false);
                return false;
            }
        });
        // When a track ends while its current entry is the `attack` animation, the rush sound on
        // this enemy's latest tag is stopped.
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void end(int trackIndex) {
                AnimationState.TrackEntry entry = animationState.getCurrent(trackIndex);
                if (entry != null) {
                    Animation animation = entry.animation;
                    if (animation != null && animation.name.equals(attack)) {
                        S.stopByTag(soundChannelTag);
                    }
                }
            }
        });
        final boolean flipX = actor.getX() > 400f;
        skeleton.flipX = flipX;
        int direction = flipX ? -1 : 1;

        MoveBehavior moveRight = new MoveBehavior(actor).setVelocity(moveSpeed, 0);
        BehaviorComponent moveRightCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // The turn points 740 and 60 keep the walker on screen, unlike the `ds` margins of
                // `makeRush`.
                if (actor.getX() > 740f) {
                    skeleton.flipX = true;
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                if (animationState.getCurrent(0) == null) {
                    animationState.setAnimation(0, spc.s("move"), true);
                    skeleton.setToSetupPose();
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior moveLeft = new MoveBehavior(actor).setVelocity(-moveSpeed, 0);
        BehaviorComponent moveLeftCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (actor.getX() < 60f) {
                    skeleton.flipX = false;
                    animationState.setAnimation(0, idle, true);
                    return ReturnCode.Success;
                }
                if (animationState.getCurrent(0) == null) {
                    animationState.setAnimation(0, spc.s("move"), true);
                    skeleton.setToSetupPose();
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior rushRight = new MoveBehavior(actor).setVelocity(rushSpeed, 0);
        BehaviorComponent rushRightCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // The rush rules are the same as in `makeRush`: stop past 400 ± dp, play `rest`,
                // then loop idle.
                if (actor.getX() > dp + 400) {
                    skeletonComponent.getSkeleton().setSlotsToSetupPose();
                    skeletonComponent.getAnimationState().setAnimation(0, rest, false);
                    skeletonComponent.getAnimationState().addAnimation(0, idle, true, 0);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior rushLeft = new MoveBehavior(actor).setVelocity(-rushSpeed, 0);
        BehaviorComponent rushLeftCheck = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (actor.getX() < 400 - dp) {
                    skeletonComponent.getSkeleton().setSlotsToSetupPose();
                    skeletonComponent.getAnimationState().setAnimation(0, rest, false);
                    skeletonComponent.getAnimationState().addAnimation(0, idle, true, 0);
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        };
        MoveBehavior enterMove = new MoveBehavior(actor).setVelocity(moveSpeed * direction, 0);
        new MonitorSelector(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (flipX ? actor.getX() < 700f : actor.getX() > 100f) {
                    return ReturnCode.Success;
                }
                return ReturnCode.Failure;
            }
        }, enterMove);
        NoopTime restDelay = new NoopTime(restTime / 1000f);
        NoopTime roundDelay = new NoopTime(roundTime / 1000f);
        MonitorSelector rushLeftSelector = new MonitorSelector(rushLeftCheck, rushLeft);
        MonitorSelector rushRightSelector = new MonitorSelector(rushRightCheck, rushRight);
        MonitorSelector moveLeftSelector = new MonitorSelector(moveLeftCheck, moveLeft);
        MonitorSelector moveRightSelector = new MonitorSelector(moveRightCheck, moveRight);
        BehaviorComponent startRush = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                flags |= 1;
                skeletonComponent.getAnimationState().setAnimation(0, attack, true);
                skeletonComponent.getSkeleton().setToSetupPose();
                return ReturnCode.Success;
            }
        };
        AnimationBehavior moveAnim = new AnimationBehavior(animationState, spc.s("move"), true);
        BehaviorComponent endRush = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                flags &= -2;
                skeleton.setToSetupPose();
                return ReturnCode.Success;
            }
        };
        // The same two half-round orders as `makeRush`, chosen by the starting side.
        SequenceRepeat seq;
        if (flipX) {
            seq = new SequenceRepeat(startRush, rushLeftSelector, endRush, restDelay, moveAnim, moveLeftSelector,
                    roundDelay, startRush, rushRightSelector, endRush, restDelay, moveAnim, moveRightSelector,
                    roundDelay);
        } else {
            seq = new SequenceRepeat(startRush, rushRightSelector, endRush, restDelay, moveAnim, moveRightSelector,
                    roundDelay, startRush, rushLeftSelector, endRush, restDelay, moveAnim, moveLeftSelector,
                    roundDelay);
        }
        Repeat loop = new Repeat(seq, -1);
        BehaviorComponent death_check = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return ReturnCode.Failure;
                setBC(null);
                return ReturnCode.Success;
            }
        };
        return new MonitorSelector(death_check, loop);
    }

    /**
     * Tuning filled by `setup`: `radius` is the reach from x = 400 for the fighters, `speed` the
     * walk speed in units/s.
     */
    static public class KongFuData {
        int radius;
        int speed;
    }

    public static class SoundChannel {
        int tag;
    }

    /**
     * Builds a floating enemy whose body rides an orbiting part (`Jz` from `PartJ`). Each frame
     * the body is placed on the part's circle and turned with it, while idle plays with 2–3 s
     * pauses. It also adds a red debug outline of the part's box.
     */
    public BehaviorComponent makeJ() {
        flags = E_TYPE_FLOAT;

        // This `PartJ` creates its `Jz` with 30.
        final PartJ partJ = new PartJ();

        final ComponentActor c_actor = getActor();
        c_actor.addComponent(partJ);
        final SkeletonComponent skeletonComponent = getSkeletonComponent(c_actor);
        skeletonComponent.getSkeleton();
        final SpineData spc = getSpineData();

        AnimationBehavior animBehavior = new AnimationBehavior(skeletonComponent.getAnimationState(), spc.s("idle"),
                false);
        // Idle runs once, then a 2–3 s pause, repeated.
        SequenceRepeat rush = new SequenceRepeat(animBehavior, new RandomDelay(2f, 3f));


        final Jz orbiter = partJ.getJz();

        // keeps the body on the circle described by the orbiting part
        BehaviorComponent forward = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (!health.isAlive()) return ReturnCode.Failure;
                Actor orbitingActor = orbiter.getActor();
                float scaleX = orbitingActor.getScaleX();
                // Places the body at distance (rotate_radius - 20) × scaleX from a center
                // `rotate_radius` above the orbiter, at angle rotation - 90. Example: radius 120,
                // scale 1, rotation -180 gives angle -270, cos 0 and sin 1, so the body sits 220
                // above the orbiter's position.
                float distance = (orbiter.rotate_radius - 20) * scaleX;
                float rotation = orbitingActor.getRotation();
                float degree = rotation - 90;
                float centerX = orbitingActor.getX();
                float posX = (centerX + distance * MathUtils.cosDeg(degree));
                float centerY = orbitingActor.getY() + orbiter.rotate_radius;
                float posY1 = (centerY + distance * MathUtils.sinDeg(degree));
                c_actor.setPosition(posX, posY1);
                c_actor.setRotation(orbitingActor.getRotation());

                return ReturnCode.Running;
            }
        };
        // The skeleton hook turns the root bone to the orbiter's rotation, so the drawn body tilts
        // with the part. It stops once health is gone.
        skeletonComponent.setHook(new SkeletonComponent.Hook() {
            @Override
            public void update(Skeleton skeleton) {
                if (!health.isAlive()) return;
                Actor orbitingActor = orbiter.getActor();
                if (orbitingActor != null) skeleton.getRootBone().rotation = orbitingActor.getRotation();
            }
        });
        // Once dead, it clears the stack, drops the skeleton hook and detaches `PartJ`.
        // `PartJ.exit` marks the `Jz` dead, which also makes the debug actor remove itself.
        BehaviorComponent death_check = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return ReturnCode.Failure;
                setBC(null);
                skeletonComponent.setHook(null);
                c_actor.removeComponent(partJ);
                return ReturnCode.Success;
            }
        };
        // The orbiter's actor is added to this actor's parent from an action, which runs when the
        // actor first acts. The actor must have a parent by then, or `getParent()` is null.
        c_actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                c_actor.getParent().addActor(orbiter.getActor());
                return true;
            }
        });
        // The orbit starts at -180°, the position worked out above `forward`.
        orbiter.getActor().setRotation(-180);

        TextureRegion mask = Helper.getDebugMask();
        // Debug overlay drawn as a separate actor. It draws the mask tinted red over `PartJ`'s
        // box, rotated with the body.
        final Actor debugActor = new Actor() {
            private final Color prevColor = new Color();

            @Override
            public void draw(SpriteBatch batch, float parentAlpha) {
                // The overlay removes itself once the part is gone or dead, so it does not outlive
                // the floater.
                if (partJ.getJz() == null || partJ.getJz().isDead()) {
                    addAction(Actions.removeActor());
                    return;
                }

                // The batch color is saved before tinting and restored afterwards, so later draws
                // are not tinted red.
                prevColor.set(batch.getColor());
                batch.setColor(Color.RED);
                Rectangle boundingBox = partJ.getBox(c_actor);
                float originX = boundingBox.getWidth() / 2;
                float originY = boundingBox.getHeight() / 2;
                batch.draw(mask, boundingBox.x, boundingBox.y, originX,
                        originY, boundingBox.width, boundingBox.height, 1, 1, c_actor.getRotation());
                batch.setColor(prevColor);
            }
        };
        c_actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                c_actor.getParent().addActor(debugActor);
                return true;
            }
        });
        ParallelSequence parallel = new ParallelSequence(forward, rush);
        MonitorSelector selector = new MonitorSelector(death_check, parallel);
        return selector;
    }

    /**
     * Facing-aware floater. It works like `makeJ()`, but the part's angle and the skeleton are
     * mirrored for a left-facing enemy, and idle cycles play a sound on this enemy's own channel.
     */
    public BehaviorComponent makeJ(final boolean isFaceToLeft) {
        flags = E_TYPE_FLOAT;
        // The angle offset is 30 (8 + 22), -30 when facing left, and is passed to `Jz` through
        // `PartJ`.
        float offset = 8 + 22;

        offset = isFaceToLeft ? -offset : offset;
        final PartJ partJ = new PartJ(offset, isFaceToLeft);

        final ComponentActor c_actor = getActor();
        // A new `help_actors` list is made each call: first the body, then the orbiter's actor.
        help_actors = new Array<>(1);
        help_actors.add(c_actor);
        c_actor.addComponent(partJ);
        final SkeletonComponent skeletonComponent = getSkeletonComponent(c_actor);
        final Skeleton skeleton = skeletonComponent.getSkeleton();
        final SpineData spc = getSpineData();

        final AnimationState animationState = skeletonComponent.getAnimationState();
        final String poseIdleName = spc.s("idle");
        skeleton.flipX = isFaceToLeft;
        // One tag is taken for the whole life of this floater, so start, end and death all refer
        // to the same sound.
        soundChannelTag = soundTag++;
        // The idle sound follows idle entries. `start` plays it through `playSound_hook` (which
        // skips an enemy above y = 500), and `end` stops it. The current entry is read without a
        // null check.
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void end(int trackIndex) {
                AnimationState.TrackEntry entry = animationState.getCurrent(trackIndex);
                if (entry.animation.name.equals(poseIdleName)) {
                    S.stopByTag(soundChannelTag);

                }
            }

            @Override
            public void start(int trackIndex) {
                AnimationState.TrackEntry entry = animationState.getCurrent(trackIndex);
                if (entry.animation.name.equals(poseIdleName)) {
                    playSound_hook();

                }
            }

            // Each completion is treated as a new start, so every finished idle cycle whose
            // current entry is idle plays the sound again.
            @Override
            public void complete(int trackIndex, int loopCount) {
                start(trackIndex);
            }
        });


        AnimationBehavior animBehavior = new AnimationBehavior(animationState, poseIdleName,
                false);

        SequenceRepeat rush = new SequenceRepeat(animBehavior, new RandomDelay(2f, 3f));


        final Jz orbiter = partJ.getJz();
        help_actors.add(orbiter.getActor());

        // keeps the body on the circle described by the orbiting part
        BehaviorComponent forward = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (!health.isAlive()) return ReturnCode.Failure;
                Actor orbiterActor = orbiter.getActor();
                float scaleX = orbiterActor.getScaleX();
                float distance = (orbiter.rotate_radius - 20) * scaleX;
                float rotation = orbiterActor.getRotation();
                float degree = rotation - 90;
                float centerX = orbiterActor.getX();
                float posX = (centerX + distance * MathUtils.cosDeg(degree));
                float centerY = orbiterActor.getY() + orbiter.rotate_radius;
                float posY1 = (centerY + distance * MathUtils.sinDeg(degree));
                c_actor.setPosition(posX, posY1);
                c_actor.setRotation(orbiterActor.getRotation());

                return ReturnCode.Running;
            }
        };
        // The root bone follows the orbiter's rotation, negated when facing left. Because the
        // skeleton is flipped, the mirrored angle makes it tilt the same way on screen.
        skeletonComponent.setHook(new SkeletonComponent.Hook() {
            @Override
            public void update(Skeleton skeleton) {
                if (!health.isAlive()) return;
                Actor orbiterActor = orbiter.getActor();
                if (orbiterActor != null) {
                    float Degree = orbiterActor.getRotation();
                    if (isFaceToLeft) Degree = -Degree;
                    skeleton.getRootBone().rotation = Degree;
                }
            }
        });
        BehaviorComponent death_check = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                if (health.isAlive()) return ReturnCode.Failure;
                setBC(null);
                // soundChannelTag is the same tag playSound_hook plays on.
                S.stopByTag(soundChannelTag);
                skeletonComponent.setHook(null);
                c_actor.removeComponent(partJ);
                return ReturnCode.Success;
            }
        };
        // `getPg()` is used without a null check. The enemy must already sit in a
        // `PlaygroundKongfu` when this action first runs.
        c_actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                PlaygroundKongfu pg = getPg();
                pg.addActor(orbiter.getActor());
                return true;
            }
        });
        orbiter.getActor().setRotation(-180);

        ParallelSequence parallel = new ParallelSequence(forward, rush);
        MonitorSelector selector = new MonitorSelector(death_check, parallel);
        return selector;
    }

    /**
     * Component that owns the orbiting `Jz` and the body's hit box, tagged with `J_TAG`.
     */
    public static class PartJ extends PartComponent {
        private Jz jz;
        private Rectangle box = new Rectangle();

        public PartJ() {
            setTag(J_TAG);
            jz = new Jz(30);


        }

        /**
         * The angle is passed to the `Jz` and its `flipX` matches the enemy's facing.
         */
        public PartJ(float degree, final boolean isFaceToLeft) {
            setTag(J_TAG);
            jz = new Jz(degree);
            jz.flipX = isFaceToLeft;


        }

        /**
         * The `Jz` is marked dead before the component exits, so the debug overlay and anything
         * else checking `isDead` see it at once.
         */
        @Override
        public void exit() {
            jz.setDead();
            super.exit();
        }


        /**
         * Returns one shared `Rectangle`, 50 × 26, centered on the actor's position. It is
         * overwritten on every call, so callers must copy it to keep it. Example: an actor at
         * (400, 300) gives x 375, y 287.
         */
        public Rectangle getBox(ComponentActor actor) {
            box.setSize(50, 26);
            box.setPosition(actor.getX() - box.width / 2, actor.getY() - box.height / 2);
            return box;
        }

        public Jz getJz() {
            return jz;
        }



    }
}
