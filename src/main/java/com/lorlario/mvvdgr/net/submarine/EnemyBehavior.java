/*
 * Drives one enemy in the submarine playground. setup reads its scale, bullet config, score and hp
 * from the DataSource, and a behavior tree set with setRoot is ticked from update. The trees from
 * build0 and build_shoot move the actor sideways and, after death, wait 0.2 s and then move it
 * down at 40 per second. Shots start in prepare_shoot, which takes a bullet actor from the Objects
 * pool. shoot_out and shoot_water then swap its DynamicComponent for an AIComponent that runs a
 * mover. on_water_bomb damages the player, plays an effect and returns the bullet to the pool.
 * setup must run before any tree ticks, because DieComponent reads health.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.BulletConfig;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.MoveAccBehavior;
import com.lorlario.mvvdgr.net.MoveBehavior;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.pay.AIComponent;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.NoopTime;
import com.lorlario.mvvdgr.tree.core.RandomDelay;
import com.lorlario.mvvdgr.tree.core.ReturnCode;
import com.lorlario.mvvdgr.tree.core.composites.MonitorSelector;
import com.lorlario.mvvdgr.tree.core.composites.ParallelSelector1;
import com.lorlario.mvvdgr.tree.core.composites.SequenceRepeat;
import com.lorlario.mvvdgr.tree.core.decorators.Repeat;

public class EnemyBehavior extends CharacterBehavior {
    /**
     * Ticked once per update; while it is null the enemy does nothing.
     */
    BehaviorComponent root;
    DataSource dataSource;
    String tag;
    BulletConfig bulletConfig;
    private int score;
    Health health;
    /**
     * -1 means no speed has been chosen yet. getMoveSpeed caches the first positive value here, so
     * every tree built later moves at the same speed.
     */
    private int speed = -1;

    public EnemyBehavior(DataSource dataSource){
        super(dataSource.getCharacterData());
        this.dataSource = dataSource;
        init();
    }

    private void init(){
        ComponentActor ca = init_character();
        ca.setTouchable(Touchable.disabled);
    }
    /**
     * The mover's actor is null here; start_shoot attaches the bullet with setActor. The
     * horizontal velocity is drawn from -100 to 100 inclusive, so each parabola bends differently.
     */
    public MoveAccBehavior make_para_curve(boolean rotate){
        MoveAccBehavior mov = new MoveAccBehavior(null);
        mov.setAcc(0, 80);
        mov.setVelocity(MathUtils.random(-100, 100), 20);
        mov.updateRotation(rotate);
        return mov;
    }

    public void shoot1(){
        ComponentActor actor = getActor();
        ComponentActor bullet = prepare_shoot();
        if (bullet == null)return;
        PlaygroundSubmarine pg = getPg();
        pg.addBullet(bullet);
        bullet.setPosition(actor.getX(), actor.getY());

        // rise until y 360 is reached, then wait and explode
        MonitorSelector root = new MonitorSelector(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float dt) {
                // Fails while the bullet is under y 360 and succeeds at or above it. It monitors
                // the upward MoveBehavior at velocity 100.
                if (bullet.getY() < 360) return ReturnCode.Failure;
                return ReturnCode.Success;
            }
        }, new MoveBehavior(bullet).setVelocity(0, 100));
        SequenceRepeat seq2 = new SequenceRepeat(root,
                new NoopTime(0.5f), new BehaviorComponent() {
            @Override
            public ReturnCode behave(float dt) {
                on_water_bomb(bullet);
                return ReturnCode.Success;
            }
        });
        AIComponent aiComponent = new AIComponent();
        aiComponent.setRoot(seq2);
        bullet.addComponent(aiComponent);
        // Drops the DynamicComponent added by prepare_shoot, so its vy 50 and ay 10 no longer
        // apply to this bullet.
        bullet.removeComponent(Subsystem.DYNAMIC);
    }
    /**
     * Keeps the DynamicComponent from prepare_shoot, so this bullet moves only by that vy 50 and
     * ay 10.
     */
    public void shoot2(){
        Actor actor = getActor();
        ComponentActor bullet = prepare_shoot();
        if (bullet == null)return;
        PlaygroundSubmarine pg = getPg();
        pg.addBullet(bullet);
        bullet.setPosition(actor.getX(), actor.getY());
    }
    /**
     * Returns null when no bullet config is set. Otherwise it returns the bullet, which the
     * caller's mover drives through an AIComponent.
     */
    public ComponentActor shoot_out(BehaviorComponent mover){
        Actor actor = getActor();
        ComponentActor bullet = prepare_shoot();
        if (bullet == null) return null;
        PlaygroundSubmarine pg = getPg();
        pg.addBullet(bullet);
        bullet.setPosition(actor.getX(), actor.getY());
        AIComponent aiComponent = new AIComponent();
        aiComponent.setRoot(mover);
        bullet.addComponent(aiComponent);
        bullet.removeComponent(Subsystem.DYNAMIC);
        return bullet;
    }
    /**
     * Works like shoot1, but the caller supplies the mover and the wait before the bomb goes off.
     */
    public ComponentActor shoot_water(BehaviorComponent mover, float delayBomb) {
        Actor actor = getActor();
        ComponentActor bullet = prepare_shoot();
        if (bullet == null) return null;
        PlaygroundSubmarine pg = getPg();
        pg.addBullet(bullet);
        bullet.setPosition(actor.getX(), actor.getY());

        MonitorSelector root = new MonitorSelector(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float dt) {
                boolean below = bullet.getY() < 360;
                if (below) return ReturnCode.Failure;
                return ReturnCode.Success;
            }
        }, mover);
        SequenceRepeat seq2 = new SequenceRepeat(root,
                new NoopTime(delayBomb), new BehaviorComponent() {
            @Override
            public ReturnCode behave(float dt) {
                on_water_bomb(bullet);
                return ReturnCode.Success;
            }
        });
        AIComponent aiComponent = new AIComponent();
        aiComponent.setRoot(seq2);
        bullet.addComponent(aiComponent);
        bullet.removeComponent(Subsystem.DYNAMIC);
        return bullet;
    }

    public ComponentActor prepare_shoot() {
        ComponentActor bullet;
        BulletConfig config = bulletConfig;
        // bulletConfig stays null when setup finds no "config" key, so every shoot method fires
        // nothing.
        if(config == null)return null;
        bullet = Objects.getCA();
        BulletBox bulletBox = Objects.getComponent(BulletBox.class);
        bullet.addComponent(bulletBox);
        // Every enemy bullet gets type 2 and power 2.
        bulletBox.setType(2);
        bulletBox.setPower(2);

        BulletConfig.BulletType resource_type = config.getResource_type();
        if(resource_type == BulletConfig.BulletType.Image){
            bullet.addComponent(config.buildImage(config.getResourceName()));
            // Centres the hit box on the bullet. For example, a width of 40 and a height of 20
            // give an offset of (-20, -10).
            bulletBox.set(config, -config.getWidth()/2, -config.getHeight()/2);
        }
        else if(resource_type == BulletConfig.BulletType.Spine){
            SkeletonComponent skeletonComponent = config.buildSkeleton(config.getResourceName());
            bullet.addComponent(skeletonComponent);
            // The resource name must contain ':'. The text after the first ':' names the
            // animation, which loops on track 0.
            skeletonComponent.getAnimationState().setAnimation(0, config.getResourceName().split(":")[1], true);
            skeletonComponent.setHook(new SkeletonComponent.Hook(){
                @Override
                public void update(Skeleton skeleton) {
                    // Copies the actor's rotation to the root bone on each hook update, so the
                    // Spine art turns with bullets that rotate, such as parabola shots.
                    skeleton.getRootBone().rotation = bullet.getRotation();
                }
            });
            bulletBox.set(config, -config.getWidth()/2, -config.getHeight()/2);
        }
        // "scale" is a percentage. 150 gives 1.5, and the default of 100 gives 1.0.
        Helper.setBulletScale(bullet, bulletBox, dataSource.getInt("scale", 100)/100f);
        DynamicComponent dynamicComponent = Objects.getComponent(DynamicComponent.class);
        // Default motion, which only shoot2 bullets keep. The other shoot methods remove this
        // component.
        dynamicComponent.vy = 50;  dynamicComponent.ay = 10;
        bullet.addComponent(dynamicComponent);
        return bullet;
    }

    public void setRoot(BehaviorComponent rootNode) {
        this.root = rootNode;
    }

    /**
     * Moves left when the enemy spawns past x 400. For example, x 500 with moveSpeed 60 gives a
     * velocity of -60.
     */
    public BehaviorComponent build0(){
        Actor player = getActor();
        int speed = getMoveSpeed();
        if(player.getX() > 400) speed = -speed;
        MoveBehavior root = new MoveBehavior(player).setVelocity(speed, 0);

        // DieComponent fails while health is alive, so the die, wait and move-down sequence only
        // gets past its first step after death.
        DieComponent die = new DieComponent();
        MoveBehavior out = new MoveBehavior(player).setVelocity(0, -40);

        SequenceRepeat sequenceRepeat = new SequenceRepeat(new BehaviorComponent[]{
                die,
                new NoopTime(0.2f),
                out
        });
        MonitorSelector monitor = new MonitorSelector(sequenceRepeat, root);
        return monitor;

    }
    public BehaviorComponent build1() {
        return build_shoot(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float dt) {
                return start_shoot();
            }
        });
    }
    /**
     * Moves like build0, and runs the shoot node repeatedly next to the movement in a
     * ParallelSelector1.
     */
    public BehaviorComponent build_shoot(BehaviorComponent shoot){
        Actor player = getActor();
        int speed = getMoveSpeed();
        if(player.getX() > 400) speed = -speed;
        MoveBehavior root = new MoveBehavior(player).setVelocity(speed, 0);

        int attackIntervalMS = dataSource.getInt("attackInterval", 1000);
        // attackInterval is in milliseconds. The default of 1000 gives 1.0 s between shots.
        float delay = attackIntervalMS / 1000f;

        // delta is drawn once per tree, from 0 up to but not including 0.2. With delta 0.1, each
        // gap is random between 0.9 and 1.1 s.
        float delta = MathUtils.random(0.2f);
        SequenceRepeat repeat_shoot = new SequenceRepeat(shoot,
                new RandomDelay(delay-delta, delay+delta));

        int firstAttackDelayMS = dataSource.getInt("firstAttackDelay", 0);
        // firstAttackDelay defaults to 0 ms, so the first shot can fire at once. Repeat with -1
        // then loops the shot-and-wait sequence.
        delay = firstAttackDelayMS / 1000f;
        SequenceRepeat wait_shoot = new SequenceRepeat(new BehaviorComponent[]{
                new NoopTime(delay),
                new Repeat(repeat_shoot, -1)
        });
        ParallelSelector1 pp = new ParallelSelector1(root, wait_shoot);

        DieComponent die = new DieComponent();
        MoveBehavior out = new MoveBehavior(player).setVelocity(0, -40);

        SequenceRepeat sequenceRepeat = new SequenceRepeat( new BehaviorComponent[]{
                die,
                new NoopTime(0.2f),
                out
        });
        MonitorSelector monitor = new MonitorSelector(sequenceRepeat, pp);
        return monitor;

    }

    public ReturnCode start_shoot() {
        // type: first char picks the launch ('o' out, 's' water bomb),
        // second char picks the path ('l' straight line, 'p' parabola)
        String shoot = dataSource.getString("type", "ol");
        // Any "type" that is not exactly two characters fails, and no bullet is made.
        if(shoot.length() != 2) return ReturnCode.Failure;
        char shoot0 = shoot.charAt(0);
        char shoot1 = shoot.charAt(1);

        MoveBehavior mb;
        switch (shoot1){
            case 'l':
                // A straight path at velocity (0, 200).
                mb = new MoveBehavior(null).setVelocity(0, 200);
                break;
            case 'p':
                mb = make_para_curve(true);
                break;
            default:
                return ReturnCode.Failure;
        }
        ComponentActor mv;
        switch (shoot0){
            case 'o':
                mv = shoot_out(mb);
                break;
            case 's':
                // bombDelay is in milliseconds. The default of 500 gives a 0.5 s wait before the
                // bomb goes off.
                float delay = dataSource.getInt("bombDelay", 500) / 1000f;
                mv = shoot_water(mb, delay);
                break;
            default:
                mv = null;
        }
        // Fails with an unknown launch character, or when no bullet config exists. In that case
        // the mover never gets an actor.
        if(mv == null)
            return ReturnCode.Failure;
        // The mover was built with a null actor, so binding it to the new bullet is what makes it
        // move anything.
        mb.setActor(mv);
        return ReturnCode.Success;
    }

    /**
     * Reads moveSpeed (default 1). If moveSpeed2 is 0 or more, it picks a random int between the
     * two, inclusive. For example, 40 and 60 give a value from 40 to 60. Only a positive result is
     * cached, so 0 or a negative result is read again on the next call.
     */
    public int getMoveSpeed(){
        if(speed > 0) return speed;
        speed = dataSource.getInt("moveSpeed", 1);
        int speed2 = dataSource.getInt("moveSpeed2", -1);
        if(speed2 < 0) return speed;
        speed = MathUtils.random(speed, speed2);
        return speed;
    }
    public EnemyBehavior setup(int level){
        ComponentActor ca = getActor();
        CSV_center cc = PlatformDC.get().csv();
        Helper.setCharacterScales(this, dataSource);

        String conf = dataSource.getString("config", null);
        if(conf != null) {
            BulletConfig bc = cc.getBulletConfig(conf);
            this.bulletConfig = bc;
        }
        // score defaults to 1. hp defaults to 1 and sets up a pooled Health component that is
        // added to the actor.
        score = dataSource.getInt("score", 1);
        int health = dataSource.getInt("hp", 1);
        this.health = Objects.getComponent(Health.class);
        this.health.init(health);
        ca.addComponent(this.health);
        registerDie();
        return this;
    }
    /**
     * One shared static hook for every enemy. on_water_bomb resets it before each use. invoke
     * calls S.play(2) and returns true.
     */
    static AnimationHook bomb_hook = new AnimationHook() {
        @Override
        public boolean invoke(int trackIndex, Object event) {
            S.play(2);
            return true;
        }
    };
    public void on_water_bomb(ComponentActor self){
        // The bullet's parent must be the PlaygroundSubmarine; the cast throws otherwise.
        PlaygroundSubmarine pgs = (PlaygroundSubmarine) self.getParent();
        pgs.handle_bomb_to_player(self, 5, 24);

        pgs.removeBulletFromContainer(self);
        // The position is read after the bullet leaves the container and is used to place the
        // explosion effect.
        float x = self.getX(), y = self.getY();

        SpineData data = PlatformDC.get().csv().getSpineData("eSubQiantingbaozha");
        ComponentActor ca = EffectUtils.play(data, "animation");
        ca.setPosition(x, y);
        pgs.addActor(ca);

        // The sound hook is added only when the blast is strictly between x 0 and 800. It is reset
        // with a 500/1000f = 0.5 s argument.
        if(0 < x && x < 800){
            SkeletonComponent sc = (SkeletonComponent) ca.getComponent(Subsystem.RENDER);
            bomb_hook.reset(data.s("animation"), 500/1000f, null);
            sc.getAnimationState().hooks.add(bomb_hook);
        }

        // Destroying, removing and pooling the bullet waits for its next act. This keeps it out of
        // the behavior-tree tick that called this method.
        self.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                self.destroy();
                self.remove();
                Objects.putCA(self);
                return true;
            }
        });
    }
    public void registerDie(){
    }
    @Override
    public void update(float dt) {
        if(root != null)
            root.behave(dt);
    }

    public Health getHealth() {
        return health;
    }

    /**
     * Returns Failure while health is alive and Success on every tick after death. state goes from
     * 0 to 1 on the first dead tick only.
     */
    public class DieComponent implements BehaviorComponent{
        int state = 0;

        @Override
        public ReturnCode behave(float dt) {
            if(health.isAlive()) return ReturnCode.Failure;
            if(state == 0) {
                ++state;
            }

            else return ReturnCode.Success;

            return ReturnCode.Success;
        }

        public String getDieKey(){
            return "die";
        }
    }

    /**
     * Hit-box sizes and offsets scale with the actor. For example, hit_height 80 at scaleY 0.5
     * gives 40. With no actor, the raw value is returned.
     */
    public float getHitHeight() {
        Actor actor = getActor();
        float hit_height = getCharacterData().hit_height;
        return actor != null ? hit_height * actor.getScaleY() : hit_height;
    }
    public float getHitWidth() {
        Actor actor = getActor();
        float hit_width = getCharacterData().hit_width;
        return actor != null ? hit_width * actor.getScaleX() : hit_width;
    }
    public float getHitX() {
        float hit_x = getCharacterData().hit_x;
        Actor actor = getActor();
        return actor != null ? hit_x * actor.getScaleX() : hit_x;
    }
    public float getHitY() {
        float hit_y = getCharacterData().hit_y;
        Actor actor = getActor();
        return actor != null ? hit_y * actor.getScaleY() : hit_y;
    }

    static int tag_i;
    public int getHp() {
        return health.getHp();
    }

    public int getScore() {
        return score;
    }
    /**
     * Goes up through a PolyGroup parent when there is one. It returns null when the enemy has no
     * parent, and the cast throws for any other container type.
     */
    public PlaygroundSubmarine getPg(){
        Actor player = getActor();
        Actor stage = player.getParent();
        if(stage instanceof PolyGroup)
            stage = stage.getParent();
        if(stage == null) return null;
        return (PlaygroundSubmarine) stage;
    }

    /**
     * Destroys the actor and then asks the playground to drop it. getPg must still find the parent
     * at this point.
     */
    public void on_die_cleanup(){
        ComponentActor actor = getActor();
        actor.destroy();
        PlaygroundSubmarine stage = getPg();
        stage.removeEnemy(actor);
    }
    /**
     * die is a key into the Spine data. If it maps to no animation, neither the animation nor the
     * cleanup is started here.
     */
    public void on_die_start(String die){
        String name = getSpineData().s(die);
        ComponentActor actor = getActor();
        if(name != null){
            SkeletonComponent skeletonComponent = CharacterBehavior.getSkeletonComponent(actor);
            AnimationState animationState = skeletonComponent.getAnimationState();
            animationState.setAnimation(0, name, false);
            animationState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(int trackIndex, int loopCount) {
                    // The cleanup is deferred to an actor action instead of running inside the
                    // animation listener callback.
                    actor.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            on_die_cleanup();
                            return true;
                        }
                    });
                }
            });
        }
    }
    public boolean isAlive() {
        return health.isAlive();
    }
}
