/*
 * Runs one boss-fight level as a scene2d Group that holds the player and robot actors and a list
 * of live player bullets. Each unpaused frame it moves the camera, tests every bullet against the
 * robot's defense slots, weak slots and body hitbox, and removes bullets that hit, reach the
 * ground or leave the view. setup(glv) loads the level object, combo counter and countdown timer
 * and queues on_enter, which subscribes to the screen hub; setPlayer and setRobot must supply the
 * actors before the first frame's logic reads them. Hub messages drive pause, revive and buffs,
 * while gameover stops the fight logic but lets child actions and effects keep playing.
 */
package com.lorlario.mvvdgr.net.robot;

import com.miritec.bela.LibAds;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.AnimationHook;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.Bone;
import com.lorlario.mvvdgr.Hub;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.call.PlatformDC;
import com.lorlario.mvvdgr.data.GlvObj;
import com.lorlario.mvvdgr.data.Objects;
import com.lorlario.mvvdgr.net.Buf;
import com.lorlario.mvvdgr.net.BufList;
import com.lorlario.mvvdgr.net.BulletBox;
import com.lorlario.mvvdgr.net.ComboCounter;
import com.lorlario.mvvdgr.net.CommonScreen;
import com.lorlario.mvvdgr.net.Const;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.EffectUtils;
import com.lorlario.mvvdgr.net.Health;
import com.lorlario.mvvdgr.net.Levels;
import com.lorlario.mvvdgr.net.MessageChannels;
import com.lorlario.mvvdgr.net.Revive;
import com.lorlario.mvvdgr.net.S;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.net.StarEvaluateData;
import com.lorlario.mvvdgr.net.StickScreen;
import com.lorlario.mvvdgr.net.Timer;
import com.lorlario.mvvdgr.net.ui.Bundle;
import com.lorlario.mvvdgr.net.ui.GameOverUI;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.DynamicComponent;
import com.lorlario.mvvdgr.pay.DynamicSystem;
import com.lorlario.mvvdgr.pay.HitBoxComponent;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.pay.Subsystem;

import java.util.Map;

/**
 * Receives hub messages through receiveMessage, so it only reacts to the channels that on_enter
 * subscribes to.
 */
public class PlaygroundRobot extends Group implements Hub.Listener<MessageChannels.Message> {

    OrthographicCamera camera;
    RobotBehavior robot;
    /**
     * Once set, act skips the fight logic and the timer, but bullets are still cleaned and child
     * actions still run, so delayed effects and result screens can finish.
     */
    boolean gameover;
    /**
     * Unlike gameover, this stops act entirely, including queued actions and the dynamic system.
     */
    boolean paused;

    PlayerBehavior player;
    StarEvaluateData starEvaluateData;
    ComboCounter comboCounter;
    /**
     * Level id passed to setup, used to look up level data and the Const tuning values.
     */
    int glv;
    GlvObj lvObj;

    /**
     * Created in setup and not read by the code shown here.
     */
    ScalableAnchorActor moveBack;
    Timer timer;

    /**
     * Scratch rectangles reused by every collision check to avoid allocating per bullet;
     * check_attack_weak and check_body both overwrite box1, so its contents are only valid inside
     * one check.
     */
    final Rectangle box1 = new Rectangle(),
            box2 = new Rectangle();

    /**
     * bbox1 and bbox2 wrap box1 and box2, so writing a BBox also writes the matching rectangle.
     */
    final BBox bbox1 = new BBox(), bbox2 = new BBox();

    /**
     * Live player bullets; every entry must carry a BulletBox, and all removal paths walk this
     * list backwards so removeIndex does not skip the next element.
     */
    Array<ComponentActor> bulletsP = new Array<>();
    /**
     * Advances the DynamicComponent of each added bullet once per frame from act.
     */
    DynamicSystem ds = new DynamicSystem();

    /**
     * A world-space rectangle plus the anchor point (as fractions of its width and height) and
     * rotation in degrees, as filled by fillBBox for an oriented hit test.
     */
    public static class BBox {
        Rectangle box;
        float ax;
        float ay;
        float rotation;
    }

    /**
     * The camera is kept so update_camera can pan it and clean_bullets can cull around its
     * position.
     */
    public PlaygroundRobot(OrthographicCamera camera) {
        this.camera = camera;
        bbox1.box = box1;
        bbox2.box = box2;
    }

    /**
     * Builds the affine matrix {a, b, c, d, tx, ty} that scales and rotates a local point about
     * (originX, originY) and moves that origin onto (offX, offY). For example, rotation 90 with
     * unit scale gives a=0, b=1, c=-1, d=0, so a point one unit right of the origin lands one unit
     * above (offX, offY).
     */
    public static void fill(float[] dst, float offX, float offY,
                            float originX, float originY,
                            float scaleX, float scaleY,
                            float rotation) {
        float a, b, c, d, tx, ty;//mat
        // The zero-rotation branch avoids the trig calls and the float error of cos(0) and sin(0).
        if (rotation == 0) {
            a = scaleX;
            b = 0;
            c = 0;
            d = scaleY;
        } else {
            float cos = MathUtils.cosDeg(rotation);
            float sin = MathUtils.sinDeg(rotation);
            a = cos * scaleX;
            b = sin * scaleX;
            c = -sin * scaleY;
            d = cos * scaleY;
        }
        // Chosen so that a*originX + c*originY + tx equals offX (and the same for y), which pins
        // the origin to the offset.
        tx = offX - (c * originY + a * originX);
        ty = offY - (originY * d + originX * b);
        dst[0] = a;
        dst[1] = b;
        dst[2] = c;
        dst[3] = d;
        dst[4] = tx;
        dst[5] = ty;
    }

