/*
 * Runs one level of a side-view fighting game as a scene2d Group, with the player held at x=400
 * and enemies fed in by an emitter. Each unpaused frame, act() advances all child actors and then
 * runs collision checks between the player, the enemies and three weapon lists. Weapons flying at
 * the player sit in enemy_throw_weapons; once past the player they move to player_throw_weapons
 * and can strike enemies; knocked-down and dropped weapons fall in dropped_weapons until picked up
 * or landing. Hits go through on_player_hurt and on_enemy_hurt, which change health, combo, star
 * data, sounds and effects, and win or loss switches state and schedules a result screen. setup()
 * must run before the first act(), and hub messages (pause, resume, revive, buffs) arrive through
 * receiveMessage once on_enter has subscribed.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.miritec.bela.LibAds;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.CSV_center;
import com.lorlario.mvvdgr.data.GlvObj;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.Buf;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.ComboCounter;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.EffectUtils;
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
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;

import java.util.List;

public class PlaygroundKongfu extends Group implements Hub.Listener<MessageChannels.Message>{
    /**
     * Names that randomSkin picks from.
     */
    static final String[]skins={"bang","fuzi","guan","kandao","sdao"};
    /**
     * Tints that checkWeaponHit cycles the player actor through; color_i is the current index and
     * wraps back to 0.
     */
    final Color[]colors={Color.RED,Color.GREEN,Color.BLUE,Color.PINK,Color.DARK_GRAY};
    int color_i;

    /**
     * Added to this group in setup and drawn with the platform's polygon sprite batch; the player,
     * enemies and most effects live here.
     */
    final PolyGroup polyGroup=new PolyGroup();//本lv所拥有的所有actor

    /**
     * Code that calls on_enemy_hurt passes an index into this list, and that call can remove the
     * entry, so loops over it walk backwards to keep the lower indices valid.
     */
    Array<EnemyBehavior> enemies=new Array<>();//存活敌人最多16个
    /**
     * Floaters only; each is also in enemies. Entries whose actor is null are dropped by
     * check_attack_jjz, and floaters killed by a jump attack are removed in
     * on_player_attack_enemy_jump.
     */
    Array<EnemyBehavior> enemies_jjz=new Array<>(2);

    Array<ComponentActor>enemy_throw_weapons=new Array<>();//这里面放的是道具actor,不是人物的actor集团
    /**
     * Falling weapons; each leaves this list when it lands (cleanDropWeapons) or when the player
     * picks it up (check_and_equip).
     */
    Array<ComponentActor> dropped_weapons =new Array<>();
    /**
     * Weapons that can hit enemies: thrown ones that got past the player, plus any added through
     * addPlayerWeapon. check_weapon_to_enemies walks this list.
     */
    Array<ComponentActor> player_throw_weapons=new Array<>(2);

    /**
     * initPlayer also takes the player's data from the first entry, so this list must not be
     * empty.
     */
    List<EnemyOrderItem> orderItems;//总共会来的敌人
    EnemyEmitterK enemy_emitter;

    Collector collector=new Collector();//接受死亡的actor的收集器

    CSV_center csv;
    /**
     * One of the GAME_STATE_* constants; act() runs the collision checks only while it is
     * GAME_STATE_RUNNING.
     */
    int state =GAME_STATE_RUNNING;
    EnemyStatistics enemyStats;//敌人统计辅助器
    boolean paused;
    ComboCounter comboCounter;//combo计算辅助器
    StarEvaluateData starEvaluateData;
    GlvObj lvObj;
    int levelId;
    /**
     * Decremented in on_enemy_hurt when a floater or a rusher dies.
     */
    int number_rusher=0,number_jz=0;

    /**
     * Registers a live enemy and puts its actor into polyGroup. The player is then moved to the
     * end of polyGroup's children so it is drawn over the new enemy.
     */
    public void addEnemy(EnemyBehavior data){
        enemies.add(data);
        if(data.isFloater()) enemies_jjz.add(data);
        polyGroup.addActor(data.getActor());
        ComponentActor actor=playerBehavior.getActor();
        if(actor!=null)actor.toFront();
    }
    /**
     * MathUtils.random(int,int) includes both ends, so the index is 0 to 4 and each skin is
     * equally likely.
     */
    public static String randomSkin(){
        return skins[MathUtils.random(0,skins.length-1)];
    }@Override
    public void act(float delta) {
        if(!paused) {
            super.act(delta);
            if(state==GAME_STATE_RUNNING){
                if(playerBehavior.health.isAlive()){
                    addEnemy(delta);//敌人出现
                    check_weapon_to_enemies();
                    checkWeaponHit();
                    // The post-increment means the checks fire when the counter was already 3: it
                    // goes 0,1,2,3 and then resets, so they run every fourth frame.
                    if(tickCounter++>2){
                        tickCounter=0;
                        check_attack_rusher();
                        check_throw_player_weapons();
                        check_attack_jjz();
                    }
                    checkSuccess();
                    comboCounter.update(delta,starEvaluateData);
                }
                // These two cleanups run whenever the state is running, even when the player is
                // not alive.
                clearOutWeapon();
                cleanDropWeapons();
            }
        }
    }

    /**
     * Set by onRevive case 0 and cleared by case 1.
     */
    boolean pauseAddEnemy=false;
    /**
     * The emitter receives the frame time and returns an actor only when it spawns one; enemyStats
     * is then told the new count of live enemies.
     */
    public void addEnemy(float delta){
        if(pauseAddEnemy)return;//刚复活，不许加敌人
        if(enemies.size>=16)return;//存活敌人太多，不加怪
        ComponentActor actor=enemy_emitter.tryAddEnemy(delta);
        if(actor!=null){
            addEnemy(actor.getComponentByType(EnemyBehavior.class));
            enemyStats.onAddEnemy(getEnemies().size);
        }
    }

    /**
     * Each incoming weapon is tested against the player with its box centred (anchor 0.5,0.5) and
     * the actor's rotation. A hit deals the weapon's power as a throw-weapon hurt and recycles the
     * actor. A miss that has passed the player's x becomes type 1 and moves to
     * player_throw_weapons, where check_weapon_to_enemies can send it into enemies. The loop runs
     * backwards because entries are removed as it goes.
     */
    public void check_throw_player_weapons(){
        PlayerBehavior player=this.playerBehavior;
        if(player==null||!player.health.isAlive()) return;
        ComponentActor actor_player=player.getActor();
        SkeletonComponent c_player= CharacterBehavior.getSkeletonComponent(actor_player);
        Array<ComponentActor> weapons=this.enemy_throw_weapons;
        float playerX= actor_player.getX();
        for (int i=weapons.size;i-->0;) {
            ComponentActor actor=weapons.get(i);
            WeaponBehavior weapon = actor.getComponentByType(WeaponBehavior.class);
            Rectangle box=weapon.toRectangle(box1);
            if(is_hit_player(box,0.5f,0.5f,actor.getRotation(),c_player)){//打到人了
                on_player_hurt(c_player,actor.getX(), weapon.power, E_HURT_THROW_WEAPON);
                weapons.removeIndex(i);
                actor.destroy();
                actor.remove();
                Objects.putCA(actor);
            }else if(is_weapon_over_player(weapon,box, playerX)){//刀子已经飞过去了
                weapons.removeIndex(i);
                weapon.setType(1);
                player_throw_weapons.add(actor);
            }
        }
    }

    /**
     * Moving left with box x 350 and width 30, the right edge 380 is below playerX 400, so the
     * weapon is past. A speed of 0 is treated as moving right.
     */
    public boolean is_weapon_over_player(WeaponBehavior weapon,Rectangle weaponBox, float playerX) {
        if(weapon.getSpeedX()<0){//刀向负方向飞,则weaponBox.x+weaponBox.width需要小于角色的x,表示已经飞过角色
            if(weaponBox.x+weaponBox.width<playerX) return true;
        }else{//刀向正方向飞,则weaponBox.x需要大于角色的x,表示已经飞过角色
            if(weaponBox.x>playerX) return true;
        }
        return false;
    }

    /**
     * Scratch rectangles shared by many checks; their contents hold only until the next check
     * writes them, and is_hit_player0 hands box2 to the skeleton test.
     */
    Rectangle box1=new Rectangle(),box2=new Rectangle();
    /**
     * Same test with the anchor at the box corner and no rotation.
     */
    public boolean is_hit_player(Rectangle weaponBox, SkeletonComponent playerData){
        return is_hit_player(weaponBox,0,0,0,playerData);
    }
    /* 检查角色是否有盾，有则计算与盾的圆形碰撞，否则就是skeleton的碰撞*/
    public boolean is_hit_player(Rectangle weaponBox, float anchorX, float anchorY, float textureRotate, SkeletonComponent playerData) {
        ComponentActor actor=playerBehavior.getActor();
        BufList bufList=actor.getComponentByType(BufList.class);
        if(bufList==null)return is_hit_player0(weaponBox,anchorX,anchorY,textureRotate,playerData);//没盾
        Buf.Shield shield=bufList.getBufByType(Buf.Shield.class);
        if(shield==null)return is_hit_player0(weaponBox,anchorX,anchorY,textureRotate,playerData);//没盾

        Actor shieldActor=shield.getEffect();
        float shieldRadius=shieldActor.getScaleX()*shieldActor.getWidth()/2;
        float weaponX=weaponBox.x+weaponBox.width*anchorX;
        float weaponY=weaponBox.y+weaponBox.height*anchorY;
        float dx=weaponX-actor.getX();
        float dy=weaponY-(actor.getY()+50);
        return dy*dy+dx*dx<=shieldRadius*shieldRadius;
    }

    /**
     * Broad phase on x first, using the fixed player x of 400 plus the hit box offset, then the
     * skeleton-precise test. Example: offX -30 and width 60 give 370..430; a weapon spanning
     * 420..450 overlaps and goes on to is_hit_skeleton.
     */
    public boolean is_hit_player0(Rectangle weaponBox, float anchorX,float anchorY,float textureRotate,SkeletonComponent playerData) {
        ComponentActor actor=playerBehavior.getActor();
        if(actor==null)return false;
        // The HIT component is cast to HitBoxComponent and read without a null check, so the
        // player actor must have one.
        HitBoxComponent playerHitBox=(HitBoxComponent) actor.getComponent(Subsystem.HIT);

        float playerLeft=400+playerHitBox.offX;
        float playerRight= playerLeft + playerHitBox.width;
        float weaponLeft= weaponBox.x,weaponRight= weaponBox.x+ weaponBox.width;
        if(weaponLeft<playerRight&&playerLeft< weaponRight){//x轴相交再说
            return playerBehavior.is_hit_skeleton(weaponBox,anchorX,anchorY,textureRotate,box2,playerData);
        }
        return false;
    }

    /**
     * Used when an enemy dies. The skeleton is moved to the actor's position first so the slot's
     * world position is correct, and the new weapon actor is scaled by the enemy's scaleX. If no
     * weapon comes back, the method returns and leaves the skin untouched; otherwise the weapon
     * starts falling in dropped_weapons, and the enemy goes back to its default skin and setup
     * pose.
     */
    public void try_throw_weapon(EnemyBehavior enemyData){
        ComponentActor component_actor=enemyData.getActor();
        SkeletonComponent component_skeleton=CharacterBehavior.getSkeletonComponent(component_actor);
        Skeleton skeleton= component_skeleton.getSkeleton();

        float x= component_actor.getX(),y= component_actor.getY();
        skeleton.x =x;skeleton.y =y;

        Slot slot= enemyData.try_get_weapon_slot(skeleton);
        WeaponBehavior component_weapon=Utils.createWeapon(slot,component_actor.getScaleX());
        if(component_weapon==null)return;

        component_weapon.setType(3);
        component_weapon.make_drop2();
        addWeaponDropped(component_weapon.getActor());
        skeleton.setSkin(skeleton.data.defaultSkin);
        skeleton.setToSetupPose();
    }

    /**
     * Drops incoming weapons that are more than 480 from x=400, meaning left of -80 or right of
     * 880. Each is destroyed, taken off the stage and handed to Objects.putCA, the same teardown
     * used for the other weapon lists.
     */
    public void clearOutWeapon(){
        Array<ComponentActor> weaponList=this.enemy_throw_weapons;
        for (int i= weaponList.size;i-->0;) {
            ComponentActor weapon=weaponList.get(i);
            float weaponX=weapon.getX();
            if(Math.abs(weaponX-400)>480){
                weaponList.removeIndex(i);
                weapon.destroy();
                weapon.remove();
                Objects.putCA(weapon);
            }
        }
    }

    /**
     * The attack box is 60 high and enemy.data.radius wide, reaching from the enemy toward the
     * side it faces. With x=500, radius 80 and flipX true, it spans 420 to 500. Enemies farther than
     * radius from x=400 return before any box is built.
     */
    public void check_attack_player(EnemyBehavior enemy,int append,int E_HURT){
        // A missing actor means nothing can attack.
        ComponentActor enemyActor=enemy.getActor();if(enemyActor==null)return;
        float x=enemyActor.getX();
        if(Math.abs(x-400)>enemy.data.radius) return;//太远了,没机会攻击到角色

        enemy.getCharacterData();
        PlayerBehavior player=this.playerBehavior;
        if(player!=null&&player.health.isAlive()){
            ComponentActor playerActor=player.getActor();
            SkeletonComponent c_player=CharacterBehavior.getSkeletonComponent(playerActor);
            SkeletonComponent c_enemy_skeleton=CharacterBehavior.getSkeletonComponent(enemyActor);
            Skeleton skeleton=c_enemy_skeleton.getSkeleton();
            // isFlip is the inverse of the skeleton's flipX, so flipX true puts the box on the
            // left of the enemy.
            boolean isFlip=!skeleton.flipX;
            Rectangle box=this.box1;
            box.y= enemyActor.getY();
            box.height=60;
            box.x=x;box.width =enemy.data.radius;
            if(!isFlip){
                box.x=x-box.width;
            }
            // The caller picks the damage and hurt kind; this only decides whether the box reaches
            // the player.
            if(is_hit_player(box,c_player)){
                on_player_hurt(c_player,x,append,E_HURT);
            }
        }
    }

    /**
     * Returns true when the player was already dead or this hit killed them, and false otherwise.
     * HP is applied first, and the new HP ratio is sent to the screen hub. A fatal hit flushes the
     * combo, records the damage as stat 1, turns the skeleton away from or toward the attacker,
     * runs on_die and then on_failed. A non-fatal hit plays the hurt sound and flushes the combo
     * only if HP actually fell. A hit effect is then chosen by hurt kind.
     */
    public boolean on_player_hurt(SkeletonComponent player_skeleton, float attackerX, int addHP, int E_HURT) {
        PlayerBehavior player=playerBehavior;
        Health health=player.health;
        if(!health.isAlive())return true;
        ComponentActor actor=player.getActor();
        player.getCharacterData();
        // The effect height: 20 below the top of the player's hit height.
        float player_x= actor.getX(),player_y= actor.getY()+player.getHitHeight()-20;
        // True when the attacker stands left of the player; effects are shifted toward the
        // attacker and the dying skeleton is flipped to match.
        boolean flip=attackerX< player_x;
        int old=playerBehavior.health.getHp();
        // addHP's return value is used as "HP reached zero".
        boolean isZero=playerBehavior.health.addHP(-addHP);
        StickScreen sb=StickScreen.tryGet();
        if(sb!=null){
            MessageChannels.Message message=sb.getShareMessage();
            // HP as a fraction, for example 30 of 100 gives 0.3.
            message.f=((float) health.getHp())/ health.getMax();
            sb.getHub().sendMessage(message,MessageChannels.UPDATE_HP_f);
        }
        if(isZero){
            comboCounter.flush(starEvaluateData);
            S.play(9);//角色死亡
            starEvaluateData.updateValue(1,addHP);
            Skeleton skeleton=player_skeleton.getSkeleton();
            skeleton.flipX=flip;
            player.on_die(player_skeleton);
            on_failed();
            return true;
        }else{
            if(health.getHp()<old) {
                S.play(21);//角色受伤
                comboCounter.flush(starEvaluateData);
                starEvaluateData.updateValue(1, addHP);
            }
        }

        String eff="Ebeiji3";
        float px=player_x;
        // Light, heavy and weapon hits use the "Ekongfu" effect, and throw-weapon hits keep
        // "Ebeiji3"; both move 20 toward the attacker when HP fell and 40 when it did not.
        // Example: attacker at 350, player at 400, HP fell, so px is 380. E_HURT_J keeps "Ebeiji3"
        // with no x shift but 20 higher, and any other kind, such as E_HURT_RUSH, shows nothing.
        switch (E_HURT){
            case E_HURT_LIGHT:case E_HURT_HEAVY:case E_HURT_WEAPON:{
                eff="Ekongfu";
                if(old != health.getHp()){//挨揍了,并且流血了
                    px+=flip?-20:20;
                }else{
                    px+=flip?-40:40;
                }
            }break;
            case E_HURT_THROW_WEAPON:{
                if(old != health.getHp()){//挨揍了,并且流血了
                    px+=flip?-20:20;
                }else{
                    px+=flip?-40:40;
                }
            }break;
            case E_HURT_J: break;
            default:eff=null;break;
        }
        if(eff!=null){
            float py1=E_HURT==E_HURT_J?player_y+20:player_y;
            ComponentActor effectActor=EffectUtils.play(eff,"animation");
            effectActor.setPosition(px,py1);
            Skeleton skeleton= ((SkeletonComponent)effectActor.getComponent(Subsystem.RENDER)).getSkeleton();
            skeleton.flipX=flip;
            polyGroup.addActor(effectActor);
        }
        return false;
    }//on_player_hurt

    /**
     * Only floaters below y 400 and within 160 of the player's x=400 (240..560) are tested.
     */
    public void check_attack_jjz(){
        Array<EnemyBehavior> listEnemy=this.enemies_jjz;
        for (int i = listEnemy.size; i-->0; ) {
            EnemyBehavior enemyData=listEnemy.get(i);
            ComponentActor sj=enemyData.getActor();
            if(sj==null){
                listEnemy.removeIndex(i);continue;
            }
            float y=sj.getY();//选取y到达一定高度的敌人
            if(y>=400)continue;

            float x=sj.getX();//选取x正好就是角色位置的敌人
            if(x<240||x>560)continue;

            if(check_attack_jjz_(enemyData,sj))return;//角色被消灭则停止检测
        }
    }

    /**@return 本个JJ人流程中是否消灭了角色*/
    public boolean check_attack_jjz_(EnemyBehavior jjEnemy,ComponentActor jj) {
        // A floater without a PartJ part tagged "Jou" does nothing.
        EnemyBehavior.PartJ pj= (EnemyBehavior.PartJ) jj.getPartComponentByTag("Jou");if(pj==null)return false;
        Rectangle box=pj.getBox(jj);

        SkeletonComponent c_pb=CharacterBehavior.getSkeletonComponent(playerBehavior.getActor());
        // try_attack(2000L) is called only after the hit test passes, because of the
        // short-circuit.
        if(is_hit_player(box,0.5f,0.5f,jj.getRotation(),c_pb)&&jjEnemy.try_attack(2000L)){//打到人了
            int append=jjEnemy.getNormalPower();
            if(on_player_hurt(c_pb,jj.getX(),append,E_HURT_J))return true;//秒杀角色
        }

        // The same part then hits ground enemies under it with power 0 as an E_HURT_J hurt, which
        // pushes them back through make_drawback. Floaters and rushers are skipped, and going
        // backwards keeps indices valid if one is removed.
        Array<EnemyBehavior> listEnemy=this.enemies;
        for(int i=listEnemy.size; i-->0 ;){
            EnemyBehavior enemyData=listEnemy.get(i);
            if(enemyData.isFloater()||enemyData.isRusher())continue;
            if(is_J_hit_enemy(pj,enemyData,enemyData.getActor())){
                on_enemy_hurt(i,0,E_HURT_J);//power为0
            }
        }
        return false;
    }

    /**
     * The enemy must sit on the side the part's skeleton faces: with flipX it needs 200 <= x <
     * 400, and without it 400 < x <= 600. Only then is the enemy's hit box, its offsets added to
     * the actor position in box1, intersected with the part's box. Example: x=450 without flipX
     * passes the side test.
     */
    public boolean is_J_hit_enemy(EnemyBehavior.PartJ jou,EnemyBehavior enemyData,ComponentActor sj){
        float jz_x=sj.getX();
        boolean isFlip=jou.getJz().flipX;
        if(isFlip){
            if(jz_x<200||jz_x>=400)return false;//超出范围
        }else{
            if(jz_x<=400||jz_x>600)return false;//超出范围
        }
        Rectangle bdata= box1.setSize(enemyData.getHitWidth(), enemyData.getHitHeight());
        bdata.setPosition(enemyData.getHitX()+sj.getX(), enemyData.getHitY()+sj.getY());
        return com.lorlario.mvvdgr.Utils.isIntersect(bdata,0,0,0,jou.getBox(jou.getActor()));
    }

    /**
     * The weapon is added to this group itself, after polyGroup, so it is drawn over polyGroup's
     * contents. toFront only reorders the player among polyGroup's children.
     */
    public void addEnemyWeapon(ComponentActor weapon) {
        enemy_throw_weapons.add(weapon);
        addActor(weapon);
        ComponentActor playerActor=playerBehavior.getActor();
        if(playerActor!=null)playerActor.toFront();
    }

    /**
     * Same layering as addEnemyWeapon, but the weapon is tracked as one that can hurt enemies.
     */
    public void addPlayerWeapon(ComponentActor weapon) {
        player_throw_weapons.add(weapon);
        addActor(weapon);
        ComponentActor playerActor=playerBehavior.getActor();
        if(playerActor!=null)playerActor.toFront();
    }
    /**
     * Same layering as addEnemyWeapon, but the weapon is tracked as a falling one.
     */
    public void addWeaponDropped(ComponentActor weapon) {
        dropped_weapons.add(weapon);
        addActor(weapon);
        ComponentActor playerActor=playerBehavior.getActor();
        if(playerActor!=null)playerActor.toFront();
    }

    /**
     * getStage() is null until the group is on a stage, so registration is deferred to an action;
     * returning true makes it run once.
     */
    public void add_debug_key(){
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                add_debug_key_();
                return true;
            }
        });
    }

    public void add_debug_key_(){
        // The listener sits on the stage root, so every key release on the stage reaches
        // debug_key.
        getStage().getRoot().addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                return super.keyDown(event, keycode);
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                return debug_key(keycode);
            }
        });
    }

    /**
     * Key codes 29 and 32 set flipX to true or false, and 36, 47 and 51 play the hit, down and
     * jump animations, with hit and jump queuing idle to loop afterwards. Every key code returns
     * true, so every key release is reported as handled.
     */
    public boolean debug_key(int keyCode){
        SkeletonComponent component_player= CharacterBehavior.getSkeletonComponent(playerBehavior.getActor());
        Skeleton skeleton= component_player.getSkeleton();
        AnimationState animationState= component_player.getAnimationState();
        SpineData spineData= playerBehavior.getSpineData();
        switch (keyCode){
            case 29:
            case 32:skeleton.flipX=keyCode==29?true:false;break;
            case 36:{
                animationState.setAnimation(0,spineData.s("hit"),false);
                animationState.addAnimation(0,spineData.s("idle"),true,0);
            }break;
            case 47:
                animationState.setAnimation(0, spineData.s("down"),false);
                break;
            case 51:
                animationState.setAnimation(0,spineData.s("jump"),false);
                animationState.addAnimation(0,spineData.s("idle"),true,0);
                break;
            default:return true;
        }
        return true;
    }

    /**
     * Winning needs the emitter to have nothing left and no live enemies. Switching state to WIN
     * makes it fire once; the win is recorded as stat 4 and the screen is scheduled 0.8 s later.
     */
    public void checkSuccess() {
        if(state ==GAME_STATE_RUNNING&&!enemy_emitter.hasEnemy()&&enemies.size<=0){
            state =GAME_STATE_WIN;
            starEvaluateData.updateValue(4,null);
            show_win(0.8f);
        }
    }

    /**
     * The stars come from starEvaluateData alone.
     */
    public int calculateStars(Health health){
        return starEvaluateData.calculateStars();
    }


    /**
     * Each rusher is tested by index, walking backwards.
     */
    public void check_attack_rusher(){
        Array<EnemyBehavior> listEnemy=this.enemies;
        for (int i= listEnemy.size; i-->0;) {
            EnemyBehavior enemyData=listEnemy.get(i);
            if(!enemyData.isRusher())continue;
            check_attack_rusher_(i);
        }
    }

    /**
     * The rusher's box is its hit box offsets added to its actor position. Damage is dealt only
     * when that box hits the player and try_attack(1500L) agrees, as a light hurt with the enemy's
     * normal power.
     */
    public void check_attack_rusher_(int index){
        EnemyBehavior enemyData =enemies.get(index);
        ComponentActor component_actor= enemyData.getActor();
        HitBoxComponent component_hitBox=((HitBoxComponent) component_actor.getComponent(Subsystem.HIT));

        SkeletonComponent component_player=CharacterBehavior.getSkeletonComponent(playerBehavior.getActor());

        Rectangle box=box1;
        box.x=component_actor.getX()+component_hitBox.offX;
        box.y= component_actor.getY()+component_hitBox.offY;
        box.width=component_hitBox.width;box.height=component_hitBox.height;
        float x = component_actor.getX();
        boolean isHit=is_hit_player(box,component_player);
        if(isHit&&isHit
                &&enemyData.try_attack(1500L)){
            on_player_hurt(component_player,x, enemyData.getNormalPower(),E_HURT_LIGHT);
        }
    }

    /**
     * A hit effect is always added to the stage, 15 toward x=400 and 70 up: an enemy at x=300 gets
     * it at 315. If the hit kills, the enemy leaves enemies at enemyIndex, so the index must be
     * current. Its time scale is reset to 1 in case ice set it to 0, and its weapon is dropped
     * before on_die. Floater helpers are unfrozen too. Returns true on a kill, and false after
     * applying the hurt reaction otherwise.
     */
    public boolean on_enemy_hurt(int enemyIndex,int attackPower,int E_HURT){
        Array<EnemyBehavior> Enemies=this.enemies;
        EnemyBehavior enemyBehavior =Enemies.get(enemyIndex);
        ComponentActor component_actor= enemyBehavior.getActor();
        float x = component_actor.getX(), y = component_actor.getY();
        Actor kf= EffectUtils.play("Ekongfu","animation");
        // Example: an enemy at x=300 gets the effect at x=315.
        float ex = x +(x < 400 ? 15 : -15);
        float ey = y +70;
        kf.setPosition(ex,ey);
        getStage().addActor(kf);

        SkeletonComponent component_skeleton=CharacterBehavior.getSkeletonComponent(component_actor);
        if(enemyBehavior.health.addHP(-attackPower)){//挂了
            component_actor.setTimeScale(1);
            collector.collect(component_actor,enemyBehavior);
            Enemies.removeIndex(enemyIndex);

            try_throw_weapon(enemyBehavior);
            enemyStats.onKilledEnemy();
            enemyStats.onEnemyOut(Enemies.size);

            enemyBehavior.on_die(E_HURT==E_HURT_LIGHT);
            if(enemyBehavior.isFloater()){
                number_jz--;
                if(enemyBehavior.help_actors!=null){
                    for (ComponentActor actor:enemyBehavior.help_actors) {
                        actor.setTimeScale(1);
                    }
                }
            } else if(enemyBehavior.isRusher()){
                number_rusher--;
            }
            component_skeleton.getSkeleton().setToSetupPose();
            return true;
        }
        // E_HURT_J pushes the drawback directly, even on frozen enemies, because
        // on_enemy_hurt_effect does nothing for that kind.
        if(E_HURT==E_HURT_J){
            enemyBehavior.pushBC(enemyBehavior.make_drawback());
        }

        on_enemy_hurt_effect(enemyBehavior,E_HURT);
        component_skeleton.getSkeleton().setToSetupPose();
        return false;
    }

    /**
     * Hurt kinds passed to on_player_hurt and on_enemy_hurt; they pick the effect, the knockback
     * and, in a few places, the damage path.
     */
    static final int E_HURT_LIGHT=1;
    static final int E_HURT_HEAVY=2;
    static final int E_HURT_WEAPON=3;
    static final int E_HURT_THROW_WEAPON=4;
    static final int E_HURT_J=5;
    static final int E_HURT_RUSH=6;
    /**
     * Light and rush hurts play hitLight; heavy hurts build make_drawback, and both weapon kinds
     * build make_drawback_weapon. E_HURT_J and unknown kinds return without a reaction.
     */
    public void on_enemy_hurt_effect(EnemyBehavior enemyBehavior,int E_HURT){
        BehaviorComponent inst=null;
        ComponentActor component_actor= enemyBehavior.getActor();
        switch (E_HURT){
            case E_HURT_LIGHT:{
                enemyBehavior.hitLight();
            }break;
            case E_HURT_HEAVY: inst=enemyBehavior.make_drawback(); break;
            case E_HURT_RUSH:enemyBehavior.hitLight();break;
            case E_HURT_WEAPON:
            case E_HURT_THROW_WEAPON:
                inst=enemyBehavior.make_drawback_weapon();break;
            default:return;
        }
        if(inst!=null) {//冰冻中的敌人不被击退
            BufList.IcePart ice=component_actor.getComponentByType(BufList.IcePart.class);
            if(ice==null) enemyBehavior.pushBC(inst);
        }
    }

    /**
     * Assumes the player at x=400; isFlip means facing left, so the enemy must be left of 400 (dis
     * > 0). Reach is half of both hit widths plus 65: widths 60 and 80 give 135, so an enemy at
     * 300 (dis 100) is hit when facing left.
     */
    public boolean is_hit_enemy(EnemyBehavior enemy,boolean isFlip){
        float x=enemy.getActor().getX();
        float dis=400-x;
        float maxDis=(playerBehavior.getHitWidth()+ enemy.getHitWidth())/2+65;
        return isFlip?dis>0&&dis<maxDis:dis<0&&dis>-maxDis;
    }

    /**
     * Only x is compared: the weapon must be within half the enemy's hit width of the enemy's x.
     */
    public boolean is_weapon_hit_enemy(EnemyBehavior enemyData, ComponentActor weaponActor0){
        float x=enemyData.getActor().getX();
        return Math.abs(x-weaponActor0.getX())<(enemyData.getHitWidth()/2);
    }

    /**
     * Same reach rule as is_hit_enemy, with 60 in place of the enemy's hit width.
     */
    public boolean is_hit_throw_weapons(ComponentActor component_weapon,boolean isFlip){
        float x =component_weapon.getX();
        float dis=400-x;
        float maxDis=(playerBehavior.getHitWidth()+ 60)/2+65;
        return isFlip?dis>0&&dis<maxDis:dis<0&&dis>-maxDis;
    }

    /**
     * A weapon swing first knocks down incoming weapons in reach in front of the player, turning
     * them into falling ones. It then hurts every enemy in reach except rush-state rushers, with
     * the weapon's power, and adds one combo per enemy hit. Returns whether anything at all was
     * hit.
     */
    public boolean on_player_attack_enemies_weapon(SkeletonComponent component_skeleton){
        Skeleton skeleton= component_skeleton.getSkeleton();
        PlayerBehavior player=playerBehavior;
        boolean isFlip= skeleton.flipX;
        int power= player.getWeaponPower();

        Array<EnemyBehavior> enemies=this.enemies;
        Array<ComponentActor> weapons=this.enemy_throw_weapons;
        boolean hit=false;
        for(int i=weapons.size;i-->0;){//先打落飞来的刀
            ComponentActor weapon=weapons.get(i);
            if(is_hit_throw_weapons(weapon,isFlip)){
                weapons.removeIndex(i);
                throw_weapon_to_drop__internal(weapon);
                hit=true;
            }
        }
        for(int i=enemies.size;i-->0;){
            EnemyBehavior enemyBehavior =enemies.get(i);
            if(enemyBehavior.isRushRusher())continue;
            if(is_hit_enemy(enemyBehavior,isFlip)){
                hit=true;
                on_enemy_hurt(i,power,E_HURT_WEAPON);
                comboCounter.add(starEvaluateData);//总是要计数的
            }
        }
        return hit;
    }

    /**
     * Makes the weapon fall (type 3) and tracks it in dropped_weapons. The actor stays where it is
     * in the scene graph, and the caller must remove it from its old list.
     */
    public void throw_weapon_to_drop__internal(ComponentActor component_actor){
        WeaponBehavior weapon=component_actor.getComponentByType(WeaponBehavior.class);
        weapon.setType(3);
        weapon.make_drop2();
        dropped_weapons.add(component_actor);
    }

    /**
     * 120 is the y that initPlayer stands the player on. A weapon at or below it is recycled, and
     * a burst effect plays where it landed.
     */
    public void cleanDropWeapons(){
        Array<ComponentActor> weapons=dropped_weapons;
        for(int i=weapons.size;i-->0;){//落地的刀消失
            ComponentActor weapon=weapons.get(i);
            float y=weapon.getY();
            if(y<=120){
                float x=weapon.getX();
                weapons.removeIndex(i);
                weapon.destroy();
                weapon.remove();
                Objects.putCA(weapon);
                Actor burstEffect= EffectUtils.play("Ebeiji2","animation");
                burstEffect.setPosition(x,y);
                polyGroup.addActor(burstEffect);
            }
        }
    }

    /**
     * Each player-side weapon makes at most one contact per frame. An enemy weapon within 8 px on
     * x is checked first, and both weapons fade. Otherwise the first non-floater enemy within half
     * its hit width takes the player's weapon power and a combo is counted. A weapon that hit
     * shows a burst, leaves the list and has its WeaponBehavior faded and detached; one that
     * missed and is more than 480 from x=400 is recycled.
     */
    public void check_weapon_to_enemies() {
        Array<ComponentActor> weapons= player_throw_weapons;
        if(weapons.size==0)return;
        Array<ComponentActor> list_weapons_enemey=this.enemy_throw_weapons;
        Array<EnemyBehavior> enemies=this.enemies;
        PlayerBehavior playerBehavior=this.playerBehavior;
        int playerAppend= playerBehavior.getWeaponPower();
        for (int i=weapons.size;i-->0;) {
            ComponentActor weaponActor0=weapons.get(i);
            float weaponX=weaponActor0.getX(),weaponY=weaponActor0.getY();
            boolean isHit=false;
            String effectId = "Ebeiji2";
            //先考虑敌人的刀
            for (int k=list_weapons_enemey.size;k-->0;){
                ComponentActor enemy_weapon=list_weapons_enemey.get(k);
                // Only x is compared; heights are ignored.
                if(Math.abs(enemy_weapon.getX()-weaponX)<8){
                    isHit=true;
                    list_weapons_enemey.removeIndex(k);
                    WeaponBehavior weaponBehavior=enemy_weapon.getComponentByType(WeaponBehavior.class);
                    weaponBehavior.fade();
                    enemy_weapon.removeComponent(weaponBehavior);
                    S.play(26);
                    break;
                }
            }

            if(!isHit){
                //再考虑敌人
                for (int k=enemies.size;k-->0;){
                    EnemyBehavior enemyBehavior=enemies.get(k);
                    if(enemyBehavior.isFloater())continue;//跳过jj人

                    Actor ebActor=enemyBehavior.getActor();
                    boolean enemyIsRusher=enemyBehavior.isRushRusher();
                    if(is_weapon_hit_enemy(enemyBehavior,weaponActor0)){
                        isHit=true;
                        comboCounter.add(starEvaluateData);//总是要计数的
                        // A rush-state rusher only makes a clash sound, and the burst stays at the
                        // weapon. Any other enemy moves the burst 35 further from the player, into
                        // the body: a weapon at 300 hitting an enemy at 290 shows it at 265.
                        if(enemyIsRusher){
                            S.play(26);
                        }else{
                            weaponX+=ebActor.getX()<400?-35:35;//扎入身体一点
                            effectId="Ebeiji3";
                        }
                        // Rushers take E_HURT_RUSH whatever their state; everyone else takes a
                        // throw-weapon hurt.
                        on_enemy_hurt(k,playerAppend,enemyBehavior.isRusher()?E_HURT_RUSH:E_HURT_THROW_WEAPON);
                        break;
                    }
                }
            }

            if(isHit){
                weapons.removeIndex(i);
                // The burst is mirrored on the left half of the screen.
                boolean weaponIsFlip=weaponX<400;
                ComponentActor burstEffect= EffectUtils.play(effectId,"animation");
                burstEffect.setPosition(weaponX,weaponY);
                ((SkeletonComponent)burstEffect.getComponent(Subsystem.RENDER)).getSkeleton().flipX=weaponIsFlip;
                polyGroup.addActor(burstEffect);
                WeaponBehavior weaponBehavior=weaponActor0.getComponentByType(WeaponBehavior.class);
                weaponBehavior.fade();
                weaponActor0.removeComponent(weaponBehavior);
            }else if(Math.abs(weaponActor0.getX()-400)>480){
                weapons.removeIndex(i);
                weaponActor0.destroy();
                weaponActor0.remove();
                Objects.putCA(weaponActor0);
            }
        }
    }

    /**
     * Pickup happens only when the weapon slot is empty and the skin is null or the default. The
     * weapon's y must lie between the player's feet and 10 above its hit height. Facing left
     * (flipX) it must be 0..70 to the left, not counting 0; facing right it must be 0..70 to the
     * right, with 0 excluded and 70 included. Example: facing right at 400, a weapon at 450 (disX
     * 50) is taken. Only the first match from the end is used.
     */
    public void check_and_equip(){
        Array<ComponentActor> weaponActors= dropped_weapons;
        ComponentActor playerActor= playerBehavior.getActor();
        if(playerActor==null)return;
        SkeletonComponent component_skeleton= CharacterBehavior.getSkeletonComponent(playerActor);
        Skeleton skeleton=component_skeleton.getSkeleton();
        Slot slot=playerBehavior.try_get_weapon_slot();
        if(slot!=null&&slot.attachment!=null)return;//有武器了, 不需要捡武器
        Skin animation=skeleton.skin;
        if (animation!=null&&animation!=skeleton.data.defaultSkin)return;

        boolean isFlip=skeleton.flipX;
        float x = playerActor.getX(),y= playerActor.getY();
        float uiH=y+ playerBehavior.getHitHeight()+10;
        for (int i=weaponActors.size;i-->0;){
            ComponentActor weaponActor=weaponActors.get(i);
            float x2=weaponActor.getX(), y2=weaponActor.getY();
            if(y2<y||y2>uiH)continue;//高度不在角色范围内
            float disX=x2-x, disX2=-70;
            // This negated form works out to -70 <= disX < 0 when facing left and 0 < disX <= 70
            // when facing right.
            if(isFlip?!(disX>=0||disX<disX2):!(disX<=0||disX>-disX2)){
                WeaponBehavior weaponComponent=weaponActor.getComponentByType(WeaponBehavior.class);
                this.playerBehavior.action_take_weapon(skeleton,weaponComponent.getName());
                weaponActors.removeIndex(i);
                weaponActor.destroy();weaponActor.remove();
                Objects.putCA(weaponActor);
                return;
            }
        }
    }

    /**
     * The player stands at (400,120), which the fixed 400 in the hit tests and the 120 landing
     * height in cleanDropWeapons rely on. The field is assigned before the actor is added to
     * polyGroup.
     */
    public void initPlayer(){
        PlayerBehavior playerBehavior =new PlayerBehavior(orderItems.get(0).toDataSource());
        playerBehavior.setup(levelId);
        ComponentActor actor=playerBehavior.getActor();
        actor.setPosition(400,120);
        this.playerBehavior =playerBehavior;
        polyGroup.addActor(actor);
    }

    public static final int MAX_ENEMIES_=8;

    /**
     * The order matters: the level row gives the llv id used to build the CSV path, for example
     * "cs/lvK3.csv" for 3. The emitter gets that same order list, and the combo counter takes
     * "comboT" with 5 as default. initPlayer needs orderItems, and initEnemy needs the emitter.
     * Returns this so it can be chained after the constructor.
     */
    public PlaygroundKongfu setup(int levelId){
        this.levelId=levelId;
        this.csv=PlatformDC.get().csv();
        lvObj=csv.getGlvObj(levelId);
        int lvKId=lvObj.getLlv();
        orderItems= Helper.loadCSV(EnemyOrderItem.class,"cs/lvK"+lvKId+".csv");
        enemy_emitter=new EnemyEmitterK();
        enemy_emitter.setup(levelId,orderItems);
        comboCounter=new ComboCounter(lvObj.getInt("comboT",5));
        polyGroup.setBatch(PlatformDC.get().getPolygonSpriteBatch());
        addActor(polyGroup);
        initPlayer();
        initEnemy();
        return this;
    }

    /**
     * Endless levels count kills without a total; other levels pass the emitter's total enemy
     * count.
     */
    public void initEnemy(){
        enemyStats=Levels.isEndlessLv(levelId) ? new EnemyStatistics():new EnemyStatistics(enemy_emitter.getTotalEnemyNumber());
    }

    public PlaygroundKongfu(){
        init();
    }

    /**
     * The action runs on the first act(), and returning true removes it after one run.
     */
    public void init() {
        this.addAction(new Action() { @Override public boolean act(float delta) {
            on_enter();
            return true;
        }});
    }

    /**
     * Subscribes to the seven channels receiveMessage handles, if a StickScreen exists. Setting
     * paused stops act() from doing anything until UI_RESUME arrives.
     */
    public void on_enter() {
        StickScreen sb=StickScreen.tryGet();
        if(null!=sb){
            sb.getHub().subscribe(this,MessageChannels.GET_PAUSE_PARAMETER,MessageChannels.LEVEL_REVIVE,MessageChannels.BUF_ORDER_i,MessageChannels.BUF_ICE_END,MessageChannels.BUF_STIMULANT_END,MessageChannels.UI_PAUSE,MessageChannels.UI_RESUME);
        }
        paused=true;
    }

    /**
     * Set by initPlayer; most methods here use it without a null check, so setup must have run.
     */
    PlayerBehavior playerBehavior;
    public PlayerBehavior getPlayerBehavior(){return playerBehavior;}

    public Array<EnemyBehavior> getEnemies() {
        return enemies;
    }

    /**
     * A BufList is added to the player on first use. message.i selects the buff from 0 to 4; any
     * other value returns before stat 5 records the buff index.
     */
    public void invoke_buf(MessageChannels.Message message) {
        ComponentActor actor=playerBehavior.getActor();
        BufList componentBufList=actor.getComponentByType(BufList.class);
        if(componentBufList==null) actor.addComponent(componentBufList=new BufList());
        switch (message.i){
            case 0:start_buf_bomb();break;//消灭所有敌人
            case 1:on_buf_ice(componentBufList);break;//时间停止
            case 2:on_buf_hp(componentBufList,message);break;//回复血量
            case 3:on_buf_shield(componentBufList,message);break;//护盾
            case 4:on_buf_stimulant(componentBufList);break;//加速
            default:return;
        }
        starEvaluateData.updateValue(5,message.i);
    }

    /**
     * The effect goes into this group, not polyGroup.
     */
    public Actor playBomb(float x,float y){
        Actor actor= EffectUtils.play("BufBomb","animation");
        actor.setPosition(x,y);
        addActor(actor);
        return actor;
    }

    /**
     * The message content is ignored.
     */
    public void on_buf_bomb(MessageChannels.Message message){
        on_buf_bomb();
    }

    /**
     * Every incoming weapon gets a bomb effect and fades over 0.15 s before recycling. The list is
     * cleared at once, so faded weapons are no longer tested. Enemies whose x lies within 0..800
     * take the level's bomb power, floaters as E_HURT_J and the rest as light hurts. The loop runs
     * backwards since kills remove entries, and actor-less entries are pruned.
     */
    public void on_buf_bomb() {
        int bombPower=Const.getBombPower(levelId);
        Array<ComponentActor>enemyThrowWeapons=this.enemy_throw_weapons;
        for (int i=enemyThrowWeapons.size;--i>=0;){
            ComponentActor actor=enemyThrowWeapons.get(i);
            playBomb(actor.getX(),actor.getY());
            actor.addAction(Actions.sequence(Actions.alpha(0,0.15f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    ComponentActor c=actor;
                    c.destroy();
                    c.remove();
                    Objects.putCA(c);
                }
            })));
        }
        enemyThrowWeapons.clear();
        for (int i=enemies.size;--i>=0;){
            EnemyBehavior enemyData=enemies.get(i);
            ComponentActor actor=enemyData.getActor();
            if(actor==null){
                enemies.removeIndex(i);
                continue;
            }
            float x=actor.getX();
            if(!(x<0||x>800)){//只炸屏幕内的敌人
                playBomb(x,actor.getY());
                on_enemy_hurt(i, bombPower,enemyData.isFloater()?E_HURT_J:E_HURT_LIGHT);
            }
        }
    }

    /**
     * Damage is not dealt at once: a hook on the bomb animation, placed at 0.5f, calls
     * on_buf_bomb, so the hits line up with the animation at (400,0).
     */
    public void start_buf_bomb(){
        SpineData skeletonAction= PlatformDC.get().csv().getSpineData("BufBomb");
        ComponentActor actor=EffectUtils.play(skeletonAction, "animation");
        actor.setPosition(400,0);
        addActor(actor);
        ((SkeletonComponent)actor.getComponent(Subsystem.RENDER)).getAnimationState().hooks.add(new AnimationHook(skeletonAction.s("animation"),0.5f,null) {
            @Override public boolean invoke(int trackIndex, Object userData) {
                on_buf_bomb();
                return true;
            }});
    }

    /**
     * Adds a heal buff using the level's percent, then pushes the player's health to the HP
     * display.
     */
    public void on_buf_hp(BufList bufList,MessageChannels.Message message){
        bufList.addBuf(new Buf.BufHP(Const.getHealPercent(levelId)));
        Helper.trySendHpUpdate(playerBehavior.health);
    }

    /**
     * Floater helpers get time scale 1 back, and BufList.end_buf_ice runs for each enemy and then
     * once globally. The screen's ice effects are cleared last. Entries whose actor is null are
     * pruned.
     */
    public void on_buf_ice_end(){//关键点是时间停止
        for (int i=enemies.size;--i>=0;){
            EnemyBehavior enemyData=enemies.get(i);
            ComponentActor actor=enemyData.getActor();
            if(actor==null){
                enemies.removeIndex(i);
                continue;
            }
            if(enemyData.isFloater()){
                if(enemyData.help_actors!=null){
                    for (ComponentActor component_actor:enemyData.help_actors) {
                        component_actor.setTimeScale(1);
                    }
                }
            }
            BufList.end_buf_ice(actor);
        }
        BufList.end_buf_ice();
        StickScreen sb=StickScreen.tryGet();if(sb!=null){
            sb.clearIceEffect();
        }
    }

    /**
     * Freezes every living enemy, and each floater's helpers, by setting time scale 0. Enemies
     * spawned afterwards are not frozen here. The ice visuals are added 0.1 s later by
     * show_buf_ice_.
     */
    public void on_buf_ice(BufList bufList){
        float t=Const.getPersistentTime(1,levelId);
        bufList.addBuf(new Buf.Ice(t));
        Array<EnemyBehavior> enemies=this.enemies;
        for (int i=enemies.size;--i>=0;){
            EnemyBehavior enemyData=enemies.get(i);
            if(!enemyData.health.isAlive())continue;
            ComponentActor actor=enemyData.getActor();
            if(actor==null){
                enemies.removeIndex(i);
                continue;
            }
            if(enemyData.isFloater()){
                if(enemyData.help_actors!=null){
                    for (ComponentActor component_actor:enemyData.help_actors) {
                        component_actor.setTimeScale(0);
                    }
                }
            }
            actor.setTimeScale(0);
        }
        BufList.start_buf_ice();
        addAction(Actions.delay(0.1f, new Action() { @Override public boolean act(float delta) {
            show_buf_ice_();
            return true;
        }}));
    }

    /**
     * Runs only when a StickScreen exists, and covers the enemies present when it runs, including
     * any that spawned during the 0.1 s delay.
     */
    public void show_buf_ice_() {
        StickScreen sb=StickScreen.tryGet();if(sb!=null){
            for (int i=enemies.size;--i>=0;){
                EnemyBehavior enemyData=enemies.get(i);
                ComponentActor actor=enemyData.getActor();
                if(actor==null){
                    enemies.removeIndex(i);
                    continue;
                }
                sb.addIceEffect(BufList.start_buf_ice(actor));
            }
        }
    }

    /**
     * The buff effect follows the player's body bone. Its local origin is converted to world
     * space, offset by the actor position and lowered 60; bone world (10,80) with the actor at
     * (400,120) gives (410,140). The player's shared vector v is used as scratch. The player's
     * time scale becomes the level's stimulant speed and its power is raised; on_buf_stimulant_end
     * undoes both.
     */
    public void on_buf_stimulant(BufList bufList){
        Buf.StimulantOld s=new Buf.StimulantOld();
        s.setPos(new Buf.PosIntf() {
            Bone bone= playerBehavior. bone_body;
            Vector2 scratch= playerBehavior.v;
            Actor actor= playerBehavior.getActor();
            float posX,posY;
            public void beginGetPos() {
                scratch.set(0,0);
                bone.localToWorld(scratch);
                scratch.add(actor.getX(),actor.getY());
                posX=scratch.x;posY=scratch.y-60;
            }
            public void endGetPos() {}
            public float getX() {
                return posX;
            }
            public float getY() {
                return posY;
            }
        });
        float time=Const.getPersistentTime(4,levelId);
        bufList.addBuf(new Buf.Stimulant(time,s));
        playerBehavior.getActor().setTimeScale(Const.getStimulantSpeed(levelId));
        playerBehavior.addPowerByStimulant();
    }

    /**
     * Restores normal speed and resets powers from the character data, undoing on_buf_stimulant.
     */
    public void on_buf_stimulant_end(){
        playerBehavior.getActor().setTimeScale(1);
        playerBehavior.resetPowers(playerBehavior.getCharacterData());
    }

    /**
     * Same bone-anchored position as the stimulant. While the Shield buff is in the player's
     * BufList, is_hit_player uses the shield circle.
     */
    public void on_buf_shield(BufList bufList,MessageChannels.Message message){
        Buf.ShieldOld oldShield=new Buf.ShieldOld();
        oldShield.setPos(new Buf.PosIntf() {
            Bone bone= playerBehavior. bone_body;
            Vector2 scratch= playerBehavior.v;
            Actor actor= playerBehavior.getActor();
            float posX,posY;
            public void beginGetPos() {
                scratch.set(0,0);
                bone.localToWorld(scratch);
                scratch.add(actor.getX(),actor.getY());
                posX=scratch.x;posY=scratch.y-60;
            }
            public void endGetPos() {}
            public float getX() {
                return posX;
            }
            public float getY() {
                return posY;
            }
        });
        float persistorTime= Const.getPersistentTime(3,levelId);
        Buf.Shield shield=new Buf.Shield(persistorTime,oldShield);
        bufList.addBuf(shield);
    }


    /**
     * Frame counter for the every-fourth-frame checks in act().
     */
    int tickCounter;
    /**
     * Only floaters whose y is below the top of bdata are tested. The enemy box sits in box2, and
     * x2,y2 are the fractions of that box where the actor origin lies: hitX -30 with width 60
     * gives 0.5, so the enemy's rotation turns it about that point. Killed floaters are removed
     * from enemies_jjz here, and each hit adds a combo.
     */
    public void on_player_attack_enemy_jump(Rectangle bdata){
        Array<EnemyBehavior> enemies=this.enemies;
        int attockPower= playerBehavior.getJumpAttackPower();
        for(int i=enemies.size;i-->0;){
            EnemyBehavior enemyData=enemies.get(i);
            if(!enemyData.isFloater())continue;//只考虑jj人
            Actor enemyActor=enemyData.getActor();
            if(enemyActor.getY()>=(bdata.y+bdata.height))continue;

            Rectangle enemyBox=box2.setSize(enemyData.getHitWidth(), enemyData.getHitHeight());
            float x2=-enemyData.getHitX()/enemyBox.width;
            float y2=-enemyData.getHitY()/enemyBox.height;
            enemyBox.setPosition(enemyData.getHitX()+enemyActor.getX(),enemyData.getHitY()+enemyActor.getY());
            if(com.lorlario.mvvdgr.Utils.isIntersect(bdata,0,0,0, enemyBox,x2,y2,enemyActor.getRotation())){
                //jj人被打落在地
                if(on_enemy_hurt(i,attockPower,E_HURT_J)){
                    enemies_jjz.removeValue(enemyData,true);
                }
                comboCounter.add(starEvaluateData);
            }
        }
    }

    /**
     * Uses the player's real x and a reach of half both hit widths plus 70. Widths 60 and 60 give
     * 130: with the player at 400 facing right, an enemy at 480 (distX -80) is hit. Each enemy
     * checked plays either the hit or the miss sound. Floaters and rush-state rushers are skipped,
     * actor-less entries are pruned, and rushers take E_HURT_RUSH.
     */
    public void on_player_attack_enemies(SkeletonComponent component_skeleton, boolean isHeavy) {
        PlayerBehavior player=playerBehavior;
        Array<EnemyBehavior> listEnemey=this.enemies;
        boolean isFlip= component_skeleton.getSkeleton().flipX;
        int append=isHeavy?player.getHeavyPower(): player.getLightPower();
        float xPlayer= player.getActor().getX();
        for(int i=listEnemey.size;i-->0;){
            EnemyBehavior enemyBehavior =listEnemey.get(i);
            if(enemyBehavior.isFloater()||enemyBehavior.isRushRusher())continue;//冲刺怪, 或者飞行怪, 打不中

            Actor actor= enemyBehavior.getActor();
            if(actor==null){
                listEnemey.removeIndex(i);
                continue;
            }
            float xEnemy=actor.getX();
            float distX=xPlayer-xEnemy;
            float maxDis=(player.getHitWidth()+ enemyBehavior.getHitWidth())/2+35*2;
            boolean isHit=isFlip?distX>0&&distX<maxDis:distX<0&&distX>-maxDis;
            if(isHit){
                on_enemy_hurt(i,append,enemyBehavior.isRusher()?E_HURT_RUSH:isHeavy?E_HURT_HEAVY:E_HURT_LIGHT);
                S.play(19);//击中
                comboCounter.add(starEvaluateData);
            }else{
                S.play(29);//落空
            }
        }
    }//on_player_attack_enemies

    /**
     * Tests incoming weapons against the player's body parts after prepareCheck, with no damage
     * dealt. A weapon actor without WeaponBehavior is recycled and skipped. The rest are skipped
     * when farther on x than the player's hit width plus the mean of the weapon box sides: 60, 40
     * and 20 give 90. A contact moves the player's tint to the next colour.
     */
    public void checkWeaponHit(){
        PlayerBody playerBody= playerBehavior.body;
        playerBody.prepareCheck();//将身体部位信息准备好
        Array<ComponentActor> weapons=this.enemy_throw_weapons;
        Actor playerActor= playerBehavior.getActor();
        for (int i=weapons.size;i-->0;) {
            ComponentActor weaponActor=weapons.get(i);
            WeaponBehavior weapon=weaponActor.getComponentByType(WeaponBehavior.class);
            if(weapon==null){
                weaponActor.destroy();
                weaponActor.remove();
                weapons.removeIndex(i);
                Objects.putCA(weaponActor);
                continue;
            }

            HitBoxComponent hitBoxComponent=(HitBoxComponent) weaponActor.getComponent(Subsystem.HIT);
            float disX=weaponActor.getX()-playerActor.getX();
            float maxDis=(playerBehavior.getHitWidth()+(hitBoxComponent.width+hitBoxComponent.height)/2);
            if(Math.abs(disX)>maxDis){continue;}//太远了,没机会攻击到角色
            rectangle.set(weaponActor.getX()+hitBoxComponent.offX,weaponActor.getY()+hitBoxComponent.offY,hitBoxComponent.width,hitBoxComponent.height);
            if(playerBody.check(rectangle, weaponActor.getRotation())!=null){
                color_i++;
                if(color_i>=colors.length)color_i=0;
                playerActor.setColor(colors[color_i]);
            }
        }
    }

    /**
     * Scratch rectangle for checkWeaponHit.
     */
    Rectangle rectangle=new Rectangle();

    /**
     * Returns true for the seven subscribed channels and false for any other type.
     */
    @Override public boolean receiveMessage(int type, MessageChannels.Message message) {
        switch (type){
            case MessageChannels.UI_PAUSE:this.paused=true;break;
            case MessageChannels.UI_RESUME:this.paused=false;break;
            case MessageChannels.LEVEL_REVIVE:onRevive(message.i);break;
            case MessageChannels.BUF_ORDER_i:invoke_buf(message);break;
            case MessageChannels.GET_PAUSE_PARAMETER:pause_message(message);break;
            case MessageChannels.BUF_ICE_END:on_buf_ice_end();break;
            case MessageChannels.BUF_STIMULANT_END:on_buf_stimulant_end();break;
            default:return false;
        }
        return true;
    }

    /**
     * Case 0 only stops new spawns. Case 1 brings the player back with restored health, a shield
     * and a reset skeleton. It sets the state to running, clears both pause flags, plays the
     * revive sound, records stat 6 and flushes the combo. Any other value does nothing.
     */
    public void onRevive(int whichAds) {
        switch (whichAds){
            case 0:{
                pauseAddEnemy=true;
            }break;
            case 1:{
                ComponentActor playerActor=getPlayerBehavior().getActor();
                Health health=playerBehavior.health;
                Revive.reviveHealth(health);
                Revive.addShield(playerActor);
                Revive.resetSkeleton(playerActor);

                state =GAME_STATE_RUNNING;
                paused =pauseAddEnemy=false;
                S.play(32);//复活
                starEvaluateData.updateValue(6,null);
                comboCounter.flush(starEvaluateData);
            }break;
            default:break;

        }
    }

    /**
     * Leaving the running state stops the checks in act() at once; the lose screen follows 1.2 s
     * later.
     */
    public void on_failed() {
        state =GAME_STATE_LOSE;
        show_lose(1.2f);
    }

    public void show_lose(float delay) {
        this.addAction(Actions.delay(delay, new Action() { @Override public boolean act(float delta) {
            show_lose_();
            return true;
        }}));
    }

    /**
     * Passes the kill count to the failure screen.
     */
    public void show_lose_(){
        CommonScreen.showFailed(levelId,enemyStats.getKilled());
    }

    /**
     * The bundle is filled right away, with stars, the evaluator and info(), so it holds the
     * values from the moment of winning. Only showing the screen waits for the delay.
     */
    public void show_win(float delay){
        Bundle bundle=PlatformDC.get().getBundle();
        bundle.put("starN",calculateStars(playerBehavior.health));
        bundle.putObject("starEvaluator",starEvaluateData);
        info(bundle);
        this.addAction(Actions.delay(delay, new Action() { @Override public boolean act(float delta) {
            show_win_(bundle);
            return true;
        }}));
    }

    /**
     * Needs a StickScreen; the result UI goes on its UI stage before LibAds.showPopUp.
     */
    public void show_win_(Bundle bundle){
        StickScreen sb= StickScreen.tryGet();
        GameOverUI win=new GameOverUI(levelId);
        sb.getUi_stage().addActor(win.setup(bundle,true));

        LibAds.showPopUp();//显示插屏
    }

    /**
     * Answers by changing the message: a null or Bundle object is replaced by the filled bundle,
     * and any other object is left as it is.
     */
    public void pause_message(MessageChannels.Message message) {
        if(message.object==null||message.object instanceof Bundle){
            Bundle bundle=(Bundle) message.object;
            message.object=info(bundle);
        }
    }

    /**
     * Uses the platform bundle when none is given. Endless levels put the kill count as a string
     * under "eScore"; other levels put HP clamped at 0 (-5 becomes 0), max HP and the "iHP" icon
     * key.
     */
    public Bundle info(Bundle bundle){
        if(bundle==null) bundle=PlatformDC.get().getBundle();

        if(Levels.isEndlessLv(levelId)){
            bundle.put("eScore",""+enemyStats.getKilled());
        }else{
            Health health=playerBehavior.health;
            bundle.put("current",Math.max(0,health.getHp()));
            bundle.put("max",health.getMax());
            bundle.put("icon","iHP");
        }

        return bundle;
    }

    public char generateEndlessEnemy() {
        // Math.random() is below 1, so the index runs 0 to 9 and each of the ten characters is
        // equally likely.
        return "aABrjsSTgG".charAt((int) (Math.random()*10));
    }

    /**
     * Values for state; only RUNNING lets act() run its checks.
     */
    static final int GAME_STATE_RUNNING=1;
    static final int GAME_STATE_WIN=2;
    static final int GAME_STATE_LOSE=3;

}
