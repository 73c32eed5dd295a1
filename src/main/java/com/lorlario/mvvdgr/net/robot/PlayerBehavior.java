/*
 * Drives the player character of a robot level: it builds the player's Spine-skinned
 * ComponentActor, aims a gun bone from touch input, previews the ballistic path and spawns
 * bullets, slides the player back while a move control is held, and reacts to damage messages from
 * the screen hub. The constructor runs init, which builds the actor and attaches a Control2
 * listener. setup must then be called, because update, receiveMessage, drawPath and create_bullet
 * all read the health, bones, stats and aim hook it fills in. The aim angle gunRotate is shared
 * state: FireHelper writes it from touches, the skeleton hook eases it and bends rotate_bone to
 * match, and drawPath and create_bullet read it so the preview and the shot start from the same
 * angle and speed.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.Paths;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.BulletConfig;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EmitterSimulator2;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.ObjectPart;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineCharacter;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

/**
 * Serves both as a component of its own actor and as a hub listener for the four robot damage
 * channels it subscribes to in setup.
 */
public class PlayerBehavior extends CharacterBehavior implements Hub.Listener<MessageChannels.Message> {
    OrthographicCamera camera;

    Actor path_actor;

    /**
     * Level id passed to Levels.isEndlessLv in every damage handler to choose between the help
     * path and the help2 path.
     */
    int glv;

    DataSource dataSource;
    Health health;
    int move_speed;
    int power;
    BulletConfig config;
    /**
     * Slot whose bone and region attachment define the muzzle. It is found by the emitSlot name in
     * setup and must resolve, because init_rotate_bone reads its name.
     */
    Slot emit;
    RegionAttachment weapon_attachment;// 武器插槽
    float gunRotate;//  当前真正枪口方向（ 世界角度 )
    /**
     * Aim hook built in init_rotate_bone. create_bullet and drawPath also call it directly so the
     * muzzle is computed from the currently aimed pose.
     */
    SkeletonComponent.Hook hook;

    /**
     * Launch speed, rewritten by calculateSpeed on each aim event to a value from 450 to 900.
     */
    float bullet_speed;
    TextureAtlas ta;
    TextureRegion point;
    /**
     * Muzzle offset in the weapon attachment's local space, fixed to (100, 5) in setup.
     */
    int emit_off_x, emit_off_y;
    /**
     * Scratch vector shared by create_bullet and drawPath. Each method sets it fully before
     * reading it.
     */
    final Vector2 v2 = new Vector2();

    Control2 control;
    Bone rotate_bone;//枪的旋转骨骼, 能获取世界角度
    Bone bullet_bone;//子弹骨骼


    public PlayerBehavior(CharacterData data) {
        super(data);
        init();
    }

    /**
     * Keeps the data source that setup later reads for hp, power, move speed, bullet config and
     * bone names.
     */
    public PlayerBehavior(DataSource dataSource) {
        super(dataSource.getCharacterData());
        this.dataSource = dataSource;
        init();
    }

