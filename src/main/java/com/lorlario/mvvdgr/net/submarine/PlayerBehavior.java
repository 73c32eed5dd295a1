/*
 * Drives the player's submarine. setup reads tuning from the DataSource (shot and refill
 * intervals, magazine size, bullet config, hp, speeds), fades the actor in and subscribes to hub
 * codes 10 to 14, which start or stop firing and set horizontal velocity. Each update first moves
 * the actor, clamped inside an 800-unit width, then runs the fire system. There, emit paces shots
 * while enabled, each shot spends one bullet from a magazine that emit_long refills one at a time,
 * and an empty magazine plays a sound and sends SUB_BULLET_RED instead of firing. setup must run
 * before update, because emit, emit_long and health are created there.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.BulletConfig;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EmitterSimulator2;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.MoveBehavior;
import com.lorlario.mvvdgr.net.ObjectPart;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.pay.AIComponent;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.Image;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;

public class PlayerBehavior extends CharacterBehavior implements Hub.Listener<MessageChannels.Message> {

    /**
     * vy starts at 0 and nothing in this class assigns it again, so movement is horizontal only;
     * vx is set by receiveMessage and zeroed on death.
     */
    private float vx = 0, vy = 0;

    private int move_speed;
    private int bullet_speed;

    EmitterSimulator2 emit, emit_long;
    /**
     * current_acc_bullet is the magazine count, kept between 0 and max_acc_bullet; each change is
     * pushed to the screen through update_bullet_number.
     */
    int current_acc_bullet, max_acc_bullet;
    Health health;
    BulletConfig config;
    DataSource dataSource;

    public PlayerBehavior(DataSource dataSource) {
        super(dataSource.getCharacterData());
        this.dataSource = dataSource;
        init();
    }

    /**
     * Stores the spine data on the actor under the key "spine-data" and loops "idle" on track 0;
     * runs from the constructor once dataSource is assigned.
     */
    private void init(){
        ComponentActor owner = init_character();
        SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(owner);
        SpineData sd = getSpineData();
        owner.addComponent(new ObjectPart<>(sd, "spine-data"));
        sc.setAnimation(0, sd.s("idle"), true);
    }

    /**
     * Used by fire: the bullet gets a looping, vertically flipped "subPlayerBullet" skeleton, a
     * move AI, and a hit box, and starts 20 units below the player.
     */
    public ComponentActor create(){
        ComponentActor bullet = new ComponentActor();

        SpineData sd = PlatformDC.get().csv().getSpineData("subPlayerBullet");
        SkeletonComponent sc;
        bullet.addComponent(
                sc = Helper.buildSkeletonComponent(sd));
        sc.getAnimationState().setAnimation(0, sd.s("animation"), true);
        sc.getSkeleton().flipY = true;

        AIComponent bai = new AIComponent();
        bai.setRoot(makeBulletAI(bullet));
        bullet.addComponent(bai);

        bullet.addComponent(buildBox());
        Actor owner = getActor();
        bullet.setPosition(owner.getX(), owner.getY() - 20);
        return bullet;
    }

    /**
     * Builds the same kind of bullet as create, but it draws the "qiyoutong" region from
     * submarine.atlas instead of a skeleton.
     */
    public ComponentActor create0(){
        ComponentActor bullet = new ComponentActor();

        TextureAtlas atlas = Utils.getTextureAtlas("submarine.atlas");
        Image image = new Image();
        image.setRegion(atlas.findRegion("qiyoutong"));
        bullet.addComponent(image);


        AIComponent bai = new AIComponent();
        bai.setRoot(makeBulletAI(bullet));
        bullet.addComponent(bai);

        bullet.addComponent(buildBox());
        Actor owner = getActor();
        bullet.setPosition(owner.getX(), owner.getY() - 20);
        return bullet;
    }


    @Override
    public boolean receiveMessage(int code, MessageChannels.Message message) {
        // Codes 12 and 13 call on_press_lr before setting vx, because it checks vx != 0 to avoid
        // restarting the move animation and sound while already moving; 14 likewise calls
        // on_release_lr before zeroing vx. Code 14 and code 11 act even when dead. Any other code
        // returns false.
        switch (code){
            case 10:
                if (health.isAlive()){
                    emit.setEnabled(true);
                }
                break;
            case 11:
                emit.setEnabled(false).resetCC();
                break;
            case 12:
                if (health.isAlive()){
                    on_press_lr();
                    vx = -getMoveSpeed();
                }
                break;
            case 13:
                if (health.isAlive()){
                    on_press_lr();
                    vx = getMoveSpeed();
                }
                break;
            case 14:
                on_release_lr();
                vx = 0;
                break;
            default:
                return false;
        }
        return true;
    }

    public BulletBox buildBox(){
        BulletBox box = Objects.getComponent(BulletBox.class);
        // The negative half-size offsets centre the box on the bullet's position.
        box.set(config, -config.getWidth()/2, -config.getHeight()/2);
        box.setPower(2);
        box.setType(1);
        return box;
    }

    public float clampX(float toX){
        float halfWidth = getHitWidth() / 2;
        // Keeps the whole hit width on screen: with a scaled hit width of 60, x is held to the
        // range 30 to 770.
        return MathUtils.clamp(toX, halfWidth, 800 - halfWidth);
    }

    public void fire(){
        ComponentActor bullet = create();
        getPg().addBullet(bullet);
        getActor().toFront();
        S.play(28);
    }

    /**
     * The four hit getters scale the raw character value by the actor's scale on the matching axis
     * once an actor exists; for example, hit_width 40 at scaleX 1.5 gives 60.
     */
    public float getHitHeight() {
        Actor owner = getActor();
        float result = getCharacterData().hit_height;
        if (owner != null){
            return result * owner.getScaleY();
        }else {
            return result;
        }
    }

    public float getHitWidth() {
        Actor owner = getActor();
        float result = getCharacterData().hit_width;
        if (owner != null){
            return result * owner.getScaleX();
        }else {
            return result;
        }
    }

    public float getHitX() {
        float result = getCharacterData().hit_x;
        Actor owner = getActor();
        if (owner != null){
            return result * owner.getScaleX();
        }else {
            return result;
        }
    }

    public float getHitY() {
        float result = getCharacterData().hit_y;
        Actor owner = getActor();
        if (owner != null){
            return result * owner.getScaleY();
        }else {
            return result;
        }
    }

    public int getMoveSpeed() {
        return move_speed;
    }

    /**
     * Skips one PolyGroup layer between the actor and the playground; a parent of any other type
     * makes the cast throw ClassCastException.
     */
    public PlaygroundSubmarine getPg(){
        Actor owner = getActor();
        if (owner == null){
            return null;
        }
        Actor pg = owner.getParent();
        if (pg instanceof PolyGroup){
            pg = pg.getParent();
        }
        return pg != null ? (PlaygroundSubmarine) pg : null;
    }

    public BehaviorComponent makeBulletAI(ComponentActor bullet){
        return new MoveBehavior(bullet).setVelocity(0, -bullet_speed);
    }
    /**
     * With no StickScreen, nothing subscribes, so input messages never reach this player.
     */
    public void on_enter(){
        StickScreen gs = StickScreen.tryGet();
        if (gs == null)
            return;
        gs.getHub().subscribe(this,
                12,
                13,
                14,
                10,
                11
                );
    }
    public void on_press_lr(){
        if (vx != 0){
            return;
        }
        play("move", true);

        S.play(37);
    }
    public void on_release_lr(){
        if (vx == 0){
            return;
        }
        play("idle", true);
        S.stop(37);
    }
    /**
     * Takes the SkeletonComponent from the RENDER slot and resets the skeleton to its setup pose
     * after switching, so bones left over from the previous animation do not carry over.
     */
    public void play(String anim, boolean loop){
        SkeletonComponent sc = (SkeletonComponent) getActor().getComponent(Subsystem.RENDER);
        SpineData spineData = getSpineData();
        sc.getAnimationState().setAnimation(0, spineData.s(anim), loop);
        sc.getSkeleton().setToSetupPose();
    }

    public PlayerBehavior setup(int stage){
        ComponentActor owner = getActor();
        CSV_center dc = PlatformDC.get().csv();

        Helper.setCharacterScales(this, dataSource);

        // Intervals are in milliseconds and converted to seconds; the default of 500 gives a shot
        // every 0.5 s. emit stays off until code 10, while refilling runs from the start and the
        // magazine starts full.
        int interval = dataSource.getInt("attackInterval", 500);
        emit = new EmitterSimulator2(interval / 1000f);
        emit.setEnabled(false);

        interval = dataSource.getInt("accInterval", 2500);
        emit_long = new EmitterSimulator2(interval / 1000f);
        emit_long.setEnabled(true);
        current_acc_bullet = max_acc_bullet = dataSource.getInt("accMax", 5);

        config = dc.getBulletConfig(dataSource.getString("config", ""));

        int hp = dataSource.getInt("hp", 1);
        Health hc = Objects.getComponent(Health.class).init(hp);
        owner.addComponent(health = hc);

        bullet_speed = dataSource.getInt("bulletSpeed", 10);

        move_speed = dataSource.getInt("moveSpeed", 10);

        // Both actions run side by side, so the one-shot action subscribes on the actor's first
        // act, not after the one-second fade from alpha 0 to 1 finishes.
        owner.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 1)));
        owner.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                on_enter();
                return true;
            }
        });
        return this;
    }

    public void showRedBullet(){
        StickScreen gs = StickScreen.tryGet();
        if (gs == null)return;
        gs.getHub().sendMessage(null, MessageChannels.SUB_BULLET_RED);
    }

    @Override
    public void update(float delta){
        updateMoveSystem(delta);
        updateFireSystem(delta);
    }

    public void updateFireSystem(float delta){
        // Both timers advance every frame before either is checked, even while emit is disabled.
        emit_long.update(delta);
        emit.update(delta);

        // An empty magazine with a ready shot warns instead of firing: it plays sound 3 and
        // flashes the red bullet indicator.
        if (current_acc_bullet == 0 && emit.tryTake()){
            S.play(3);
            showRedBullet();
        }else {
            // Example with accMax 5: the first shot takes the count from 5 to 4 and restarts the
            // refill timer, so with accInterval 2500 the next refill comes 2.5 s after that shot;
            // later shots leave the timer running. The count is sent before the bullet spawns.
            if (current_acc_bullet > 0 && emit.take()){
                // restart the refill timer when the first bullet leaves a full magazine
                if (current_acc_bullet-- == max_acc_bullet){
                    emit_long.setElapsed(0);
                }
                update_bullet_number();
                fire();
            }
            // A refill tick at a full magazine is used up without effect.
            if (emit_long.take()){
                if (current_acc_bullet < max_acc_bullet){
                    current_acc_bullet++;
                    update_bullet_number();
                }
            }
        }
    }

    public void updateMoveSystem(float delta){
        // When dead, the looping move sound is stopped only if it was playing, and the actor stays
        // still.
        if (!health.isAlive()){
            if (vx != 0){
                S.stop(37);
            }
            vx = 0;
            return;
        }
        Actor owner = getActor();
        getCharacterData();

        float x = owner.getX(), y = owner.getY();
        float toX = x + vx * delta, toY = y + vy * delta;

        // The blend leaves x + 0.9·vx·delta, so the actor moves at 90% of vx; at moveSpeed 10 and
        // a delta of 0.1 it moves 0.9 units per frame.
        x = toX * 0.9f + x * 0.1f;
        y = toY * 0.9f + y * 0.1f;

        owner.setPosition(
                clampX(x), y);
    }

    public void update_bullet_number(){
        StickScreen gs = StickScreen.tryGet();
        if (gs == null)
            return;
        // Reuses the screen's shared message object, setting only its i field to the current count
        // before sending on SUB_BULLET_N_i.
        MessageChannels.Message message = gs.getShareMessage();
        message.i = current_acc_bullet;
        gs.getHub().sendMessage(message, MessageChannels.SUB_BULLET_N_i);
    }

}
