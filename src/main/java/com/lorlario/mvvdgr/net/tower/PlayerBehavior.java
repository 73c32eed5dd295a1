/*
 * Drives a player character that aims and shoots from a Spine skeleton. A touch listener on the
 * parent tracks up to two pointers, and the newest active one sets the aim through
 * updateRotation1. That call stores a clamped gun angle and a waist rotation target, and flips the
 * skeleton to face the target. Each update poses the waist bone, advances the EmitterSimulator2,
 * and spawns a bullet from the emit slot whenever the simulator yields one. setup must run before
 * update or input, because it creates health, runtime data, the simulator, the emit slot and the
 * waist bone. Type 3 events play tower hit and death animations and push the HP ratio to
 * StickScreen.
 */
package com.lorlario.mvvdgr.net.tower;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EmitterSimulator2;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.ObjectPart;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.EventHandler;
import com.lorlario.mvvdgr.pay.Image;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

public class PlayerBehavior extends CharacterBehavior{
    /**
     * Aim angle in degrees as returned by clampRotation, so always within 0–70, 110–260 or
     * 280–360; only updateRotation1 writes it.
     */
    float gunRotate;
    /**
     * Scratch vector reused by fire_test2 and updateRotation1 for the muzzle offset; its value
     * only means something right after one of them sets it.
     */
    Vector2 dxy = new Vector2();

    /**
     * With no touch held, the waist moves 10% of the way from its current rotation toward
     * local_rotate per call: waist 0 and local_rotate 40 give 4, then 7.6. Otherwise it snaps to
     * the rotation that puts the muzzle's world angle on gunRotate. ar is read after
     * updateWorldTransform so it includes the current pose.
     */
    public void adjustSkeleton() {
        // A dead player keeps its last waist pose so the die animation plays untouched.
        if (!health.isAlive()) {
            return;
        }
        ComponentActor actor = getActor();
        Skeleton skeleton = CharacterBehavior.getSkeleton(actor);
        //关联枪管旋转角度
        skeleton.updateWorldTransform();
        Slot slot = emitterSlot;
        //修正slot
        float ar = slot.bone.worldRotation + ((RegionAttachment)slot.attachment).rotation;
        Bone wbone = waist;
        // tryGet returns null once both touch slots are free, so the waist drifts back toward the
        // last aim instead of following live input.
        if (tryGet() == null) {
            waist.rotation =  wbone.rotation * 0.9f + local_rotate * (1 - 0.9f);
            return;
        }

        // Same formula as updateRotation1 uses for local_rotate, so easing settles exactly on the
        // last live aim. With skeleton.flipX set the angle is mirrored: gunRotate 30 becomes 150
        // before ar is taken off.
        float r = wbone.rotation + (skeleton.flipX ? 180 - gunRotate - ar : gunRotate - ar);
        waist.rotation = r;
    }

    private String emit_slot_name() {
        return dataSource.getString("emitSlot", null);
    }
    private String bullet_resource() {
        return dataSource.getString("bullet", null);
    }
    /**
     * Milliseconds between shots; setup divides by 1000, so the default 500 reaches
     * EmitterSimulator2 as 0.5.
     */
    private int attack_interval() {
        return dataSource.getInt("attackInterval", 500);
    }
    private int bullet_speed() {
        return dataSource.getInt("bulletSpeed", 100);
    }
    private int emitOffx() {
        return dataSource.getInt("emitOffx", 0);
    }
    private int emitOffy() {
        return dataSource.getInt("emitOffy", 0);
    }
    /**
     * Configured maximum HP, also the divisor of the HP ratio sent in handleEvent.
     */
    private int getHP() {
        return dataSource.getInt("hp", 1);
    }
    /**
     * Base power; data.power starts from it and resetPower restores it, while bullets use the
     * runtime value.
     */
    private int getPower() {
        return dataSource.getInt("power", 1);
    }
    /**
     * Bullet scale in percent; fire_test2 divides by 100, so the default 100 gives scale 1.
     */
    private int scale () {
        return dataSource.getInt("scale", 100);
    }
    /**
     * Bone turned to aim; setup throws when the skeleton has no bone of this name.
     */
    private String waistBone() {
        return dataSource.getString("waistBone", "bone2");
    }


