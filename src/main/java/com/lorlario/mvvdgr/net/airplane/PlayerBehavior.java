/*
 * Drives the player aircraft in the air minigame: it animates a Spine skeleton, eases the actor
 * toward a target height, and launches missile projectiles into the playground from a PathLine's
 * velocity and acceleration. The constructor starts the looping idle animation with a sound hook
 * and creates the fire-rate simulator. setup must run before any firing, since it fills the
 * parameters, health, bullet config and missile skeleton data, then adds the shoot hook and event
 * handler. Missiles fire from the shoot animation hook with the stored pathLine, or from
 * release_fire with a caller's path, while update eases height and moves the path.
 */
package com.lorlario.mvvdgr.net.airplane;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.BulletConfig;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EmitterSimulator2;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.ObjectPart;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.EventHandler;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

public class PlayerBehavior extends CharacterBehavior {
    /**
     * Per-character numbers; setup assigns only power, scale, emit_slot_name and a fixed hp of
     * 200, and fire_missile reads power and emit_slot_name.
     */
    public static class PlayerParameter {
        public String bullet_resource;
        public int scale, hp, bullet_speed, power, attack_interval, emit_off_x, emit_off_y;
        public String emit_slot_name;
    }
    PlayerParameter data;
    EmitterSimulator2 simulator2;
    PathLine pathLine;
    BulletConfig bulletConfig;
    DataSource dataSource;
    SpineData daodan_spinedata;
    SkeletonData daodanData;
    /**
     * Height the actor eases toward in update; 200 after construction, then replaced by initY or
     * setDestY.
     */
    float destY;
    Health health;
    EventHandler eventHandler;
    int glv;
    private void init() {
        ComponentActor act = init_character();
        SkeletonComponent sc = (SkeletonComponent) act.getComponent(Subsystem.RENDER);
        SpineData spine = getSpineData();
        sc.setAnimation(0, spine.s("idle"), true);
        act.addComponent(new ObjectPart<>(spine, "spine-data"));
        sc.getAnimationState().timeScale = 1.0007505f;
        // At time 0.01 of the idle animation this plays sound 15, but only when the actor sits in
        // a playground whose showPlaySound is true.
        AnimationHook listener = new AnimationHook(spine.s("idle"), 0.01f, null) {
            @Override
            public boolean invoke(int track, Object event) {
                PlaygroundAir pg = getPg();
                if(pg != null && pg.showPlaySound()) S.play(15);
                return false;
            }
        };
        sc.getAnimationState().hooks.add(listener);
    }
    public void addFireListener() {
        SpineData data = getSpineData();
        SkeletonComponent c = getSkeletonComponent(getActor());
        // Fires at time 0.6 of the shoot animation, using whichever path was last given to
        // setPathLine.
        AnimationHook listener = new AnimationHook(data.s("shoot"),0.6f,null) {
            @Override
            public boolean invoke(int track, Object event) {
                fire_missile();
                return false;
            }
        };
        c.getAnimationState().hooks.add(listener);
    }
    public void fire_missile() {
        fire_missile(pathLine);
    }
    public void init2() {
        SkeletonComponent c = getSkeletonComponent(getActor());
        Skeleton skeleton = c.getSkeleton();
        skeleton.flipX = true;
        setDestY(200);
        simulator2 = new EmitterSimulator2(0.5f);
    }
    public void fire_missile(PathLine pathLine) {
        Skeleton skeleton = getSkeleton(getActor());
        // The missile spawns at the emit slot's bone, moved into stage space by adding the
        // skeleton's offset; the slot name comes from the emitSlot key read in setup.
        Bone bone = skeleton.findSlot(data.emit_slot_name).bone;
        float bx = bone.worldX + skeleton.x;
        float by = bone.worldY + skeleton.y;
        float rotation = bone.worldRotation;
        // A DynamicComponent from Objects receives the path's velocity and acceleration, and the
        // returned factor slows the projectile's clock.
        DynamicComponent d = Objects.getComponent(DynamicComponent.class);
        float timeScale = fix_dynamic(d, pathLine);
        float speed = d.vx;
        float speed2 = d.vy;
        speed = (float) Math.sqrt(speed * speed + speed2 * speed2);
        PolygonSpriteBatch pb = PlatformDC.get().getPolygonSpriteBatch();
        SkeletonComponent c = Objects.skeletonDataToComponent(daodanData);
        c.setPolygonSpriteBatch(pb);
        Skeleton daodan = c.getSkeleton();
        // The missile skeleton copies the bone's flips and world rotation so it leaves pointing
        // the way the emitter does.
        daodan.flipX = bone.worldFlipX;
        daodan.flipY = bone.worldFlipY;
        daodan.getRootBone().rotation = rotation;
        daodan.setSlotsToSetupPose();

        AnimationState animState = c.getAnimationState();
        animState.setAnimation(0, "animation" ,true);
        // Each frame the projectile integrates its own motion: velocity gains acceleration times
        // the scaled delta, position gains velocity times it, and the rotation follows the
        // velocity direction from atan2.
        ComponentActor projectile = new ComponentActor() {
            @Override
            public void act(float delta) {
                super.act(delta);
                DynamicComponent d = getComponentByType(DynamicComponent.class);
                if(d == null) return;
                // With timeScale 0.51 and a 1/60 s frame the step becomes about 0.0085 s.
                delta *= timeScale;
                d.vx += d.ax * delta;
                d.vy += d.ay * delta;
                float a = (float)Math.atan2(d.vy, d.vx);
                setPosition(getX() + d.vx * delta, getY() + d.vy * delta);
                float degree = (float) (a * 180 / Math.PI);
                setRotation(degree);
            }

            @Override
            public void draw(SpriteBatch batch, float parentAlpha) {
                // Just before drawing, the root bone gets 180 minus the actor rotation, so the
                // skeleton art tracks the flight direction set in act.
                daodan.getRootBone().rotation = 180 - getRotation();
                super.draw(batch, parentAlpha);
            }
        };
        // The scale key is a percentage: 150 gives 1.5 and an absent key gives 1; the same factor
        // sizes the hit box.
        float scale = dataSource.getInt("scale", 100) / 100f;

        projectile.setScale(scale);
        projectile.addComponent(c);
        projectile.addComponent(d);
        animState.setAnimation(0, daodan_spinedata.s("animation"), true);

        BulletBox box = Objects.getComponent(BulletBox.class);
        box.setType(1);
        box.set(bulletConfig);
        box.setScale(scale);
        box.setPower(data.power);
        projectile.addComponent(box);
        projectile.setPosition(bx, by);
        getPg().addBullet(projectile);
        S.play(11);
    }
    /**
     * Builds only the animation and simulator; setup(levelId) is still required before firing or
     * calling release_fire.
     */
    public PlayerBehavior(DataSource source) {
        super(source.getCharacterData());
        dataSource = source;
        init();
        init2();
    }
    @Override
    public void exit() {
        ComponentActor actor = getActor();
        // The handler added by register_handler is removed before the base teardown.
        actor.unregisterEventHandler(eventHandler);
        super.exit();
    }
    /**
     * Copies path kinematics into d and derives a time factor from vertical acceleration clamped
     * to [-2400, 0]: ay -1200 gives 1 - 0.5 + 0.01 = 0.51, ay 0 or above gives 1.01 capped to 1,
     * and ay -2400 or below gives 0.01, so the result lies in [0.01, 1].
     */
    public float fix_dynamic(DynamicComponent d, PathLine pathLine) {
        d.vx = pathLine.vx();
        d.vy = pathLine.vy();
        d.ax = pathLine.accx();
        d.ay = pathLine.accy();
        float minAy = -2400;
        return Math.min( 1f - MathUtils.clamp(d.ay, minAy, 0) / minAy + 0.01f, 1f);
    }
    public AnimationState getAnimationState() {
        ComponentActor parentActor = getActor();
        // Null when the behavior has no actor yet.
        if(parentActor == null) return null;
        SkeletonComponent c = (SkeletonComponent) parentActor.getComponent(Subsystem.RENDER);
        return c.getAnimationState();
    }
    public PathLine getPathLine() {
        return pathLine;
    }
    public PlaygroundAir getPg() {
        Actor actor = getActor();
        if(actor == null) return null;
        Actor parent = actor.getParent();
        // The actor may sit inside a PolyGroup, in which case the playground is the grandparent.
        if(parent instanceof PolyGroup) return (PlaygroundAir) parent.getParent();
        return (PlaygroundAir) parent;
    }
    public boolean handleEvent(short event, int evt, Object arg) {
        // event 3 with evt 1 makes the player die
        if (event == 3) {
            SkeletonComponent c = getSkeletonComponent(getActor());
            AnimationState a = c.getAnimationState();
            SpineData spineData = getSpineData();
            // Only evt == 1 triggers death. Every event is reported as handled.
            if (evt == 1) onDie();
        }
        return true;
    }