    /**
     * Spawns one bullet at the muzzle. The player skeleton first takes the actor's scale and
     * position and runs through the aim hook, so the muzzle point and bullet scale reflect the
     * current gunRotate.
     */
    public ComponentActor create_bullet() {
        ComponentActor player = getActor();

        ComponentActor bullet = new ComponentActor();

        /** 发射点更新 */
        SkeletonComponent sc = getSkeletonComponent(player);
        PlatformDC.get().csv();

        Skeleton s = sc.getSkeleton();
        Bone r = s.getRootBone();
        // Root scale mirrors the actor scale, so bone world positions and scales come out in the
        // actor's units.
        r.scaleX = player.getScaleX();
        r.scaleY = player.getScaleY();
        s.x = player.getX();
        s.y = player.getY();

        // 更新前面姿势
        hook.update(s);
        s.updateWorldTransform();

        // 根据全身波动骨骼计算
        RegionAttachment attachment = weapon_attachment;
        Bone b = emit.bone;

        // 计算此时的发射点 x, y
        v2.set(emit_off_x, emit_off_y)
                .scl(attachment.scaleX, attachment.scaleY)
                .rotate(attachment.rotation)
                .add(attachment.x, attachment.y);
        // v2 now holds the muzzle offset after the weapon attachment's scale, rotation and
        // position are applied, still in emit-bone space. For example, (100, 5) at scale 1 and
        // rotation 90 becomes (-5, 100) plus the attachment position. localToWorld then moves it
        // into skeleton space, and the next line adds the actor position.
        b.localToWorld(v2);
        v2.add(player.getX(), player.getY());
        float x = v2.x;
        float y = v2.y;

        // 子弹缩放
        float sx = b.worldScaleX * attachment.scaleX;
        float sy = b.worldScaleY * attachment.scaleY;

        /** 子弹基础参数 */
        float rx, ry;
        // 角度, 已知
        float angle = gunRotate;
        // 速度
        float v = getBulletSpeed();

        DynamicComponent dc = Objects.getComponent(DynamicComponent.class);
        // The velocity comes from gunRotate in degrees. At 30° and speed 600, vx ≈ 519.6 and vy =
        // 300.
        rx = MathUtils.cosDeg(angle) * v;
        ry = MathUtils.sinDeg(angle) * v;
        dc.vx = rx;
        dc.vy = ry;
        // Uses the same gravity that drawPath uses for its preview dots.
        dc.ay = getGy();
        bullet.addComponent(dc);

        /** 设置属性 */
        BulletBox box = Objects.getComponent(BulletBox.class);
        bullet.addComponent(box);
        box.setType(1);
        box.setPower(power);

        BulletConfig config = this.config;
        // Offsetting by half the configured width and height centres the hit box on the bullet's
        // origin.
        box.set(config, -config.getWidth() / 2, -config.getHeight() / 2);

        SpineData spineData = PlatformDC.get().csv().getSpineData("robotPlayerBullet");
        SkeletonComponent skeletonComponent = Objects.skeletonDataToComponent(PlatformDC.get()
                .getSkeletonData(spineData, false));
        skeletonComponent.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        bullet.addComponent(skeletonComponent);
        // On each hook update, the bullet skeleton's root turns with the bullet actor's rotation.
        skeletonComponent.setHook(new SkeletonComponent.Hook() {
            public void update(Skeleton s) {
                s.getRootBone().rotation = bullet.getRotation();
            }
        });
        skeletonComponent.getAnimationState().setAnimation(0, spineData.s("animation"), true);

        bullet.setPosition(x, y);
        bullet.setScale(sx, sy);

        return bullet;
    }

    /**
     * Constant downward acceleration shared by bullets, the drawPath preview and the path curve
     * built in setup.
     */
    public float getGy() {
        return -1600;
    }

    public float getBulletSpeed() {
        return bullet_speed;
    }

    public int getMoveSpeed() {
        return move_speed;
    }

    /**
     * These hit box getters scale the character data by the actor's scale, and return the raw
     * values when there is no actor. A hit_width of 80 at scale 0.5 gives 40.
     */
    public float getHitX() {
        float x = getCharacterData().hit_x;
        Actor actor = getActor();
        return actor != null ? x * actor.getScaleX() : x;
    }

    public float getHitY() {
        float y = getCharacterData().hit_y;
        Actor actor = getActor();
        return actor != null ? y * actor.getScaleY() : y;
    }

    public float getHitWidth() {
        Actor actor = getActor();
        float width = getCharacterData().hit_width;
        return actor != null ? width * actor.getScaleX() : width;
    }

    public float getHitHeight() {
        Actor actor = getActor();
        float height = getCharacterData().hit_height;
        return actor != null ? height * actor.getScaleY() : height;
    }

