/*
 * Drives the player fighter: it turns touch gestures on the stage into attack, jump and down
 * actions, queues actions that arrive while another one is running, and plays the matching Spine
 * animations. Hooks at fixed animation times call back into the playground for hit tests, weapon
 * hits and weapon throws. Construction runs init, and setup must follow: it caches slots, bones,
 * powers, health and animation names, and registers the hooks. It also defers on_enter, which
 * subscribes to the hub and installs the stage touch listener. InputHandler's current_action and
 * pending_action are shared with execute_pending_action, which the hit hooks and each animation
 * completion call to release the queue.
 */
package com.lorlario.mvvdgr.net.kongfu;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationHooks;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.lorlario.mvvdgr.Chooser;
import com.lorlario.mvvdgr.Helper;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.net.Buf;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.CharacterData;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.ObjectPart;
import com.lorlario.mvvdgr.net.PolyGroup;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * As a hub listener it acts on BUF_ORDER_i only. Every other code makes receiveMessage return
 * false.
 */
public class PlayerBehavior extends CharacterBehavior implements Hub.Listener<MessageChannels.Message> {

    /**
     * All five action codes are positive, so the "> 0" checks throughout treat any of them as a
     * real action and -1 as "no action".
     */
    static final int DOWN = 0x8140;

    static final int ATTACK_LEFT = 0x8001;
    static final int ATTACK_RIGHT = 0x8002;
    
    static final int JUMP_LEFT = 0x8201;
    static final int JUMP_RIGHT = 0x8302;

    /**
     * Source of hp, the per-attack powers and the comma-separated body slot list read in setup and
     * resetPowers.
     */
    DataSource dataSource;

    /**
     * Filled by resetPowers. addPowerAbs and addPowerByStimulant change all four powers together.
     */
    private int lightPower_;

    private int heavyPower_;

    private int jumpPower_;

    private int weaponPower_;

    /**
     * Created in setup. The touch listener and handleAttackJ do nothing unless it reports the
     * player alive.
     */
    Health health;
    
    /**
     * Built in setup over the punch keys. randomAttackKey draws from it.
     */
    Chooser punch_chooser;
    
    /**
     * Only read and written through isShield and setShield.
     */
    private boolean shield;

    /**
     * Chooses the attack animation in action_attack and counts weapon hits. It is cleared on
     * throw, on weapon pickup and on death.
     */
    WeaponState weaponState = new WeaponState();

    /**
     * The stage listener installed by on_enter, kept so the behavior holds a reference to it.
     */
    InputListener listener;

    PlayerBody body;

    InputHandler inputHandler;

    /**
     * Animation names resolved once through SpineData.s in cache_names. setup calls cache_names
     * before register_hook, which reads these fields.
     */
    String cache_idle;

    String cache_jump;

    String cache_down;

    String cache_attack_w;

    String cache_throw;
    
    /**
     * Keys, not animation names. They are mapped through spineData.s both when hooks are
     * registered and when debug_animation picks one.
     */
    final String[] punches = new String[]{"punch1", "punch2", "punch3"};
    
    /**
     * The bone whose world position, rotation and scale define the body box in is_hit_skeleton.
     */
    Bone bone_body;

    /**
     * 跟踪面向
     */
    private boolean flipX;
    
    /**
     * Cached in setup and returned by try_get_weapon_slot. isHoldWeapon tests its attachment.
     */
    Slot slot_wuqi;

    /**
     * is_hit_skeleton casts this slot's attachment to RegionAttachment, so the slot must hold one
     * when hits are tested.
     */
    Slot slot_head;

    /**
     * Scratch vector reused by is_hit_skeleton. Its contents are overwritten on every call.
     */
    final Vector2 v = new Vector2();

    /**
     * Level passed to setup. It selects the stimulant coefficients in addPowerByStimulant.
     */
    int glv;

    /**
     * init builds the actor through init_character. setup must still be called before input, hooks
     * or hit tests work.
     */
    public PlayerBehavior(DataSource dataSource) {
        super(dataSource.getCharacterData());
        this.dataSource = dataSource;
        init();
    }

    /**
     * Writes skeleton.flipX only when the value differs from the tracked flag. Without an actor the
     * flag stays unchanged too, so a later call with the same value still applies it.
     */
    public void flipX(boolean value) {
        if (value != flipX) {
            ComponentActor actor = getActor();

            if (actor == null) {
                return;
            }

            Skeleton skeleton = getSkeletonComponent(actor).getSkeleton();

            skeleton.flipX = value;

            flipX = value;
        }
    }

    /**
     * Given to every thrown weapon as its power in handleThrowWeapon.
     */
    public int getWeaponPower() {
        return weaponPower_;
    }

