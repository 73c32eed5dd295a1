/*
 * Runs one tower-defence level as a scene2d Group: a player stands on a central tower, an emitter
 * feeds enemies into a list, and enemy bullets (type 2) and player bullets (type 1) are kept in
 * separate lists. Each act advances children and the DynamicSystem, resolves collisions, and while
 * Running also spawns enemies, checks for victory and updates the combo counter. Hub messages
 * drive pause, revive and buffs, which act on the player's BufList and on the enemy list. setup
 * must run first, and state goes from Running to Win or Lose, with revive returning it to Running.
 */
package com.lorlario.mvvdgr.net.tower;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.AnimationHook;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.data.GlvObj;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.Buf;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.ComboCounter;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.EnemyHp;
import com.lorlario.mvvdgr.net.EnemyOrderItem;
import com.lorlario.mvvdgr.net.EnemyStatistics;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.Revive;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StarEvaluateData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.DynamicSystem;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

import java.util.List;

public class PlaygroundTower extends Group implements Hub.Listener<MessageChannels.Message>{
    /**
     * Bullets at or below this y count as having hit the ground: they crash and spawn dust.
     */
    public static final int FLOOR_Y = 105;
    /**
     * Height the player is placed at in initPlayer and put back to on revive.
     */
    private static final float playerY = 228.0f;
    /**
     * Receives every enemy killed in on_enemy_hurt.
     */
    Collector collector = new Collector();

    /**
     * Only Running lets enemies spawn and victory be checked; checkSuccess sets Win and showFailed
     * sets Lose.
     */
    public enum State {
        Running, Paused, Win,Lose, ZOMBIE;
    }

    ComponentActor player;
    PlayerBehavior playerBehavior;

    /**
     * Live enemies. on_enemy_hurt removes by index, so loops over this list run backwards.
     */
    Array<ComponentActor> enemies = new Array<ComponentActor>();
    Array<ComponentActor> eBullets = new Array<ComponentActor>();//enemy bullets
    /**
     * Player bullets, chosen for type 1 in addBullet.
     */
    Array<ComponentActor> pBullets = new Array<ComponentActor>();

    /**
     * Draws enemies and tower-hurt effects; its polygon batch is set in setup.
     */
    PolyGroup enemy_layer = new PolyGroup();
    State state = State.Running;
    /**
     * When true, act returns at once, so children, actions, collisions and spawning all freeze.
     */
    boolean paused;
    /**
     * Stops only enemy spawning; set while the ice buff runs and by revive style 0.
     */
    boolean pauseAddE;

    public boolean isAlive() {
        return state == State.Running;
    }
    public boolean isEnemyWin(){
        return state == State.Lose;
    }
    public boolean isPlayerWin(){
        return state == State.Win;
    }

