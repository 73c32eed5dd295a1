/*
 * Builds behaviour-tree nodes that steer a StickHuman enemy toward the player by applying Box2D
 * forces and impulses. make1 chains moveClose, a RandomSelector over rotateLeg and rotateArm, and
 * an idle RandomDelay inside a SequenceRepeat. Each node reads positions fresh on every
 * behave(delta) call through the shared FooGroup, so the player's current body positions drive
 * every tick. Gravity is read once, when a node is built.
 */
package com.lorlario.mvvdgr.net.boxing;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.RandomDelay;
import com.lorlario.mvvdgr.tree.core.ReturnCode;
import com.lorlario.mvvdgr.tree.core.composites.ParallelSelector1;
import com.lorlario.mvvdgr.tree.core.composites.RandomSelector;
import com.lorlario.mvvdgr.tree.core.composites.SequenceRepeat;

public class AIFactory {


    /**
     * Returns a RandomDelay(min, max) as a pause node; make1 uses 1 to 3.
     */
    public static BehaviorComponent idle(float min, float max) {
        return new RandomDelay(min, max);
    }

    public static BehaviorComponent make1(final FooGroup g, final StickHuman human) {
        return new SequenceRepeat(
                moveClose(g, human),
                new RandomSelector(
                        rotateLeg(g, human),
                        rotateArm(g, human)
                ),
                idle(1f, 3f)
        );
    }