    /**
     * Created in setup; touch input enables it, onDie and cancelShoot disable it, and checkFire
     * spawns a bullet whenever take() returns true.
     */
    EmitterSimulator2 simulator;
    /**
     * Only loops the shoot animation on track 0; bullets are paced by the simulator, not by this
     * animation.
     */
    public void fire() {
        SpineData sd = getSpineData();
        CharacterBehavior.getSkeletonComponent(getActor()).getAnimationState().setAnimation(0, sd.s("shoot"), true);
    }
    /**
     * Setting the setup pose resets every bone including the waist, from which adjustSkeleton then
     * eases back toward local_rotate.
     */
    public void releaseFire() {
        SpineData sd = getSpineData();
        SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(getActor());
        Skeleton skeleton = sc.getSkeleton();
        sc.getAnimationState().setAnimation(0, sd.s("idle"), true);
        skeleton.setToSetupPose();
    }
    /**
     * Spawns one bullet at the muzzle. The actor's scale is copied into the root bone before
     * skeleton.updateWorldTransform() so the offset below is computed at the current scale.
     */
    public void fire_test2() {
        Actor player = getActor();
        Slot slot = emitterSlot;
        Skeleton skeleton = slot.bone.skeleton;
        Bone root = skeleton.getRootBone();
        root.scaleX = player.getScaleX();
        root.scaleY = player.getScaleY();
        skeleton.updateWorldTransform();
        RegionAttachment at = (RegionAttachment)slot.attachment;
        // Without an attachment there is no scale or rotation to aim along, so no bullet is
        // spawned.
        if (at == null) {
            return;
        }

        // Muzzle offset in attachment space, scaled then rotated by the attachment, then mapped
        // through the slot bone; offset (10,0) with rotation 90 becomes (0,10) before the bone
        // transform.
        Vector2 tmp = dxy.set(emitOffx(),
                emitOffy()).scl(at.scaleX, at.scaleY).rotate(at.rotation);

        Bone cb = slot.bone;
        cb.localToWorld(tmp);
        // add mutates tmp, so the y read next already includes the actor's y.
        float x = tmp.add(player.getX(), player.getY()).x;
        float y = tmp.y;

        ComponentActor bullet = Objects.getCA();
        TextureAtlas atlas = Utils.load_get("ca.atlas");
        Image image = Objects.getComponent(Image.class);
        image.setRegion(atlas.findRegion("zidan"));
        bullet.addComponent(image);

        DynamicComponent body = Objects.getComponent(DynamicComponent.class);
        // Heading is the muzzle's world angle, mirrored when flipped: 30 becomes 150, pointing
        // left.
        float r = (cb.worldRotation + at.rotation);
        if (skeleton.flipX) {
            r = 180f - r;
        }
        // Speed is split along the heading with no acceleration: speed 100 at 150 degrees gives vx
        // about -86.6 and vy 50.
        float speed = bullet_speed();
        body.vx = MathUtils.cosDeg(r) * speed;
        body.vy = MathUtils.sinDeg(r) * speed;
        body.ax = 0;
        body.ay = 0;
        bullet.addComponent(body);
        BulletBox bulletBox = Objects.getComponent(BulletBox.class);
        bulletBox.setType(1);
        bulletBox.set(PlatformDC.get().csv().getBulletConfig("bullet0"));
        // Damage uses the runtime power in data, not the configured base.
        bulletBox.setPower(getRtPower());
        bullet.addComponent(bulletBox);

        bullet.setPosition(x, y);
        bullet.setScale(scale()/100.0f);
        // getPg casts the parent, so the actor must be a child of a PlaygroundTower when a bullet
        // fires.
        getPg().addBullet(bullet);
        S.play(38);
    }
    /**
     * Null when no actor is attached; otherwise the actor's parent cast to PlaygroundTower.
     */
    public PlaygroundTower getPg() {
        if (getActor() == null) {
            return null;
        }
        return (PlaygroundTower)getActor().getParent();
    }