    /**
     * Runs two passes, enemy bullets then player bullets, each iterating backwards so
     * removeIndex(i) never skips an entry. rect1 first holds the tower hitbox and is later
     * overwritten with each enemy hitbox.
     */
    public void checkCollision(){
        ComponentActor bulletActor;
        HitBoxComponent hitBoxComponent;
        float hit_x = 0,hit_y = 0;

        //check eBullets
        hitBoxComponent = tower.getComponentByType(HitBoxComponent.class);

        float bx = tower.getX() + hitBoxComponent.offX;
        float by = tower.getY() + hitBoxComponent.offY;
        rect1.set(bx,by,hitBoxComponent.width,hitBoxComponent.height);
        // Lets the tower-hurt effect play once per frame, placed at the last hitting bullet
        // processed.
        boolean newHit = false;
        for (int i = eBullets.size; --i >= 0;) {
            bulletActor = eBullets.get(i);
            BulletBox data = bulletActor.getComponentByType(BulletBox.class);
            // A bullet without a BulletBox cannot be tested, so it is dropped from the list and
            // the stage.
            if (data == null){
                eBullets.removeIndex(i);
                bulletActor.remove();
                continue;
            }

            // Off-screen bullets go to the else branch, where they are destroyed and pooled.
            if (!outView(bulletActor, data)){
                //collide with the tower?
                if (isAlive() && data.isOverlap(rect1)){
                    newHit = true;
                    hit_x = bulletActor.getX();
                    hit_y = bulletActor.getY();
                    on_player_hurt(data.getPower());
                    eBullets.removeValue(bulletActor, true);
                    data.start_crash();
                    continue;
                }
                boolean crash = false;
                // One enemy bullet crashes every player bullet it overlaps in the same frame.
                for (int j = pBullets.size; --j>=0;) {
                    ComponentActor bulletActor2 = pBullets.get(j);
                    BulletBox data2 = bulletActor2.getComponentByType(BulletBox.class);
                    if (data.isOverlap(data2)) {
                        pBullets.removeValue(bulletActor2, true);
                        data2.start_crash();
                        crash = true;
                    }
                }
                // A bullet that collided or reached the floor is crashed with a sound; the dust
                // below is added on top if it is low enough, even after a collision.
                if (crash || bulletActor.getY() <= FLOOR_Y) {
                    eBullets.removeValue(bulletActor, true);
                    data.start_crash();
                    S.play(2);
                }

                if (bulletActor.getY() <=FLOOR_Y){
                    on_bullet_collide_ground(bulletActor.getX(), bulletActor.getY());
                }
            }else {
                eBullets.removeIndex(i);
                bulletActor.destroy();
                bulletActor.remove();
                Objects.putCA(bulletActor);
            }
        }
        // Effect is at 0.67 scale, mirrored when the hit lies right of the screen centre x 400.
        if (newHit){
            ComponentActor tEffect = EffectUtils.play("EtowerHurt","animation");
            tEffect.setPosition(hit_x, hit_y);
            tEffect.setScale(0.67f);
            SkeletonComponent skeletonComponent = (SkeletonComponent) tEffect.getComponent(Subsystem.RENDER);
            skeletonComponent.getSkeleton().flipX = hit_x > 400;
            enemy_layer.addActor(tEffect);
            comboCounter.flush(starEvaluateData);
            S.play(2);
        }
        //check pBullets
        for (int i = pBullets.size; --i >= 0;) {
            bulletActor = pBullets.get(i);
            BulletBox data = bulletActor.getComponentByType(BulletBox.class);
            if (data == null){
                pBullets.removeIndex(i);
                bulletActor.remove();
                continue;
            }
            if (!outView(bulletActor, data)){
                boolean crash = false;
                // Backwards because on_enemy_hurt removes index j on a kill. One player bullet
                // damages every living enemy it overlaps this frame.
                for (int j = enemies.size; --j>=0;) {
                    ComponentActor enemyActor = enemies.get(j);
                    HitBoxComponent hitBoxComponent2 = enemyActor.getComponentByType(HitBoxComponent.class);
                    if (hitBoxComponent2 == null) continue;
                    float ex = enemyActor.getX() + hitBoxComponent2.offX;
                    float ey = enemyActor.getY() + hitBoxComponent2.offY;
                    rect1.set(ex,ey,hitBoxComponent2.width,hitBoxComponent2.height);
                    if (data.isOverlap(rect1)){
                        EnemyBehavior enemyBehavior = enemyActor.getComponentByType(EnemyBehavior.class);
                        // An enemy that is dead but still listed absorbs the bullet without taking
                        // damage.
                        if (!enemyBehavior.getHealth().isAlive()){
                            crash = true;
                            continue;
                        }
                        on_enemy_hurt(enemyBehavior, bulletActor, j, data.getPower());
                        crash = true;
                    }
                }
                // Safe to remove by index i: nothing in the inner loop changes pBullets.
                if (crash || bulletActor.getY() <= FLOOR_Y) {
                    pBullets.removeIndex(i);
                    data.start_crash();
                }

                if (bulletActor.getY() <= FLOOR_Y){
                    on_bullet_collide_ground(bulletActor.getX(), bulletActor.getY());
                }
            }else {
                pBullets.removeIndex(i);
                bulletActor.destroy();
                bulletActor.remove();
                Objects.putCA(bulletActor);
            }
        }
    }