    /**
     * Called by the jump hook 7/30 s into the jump animation. It runs only while alive and inside
     * a playground.
     */
    public void handleAttackJ() {
        PlaygroundKongfu pg = getPg();
        if (pg != null && health.isAlive()) {
            Skeleton skeleton = getSkeleton(getActor());
            Rectangle rect = new Rectangle();
            // The box is fixed and does not follow the actor. With flipX set, x = 400 - (140 - 20) =
            // 280, covering 280..420; otherwise x = 380, covering 380..520.
            rect.setSize(140, 180);
            rect.setPosition(400, 240);

            float x_correction;
            float x_correct_0 = -20;
            x_correction = x_correct_0;

            if (skeleton.flipX) {
                rect.x -= rect.width + x_correction;
            } else {
                rect.x += x_correction;
            }
            pg.on_player_attack_enemy_jump(rect);
        }
    }

    /**
     * Invoked by every punch hook. Only a Boolean.TRUE user data counts as strong; null or FALSE
     * give a light hit, with no effect sprite.
     */
    public void handleAttackPoint(AnimationHook event) {
        Boolean key = (Boolean) event.getUserData();
        // Autoboxed true is the cached Boolean.TRUE, so the identity comparison matches the tail
        // flag the punch hooks pass.
        boolean strong = key == Boolean.TRUE;

        S.play(strong ? 23 : 24);

        ComponentActor actor = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        Skeleton skeleton = skeletonComponent.getSkeleton();
        float actor_x = actor.getX();
        float actor_y = actor.getY();
        // The effect is raised 70 units above the actor's origin.
        actor_y += 70;

        float x_correction;
        boolean result = skeleton.flipX;
        if (result) {
            x_correction = -40;
        } else {
            x_correction = 40;
        }

        // The effect sits 55 units toward the facing side, 70 above the actor. For example, actor
        // x 100 with flipX set gives 100 - 40 - 15 = 45.
        if (strong) {
            float temp = 0;
            if (result) {
                temp = -15;
            } else {
                temp = 15;
            }
            float effect_x = actor_x + x_correction + temp;
            Actor effect = EffectUtils.play("Ekongfu", "animation2");
            effect.setPosition(effect_x, actor_y);
            actor.getStage().addActor(effect);
        }

        // Each hit point releases the queue mid-animation, so a queued jump or down can start
        // before the punch finishes.
        execute_pending_action(false);

        // Enemy hits are resolved after the queue is released, using the same strong flag that
        // chose the sound.
        handleAttackCheckout(skeletonComponent, strong);

        PlaygroundKongfu pg = getPg();
        if (pg != null) {
            pg.check_and_equip();
        }
    }

    /**
     * Called by the throw hook 0.48 s into the throw animation.
     */
    public void handleThrowWeapon() {
        PlaygroundKongfu pg = getPg();

        if (pg != null) {
            ComponentActor actor = getActor();
            Skeleton skeleton = getSkeletonComponent(actor).getSkeleton();
            Skin slot = skeleton.skin;
            // Nothing is thrown unless skeleton.skin is set and createWeapon returns a weapon. Only
            // then are the skin and weaponState reset.
            if (slot != null) {
                Slot slot0 = try_get_weapon_slot();
                S.play(54);
                // The weapon is built from the weapon slot and the actor's horizontal scale.
                WeaponBehavior behavior = Utils.createWeapon(slot0, actor.getScaleX());
                if (behavior != null) {

                    ComponentActor weapon_actor = behavior.getActor();
                    behavior.destY = 220;

                    behavior.setType(1);
                    behavior.setPower(getWeaponPower());
                    behavior.setRotateSpeed(getWeaponRotateSpeed(skeleton));
                    // 700 units of horizontal speed, signed by facing: negative when flipX is set.
                    float v = skeleton.flipX ? -700 : 700;
                    behavior.make_speed_x(v);

                    // The playground takes ownership of the weapon actor. Only after that is the
                    // player's own skin reset.
                    pg.addPlayerWeapon(weapon_actor);

                    // restore weapon
                    Skin setup_slot = skeleton.data.defaultSkin;
                    skeleton.setSkin(setup_slot);

                    skeleton.setToSetupPose();

                    weaponState.clear();
                }
            }
        }
    }