    /**
     * Draws up to 20 dots along the predicted flight. The muzzle is recomputed with the same
     * pose-and-offset math as create_bullet, and the same launch angle, speed and gravity are
     * used.
     */
    public void drawPath(SpriteBatch batch) {
        ComponentActor player = getActor();

        /**
         * 计算发射点吧
         */
        Skeleton s = getSkeleton(player);
        Bone r = s.getRootBone();
        r.scaleX = player.getScaleX();
        r.scaleY = player.getScaleY();

        // 更新前面姿势
        hook.update(s);
        s.updateWorldTransform();

        // 根据全身波动骨骼计算

        RegionAttachment attachment = (RegionAttachment) emit.attachment;
        // An empty emit slot leaves no muzzle to draw from, so nothing is drawn.
        if (attachment == null) {
            return;
        }

        // 计算此时的发射点 x, y
        v2.set(emit_off_x, emit_off_y)
                .scl(attachment.scaleX, attachment.scaleY)
                .rotate(attachment.rotation)
                .add(attachment.x, attachment.y);
        Bone b = emit.bone;
        b.localToWorld(v2);
        v2.add(player.getX(), player.getY());
        float x = v2.x;
        float y = v2.y;
        float gy = getGy();

        /** 子弹基础参数 */
        float rx, ry;
        // 角度, 已知
        float angle = gunRotate;
        // 速度
        float v = getBulletSpeed();

        rx = MathUtils.cosDeg(angle) * v;
        ry = MathUtils.sinDeg(angle) * v;


        int w = point.getRegionWidth();
        int h = point.getRegionHeight();
        int ww = w / 2;
        int hh = h / 2;


        batch.setColor(Color.WHITE);
        // 最多 20 个点
        int count = 20;
        // Samples t = 0.01, 0.04, 0.07 and so on. The count guard stops after 20 dots, the last at
        // t ≈ 0.58, and the y2 <= 120 check stops earlier once the arc falls to that height.
        for (float t = 0.01f; t < 20; t += 0.03f) {
            if (count-- <= 0) {
                break;
            }
            float x2 = rx * t + x;
            // Projectile motion under gy. For 45° at speed 900, rx = ry ≈ 636.4, so at t = 0.58
            // the dot is about 369 to the right of the muzzle and 100 above it (369 −
            // 0.5·1600·0.3364 ≈ 100).
            float y2 = ry * t + y + 0.5f * gy * t * t;
            if (y2 <= 120) {
                break;
            }
            // 绘制 point
            batch.draw(point, x2 - ww, y2 - hh,
                    -ww, -hh, w, h, 1, 1, 0);
        }
    }


    /**
     * Damage path for endless levels. If health.addHP(-power) returns false, nothing else happens.
     * Otherwise a sound plays, the screen's buff switch is turned off, the named clip plays once
     * from the setup pose, and the playground gets on_failed.
     */
    public void help(int power, String anim_name) {
        if (!health.addHP(-power)) {
            return;
        }

        // 播放声音
        S.play(9);

        StickScreen s = StickScreen.tryGet();
        s.switch_buf(false);

        // 死亡, 动作播放
        ComponentActor actor = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        AnimationState animationState = skeletonComponent.getAnimationState();
        SpineData spine = getSpineData();
        animationState.setAnimation(0, spine.s(anim_name), false);
        skeletonComponent.getSkeleton().setToSetupPose();

        // The duration is read back from the track just set, so on_failed receives the length of
        // the chosen clip.
        getPg().on_failed(animationState.getCurrent(0).animation.duration);
    }

    /**
     * Hit path for other levels. A shield on the player only pushes the actor 2 units left.
     * Otherwise, unless a hit is already running, the hit clip plays once with idle queued after
     * it, and a delayed action starts the portal buff and later clears hitPorting.
     */
    public void help2(int power, String anim_name) {
        PlaygroundRobot pg = getPg();
        if (pg == null) {// 关卡销毁
            return;
        }
        /** 护盾抵消*/
        PlayerBehavior player = pg.player;
        {
            boolean hasShield = player.health.testShield();
            if (hasShield) {
                ComponentActor actor = player.getActor();
                actor.translate(-2, 0);
                return;
            }
        }
        // hitPorting rejects overlapping hits until the delayed action below clears it.
        if (hitPorting) {
            return;
        }
        hitPorting = true;

        ComponentActor actor = getActor();
        if (actor == null) {
            return;
        }

        // 动作播放
        SpineData spine = getSpineData();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        if (skeletonComponent == null) {
            return;
        }
        Skeleton skeleton = skeletonComponent.getSkeleton();
        // If the hit clip name does not resolve to an animation, the method returns without
        // playing anything.
        Animation hit = skeleton.data.findAnimation(spine.s(anim_name));
        if (hit == null) {
            return;
        }
        skeleton.setToSetupPose();

        AnimationState animationState = skeletonComponent.getAnimationState();
        animationState.setAnimation(0, hit, false);
        animationState.addAnimation(0, spine.s("idle"), true, 0);

        // Runs over three acts after the delay. At count 0 it calls on_buf_portal, at count 1 it
        // clears hitPorting, and at count 2 the increment reaches 3, so act returns true and the
        // action ends.
        Action addHp = new Action() {
            int count = 0;

            @Override
            public boolean act(float delta) {
                if (count == 0) {
                    // 开始传送
                    pg.on_buf_portal();
                } else if (count == 1) {
                    // 恢复控制
                    hitPorting = false;
                }
                return ++count > 2;
            }
        };
        // The delay equals the hit clip's duration, so the portal starts as the hit animation
        // ends.
        pg.addAction(Actions.delay(hit.duration, addHp));

        pg.timer.update(15);

        S.play(60);
    }

