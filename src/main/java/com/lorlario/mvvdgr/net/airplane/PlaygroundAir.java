/*
 * Runs one level of the airplane mode: setup loads the level's enemy order rows, builds the enemy
 * emitter, path line and player, and subscribes to hub messages one frame later. Each frame that
 * is not paused advances child actors and the dynamic system, spawns enemies and tests for a win
 * while Running, then resolves collisions unless the level is lost. Enemies crossing the right
 * edge and enemy bullets that reach the plane drain a shared base health, and its depletion moves
 * the state to Lose. Win and Lose each schedule a delayed result UI, and a revive message can
 * return the level to Running. Buff messages (ice, shield, bomb) freeze enemies, shield the player
 * or clear enemy bullets.
 */
package com.lorlario.mvvdgr.net.airplane;

import com.miritec.bela.LibAds;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationHook;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.call.Settings;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.data.GlvObj;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.Buf;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.EnemyHp;
import com.lorlario.mvvdgr.net.EnemyOrderItem;
import com.lorlario.mvvdgr.net.EnemyStatistics;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.PlayGround;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.Revive;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StarEvaluateData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

import java.util.List;

/**
 * Handles hub messages itself through receiveMessage; the state field and the paused flag together
 * decide what each frame does.
 */
public class PlaygroundAir extends PlayGround implements Hub.Listener<MessageChannels.Message> {
    /**
     * Running is the only state in which enemies spawn, the win check runs and enemy bullets can
     * hit the plane; Lose also stops all collision handling.
     */
    public enum State {
        Running, Paused, Win, Lose
    }

    /**
     * Scratch rectangle shared inside checkCollision: it first holds the plane's hit box and is
     * then overwritten with each enemy's box in the player-bullet loop.
     */
    final Rectangle rect1 = new Rectangle();
    final Rectangle rect2 = new Rectangle();

    /**
     * Drawn with the platform's polygon sprite batch; holds all enemies and those enemy bullets
     * whose render component is a SkeletonComponent.
     */
    PolyGroup enemy_layer = new PolyGroup();

    /**
     * Health drained by enemies reaching the right edge and by enemy bullets that hit the plane;
     * the level is lost when it runs out.
     */
    Health baseHealth;
    PlayerBehavior playerBehavior;
    EnemyEmitterA enemy_emitter;

    PathLine pathLine;
    Collector collector;

    CSV_center csv;
    GlvObj lvObj;
    int levelId;

    int[] fallX = {40, 120, 200, 280, 360};
    List<EnemyOrderItem> orderItems;
    EnemyStatistics enemyStats;
    StarEvaluateData starEvaluateData;

    /**
     * Set when the ice buff starts and cleared on BUF_ICE_END; while true updateAddEnemy spawns
     * nothing.
     */
    boolean pauseAddE;

    private State state = State.Running;

    /**
     * Independent of state; while true act returns at once, so children, delayed actions and
     * collisions all stop.
     */
    private boolean paused;

    public PlaygroundAir(OrthographicCamera camera) {
        super(camera);
    }

    @Override
    public boolean receiveMessage(int channel, MessageChannels.Message msg) {
        // Returns true for the nine subscribed channels and false for any other, so the hub can
        // tell whether the message was consumed.
        switch (channel) {
            case MessageChannels.LEVEL_REVIVE:
                onRevive(msg.i);
                break;
            case MessageChannels.BUF_ORDER_i:
                invoke_buf(msg);
                break;
            case MessageChannels.BUF_ICE_END:
                // 结束冰冻
                on_buf_ice_end();
                // Enemy spawning, stopped when the ice buff began, resumes here.
                pauseAddE = false;
                break;
            case MessageChannels.UI_PAUSE:
                paused = true;
                break;
            case MessageChannels.UI_RESUME:
                paused = false;
                break;
            case MessageChannels.PRESS_FIRE:
                // Fire input is ignored once the player's own health is dead.
                if (playerBehavior.health.isAlive()) {
                    on_press_fire();
                }
                break;
            case MessageChannels.RELEASE_FIRE:
                if (playerBehavior.health.isAlive()) {
                    on_release_fire();
                }
                break;
            case MessageChannels.GET_PAUSE_PARAMETER:
                // Fills msg.object with the level info bundle for the pause UI.
                pause_message(msg);
                break;
            case MessageChannels.PERCENT_f_1:
                // msg.f is a normalized height; for example 0.5 becomes y = 285 through
                // heightAlphaToY.
                update_height(msg.f);
                break;
            default:
                return false;
        }
        return true;
    }