    /**
     * Returns true only when the weapon slot was found in setup and currently shows an attachment.
     */
    public boolean isHoldWeapon() {
        ComponentActor actor = getActor();
        Skeleton skeleton = getSkeleton(actor);

        Slot slot = try_get_weapon_slot();
        boolean result;
        if (slot != null && slot.attachment != null) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Tests two player boxes against monster_rectangle: first the head box from slot_head's region
     * attachment, then the body box around bone_body. It returns on the first hit and leaves the
     * last tested box in player. It needs setup done and an actor present.
     */
    public boolean is_hit_skeleton(Rectangle monster_rectangle, float offset_x, float offset_y, float offset_rotate, Rectangle player, SkeletonComponent skeletonComponent) {
        ComponentActor actor = getActor();
        if (skeletonComponent == null)
            skeletonComponent = getSkeletonComponent(actor);

        Skeleton skeleton = skeletonComponent.getSkeleton();
        float actor_x = actor.getX();
        float actor_y = actor.getY();

        // Bone world values are refreshed first, so localToWorld, worldRotation and worldScale
        // reflect the pose of this frame.
        skeleton.updateWorldTransform();

        float rotate, width, height;
        {
            Slot slot = slot_head;

            Bone bone = slot.bone;

            RegionAttachment attachA = (RegionAttachment) slot.attachment;
            float r_x = attachA.x;
            float r_y = attachA.y;
            float ax = attachA.scaleX;
            float ay = attachA.scaleY;
            float _rotate = attachA.rotation;
            rotate = _rotate;
            Vector2 scratchVector = this.v;
            // The attachment offset is scaled and rotated in bone space. For example, offset (10,
            // 0) with scale 1 and rotation 90 becomes about (0, 10). It is then mapped to skeleton
            // world space and shifted by the actor position.
            scratchVector.set(r_x, r_y).scl(ax, ay).rotate(_rotate);

            bone.localToWorld(scratchVector);
            scratchVector.add(actor_x, actor_y);

            float bone_rotate = bone.worldRotation;
            // Total rotation is the attachment rotation plus the bone world rotation, e.g. 30 + 15
            // = 45 degrees.
            rotate += bone_rotate;

            float bone_width = bone.worldScaleX;
            float _width = attachA.width;
            float bone_height = bone.worldScaleY;
            float _height = attachA.height;

            // Size is attachment scale times bone factor times attachment size. For example, ax 1,
            // bone.worldScaleX 0.5 and attachA.width 100 give a width of 50.
            player.width = ax * bone_width * _width;
            player.height = ay * bone_height * _height;

            // The box is stored by its lower-left corner. For example, centre x 200 with width 50
            // gives x 175.
            player.x = scratchVector.x - player.width / 2;
            player.y = scratchVector.y - player.height / 2;

            // the head is tested without the offsets
            boolean intersect = com.lorlario.mvvdgr.Utils.isIntersect(monster_rectangle, 0, 0, 0, player, .5f, .5f, rotate);
            if (intersect) {
                // On a head hit, player keeps the head box and the body is not tested.
                return true;
            }
        }

        // Only this body box gets the offsets. It is 80x40 scaled by bone.worldScaleX and bone.worldScaleY, so both at
        // 1 gives an 80x40 box centred on the bone.
        Bone bone = bone_body;

        Vector2 scratchVector = this.v;
        // Mapping the origin (0, 0) gives the bone's own world position, which becomes the body
        // box centre.
        scratchVector.set(0, 0);
        bone.localToWorld(scratchVector);
        scratchVector.add(actor_x, actor_y);

        rotate = bone.worldRotation;
        width = bone.worldScaleX * 80;
        height = bone.worldScaleY * 40;

        player.width = width;
        player.height = height;

        player.x = scratchVector.x - player.width / 2;
        player.y = scratchVector.y - player.height / 2;

        return com.lorlario.mvvdgr.Utils.isIntersect(monster_rectangle, offset_x, offset_y, offset_rotate, player, .5f, .5f, rotate);
    }

    /**
     * Same test with the body box unshifted and unrotated by any extra offset.
     */
    public boolean is_hit_skeleton(Rectangle monster_rectangle, Rectangle player, SkeletonComponent skeletonComponent) {
        return is_hit_skeleton(monster_rectangle, 0, 0, 0, player, skeletonComponent);
    }

    /**
     * Ends any running effects: the screen buf is switched off, the default skin is restored, die
     * plays once on track 0, input and weapon state are reset and all bufs end.
     */
    public void on_die(SkeletonComponent skeletonComponent) {
        StickScreen stickScreen = StickScreen.tryGet();
        if (stickScreen != null) {
            stickScreen.switch_buf(false);
        }

        ComponentActor actor = getActor();
        Skeleton skeleton = skeletonComponent.getSkeleton();
        Skin currentSkin = skeleton.skin;
        Skin defaultSkin = skeleton.data.defaultSkin;
        // The skin is only swapped when it differs from skeleton.data.defaultSkin.
        if (currentSkin != defaultSkin) {
            skeleton.setSkin(defaultSkin);
            skeleton.setToSetupPose();
        }
        // die replaces whatever track 0 was playing. Because reset leaves both actions at -1, the
        // completion listener's execute_pending_action(true) starts nothing when die ends.
        String die = getSpineData().s("die");
        AnimationState animationState = skeletonComponent.getAnimationState();
        animationState.setAnimation(0, die, false);

        inputHandler.reset();
        weaponState.clear();

        BufList bufList = actor.getComponentByType(BufList.class);
        if (bufList != null) {
            bufList.end();
        }
    }

    /**
     * Returns true only when the message was consumed.
     */
    @Override
    public boolean receiveMessage(int code, MessageChannels.Message message) {
        switch (code) {
            case MessageChannels.BUF_ORDER_i:
                receive_buf(message);
                return true;
        }

        return false;
    }

    /**
     * Order matters: slots and bones are cached before the hit tests need them, and names are
     * cached before register_hook.
     */
    public void setup(int glv) {
        this.glv = glv;

        PlatformDC.get().csv();

        CharacterData characterData = getCharacterData();
        ComponentActor actor = getActor();

        Helper.setCharacterScales(this, dataSource);

        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        Skeleton skeleton = skeletonComponent.getSkeleton();
        skeleton.setSlotsToSetupPose();

        // The chooser is rebuilt on every setup call.
        punch_chooser = new Chooser<String>(punches, punches.length);

        // The tracked facing starts from the skeleton, so flipX(boolean) compares against the real
        // value.
        flipX = skeleton.flipX;
        Slot slot = skeleton.findSlot("wuqi");

        slot_wuqi = slot;

        slot_head = skeleton.findSlot("roletou");
        Bone bone = skeleton.findBone("bone");
        bone_body = bone;

        // Powers are read fresh here, so any earlier addPowerAbs or stimulant bonus is discarded.
        resetPowers(characterData);

        String[] slots = dataSource.getString("slots", "").split(",");
        PlayerBody body = new PlayerBody(skeleton, slots);

        body.actor = actor;
        this.body = body;

        // hp defaults to 1 when dataSource has no "hp" entry.
        Health health = new Health(dataSource.getInt("hp", 1));
        actor.addComponent(health);
        this.health = health;

        SpineData spineData = getSpineData();
        cache_names(spineData);

        // on_enter calls getStage(), so it runs from the actor's first act instead of here. The
        // action returns true and therefore runs once.
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                on_enter();
                return true;
            }
        });

        // Assigned before on_enter can run, so the touch listener and execute_pending_action
        // always find a handler.
        InputHandler inputHandler = new InputHandler();
        this.inputHandler = inputHandler;

        register_hook();
    }

    public int getWeaponPower(String power) {
        return weaponPower_;
    }

    /**
     * Records where one touch pointer went down. Instances are pooled and reused by InputHandler.
     */
    public static class PointerHandler {
        int pointer;
        float x0;
        float y0;

        /**
         * Stage y grows upward, so a drag more than 30 units up is a jump, with its side taken
         * from the current x against 400. A drag more than 30 down is DOWN; anything in between is
         * -1. For example, y0 100 and stage y 140 give 40, and x 500 gives JUMP_RIGHT.
         */
        public int check(InputEvent event) {
            float distanceY = event.getStageY() - y0;
            float threshold = 30;
            int result;
            if (distanceY > threshold) {
                if (event.getStageX() > 400)
                    result = JUMP_RIGHT;
                else
                    result = JUMP_LEFT;
            } else if (distanceY < -threshold) {
                result = DOWN;
            } else {
                result = -1;
            }
            return result;
        }

        /**
         * Always accepts the touch, so InputHandler always registers the handler.
         */
        public boolean down(InputEvent event, int pointer) {
            this.pointer = pointer;
            x0 = event.getStageX();
            y0 = event.getStageY();

            return true;
        }

        /**
         * A release is always an attack, sided by where the touch started. x0 exactly 400 counts
         * as left.
         */
        public int up(InputEvent event) {
            int result = x0 > 400 ? ATTACK_RIGHT : ATTACK_LEFT;
            return result;
        }
    }

    /**
     * Maps pointer ids to live PointerHandlers. A gesture ends either on a drag past the
     * threshold, which drops the handler so its later release is ignored, or on release, which
     * yields an attack.
     */
    public class InputHandler {

        /**
         * -1 means idle. The default 0 before the first reset also fails the "> 0" checks, so it
         * counts as idle.
         */
        int current_action;

        /**
         * Only one action is queued; a newer one replaces it through decide_pending_action.
         */
        int pending_action;

        /**
         * Time a pending action was queued. execute_pending_action discards it after 300 ms.
         */
        long timestamp;

        Map<Integer, PointerHandler> handlerMap = new HashMap<>();

        /**
         * Handlers recycled by drag and up, starting with room for 8.
         */
        Array<PointerHandler> pool = new Array<>(8);

        public PointerHandler getPointerHandler() {
            if (pool.size != 0)
                return pool.pop();

            return new PointerHandler();
        }

        public void putPointerHandler(PointerHandler handler) {
            pool.add(handler);
        }

        public void reset() {
            this.pending_action = -1;
            this.current_action = -1;

            handlerMap.clear();
        }

        /**
         * Once a drag resolves to an action, the pointer is unregistered and recycled. The
         * matching touchUp then finds no handler, so a swipe never also triggers an attack.
         */
        public PointerHandler drag(InputEvent event, int pointer) {
            PointerHandler pointerHandler = handlerMap.get(pointer);
            if (pointerHandler != null) {

                int check = pointerHandler.check(event);
                if (check > 0) {
                    updatePendingAction(check);
                    handlerMap.remove(pointer);
                    putPointerHandler(pointerHandler);
                }
            }
            return pointerHandler;
        }

        public void up(InputEvent event, int pointer) {
            PointerHandler pointerHandler = handlerMap.get(pointer);
            if (pointerHandler != null) {

                // up always yields an attack code, so the "> 0" branch is taken on every tracked
                // release.
                int by_up = pointerHandler.up(event);

                if (by_up > 0) {
                    if (by_up == ATTACK_RIGHT || by_up == ATTACK_LEFT) {
                        // Facing changes at release, before the action runs: a left attack sets
                        // flipX true.
                        flipX(by_up == ATTACK_LEFT);
                    }
                    updatePendingAction(by_up);
                }
                    
                // The pointer is released and recycled whether or not the action started.
                handlerMap.remove(pointer);
                putPointerHandler(pointerHandler);
            }
        }

        public boolean down(InputEvent event, int pointer) {
            PointerHandler pointerHandler = getPointerHandler();
            boolean b = pointerHandler.down(event, pointer);
            if (b) {
                handlerMap.put(pointer, pointerHandler);
            }
            return b;
        }

        /**
         * If nothing is running, or may_interrupt allows it, the action starts at once and becomes
         * current. Otherwise it is queued with a fresh timestamp. For example, ATTACK_LEFT running
         * with ATTACK_RIGHT arriving queues it, while JUMP_RIGHT arriving starts the jump.
         */
        public void updatePendingAction(int action) {
            // Reads through the outer field, which setup points at this same handler.
            int current = inputHandler.current_action;
            if (current > 0 && !may_interrupt(current, action)) {
                pending_action = decide_pending_action(pending_action, action);
                timestamp = System.currentTimeMillis();
                return;
            } else {
                inputHandler.current_action = action;
                take_action(action);
            }

        }

        /**
         * Returns the raw queued value without applying the 300 ms expiry.
         */
        public int validPendingAction() {
            return pending_action;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("InputHandler: [ ")
                    .append("current_action=").append(current_action)
                    .append(", pending_action=").append(pending_action)
                    .append(", timestamp=").append(timestamp)
                    .append(", pointerMap size=").append(handlerMap.size())
                    .append(", pool size=").append(pool.size)
                    .append(" ]")
                    .append("");
            return sb.toString();
        }
    }

    /**
     * The newest action always wins. For example, curr ATTACK_LEFT with pending DOWN gives DOWN.
     */
    public static int decide_pending_action(int curr, int pending) {
        return pending;
    }
    

    /**
     * 是否为 成对,或者相同的操作
     * @param a current action
     * @param b pending action
     */
    public static boolean isPairOrEq(int a, int b) {
        // Only attack codes pair up. Both jumps, or DOWN with DOWN, return false.
        switch (a) {
            case ATTACK_LEFT:
            case ATTACK_RIGHT:
                if (b == ATTACK_LEFT || b == ATTACK_RIGHT) return true;

        }

        return false;
    }
    
    /**
     * Interruption needs a real pending action. It is always allowed when nothing runs, and
     * otherwise only an attack can be cut short, and only by a jump or DOWN. For example, curr
     * DOWN with pending ATTACK_LEFT gives false.
     */
    public static boolean may_interrupt(int curr, int pending) {
        if (pending > 0) {

            if (curr > 0) {
                boolean in_pairA = curr == ATTACK_LEFT || curr == ATTACK_RIGHT;
                if (!in_pairA
                        || !(pending == JUMP_LEFT || pending == JUMP_RIGHT || pending == DOWN)
                ) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Both jumps map to the same label. Any unlisted code gives "unknown".
     */
    public static String action_to_str(int id) {
            switch (id) {
                case ATTACK_LEFT:
                    return "ATTACK_LEFT";
                case ATTACK_RIGHT:
                    return "ATTACK_RIGHT";
                case JUMP_LEFT:
                case JUMP_RIGHT:
                    return "JUMP";
                case DOWN:
                    return "DOWN";
                case -1:
                    return "-1";
            }

            return "unknown";
        }

    /**
     * weaponState picks the attack animation name. A looping idle is queued after it with delay 0.
     */
    public void action_attack(SkeletonComponent skeletonComponent, SpineData spineData, int action) {

        AnimationState animationState = skeletonComponent.getAnimationState();
        {
            animationState.clearTrack(0);
            animationState.setAnimation(0, weaponState.decide_attack_action(getPg(), skeletonComponent), false);
            animationState.addAnimation(0, cache_idle, true, 0);
        }

    }

    /**
     * No idle is queued here. When down completes with nothing pending,
     * execute_pending_action(true) finds current DOWN and starts no new animation.
     */
    public void action_down(SkeletonComponent skeletonComponent, SpineData spineData) {
        AnimationState animationState = skeletonComponent.getAnimationState();
        {
            animationState.setAnimation(0, cache_down, false);
        }
    }

    /**
     * The jump plays once and a looping idle is queued to follow it.
     */
    public void action_jump(SkeletonComponent skeletonComponent, SpineData spineData) {
        AnimationState animationState = skeletonComponent.getAnimationState();
        {
            animationState.setAnimation(0, cache_jump, false);
            animationState.addAnimation(0, cache_idle, true, 0);
        }
    }

    /**
     * Slots are reset after the skin change so the new skin's attachments show, and the weapon
     * counters start over.
     */
    public void action_take_weapon(Skeleton skeleton, String take_name) {
        // 拿起武器
        skeleton.setSkin(take_name);
        skeleton.setSlotsToSetupPose();
        weaponState.clear();
    }

    /**
     * 更新角色属性
     */
    public void addPowerAbs(int powerAbs) {
        // The same amount is added to all four powers; a negative amount lowers them.
        lightPower_ += powerAbs;
        heavyPower_ += powerAbs;
        jumpPower_ += powerAbs;
        weaponPower_ += powerAbs;
    }

    /**
     * Each power becomes (int)(power * K + B), truncating toward zero. For example, K 1.5, B 3 and
     * power 10 give 18. Repeated calls compound.
     */
    public void addPowerByStimulant() {
        float stimulantPowerK = Const.getStimulantPowerK(glv);
        int stimulantPowerB = Const.getStimulantPowerB(glv);

        lightPower_ = (int) (lightPower_ * stimulantPowerK + stimulantPowerB);
        heavyPower_ = (int) (heavyPower_ * stimulantPowerK + stimulantPowerB);
        jumpPower_ = (int) (jumpPower_ * stimulantPowerK + stimulantPowerB);
        weaponPower_ = (int) (weaponPower_ * stimulantPowerK + stimulantPowerB);
    }


    /**
     * Must run before register_hook, which reads these fields.
     */
    public void cache_names(SpineData spineData) {
         cache_idle = spineData.s("idle");

         cache_jump = spineData.s("jump");

         cache_down = spineData.s("down");

        cache_attack_w = spineData.s("attackW");
        cache_throw = spineData.s("throw");
    }

    /**
     * Repeats forever (-1), every 5.5 s: a random punch, a queued idle, then the skeleton back to
     * setup pose.
     */
    public void debug_animation() {
        ComponentActor actor = getActor();
        SpineData spineData = getSpineData();

        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        Skeleton skeleton = skeletonComponent.getSkeleton();
        AnimationState state = skeletonComponent.getAnimationState();

        actor.addAction(Actions.repeat(-1, Actions.sequence(
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    String key = randomAttackKey();
                    String attackName = spineData.s(key);
                    state.setAnimation(0, attackName, false);
                    state.addAnimation(0, spineData.s("idle"), true, 0);
                    skeleton.setToSetupPose();
                }
            }),
            Actions.delay(5.5f)
        )));
    }

    /**
     * release pending action
     */
    public void execute_pending_action(boolean on_complete) {
        // Run from hit hooks with on_complete false and from each completion with true. Every call
        // ends with the pending action, possibly -1, becoming current and the queue emptied.
        InputHandler temp = inputHandler;
        int pending = temp.pending_action;
        // For example, an action queued at t = 1000 ms and checked at 1350 ms is 350 ms old, more
        // than 300, so it is dropped.
        if (pending > 0 && System.currentTimeMillis() - temp.timestamp > 300) {
            pending = -1;
            temp.pending_action = pending;
        }
        int current = temp.current_action;

        // On completion a pending action is started. A finished jump or attack with nothing
        // pending calls take_action(-1), which switches to the looping idle.
        if (on_complete) {
            if (pending > 0
                || current == JUMP_LEFT
                || current == JUMP_RIGHT
                || current == ATTACK_LEFT
                || current == ATTACK_RIGHT
            ) {
                take_action(pending);
            }
        } else {
            // At a hit point with nothing queued, anything but DOWN gets take_action(-1), which
            // sets the idle loop on the next act.
            if (pending < 0) {
                if (current != DOWN) {
                    take_action(-1);
                }
            } else {
                // An attack following an attack is not restarted. For example, current ATTACK_LEFT
                // with pending ATTACK_RIGHT starts nothing, yet current becomes ATTACK_RIGHT.
                if (!isPairOrEq(current, pending)) {
                    take_action(pending);
                }
            }
        }
        temp.current_action = pending;
        temp.pending_action = -1;
    }

    /**
     * 角色战斗力: 重攻击
     *
     * @return heavyPower_
     */
    public int getHeavyPower() {
        return heavyPower_;
    }

    /**
     * The four hit getters scale raw character data by the actor's scale when an actor exists. For
     * example, hit_height 100 at scaleY 0.8 gives 80.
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

    /**
     * 角色战斗力: 跳起攻击
     *
     * @return jumpPower_
     */
    public int getJumpAttackPower() {
        return jumpPower_;
    }

    /**
     * 角色战斗力: 轻攻击
     *
     * @return lightPower_
     */
    public int getLightPower() {
        return lightPower_;
    }

    /**
     * A PolyGroup parent is skipped one level. Any other non-null parent must be a
     * PlaygroundKongfu, or the cast throws ClassCastException.
     */
    public PlaygroundKongfu getPg() {
        Actor actor = getActor();
        if (actor == null)
            return null;
        Actor parent = actor.getParent();
        if (parent instanceof PolyGroup)
            parent = parent.getParent();
        PlaygroundKongfu result = parent != null ? (PlaygroundKongfu) parent : null;
        return result;
    }

    public int getWeaponRotateSpeed(Skeleton skeleton) {
        return 500;
    }


    /**
     * Enemy hits are resolved by the playground. Without one nothing happens.
     */
    public void handleAttackCheckout(SkeletonComponent skeletonComponent, boolean strong) {
        PlaygroundKongfu pg = getPg();
        if (pg != null) {
            pg.on_player_attack_enemies(skeletonComponent, strong);
        }
    }

    /**
     * Called by the attackW hook 0.5 s in. The attack counts when no playground exists or the
     * playground reports success.
     */
    public void handleAttackW() {
        ComponentActor actor = getActor();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);


        execute_pending_action(false);

        PlaygroundKongfu pg = getPg();
        boolean token = pg == null || pg.on_player_attack_enemies_weapon(skeletonComponent);
        if (token) {
            weaponState.addAttackCount();
        }

        S.play(25);
    }

    /**
     * The actor itself ignores touches; input arrives through the stage listener added in
     * on_enter.
     */
    public void init() {
        ComponentActor actor = init_character();

        actor.setTouchable(Touchable.disabled);

        actor.addComponent(new ObjectPart<>(getSpineData(), "spine-data"));

        HitBoxComponent hitBoxComponent = actor.getComponentByType(HitBoxComponent.class);
    }

    public boolean isShield() {
        return shield;
    }

    /**
     * Subscribes to the hub if a StickScreen exists. It then adds a stage-wide listener that
     * forwards touches only while alive and while the playground's state equals 1.
     */
    public void on_enter() {
        StickScreen stickScreen = StickScreen.tryGet();
        if (stickScreen != null) {
            Hub hub = stickScreen.getHub();
            hub.subscribe(this, MessageChannels.PRESS_LEFT, MessageChannels.RELEASE_LEFT, MessageChannels.PRESS_RIGHT, MessageChannels.RELEASE_RIGHT, MessageChannels.BUF_ORDER_i);
        }

        ComponentActor actor = getActor();
        InputListener listener = new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false from touchDown means scene2d sends no drag or up events for that
                // touch to this listener.
                if (!health.isAlive())
                    return false;

                PlaygroundKongfu pg = getPg();
                if (pg == null || pg.state != 1)
                    return false;

                return inputHandler.down(event, pointer);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!health.isAlive())
                    return;

                PlaygroundKongfu pg = getPg();
                if (pg == null || pg.state != 1)
                    return;

                inputHandler.drag(event, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!health.isAlive())
                    return;

                PlaygroundKongfu pg = getPg();
                if (pg == null || pg.state != 1)
                    return;

                inputHandler.up(event, pointer);
            }
        };
        // Attached to the stage, so touches anywhere on screen count, not only on the actor.
        actor.getStage().addListener(listener);

        this.listener = listener;
    }

    public String randomAttackKey() {
        String key = (String) punch_chooser.choose();
        return key;
    }

    /**
     * The BufList component is created on first use. msg.i of 2 or 3 adds a buf; any other value
     * adds nothing.
     */
    public void receive_buf(MessageChannels.Message msg) {
        ComponentActor component = getActor();
        BufList bufList = component.getComponentByType(BufList.class);
        if (bufList == null) {
            bufList = new BufList();
            component.addComponent(bufList);
        }

        Buf buf = null;
        switch (msg.i) {
            case 2:
                buf = new Buf.BufHP(50);
                break;

            case 3:
                buf = new Buf.Defence(100,10);
                break;

        }

        if (buf != null) {
            bufList.addBuf(buf);
        }
    }

    /**
     * Starts the idle loop and registers all timed hooks and listeners on the animation state.
     * Each hook time is an array value divided by 55 (53 for the third punch), e.g. 45 / 55 ≈
     * 0.818 s.
     */
    public void register_hook() {
        ComponentActor actor = getActor();
        SpineData spineData = getSpineData();
        SkeletonComponent skeletonComponent = getSkeletonComponent(actor);
        Skeleton skeleton = skeletonComponent.getSkeleton();
        AnimationState state = skeletonComponent.getAnimationState();

        {
            String idle = cache_idle;
            state.setAnimation(0, idle, true);
        }
        {
            // 轻击
            {
                String attackName = spineData.s(punches[0]);
                int[] array = new int[]{7, 18, 30, 45};
                for (int i = 0; i < array.length; ++i) {
                    // Only the last hook time of each punch is marked tail, which
                    // handleAttackPoint treats as strong.
                    boolean tail = i == (array.length - 1);
                    state.hooks.add(new AnimationHook(attackName, array[i] / 55f, tail) {
                        @Override
                        public boolean invoke(int trackIndex, Object object) {
                            handleAttackPoint(this);
                            return false;
                        }
                    });
                }
            }
            {
                String attackName = spineData.s(punches[1]);
                int[] array = new int[]{7, 16, 26, 45};
                for (int i = 0; i < array.length; ++i) {
                    boolean tail = i == (array.length - 1);
                    state.hooks.add(new AnimationHook(attackName, array[i] / 55f, tail) {

                        @Override
                        public boolean invoke(int trackIndex, Object object) {
                            handleAttackPoint(this);
                            return false;
                        }
                    });
                }
            }
            {
                String attackName = spineData.s(punches[2]);
                int[] array = new int[]{6, 16, 25, 40};
                for (int i = 0; i < array.length; ++i) {
                    boolean tail = i == (array.length - 1);
                    state.hooks.add(new AnimationHook(attackName, array[i] / 53f, tail) {
                        @Override
                        public boolean invoke(int trackIndex, Object object) {
                            handleAttackPoint(this);
                            return false;
                        }
                    });
                }
            }
        }
        {
            String cache_attack_w = this.cache_attack_w;
            AnimationHooks hookList = state.hooks;
            // The user data here is the behavior itself, not a Boolean.
            hookList.add(new AnimationHook(cache_attack_w, .5f, this) {
                @Override
                public boolean invoke(int trackIndex, Object value) {
                    handleAttackW();
                    return false;
                }
            });

            String name_throw = this.cache_throw;
            hookList.add(new AnimationHook(name_throw, .48f, this) {
                @Override
                public boolean invoke(int trackIndex, Object value) {
                    handleThrowWeapon();
                    return false;
                }
            });

            // Every completion releases the queue first. The throw animation alone gets an extra
            // skeleton.setToSetupPose() afterwards.
            state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(int trackIndex, int loopCount) {
                    execute_pending_action(true);

                    AnimationState.TrackEntry current = state.getCurrent(0);
                    if (current != null && name_throw.equals(current.animation.name)) {
                        skeleton.setToSetupPose();
                    }
                }
            });
        }
        {
            String cache_jump = this.cache_jump;
            // 7 / 30 ≈ 0.233 s into the jump.
            state.hooks.add(new AnimationHook(cache_jump, 7 / 30f, this) {
                @Override
                public boolean invoke(int trackIndex, Object value) {
                    handleAttackJ();
                    return false;
                }
            });

            // Any event named "playerFall" on any track plays the sound.
            state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(int trackIndex, Event ev) {
                    if (ev.data.name.equals("playerFall")) {
                        S.play(22);
                    }
                }
            });
        }
    }

    /**
     * Each power comes from its own key. A missing key or 0 falls back to "power", default 1. For
     * example, lightPower 0 with power 5 gives 5.
     */
    public void resetPowers(CharacterData characterData) {
        int param_power = dataSource.getInt("power", 1);

        lightPower_ = dataSource.getInt("lightPower", 0);
        heavyPower_ = dataSource.getInt("heavyPower", 0);
        jumpPower_ = dataSource.getInt("jumpPower", 0);
        weaponPower_ = dataSource.getInt("weaponPower", 0);

        if (lightPower_ == 0) {
            lightPower_ = param_power;
        }
        if (heavyPower_ == 0) {
            heavyPower_ = param_power;
        }
        if (jumpPower_ == 0) {
            jumpPower_ = param_power;
        }
        if (weaponPower_ == 0) {
            weaponPower_ = param_power;
        }
    }

    public void setShield(boolean shield) {
        this.shield = shield;
    }

    /**
     * Runs on the actor's next act, once, since the action returns true. Attacks and jumps set the
     * facing on the skeleton, DOWN keeps it, and any other code sets the looping idle.
     */
    public void take_action(int action) {
        ComponentActor c_actor = getActor();
        if (c_actor == null)
            return;

        c_actor.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                SkeletonComponent skeletonComponent = getSkeletonComponent(c_actor);
                AnimationState animationState = skeletonComponent.getAnimationState();
                Skeleton skeleton = skeletonComponent.getSkeleton();
                SpineData spineData = PlayerBehavior.this.getSpineData();
                switch (action) {

                    case ATTACK_LEFT:
                    case ATTACK_RIGHT:
                        // A left action faces left, e.g. ATTACK_LEFT sets flipX true.
                        skeleton.flipX = (action == ATTACK_LEFT);
                        action_attack(skeletonComponent, spineData, action);
                        break;

                    case JUMP_LEFT:
                    case JUMP_RIGHT:
                        skeleton.flipX = (action == JUMP_LEFT);
                        action_jump(skeletonComponent, spineData);
                        break;

                    case DOWN:
                        action_down(skeletonComponent, spineData);
                        break;

                    default:
                        animationState.setAnimation(0, spineData.s("idle"), true);
                        break;
                }

                // Every action ends by putting slot attachments back to setup pose.
                skeleton.setSlotsToSetupPose();
                return true;
            }
        });
    }

    /**
     * Null before setup, or when the skeleton has no such slot.
     */
    public Slot try_get_weapon_slot() {
        return slot_wuqi;
    }
}