    /**
     * Aim-and-fire state for one touch. Touch-down and drag set gunRotate and bullet_speed,
     * release queues one shot, and update_fire spends queued shots whenever the emitter allows.
     */
    public class FireHelper {
        public FireHelper() {
        }

        /**
         * Advanced every frame even when nothing is queued. A shot leaves only on a frame where
         * take() returns true.
         */
        EmitterSimulator2 fire_emit = new EmitterSimulator2(0.8f).setEnabled(true);
        /**
         * cc counts shots waiting to fire. pointer >= 0 marks an aim in progress, and this class
         * resets it to -1 in cancel and up_angle.
         */
        int cc = 0, pointer = -1;

        // 按节奏发射待发的子弹
        public void update_fire(float delta) {
            fire_emit.update(delta);
            if (cc <= 0) {
                return;
            }
            if (fire_emit.take()) {
                fire_action();
                --cc;
            }
        }

        // 初始角度
        float lastAngle;
        /**
         * Reference point for lastAngle: touch angles are measured around (350, 0).
         */
        final float CX = 350, CY = 0;

        // 初始化, 降下
        public void initDownAngle(InputEvent event, float x, float y) {
            // Starts an aim. It records the touch angle around (CX, CY), shows the preview and
            // plays the gather clip once. bullet_speed and gunRotate are then taken from the
            // touch's stage position.
            SkeletonComponent skeletonComponent = getSkeletonComponent(getActor());
            Skeleton skeleton = skeletonComponent.getSkeleton();
            AnimationState animationState = skeletonComponent.getAnimationState();

            // The world transform must be current before the emit bone's world rotation is read.
            skeleton.updateWorldTransform();

            // 先让枪口方向向 emit
            gunRotate = emit.bone.worldRotation + weapon_attachment.rotation;

            float x0 = CX, y0 = CY;
            y -= y0;
            x -= x0;
            float angle = (float) (Math.atan2(y, x) * 180 / Math.PI);
            lastAngle = angle;

            // 显示 path
            path_actor.setVisible(true);

            // 降下 + 蓄力
            SpineData spine = getSpineData();
            animationState.setAnimation(0, spine.s("gather"), false);

            // 计算力度
            bullet_speed = calculateSpeed(event.getStageX(), event.getStageY());
            gunRotate = calculateAngle2(event.getStageX(), event.getStageY());
        }


        /**
         * Drag update. The touch x is shifted by the camera before being measured against (CX,
         * CY), and lastAngle is stored for the next drag. The final gunRotate comes from
         * calculateAngle2, passed through wrap_degree.
         */
        public void calculateAngle(InputEvent event) {
            OrthographicCamera camera = getCamera();
            Vector3 position = camera.position;

            float eventX = event.getStageX();
            eventX = eventX - position.x + 400;
            float x = eventX - CX, y = event.getStageY() - CY;
            float angle = (float) (Math.atan2(y, x) * 180 / Math.PI);

            // 旋转器弹力，抽动
            float diff = (angle - lastAngle) * 0.95f;
            // The factor is 0.95, so a 10° change in touch angle adds 9.5° before clamping.
            gunRotate = wrap_degree(gunRotate + diff);
            lastAngle = angle;

            // 计算力度
            bullet_speed = calculateSpeed(event.getStageX(), event.getStageY());
            gunRotate = wrap_degree(calculateAngle2(event.getStageX(), event.getStageY()));
        }

        /**
         * Hides the preview and ends the aim without queuing a shot, unlike up_angle.
         */
        public void cancel() {
            path_actor.setVisible(false);
            pointer = -1;
        }

        // 松开后发射一发
        public void up_angle() {
            path_actor.setVisible(false);
            pointer = -1;

            int count = 1;
            // Queues one shot, which update_fire releases on the next frame where take() returns
            // true.
            cc = count;
        }