    /**
     * Inverts an affine matrix in the same {a, b, c, d, tx, ty} layout. The local names do not
     * match their slots: here b holds d and d holds c, so a*b - c*d is the usual determinant. A
     * zero scale makes that determinant zero, so the 1/det factor is infinite and the output is
     * not usable.
     */
    public static void invFloat6(float[] dst, float[] src) {
        float a = src[0];
        float b = src[3];
        float c = src[1];
        float d = src[2];
        float denom = 1.0f / (a * b - c * d);
        dst[0] = b * denom;
        dst[1] = -c * denom;
        dst[2] = -d * denom;
        dst[3] = a * denom;
        // The translation of the inverse is -(M^-1 * t), written out for both rows with the
        // negated 1/det factor.
        dst[4] = (src[3] * src[4] - src[2] * src[5]) * -denom;
        dst[5] = (-src[1] * src[4] + src[0] * src[5]) * -denom;
    }

    /**
     * Tests two rotated, scaled rectangles by projecting each one's corners into the other's local
     * space and checking the resulting axis-aligned bounds against that rectangle's
     * [0,width]x[0,height]. It returns true only if both directions overlap. Edges that only touch
     * count as apart: unrotated unit boxes at x=0 and x=1 give minX=1 >= aWidth=1, so the result
     * is false.
     */
    public static boolean overlaps(float aOffX, float aOffY, float aOriginX, float aOriginY, float aWidth,
                                   float aHeight, float aScaleX, float aScaleY, float aAngle,
                                   float bOffX, float bOffY, float bOriginX, float bOriginY,
                                   float bWidth, float bHeight, float bScaleX, float bScaleY,
                                   float bAngle) {

        float[] mat1 = new float[6];
        float[] mat2 = new float[6];
        float[] mat1_2 = new float[6];
        fill(mat1, aOffX, aOffY, aOriginX, aOriginY, aScaleX, aScaleY, aAngle);
        fill(mat2, bOffX, bOffY, bOriginX, bOriginY, bScaleX, bScaleY, bAngle);
        Vector2 t2 = new Vector2();
        invFloat6(mat1_2, mat1);

        // bounds of b's corners in a's local space
        float[] xrr = new float[]{0, bWidth};
        float[] yrr = new float[]{0, bHeight};
        // Corner (0,0) seeds the min and max, so the loop below skips it.
        to(mat1_2, to(mat2, t2.set(0, 0)));
        float minX = t2.x, maxX = t2.x, minY = t2.y, maxY = t2.y;
        for (int i = 0; i < 2; i++) {
            float tx = xrr[i];
            for (int j = 0; j < 2; j++) {
                float ty = yrr[j];
                if (tx != 0 || ty != 0) {
                    to(mat1_2, to(mat2, t2.set(tx, ty)));

                    // The else-if is sufficient because a value smaller than the current minimum
                    // cannot also be larger than the current maximum.
                    if (minX > t2.x) {
                        minX = t2.x;
                    } else if (maxX < t2.x) {
                        maxX = t2.x;
                    }
                    if (minY > t2.y) {
                        minY = t2.y;
                    } else if (maxY < t2.y) {
                        maxY = t2.y;
                    }
                }
            }
        }

        // Any of these four tests means b's bounds sit entirely outside a on one axis, so the
        // second, more costly projection is skipped.
        if (minX >= aWidth) return false;
        if (maxX <= 0) return false;

        if (minY >= aHeight) return false;
        if (maxY <= 0) return false;

        invFloat6(mat1_2, mat2);

        // bounds of a's corners in b's local space
        xrr = new float[]{0, aWidth};
        yrr = new float[]{0, aHeight};
        to(mat1_2, to(mat1, t2.set(0, 0)));
        minX = t2.x;
        maxX = t2.x;
        minY = t2.y;
        maxY = t2.y;
        for (int i = 0; i < 2; i++) {
            float tx = xrr[i];
            for (int j = 0; j < 2; j++) {
                float ty = yrr[j];
                to(mat1_2, to(mat1, t2.set(tx, ty)));

                if (minX > t2.x) {
                    minX = t2.x;
                } else if (maxX < t2.x) {
                    maxX = t2.x;
                }
                if (minY > t2.y) {
                    minY = t2.y;
                } else if (maxY < t2.y) {
                    maxY = t2.y;
                }
            }
        }

        return !(minX >= bWidth || maxX <= 0 || minY >= bHeight || maxY <= 0);
    }

    /**
     * Uses the layout written by fill: x' = a*x + c*y + tx and y' = b*x + d*y + ty. It mutates pos
     * and returns it, which allows the nested to(inverse, to(world, p)) calls.
     */
    public static Vector2 to(float[] mat, Vector2 pos) {
        // applies the affine matrix {a, b, c, d, tx, ty} to pos in place
        float tx = mat[0] * pos.x + mat[2] * pos.y + mat[4];
        float ty = mat[1] * pos.x + mat[3] * pos.y + mat[5];
        return pos.set(tx, ty);
    }

    @Override
    public void act(float delta) {
        // While paused, nothing below runs, neither child actions nor bullet motion.
        if (paused) return;

        if (!gameover) {
            do_logic(delta);
            // Endless levels have no countdown, so neither the timer nor star key 2 advance there.
            if (!Levels.isEndlessLv(glv)) {
                timer.update(delta);
                starEvaluateData.updateValue(2, delta);
            }
            comboCounter.update(delta, starEvaluateData);
        }

        // Culling runs before super.act, so bullets moved by children or ds this frame are culled
        // on the next frame.
        clean_bullets();
        
        super.act(delta);

        ds.update(delta);
    }