    public void initRoleDaodan() {
        // Loads the missile skeleton from daodan_spinedata, so that field must already be set, as
        // setup does.
        daodanData  = PlatformDC.get().getSkeletonData(daodan_spinedata, false);
        addFireListener();
    }
    public void initY(float y) {
        destY = y;
        ComponentActor a = getActor();
        a.setY(y);
    }
    /**
     * Maps a height fraction to a y through PlaygroundAir and sets both current and target height,
     * so update has no gap to ease.
     */
    public void init_Y_by_alpha(float alpha) {
        float y = PlaygroundAir.heightAlphaToY(alpha);
        initY(y);
    }
    public void onDie() {
        PlaygroundAir pg = getPg();
        if(pg == null) return;
        // Death only counts while the playground is Running, so kill events after failure do
        // nothing.
        if(pg.getState() != PlaygroundAir.State.Running) return;
        SkeletonComponent c = getSkeletonComponent(getActor());
        SpineData spine = getSpineData();
        AnimationState a = c.getAnimationState();
        a.setAnimation(0, spine.s("die"),false);
        a.setAnimation(0, spine.s("die"), false);
        // Hides the aim path, reports failure to the playground, plays sound 1 and stops the idle
        // loop sound 15.
        if(pathLine != null) pathLine.setVisible(false);
        getPg().onFailed(1.2f);
        S.play(1);
        S.stop(15);
    }
    public void press_fire() {
        simulator2.setEnabled(true);
    }
    public void register_handler() {
        eventHandler = new EventHandler() {
            @Override
            public boolean invoke(short event, int evt, Object arg) {
                return handleEvent(event,evt, arg);
            }

            @Override
            public int priority() {
                return 1;
            }
        };
        ComponentActor a = getActor();
        a.registerEventHandler(eventHandler);
    }
    public void release_fire(PathLine pathLine) {
        // Fires only while alive and when the simulator grants a shot after press_fire enabled it;
        // the simulator is then disabled until the next press.
        if(!health.isAlive()) return;
        if(simulator2.take()) fire_missile(pathLine);
        simulator2.setEnabled(false);
    }
    public void setDestY(float y) {
        destY = y;
    }
    public void setPathLine(PathLine pathLine) {
        this.pathLine = pathLine;
    }
    /**
     * Must follow construction: it fills data, health and bulletConfig and loads the EairMissile
     * spine data, then adds the shoot hook and event handler, which depend on them. Health takes
     * the hp key (default 1), not data.hp.
     */
    public void setup(int levelId) {
        this.glv = levelId;
        ComponentActor a = getActor();

        CSV_center cstat = PlatformDC.get().csv();
        data = new PlayerParameter();
        Helper.setCharacterScales(this, dataSource);
        data.hp = 200;
        data.power = dataSource.getInt("power", 1);
        data.scale = dataSource.getInt("scale", 100);
        data.emit_slot_name = dataSource.getString("emitSlot", null);
        int hp = dataSource.getInt("hp", 1);
        health = new Health(hp);
        a.addComponent(health);
        bulletConfig = cstat.getBulletConfig(dataSource.getString("config",null));
        daodan_spinedata = cstat.getSpineData("EairMissile");
        initRoleDaodan();
        register_handler();
    }
    @Override
    public void update(float delta) {
        simulator2.update(delta);
        Actor a = getActor();
        SpineData spine = getSpineData();
        if(a != null) {
            float y = a.getY();
            final float rate = 0.8f;
            // Each call closes 20% of the remaining gap: y 100 toward 200 becomes 120.
            float y2 = y * rate + destY * 0.2f;
            a.setY(y2);
            float d1 = Math.abs(y - destY);
            float d2 = Math.abs(y2 - destY);
            // Idle restarts once, on the call that brings the gap under 2: 202.4 toward 200
            // becomes 201.92, gap 2.4 to 1.92.
            if(d1 >= 2 && d2 < 2) {
                AnimationState state = getAnimationState();
                state.setAnimation(0, spine.s("idle"), true);
            }
            // The aim path follows the actor's x and the new y.
            if(pathLine != null) pathLine.setPosition( a.getX(), y2);
        }
    }
    public void update_stars() {

    }



}