    /**
     * Builds a pooled actor with the EgroundDust skeleton 8 units below the hit, at half scale,
     * mirrored when x >= 400. It plays once and is removed 0.1 s after its duration. It goes on
     * the stage, not this group.
     */
    public void on_bullet_collide_ground(float x, float y){
        CSV_center csv = PlatformDC.get().csv();
        ComponentActor g = Objects.getCA();
        SpineData data = csv.getSpineData("EgroundDust");
        SkeletonComponent skeletonComponent = Helper.buildSkeletonComponent(data);
        g.addComponent(skeletonComponent);
        g.setPosition(x, y - 8);
        g.setScale(0.5f);
        Skeleton skeleton = skeletonComponent.getSkeleton();
        skeleton.flipX = x >= 400;
        AnimationState animationState = skeletonComponent.getAnimationState();
        String animationName = data.s("animation");
        Animation animation = skeleton.data.findAnimation(animationName);
        float duration = animation.duration;
        animationState.setAnimation(0, animation, false);
        // remove the dust once its animation is over
        g.addAction(Actions.delay(0.1f + duration, Actions.removeActor()));
        getStage().addActor(g);
    }

    /**
     * Subtracts power; a true result from addHP means the enemy died. index must be the enemy's
     * current position in enemies, because it is removed there. A null bullet (the bomb buff)
     * kills without adding to the combo.
     */
    public void on_enemy_hurt(EnemyBehavior enemyBehavior, ComponentActor bullet, int index, int power) {
        ComponentActor enemyActor = enemyBehavior.getActor();
        boolean dead = enemyBehavior.getHealth().addHP(-power);
        if (dead) {
            if (bullet != null) {
                comboCounter.add(starEvaluateData);
            }
            // Sets time scale back to 1, which undoes an ice freeze on the dying actor.
            enemyActor.setTimeScale(1);
            enemies.removeIndex(index);
            int coinValue = enemyBehavior.coinValue();
            collector.collect(this, enemyActor);
            es.onKilledEnemy();
            es.onEnemyOut(enemies.size);
            StickScreen screen = StickScreen.tryGet();
            float x = enemyActor.getX();
            // Coins start above the enemy's feet: y 150, hit_height 80 and scaleY 0.5 give y 190.
            float y = enemyActor.getY() + enemyBehavior.getCharacterData().hit_height * enemyActor.getScaleY();
            screen.collect_coin_animation(x, y, coinValue);
            StickScreen.add_send_CoinUpdate(coinValue);
        } else {
            enemyBehavior.on_hit2(bullet);

            EnemyHp.tryAddHpBar(enemyActor, enemyBehavior.health, enemyBehavior.dataSource);
        }
        enemyBehavior.play_hit_sound();
    }

    /**
     * Victory needs Running, an emitter with no enemies left and an empty enemy list. The checkout
     * is a delayed action on this group, so it waits longer if the group is paused.
     */
    public void checkSuccess(){
        if (state != State.Running || enemy_emitter.hasEnemy() || enemies.size >0) return;
        state = State.Win;
        setTouchable(Touchable.disabled);
        StickScreen screen = StickScreen.tryGet();
        screen.switch_buf(false);
        //checkout
        addAction(Actions.delay(1, new Action() {
                 @Override public boolean act (float delta) {
                     addCheckoutOrRateMe(); return true;
                 } }));
    }

    public void updateAddEnemy(float delta) {
        if (pauseAddE) return;
        // At most 20 enemies in the list; tryAddEnemy may return null when nothing is due.
        if (enemies.size < 20 && state == State.Running) {
            ComponentActor e_actor = enemy_emitter.tryAddEnemy(delta);
            if (e_actor != null) {
                addEnemy(e_actor);
                es.onAddEnemy(enemies.size);
            }
        }
    }
    public void updateEnemyNumber() {
        es.onEnemyOut(enemies.size);
    }