        public boolean isHold() {
            return pointer >= 0;
        }
    }

    /**
     * Set while a help2 hit reaction runs; the second act of its delayed action clears it.
     */
    boolean hitPorting = false;

    /** 按住时向后移动 */
    public class MoveHelper {
        public MoveHelper() {
        }

        /**
         * Always allows movement; update still clamps x through wrapX.
         */
        public boolean canMove(float x) {
            return true;
        }

        boolean showAnimation;
        float initScreenX;
        /**
         * Index of the touch driving movement, or -1 when there is none.
         */
        int pointer = -1;

        // 按住即可
        public boolean initMove(InputEvent event, int i) {
            // Only one pointer drives movement at a time, so a second touch gets false.
            if (pointer != -1) {
                return false;
            }
            pointer = i;

            showAnimation = false;
            move(event);

            return true;
        }

        /**
         * The first call after initMove or tmp_stop switches to the looping back clip from the
         * setup pose. Later calls do nothing until showAnimation is cleared.
         */
        public void move(InputEvent event) {
            if (!showAnimation) {
                showAnimation = true;
                ComponentActor actor = getActor();
                SkeletonComponent sc = getSkeletonComponent(actor);
                AnimationState animationState = sc.getAnimationState();
                Skeleton skeleton = sc.getSkeleton();

                SpineData spine = getSpineData();
                animationState.setAnimation(0, spine.s("back"), true);

                skeleton.setToSetupPose();
            }
        }

        /**
         * While a touch is held and the back clip is showing, x moves left by move_speed per
         * second. A move_speed of 200 at delta 0.016 shifts x by 3.2, and wrapX then keeps x
         * inside the camera band.
         */
        public void update(float delta) {
            if (pointer >= 0 && showAnimation) {
                ComponentActor actor = getActor();
                float x = actor.getX();
                if (canMove(x)) {
                    x -= move_speed * delta;
                    x = wrapX(x);
                    actor.setX(x);
                }
            }
        }

        /**
         * Keeps the pointer but clears showAnimation, so update stops moving the player until move
         * runs again.
         */
        public void tmp_stop() {
            showAnimation = false;
            ComponentActor actor = getActor();
            SkeletonComponent sc = getSkeletonComponent(actor);
            AnimationState animationState = sc.getAnimationState();
            animationState.setAnimation(0, getSpineData().s("idle"), true);
        }

        /**
         * Releases the touch, returns to looping idle and resets slots to their setup attachments.
         */
        public void up() {
            pointer = -1;
            showAnimation = false;
            ComponentActor actor = getActor();
            SkeletonComponent sc = getSkeletonComponent(actor);
            AnimationState animationState = sc.getAnimationState();
            animationState.setAnimation(0, getSpineData().s("idle"), true);
            sc.getSkeleton().setSlotsToSetupPose();
        }

        /**
         * Clears the touch state without changing the animation.
         */
        public void cancel() {
            showAnimation = false;
            pointer = -1;
        }
    }

    FireHelper fireHelper = new FireHelper();
    MoveHelper moveHelper = new MoveHelper();

    Paths.ParaCurve path;

    public Actor pathActor() {
        return path_actor;
    }

    /**
     * Power from the data source, or 1 when the key is missing.
     */
    public int getBasePower() {
        return dataSource.getInt("power", 1);
    }

    /**
     * Routes the four damage channels. A dead player still returns true for them but does nothing,
     * and any other type returns false.
     */
    @Override
    public boolean receiveMessage(int type, MessageChannels.Message msg) {
        if (!health.isAlive()) {
            return true;
        }

        switch (type) {
            case MessageChannels.ROBOT_FIRE_PLAYER:
                on_fire_player(msg);
                break;
            case MessageChannels.ROBOT_LIFT_PLAYER:
                on_hit_player(msg);
                break;
            case MessageChannels.ROBOT_LIFT_SHOCK_PLAYER:
                on_shock_player(msg);
                break;
            case MessageChannels.ROBOT_BODY_COLLISION:
                on_body_hurt(msg);
                break;
            default: {
                return false;
            }
        }

        // 血条更新
        StickScreen s = StickScreen.tryGet();
        // hp is cast to float before dividing, so 3 of 5 gives 0.6 rather than integer 0.
        msg.f = (float) health.getHp() / health.getMax();
        s.getHub().sendMessage(msg, MessageChannels.UPDATE_HP_f);

        return true;
    }