    /**
     * Registers a player bullet for collision checks, motion and drawing. Its BulletBox type must
     * be 1, otherwise this throws before anything is added.
     */
    public void addBullet(ComponentActor ca) {
        BulletBox bulletBox = ca.getComponentByType(BulletBox.class);
        if (bulletBox.getType() != 1) {
            throw new RuntimeException("bullet type not set");
        }
        bulletsP.add(ca);
        DynamicComponent dc = ca.getComponentByType(DynamicComponent.class);
        if (dc != null) ds.addComponent(dc);
        addActor(ca);
    }

    /**
     * Adds a heal buff sized by Const.getHealPercent(glv), creating the player's BufList on first
     * use. It then pushes the player's health percent to the HUD if a StickScreen exists.
     */
    public void add_player_hp() {
        ComponentActor player_actor = player.getActor();
        BufList components = player_actor.getComponentByType(BufList.class);
        if (components == null) {
            components = new BufList();
            player_actor.addComponent(components);
        }
        components.addBuf(new Buf.BufHP(Const.getHealPercent(glv)));

        StickScreen stickScreen = StickScreen.tryGet();
        if (stickScreen != null) {
            MessageChannels.Message st = stickScreen.getShareMessage();
            // This reads the percent right after addBuf; it shows the new value only if addBuf
            // applies the heal at once.
            st.f = player.health.getPercent();
            stickScreen.getHub().sendMessage(st, MessageChannels.UPDATE_HP_f);
        }
    }

    /**
     * Resizes the player's hit box around its anchor. With hit width w=40, shield gives offX=-40
     * and width 80; without shield it gives offX=-20 and width 40, the same center either way.
     */
    public void change_player_box(boolean shield) {
        ComponentActor ca = player.getActor();
        HitBoxComponent hit = (HitBoxComponent) ca.getComponent(Subsystem.HIT);
        player.getCharacterData();
        float basis = player.getHitWidth();
        float offx;
        if (shield) {
            offx = -basis;
            basis *= 2;
        } else {
            offx = -basis / 2;
        }
        hit.offX = offx;
        hit.width = basis;
    }

    /**
     * Defense slots run first, so a bullet they block is removed from bulletsP before the
     * weak-slot and body checks see it in the same frame.
     */
    public void check_attack() {
        RobotBehavior rb = robot;
        PlayerBehavior p = player;
        if (rb == null || p == null) return;

        for (Slot slot : rb.getDefenseSlots()) {
            check_defense(rb, slot);
        }

        Map<Slot, Integer> weakSlots = rb.getWeakSlots();
        for (Slot slot : weakSlots.keySet()) {
            // The map value is the damage factor passed on to get_harm_value for hits on that
            // slot.
            check_attack_weak(rb, slot, weakSlots.get(slot));
        }

        check_body();
    }

    /**
     * Writes the world-space box, anchor and rotation of a slot's region attachment into bBox. It
     * returns false, leaving bBox unchanged, when the slot, its attachment or its texture region
     * is null. The attachment must be a RegionAttachment, since it is cast directly.
     */
    public boolean fillBBox(BBox bBox, Slot slot, RobotBehavior rb) {
        if (null == slot) return false;

        Actor self = rb.getActor();
        Bone bone = slot.bone;
        Skeleton skeleton = bone.skeleton;

        RegionAttachment region = (RegionAttachment) slot.attachment;
        if (null == region) return false;

        float regionW = region.width, regionH = region.height;
        // The attachment's center in bone space is moved into skeleton space and then shifted by
        // the actor position; rb.scratchVector is overwritten here.
        Vector2 offset = rb.scratchVector.set(region.x, region.y);
        bone.localToWorld(offset);
        offset.add(self.getX(), self.getY());

        // Bottom-left corner relative to the center: for a 100x60 region this is (-50, -30) before
        // any atlas trim adjustment.
        float x = -regionW / 2, y = -regionH / 2;
        float width, height;

        TextureRegion tr = region.getRegion();
        if (tr == null) return false;

        if (tr instanceof TextureAtlas.AtlasRegion) {
            TextureAtlas.AtlasRegion ar = (TextureAtlas.AtlasRegion) tr;
            // Atlas regions may be whitespace-stripped, so the trim offset is scaled from atlas
            // pixels into region units to shift the corner.
            x += ar.offsetX / ar.originalWidth * regionW;
            y += ar.offsetY / ar.originalHeight * regionH;
            width = ar.originalWidth;
            height = ar.originalHeight;
        } else {
            width = regionW;
            height = regionH;
        }

        float sx = region.scaleX * bone.worldScaleX;
        float sy = region.scaleY * bone.worldScaleY;
        float rotation = region.rotation + bone.worldRotation;
        // A horizontally flipped skeleton mirrors the angle: 30 degrees becomes 150.
        if (skeleton.flipX) rotation = 180 - rotation;

        float fx = x * sx + offset.x;
        float fy = y * sy + offset.y;

        Rectangle r1 = bBox.box;
        r1.set(fx, fy, sx * width, sy * height);

        // Anchor as a fraction of the size: with x=-50 and width 100 the anchor is 0.5, the
        // center.
        bBox.ax = -x / width;
        bBox.ay = -y / height;
        bBox.rotation = rotation;
        return true;
    }

    /**
     * Scratch vector used only by playAnimation.
     */
    Vector2 v2 = new Vector2();

    /**
     * Plays the head-hit effect, and only when the hit slot is the robot's head slot.
     */
    public void playAnimation(Slot slot) {
        RobotBehavior rb = robot;
        if (slot != rb.headSlot) return;

        Actor actor = rb.getActor();

        // Starting from (0,0), the scale and rotation leave the point at zero, so the effect is
        // placed from the head bone's world origin plus the actor position, moved 40 left and 30
        // up.
        v2.set(0, 0);
        RegionAttachment region = (RegionAttachment) slot.attachment;
        v2.scl(region.scaleX, region.scaleY).rotate(region.rotation);
        slot.bone.localToWorld(v2);
        v2.add(actor.getX(), actor.getY());

        float x = v2.x - 40, y = v2.y + 30;

        Actor efc = EffectUtils.play(PlatformDC.get().csv().getSpineData("EshootHead"), "animation");
        efc.setPosition(x, y);
        addActor(efc);
    }

