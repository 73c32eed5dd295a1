/*
 * Runs the submarine game mode's playfield. setup reads the level row, loads the enemy order list,
 * builds the emitter and the player and starts the level timer. While the field is running and not
 * over, each act spawns enemies, resolves collisions and removes actors that left the screen. A
 * player bullet that hits an enemy bullet or an enemy starts a bomb chain: each bombed enemy plays
 * its die animation, and a hook in that animation bombs every enemy within 60 units, so the chain
 * spreads step by step while BombSourceChain tracks its count, centre and score. Hub messages
 * drive pause and resume, buffs, revive and pause-screen info. The level ends on timeout, on
 * reaching the target score or on player death, and game_over makes each ending run only once.
 */
package com.lorlario.mvvdgr.net.submarine;

import com.miritec.bela.LibAds;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.AnimationHook;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.GlvObj;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.Buf;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.EnemyOrderItem;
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
import com.lorlario.mvvdgr.net.Timer;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.HitComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

import java.util.List;

/**
 * Uses the shared Hub message type so the playfield can subscribe to the screen's hub and handle
 * its channels in receiveMessage.
 */
public class PlaygroundSubmarine extends PlayGround implements Hub.Listener<MessageChannels.Message> {
    private static final int BONUS = 2;
    private static final int NORMAL = 1;
    /**
     * Running score shown through UPDATE_SCORE_i and compared with targetScore on non-endless
     * levels.
     */
    int current_score;
    /**
     * Set by each ending path (timeout, win, failure) so the others return early; act skips
     * spawning, collisions and cleanup while it is set, and onRevive clears it.
     */
    boolean game_over;

    /**
     * When true, act returns at once, so actors, actions, timer and spawning all stop; only
     * UI_RESUME and revive step 1 clear it.
     */
    boolean paused;
    /**
     * Set while the ice buff runs so addEnemy(float) spawns nothing; BUF_ICE_END clears it.
     */
    boolean pauseAddE;
    Timer timer;

    StarEvaluateData starEvaluateData;
    /**
     * Receives every enemy that is bombed or leaves the screen, with its EnemyBehavior.
     */
    Collector collector = new Collector();

    PlayerBehavior playerBehavior;

    /**
     * Tracks one spreading explosion: count of exploded enemies, summed positions for the centre,
     * accumulated score and the wait balance that tells when the spreading has stopped.
     */
    public static class BombSourceChain {

        /**
         * Score of the enemy that started the chain, shown as the first float-up text once its
         * hook fires.
         */
        int baseScore;
        // 炸弹 连锁爆炸 总数 , <2 , 不展示连锁效果
        int count;

        /**
         * Multiplier for the chain bonus, set from the level's chainFactor column (default 1).
         */
        int factor = 1;

        // 连锁 等待数 , 每次 爆炸 炸到 n 条鱼 , wait += n - 1 ;
        // wait < 0 时 连锁结束 , 结算奖励
        int wait;

        /**
         * Sum of the scores of every enemy added to this chain.
         */
        int chainScore;

        /**
         * Running sums of positions, not a point; cx and cy divide them by count.
         */
        float x, y;

        public BombSourceChain(float iniX, float iniY) {
            x = iniX;
            y = iniY;
            count = 1;
            wait = 0;
        }

        /**
         * Starts at count 0 when the source is itself part of a chained explosion, else at 1.
         */
        public BombSourceChain(ComponentActor comp, boolean chainExplosion) {
            x = comp.getX();
            y = comp.getY();
            count = chainExplosion ? 0 : 1;
            wait = 0;
        }


        /**
         * Adds one exploded enemy: its position goes into the sums and count grows by one.
         */
        public void add(float px, float py) {
            x += px;
            y += py;
            count++;
        }

        /**
         * Returns the updated total, bonus included, not just i.
         */
        public int addScore(int i) {
            chainScore += i;
            return getScore();
        }

        /**
         * Average x of the summed positions; a count of 0 gives a float division by zero.
         */
        public float cx() {
            return x / count;
        }

        public float cy() {
            return y / count;
        }

        // 连锁 奖励
        public int getChainBonusScore() {
            // Chains of fewer than two explosions earn no bonus; e.g. count 4 with factor 2 gives
            // (4 - 1) * 2 = 6.
            if (count < 2) return 0;
            return (count - 1) * factor;
        }

        public int getScore() {
            // Bonus plus collected scores; e.g. count 3, factor 2 and chainScore 50 give 4 + 50 =
            // 54.
            if (count < 2) return chainScore;
            return (count - 1) * factor + chainScore;
        }
    }

    public PlaygroundSubmarine(OrthographicCamera camera) {
        super(camera);
    }

    GlvObj lvObj;

    /**
     * Must run once before the playfield acts, since act relies on the timer, emitter and player
     * built here; returns this so calls can chain.
     */
    public PlaygroundSubmarine setup(int level) {
        this.level = level;
        // The level row supplies time, target and chainFactor for later reads.
        lvObj = PlatformDC.get().csv().getGlvObj(level);
        // Enemies, the player and skeleton-rendered bullets go into polyGroup, which draws with
        // the platform's polygon sprite batch.
        polyGroup.setBatch(PlatformDC.get().getPolygonSpriteBatch());
        addActor(polyGroup);
        int llv = lvObj.getLlv();
        // The spawn list comes from a CSV chosen by the level row's llv value, not by the level
        // number itself.
        orderItems = Helper.loadCSV(EnemyOrderItem.class, "cs/lvS" + llv + ".csv");
        (enemy_emitter = new EnemyEmitterS()).setup(level, orderItems);

        Effect.addWaterweed(polyGroup);
        init();
        return this;
    }

    /**
     * Shared drawing group for every skeleton-rendered actor on the field.
     */
    final PolyGroup polyGroup = new PolyGroup();

    @Override
    public void addEnemy(ComponentActor enemy) {
        // Enemies go both into the collision list and into polyGroup so they are drawn with the
        // polygon batch.
        getEnemies().add(enemy);
        polyGroup.addActor(enemy);
    }

    List<EnemyOrderItem> orderItems;
    int level;

