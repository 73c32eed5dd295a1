/*
 * Builds behavior trees that drive a robot's Spine animations and movement. idle and the static
 * wrap helpers each return a small node that sets or queues an animation named through robot.map.
 * Move and rush also translate the actor toward decreasing x under a Timer. make chains these
 * nodes into a repeating cycle of move or rush, idle, a random pause, lift or fire, idle and a
 * second pause. makeAI hands a MonitorSelector three children: a death check, a stationary
 * fire-or-lift loop that depends on where the player stands, and that cycle.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.MoveBehavior;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.RandomDelay;
import com.lorlario.mvvdgr.tree.core.ReturnCode;
import com.lorlario.mvvdgr.tree.core.composites.MonitorSelector;
import com.lorlario.mvvdgr.tree.core.composites.RandomSelector;
import com.lorlario.mvvdgr.tree.core.composites.SequenceRepeat;
import com.lorlario.mvvdgr.tree.core.decorators.Timer;

@Deprecated
public class AI {

    /**
     * Queues looping idle after whatever plays on track 0, resets the skeleton to its setup pose
     * and succeeds on the first tick.
     */
    public static BehaviorComponent idle(final RobotBehavior robot) {
        final ComponentActor ca = robot.getActor();
        final SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(ca);
        final String key = robot.map("idle");
        return new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                AnimationState as = sc.getAnimationState();
                as.addAnimation(0, key, true, 0);
                sc.getSkeleton().setToSetupPose();
                return ReturnCode.Success;
            }
        };
    }

    /**
     * Pauses for a random time that RandomDelay draws between a and b.
     */
    public static BehaviorComponent wrapDelay(final RobotBehavior robot, float a, float b) {
        return new RandomDelay(a, b);
    }

    public static BehaviorComponent wrapFire(final RobotBehavior robot) {
        final ComponentActor ca = robot.getActor();
        final SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(ca);
        final String key = robot.map("fire");
        return new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                AnimationState as = sc.getAnimationState();
                // setAnimation replaces track 0 at once, unlike the queueing in idle, and fire
                // does not loop.
                as.setAnimation(0, key, false);
                return ReturnCode.Success;
            }
        };
    }

    public static BehaviorComponent wrapMove(final RobotBehavior robot) {
        final ComponentActor ca = robot.getActor();
        final SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(ca);
        final String key = robot.map("move");

        // The speed is negated so the robot moves toward decreasing x.
        int tv = -robot.moveSpeed();
        BehaviorComponent m1 = new MoveBehavior(ca).setVelocity(tv, 0);
        // The movement is wrapped in a Timer with the value 2; the animation node comes first, so
        // the looping animation is already playing while the actor moves.
        BehaviorComponent m2 = new Timer(m1, 2);
        return new SequenceRepeat(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                AnimationState as = sc.getAnimationState();
                as = sc.getAnimationState();
                as.setAnimation(0, key, true);
                sc.getSkeleton().setToSetupPose();
                return ReturnCode.Success;
            }
        }, m2);
    }

    public static BehaviorComponent wrapRush(final RobotBehavior robot) {
        final ComponentActor ca = robot.getActor();
        final SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(ca);
        final String rush = robot.map("rush");

        // Same shape as wrapMove, but with rushSpeed and the rush animation.
        int tv0 = -robot.rushSpeed();
        BehaviorComponent m1 = new MoveBehavior(ca).setVelocity(tv0, 0);
        BehaviorComponent m2 = new Timer(m1, 2);
        return new SequenceRepeat(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                AnimationState as0 = sc.getAnimationState();
                as0.setAnimation(0, rush, true);
                sc.getSkeleton().setToSetupPose();
                return ReturnCode.Success;
            }
        }, m2);
    }

    public static BehaviorComponent wrapShield(final RobotBehavior robot) {
        final ComponentActor ca = robot.getActor();
        final SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(ca);
        final String lift = robot.map("lift");
        // Unlike the other helpers, this one fetches the AnimationState once at build time, so the
        // SkeletonComponent must already hold it then.
        final AnimationState as = sc.getAnimationState();
        sc.getSkeleton();
        return new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                as.setAnimation(0, lift, false);
                return ReturnCode.Success;
            }
        };
    }

    public BehaviorComponent make(final RobotBehavior robot) {
        BehaviorComponent c1 = wrapMove(robot);
        BehaviorComponent c2 = wrapRush(robot);
        BehaviorComponent c3 = wrapShield(robot);
        BehaviorComponent c4 = wrapFire(robot);
        BehaviorComponent c5 = idle(robot);
        // c6 picks move or rush at random and c3 picks lift or fire. The final c3 runs the cycle
        // in order, with idle after each action, a 2.8 to 3.2 pause after the movement and a 3.2
        // to 4 pause after the stance.
        BehaviorComponent c6 = new RandomSelector(c1, c2);
        c3 = new RandomSelector(c3, c4);
        c3 = new SequenceRepeat(c6, c5, wrapDelay(robot, 2.8f, 3.2f), c3, c5, wrapDelay(robot, 3.2f, 4));
        return c3;
    }

    public BehaviorComponent makeAI(final RobotBehavior robot) {
        BehaviorComponent c1 = make(robot);
        BehaviorComponent c2 = new BehaviorComponent() {
            // Counts ticks after death so that on_die_start runs only on the first one.
            int dieCount = 0;

            @Override
            public ReturnCode behave(float delta) {
                // The node fails while the robot is alive and succeeds from death onward.
                if (robot.health.isAlive())
                    return ReturnCode.Failure;
                if (dieCount++ == 0) {
                    robot.on_die_start();
                }
                return ReturnCode.Success;
            }
        };
        final ComponentActor actor = robot.getActor();
        final SkeletonComponent sc = CharacterBehavior.getSkeletonComponent(actor);

        BehaviorComponent c3 = new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                AnimationState as = sc.getAnimationState();
                // Fire or lift is picked with even odds on each tick, and looping idle is queued
                // after it.
                String key0 = MathUtils.randomBoolean() ? robot.map("fire") : robot.map("lift");
                as.setAnimation(0, key0, false);
                as.addAnimation(0, robot.map("idle"), true, 0);
                sc.getSkeleton().setToSetupPose();
                return ReturnCode.Success;
            }
        };

        BehaviorComponent c4 = new RandomDelay(2, 3);

        BehaviorComponent mo = new MonitorSelector(c2, new SequenceRepeat(new BehaviorComponent() {
            @Override
            public ReturnCode behave(float delta) {
                // A Failure here, returned when the robot should move-attack, stops this repeat
                // before it reaches c3 and the 2 to 3 delay in c4.
                if (should_move_attack()) {
                    return ReturnCode.Failure;
                }
                return ReturnCode.Success;
            }

            public boolean should_move_attack() {
                PlaygroundRobot pg = robot.getPg();
                // After game over the robot never chooses to move-attack.
                if (pg.gameover)
                    return false;
                ComponentActor player = pg.player.getActor();
                // Returns false when the player is at least 10 units to the right of the robot:
                // with the robot at 500, a player at 510 gives false, so the fire-or-lift loop
                // runs, while a player at 505 gives true.
                if (player.getX() >= actor.getX() + 10) {
                    return false;
                }
                return true;
            }
        }, c3, c4), c1);

        return mo;
    }
}