    /**
     * Aims at a target point by measuring from the muzzle, clamping the angle into gunRotate,
     * flipping the skeleton to face the target, and storing in local_rotate the waist rotation
     * that would put the muzzle on gunRotate. It returns early while the simulator is disabled,
     * which is why touchDown enables it first.
     */
    public void updateRotation1(float worldX, float worldY) {
        Slot slot = emitterSlot;
        if (slot.bone == null) {
            return;
        }
        if (!simulator.isEnabled()) {
            return ;
        }
        RegionAttachment ra = (RegionAttachment)slot.attachment;
        //计算枪管末端在世界坐标中的偏移
        if (ra == null) {
            return ;
        }
        ComponentActor player = getActor();
        Skeleton skeleton = CharacterBehavior.getSkeleton(player);

        // Root scale is synced to the actor before the transform, as in fire_test2, so the muzzle
        // point matches the current scale.
        Bone root = skeleton.getRootBone();
        root.scaleX = player.getScaleX();
        root.scaleY = player.getScaleY();
        skeleton.updateWorldTransform();
        Vector2 tmp = dxy.set(emitOffx(),
                emitOffy()).scl(ra.scaleX, ra.scaleY).rotate(ra.rotation);
        Bone cb = slot.bone;
        cb.localToWorld(tmp);
        // Vector from the muzzle to the target: muzzle (100,50) and target (60,90) give (-40,40),
        // atan2 gives 135, and clamping keeps 135.
        float dx1 = worldX - (player.getX() + tmp.x), dy1 = worldY - (player.getY() + tmp.y);
        float r = (float)(Math.atan2(dy1, dx1) * 180 / Math.PI);

        gunRotate = clampRotation(r);

        // Toggles flipX so it always ends equal to (dx1 < 0): targets left of the muzzle set it,
        // targets right clear it.
        if ((dx1 < 0) ^ skeleton.flipX) {
            skeleton.flipX = !skeleton.flipX;
        }

        //refresh local_rotate
        //修正slot
        float ar = slot.bone.worldRotation + ((RegionAttachment)slot.attachment).rotation;
        Bone wbone = waist;
        // Waist target: current waist rotation plus the gap between the aim, mirrored when
        // flipped, and the muzzle's current world angle.
        local_rotate = wbone.rotation + (skeleton.flipX ? 180 - gunRotate - ar : gunRotate - ar);
    }

    /**
     * Wraps into 0–360, then pushes angles out of the bands around straight up and down. For
     * example, 85 gives 70, 100 gives 110, 275 gives 280, and -30 wraps to 330 and stays.
     */
    public float clampRotation(float rotation) {
        float r = rotation;
        for (; r > 360f; r -= 360);
        for (; r < 0; r += 360);

        if (r <= 90) {
            return Math.min(r, 70f);
        } else if (r >= 90 && r <= 270) {
            return MathUtils.clamp(r, 110, 260);
        } else {
            return  Math.max(r, 280);
        }
    }
    /**
     * Listener with an empty complete callback that onDie adds to the animation state.
     */
    AnimationState.AnimationStateListener die_listener = new AnimationState.AnimationStateAdapter() {
        @Override
        public void complete(int trackIndex, int loopCount) {
        }
    };
    /**
     * Plays die once without looping, slides the actor 180 units down over 0.7 seconds, and
     * disables the simulator and calls its resetCC; touchDown checks isAlive, so input won't
     * re-enable it.
     */
    public void onDie() {
        //播放动画
        ComponentActor player = getActor();
        AnimationState as = CharacterBehavior.getSkeletonComponent(player).getAnimationState();
        as.setAnimation(0, getSpineData().s("die"), false);
        //下飞
        player.addAction(Actions.moveBy(0, -180, 0.7f));
        as.addListener(die_listener);
        simulator.setEnabled(false).resetCC();
    }
    /**
     * Current power, which can differ from the configured base until resetPower is called.
     */
    public int getRtPower() {
        return data.power;
    }
    public void resetPower() {
        data.power = getPower();
    }
    /**
     * Per-run mutable stats; setup fills power from the configured value.
     */
    public static class PlayerParameter {
        public int power;
    }