    /**
     * Builds the timer first, then the player from the first order item's data source, since the
     * player behavior is configured from that row.
     */
    private void init() {
        initTimer();

        playerBehavior = new PlayerBehavior(orderItems.get(0).toDataSource()).setup(level);

        ComponentActor playerActor = playerBehavior.getActor();
        setPlayer(playerActor);
        polyGroup.addActor(playerActor);
        // Runs on the player's first act, after the constructor, when a screen may exist to
        // subscribe to; returning true makes it run once.
        playerActor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // If no screen exists at that moment, the playfield never subscribes and will not
                // receive buff, pause or revive messages.
                StickScreen screen = StickScreen.tryGet();
                if (screen != null) {
                    screen.getHub().subscribe(PlaygroundSubmarine.this, MessageChannels.GET_PAUSE_PARAMETER, MessageChannels.LEVEL_REVIVE, MessageChannels.BUF_ORDER_i, MessageChannels.BUF_ICE_END, MessageChannels.UI_PAUSE, MessageChannels.UI_RESUME);
                }
                // The field pauses itself right after its first frame and stays frozen until
                // UI_RESUME or a revive.
                PlaygroundSubmarine.this.paused = true;
                return true;
            }
        });
        playerActor.setPosition(500, 360);
        playerActor.addComponent(new Effect.Bubble());
    }

    public void initTimer() {
        // The level's time column is in milliseconds and is turned into seconds; a missing column
        // gives 1000 ms, i.e. 1 second.
        Timer one = new Timer(lvObj.getInt("time", 1000) / 1000f) {
            @Override
            public void timeout() {
                on_timeout();
            }
        };
        one.setPaused(false);
        timer = one;
    }

    /**
     * Timer expiry is a loss; the game_over guard stops a later win or death from also ending the
     * level.
     */
    private void on_timeout() {
        if (game_over) return;
        game_over = true;
        S.stop(37);
        StickScreen.tryGet().switch_buf(false);
        showFailed();
    }

    private void on_win() {
        // Win path: game_over is set before bombAllEnemies so the scores of the clearing
        // explosions are dropped by add_score.
        if (game_over) return;
        game_over = true;
        S.stop(37);
        bombAllEnemies();
        starEvaluateData.updateValue(4, null);
        StickScreen.tryGet().switch_buf(false);
        // The success screen appears 0.4 s later, after the clearing explosions have begun.
        addAction(Actions.delay(0.4f, new Action() {
            @Override
            public boolean act(float delta) {
                showSuccess();
                return true;
            }
        }));
    }

    @Override
    public void act(float delta) {
        // A paused field skips super.act too, so scheduled actions and animations also stop.
        if (paused) return;
        super.act(delta);
        getDynamicSystem().update(delta);
        if (!game_over) {
            // Endless levels have no time limit, so their timer is never advanced.
            if (!Levels.isEndlessLv(level))
                timer.update(delta);
            // Order matters: new enemies are added before collisions are checked and off-screen
            // actors removed in the same frame.
            addEnemy(delta);
            checkCollision();
            cleanup_out();
            checkSuccess();
            starEvaluateData.updateValue(2, delta);
        }
    }

    EnemyEmitterS enemy_emitter;
    /**
     * Kept as a field so onRevive can remove this exact listener by identity; it fires on every
     * completion of track animations, so on_player_dead rechecks health.
     */
    final AnimationState.AnimationStateListener dead_listener = new AnimationState.AnimationStateAdapter() {
        @Override
        public void complete(int trackIndex, int loopCount) {
            on_player_dead();
        }
    };

    @Override
    public void addBullet(ComponentActor bullet_actor) {
        super.addBullet(bullet_actor);
        // Skeleton-rendered bullets join polyGroup for polygon drawing; others are drawn directly
        // by this group.
        if (bullet_actor.getComponent(Subsystem.RENDER) instanceof SkeletonComponent) {
            // 骨骼动画子弹 添加进 polyGroup
            polyGroup.addActor(bullet_actor);
        } else addActor(bullet_actor);
    }

    public void addWave() {
        // The wave strip sits at y = 355 and moves at speed 30.
        Wave wave = new Wave(Utils.load_get("submarine.atlas").findRegion("wave0"));
        addActor(wave);
        wave.setPosition(0, 355);
        wave.speed = 30;
    }

    public void addEnemy(float delta) {
        // No enemy is spawned while the ice buff is active.
        if (!pauseAddE) {
            ComponentActor tryAddEnemy = enemy_emitter.tryAddEnemy(delta);
            if (tryAddEnemy != null) {
                addEnemy(tryAddEnemy);
            }
        }
    }

    public void add_score(int i) {
        // Points arriving after the level ended, e.g. from clearing explosions, are ignored.
        if (game_over) return;
        current_score += i;
        // The same message object is reused for every score update.
        message.i = current_score;
        sendMessage(MessageChannels.UPDATE_SCORE_i, message);
        // Only non-endless levels can be won, once the score reaches targetScore.
        if (!Levels.isEndlessLv(level))
            if (current_score >= targetScore())
                on_win();
    }

    public int targetScore() {
        // A level row with no target column wins at 1 point.
        return lvObj.getInt("target", 1);
    }

    final StringBuilder score_text = new StringBuilder();
    final MessageChannels.Message message = new MessageChannels.Message();

    int sic = 0, last_count = 0;

    public void checkSuccess() {
        if (game_over) return;
        if (sic++ > 10) {
            sic -= 10;
            if (last_count != collector.count) {
                last_count = collector.count;
            }
        }
    }

    // 检测并清除出界的精灵
    public void cleanup_out() {

        // Both lists are walked from the end so removeIndex does not shift entries not yet
        // visited.
        Array<ComponentActor> enemies = getEnemies();
        Array bullets = getEnemyBullets();
        int i = bullets.size;
        while (--i >= 0) {
            ComponentActor bul = (ComponentActor) bullets.get(i);
            boolean hit_out = bullet_out_screen(bul);
            if (hit_out) {
                bul.destroy();
                bullets.removeIndex(i);
                bul.remove();
            }
        }
        i = enemies.size;
        while (--i >= 0) {
            ComponentActor actor = enemies.get(i);
            if (enemy_out_screen(actor)) {
                // Escaped enemies are collected before removal so the collector still sees them.
                collect_out_enemy(actor);
                enemies.removeIndex(i);
                actor.destroy();
                actor.remove();
            }
        }
    }

    /** 校验子弹是否超出屏幕上方 , 没有碰撞盒的子弹视为出界 **/
    public boolean bullet_out_screen(ComponentActor bullet_actor) {
        // A bullet counts as out once its y minus (height + width) reaches 480; e.g. y = 530,
        // height 20, width 20 gives 490, so it is removed.
        BulletBox hitBox = (BulletBox) bullet_actor.getComponent(Subsystem.HIT);
        if (hitBox != null) {
            float yf = bullet_actor.getY() - (hitBox.getHeight() + hitBox.getWidth());
            if (!(yf >= 480)) {
                return false;
            }
        }
        return true;
    }

    public boolean enemy_out_screen(ComponentActor enemy) {
        SkeletonComponent skeletonComponent = (SkeletonComponent) enemy.getComponent(Subsystem.RENDER);
        boolean hit_out = false;
        if (skeletonComponent != null) {
            Skeleton skeleton = skeletonComponent.getSkeleton();
            float x = enemy.getX();
            // With flipX set, the enemy is out past the left edge (x < -120). Otherwise it is out
            // past the right edge (x >= 920). Enemies with no render component are never out.
            if (skeleton.flipX) {
                if (x + 120 < 0) hit_out = true;
            } else {
                if (x - 120 >= 800) hit_out = true;
            }
        }
        return hit_out;
    }

    public void collect_out_enemy(ComponentActor actor) {
        // The behavior may be null for enemies without one; it is passed on as is.
        EnemyBehavior enemyBehavior = actor.getComponentByType(EnemyBehavior.class);

        collector.collect(actor, enemyBehavior);
    }

    /** 检测并处理角色/子弹碰撞 **/
    public void checkCollision() {
        // Only runs when a player exists; player bullets are checked against enemy bullets first,
        // then against enemies, then enemy bullets against the player.
        ComponentActor enemy_actor;
        BulletBox hitBox;
        int i;
        int j;
        // 碰撞检测
        // 1 . 玩家子弹  和 敌人碰撞
        // 2.敌人 子弹和 玩家

        Array<ComponentActor> enemies = getEnemies();
        Array bullets = getEnemyBullets();
        Array player_bullets = getPlayerBullets();

        ComponentActor bul;
        ComponentActor playerActor = getPlayer();
        if (playerActor != null) {
            i = player_bullets.size;
            // 玩家子弹 角色碰撞
            while (--i >= 0) {
                // Walked from the end because hit bullets are removed by index during the walk.
                bul = (ComponentActor) player_bullets.get(i);
                boolean hit = false;
                hitBox = bul.getComponentByType(BulletBox.class);
                // 子弹 出屏幕 , 不用 判断[舍弃子弹]

                if (bul.getY() + (hitBox.getHeight() / 2) < 0f) {
                    // Player bullets whose box centre dropped below y = 0 are discarded before any
                    // collision test.
                    player_bullets.removeIndex(i);
                    bul.destroy();
                    bul.remove();
                    Objects.putCA(bul);
                    continue;
                }
                float x = bul.getX();
                float y = bul.getY();
                // count and the x/y sums start with the player bullet itself so the effect lands
                // at the average of it and every enemy bullet it touched.
                int count = 1;
                // 玩家子弹 和 敌人子弹 碰撞 . 子弹消除
                BulletBox bul2box;
                ComponentActor enemy_bul_ca;
                // One player bullet can clear several overlapping enemy bullets in a single frame.
                for (j = bullets.size - 1; j >= 0; j--) {
                    enemy_bul_ca = (ComponentActor) bullets.get(j);
                    bul2box = enemy_bul_ca.getComponentByType(BulletBox.class);


                    boolean hit_bul = is_bullet_collide(bul2box, hitBox);
                    if (!hit_bul) continue;


                    hit = true;
                    count++;
                    x += enemy_bul_ca.getX();
                    y += enemy_bul_ca.getY();
                    bullets.removeIndex(j);
                    enemy_bul_ca.destroy();
                    enemy_bul_ca.remove();
                    Objects.putCA(enemy_bul_ca);
                }
                // A bullet that cleared enemy bullets does not go on to test enemies; it starts a
                // bomb chain centred on its own hit box.
                if (hit) {
                    player_bullets.removeIndex(i);
                    bul.destroy();
                    bul.remove();
                    // e.g. bullet at (100, 200) with one enemy bullet at (120, 220) puts the
                    // effect at (110, 195), the average lowered by 15.
                    Actor bombActor = EffectUtils.play("eSubQiantingbaozha", "animation");
                    bombActor.setPosition(x / count, y / count - 15);
                    addActor(bombActor);
                    // The bullet is already off the stage but its position and hit box are still
                    // read by the chain.
                    start_emit_bullet_bomb(bul);
                    continue;
                }


                // 扫描 玩家子弹  和  敌人
                for (j = enemies.size - 1; j >= 0; j--) {
                    // Only the first enemy found is hit; break stops the scan so one bullet kills
                    // at most one enemy directly.
                    enemy_actor = enemies.get(j);
                    EnemyBehavior enemyBehavior = enemy_actor.getComponentByType(EnemyBehavior.class);
                    boolean hit_enemy = is_hit_enemy(hitBox, enemyBehavior);
                    if (!hit_enemy) continue;
                    // HP -1 marks the enemy dead before its die animation runs.
                    enemyBehavior.health.setHP_unsafe(-1);
                    start_emit_enemy_bomb(enemy_actor);
                    hit = true;
                    x = bul.getX();
                    y = bul.getY();
                    break;
                }
                if (hit) {
                    player_bullets.removeIndex(i);
                    bul.destroy();
                    bul.remove();
                    Actor bombActor = EffectUtils.play("eSubQiantingbaozha", "animation");
                    bombActor.setPosition(x, y - 15);
                    addActor(bombActor);
                }
            }
            i = bullets.size;
            // 敌人子弹 角色碰撞
            while (--i >= 0) {
                // Enemy bullets are removed either when out of screen or after hurting the player.
                bul = (ComponentActor) bullets.get(i);
                hitBox = bul.getComponentByType(BulletBox.class);
                boolean hit = false;
                if (bullet_out_screen(bul)) {
                    hit = true;
                } else if (is_hit_player(hitBox)) {
                    hit = true;
                    on_player_hurt(hitBox.getPower(), bul);
                }
                if (hit) {
                    bullets.removeIndex(i);
                    bul.destroy();
                    bul.remove();
                    Objects.putCA(bul);
                }

            }
        }
    }

    @Override
    public Array<ComponentActor> getEnemies() {
        return super.getEnemies();
    }

    /** 以 enemy 为中心 炸到 范围内的鱼 , 被炸的鱼 继续 连锁爆炸 **/
    public void emit_Bomb(BombSourceChain bomb_chain, ComponentActor enemy) {
        // Victims are removed from the enemy list at once, so later scans in the same chain cannot
        // bomb them twice.
        Array<ComponentActor> enemies = getEnemies();
        int i = enemies.size;
        int count = 0;
        // The centre is the source actor's hit box, so a victim that chains on uses its own
        // position as the next source.
        while (--i >= 0) {
            ComponentActor actor = enemies.get(i);
            if (!should_bomb(enemy, actor)) continue;
            count++;
            enemies.removeIndex(i);
            play_bomb_victim(enemy, actor);

            // Resets the time scale so enemies frozen by the ice buff still play their die
            // animation.
            actor.setTimeScale(1f);
            EnemyBehavior enemyBehavior = actor.getComponentByType(EnemyBehavior.class);
            // 被爆炸炸到的 鱼 HP直接置为 -1
            enemyBehavior.health.setHP_unsafe(-1);
            {
                // 被影响的连锁鱼触发音效
                play_enemy_sound(enemyBehavior);
                // 被影响的连锁鱼掉落金币
                // 取鱼 coinValue
                int coinValue = enemyBehavior.dataSource.getInt("coinValue", 0);
                // Coin pickups and the coin update only happen when a screen exists.
                if (coinValue > 0) {
                    StickScreen screen = StickScreen.tryGet();
                    if (screen != null) {

                        float y = actor.getY();
                        // The coin animation starts at the top of the enemy's hit box.
                        float cy = enemyBehavior.getHitHeight() + y;
                        screen.collect_coin_animation(actor.getX(), cy, coinValue);
                        StickScreen.add_send_CoinUpdate(coinValue);
                    }
                }
            }

            // 被影响的连锁鱼播放对应 die 动画 死鱼效果
            SkeletonComponent skeleton = (SkeletonComponent) actor.getComponent(Subsystem.RENDER);
            // The die animation replaces whatever track 0 was playing, without looping.
            AnimationState animationState = skeleton.getAnimationState();
            String animationName = enemyBehavior.getSpineData().s("die");
            animationState.setAnimation(0, animationName, false);
            // Registered with 0.31f on the die animation; when it fires, the victim is counted
            // into the chain and scored, and it becomes the next bomb source, so the chain spreads
            // one ring per hook.
            AnimationHook entry = new AnimationHook(animationName, 0.31f, bomb_chain) {
                @Override
                public boolean invoke(int type, Object event) {
                    collector.collect(actor, enemyBehavior);
                    bomb_chain.add(actor.getX(), actor.getY());
                    bomb_chain.addScore(enemyBehavior.getScore());
                    add_score(enemyBehavior.getScore());
                    emit_Bomb(bomb_chain, actor);
                    show_score_float_up("+" + enemyBehavior.getScore(), actor.getX(), actor.getY());
                    return true;
                }
            };

            // Hooks go into the state's hooks list, not its listeners.
            animationState.hooks.add(entry);

            animationState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(int trackIndex, int loopCount) {
                    // Removal is put off to an action so the actor leaves the stage on its own
                    // next act, not inside the animation callback.
                    actor.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            ((ComponentActor) actor).destroy();
                            actor.remove();
                            Objects.putCA(actor);
                            return true;
                        }
                    });

                }
            });
        }

        // wait counts pending explosions minus one: e.g. a bullet bombs 2 fish, wait becomes 1;
        // each fish then bombs none, giving 0 then -1, and the bonus is paid on the last one.
        bomb_chain.wait += count - 1;
        // A first blast that finds nothing drops wait to -1 at once; with fewer than 2 counted
        // explosions the bonus is 0.
        if (bomb_chain.wait < 0) {
            add_score(bomb_chain.getChainBonusScore());
            play_bomb_chain_effect(bomb_chain);
            starEvaluateData.updateValue(8, bomb_chain.count);
        }

    }

    public void play_bomb_chain_effect(BombSourceChain bomb_chain) {
        if (bomb_chain.count < 2) return;
        float cx = bomb_chain.cx();
        float cy = bomb_chain.cy();

    }

    public void start_buf_bomb() {
        // The BufBomb effect is placed at (400, 0) and its hook, registered with 0.5f on that
        // animation, triggers the actual clearing.
        SpineData spineData = PlatformDC.get().csv().getSpineData("BufBomb");
        ComponentActor bombActor = EffectUtils.play(spineData, "animation");
        bombActor.setPosition(400, 0f);
        addActor(bombActor);
        SkeletonComponent bombSkeleton = (SkeletonComponent) bombActor.getComponent(Subsystem.RENDER);
        AnimationState animationState = bombSkeleton.getAnimationState();
        AnimationHook entry = new AnimationHook(spineData.s("animation"), 0.5f, null) {
            @Override
            public boolean invoke(int type, Object event) {
                on_buf_bomb();
                return true;
            }
        };
        animationState.hooks.add(entry);
    }

    public void on_buf_bomb() {
        int count = 0;

        // Every enemy bullet explodes and fades out over 0.15 s, then is destroyed and removed.
        Array bullets = getEnemyBullets();
        int i = bullets.size;
        while (--i >= 0) {
            ComponentActor bul = (ComponentActor) bullets.get(i);
            playBomb(bul.getX(), bul.getY());
            bul.addAction(Actions.sequence(Actions.fadeOut(.15f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    bul.destroy();

                    bul.remove();
                }
            })));
        }
        // The list is cleared at once so the fading bullets can no longer hit the player.
        bullets.clear();

        Array<ComponentActor> allEnemies = getEnemies();
        // Targets are gathered first, because start_emit_enemy_bomb removes from allEnemies and
        // would disturb this loop.
        Array<ComponentActor> enemies = new Array<>();


        // Only enemies with x from 0 to 800 are bombed; others stay alive.
        i = allEnemies.size;
        while (--i >= 0) {
            ComponentActor actor = allEnemies.get(i);
            if (actor.getX() < 0 || actor.getX() > 800) continue;
            final EnemyBehavior enemyBehavior = actor.getComponentByType(EnemyBehavior.class);
            // Enemies without an EnemyBehavior are removed with no score.
            if (enemyBehavior == null) {
                allEnemies.removeIndex(i);
                // 不计算分 ,
                actor.destroy();
                actor.remove();
                continue;
            }
            playBomb(actor.getX(), actor.getY());


            enemies.add(actor);
            count++;
        }
        for (ComponentActor actor : enemies) {
            start_emit_enemy_bomb(actor);
        }

        // The number of enemies bombed is passed to the star evaluator.
        starEvaluateData.updateValue(8, count);
        // 全屏 播放 爆炸效果
        for (int x = 0; x <= 800; x += 60) {
            // Columns run x = 0, 60, ... 780; x = 420 falls in (370, 430) and is skipped, leaving
            // 13 columns by 5 rows (y = 80 to 440), 65 explosions at random delays of 0 to 2 s.
            if (x > 370 && x < 430) continue;
            float finalX = x;
            for (int y = 80; y < 480; y += 90) {
                float finalY = y;
                addAction(Actions.delay(MathUtils.random(0f, 2f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        float finalY2 = MathUtils.random(-10f, 10f) + finalY;
                        Actor actor = playBomb(finalX, finalY2);
                        actor.setScale(MathUtils.random(0.5f, 2f));
                    }
                })));
            }
        }
    }

    public float getPortalX(float oldx) {
        // Moves the player to the other half of an 800-wide field: 100 becomes 500 and 600 becomes
        // 200; 400 itself becomes 0.
        return oldx < 400 ? oldx + 400 : oldx - 400;
    }

    public void on_buf_ice(BufList bufList) {
        // Ice duration comes from Const for buff index 1 and the current level.
        bufList.addBuf(new Buf.Ice(Const.getPersistentTime(1, level)));
        Array<ComponentActor> enemies = getEnemies();
        int i = enemies.size;
        while (--i >= 0) {
            ComponentActor actor = enemies.get(i);
            Health heath = (Health) actor.getPartComponentByTag("hp");
            // Only living enemies are frozen, by setting their time scale to 0.
            if (heath != null && heath.isAlive()) {
                actor.setTimeScale(0f);
            }
        }
        BufList.start_buf_ice();
        // Ice overlays are added 0.1 s later, after BufList.start_buf_ice has run.
        addAction(Actions.delay(0.1f, new Action() {
            @Override
            public boolean act(float delta) {
                show_buf_ice_();
                return true;
            }
        }));
    }

    public void on_buf_portal(BufList bufList) {
        // A 1.5 s shield covers the player while hidden between portals.
        bufList.addBuf(new Buf.Shield(1.5f));
        final ComponentActor player = getPlayer();
        final float x = player.getX();
        final float y = player.getY();
        Actor entryPortal = EffectUtils.play("BufPortal", "animation");
        entryPortal.setPosition(x, y);
        addActor(entryPortal);
        player.setVisible(false);
        // Only x changes; the player keeps its y.
        final float exitX = getPortalX(x);
        Actor exitPortal = EffectUtils.play("BufPortal", "animation");
        exitPortal.setPosition(exitX, y);
        // Timeline: entry portal now, exit portal after 0.25 s, player moved and shown after a
        // further 0.15 s.
        addAction(Actions.sequence(Actions.delay(0.25f),

                new Action() {
                    @Override
                    public boolean act(float delta) {
                        addActor(exitPortal);
                        return true;
                    }
                },

                Actions.delay(0.15f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        player.setPosition(exitX, y);
                        player.setVisible(true);
                        return true;
                    }
                }));
    }

    public void on_buf_shield(BufList bufList) {
        // 添加护盾
        Buf shield = new Buf.Shield(Const.getPersistentTime(3, level));
        bufList.addBuf(shield);
    }

    public void on_buf_ice_end() {
        Array<ComponentActor> enemies = getEnemies();
        int i = enemies.size;
        while (--i >= 0) {
            // Each enemy's ice state is ended before the global ice end and the screen's ice
            // effects are cleared.
            ComponentActor actor = enemies.get(i);
            BufList.end_buf_ice(actor);
        }
        BufList.end_buf_ice();
        StickScreen screen = StickScreen.tryGet();
        if (screen != null) {
            screen.clearIceEffect();
        }
    }

    /**
     * 影响范围
     **/
    public void handle_bomb_to_player(ComponentActor comp, int power, float range) {
        // Only horizontal distance matters: the player is hurt when |dx| is below range plus half
        // the scaled hit width; e.g. range 50, hit width 80 at scale 1 give 90, so dx = 70 hurts.
        if (game_over) return;
        if (playerBehavior.health.isAlive()) {

            Actor actor = playerBehavior.getActor();
            // positions
            float px = actor.getX();
            float x = comp.getX();
            float y = comp.getY();
            float dx = x - px;
            float width = playerBehavior.getCharacterData().hit_width;
            float characterWidth = actor.getScaleX() * width / 2f;
            float immune = range + characterWidth;
            boolean inDanger = Math.abs(dx) < immune;
            if (!inDanger) return;

            on_player_hurt(power, comp);

        }
    }


    public void invoke_buf(MessageChannels.Message msg) {
        ComponentActor player = getPlayer();
        // The buff list is created on first use.
        BufList bufList = player.getComponentByType(BufList.class);
        if (bufList == null) {
            player.addComponent(bufList = new BufList());
        }
        Health health = playerBehavior.health;
        // Codes: 0 bomb, 1 ice, 2 heal, 3 shield, 5 portal; any other code returns before the star
        // evaluator is told.
        switch (msg.i) {
            case 0:
                PlaygroundSubmarine.this.start_buf_bomb();
                break;
            case 1:
                on_buf_ice(bufList);
                // Spawning stops until BUF_ICE_END arrives.
                pauseAddE = true;
                break;
            case 3:
                on_buf_shield(bufList);
                break;
            case 2:
                // Heal amount comes from Const for the current level.
                bufList.addBuf(new Buf.BufHP(Const.getHealPercent(level)));
                break;
            case 5:
                on_buf_portal(bufList);
                break;
            default:
                return;
        }
        starEvaluateData.updateValue(5, msg.i);
    }


    public void pause_message(MessageChannels.Message message) {
        Object object = message.object;
        // Fills message.object with timer or score info; a non-Bundle object already there is left
        // untouched.
        if (object == null || (object instanceof Bundle)) {
            Bundle bundle = (Bundle) object;
            message.object = info(bundle);
        }
    }

    /**
     * Endless levels report the score; timed levels report remaining time, e.g. duration 60 s with
     * 25% left gives current 15 and max 60.
     */
    public Bundle info(Bundle bundle) {
        if (bundle == null) {
            // A fresh bundle comes from the platform when none is passed in.
            bundle = PlatformDC.get().getBundle();
        }
        if (Levels.isEndlessLv(level)) {
            bundle.put("eScore", "" + current_score);
        } else {

            float duration = timer.getDuration();
            int v = (int) (timer.getLeftPercent() * duration);
            bundle.put("icon", "iTimer");
            bundle.put("current", v);
            bundle.put("max", (int) duration);
        }
        return bundle;
    }

    public void onRevive(int step) {
        // Step 0 freezes the field while revive is offered; step 1 restores the player and
        // resumes; other steps do nothing.
        switch (step) {
            default:
                break;
            case 0:
                paused = true;
                break;
            case 1:
                ComponentActor actor = playerBehavior.getActor();
                Revive.reviveHealth(playerBehavior.health);
                Revive.addShield(actor);
                SkeletonComponent skeleton = Revive.resetSkeleton(actor);

                AnimationState animationState = skeleton.getAnimationState();
                // Without this, the next completion on the reset skeleton would call
                // on_player_dead again.
                animationState.listeners.removeValue(dead_listener, true);

                // Timer and game_over are reset so the level can be played on or ended again.
                timer.reset();
                game_over = false;
                paused = false;

                S.play(32);
                starEvaluateData.updateValue(6, null);
                break;
        }
    }

    @Override
    public boolean receiveMessage(int channel, MessageChannels.Message message) {
        // Returns false for channels not handled here, true otherwise.
        switch (channel) {
            default:
                return false;
            case MessageChannels.BUF_ICE_END:
                on_buf_ice_end();
                // Spawning resumes once the ice effect has been cleared.
                pauseAddE = false;
                break;
            case MessageChannels.BUF_ORDER_i:
                // BufMsg
                invoke_buf(message);
                break;
            case MessageChannels.LEVEL_REVIVE:
                onRevive(message.i);
                break;
            case MessageChannels.GET_PAUSE_PARAMETER:
                pause_message(message);
                break;
            case MessageChannels.UI_RESUME:
                paused = false;
                break;
            case MessageChannels.UI_PAUSE:
                paused = true;
                // The looping sound stopped on pause uses the same id stopped at every level end.
                S.stop(37);
                break;
        }
        return true;
    }


    /**
     * Called on a win: clears remaining bullets and blows up enemies near the screen; game_over is
     * already set, so add_score ignores these kills.
     */
    public void bombAllEnemies() {

        Array bullets = getEnemyBullets();
        int i = bullets.size;
        while (--i >= 0) {
            final ComponentActor bul = (ComponentActor) bullets.get(i);
            // Each bullet explodes after its own random delay of 0.01 to 0.4 s.
            addAction(Actions.delay(MathUtils.random(0.01f, 0.4f), new Action() {
                @Override
                public boolean act(float delta) {
                    playBomb(bul.getX(), bul.getY());
                    AlphaAction fadeOut = Actions.fadeOut(.15f);
                    RunnableAction run = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            bul.destroy();
                            bul.remove();
                            Objects.putCA(bul);
                        }
                    });
                    bul.addAction(Actions.sequence(fadeOut, run));
                    return true;
                }
            }));
        }
        // Cleared immediately although the bullets are still fading, so they no longer take part
        // in collisions.
        bullets.clear();

        Array<ComponentActor> enemies = getEnemies();

        i = enemies.size;
        while (--i >= 0) {
            final ComponentActor e = enemies.get(i);
            float x = e.getX();
            final EnemyBehavior enemyBehavior = e.getComponentByType(EnemyBehavior.class);
            if (enemyBehavior == null) {
                enemies.removeIndex(i);
                // 不计算分 ,
                e.destroy();
                e.remove();
                continue;
            }
            float hitWidth = enemyBehavior.getCharacterData().hit_width;
            // Enemies more than one hit width past either edge are skipped and stay alive.
            if (x < -hitWidth || x > 800 + hitWidth) {
                continue;
            }
            // Each enemy explodes after a random delay of 0.01 to 0.5 s.
            addAction(Actions.delay(MathUtils.random(0.01f, 0.5f), new Action() {
                @Override
                public boolean act(float delta) {
                    playBomb(e.getX(), e.getY());
                    start_emit_enemy_bomb(e);
                    return true;
                }
            }));
        }

    }

    /** 子弹爆炸 , 引发连锁 **/
    public void start_emit_bullet_bomb(ComponentActor bul) {
        // The bullet is the blast source but is not counted as an explosion, so count starts at 0.
        BombSourceChain bombSourceChain = new BombSourceChain(bul.getX(), bul.getY());
        bombSourceChain.count = 0;
        bombSourceChain.factor = lvObj.getInt("chainFactor", 1);
        emit_Bomb(bombSourceChain, bul);
        S.play(2);
    }

    public void start_emit_enemy_bomb(ComponentActor enemy) {
        // Undoes any ice freeze so the die animation plays.
        enemy.setTimeScale(1f);
        // Removed from the enemy list first so the chain and collision scans skip it.
        getEnemies().removeValue(enemy, true);
        EnemyBehavior enemyBehavior = enemy.getComponentByType(EnemyBehavior.class);
        if (enemyBehavior != null) {
            int coin = enemyBehavior.dataSource.getInt("coinValue", 0);
            if (coin > 0) {
                StickScreen screen = StickScreen.tryGet();
                if (screen != null) {
                    float y = enemy.getY();
                    // Unlike chain victims, coins start at the enemy's own position.
                    screen.collect_coin_animation(enemy.getX(), y, coin);
                    StickScreen.add_send_CoinUpdate(coin);
                }
            }
            SkeletonComponent skeleton = (SkeletonComponent) enemy.getComponent(Subsystem.RENDER);
            if (skeleton != null) {
                AnimationState animationState = skeleton.getAnimationState();
                String animationName = enemyBehavior.getSpineData().s("die");
                Animation animation = animationState.data.skeletonData.findAnimation(animationName);
                // Scoring and chaining happen only if the enemy's skeleton has the die animation.
                if (animation != null) {
                    animationState.setAnimation(0, animation, false);

                    // The enemy is scored at once; its chain spreads later when the die-animation
                    // hook fires.
                    collector.collect(enemy, enemyBehavior);
                    BombSourceChain bomb_chain = new BombSourceChain(enemy.getX(), enemy.getY());
                    // 炸弹 连锁 系数
                    bomb_chain.factor = lvObj.getInt("chainFactor", 1);
                    bomb_chain.baseScore = enemyBehavior.getScore();
                    bomb_chain.addScore(enemyBehavior.getScore());
                    add_score(enemyBehavior.getScore());
                    // 需要显示 分数的效果
                    AnimationHook entry = new AnimationHook(animationName, 0.7f, null) {
                        @Override
                        public boolean invoke(int type, Object event) {
                            // cx and cy are read while count is still 1, so the base score floats
                            // up at the enemy's own position.
                            int baseScore = bomb_chain.baseScore;
                            float cx = bomb_chain.cx();
                            float cy = bomb_chain.cy();
                            emit_Bomb(bomb_chain, enemy);
                            show_score_float_up("+" + baseScore, cx, cy);
                            return true;
                        }
                    };

                    animationState.hooks.add(entry);

                    // The enemy is removed on its next act after the die animation completes.
                    animationState.addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(int trackIndex, int loopCount) {
                            enemy.addAction(new Action() {
                                @Override
                                public boolean act(float delta) {
                                    enemy.destroy();
                                    enemy.remove();
                                    return true;
                                }
                            });

                        }
                    });
                    play_enemy_sound(enemyBehavior);
                }
            }
        }

    }

    // 判断子弹是否与精灵碰撞
    public boolean is_hit_enemy(BulletBox hit, EnemyBehavior enemy) {

        // Axis-aligned box test with strict comparisons, so boxes that only touch edges do not
        // collide; e.g. enemy box x 100 to 140 and bullet x 140 to 150 do not hit.
        Actor actor = hit.getActor();
        if (actor == null) return false;
        if (enemy == null) return false;
        Actor a = enemy.getActor();
        enemy.getCharacterData();
        float x = a.getX();
        float ax = x + enemy.getHitX();
        float y = a.getY();
        float ay = y + enemy.getHitY();
        float root_x = actor.getX();
        float bx = root_x + hit.getOffX();
        float y1 = actor.getY();
        float by = y1 + hit.getOffY();


        float bw = hit.getWidth();
        float aw = enemy.getHitWidth();

        boolean intersects = ax < bx + bw && bx < ax + aw;
        if (intersects) {
            float ah = enemy.getHitHeight();
            float bh = hit.getHeight();
            intersects = ay < by + bh && by < ay + ah;
        }

        return intersects;
    }

    // 判断敌人子弹是否与玩家碰撞
    public boolean is_hit_player(BulletBox hit) {
        // Same box test against the player's HIT component offsets and size; with no player it
        // reports no hit.
        ComponentActor a = getPlayer();
        Actor actor = hit.getActor();
        if (a != null) {

            HitBoxComponent hitBox = (HitBoxComponent) a.getComponent(Subsystem.HIT);
            float ax = a.getX() + hitBox.offX;
            float ay = a.getY() + hitBox.offY;
            float x = actor.getX();
            float bx = x + hit.getOffX();
            float y = actor.getY();
            float by = y + hit.getOffY();

            float bw = hit.getWidth();
            float aw = hitBox.width;

            boolean intersects = bx < ax + aw && ax < bx + bw;

            if (intersects) {

                float ah = hitBox.height;
                float bh = hit.getHeight();
                intersects = by < ay + ah && ay < by + bh;
            }

            return intersects;
        }
        return false;
    }

    // 判断两子弹是否碰撞
    public boolean is_bullet_collide(BulletBox a, BulletBox b) {
        // Missing boxes or boxes not attached to an actor never collide.
        if (a == null || b == null) return false;
        Actor p = a.getActor();
        Actor p2 = b.getActor();
        if (p == null || p2 == null) return false;

        float ax = p.getX() + a.getOffX();
        float ay = p.getY() + a.getOffY();
        float bx = p2.getX() + b.getOffX();
        float by = p2.getY() + b.getOffY();
        boolean intersects = ax < bx + b.getWidth() && bx < ax + a.getWidth();
        if (intersects) {
            intersects = ay < by + b.getHeight() && by < ay + a.getHeight();
        }
        return intersects;
    }

    /**
     * 玩家死亡
     */
    public void on_player_dead() {
        // The dead listener fires on every animation completion, so a living player is ignored.
        if (playerBehavior.health.isAlive()) return;
        StickScreen.tryGet().switch_buf(false);
        onFailed(0.5f);

    }

    /**
     * Ends the level as lost and shows the failure screen after delay seconds; later calls do
     * nothing once game_over is set.
     */
    public void onFailed(float delay) {
        if (game_over) return;
        game_over = true;
        S.stop(37);
        StickScreen.tryGet().switch_buf(false);
        addAction(Actions.delay(delay, new Action() {
            @Override
            public boolean act(float delta) {
                showFailed();
                return true;
            }
        }));


    }

    /**
     * Hands the level and final score to the shared failure screen.
     */
    public void showFailed() {
        CommonScreen.showFailed(level, current_score);
    }

    public void show_buf_ice_() {
        Array<ComponentActor> enemies = getEnemies();
        StickScreen screen = StickScreen.tryGet();
        // Without a screen, no ice overlays are added.
        if (screen != null) {

            int i = enemies.size;
            while (--i >= 0) {
                ComponentActor actor = enemies.get(i);
                Actor iceEffect = BufList.start_buf_ice(actor);
                screen.addIceEffect(iceEffect);
            }
        }
    }


    // 判断 enemy 是否在 my 的爆炸范围(60)内
    public boolean should_bomb(ComponentActor my, ComponentActor enemy) {
        // Measures from the centre of my's hit box to the target's origin; e.g. centre (100, 100)
        // and target (130, 140) give 900 + 1600 = 2500, below 3600, so it is bombed.
        HitComponent my_hit = (HitComponent) my.getComponent(Subsystem.HIT);
        if (my_hit instanceof BulletBox) {
            BulletBox bean = ((BulletBox) my_hit);
            float ax = my.getX() + bean.getOffX();
            float bx = ax + bean.getWidth() / 2f;
            float ay = my.getY() + bean.getOffY();
            float by = ay + bean.getHeight() / 2f;


            float dx = bx - enemy.getX();
            float dy = by - enemy.getY();

            return dx * dx + dy * dy < 60 * 60;
        } else if (my_hit instanceof HitBoxComponent) {
            HitBoxComponent bean = ((HitBoxComponent) my_hit);
            float ax = my.getX() + bean.offX;
            float bx = ax + bean.width / 2f;
            float ay = my.getY() + bean.offY;
            float by = ay + bean.height / 2f;


            float dx = bx - enemy.getX();
            float dy = by - enemy.getY();

            return dx * dx + dy * dy < 60 * 60;
        }
        // Sources with any other kind of hit component bomb nothing.
        return false;
    }

    // 播放 爆炸 特效
    public Actor playBomb(float x, float y) {
        // Shared explosion effect added to this group at the given point; returned so callers can
        // rescale it.
        Actor bombActor = EffectUtils.play("eSubQiantingbaozha", "animation");
        bombActor.setPosition(x, y);
        addActor(bombActor);
        return bombActor;
    }

    public void play_bomb_victim(ComponentActor enemy, ComponentActor victim) {
        float x = victim.getX();
        float y = victim.getY();
        HitBoxComponent component = victim.getComponentByType(HitBoxComponent.class);
        // Victims without a HitBoxComponent get no effect at all.
        if (component != null) {
            float halfHeight = component.height / 2f;
            float cy = halfHeight + y;
            Actor bombActor = EffectUtils.play("eSubQiantingbaozha", "animation");
            bombActor.setPosition(x, cy - 15);
            bombActor.setScale(MathUtils.random(1f, 2.5f));
            addActor(bombActor);

            // 2 to 4 extra blasts scatter at a random angle, a quarter to two thirds of the box
            // width away, each added 0.02 s after the previous.
            int blastCount = MathUtils.random(2, 4);
            for (int i = 0; i < blastCount; i++) {
                float boxWidth = component.width;
                float dis = MathUtils.random(boxWidth / 4, boxWidth * 2 / 3);
                float angle = MathUtils.random(0, 360);
                float x1 = MathUtils.cosDeg(angle) * dis + x;
                float y1 = MathUtils.sinDeg(angle) * dis + cy - 15;
                Actor blast = EffectUtils.play("eSubQiantingbaozha", "animation");
                blast.setPosition(x1, y1);
                blast.setScale(MathUtils.random(0.8f, 1.2f));

                addAction(Actions.delay(i * 0.02f, new Action() {
                    @Override
                    public boolean act(float delta) {
                        addActor(blast);
                        return true;
                    }
                }));
            }

        }


    }

    /**
     * 玩家受到的伤害
     **/
    public void on_player_hurt(int value, ComponentActor enemy_bul) {
        // Endless levels take HP damage; timed levels lose time instead.
        if (Levels.isEndlessLv(level)) {
            on_player_hurt0(value, enemy_bul);
        } else {
            on_player_hurt_time(value, enemy_bul);
        }


    }

    public void on_player_hurt_time(int damage, ComponentActor enemy_bul) {
        // Without an active shield, the timer is advanced by 15 seconds as a penalty.
        if (!playerBehavior.health.testShield()) {
            timer.update(15f);
        }
        // Effects and sounds play even when the shield absorbed the hit.
        play_bomb_victim(enemy_bul, playerBehavior.getActor());
        S.play(2);
        S.play(60);
    }

    public void play_die(ComponentActor killer) {
        ComponentActor playerActor = getPlayer();
        // Fades the player out quickly while the explosion plays over it.
        playerActor.addAction(Actions.fadeOut(.05f)
        );
        play_bomb_victim(killer, playerActor);

    }

    public void show_score_float_up(CharSequence score, float x, float y) {
        Actor scoreAddActor = EffectUtils.float_up("font.fnt", score, 80, 0.4f);
        addActor(scoreAddActor);
        scoreAddActor.setPosition(x, y);
    }

    public int getEnemyNumber(CharSequence enemyCodes) {
        int count = 0;
        // Counts characters from 'a' to 'd'; e.g. "ab3dz" gives 3.
        for (int i = 0, n = enemyCodes.length(); i < n; i++) {
            char c = enemyCodes.charAt(i);
            if (c >= 'a' && c <= 'd') {
                count++;
            }
        }
        return count;
    }

    public int calculate_star_N() {
        return starEvaluateData.calculateStars();
    }

    public void on_player_hurt0(int damage, ComponentActor enemy_bul) {
        Health health = playerBehavior.health;
        // Hits on an already dead player are ignored.
        if (!health.isAlive()) return;
        play_bomb_victim(enemy_bul, playerBehavior.getActor());

        // A true result runs the death sequence: firing stops, buffs switch off, the player fades,
        // the die animation plays and dead_listener ends the level on its completion.
        if (health.addHP(-damage)) {
            S.play(36);
            playerBehavior.emit.setEnabled(false).resetCC();
            StickScreen.tryGet().switch_buf(false);
            ComponentActor playerActor = playerBehavior.getActor();
            playerActor.addAction(Actions.fadeOut(.15f)
            );
            SpineData spineData = playerBehavior.getSpineData();
            SkeletonComponent skeletonComponent = CharacterBehavior.getSkeletonComponent(playerActor);
            AnimationState animationState = skeletonComponent.getAnimationState();
            String animationName = spineData.s("die");
            animationState.setAnimation(0, animationName, false);
            animationState.addListener(dead_listener);
        }
    }

    public void play_enemy_sound(EnemyBehavior enemy) {
        if (enemy == null) return;
        // Enemies with a nonzero bonus column play a different sound from ordinary ones.
        int number = enemy.dataSource.getInt("bonus", 0);
        S.play(number != 0 ? 16 : 2);
    }

    public void sendMessage(int channel, MessageChannels.Message message) {
        StickScreen screen = StickScreen.tryGet();
        // Without a screen, the message is dropped.
        if (screen != null) {
            Hub hub = screen.getHub();
            hub.sendMessage(message, channel);
        }
    }


    public void showSuccess() {

        // Stars are computed before the UI is built, even if no screen exists.
        int star = calculate_star_N();

        StickScreen screen = StickScreen.tryGet();
        if (screen == null) return;
        GameOverUI go = new GameOverUI(level);
        Bundle bundle = PlatformDC.get().getBundle();
        bundle.put("starN", star);
        bundle.putObject("starEvaluator", starEvaluateData);
        // Adds the same timer or score info used by the pause screen.
        info(bundle);
        go.setup(bundle, true);
        LibAds.showPopUp();
        // The result panel goes on the screen's UI stage, not the playfield.
        screen.getUi_stage().addActor(go);
    }


    public PlayerBehavior getPlayerBehavior() {
        return playerBehavior;
    }


}