    private void registerEvent() {
        // Without a StickScreen no subscription happens and this playground never receives
        // messages.
        StickScreen screen = StickScreen.tryGet();
        if (screen != null) {
            Hub hub = screen.getHub();
            hub.subscribe(this, MessageChannels.GET_PAUSE_PARAMETER, MessageChannels.LEVEL_REVIVE,
                    MessageChannels.UI_PAUSE, MessageChannels.UI_RESUME, MessageChannels.BUF_ORDER_i, MessageChannels.BUF_ICE_END, MessageChannels.PRESS_FIRE, MessageChannels.RELEASE_FIRE, MessageChannels.PERCENT_f_1);
        }

        // Leaves the level paused whether or not subscription happened; only UI_RESUME or a type-1
        // revive clears it.
        paused = true;
    }

    /**
     * 设置当前关卡的数据。
     */
    public PlaygroundAir setup(int levelId) {
        // Order matters: orderItems must be loaded before initPlayer reads its first row, the
        // emitter must exist before init_enemy_order asks for its total, and pathLine must exist
        // before initPlayer hands it to the player.
        this.levelId = levelId;

        csv = PlatformDC.get().csv();

        lvObj = csv.getGlvObj(levelId);
        int level = lvObj.getLlv();
        // The order file comes from the level object's Llv value, not the level id; for example
        // Llv 3 loads "cs/lvA3.csv".
        orderItems = Helper.loadCSV(EnemyOrderItem.class, "cs/lvA" + level + ".csv");

        enemy_emitter = new EnemyEmitterA();
        enemy_emitter.setup(levelId, orderItems);

        collector = new Collector();

        pathLine = new PathLine();

        enemy_layer.setBatch(PlatformDC.get().getPolygonSpriteBatch());
        // Added before pathLine, so the path line draws above the enemy layer.
        addActor(enemy_layer);

        init_enemy_order();

        addActor(pathLine);
        initPlayer();

        // 下一帧再注册消息监听
        this.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                registerEvent();
                return true;
            }
        });

        return this;
    }

    public void init_enemy_order() {
        // Endless levels track kills without a total count; other levels are given the emitter's
        // total enemy number.
        if (Levels.isEndlessLv(levelId)) {
            enemyStats = new EnemyStatistics();
        } else {
            enemyStats = new EnemyStatistics(enemy_emitter.getTotalEnemyNumber());
        }

    }

    public void initPlayer() {
        // 读取当前使用的角色属性。
        DataSource dataSource = orderItems.get(0).toDataSource();
        playerBehavior = new PlayerBehavior(dataSource);
        playerBehavior.setup(levelId);
        // The plane's own health is forced to 1 hp; hits from enemy bullets are taken from
        // baseHealth instead.
        playerBehavior.health.setHP_unsafe(1);

        ComponentActor comActor = new ComponentActor();
        baseHealth = new Health(dataSource.getInt("hp", 1));
        baseHealth.setTag("baseHP");
        comActor.addComponent(baseHealth);
        addActor(comActor);

        ComponentActor player = playerBehavior.getActor();
        // The plane starts at x = 715, inside the 800-wide band that outView and do_out_screen
        // use.
        player.setX(715);
        setPlayer(player);
        playerBehavior.setPathLine(pathLine);
    }

    /**
     * super.act runs first, so delayed actions and children update before spawning, the win check
     * and collisions in the same frame; after a Win collisions still run.
     */
    @Override
    public void act(float delta) {
        if (paused) return;

        super.act(delta);

        updateDynamic(delta);

        if (state == State.Running) {
            updateAddEnemy(delta);
            checkSuccess();
        }

        if (state != State.Lose) {
            checkCollision();
        }
    }

    public void updateAddEnemy(float delta) {
        if (pauseAddE) return;

        ComponentActor enemy = enemy_emitter.tryAddEnemy(delta);
        if (enemy != null) {
            addEnemy(enemy);

            // Statistics receive the enemy count after the new enemy is added.
            enemyStats.onAddEnemy(getEnemies().size);
        }
    }

    public void updateDynamic(float delta) {
        getDynamicSystem().update(delta);
    }

    public void checkSuccess() {
        // Win requires the emitter to have nothing left to emit and no enemy left on the field; it
        // is entered only once from Running.
        if (state != State.Running) return;

        if (!enemy_emitter.hasEnemy()
                && getEnemies().size <= 0) {
            state = State.Win;
            // Remaining enemy bullets explode at once so none can hit the plane after the win.
            bomb_all_bullets();

            StickScreen screen = StickScreen.tryGet();
            screen.switch_buf(false);

            // The checkout UI appears after a one-second delay, which counts down only while the
            // level is not paused.
            this.addAction(Actions.delay(1f, new Action() {
                @Override
                public boolean act(float delta) {
                    addCheckout();
                    return true;
                }
            }));
        }
    }

    public void addCheckout() {
        // The evaluator is updated with code 4 before the stars are computed from it.
        starEvaluateData.updateValue(4, null);
        final int stars = calculateStars(baseHealth);

        final StickScreen screen = StickScreen.tryGet();
        final GameOverUI ui = new GameOverUI(levelId);

        Bundle bundle = PlatformDC.get().getBundle();
        // The bundle carries the star count, the evaluator itself and the fields added by info.
        bundle.put("starN", stars);
        bundle.putObject("starEvaluator", starEvaluateData);
        info(bundle);

        screen.getUi_stage().addActor(ui.setup(bundle, true));
        LibAds.showPopUp();
    }

    public int calculateStars(Health health) {
        return starEvaluateData.calculateStars();
    }

    @Override
    public void addBullet(ComponentActor bullet) {
        // The contains check runs after super.addBullet, so it sees whichever list the superclass
        // placed the bullet in.
        super.addBullet(bullet);

        // Player bullets and bullets without a skeleton renderer go on this group; only
        // skeleton-rendered enemy bullets join enemy_layer and its polygon batch.
        if (getPlayerBullets().contains(bullet, true)
                || !(bullet.getComponent(Subsystem.RENDER) instanceof SkeletonComponent)) {
            addActor(bullet);
        } else {
            enemy_layer.addActor(bullet);
        }
    }

    @Override
    public void addEnemy(ComponentActor enemy) {
        // Does not call super; the enemy goes into the enemies list and the polygon layer
        // directly.
        getEnemies().add(enemy);
        enemy_layer.addActor(enemy);
        // Effects and bullets added later sit above pathLine, so it is moved back to the top of
        // this group.
        pathLine.toFront();
    }

    /**
     * Three phases per frame: enemies crossing the edge, then enemy bullets, then player bullets;
     * every loop walks backwards so removeIndex leaves the unvisited lower indices valid.
     */
    public void checkCollision() {
        ComponentActor plane = playerBehavior.getActor();
        HitBoxComponent planeBox = (HitBoxComponent) plane.getComponent(Subsystem.HIT);
        // The plane's hit box is its position plus the hit component's offsets.
        rect1.set(plane.getX() + planeBox.offX,
                plane.getY() + planeBox.offY,
                planeBox.width, planeBox.height);

        Array<ComponentActor> enemyBullets = getEnemyBullets();
        Array<ComponentActor> playerBullets = getPlayerBullets();
        Array<ComponentActor> enemies = getEnemies();


        // True when base health is already dead or is depleted by enemies crossing now; failure
        // shows after 0.2 s and the rest of this frame's collisions are skipped.
        if (do_out_screen(enemies)) {
            onFailed(0.2f);
            return;
        }

        for (int i = enemyBullets.size - 1; i >= 0; i--) {
            ComponentActor enemyBullet = enemyBullets.get(i);
            BulletBox hit_box = enemyBullet.getComponentByType(BulletBox.class);
            // Bullets past either side of the view are removed, destroyed and handed to
            // Objects.putCA.
            boolean out = outView(enemyBullet, hit_box);
            if (out) {
                enemyBullets.removeIndex(i);
                enemyBullet.destroy();
                enemyBullet.remove();
                Objects.putCA(enemyBullet);
                continue;
            }

            boolean hit = false;

            // The plane can only be hit while Running; rect1 still holds the plane box during this
            // loop.
            boolean hitPlane = state == State.Running && hit_box.isOverlap(rect1);
            if (hitPlane) {
                // A shield absorbs the hit without damage, but the effect still plays and the
                // bullet still crashes.
                if (!playerBehavior.health.testShield()) {
                    // Each unshielded hit costs 10 base hp; for example 100 hp lasts ten hits.
                    baseHealth.addHP(-10);
                    updateHP(baseHealth.getPercent());
                    // Dead base health switches the screen buff off here; the Lose transition
                    // comes from do_out_screen on the next frame.
                    if (!baseHealth.isAlive()) {
                        StickScreen screen = StickScreen.tryGet();
                        if (screen != null) {
                            screen.switch_buf(false);
                        }
                    }
                    S.play(60);
                }
                onHitPlaneEffect();

                // The bullet leaves the list but is not destroyed or recycled here; start_crash is
                // asked to finish it.
                enemyBullets.removeValue(enemyBullet, true);
                hit_box.start_crash();
            } else {
                // Every overlapping player bullet triggers an explosion at the enemy bullet, and
                // the player bullet itself survives.
                for (int j = playerBullets.size - 1; j >= 0; j--) {
                    ComponentActor b2 = playerBullets.get(j);
                    BulletBox rect2 = b2.getComponentByType(BulletBox.class);
                    if (hit_box.isOverlap(rect2)) {
                        playBomb(enemyBullet.getX(), enemyBullet.getY());
                        S.play(2);

                        hit = true;
                    }
                }

                // y <= 110 is the ground line, the same threshold used for player bullets.
                if (enemyBullet.getY() <= 110) {
                    hit = true;
                    on_bullet_collide_ground(enemyBullet.getX(), enemyBullet.getY());
                }

                if (hit) {
                    enemyBullets.removeValue(enemyBullet, true);
                    enemyBullet.destroy();
                    enemyBullet.remove();
                    Objects.putCA(enemyBullet);
                }
            }
        }

        for (int i = playerBullets.size - 1; i >= 0; i--) {
            ComponentActor playerBullet = playerBullets.get(i);
            BulletBox hit_box = playerBullet.getComponentByType(BulletBox.class);
            // The tagged blacklist records enemies this bullet already hit, so a bullet that
            // passes through damages each enemy once; its kill count is reported with code 8 when
            // the bullet goes away.
            BulletBlackList black_list = (BulletBlackList) playerBullet.getPartComponentByTag("bl-list");

            boolean out = outView(playerBullet, hit_box);
            if (out) {
                playerBullets.removeIndex(i);
                if (black_list != null) {
                    starEvaluateData.updateValue(8, black_list.killedEnemyNumber());
                }
                playerBullet.destroy();
                playerBullet.remove();
                Objects.putCA(playerBullet);
                continue;
            }

            boolean hit = false;
            boolean destroy = false;
            for (int j = enemies.size - 1; j >= 0; j--) {
                ComponentActor enemy = enemies.get(j);
                EnemyBehavior eb = enemy.getComponent(EnemyBehavior.class);
                // Enemies without an EnemyBehavior are purged from the list and stage.
                if (eb == null) {
                    enemy.destroy();
                    enemy.remove();
                    enemies.removeIndex(j);
                    continue;
                }

                Health enemy_hp = eb.getHealth();
                if (!enemy_hp.isAlive()) continue;

                HitBoxComponent rcObj = enemy.getComponentByType(HitBoxComponent.class);
                if (rcObj == null) continue;

                // Overwrites rect1, which no longer holds the plane box after this point.
                rect1.set(enemy.getX() + rcObj.offX, enemy.getY() + rcObj.offY, rcObj.width, rcObj.height);
                if (hit_box.isOverlap(rect1)) {
                    if (black_list == null) {
                        black_list = new BulletBlackList();
                        playerBullet.addComponent(black_list);
                    }
                    // An enemy already on this bullet's blacklist is skipped on every later frame
                    // of overlap.
                    if (black_list.contains(enemy)) continue;

                    S.play(2);
                    black_list.add(enemy);
                    if (!eb.test_shield()) {
                        // on_enemy_hurt may remove index j when the enemy dies; since j only
                        // decreases, the remaining indices stay valid.
                        on_enemy_hurt(eb, j, hit_box.getPower());
                        if (!eb.health.isAlive()) {
                            black_list.addKill();
                        }
                        hit = true;
                    } else {
                        // A shielded enemy stops the bullet: it is destroyed with an effect,
                        // recycled, and the break plus destroy flag skip all remaining handling
                        // for it.
                        destroy = true;
                        starEvaluateData.updateValue(8, black_list.killedEnemyNumber());
                        playerBullets.removeIndex(i);
                        playerBullet.destroy();
                        playerBullet.remove();
                        Actor effect = EffectUtils.play("Edirenbaozha", "animation");
                        effect.setPosition(playerBullet.getX(), playerBullet.getY());
                        addActor(effect);

                        Objects.putCA(playerBullet);
                        break;
                    }
                }
            }

            if (destroy) continue;

            // One explosion per frame at the bullet's position if it damaged any enemy.
            if (hit) {
                Actor effect = EffectUtils.play("Edirenbaozha", "animation");
                effect.setPosition(playerBullet.getX(), playerBullet.getY());
                addActor(effect);
            }

            if (playerBullet.getY() <= 110) {
                on_bullet_collide_ground(playerBullet.getX(), playerBullet.getY());
                // The bullet is removed and recycled only while its BulletBox is attached to an
                // actor, while the ground effect and the code-8 report happen either way.
                if (hit_box.getActor() != null) {
                    playerBullets.removeIndex(i);
                    playerBullet.destroy();
                    playerBullet.remove();
                    Objects.putCA(playerBullet);
                }
                if (black_list != null) {
                    starEvaluateData.updateValue(8, black_list.killedEnemyNumber());
                }
                S.play(2);
            }
        }
    }

    public boolean outView(ComponentActor bullet, BulletBox hit_box) {
        // Null input counts as in view.
        if (bullet == null || hit_box == null) return false;

        float init_x = bullet.getX();
        float x = hit_box.getOffX() + init_x;
        float width = hit_box.getWidth();
        // Only horizontal exits count; for example actor x -30, offset 5 and width 20 give a right
        // edge of -5, which is out.
        return (x + width < 0 || x > 800);
    }

    public void on_enemy_hurt(EnemyBehavior eb, int index, int power) {
        if (eb == null) return;
        // Already-dead enemies take no further damage or rewards.
        if (!eb.health.isAlive()) return;

        Health enemy_hp = eb.getHealth();
        // The return of addHP is taken as whether this hit killed the enemy.
        boolean isKill = enemy_hp.addHP(-power);

        ComponentActor enemy = eb.getActor();
        if (enemy != null) {
            if (isKill) {
                // Resets the time scale that the ice buff may have set to 0 before the enemy is
                // collected.
                enemy.setTimeScale(1);
                // The caller must pass the enemy's current index in getEnemies(), because removal
                // is by index.
                getEnemies().removeIndex(index);
                collector.collect(this, enemy);

                enemyStats.onKilledEnemy();
                enemyStats.onEnemyOut(getEnemies().size);

                // give coins
                StickScreen screen = StickScreen.tryGet();
                int coin_value = eb.getData().coin_value;
                float x = enemy.getX();
                // Coins fly from the enemy's top: its y plus hit_height scaled by its vertical
                // scale.
                float y = enemy.getY() + eb.getCharacterData().hit_height * enemy.getScaleY();
                screen.collect_coin_animation(x, y, coin_value);
                Hub hub = screen.getHub();
                MessageChannels.Message msg = screen.getShareMessage();

                Settings setting = PlatformDC.get().getSettings();
                // The message carries the coin total before (l) and after (l2) the award.
                msg.l = setting.getCoin();
                setting.addCoin(coin_value);
                msg.l2 = setting.getCoin();
                hub.sendMessage(msg, MessageChannels.UPDATE_COIN_i2);
            } else {
                // Surviving enemies get a health bar.
                EnemyHp.tryAddHpBar(enemy, eb.health, eb.dataSource);
            }
        }
    }

    public void onHitPlaneEffect() {
        Actor player = playerBehavior.getActor();
        Actor effect = EffectUtils.play("Edirenbaozha", "animation");
        effect.setScale(1.5f);
        // The effect sits at half the player's hit height, scaled to 1.5.
        float offX_height = playerBehavior.getCharacterData().hit_height / 2;
        effect.setPosition(player.getX(), player.getY() + offX_height);
        addActor(effect);

        S.play(2);
    }

    public void onFailed(float duration) {
        // Only the first failure from Running takes effect; later calls, or calls after a Win, do
        // nothing.
        if (state != State.Running) return;

        state = State.Lose;
        S.stop(15);

        StickScreen screen = StickScreen.tryGet();
        screen.switch_buf(false);

        // The failure screen appears after the given delay, which only counts down while not
        // paused.
        this.addAction(Actions.delay(duration, new Action() {
            @Override
            public boolean act(float delta) {
                showFailed();
                return true;
            }
        }));
    }

    public void onRevive(int type) {
        // Type 0 only pauses; type 1 restores both healths and resumes; any other type is ignored.
        if (type == 0) {
            paused = true;
        } else if (type == 1) {
            ComponentActor player = playerBehavior.getActor();
            Revive.reviveHealth(playerBehavior.health);
            Revive.reviveHealth(baseHealth);
            // The plane's health is forced back to 1 hp, as in initPlayer.
            playerBehavior.health.setHP_unsafe(1);

            ScalableAnchorActor shield = Revive.addShield(player).getEffect();
            // Same scale and anchor as the shield buff in on_buf_shield.
            shield.setScale(1.32f, 0.8f);
            shield.setAnchor(0.4f, 0.16f);
            Revive.resetSkeleton(player);

            state = State.Running;
            paused = false;
            S.play(32);
            // The evaluator records the revive with code 6.
            starEvaluateData.updateValue(6, null);
        }
    }

    public void on_press_fire() {
        // Press starts player fire and the path line together.
        playerBehavior.press_fire();
        pathLine.on_press();
    }

    public void on_release_fire() {
        // The player receives the path line on release before the line itself is told of the
        // release.
        playerBehavior.release_fire(pathLine);
        pathLine.on_release();
    }

    public void showFailed() {
        CommonScreen.showFailed(levelId, enemyStats.getKilled());
    }

    public State getState() {
        return state;
    }

    public Bundle info(Bundle bundle) {
        // A null bundle is replaced by the platform's shared bundle.
        if (bundle == null) {
            bundle = PlatformDC.get().getBundle();
        }
        if (Levels.isEndlessLv(levelId)) {
            // Endless levels report the kill count as a string under "eScore"; others report base
            // hp clamped at 0, its max and an icon key.
            bundle.put("eScore", "" + enemyStats.getKilled());
        } else {
            Health hp = baseHealth;
            bundle.put("current", Math.max(0, hp.getHp()));
            bundle.put("max", hp.getMax());
            bundle.put("icon", "iFlag");
        }
        return bundle;
    }

    public void update_height(float dy) {
        playerBehavior.setDestY(heightAlphaToY(dy));
    }

    /**
     * Letters 'A' to 'D' map to 2 to 5, for example 'C' gives 4; every other char gives 1.
     */
    static private int charTonumber(char c) {
        if (c >= 'A' && c <= 'D') {
            return c - 'A' + 2;
        }
        return 1;
    }

    public void pause_message(MessageChannels.Message msg) {
        Object object = msg.object;
        // Any other payload type is left untouched.
        if (object == null || object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            msg.object = info(bundle);
        }
    }

    public void show_buf_ice_() {
        Array<ComponentActor> enemies = this.getEnemies();
        StickScreen screen = StickScreen.tryGet();
        if (screen == null) return;

        // Adds an ice effect for every enemy on the field when this runs, 0.1 s after the freeze
        // begins.
        for (int i = enemies.size - 1; i >= 0; i--) {
            screen.addIceEffect(BufList.start_buf_ice(enemies.get(i)));
        }
    }

    public void on_buf_ice(final BufList bufList) {
        // The first argument of getPersistentTime matches the buff code, 1 for ice here and 3 for
        // shield.
        final float duration = Const.getPersistentTime(1, levelId);
        Buf buf = new Buf.Ice(duration);
        bufList.addBuf(buf);

        Array<ComponentActor> enemies = this.getEnemies();

        for (int i = enemies.size - 1; i >= 0; i--) {
            ComponentActor enemy = enemies.get(i);
            Health hp = (Health) enemy.getPartComponentByTag("hp");
            // Only live enemies freeze, through a time scale of 0; one killed later has its scale
            // reset to 1 in on_enemy_hurt.
            if (hp != null && hp.isAlive()) {
                enemy.setTimeScale(0);
            }
        }
        BufList.start_buf_ice();

        this.addAction(Actions.delay(0.1f, new Action() {
            @Override
            public boolean act(float delta) {
                show_buf_ice_();
                return true;
            }
        }));
    }

    public void on_buf_ice_end() {
        Array<ComponentActor> enemies = this.getEnemies();
        // Per-enemy ice ends first, then the global ice state, then the screen's ice effects are
        // cleared.
        for (int i = enemies.size - 1; i >= 0; i--) {
            BufList.end_buf_ice(enemies.get(i));
        }

        BufList.end_buf_ice();

        StickScreen screen = StickScreen.tryGet();
        if (screen != null) {
            screen.clearIceEffect();
        }
    }

    public void on_buf_shield(final BufList bufList) {
        // The shield buff lasts the level's persistent time for code 3.
        final float duration = Const.getPersistentTime(3, levelId);
        Buf.Shield buf = new Buf.Shield(duration);
        bufList.addBuf(buf);

        ScalableAnchorActor shield = buf.getEffect();
        shield.setScale(1.32f, 0.8f);
        shield.setAnchor(0.4f, 0.16f);
    }

    private void invoke_buf(MessageChannels.Message msg) {
        ComponentActor plane = getPlayer();
        // The BufList component is created on the plane the first time any buff arrives.
        BufList bufList = plane.getComponentByType(BufList.class);
        if (bufList == null) {
            bufList = new BufList();
            plane.addComponent(bufList);
        }

        switch (msg.i) {
            // Code 1 freezes enemies and stops spawning until BUF_ICE_END; code 3 shields; code 0
            // starts the bomb.
            case 1:
                on_buf_ice(bufList);
                pauseAddE = true;
                break;
            case 3:
                on_buf_shield(bufList);
                break;
            case 0:
                start_buf_bomb();
                break;
            default:
                // Unknown codes return before the evaluator records them.
                return;
        }
        // The evaluator gets the buff code with key 5.
        starEvaluateData.updateValue(5, msg.i);
    }

    public void start_buf_bomb() {
        SpineData data = PlatformDC.get().csv().getSpineData("BufBomb");

        SkeletonComponent component;
        final ComponentActor bomb = EffectUtils.play("BufBomb", "animation");
        // The bomb animation is drawn centered at x = 400 near the ground line, at 0.85 scale.
        bomb.setPosition(400, 100);
        bomb.setScale(0.85f);
        addActor(bomb);
        component = (SkeletonComponent) bomb.getComponent(Subsystem.RENDER);

        // A hook on the animation named in the BufBomb spine data triggers on_buf_bomb while the
        // animation plays.
        component.getAnimationState().hooks.add(new AnimationHook(data.s("animation"), 0.5f, null) {
            @Override
            public boolean invoke(int position, Object comment) {
                on_buf_bomb();
                return true;
            }
        });
    }

    public Actor playBomb(float x, float y) {
        Actor crash = EffectUtils.play("Edirenbaozha", "animation");
        crash.setPosition(x, y);
        addActor(crash);
        return crash;
    }

    public void bomb_all_bullets() {
        Array<ComponentActor> enemy_bullets = getEnemyBullets();
        // The pre-decrement walks from size - 1 down to 0.
        for (int i = enemy_bullets.size; --i >= 0; ) {
            ComponentActor b = enemy_bullets.get(i);
            Actor crash = EffectUtils.play("Edirenbaozha", "animation");
            crash.setPosition(b.getX(), b.getY());
            addActor(crash);

            b.destroy();
            b.remove();

            Objects.putCA(b);

            S.play(2);
        }
        // Each bullet is already destroyed and recycled, so clearing only empties the list.
        enemy_bullets.clear();
    }

    public void on_bullet_collide_ground(float x, float y) {
        Actor bomb = EffectUtils.play("EairMissileGround", "animation");
        bomb.setPosition(x, y);
        addActor(bomb);
    }

    public void on_buf_bomb() {
        int attack = Const.getBombPower(levelId);

        Array<ComponentActor> enemy_bullets = getEnemyBullets();
        for (int i = enemy_bullets.size; --i >= 0; ) {
            final ComponentActor b = enemy_bullets.get(i);
            float x = b.getX();
            float y = b.getY();
            playBomb(x, y);

            // Each bullet fades for 0.15 s before it is destroyed, but the list is cleared at once
            // so collisions ignore it meanwhile.
            b.addAction(Actions.sequence(Actions.alpha(0, 0.15f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    b.destroy();
                    b.remove();
                }
            })));
        }
        enemy_bullets.clear();

        int value_collision = 0;

        Array<ComponentActor> enemies = this.getEnemies();
        for (int i = enemies.size - 1; i >= 0; i--) {
            ComponentActor enemy = enemies.get(i);
            float x = enemy.getX();
            // Only enemies whose x lies within 0 to 800 are hit by the bomb.
            if (x < 0 || x > 800) continue;

            EnemyBehavior eb = enemy.getComponentByType(EnemyBehavior.class);
            if (eb == null) {
                enemies.removeIndex(i);
                enemy.destroy();
                enemy.remove();
                continue;
            }

            float y = enemy.getY();
            playBomb(x, y);

            on_enemy_hurt(eb, i, attack);
            // Counts enemies dead after the blast; the total goes to the evaluator with code 8.
            if (!eb.health.isAlive()) ++value_collision;
        }

        starEvaluateData.updateValue(8, value_collision);
    }

    public boolean showPlaySound() {
        return state == State.Running && !paused;
    }

    private boolean do_out_screen(Array<ComponentActor> enemies) {
        // Already-dead base health means failure without looking at enemies.
        if (!baseHealth.isAlive()) {
            return true;
        }
        int i = enemies.size;
        boolean lose = false;
        float screen_width = 800;
        while (--i >= 0) {
            ComponentActor e = enemies.get(i);
            if (e == null) {
                enemies.removeIndex(i);
                continue;
            }
            // Enemies with x at or past 800 have crossed the right edge.
            if (e.getX() < screen_width) continue;

            EnemyBehavior eb = e.getComponentByType(EnemyBehavior.class);
            if (eb != null) {
                int value = eb.getData().power;
                // 已经失败后不再扣血
                lose = lose || baseHealth.addHP(-value);
                // The percent is hp over max as a float, for example 40/100 gives 0.4.
                updateHP((float) baseHealth.getHp() / baseHealth.getMax());

                collector.collect(this, e);

                starEvaluateData.updateValue(1, value);
            }
            // Every crossing enemy leaves the list and stage, with or without behavior.
            enemies.removeIndex(i);
            e.destroy();
            e.remove();

            S.play(27);

            enemyStats.onEnemyOut(enemies.size);
        }
        return lose;
    }

    /**
     * 归一化高度转换为游戏坐标
     */
    static public float heightAlphaToY(float alpha) {
        // Maps alpha 0 to y 175 and 1 to y 395; for example 0.5 gives 285.
        float h_d = 220f;
        float h_min = 175;
        return alpha * h_d + h_min;
    }

    public void updateHP(float percent) {
        StickScreen screen = StickScreen.tryGet();
        if (screen != null) {
            Hub hub = screen.getHub();
            // The screen's shared message is reused; without a screen nothing is sent.
            MessageChannels.Message msg = screen.getShareMessage();
            msg.f = percent;
            hub.sendMessage(msg, MessageChannels.UPDATE_HP_f);
        }
    }
}