    /**
     * Body contact. A shield pushes the player back 2 units, and levels that are not endless use
     * help2 with hitAway. Endless levels call help with die; if hp is unchanged afterwards, the
     * player is pushed back 2 units instead.
     */
    public void on_body_hurt(MessageChannels.Message msg) {
        PlaygroundRobot pg = getPg();
        if (pg == null) {// 关卡销毁
            return;
        }
        /** 护盾抵消*/
        {
            boolean hasShield = pg.player.health.testShield();
            if (hasShield) {
                ComponentActor actor = pg.player.getActor();
                actor.translate(-2, 0);
                return;
            }
        }
        if (!Levels.isEndlessLv(glv)) {
            help2(msg.i, "hitAway");
            return;
        }

        /**
         * 判断一个活一个死
         */
        Actor actor = getActor();
        if (actor != null) {
            // hp is compared before and after help to tell whether the damage was applied.
            int hp = health.getHp();
            help(msg.i, "die");
            if (hp != health.getHp()) {
                return;
            }

            actor.translate(-2, 0);
        }
    }

    /**
     * Fire hits use the hitFire or fired clips; the lift and shock handlers below both use hitAway
     * or die.
     */
    public void on_fire_player(MessageChannels.Message msg) {
        if (!Levels.isEndlessLv(glv)) {
            help2(msg.i, "hitFire");
            return;
        }
        help(msg.i, "fired");
    }


    public void on_hit_player(MessageChannels.Message msg) {
        if (!Levels.isEndlessLv(glv)) {
            help2(msg.i, "hitAway");
            return;
        }

        help(msg.i, "die");
    }


    public void on_shock_player(MessageChannels.Message msg) {
        if (!Levels.isEndlessLv(glv)) {
            help2(msg.i, "hitAway");
            return;
        }

        help(msg.i, "die");
    }


    final float V_base1 = 300;
    final float V_base2 = 600;

    /**
     * Cancels and disables touch control, then loops idle if the actor exists.
     */
    public void on_win_behavior() {
        control.cancel();
        control.enable = false;
        ComponentActor actor = getActor();
        if (actor != null) {
            SkeletonComponent sc = getSkeletonComponent(actor);
            SpineData spine = getSpineData();
            AnimationState state = sc.getAnimationState();
            state.setAnimation(0, spine.s("idle"), true);
        }
    }

    /**
     * A single Control2 listener serves both the player actor and the moveBack control.
     */
    public void addHandler() {
        control = new Control2(this);

        getActor().addListener(control);

        // Runs on the actor's first act and returns true, so it runs only once. The moveBack
        // control is fetched from the screen's UI at that time rather than during construction.
        getActor().addAction(new Action() {
            @Override
            public boolean act(float delta) {
                ScreenRobot s = (ScreenRobot) StickScreen.tryGet();
                getPg();
                ScalableAnchorActor b = s.sui.getObject("moveBack", ScalableAnchorActor.class);
                b.setTouchable(Touchable.enabled);
                b.addListener(control);

                return true;
            }
        });
    }