    /**
     * Ignored once the player is dead. HP before and after are compared, so star data records the
     * power only when HP fell or the hit was fatal. Death shows the failure screen after 0.5 s.
     */
    public void on_player_hurt(int power) {
        Health health = playerBehavior.health;
        if (!health.isAlive()) return;

        int hp = health.getHp();

        boolean dead = health.addHP(-power);
        if (dead) {
            onFailed(0.5f);
            S.play(9);
            starEvaluateData.updateValue(1, power);
        } else {
            int hp_x = health.getHp();
            if (hp_x < hp) {
                starEvaluateData.updateValue(1, power);
            }
        }
        comboCounter.flush(starEvaluateData);
    }

    /**
     * Turns the buff bar off now and shows failure after delay seconds, via an action on this
     * group.
     */
    private void onFailed(float delay) {
        StickScreen gameScreen = StickScreen.tryGet();
        gameScreen.switch_buf(false);

        addAction(Actions.delay(delay,
            new Action() {
                @Override public boolean act (float delta) {
                    showFailed(); return true;
                } }));
    }

    private void showFailed() {
        // Guard keeps the failure screen from being shown twice.
        if (state == State.Lose) return;
        state = State.Lose;
        CommonScreen.showFailed(glv, es.getKilled());
    }

    /**
     * Style 0 freezes the group and spawning. Style 1 restores the player: position, health,
     * shield and skeleton, then resets the tower animation. It then reports full HP (1.0) over the
     * hub and resumes play. Other values do nothing.
     */
    public void onRevive(int revive_style){
        switch (revive_style){
            case 0:
                paused = true;
                pauseAddE = true;
                break;
            case 1:
                player.clearActions();
                player.setY(playerY);
                Health health = playerBehavior.health;
                com.lorlario.mvvdgr.net.Revive.reviveHealth(health);
                com.lorlario.mvvdgr.net.Revive.addShield(player);
                com.lorlario.mvvdgr.net.Revive.resetSkeleton(player);
                SkeletonComponent towerSkeleton = tower.getComponentByType(SkeletonComponent.class);
                AnimationState towerState = towerSkeleton.getAnimationState();
                AnimationState.AnimationStateListener dieListener = playerBehavior.die_listener;
                // Takes the player's die listener off the tower's animation state before its
                // tracks are cleared.
                towerState.listeners.removeValue(dieListener, true);

                towerSkeleton.getAnimationState().clearTracks();
                towerSkeleton.getSkeleton().setSlotsToSetupPose();

                StickScreen stickScreen = StickScreen.tryGet();
                if (stickScreen != null) {
                    MessageChannels.Message message = stickScreen.getShareMessage();
                    message.f = 1.0f;
                    stickScreen.getHub().sendMessage(message, MessageChannels.UPDATE_HP_f);
                }
                state = State.Running;
                paused = false;
                pauseAddE = false;
                S.play(32);

                starEvaluateData.updateValue(6, null);
                comboCounter.flush(starEvaluateData);
                break;
            default:

        }
    }