    /**
     * Damages the robot for each bullet that hits one weak slot, using att as the slot's damage
     * factor. The box and anchor are computed the same way as in fillBBox but into box1. Once the
     * robot dies, the remaining bullets are left for later frames.
     */
    public void check_attack_weak(RobotBehavior rb, Slot slot, int att) {
        if (!rb.health.isAlive()) return;
        Actor self = rb.getActor();
        Bone bone = slot.bone;
        Skeleton skeleton = bone.skeleton;
        RegionAttachment region = (RegionAttachment) slot.attachment;
        if (!(region != null)) return;

        float regionW = region.width, regionH = region.height;
        Vector2 offset = rb.scratchVector.set(region.x, region.y);
        bone.localToWorld(offset);
        offset.add(self.getX(), self.getY());

        float x = -regionW / 2, y = -regionH / 2;
        float width, height;

        TextureRegion tr = region.getRegion();
        if (tr == null) return;

        if (tr instanceof TextureAtlas.AtlasRegion) {
            TextureAtlas.AtlasRegion ar = (TextureAtlas.AtlasRegion) tr;
            x += ar.offsetX / ar.originalWidth * regionW;
            y += ar.offsetY / ar.originalHeight * regionH;
            width = ar.originalWidth;
            height = ar.originalHeight;
        } else {
            width = regionW;
            height = regionH;
        }

        float sx = region.scaleX * bone.worldScaleX;
        float sy = region.scaleY * bone.worldScaleY;
        float rotation = region.rotation + bone.worldRotation;
        if (skeleton.flipX) rotation = 180 - rotation;

        float fx = x * sx + offset.x;
        float fy = y * sy + offset.y;

        Rectangle r1 = this.box1;
        r1.set(fx, fy, sx * width, sy * height);

        float cx = -x / width;
        float cy = -y / height;

        // A cheap broad-phase bound: a bullet whose position is farther than both shapes'
        // width-plus-height on either axis cannot touch, so the exact rotated test is skipped.
        float max_distence = r1.width + r1.height;

        for (int i = bulletsP.size; i-- > 0; ) {
            ComponentActor ca = bulletsP.get(i);
            BulletBox bb = ca.getComponentByType(BulletBox.class);
            float bx = ca.getX() + bb.getOffX(), by = ca.getY() + bb.getOffY(), bwidth = bb.getWidth(), bheigt = bb.getHeight();
            float distence = bwidth + bheigt + max_distence;
            if (Math.abs(ca.getX() - offset.x) >= distence || Math.abs(ca.getY() - offset.y) >= distence)
                continue;
            Rectangle r2 = box2;
            r2.set(bx, by, bwidth, bheigt);

            if (Utils.isIntersect(r1, cx, cy, rotation,
                            r2, 0.5f, 0.5f, ca.getRotation())
            ) {
                //damgage
                S.play(2);
                // Records the hit time and whether the bullet was high (2) or low (1) for the
                // robot AI.
                rb.getRobotAI().addHurtItem(System.currentTimeMillis(), roughHitFlags(ca));

                int harm = rb.get_harm_value(bb.getPower(), att);
                // The combo adds a flat 10 per count: harm 30 with combo 4 subtracts 70 HP.
                int att_value = harm + 10 * comboCounter.getCount();
                boolean dead = rb.health.addHP(-att_value);

                // Endless levels skip the boss HP bar here; check_body always updates it.
                if (!Levels.isEndlessLv(glv)) {
                    update_boss_hp(rb.health);
                }
                // Removes index i from bulletsP; the backward loop keeps later indices valid.
                crash_bullet(i, bb);
                comboCounter.add(starEvaluateData);

                playAnimation(slot);
                if (dead) {
                    comboCounter.flush(starEvaluateData);
                    on_robot_die();
                    break;
                }
            }
        }
    }

    /**
     * Tests every bullet against the robot's axis-aligned body hitbox, anchored at the bottom-left
     * with no rotation. It also drops any bullet that has lost its BulletBox. The sound and AI
     * hurt record happen only when the hit does not kill.
     */
    public void check_body() {
        RobotBehavior rb = robot;
        if (!rb.health.isAlive()) return;
        ComponentActor self = rb.getActor();
        float ox = self.getX(), oy = self.getY();
        Rectangle r1 = this.box1, r2 = this.box2;
        HitBoxComponent hit = (HitBoxComponent) self.getComponent(Subsystem.HIT);
        r1.set(hit.offX + ox, hit.offY + oy, hit.width, hit.height);
        float max_distence = r1.width + r1.height;

        for (int i = bulletsP.size; i-- > 0; ) {
            ComponentActor ca = bulletsP.get(i);
            BulletBox bb = ca.getComponentByType(BulletBox.class);
            if (bb == null) {
                ca.destroy();
                bulletsP.removeIndex(i);
                ca.remove();
                continue;
            }
            float x = ca.getX(), y = ca.getY();
            r2.set(bb.getOffX() + x, bb.getOffY() + y, bb.getWidth(), bb.getHeight());
            float distence = (max_distence + bb.getWidth() + bb.getHeight());
            if (
                    Math.abs(ox - x) >= distence || Math.abs(oy - y) >= distence
            ) continue;
            if (Utils.isIntersect(r2, 0.5f, 0.5f, ca.getRotation(), r1, 0, 0, 0)
            ) {
                //damgage
                int harm = rb.get_harm_value(bb.getPower(), rb.body_hurt_factor);
                // Damage uses the robot's body_hurt_factor and the same flat combo bonus as
                // weak-slot hits.
                int att_value = harm + 10 * comboCounter.getCount();
                Health health = rb.health;
                comboCounter.add(starEvaluateData);
                boolean dead = health.addHP(-att_value);
                update_boss_hp(health);
                crash_bullet(i, bb);
                if (dead) {
                    on_robot_die();
                    comboCounter.flush(starEvaluateData);
                    break;
                } else {
                    S.play(2);
                    rb.getRobotAI().addHurtItem(System.currentTimeMillis(), roughHitFlags(ca));
                }
            }
        }
    }