    PlayerParameter data;
    /**
     * Kept so exit can unregister the same handler that setup registered.
     */
    EventHandler eventHandler;
    /**
     * Must run once after construction and before update. It throws when emitSlot is unset or
     * names no slot, or when the waist bone is missing.
     */
    public void setup(int level) {
        glv = level;
        CharacterBehavior cb = this;
        ComponentActor actor = getActor();
        Helper.setCharacterScales(cb, dataSource);

        data = new PlayerParameter();
        data.power = getPower();

        // Health is both added as a component and kept here; adjustSkeleton and touchDown read
        // isAlive from it.
        health = new Health(getHP());
        actor.addComponent(health);
        Skeleton skeleton = CharacterBehavior.getSkeleton(actor);
        String slotName = emit_slot_name();
        if (slotName == null) throw new NullPointerException("slot name cann't be null");
        emitterSlot = skeleton.findSlot(slotName);
        if (emitterSlot == null) {
            throw new RuntimeException("emit slot not found=" + slotName);
        }

        simulator = new EmitterSimulator2(attack_interval()/1000f);

        waist = skeleton.findBone(waistBone());
        if (waist == null) {
            throw new NullPointerException("waistBone is not set");
        }
        // Called after emitterSlot, simulator and waist are set, since the listener it installs
        // uses all three.
        addMove2();
        // handleEvent returns true for every event type, including ones it ignores.
        actor.registerEventHandler(eventHandler = new EventHandler() {
            @Override
            public int priority() {
                return 1;
            }

            @Override
            public boolean invoke(short type, int evt, Object message) {
                return handleEvent(type, evt, message);
            }
        });
    }

    private boolean handleEvent(short type, int evt, Object message) {
        // Type 3 drives the tower's animation. evt 2 plays the hit animation, and 1 plays death
        // and also starts the player's death.
        if (type == 3) {
            // Animations go to the tower's skeleton using the tower behavior's own Spine names,
            // not the player's.
            PlaygroundTower pg = (PlaygroundTower)getActor().getParent();
            ComponentActor tower = pg.tower;
            CharacterBehavior tb = pg.towerBehavior;
            AnimationState as = CharacterBehavior.getSkeletonComponent(tower).getAnimationState();
            SpineData sd = tb.getSpineData();
            switch (evt) {
                case 2:as.setAnimation(0, sd.s("hited"), false);break;
                case 1:{
                    as.setAnimation(0, sd.s("die"), false);
                    onDie();
                }break;
            }
            //刷新主界面护城盾数值
            float hp = (float)health.getHp() / (float)getHP();
            StickScreen sscr = StickScreen.tryGet();
            if (sscr != null) {
                MessageChannels.Message msg = sscr.getShareMessage();
                msg.f = hp;
                sscr.getHub().sendMessage(msg, MessageChannels.UPDATE_HP_f);
            }
        }
        return true;
    }

    /**
     * Bone rotated to aim, looked up in setup.
     */
    Bone waist;
    @Override
    public void exit() {
        getActor().unregisterEventHandler(eventHandler);
    }