    /**
     * Returns true for handled tags and false for all others. BUF_ICE_END also re-enables the
     * spawning that invoke_buf stopped for ice.
     */
    @Override
    public boolean receiveMessage(int tag,MessageChannels.Message msg) {
        switch (tag){
            case MessageChannels.GET_PAUSE_PARAMETER:
                pause_message(msg);
                break;
            case MessageChannels.UI_PAUSE:
                paused = true;
                break;
            case MessageChannels.UI_RESUME:
                paused = false;
                break;

            case MessageChannels.LEVEL_REVIVE:
                onRevive(msg.i);
                break;
            case MessageChannels.BUF_ORDER_i:
                invoke_buf(msg);
                break;
            case MessageChannels.BUF_STIMULANT_END:
                on_buf_stimulant_end();
                break;
            case MessageChannels.BUF_ICE_END:
                on_buf_ice_end();
                pauseAddE = false;
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void act(float delta){
        // Returns before super.act, so actions, deferred callbacks and animations stay frozen
        // while paused.
        if (paused) return;
        super.act(delta);
        ds.update(delta);

        // Collisions still resolve after Win or Lose, so bullets in flight finish; the steps below
        // run only while Running.
        checkCollision();
        if (state != State.Running) return;
        updateAddEnemy(delta);
        checkSuccess();
        comboCounter.update(delta, starEvaluateData);
    }

    /**
     * Ignores the health argument and asks the star data alone.
     */
    public int calculateStars(Health health) {
        return starEvaluateData.calculateStars();
    }
    public void addCheckoutOrRateMe(){
        addCheckout();
    }

    /**
     * Fills the given Bundle, or a new one from the platform when null. Endless levels report only
     * the kill count, as a string under eScore. Other levels report HP clamped at 0 (hp -5 gives
     * current 0), max HP and the icon key.
     */
    public Bundle info(Bundle info) {
        if (info == null) {
            info = PlatformDC.get().getBundle();
        }

        if (Levels.isEndlessLv(glv)) {
            info.put("eScore", ""+es.getKilled());
            return info;
        }

        Health health = playerBehavior.health;
        info.put("current", Math.max(0,health.getHp()));
        info.put("max", health.getMax());
        info.put("icon","iHP");
        return info;
    }

    public void addCheckout(){
        StickScreen stickScreen = StickScreen.tryGet();
        if (stickScreen == null) return;

        // An actor named Game-Over already on the UI stage means the dialog is showing, so nothing
        // is added again.
        Actor tObj = stickScreen.getUi_stage().getRoot().findActor("Game-Over");
        if (tObj != null) return;

        playerBehavior.cancelShoot();
        // The star update must come before calculateStars so the result includes it.
        starEvaluateData.updateValue(4, null);
        int starN = calculateStars(playerBehavior.health);
        GameOverUI gameOverUI = new GameOverUI(glv);
        Bundle info = PlatformDC.get().getBundle();
        info.put("starN", starN);
        info.putObject("starEvaluator",starEvaluateData);
        info(info);
        stickScreen.getUi_stage().addActor(gameOverUI.setup(info, true));
    }

    /**
     * Returns the previous paused value in both branches: paused false and setPaused(true) returns
     * false; setPaused(false) then returns true.
     */
    public boolean setPaused(boolean pause){
        if (paused == pause) return pause;
        paused = pause;
        return !pause;
    }

    public void pause_message(MessageChannels.Message msg) {

        Object payload = msg.object;
        // Only a null or Bundle payload is replaced with filled info; other payload types are left
        // as they are.
        if (payload == null || payload instanceof Bundle){
            payload = info((Bundle)payload);
            msg.object = payload;
        }
    }

    public void addEnemy(ComponentActor enemyActor) {
        enemies.add(enemyActor);
        enemy_layer.addActor(enemyActor);
    }

    /**
     * Adds a BufHP built from the level's heal percentage, then sends the player's health to the
     * UI.
     */
    public void on_buf_hp(BufList bufList) {
        int hpPercent = Const.getHealPercent(glv);
        Health health = playerBehavior.health;
        Buf.BufHP bufHP = new Buf.BufHP(hpPercent);
        bufList.addBuf(bufHP);
        Helper.trySendHpUpdate(health);
    }

    /**
     * Each enemy bullet explodes and fades over 0.15 s before it is destroyed. The list is cleared
     * at once, so fading bullets no longer collide.
     */
    public void on_buf_bomb() {
        final int power = Const.getBombPower(glv);
        Array<ComponentActor> array = eBullets;
        for (int size = array.size; --size >=0;) {
            final ComponentActor actor = array.get(size);
            actor.addAction(Actions.sequence(Actions.alpha(0,0.15f),Actions.run(new Runnable() {
                @Override
                public void run() {
                    actor.destroy();
                    actor.remove();
                }
            })));
            playBomb(actor.getX(), actor.getY());
        }
        eBullets.clear();
        array = enemies;
        for (int size = array.size; --size >=0;) {
            ComponentActor actor = array.get(size);
            float x = actor.getX();
            // Only enemies within the 0..800 screen width are bombed.
            if (x < 0 || x > 800) continue;

            EnemyBehavior enemyBehavior = actor.getComponentByType(EnemyBehavior.class);
            // An enemy without EnemyBehavior cannot be damaged, so it is removed outright.
            if (enemyBehavior == null) {
                enemies.removeIndex(size);
                actor.destroy();
                actor.remove();
                continue;
            }
            playBomb(x, actor.getY());
            // Backwards loop keeps the index valid when a kill removes the entry. A null bullet
            // means bomb kills do not count toward the combo.
            on_enemy_hurt(enemyBehavior, null, size, power);
        }
    }

    public void on_buf_stimulant(BufList bufList) {
        // Duration key 4 matches buff id 4 in invoke_buf. Power becomes power*K + B, truncated: 10
        // with K 1.5 and B 2 gives 17. on_buf_stimulant_end undoes speed and power.
        float persistentTime = Const.getPersistentTime(4, glv);
        bufList.addBuf(new Buf.Stimulant(persistentTime));
        player.setTimeScale(Const.getStimulantSpeed(glv));
        PlayerBehavior.PlayerParameter data = playerBehavior.data;
        data.power = (int) (data.power * Const.getStimulantPowerK(glv)+ Const.getStimulantPowerB(glv));
    }
    public void on_buf_stimulant_end(){
        player.setTimeScale(1);
        playerBehavior.resetPower();
    }

    public void on_buf_shield(BufList bufList) {
        // Duration key 3 matches buff id 3.
        bufList.addBuf(new Buf.Shield(Const.getPersistentTime(3,glv)));
    }

    public void on_buf_ice(BufList bufList) {
        // Freezes, with time scale 0, every living enemy that has an hp part; enemies without one
        // are skipped. Ice effects are attached 0.1 s later by show_buf_ice_. Spawning stays off
        // until BUF_ICE_END.
        float persistentTime = Const.getPersistentTime(1, glv);
        bufList.addBuf(new Buf.Ice(persistentTime));
        Array<ComponentActor> array = enemies;
        Health health;
        ComponentActor enemyActor;
        int size = array.size;
        while (--size >=0){
            enemyActor = array.get(size);
            if (null == (health = (Health) enemyActor.getPartComponentByTag("hp")) ) continue;
            if (health.isAlive()) enemyActor.setTimeScale(0);
        }
        BufList.start_buf_ice();
        addAction(Actions.delay(0.1f, new Action() {
            @Override public boolean act (float delta) {
                show_buf_ice_(); return true;
            } }));
    }

    /**
     * Ends ice on each enemy, then the global ice state, then clears the screen effect.
     */
    public void on_buf_ice_end(){
        Array<ComponentActor> array = enemies;
        for (int size = array.size; --size >=0;) {
            BufList.end_buf_ice(array.get(size));
        }
        BufList.end_buf_ice();

        StickScreen stickScreen = StickScreen.tryGet(); if (stickScreen != null) stickScreen.clearIceEffect();
    }

    public void show_buf_ice_() {
        Array<ComponentActor> array = enemies;
        ComponentActor enemyActor;
        StickScreen stickScreen = StickScreen.tryGet();
        if (stickScreen == null)return;

        // Null entries are dropped; each other enemy gets the effect returned by start_buf_ice.
        for (int size = array.size; --size >=0;) {
            enemyActor = array.get(size);
            if (enemyActor == null){
                array.removeIndex(size);
                continue;
            }
            stickScreen.addIceEffect(BufList.start_buf_ice(enemyActor));
        }

    }

    /**
     * Order matters: glv and csv must be set before init0 and initPlayer, and the emitter must
     * exist before init0 reads its total. Enemy orders load from "cs/lvT" plus the level's llv, so
     * llv 3 reads cs/lvT3.csv. comboT defaults to 5.
     */
    public PlaygroundTower setup(int level){
        this.glv = level;
        CSV_center csvCenter = PlatformDC.get().csv();
        this.csv = csvCenter;
        GlvObj glvObj = csvCenter.getGlvObj(level);
        comboCounter = new ComboCounter(glvObj.getInt("comboT", 5));
        int levelNumber = glvObj.getLlv();
        orderItems = Helper.loadCSV(EnemyOrderItem.class, "cs/lvT"+levelNumber+".csv");
        enemy_emitter = new EnemyEmitterT();
        enemy_emitter.setup(level, orderItems);
        ds = new DynamicSystem();
        enemy_layer.setBatch(PlatformDC.get().getPolygonSpriteBatch());
        addActor(enemy_layer);
        init0();
        initPlayer();
        // 800 x 480 matches the bounds used by outView and the bomb buff.
        setSize(800, 480);
        // Hub subscription is deferred to the first act; returning true drops the action after one
        // run.
        addAction(new Action() {
            @Override public boolean act (float delta) {
                registerEvent();
                return true;
            } });
        return this;
    }

    /**
     * Subscribes to seven channels, then pauses the group; play starts only after a resume message
     * or setPaused.
     */
    private void registerEvent() {
        StickScreen stickScreen = StickScreen.tryGet();
        if (stickScreen != null) stickScreen.getHub().subscribe(this,
                MessageChannels.GET_PAUSE_PARAMETER, MessageChannels.LEVEL_REVIVE, MessageChannels.BUF_ORDER_i, MessageChannels.BUF_ICE_END, MessageChannels.BUF_STIMULANT_END, MessageChannels.UI_PAUSE, MessageChannels.UI_RESUME);
        paused = true;
    }

    public void init0() {
        // Endless levels count kills with no total; other levels start from the emitter's total
        // enemy number.
        if (Levels.isEndlessLv(glv)) {
            es = new EnemyStatistics();
        } else {
            int totalEnemyNumber = enemy_emitter.getTotalEnemyNumber();
            es = new EnemyStatistics(totalEnemyNumber);
        }
    }
    /**
     * The player's data comes from the first order item, so orderItems must not be empty. The
     * tower gets a skeleton, a CharacterBehavior and the HitBoxComponent that checkCollision
     * reads. The tower is added before the player, so the player draws on top.
     */
    public void initPlayer() {
        ComponentActor tower;
        CharacterData charData;
        PlayerBehavior playerBehavior;

        playerBehavior = new PlayerBehavior(orderItems.get(0).toDataSource());
        this.playerBehavior = playerBehavior;
        playerBehavior.setup(glv);
        player = playerBehavior.getActor();
        player.setPosition(400, playerY);

        tower = new ComponentActor();
        this.tower = tower;
        charData = csv.getCharData("towerTower");
        SpineData data = csv.getSpineData(charData.spineKey());
        SkeletonData sd = PlatformDC.get().getSkeletonData(data, false);
        SkeletonComponent skeletonComponent = new SkeletonComponent();
        skeletonComponent.setup(sd);
        skeletonComponent.setPolygonSpriteBatch(PlatformDC.get().getPolygonSpriteBatch());
        tower.addComponent(skeletonComponent);
        towerBehavior = new CharacterBehavior(charData);
        tower.addComponent(towerBehavior);
        tower.addComponent(new HitBoxComponent());

        // The scale value is a percentage; the default 100 gives 1.0 and 80 gives 0.8.
        Helper.setSpineActorScale(tower, charData, charData.getInt("scale", 100)/100f);
        tower.setPosition(400, 100);
        addActor(tower);

        addActor(player);
    }

    /**
     * Reused for every hitbox test; its contents hold only until the next set call.
     */
    final Rectangle rect1 = new Rectangle();
    CSV_center csv;
    EnemyEmitterT enemy_emitter;
    EnemyStatistics es;
    List<EnemyOrderItem> orderItems;

    ComboCounter comboCounter;

    ComponentActor tower;

    CharacterBehavior towerBehavior;
    StarEvaluateData starEvaluateData;
    DynamicSystem ds;
    /**
     * Level id passed to Const lookups, Levels checks and the UI.
     */
    int glv;

    /**
     * Null arguments count as in view. Bullet x -50, offX 0, width 40: right edge -10 < 0, so out.
     */
    public boolean outView(ComponentActor bullet, BulletBox bulletData) {
        if(bullet == null || bulletData == null) return false;

        float left = bullet.getX() + bulletData.getOffX();

        if (left + bulletData.getWidth() < 0 || left > 800) {
            return true;
        }
        return false;
    }

    /**
     * Requires a BulletBox: type 2 goes to enemy bullets, 1 to player bullets, and any other type
     * throws. A DynamicComponent is registered with ds so it moves each act.
     */
    public void addBullet(ComponentActor bullet) {
        BulletBox data = bullet.getComponentByType(BulletBox.class);
        int type = data.getType();
        Array<ComponentActor> container;
        switch (type){
            case 2:
                container = eBullets;
                break;
            case 1:
                container = pBullets;
                break;
            default:
                throw new RuntimeException("bullet type not set");
        }
        container.add(bullet);
        DynamicComponent dynamicComponent = bullet.getComponentByType(DynamicComponent.class);
        if (dynamicComponent !=null) ds.addComponent(dynamicComponent);
        addActor(bullet);
    }

    /**
     * Unknown types return without removing the actor. The DynamicComponent is unregistered only
     * if the bullet was in its list; the actor always leaves its parent.
     */
    public void removeBullet(ComponentActor bullet) {
        BulletBox data = bullet.getComponentByType(BulletBox.class);
        int type = data.getType();
        Array<ComponentActor> container;
        switch (type){
            case 2:
                container = eBullets;
                break;
            case 1:
                container = pBullets;
                break;
            default:
                return;
        }
        if (container.removeValue(bullet, true)) {
            DynamicComponent dynamicComponent = bullet.getComponentByType(DynamicComponent.class);
            if (dynamicComponent !=null) ds.removeComponent(dynamicComponent);
        }
        bullet.remove();
    }

    /**
     * Plays the explosion effect at the point, inside this group, and returns it.
     */
    public Actor playBomb(float x, float y) {
        Actor bomb = EffectUtils.play("Edirenbaozha", "animation");
        bomb.setPosition(x, y);
        addActor(bomb);
        return bomb;
    }

    /**
     * Plays the bomb animation at bottom centre. A hook on that animation with 0.5f calls
     * on_buf_bomb, so the damage waits for the hook.
     */
    public void start_buf_bomb() {
        SpineData bomb = PlatformDC.get().csv().getSpineData("BufBomb");
        ComponentActor bombActor = EffectUtils.play(bomb,"animation");
        bombActor.setPosition(400, 0);
        addActor(bombActor);

        SkeletonComponent skeletonComponent = (SkeletonComponent) bombActor.getComponent(Subsystem.RENDER);
        AnimationState animationState = skeletonComponent.getAnimationState();
        animationState.hooks.add(new AnimationHook(bomb.s("animation"), 0.5f, null){
            @Override
            public boolean invoke(int trackIndex, Object event) {
                on_buf_bomb();
                return true;
            }
        });
    }

    private void invoke_buf(MessageChannels.Message msg) {

        // Creates the player's BufList on first use.
        BufList bufList = player.getComponentByType(BufList.class);
        if (bufList == null) {
            bufList = new BufList();
            player.addComponent(bufList);
        }
        // Ids: 0 bomb, 1 ice (also stops spawning), 2 heal, 3 shield, 4 stimulant. Unknown ids
        // return before star data is updated.
        switch (msg.i) {
            case 0:
                start_buf_bomb();
                break;
            case 1:
                on_buf_ice(bufList);
                pauseAddE = true;
                break;
            case 2:
                on_buf_hp(bufList);
                break;
            case 3:
                on_buf_shield(bufList);
                break;
            case 4:
                on_buf_stimulant(bufList);
                break;
            default:
                return;
        }
        starEvaluateData.updateValue(5, msg.i);
    }

    public boolean isPaused() {
        return paused;
    }

    public void togglePaused() {
        paused = !paused;
    }

    /**
     * Fixed at 10, separate from the 20-enemy limit in updateAddEnemy.
     */
    public int getMaxEnemyNumberInScreen() {
        return 10;
    }

    public PlayerBehavior getPlayer() {
        return playerBehavior;
    }

    /**
     * Removes the enemy from the list and from its parent.
     */
    public void removeEnemy(ComponentActor enemyActor) {
        enemies.removeValue(enemyActor, true);
        enemyActor.remove();
    }

    /**
     * Removes only from the list; the actor stays on screen.
     */
    public void removeEnemyFromContainer(ComponentActor enemyActor) {
        enemies.removeValue(enemyActor, true);
    }
}