    /**
     * The anonymous node pulls owner.hitBody and the head toward the player's hitBody. It reports
     * Running until the owner is within reach, then Success.
     */
    public static BehaviorComponent moveClose(final FooGroup g, final StickHuman owner) {
        // Captured once here, so a later change to world gravity is not seen by this node.
        final float gy = g.world.getGravity().y;
        final Body head = owner.getBody("head");

        return new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                Body body = owner.hitBody;
                Vector2 playerPos = g.getPlayer().hitBody.getPosition();
                Vector2 pos = body.getPosition();

                float dx = playerPos.x - pos.x;
                // The 0.3 offset aims slightly above the player's hitBody position.
                float dy = playerPos.y - pos.y + 0.3f;

                // squared distance compared against 6
                boolean distOK = dy * dy + dx * dx <= 6f;
                // The clamp is applied after the reach test, so it only limits the horizontal
                // force. For example, dx = 20 becomes 12.
                dx = MathUtils.clamp(dx, -12f, 12f);

                // Force scales with the owner's mass, so heavier figures get the same acceleration
                // toward the player.
                float k = owner.getMass() * 2f;

                float fx = k * dx;
                // gy / 3 is subtracted, so with gravity y = -10 the target rises by about 3.33,
                // which offsets part of gravity. With k = 10 and dy = 0, fy is about 33.3.
                float fy = k * (dy - gy / 3f);
                body.applyForceToCenter(fx, fy, true);
                // The head gets the same force as the hit body, so both move together rather than
                // the torso dragging the head.
                head.applyForceToCenter(fx, fy, true);

                return distOK ? ReturnCode.Success : ReturnCode.Running;

            }
        };
    }

    
    /**
     *  缓慢旋转手臂，但是快速旋转体位朝向玩家
     */
    public static BehaviorComponent rotateArm(final FooGroup g, final StickHuman owner) {
        // gy is read here but not used by this node.
        final float gy = g.world.getGravity().y;
        BehaviorComponent angular = new BehaviorComponent() {

            @Override
            public ReturnCode behave(float delta) {

                Vector2 tmp;

                Vector2 playerPos = g.getPlayer().getCenterBody().getPosition();
                Body centerBody = owner.getCenterBody();
                Vector2 pos = centerBody.getPosition();

                // The spin sign turns the centre body toward the player: positive when the player
                // is to the right.
                float angularSpeed = pos.x < playerPos.x ? 30f : -30f;

                centerBody.applyAngularImpulse(angularSpeed, true);

                Array<Body> handlist;

                // Beyond a 2-unit band the hand chain facing the player is chosen. Inside the band
                // the side is picked at random again on every tick.
                if (pos.x + 2f < playerPos.x) {
                    handlist = owner.getHandsL();
                } else if (pos.x - 2f > playerPos.x) {
                    handlist = owner.getHandsR();
                } else if (MathUtils.randomBoolean()) {
                    handlist = owner.getHandsL();
                } else {
                    handlist = owner.getHandsR();
                }


                // The first body of the chain is the pivot; only bodies from index 1 onward are
                // driven. Array.first() throws on an empty array, so the chain must hold at least
                // one body.
                Vector2 first = handlist.first().getPosition();
                for (int i = 1; i < handlist.size; i++) {
                    Body item = handlist.get(i);
                    Vector2 dst_ang_vel_vec = item.getPosition();
                    dst_ang_vel_vec.sub(first);

                    float len = dst_ang_vel_vec.len();

                    // The target velocity is the offset from the pivot, passed through
                    // Utils.cross, normalised and rescaled to len * angularSpeed. Farther bodies
                    // get faster targets.
                    Utils.cross(1, dst_ang_vel_vec);

                    dst_ang_vel_vec.nor();

                    tmp = dst_ang_vel_vec.scl(len * angularSpeed);

                    float vx = tmp.x;
                    float vy = tmp.y;

                    Vector2 velocity = item.getLinearVelocity();

                    float dx = vx - velocity.x;
                    float dy = vy - velocity.y;

                    // The impulse is four times mass times the velocity error, so the change in
                    // velocity is four times the gap. For example, a target vx of 3 against a
                    // current vx of 1 adds 8 to vx. It is applied at the world centre so that it
                    // adds no spin.
                    float im = item.getMass() * 4f;
                    Vector2 wc = item.getWorldCenter();
                    item.applyLinearImpulse(im * dx, im * dy, wc.x, wc.y, true);
                }


                // The node never finishes on its own; it keeps reporting Running.
                return ReturnCode.Running;
            }
        };

        // Pairs the endless swing with RandomDelay(2f, 3f), which bounds how long this composite
        // lasts.
        return new ParallelSelector1(
                new RandomDelay(2f, 3f),
                angular);
    }

    /**
     * Same scheme as rotateArm, but it drives the leg chains with a much larger spin impulse of
     * 700 instead of 30.
     */
    public static BehaviorComponent rotateLeg(final FooGroup g, final StickHuman owner) {
        final float gy = g.world.getGravity().y;
        BehaviorComponent angular = new BehaviorComponent() {

            @Override
            public ReturnCode behave(float delta) {

                Vector2 tmp;

                Vector2 playerPos = g.getPlayer().getCenterBody().getPosition();
                Body centerBody = owner.getCenterBody();
                Vector2 pos = centerBody.getPosition();

                float angularSpeed = pos.x < playerPos.x ? 700f : -700f;

                centerBody.applyAngularImpulse(angularSpeed, true);

                Array<Body> leglist;

                if (pos.x + 2f < playerPos.x) {
                    leglist = owner.getLegsL();
                } else if (pos.x - 2f > playerPos.x) {
                    leglist = owner.getLegsR();
                } else if (MathUtils.randomBoolean()) {
                    leglist = owner.getLegsL();
                } else {
                    leglist = owner.getLegsR();
                }


                Vector2 first = leglist.first().getPosition();
                for (int i = 1; i < leglist.size; i++) {
                    Body item = leglist.get(i);
                    Vector2 dst_ang_vel_vec = item.getPosition();
                    dst_ang_vel_vec.sub(first);

                    float len = dst_ang_vel_vec.len();

                    Utils.cross(1, dst_ang_vel_vec);

                    dst_ang_vel_vec.nor();//标准化

                    tmp = dst_ang_vel_vec.scl(len * angularSpeed);//缩放到半径比例

                    float vx = tmp.x;
                    float vy = tmp.y;

                    Vector2 velocity = item.getLinearVelocity();

                    float dx = vx - velocity.x;
                    float dy = vy - velocity.y;

                    float im = item.getMass() * 4f;
                    Vector2 wc = item.getWorldCenter();
                    item.applyLinearImpulse(im * dx, im * dy, wc.x, wc.y, true);
                }


                return ReturnCode.Running;
            }
        };

        return new ParallelSelector1(
                new RandomDelay(2f, 3f),
                angular);
    }

    /**
     * Holds the group, the owner and the player for subclasses. The player is fetched from the
     * group once, in the constructor.
     */
    public static class BaseBehavior implements BehaviorComponent {

        FooGroup group;
        StickHuman self;
        StickPlayer player;

        public BaseBehavior(FooGroup group, StickHuman self) {
            this.group = group;
            this.self = self;
            this.player = group.getPlayer();
        }

        @Override
        public ReturnCode behave(float delta) {
            return null;
        }
    }
}
