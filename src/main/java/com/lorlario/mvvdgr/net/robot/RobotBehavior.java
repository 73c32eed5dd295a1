/*
 * Builds and drives a boss robot from a DataSource, and turns the poses of its Spine slots into
 * attacks on the player. setup reads the tuning values and finds the named slots. It installs the
 * health, the animation listener and the fire hook, then queues on_enter to run on the actor's
 * first act. By then the actor sits inside a PlaygroundRobot, which getPg, the AI and the
 * collision checks all rely on. Each check fills the playground's shared bbox1/bbox2 scratch boxes
 * and posts a result through the screen's shared message on the hub.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Animation;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EnemyHp;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;

import java.util.HashMap;
import java.util.Map;

public class RobotBehavior extends CharacterBehavior {

    /**
     * Logical animation keys, translated to real animation names through map. debug_animation
     * picks from them by index: 2–3 are attacks and 4–5 are movement.
     */
    private static final String[] str_key = {"idle", "die", "lift", "fire", "move", "rush", "hit"};

    /**
     * Running damage counter used only in endless levels, where the Health override changes it
     * instead of the real HP.
     */
    long bossHP;
    Slot eyeSlot;
    Slot fireGunSlot;
    Slot fireSlot;
    Slot headSlot;
    Health health;
    Slot injectorSlot;
    int move_speed;
    int power_;
    RobotAI robotAI;
    int rush_speed;
    Slot shieldSlot;
    /**
     * Reused by the debug drawing to avoid allocation, so calls that use it must not overlap.
     */
    final Vector2 scratchVector = new Vector2();
    final Array<Slot> defense_slots = new Array<>();
    final Map<Slot, Integer> weak_slots = new HashMap<>(); // 弱点槽位
    /**
     * Mutated in place so a label bound to this same instance shows each new value without being
     * rebound.
     */
    final StringBuilder boss_hp_str = new StringBuilder("0");
    int body_hurt_factor = 1000;
    /**
     * Only the last entry runs in update. addAI appends one entry each time it is called.
     */
    Array<BehaviorComponent> ai_behaviors = new Array<>(2);
    DataSource dataSource;

    public RobotBehavior(CharacterData data) {
        super(data);
    }

    /**
     * Draws debug overlays only while alive. The shield is computed inline in blue, the head,
     * injector and fire slots go through the playground's boxes, and the eye is computed inline in
     * green. The shield and eye attachments are cast without a null check.
     */
    public void debugDraw(SpriteBatch batch, float delta) {
        if (!health.isAlive()) {
            return;
        }
        Slot slot = shieldSlot;
        Bone bone = slot.bone;
        Skeleton s = bone.skeleton;
        RegionAttachment attachement = (RegionAttachment) slot.attachment;
        TextureRegion mask = Helper.getDebugMask();
        Vector2 v = scratchVector;
        Actor actor = getActor();
        float left = actor.getX();
        float baseY = actor.getY();

        float bw = attachement.width;
        float bh = attachement.height;

        float half_width = bw /2f;
        float half_height = bh /2f;
        // The attachment offset is in bone space. localToWorld moves it to skeleton space, and the
        // actor position then shifts it onto the stage.
        v.set(attachement.x, attachement.y);
        bone.localToWorld(v);
        v.add(left, baseY);
        float scale_x = attachement.scaleX * bone.worldScaleX;
        float scale_y = attachement.scaleY * bone.worldScaleY;
        float rotation = attachement.rotation + bone.worldRotation;

        // Rotation is mirrored while s.flipX is set, which setup does: 30 becomes 150.
        if (s.flipX) rotation = 180 - rotation;
        batch.setColor(0, 0, 1, 0.7f);
        batch.draw(mask, v.x - half_width, v.y - half_height, half_width, half_height, bw, bh, scale_x, scale_y, rotation);
        debugDraw(batch, headSlot, mask, Color.ORANGE);
        debugDraw(batch, injectorSlot, mask, Color.CYAN);

        debugDraw(batch, fireSlot, mask, Color.RED);

        {
            Slot slot0 = eyeSlot;
            Bone bone0 = slot0.bone;
            RegionAttachment att = (RegionAttachment) slot0.attachment;

            float a_bw = att.width;
            float a_bh = att.height;

            float a_half_width = a_bw /2f;
            float a_half_height = a_bh /2f;
            v.set(att.x, att.y);
            bone0.localToWorld(v);
            v.add(left, baseY);
            float a_scale_x = att.scaleX * bone0.worldScaleX;
            float a_scale_y = att.scaleY * bone0.worldScaleY;
            float a_rotation = att.rotation + bone0.worldRotation;
            if (s.flipX) a_rotation = 180 - a_rotation;
            batch.setColor(0, 1, 0, 0.6f);
            batch.draw(mask, v.x - a_half_width, v.y - a_half_height, a_half_width, a_half_height, a_bw, a_bh, a_scale_x, a_scale_y, a_rotation);
        }
    }

    /**
     * Same transform as the inline shield drawing, but it returns early when the slot has no
     * attachment and takes the colour from the caller.
     */
    public void debugDraw0(SpriteBatch batch, Slot slot, TextureRegion mask, Color color) {
        Bone bone = slot.bone;
        Skeleton s = bone.skeleton;
        RegionAttachment attachement = (RegionAttachment) slot.attachment;
        if (attachement == null) return;
        Actor actor = getActor();
        float left = actor.getX();
        float baseY = actor.getY();

        float bw = attachement.width;
        float bh = attachement.height;

        float half_width = bw /2f;
        float half_height = bh /2f;
        Vector2 v = scratchVector;
        v.set(attachement.x, attachement.y);
        bone.localToWorld(v);
        v.add(left, baseY);
        float scale_x = attachement.scaleX * bone.worldScaleX;
        float scale_y = attachement.scaleY * bone.worldScaleY;
        float rotation = attachement.rotation + bone.worldRotation;

        if (s.flipX) rotation = 180 - rotation;
        batch.setColor(color);
        batch.draw(mask, v.x - half_width, v.y - half_height, half_width, half_height, bw, bh, scale_x, scale_y, rotation);
    }

    /**
     * Must run after the DataSource constructor, since every value comes from dataSource. Missing
     * keys fall back to defaults. For example, moveSpeed 30 with no rushSpeed gives a rush speed
     * of 120.
     */
    public RobotBehavior setup(int levelId) {
        int point = dataSource.getInt("power", 1);
        power_ = point;
        move_speed = dataSource.getInt("moveSpeed", 1);
        rush_speed = dataSource.getInt("rushSpeed", move_speed * 4);

        ComponentActor actor = init_character();
        Helper.setCharacterScales(this, dataSource);

        actor.setTouchable(Touchable.disabled);
        // Stored in thousandths: a value of 1500 plays animations at 1.5× speed, and the default
        // of 1000 plays them at normal speed.
        float timeScale = dataSource.getInt("timeScale", 1000) / 1000f;
        actor.setTimeScale(timeScale);

        SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(actor);
        Skeleton skeleton = sc.getSkeleton();
        AnimationState as = sc.getAnimationState();
        // Crossfades every animation change over 0.2 s unless a mix is set for that pair.
        as.data.defaultMix = 0.2f;

        skeleton.flipX = true;

        String headSlot_id = dataSource.getString("headSlot", "jiqirentou1");
        String eyeSlot_id = dataSource.getString("eyeSlot", "jiqirenyan");
        String injectorSlot_id = dataSource.getString("injectorSlot", "jiqirenpensheqi4");
        String shieldSlot_id = dataSource.getString("shieldSlot", "jiqirendunpai");
        String fireSlot_id = dataSource.getString("fireSlot", "jiqirentx18");
        // findSlot gives null for an unknown name, and that null is stored as-is. The gun slot's
        // name is fixed, not configurable.
        shieldSlot = skeleton.findSlot(shieldSlot_id);
        fireGunSlot = skeleton.findSlot("jiqirenqiang2");
        headSlot = skeleton.findSlot(headSlot_id);
        injectorSlot = skeleton.findSlot(injectorSlot_id);
        eyeSlot = skeleton.findSlot(eyeSlot_id);
        fireSlot = skeleton.findSlot(fireSlot_id);

        defense_slots.add(shieldSlot);
        // The values are weights kept per slot. The head's weight is twice the injector's.
        weak_slots.put(headSlot, 2000);
        weak_slots.put(injectorSlot, 1000);

        register_attack_hook();

        int health_point = dataSource.getInt("hp", 1);
        // In endless levels the damage only moves the bossHP counter and redraws its text, and
        // super.addHP is never reached, so this Health's own points stay untouched. Other levels
        // use the normal behaviour.
        Health health1 = new Health(health_point) {
            @Override
            public boolean addHP(int val) {
                if (Levels.isEndlessLv(levelId)) {
                    bossHP -= val;
                    StringBuilder s = boss_hp_str;
                    s.setLength(0);
                    s.append(bossHP);
                    return false;
                }
                return super.addHP(val);
            }
        };
        health = health1;
        actor.addComponent(health);
        // An Action returning true finishes after one act, so on_enter runs once on the actor's
        // first update. That is after ScreenRobot has added the robot to the playground, which
        // getPg needs.
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                on_enter();
                return true;
            }
        });
        return this;
    }

    public RobotBehavior(DataSource dataSource) {
        super(dataSource.getCharacterData());
        this.dataSource = dataSource;
    }

    /**
     * Asks the playground to compute the slot's rotated box. A slot it cannot box is skipped. The
     * origin is the box size times the anchor fractions, so rotation turns about the same pivot
     * the hit test uses.
     */
    public void debugDraw(SpriteBatch batch, Slot slot, TextureRegion mask, Color color) {
        PlaygroundRobot pg = getPg();
        PlaygroundRobot.BBox bBox = pg.bbox1;
        if (!pg.fillBBox(bBox, slot, this)) {
            return;
        }
        batch.setColor(color);
        Rectangle rec = bBox.box;
        batch.draw(mask, rec.x, rec.y, rec.width* bBox.ax, rec.height* bBox.ay, rec.width, rec.height, 1, 1, bBox.rotation);
    }

    /**
     * Must run after the actor has a PlaygroundRobot parent. The AI gets the playground's current
     * player, and its behaviour tree goes on top of ai_behaviors.
     */
    public void addAI() {
        RobotAI ai = new RobotAI().init(this);
        ai.player = getPg().player;
        ai_behaviors.add(ai.makeAI());
        robotAI = ai;
    }

    /**
     * Runs from the fire animation hook. It tests the rotated fire-slot box against the player's
     * axis-aligned hit box, built from the player's scaled hit offsets, and sends the fire message
     * on overlap.
     */
    public void checkFire() {
        PlaygroundRobot pg = getPg();
        PlayerBehavior player = pg.player;
        if (player == null) {
            return;
        }
        Actor actor = player.getActor();
        if (actor == null) {
            return;
        }
        PlaygroundRobot.BBox bBox = pg.bbox1;
        if (!pg.fillBBox(bBox, fireSlot, this)) {
            return;
        }
        Rectangle playerBox = pg.bbox2.box.set(actor.getX() + player.getHitX(), actor.getY() + player.getHitY(), player.getHitWidth(), player.getHitHeight());
        if (Utils.isIntersect(bBox.box, bBox.ax, bBox.ay, bBox.rotation, playerBox, 0, 0, 0)) {
            do_fire_attack();
        }
    }

    /**
     * An overlap between the shield box and the player's hit box sends the lift attack. Otherwise
     * the shock attack is sent when the shield pivot is 0–60 px right of the player's x. Example:
     * box.x 400, width 100, ax 0.5 gives a pivot of 450; with the player at 420 the gap is 30, so
     * a shock is sent. Sound 0 plays whenever the method gets past its early returns.
     */
    public void checkLift() {
        PlaygroundRobot pg = getPg();
        PlayerBehavior player = pg.player;
        if (player == null) {
            return;
        }
        ComponentActor actor = player.getActor();
        if (actor == null) {
            return;
        }
        PlaygroundRobot.BBox bBox = pg.bbox1;
        if (!pg.fillBBox(bBox, shieldSlot, this)) {
            return;
        }
        HitBoxComponent sub = (HitBoxComponent) actor.getComponent(Subsystem.HIT);
        float hitWidth = sub.width;
        float hitHeight = sub.height;
        Rectangle playerBox = pg.bbox2.box.set(sub.offX + actor.getX(), sub.offY + actor.getY(), hitWidth, hitHeight);
        if (Utils.isIntersect(bBox.box, bBox.ax, bBox.ay, bBox.rotation, playerBox, 0, 0, 0)) {
            do_lift_attack();
        } else {
            Rectangle box = bBox.box;
            float pivotOffset = box.x + box.width* bBox.ax - actor.getX();
            if (pivotOffset > 0 && pivotOffset < 60) {
                do_lift_shock_attack();
            }
        }
        S.play(0);
    }

    /**
     * Tests the shield and then the gun slot, and on a hit sends ROBOT_BODY_COLLISION carrying the
     * robot's power as damage.
     */
    public void check_body_collision(PlayerBehavior player) {
        boolean b = check_body_collision_helper(player, shieldSlot, fireGunSlot);
        if (b) {
            StickScreen screen = StickScreen.tryGet();
            MessageChannels.Message shareMessage = screen.getShareMessage();
            shareMessage.i = power_;
            screen.getHub().sendMessage(shareMessage, MessageChannels.ROBOT_BODY_COLLISION);
        }
    }

    public void check_body_collision0(PlayerBehavior player) {
        PlaygroundRobot pg = getPg();
        if (player == null || player.getActor() == null) {
            return;
        }
        ComponentActor actor = player.getActor();
        PlaygroundRobot.BBox bBox = pg.bbox1;
        // Both fills write to the same bbox1, so only the gun-slot box is left for the test below.
        // Failing to box either slot ends the check.
        if (!pg.fillBBox(bBox, shieldSlot, this) || !pg.fillBBox(bBox, fireGunSlot, this)) {
            return;
        }
        HitBoxComponent sub = (HitBoxComponent) actor.getComponent(Subsystem.HIT);
        float hitWidth = sub.width;
        float hitHeight = sub.height;
        Rectangle playerBox = pg.bbox2.box.set(sub.offX + actor.getX(), sub.offY + actor.getY(), hitWidth, hitHeight);
        boolean b1 = Utils.isIntersect(bBox.box, bBox.ax, bBox.ay, bBox.rotation, playerBox, 0, 0, 0)
                || playerBox.x + playerBox.width > bBox.box.x;
        if (b1) {
            StickScreen screen = StickScreen.tryGet();
            MessageChannels.Message shareMessage = screen.getShareMessage();
            shareMessage.i = power_;
            screen.getHub().sendMessage(shareMessage, MessageChannels.ROBOT_BODY_COLLISION);
        }
    }

    /**
     * Checks first whether the right edge of the player's hit box is past the left edge of the
     * robot's own hit box. Example: player at 300 with width 50 ends at 350; the robot's edge at
     * 340 gives true without looking at any slot. Otherwise slots are tested in the order given
     * and stop at the first overlap. Slots that cannot be boxed are skipped.
     */
    public boolean check_body_collision_helper(PlayerBehavior player, Slot... slots) {
        PlaygroundRobot pg = getPg();
        if (player == null || player.getActor() == null) {
            return false;
        }
        ComponentActor actor = player.getActor();
        PlaygroundRobot.BBox bBox = pg.bbox1;
        HitBoxComponent sub = (HitBoxComponent) actor.getComponent(Subsystem.HIT);
        float hitWidth = sub.width;
        float hitHeight = sub.height;
        Rectangle playerBox = pg.bbox2.box.set(sub.offX + actor.getX(), sub.offY + actor.getY(), hitWidth, hitHeight);
        ComponentActor ac = getActor();
        if (ac == null) {
            return false;
        }
        {
            HitBoxComponent component = (HitBoxComponent) ac.getComponent(Subsystem.HIT);
            float self_left_x = ac.getX() + component.offX;
            if (playerBox.x + playerBox.width > self_left_x) {
                return true;
            }
        }

        for (Slot slot : slots) {
            if (pg.fillBBox(bBox, slot, this)
                    && Utils.isIntersect(bBox.box, bBox.ax, bBox.ay, bBox.rotation, playerBox, 0, 0, 0)) {
                return true;
            }
        }
        return false;
    }

    public void debug_animation() {
        ComponentActor actor = getActor();
        SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(actor);
        Skeleton skeleton = sc.getSkeleton();
        AnimationState state = sc.getAnimationState();
        // MathUtils.random(int, int) includes both ends, so this picks "move" or "rush" and loops
        // it.
        Runnable move = new Runnable() {
            @Override
            public void run() {
                String key = str_key[MathUtils.random(4, 5)];
                state.setAnimation(0, map(key), true);
                skeleton.setToSetupPose();
            }
        };
        Runnable attack = new Runnable() {
            @Override
            public void run() {
                // Picks "lift" or "fire" once, then queues a looping idle to follow it.
                String key = str_key[MathUtils.random(2, 3)];
                state.setAnimation(0, map(key), false);
                skeleton.setSlotsToSetupPose();
                state.addAnimation(0, map("idle"), true, 0.f);
            }
        };
        state.setAnimation(0, map("idle"), true);
        // A count of -1 repeats forever: move for 2.55 s, attack, wait 5 s, and start again.
        Action action = Actions.repeat(-1,
                Actions.sequence(
                        Actions.run(move), Actions.delay(2.55f), Actions.run(attack), Actions.delay(5)
                ));
        actor.addAction(action);
    }

    /**
     * The three attack senders reuse the screen's single shared message, so its fields are valid
     * only until the next send. Each sends 10 in the message's i field.
     */
    public void do_fire_attack() {
        StickScreen screen = StickScreen.tryGet();
        MessageChannels.Message shareMessage = screen.getShareMessage();
        shareMessage.i = 10;
        screen.getHub().sendMessage(shareMessage, MessageChannels.ROBOT_FIRE_PLAYER);
    }

    public void do_lift_attack() {
        StickScreen screen = StickScreen.tryGet();
        MessageChannels.Message shareMessage = screen.getShareMessage();
        shareMessage.i = 10;
        screen.getHub().sendMessage(shareMessage, MessageChannels.ROBOT_LIFT_PLAYER);
    }

    public void do_lift_shock_attack() {
        StickScreen screen = StickScreen.tryGet();
        MessageChannels.Message shareMessage = screen.getShareMessage();
        shareMessage.i = 10;
        screen.getHub().sendMessage(shareMessage, MessageChannels.ROBOT_LIFT_SHOCK_PLAYER);
    }

    public int getBoxWidth() {
        return 80;
    }

    public Array<Slot> getDefenseSlots() {
        return defense_slots;
    }

    /**
     * The hit-box getters scale the data values by the actor's scale, and return the raw values
     * while there is no actor.
     */
    public float getHitHeight() {
        Actor actor = getActor();
        float hitHeight = getCharacterData().hit_height;
        if (actor != null) {
            hitHeight *= actor.getScaleY();
        }
        return hitHeight;
    }

    public float getHitWidth() {
        Actor actor = getActor();
        float hitWidth = getCharacterData().hit_width;
        if (actor != null) {
            hitWidth *= actor.getScaleX();
        }
        return hitWidth;
    }

    public float getHitX() {
        float hitX = getCharacterData().hit_x;
        Actor actor = getActor();
        if (actor != null) {
            hitX *= actor.getScaleX();
        }
        return hitX;
    }

    public float getHitY() {
        float hitY = getCharacterData().hit_y;
        Actor actor = getActor();
        if (actor != null) {
            hitY *= actor.getScaleY();
        }
        return hitY;
    }

    /**
     * Null while the robot has no actor. A parent of any other type fails the cast.
     */
    public PlaygroundRobot getPg() {
        Actor actor = getActor();
        if (actor == null) {
            return null;
        }
        return (PlaygroundRobot) actor.getParent();
    }

    public RobotAI getRobotAI() {
        return robotAI;
    }

    public Map<Slot, Integer> getWeakSlots() {
        return weak_slots;
    }

    /**
     * The factor is in thousandths, and the result is truncated toward zero: hit 50 with factor
     * 2000 gives 100, and hit 7 with factor 1500 gives 10.
     */
    public int get_harm_value(int hit, int factor) {
        return (int) (hit* factor /1000f);
    }

    public String map(String s) {
        SpineData spineData = getSpineData();
        return spineData.s(s);
    }

    public int moveSpeed() {
        return move_speed;
    }

    /**
     * Called when the die animation completes: it declares the win, then queues an action that
     * ends on its first act.
     */
    public void on_die_cleanup() {
        Actor actor = getActor();
        getPg().on_win();
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                return true;
            }
        });
    }

    /**
     * Resets the time scale to 1 so the death plays at normal speed whatever timeScale setup
     * applied. The die animation plays once, without looping.
     */
    public void on_die_start() {
        ComponentActor actor = getActor();
        actor.setTimeScale(1);
        SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(actor);
        AnimationState animationState = sc.getAnimationState();
        animationState.setAnimation(0, map("die"), false);
        Skeleton skeleton = sc.getSkeleton();
        skeleton.setToSetupPose();
    }

    /**
     * The on-screen HP bar is added only outside endless levels, where the real health is what
     * changes. Endless levels show the bossHP text instead.
     */
    public void on_enter() {
        if (!Levels.isEndlessLv(getPg().glv)) {
            ComponentActor actor = getActor();
            EnemyHp hp = new EnemyHp();
            hp.setup(health, dataSource);
            actor.addComponent(hp);
        }
        addAI();
    }

    public void register_attack_hook() {
        ComponentActor actor = getActor();
        SpineData spineData = getSpineData();

        SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(actor);
        AnimationState as = sc.getAnimationState();
        AnimationListener listener = new AnimationListener().setup(as, getSpineData());
        as.addListener(listener);

        // Fires for the mapped "fire" animation, created with 0.7 and no data. It runs checkFire
        // and returns false.
        AnimationHook cb = new AnimationHook(spineData.s("fire"), 0.7f, null) {
            @Override
            public boolean invoke(int animation_id, Object data) {
                checkFire();
                return false;
            }
        };
        as.hooks.add(cb);
    }

    public int rushSpeed() {
        return rush_speed;
    }

    /**
     * Each frame only the newest AI behaviour is ticked. Before on_enter has added one, nothing
     * runs.
     */
    @Override
    public void update(float delta) {
        if (ai_behaviors.size > 0) {
            ai_behaviors.peek().behave(delta);
        }
    }

    /**
     * Routes Spine callbacks to sounds and to death handling. Track numbers other than 0 are
     * ignored, because try_get yields null for them.
     */
    public class AnimationListener extends AnimationState.AnimationStateAdapter {

        SpineData spineData;

        AnimationState state;

        public AnimationListener setup(AnimationState state, SpineData spineData) {
            this.state = state;
            this.spineData = spineData;
            return this;
        }

        @Override
        public void complete(int track, int count) {
            Animation t = try_get(track);
            if (t == null) {
                return;
            }
            if (t.name.equals(spineData.s("die"))) {
                on_die_cleanup();
            }
        }

        @Override
        public void end(int track) {
            Animation t = try_get(track);
            if (t == null) {
                return;
            }
            if (t.name.equals(spineData.s("rush"))) {
                S.stop(34);
            }
        }

        @Override
        public void event(int trackIndex, Event event) {
            String optimal = event.data.name;
            if (optimal.equals("steps")) {
                S.play(50);
            } else if (optimal.equals("hitFloor")) {

            } else if (optimal.equals("robotFire")) {
                S.play(33);
            }
        }

        @Override
        public void start(int track) {
            Animation t = try_get(track);
            if (t == null) {
                return;
            }
            String rush = spineData.s("rush");
            String name = t.name;
            if (name.equals(rush)) {
                S.play(34);
            } else if (name.equals(spineData.s("die"))) {

            }
        }

        /**
         * Looks up the current entry on track 0 only. The result is null when that track is empty
         * or another track is asked for.
         */
        public Animation try_get(int track) {
            Animation t = null;
            if (track == 0) {
                AnimationState.TrackEntry track0 = state.getCurrent(track);
                if (track0 != null) {
                    t = track0.animation;
                }
            }
            return t;
        }
    }
}