    /**
     * Builds the player actor. This behavior, the character and spine data parts, a skeleton and a
     * hit box become its components, then the skin and the idle loop are set and the control
     * listener is attached.
     */
    private void init() {
        ComponentActor data = new ComponentActor() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // x and y are ignored, so while touchable, any hit test that reaches this actor
                // returns it.
                return getTouchable() == Touchable.enabled ? this : null;
            }
        };
        SpineData spine = getSpineData();
        data.setTouchable(Touchable.enabled);
        data.addComponent(this);

        CharacterData charData = getCharacterData();
        data.addComponent(new ObjectPart<>(charData, "char-data"));
        data.addComponent(new ObjectPart<>(spine, "spine-data"));
        data.addComponent(SpineCharacter.buildSkeleton(charData));
        data.addComponent(SpineCharacter.buildHitBox(charData));
        SkeletonComponent sc = getSkeletonComponent(data);
        sc.getSkeleton().setSkin(spine.skinName());
        sc.getSkeleton().setSlotsToSetupPose();
        sc.setAnimation(0, spine.s("idle"), true);

        addHandler();
    }

    /**
     * Must follow construction. It stores the level and camera, scales the character, adds the
     * Health component and reads stats and bone names from the data source.
     */
    public void setup(int glv, OrthographicCamera camera) {
        this.glv = glv;
        this.camera = camera;

        CSV_center csv = PlatformDC.get().csv();

        ComponentActor data = getActor();
        Helper.setCharacterScales(this, this.dataSource);

        Skeleton skeleton = getSkeleton(data);

        /** 计算基本信息*/
        data.addComponent(health = new Health(dataSource.getInt("hp", 1)));
        // The curve uses the same gravity as the bullets. The bullet config read next is keyed by
        // the bullet name and sizes each bullet's hit box.
        path = new Paths.ParaCurve(0, 0, 0, 0, getGy());
        /** base 力度信息 */
        config = csv.getBulletConfig(dataSource.getString("bullet", ""));
        power = getBasePower();
        move_speed = dataSource.getInt("moveSpeed", 1);
        emit_off_x = 100;
        emit_off_y = 5;

        String slotName = dataSource.getString("emitSlot", "");
        String boneBullet = dataSource.getString("bulletBone", "");
        String gunBone = dataSource.getString("rotateBone", "");
        // Slot and bone lookups use names from the data source.
        emit = skeleton.findSlot(slotName);
        bullet_bone = skeleton.findBone(boneBullet);
        rotate_bone = skeleton.findBone(gunBone);
        ta = Utils.load_get("robot.atlas");
        point = ta.findRegion("point");

        // The preview actor draws the trajectory only while visible, and FireHelper shows it
        // during an aim.
        path_actor = new Actor() {
            @Override
            public void draw(SpriteBatch batch, float parentAlpha) {
                if (!isVisible()) {
                    return;
                }
                drawPath(batch);
            }
        };
        path_actor.setVisible(false);

        ComponentActor a = this.getActor();
        // On the actor's first act, the preview is added to the actor's parent and the hub
        // subscription to the damage channels starts.
        a.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                getActor().getParent().addActor(path_actor);
                StickScreen.tryGet().getHub().subscribe(PlayerBehavior.this,
                        MessageChannels.ROBOT_FIRE_PLAYER,
                        MessageChannels.ROBOT_LIFT_PLAYER,
                        MessageChannels.ROBOT_LIFT_SHOCK_PLAYER,
                        MessageChannels.ROBOT_BODY_COLLISION
                );
            }
        }));

        SkeletonComponent sc = getSkeletonComponent(data);
        init_rotate_bone(sc);
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public void setCamera(OrthographicCamera camera) {
        this.camera = camera;
    }

    /**
     * Angle in degrees from the point hit-height above the actor's position to the given stage
     * point, plus 30. A point level with that reference and to its right gives 30.
     */
    public float calculateAngle2(float x, float y) {
        Actor actor = getActor();
        float ew2 = 0;
        x = x - ew2 - actor.getX();

        float eh2 = getHitHeight();
        y = y - eh2 - actor.getY();

        float angle = (float) (Math.atan2(y, x) * 180 / Math.PI);
        return angle + 30;
    }

    // 0.0 - 1.0, 100% - 200%
    public float calculateSpeed(float x, float y) {
        Actor actor = getActor();
        float ew2 = 0;
        x = x - ew2 - actor.getX();

        float eh2 = getHitHeight() * 3 / 4;
        y = y - eh2 - actor.getY();

        float dis = (float) Math.sqrt(x * x + y * y);

        float k = 800;
        // Distance over 800 is clamped to 0..1, mapped to 300..600 and then multiplied by 1.5,
        // giving 450..900. A distance of 400 gives 0.5, then 450, then 675.
        float sp = MathUtils.clamp(dis / k, 0, 1);
        sp = sp * 300 + 300;
        sp *= 1.5f;

        return sp;
    }

    /**
     * Finds the weapon attachment stored in the current skin under the emit slot's index, records
     * its starting direction in gunRotate, and installs the aim hook on the component.
     */
    public void init_rotate_bone(SkeletonComponent component) {
        Skeleton skeleton = component.getSkeleton();
        skeleton.setSlotsToSetupPose();
        skeleton.updateWorldTransform();
        Slot emit = this.emit;
        String name = emit.data.name;
        Skin skin = skeleton.skin;
        // 只找插槽
        RegionAttachment attachment = null;
        int slotIndex = -1;
        if (name == null) throw new IllegalArgumentException("slotName cannot be null.");
        Array<Slot> slots = skeleton.slots;
        for (int index = 0, count = slots.size; index < count; index++) {
            if (slots.get(index).data.name.equals(name)) {
                slotIndex = index;
                break;
            }
        }
        // The attachment key is the slot name itself, so the skin entry must share the slot's
        // name.
        attachment = (RegionAttachment) skin.getAttachment(slotIndex, name);
        weapon_attachment = attachment;
        gunRotate = emit.bone.worldRotation + attachment.rotation;


        // 真正在控制旋转
        hook = new SkeletonComponent.Hook() {
            // On each skeleton update, the rest direction is recomputed. While no aim is held,
            // gunRotate eases 5% toward it, so 60 with a rest of 40 becomes 59.
            public void update(Skeleton s) {
                s.updateWorldTransform();
                Slot emit = PlayerBehavior.this.emit;
                RegionAttachment attachment = weapon_attachment;
                float desired = emit.bone.worldRotation + attachment.rotation;
                if (!PlayerBehavior.this.fireHelper.isHold()) {
                    PlayerBehavior.this.gunRotate = PlayerBehavior.this.gunRotate * 0.95f + desired * 0.05f;
                }

                // 用旋转骨骼补上目标角度与当前角度之差
                Bone r = PlayerBehavior.this.rotate_bone;
                // Adds the gap between the aim and the rest direction to rotate_bone, so the
                // weapon points along gunRotate. A gunRotate of 30 with a rest of 20 adds 10°.
                r.rotation += (PlayerBehavior.this.gunRotate - desired);
            }
        };
        component.setHook(hook);
    }

    /**
     * Removes whole turns and clamps the remainder to 345..360 when it is above 270, or to -5..85
     * otherwise, then adds the removed turns back. 400 stays 400, 300 becomes 345, 100 becomes 85
     * and -30 becomes -5.
     */
    public static float wrap_degree(float g) {
        float acc = 0;
        while (g >= 360) {
            g -= 360;
            acc += 360;
        }
        // 限定只在... -5 - 85, 345 - 360

        float a;
        if (g > 270) {
            a = MathUtils.clamp(g, 345, 360) + acc;
            return a;
        } else {
            a = MathUtils.clamp(g, -5, 85) + acc;
            return a;
        }
    }

    /**
     * Hit width truncated to int.
     */
    public int getBoxWidth() {
        return (int) getHitWidth();
    }

    /**
     * Plays shoot once from the setup pose with idle queued, adds a bullet from create_bullet to
     * the playground and plays the shot sound.
     */
    public void fire_action() {
        ComponentActor actor = getActor();
        if (actor == null) {
            return;
        }
        SkeletonComponent sc = getSkeletonComponent(actor);
        AnimationState anime = sc.getAnimationState();
        SpineData spine = getSpineData();
        String shootAnim = spine.s("shoot");
        String idleAnim = spine.s("idle");

        sc.getSkeleton().setToSetupPose();

        anime.setAnimation(0, shootAnim, false);
        anime.addAnimation(0, idleAnim, true, 0);

        // 新建子弹
        ComponentActor bullet = create_bullet();
        getPg().addBullet(bullet);

        // 枪声！！
        S.play(12);
    }

    /**
     * The playground is the actor's parent; the result is null when there is no actor or no
     * parent.
     */
    public PlaygroundRobot getPg() {
        Actor a = getActor();
        return a == null ? null : (PlaygroundRobot) a.getParent();
    }


    /**
     * Reads the camera given to setup or setCamera.
     */
    public float wrapX(float x) {
        // 限制在镜头范围内
        OrthographicCamera camera = getCamera();
        Vector3 position = camera.position;
        float camX = position.x;
        // The half range is (800 − (hit width + 20)) / 2. For example, a hit width of 80 gives a range
        // of 700, so x stays within camera x ± 350.
        float range = 800 - (getHitWidth() + 20);
        x = MathUtils.clamp(x,
                camX - range / 2f,
                camX + range / 2f);
        return x;
    }

    public Slot getEmitterSlot() {
        return emit;
    }

    /**
     * A dead player skips control updates; otherwise control.update runs each frame.
     */
    @Override
    public void update(float delta) {
        if (!health.isAlive()) {
            return;
        }
        control.update(delta);
    }


}