    /**
     * Run from the constructor: it builds the character actor, attaches its SpineData as a part
     * named spine-data and starts the idle loop; slot and bone lookups wait for setup.
     */
    private void init() {
        ComponentActor actor = init_character();
        SkeletonComponent sc = (SkeletonComponent)actor.getComponent(Subsystem.RENDER);
        SpineData sd = getSpineData();
        actor.addComponent(new ObjectPart<SpineData>(sd, "spine-data"));
        sc.setAnimation(0, sd.s("idle"), true);
    }
    public PlayerBehavior(DataSource ds) {
        super(ds.getCharacterData());
        // Assigned before init runs, since every configured value is read through it.
        dataSource = ds;
        init();
    }
    DataSource dataSource;
    /**
     * Source of the star thresholds read by update_stars.
     */
    LevelTowerData levelData;
    /**
     * Last star count from Helper.updateStars, passed back on the next call.
     */
    int cache_stars_;


    Slot emitterSlot;
    int glv;
    /**
     * Waist rotation target from the latest aim; adjustSkeleton eases toward it while no touch is
     * held.
     */
    float local_rotate;
    @Override
    public void update(float delta) {
        adjustSkeleton();
        simulator.update(delta);
        checkFire();
    }
    Health health;
    public void checkFire() {
        if (!simulator.take()){
            return ;
        }
        fire_test2();
    }
    public void update_stars() {
        int hp = health.getHp();
        cache_stars_ = Helper.updateStars(levelData.stars, hp, cache_stars_);
    }
    /**
     * Creates both touch slots, then adds the input listener from a run action, which executes
     * when the actor next acts rather than during setup.
     */
    public void addMove2() {
        ComponentActor player = getActor();
        Skeleton skeleton = ((SkeletonComponent)player.getComponent(Subsystem.RENDER)).getSkeleton();
        //添加touchlistener
        touches[0] = new Touch();
        touches[1] = new Touch();
        player.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                player.getParent().addListener(new InputListener(){
                    /**
                     * 用来标记是否响应了输入事件
                     */
                    Touch touch;
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        Touch t = tryPress(pointer, event.getStageX(), event.getStageY());
                        if (t != null) {
                            touch = t;
                            if (health.isAlive()) {
                                simulator.setEnabled(true);
                                updateRotation1(event.getStageX(), event.getStageY());
                                fire();
                                adjustSkeleton();
                                skeleton.updateWorldTransform();
                                return true;
                            }
                        }
                        return false;
                    }
                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        int index = contains(pointer);
                        if (index >= 0) {
                            touches[index].setPos(event.getStageX(), event.getStageY());
				        }
                        // touch shares its Touch object with the slot, so the setPos above already
                        // moved it when the dragged finger is the one followed.
                        if (touch != null) {//当前处于发射状态不
                            if (getActor() == null) return ;
                            updateRotation1(touch.x, touch.y);
                        }
                    }
					/**
					 * 刷新touches 数据
					 * 确保优先响应用户最后一根手指 和第一跟手指
					 */
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // After the slot is freed the newest remaining finger takes over the aim;
                        // with none left the player aims at the release point, goes idle and stops
                        // the simulator.
                        cancelPoint(pointer);
                        touch = tryGet();
                        if (touch != null || validTouchNumber() != 0) {
                            updateRotation1(touch.x, touch.y);
                            fire();
                            adjustSkeleton();
                            skeleton.updateWorldTransform();
                        } else {
                            updateRotation1(event.getStageX(), event.getStageY());
                            releaseFire();
                            simulator.setEnabled(false);
                        }
                    }
                });
            }

            }));
    }

    public void cancelShoot() {
        releaseFire();
        simulator.setEnabled(false);
    }
    /**
     * One tracked pointer; pointer -1 marks a free slot.
     */
    public static class Touch {
        float x, y;
        int pointer = -1;
        public Touch set(int pointer, float x, float y) {
            this.pointer = pointer;
            return setPos(x, y);
        }
        public Touch setPos(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }
    }

    /**
     * Two slots; when both are used slot 1 holds the newest finger and tryGet prefers it.
     */
    final Touch[] touches = new Touch[2];

    /**
     * An unknown pointer takes the first free slot, or gets null when both are used, so a third
     * finger is ignored. A known pointer in slot 0 swaps with a used slot 1 so it becomes the
     * newest. Either way its position is updated.
     */
    public Touch tryPress(int pointer, float x, float y) {
        int index = contains(pointer);
        if (index < 0) {
            //look to empty slot
            for (int pt = 0; pt < touches.length; pt++) {
                Touch touch = touches[pt];
                if (touch.pointer < 0) {
                    touch.pointer = pointer;
                    touch.setPos(x, y);
                    return touches[pt];
                }
            }
        } else {
            Touch touch = touches[index];
            if (index == 0) {
                Touch t2 = touches[1];
                if (t2.pointer >= 0) {
                    touches[0] = t2;
                    touches[1] = touch;
                }
            }
            return touch.setPos(x, y);
        }
        return null;
    }
    /**
     * Scans from the last slot down, so slot 1 wins over slot 0; null when both are free.
     */
    public Touch tryGet() {
        int index = touches.length;
        while(--index >= 0) {
            if (touches[index].pointer >= 0) {
                return touches[index];
            }
        }
        return null;
    }
    /**
     * Slot index of pointer or -1; passing -1 matches a free slot.
     */
    public int contains(int pointer) {
        for (int i = 0; i < touches.length; i ++) {
            if (touches[i].pointer == pointer) {
                return i;
            }
        }
        return -1;
    }
    public void swapTouches(int a, int b) {
        Touch temp = touches[a];
        touches[a] = touches[b];
        touches[b] = temp;
    }
    /**
     * Freeing slot 0 while slot 1 is used swaps them, leaving the remaining finger in slot 0 and
     * slot 1 free; unknown pointers change nothing.
     */
    public void cancelPoint(int pointer){
        if (touches[1].pointer == pointer) {
            touches[1].pointer = -1;
        } else if (touches[0].pointer == pointer) {
            touches[0].pointer = -1;
            if (touches[1].pointer >= 0) {
                swapTouches(0, 1);
            }
        }
    }
    public int validTouchNumber() {
        Touch[] points = touches;
        int r = 0;
        for (Touch p : points) {
            if (p.pointer >= 0) {
                ++r;
            }
        }
        return r;
    }
    public void updateTouchXY(int pointer, float x, float y) {
        int index = contains(pointer);
        if (index < 0) return;
        touches[index].setPos(x, y);
    }


    /**
     * Rotates the slot bone instead of the waist so its world angle plus the attachment rotation
     * equals gunRotate, mirrored when flipped. For example, gunRotate 40, parent world rotation 10
     * and ar 5 give 25 when rotation is inherited.
     */
    public void adjustSkeleton0() {
        //关联枪管旋转角度
        ComponentActor actor = getActor();
        Skeleton skeleton = CharacterBehavior.getSkeleton(actor);
        Slot slot = emitterSlot;
        Bone cb = slot.bone;
        if (cb == null) return;
        RegionAttachment ra = (RegionAttachment)slot.attachment;
        if (ra == null) {
            return;
        }
        float ar = ra.rotation;
        float offset = gunRotate;
        if (skeleton.flipX) {
            offset = 180 - offset;
        }
        cb.rotation = (cb.data.inheritRotation ? (offset - cb.parent.worldRotation) : offset) - ar;
    }

    /**
     * Puts gunRotate straight into the waist's local rotation, mirrored to 180 minus it when
     * flipped, ignoring slot and attachment angles.
     */
    public void adjustSkeleton2() {
        if (!health.isAlive()) {
            return;
        }
        Skeleton skeleton = CharacterBehavior.getSkeleton(getActor());
        waist.rotation = skeleton.flipX ? 180 - gunRotate : gunRotate;
    }
}