    /**
     * Hands player-robot contact to the robot, only while both are alive.
     */
    public void check_body_collision() {
        if (player.health.isAlive() && robot.health.isAlive()) {
            robot.check_body_collision(player);
        }
    }

    /**
     * Destroys bullets that touch a defense slot with no damage to the robot, and resets the combo
     * through flush.
     */
    public void check_defense(RobotBehavior rb, Slot slot) {

        if (!fillBBox(bbox1, slot, rb)) return;
        Rectangle r1 = bbox1.box;
        // Narrows the box to its middle 60% in width: x=0 and width 100 become x=20 and width 60.
        // Because r1 is bbox1.box, the narrowed box is what the hit test below uses.
        r1.x += 0.2f * r1.width;
        r1.width *= 0.6f;

        float max_distence = r1.width + r1.height;

        for (int i = bulletsP.size; i-- > 0; ) {
            ComponentActor ca = bulletsP.get(i);
            BulletBox bb = ca.getComponentByType(BulletBox.class);
            float bx = ca.getX() + bb.getOffX(), by = ca.getY() + bb.getOffY(), bwidth = bb.getWidth(), bheigt = bb.getHeight();
            float distence = bwidth + bheigt + max_distence;
            // This broad phase measures from the box corner, not its center.
            if (Math.abs(ca.getX() - r1.x) >= distence || Math.abs(ca.getY() - r1.y) >= distence)
                continue;
            Rectangle r2 = box2;
            r2.set(bx, by, bwidth, bheigt);

            if (Utils.isIntersect(bbox1.box, bbox1.ax, bbox1.ay, bbox1.rotation,
                    r2, 0.5f, 0.5f, ca.getRotation())
            ) {
                // blocked by a defense slot
                crash_bullet(i, bb);
                S.play(0);
                comboCounter.flush(starEvaluateData);
            }
        }
    }

    /**
     * Removes bullets without a BulletBox, bullets far off screen horizontally, and bullets at or
     * below y=120, which spawn a ground effect. Removed actors go back through Objects.putCA.
     * Off-screen and ground misses flush the combo.
     */
    public void clean_bullets() {
        for (int i = bulletsP.size; i-- > 0; ) {
            ComponentActor ca = bulletsP.get(i);
            BulletBox bb = ca.getComponentByType(BulletBox.class);
            if (bb == null) {
                bulletsP.removeIndex(i);
                ca.destroy();
                ca.remove();
                Objects.putCA(ca);
                continue;
            }
            float x = ca.getX(), y = ca.getY();

            float bulletSize = bb.getWidth() + bb.getHeight();
            Vector3 position = getCamera().position;
            // With the camera at x=1000 and a bullet of width plus height 40, the bullet survives
            // only while 560 < x < 1440.
            boolean remove = x <= position.x - (bulletSize + 400) || x >= position.x + (bulletSize + 400);
            if (remove) {
                bulletsP.removeIndex(i);
                ca.destroy();
                ca.remove();
                Objects.putCA(ca);
                comboCounter.flush(starEvaluateData);
            } else if (y <= 120) {
                Actor efc = EffectUtils.play("ErobotGround", "animation");
                efc.setPosition(x, y);
                addActor(efc);

                bulletsP.removeIndex(i);
                ca.destroy();
                ca.remove();
                Objects.putCA(ca);
                S.play(2);
                comboCounter.flush(starEvaluateData);
            }
        }
    }

    /**
     * Plays the explosion at the bullet and removes it. The caller must pass the index i of bb's
     * actor in bulletsP, because the list entry is removed by index, not by identity.
     */
    public void crash_bullet(int i, BulletBox bb) {
        ComponentActor ca = bb.getActor();
        Actor efc = EffectUtils.play(PlatformDC.get().csv().getSpineData("ErobotBomb"), "animation");

        efc.setPosition(ca.getX(), ca.getY());
        addActor(efc);
        bulletsP.removeIndex(i);
        ca.destroy();
        ca.remove();
        Objects.putCA(ca);
    }

    /**
     * The camera moves before the hit checks, so the checks see this frame's camera position.
     */
    public void do_logic(float delta) {
        update_camera(delta);
        check_attack();
        check_body_collision();
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public PlayerBehavior getPlayer() {
        return player;
    }

    /**
     * Picks a teleport x 500 to 700 units left of the robot, capped at 520 left of the camera. For
     * robot x=2000 and camera x=1900 the random range is 1300..1500, all below the cap of 1380, so
     * values above 1380 become 1380.
     */
    public float getPortalX() {
        float x = robot.getActor().getX();
        x -= 500;
        float value = MathUtils.random(x - 200, x);
        value = Math.min(value, getCamera().position.x - 520);
        return value;
    }

    /**
     * Uses the same horizontal margin as clean_bullets and also rejects bullets more than size+240
     * below the camera center; it returns false when there is no BulletBox.
     */
    public boolean inView(ComponentActor ca) {
        BulletBox bb = ca.getComponentByType(BulletBox.class);
        if (bb == null) return false;
        float x = ca.getX(), y = ca.getY();

        float bulletSize = bb.getWidth() + bb.getHeight();
        Vector3 position = getCamera().position;
        boolean remove = x <= position.x - (bulletSize + 400) || x >= position.x + (bulletSize + 400) || y <= position.y - (bulletSize + 240);
        return !remove;
    }

    /**
     * Fills a bundle for the pause and result UI, taking a new one from PlatformDC when b is null.
     * Endless levels report the boss HP as a string. Timed levels report the remaining seconds:
     * duration 60 with 25% left gives current 15 and max 60.
     */
    public Bundle info(Bundle b) {
        if (null == b) b = PlatformDC.get().getBundle();
        if (Levels.isEndlessLv(glv)) {
            b.put("eScore", robot.bossHP + "");
        } else {
            float duration = timer.getDuration();
            int current = (int) (timer.getLeftPercent() * duration);
            b.put("icon", "iTimer");
            b.put("current", current);
            b.put("max", (int) duration);
        }
        return b;
    }

    /**
     * The level's "time" is in milliseconds (default 10000, so 10 seconds). lvObj must already be
     * loaded, which setup ensures.
     */
    public void initTimer() {
        int time = lvObj.getInt("time", 10000);
        Timer timer_ = new Timer(time / 1000f) {
            @Override
            public void timeout() {
                PlaygroundRobot.this.on_timeout();
            }
        };
        timer_.setPaused(false);
        timer = timer_;
    }

    /**
     * Maps buff ids 0 to 5 to their handlers; unknown ids return early, so only known buffs are
     * recorded in star key 5.
     */
    public void invoke_buf(MessageChannels.Message msg) {
        int bufType = msg.i;
        {
            switch (bufType) {
                case 0: {
                    // The bomb's damage comes later, from the animation hook set in
                    // start_buf_bomb.
                    start_buf_bomb();
                    break;
                }
                case 1: {
                    on_buf_ice();
                    break;
                }
                case 2: {
                    add_player_hp();
                    break;
                }
                case 3: {
                    on_buf_shield();
                    break;
                }
                case 4: {
                    on_buf_stimulant();
                    break;
                }
                case 5: {
                    on_buf_portal();
                    break;
                }
                default:
                    return;
            }
        }
        starEvaluateData.updateValue(5, msg.i);
    }

    /**
     * Only what == 1 is handled. It restores health, adds a shield, resets the skeleton, teleports
     * the player away, restarts the timer, and clears gameover and paused so act runs the fight
     * again.
     */
    public void onRevive(int what) {
        switch (what) {
            case 1:
                ComponentActor scp = player.getActor();
                Revive.reviveHealth(player.health);
                Revive.addShield(scp);
                Revive.resetSkeleton(scp);
                on_buf_portal();

                timer.reset();
                gameover = false;
                paused = false;
                S.play(32);

                starEvaluateData.updateValue(6, null);
                comboCounter.flush(starEvaluateData);
                break;
        }
    }

    /**
     * Applies bomb damage to the robot at once, then schedules random explosion visuals across its
     * width. With boxWidth 100 the columns are at x-100, -60, -20, 20, 60 and 100, and each gets 0
     * to 3 blasts delayed 0 to 2 seconds.
     */
    public void on_buf_bomb() {
        int att_value = Const.getBombPower(glv);

        RobotBehavior rb = robot;
        boolean dead = rb.health.addHP(-att_value);

        update_boss_hp(rb.health);

        if (dead) {
            on_robot_die();
        }

        // This local shadows the robot field with the robot's actor.
        Actor robot = rb.getActor();
        if (null == robot) return;

        float bx = robot.getX() - rb.getBoxWidth(), maxX = robot.getX() + rb.getBoxWidth();
        final float yy = robot.getY();
        for (; bx <= maxX; bx += 40) {
            for (int i = MathUtils.random(0, 3); i > 0; i--) {
                final float xx = bx;
                addAction(Actions.delay(MathUtils.random(0f, 2f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        float y_ = yy + MathUtils.random(-10f, 10f);
                        Actor efc = playBomb(xx, y_);
                        efc.setScale(MathUtils.random(0.5f, 2f));
                    }
                })));
            }
        }
    }

    /**
     * Freezes the robot by setting its actor time scale to 0 and gives the player an Ice buff
     * lasting Const.getPersistentTime(1, glv). It does nothing if the robot is already dead. The
     * on-screen ice effect is attached 0.1 seconds later.
     */
    public void on_buf_ice() {
        ComponentActor ca = player.getActor();
        if (ca == null) return;
        RobotBehavior robot = this.robot;
        if (!robot.health.isAlive()) return;

        BufList components = ca.getComponentByType(BufList.class);
        if (components == null) {
            components = new BufList();
            ca.addComponent(components);
        }
        Buf.Ice ice = new Buf.Ice(Const.getPersistentTime(1, glv));
        components.addBuf(ice);

        this.robot.getActor().setTimeScale(0);

        BufList.start_buf_ice();
        addAction(Actions.delay(0.1f, new Action() {
            @Override
            public boolean act(float delta) {
                show_buf_ice_();
                return true;
            }
        }));
    }

    /**
     * Runs on BUF_ICE_END; it calls BufList's end hooks for the robot actor and globally, then
     * clears the screen's ice overlay.
     */
    public void on_buf_ice_end() {
        ComponentActor ca = robot.getActor();
        if (ca != null)
            BufList.end_buf_ice(ca);
        BufList.end_buf_ice();

        StickScreen stickScreen = StickScreen.tryGet();
        if (stickScreen != null) {
            stickScreen.clearIceEffect();
        }
    }

    /**
     * Teleports the player. Touch input on the whole stage is disabled while the player is hidden
     * and moved at once, then enabled again 0.25 s later, when the arrival effect appears. The
     * player becomes visible again 0.15 s after that. The y position is kept and only x changes,
     * chosen by getPortalX.
     */
    public void on_buf_portal() {
        Group root = getStage().getRoot();
        root.setTouchable(Touchable.disabled);

        final ComponentActor p_actor = player.getActor();
        DataSource dataSource = player.dataSource;

        int portalOffx = dataSource.getInt("portalOffx", 0);
        int portalOffy = dataSource.getInt("portalOffy", 0);
        float px = p_actor.getX();
        float py = p_actor.getY();
        Actor out = EffectUtils.play("BufPortal", "animation");
        out.setPosition(px + portalOffx, py + portalOffy);
        addActor(out);
        p_actor.setVisible(false);

        float npx = getPortalX();

        final float fpx = npx;
        final float fpy = py;

        final Actor in = EffectUtils.play("BufPortal", "animation");
        in.setPosition(fpx + portalOffx, fpy + portalOffy);

        DelayAction da1 = Actions.delay(0.25f);
        DelayAction da2 = Actions.delay(0.15f);
        p_actor.setPosition(fpx, fpy);
        Action end_da = new Action() {
            @Override
            public boolean act(float delta) {
                p_actor.setVisible(true);
                return true;
            }
        };

        addAction(Actions.sequence(
                da1,
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        addActor(in);
                        root.setTouchable(Touchable.enabled);
                        return true;
                    }
                }, da2,
                end_da
        ));
    }

    /**
     * Doubles the player's hit width through change_player_box(true) and adds a Shield buff
     * lasting Const.getPersistentTime(3, glv).
     */
    public void on_buf_shield() {
        ComponentActor ca = player.getActor();
        BufList components = ca.getComponentByType(BufList.class);
        if (components == null) {
            components = new BufList();
            ca.addComponent(components);
        }
        change_player_box(true);
        components.addBuf(new Buf.Shield(Const.getPersistentTime(3, glv)));
    }

    /**
     * Speeds up the player's actor and raises power from the current value, so stacking stimulants
     * compounds. Power 100 with k=1.5 and b=10 becomes 160. on_buf_stimulant_end restores time
     * scale 1 and base power.
     */
    public void on_buf_stimulant() {
        ComponentActor ca = player.getActor();
        //speed, power
        BufList components = ca.getComponentByType(BufList.class);
        if (components == null) {
            components = new BufList();
            ca.addComponent(components);
        }
        components.addBuf(new Buf.Stimulant(10));

        ca.setTimeScale(Const.getStimulantSpeed(glv));

        float power = player.power;
        float power_k = Const.getStimulantPowerK(glv);
        float power_b = Const.getStimulantPowerB(glv);
        player.power = (int) (power * power_k + power_b);
    }

    public void on_buf_stimulant_end() {
        player.getActor().setTimeScale(1.0f);
        player.power = player.getBasePower();
    }

    /**
     * Runs once from the action queued in setup, that is, on this group's first act. After
     * subscribing it pauses the level, so play waits for a UI_RESUME message.
     */
    public void on_enter() {
        StickScreen stickScreen = StickScreen.tryGet();
        if (stickScreen != null) {
            Hub hub = stickScreen.getHub();
            hub.subscribe(this, MessageChannels.GET_PAUSE_PARAMETER, MessageChannels.LEVEL_REVIVE, MessageChannels.BUF_ORDER_i, MessageChannels.BUF_ICE_END, MessageChannels.BUF_STIMULANT_END, MessageChannels.UI_PAUSE, MessageChannels.UI_RESUME);
        }
        paused = true;
    }

    /**
     * Ignored once the game is over. The failed screen appears delay+1.5 s later through an
     * action, which still runs because gameover does not stop act.
     */
    public void on_failed(float delay) {
        if (gameover) return;
        gameover = true;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                showFailed();
            }
        };
        addAction(Actions.delay(delay + 1.5f, Actions.run(r)));
    }

    /**
     * Ends the fight, turns buffs off on the screen and plays the hit sound five times: once now,
     * then once in each window 0-0.1, 0.1-0.2, 0.2-0.3 and 0.3-0.4 s.
     */
    public void on_robot_die() {
        gameover = true;
        StickScreen detail = StickScreen.tryGet();
        detail.switch_buf(false);
        S.play(2);

        final int n = 5;
        for (int i = 1; i < n; i++) {
            float base = 0.1f * i;
            float s = MathUtils.random(base - 0.1f, base);

            addAction(Actions.delay(s, new Action() {
                @Override
                public boolean act(float delta) {
                    S.play(2);
                    return true;
                }
            }));
        }
    }

    /**
     * Also sets paused, so queued actions stop, and shows the failed screen at once instead of
     * after a delay.
     */
    public void on_timeout() {
        if (gameover) return;
        gameover = true;
        paused = true;
        showFailed();
    }

    /**
     * Star key 4 is updated before calculateStars so the final count includes it. The result
     * window gets the star count, the evaluator and the info fields in one bundle.
     */
    public void on_win() {
        gameover = true;
        starEvaluateData.updateValue(4, null);
        StickScreen stickScreen = StickScreen.tryGet();
        if (stickScreen == null) return;

        int starN = starEvaluateData.calculateStars();
        GameOverUI window = new GameOverUI(glv);

        Bundle bundle = PlatformDC.get().getBundle();
        bundle.put("starN", starN);
        bundle.putObject("starEvaluator", starEvaluateData);
        info(bundle);

        stickScreen.getUi_stage().addActor(window.setup(bundle, true));

        LibAds.showPopUp();
        
        player.on_win_behavior();
    }

    /**
     * Answers a pause request in place. A null or Bundle payload is replaced by the filled info
     * bundle; any other payload type is left as is.
     */
    public void pause_message(MessageChannels.Message msg) {
        if (msg.object == null || msg.object instanceof Bundle) {
            msg.object = info((Bundle) msg.object);
        }
    }

    public Actor playBomb(float x, float y) {
        Actor efc = EffectUtils.play("ErobotBomb", "animation");
        efc.setPosition(x, y);
        addActor(efc);
        return efc;
    }

    /**
     * Returns 2 when the bullet is within 10 units of the robot's hit top or above it, else 1.
     * With robot y 100 and hit height 200 the top is 300, so bullet y 295 gives 2.
     */
    public int roughHitFlags(ComponentActor ca) {
        float top = this.robot.getHitHeight() + robot.getActor().getY();
        int up = ca.getY() > top - 10 ? 2 : 1;
        return up;
    }

    /**
     * Adds the actor as a child so it acts and draws with this group.
     */
    public void setPlayer(PlayerBehavior player) {
        this.player = player;
        addActor(player.getActor());
    }

    public void setRobot(RobotBehavior robot) {
        this.robot = robot;
        addActor(robot.getActor());
    }

    /**
     * Must run before the first act, since act uses timer, comboCounter and starEvaluateData. The
     * combo window is "comboT" from the level data (default 5). Returns this for chaining.
     */
    public PlaygroundRobot setup(int glv) {
        this.glv = glv;

        lvObj = PlatformDC.get().csv().getGlvObj(glv);
        comboCounter = new ComboCounter(lvObj.getInt("comboT", 5));

        moveBack = new ScalableAnchorActor(null);

        initTimer();

        // The action returns true, so it runs once and is then removed.
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                on_enter();
                return true;
            }
        });
        return this;
    }

    public void showFailed() {
        CommonScreen.showFailed(glv, robot.bossHP);
    }

    /**
     * Needs both a StickScreen and the robot actor; otherwise no ice effect is shown.
     */
    public void show_buf_ice_() {
        StickScreen stickScreen = StickScreen.tryGet();

        if (null != stickScreen) {
            ComponentActor ca = robot.getActor();

            if (null != ca) {
                stickScreen.addIceEffect(BufList.start_buf_ice(ca));
            }
        }
    }

    public void update_boss_hp(Health health) {
        StickScreen detail = StickScreen.tryGet();
        MessageChannels.Message msg = detail.getShareMessage();
        Hub hub = detail.getHub();
        // Sends HP as a fraction of max: 250 of 1000 becomes 0.25.
        msg.f = ((float) health.getHp()) / health.getMax();/*percent*/
        hub.sendMessage(msg, MessageChannels.UPDATE_HP_BOSS_f);
    }

    /**
     * Eases the camera 10% of the way toward a point 250 units ahead of player x minus boxWidth on
     * every call, regardless of delta. From 1000 toward 1200 it moves to 1020.
     */
    public void update_camera(float delta) {
        if (gameover) return;
        float x = player.getActor().getX() - player.getBoxWidth();
        x -= 150;
        x = x + 400;
        camera.position.x = camera.position.x * 0.9f + x * 0.1f;
    }

    /**
     * Same easing, but the target is the midpoint between the player's left edge and the robot's
     * center.
     */
    public void update_camera0(float delta) {
        if (gameover) return;
        Actor player_actor = player.getActor();
        Actor robot_actor = robot.getActor();
        float attributes_x = player_actor.getX() - player.getBoxWidth();
        float robot_x = robot_actor.getX() + robot.getBoxWidth() / 2;

        float x = (attributes_x + robot_x) / 2;
        camera.position.x = camera.position.x * 0.9f + x * 0.1f;
    }

    @Override
    public boolean receiveMessage(int channel, MessageChannels.Message msg) {
        switch (channel) {
            case MessageChannels.GET_PAUSE_PARAMETER: {
                pause_message(msg);
                break;
            }
            case MessageChannels.LEVEL_REVIVE: {
                onRevive(msg.i);
                break;
            }
            case MessageChannels.BUF_ORDER_i: {
                invoke_buf(msg);
                break;
            }
            case MessageChannels.BUF_ICE_END: {
                on_buf_ice_end();
                break;
            }
            case MessageChannels.BUF_STIMULANT_END: {
                on_buf_stimulant_end();
                break;
            }
            case MessageChannels.UI_PAUSE:
            case MessageChannels.UI_RESUME: {
                // After the game ends, UI pause and resume are ignored, so a pause dialog cannot
                // restart a finished fight.
                if (gameover) break;

                paused = channel == MessageChannels.UI_PAUSE;
                break;
            }
            default:
                // Unhandled channels return false; every handled one returns true.
                return false;
        }
        return true;
    }

    /**
     * Plays the bomb animation on the UI stage behind the other UI actors. A hook 0.5 into the
     * animation calls on_buf_bomb, so the damage lands mid-animation. Without a StickScreen
     * neither the effect nor the damage happens.
     */
    public void start_buf_bomb() {
        SpineData spineData = PlatformDC.get().csv().getSpineData("BufBomb");
        ComponentActor ca = EffectUtils.play(spineData, "animation");
        ca.setPosition(400, 0);

        StickScreen screen = StickScreen.tryGet();
        if (screen == null) return;
        screen.getUi_stage().addActor(ca);
        ca.toBack();
        SkeletonComponent skeletonComponent = (SkeletonComponent) ca.getComponent(Subsystem.RENDER);
        skeletonComponent
                .getAnimationState()
                .hooks.add(new AnimationHook(spineData.s("animation"), 0.5f, null) {
                    @Override
                    public boolean invoke(int pass, Object context) {
                        PlaygroundRobot.this.on_buf_bomb();
                        return true;
                    }
                });
    }

}
