/*
 * Drives an enemy robot each frame by keeping a stack of behavior components in bcs, running the
 * top one until it stops returning Running, then popping it and resetting whatever lies beneath.
 * When the stack is empty, determineStep turns the horizontal gap to the player into a near, mid
 * or far step, and switchStep pushes the matching picker: a weighted attack picker, a two-level
 * move/idle picker, or the rush. Defensive reactions are pushed onto the same stack from two
 * places: HurtCount arms a delayed, probability-gated reaction after enough hurts inside a time
 * window, and BulletSensor's detection pass pushes a defense start when a player bullet comes
 * close. init must run before makeAI, which builds the workers map before the pickers that read it
 * and adds a listener that clears the stack when the defense-end animation completes.
 */
package com.lorlario.mvvdgr.net.robot;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.lorlario.mvvdgr.entry.ArrayQueue;
import com.lorlario.mvvdgr.net.CharacterBehavior;
import com.lorlario.mvvdgr.net.DataSource;
import com.lorlario.mvvdgr.net.SpineData;
import com.lorlario.mvvdgr.pay.ComponentActor;
import com.lorlario.mvvdgr.pay.SkeletonComponent;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.Cancelable;
import com.lorlario.mvvdgr.tree.core.NoopTime;
import com.lorlario.mvvdgr.tree.core.RandomDelay;
import com.lorlario.mvvdgr.tree.core.ReturnCode;
import com.lorlario.mvvdgr.tree.core.composites.ParallelSelector1;
import com.lorlario.mvvdgr.tree.core.composites.SequenceRepeat;
import com.lorlario.mvvdgr.tree.core.decorators.RandomTimer;
import com.lorlario.mvvdgr.tree.core.decorators.Repeat;
import com.lorlario.mvvdgr.tree.core.decorators.Timer;
import com.lorlario.mvvdgr.utils.Selector;

import java.util.HashMap;
import java.util.Map;

public class RobotAI implements BehaviorComponent {

  RobotBehavior robot;
  /**
   * Must be set before behave runs, which reads its health and actor every tick; init does not
   * assign it.
   */
  PlayerBehavior player;
  SpineData spineData;
  DataSource dataSource;
  SkeletonComponent skeletonComponent;
  /**
   * Both stay null when initDefenseParameters finds defenses disabled; addHurtItem and
   * try_switch_behavior check for that.
   */
  HurtCount hc;
  DefenseParameter dp;

  /**
   * Stack of active behaviors: behave runs only the top and pops it once it returns anything but
   * Running, while makeDefense, setDefenseEnd and the defense-end listener may clear it outright.
   */
  Array<BehaviorComponent> bcs =new Array<>(2);

  BulletSensor bulletSensor = new BulletSensor();

  boolean interruptible = true;
  int int_level = 1;

  /**
   * Top of the stack on the most recent tick; takeDefense compares it with the IDLE worker to
   * choose its reaction set.
   */
  BehaviorComponent last_behavior;

  /**
   * Reusable behaviors keyed by the action constants; makeAI fills it, and the picker constructors
   * and defense code read it.
   */
  Map<Integer, BehaviorComponent> workers = new HashMap<>(4);
  /**
   * Ascending horizontal distance thresholds for determineStep; init may replace them from the
   * distSeg string.
   */
  float [] prob_seg =new float[]{100,200, 400, 450};

  /**
   * Distance step stored by HurtCount.do_defense; a nonzero value means a defensive switch is
   * armed and waits for switch_delay to run out.
   */
  int pendingDefense =0;
  /**
   * Countdown in seconds before an armed defense is tried; do_defense reloads it from
   * DefenseParameter on every trigger.
   */
  float switch_delay = 0.3f;
  /**
   * Counts ticks spent dead so the death start hook fires only on the first.
   */
  int die = 0;
  /**
   * Worker keys that takeDefense draws from uniformly: idle_up after the idle worker, move_up for
   * a MID step, move_front for a NEAR step.
   */
  int [] idle_up = new int[]{IDLE_DEFENSE, MOVE_SHAKE, DRAWBACK_DEFENSE};
  int [] move_up = new int[] {IDLE_DEFENSE, MOVE_SHAKE, MOVE_FIX};
  int [] move_front = new int[] {MOVE_SHAKE, MOVE};





  public BehaviorComponent wrapMove(){
    return wrapMove("move");
  }

  /**
   * Times are in milliseconds. With the defaults rushTime 2000 and rushTime2 -1, the max (-0.001
   * s) is below the min (2 s), so makeTimer gives a fixed 2 s Timer, not a random one.
   */
  public BehaviorComponent wrapRush(){
    RobotBehavior robot = this.robot;
    String animation = spineData.s("rush");
    Animation spineAnimation = skeletonComponent.getSkeleton().data.findAnimation(animation);
    // Negated so the robot moves toward smaller x; MoveBehavior reports Running forever, so only
    // the timer wrapped around it ends the move.
    float velocity = - rushSpeed();
    float min_t = dataSource.getInt("rushTime", 2000) / 1000f;
    float max_t = dataSource.getInt("rushTime2", -1) / 1000f;
    BehaviorComponent timer = makeTimer(new MoveBehavior(robot.getActor()).setVelocity(velocity, 0),
        min_t, max_t);
    return new Act(new SequenceRepeat(
        new BehaviorComponent() {
          // Resetting to the setup pose after the switch keeps bones posed by the previous
          // animation from carrying over.
          @Override public ReturnCode behave(float delta) {
            skeletonComponent.getAnimationState().setAnimation(0,
                spineAnimation, true);
            skeletonComponent.getSkeleton().setToSetupPose();
            return ReturnCode.Success;
          }
        },
        timer
    ), spineAnimation);
  }

  /**
   * Same rush as wrapRush, except the timer is wrapped in Repeat with a count of -1 and the
   * children are passed as an explicit array.
   */
  public BehaviorComponent wrapRush2(){
    RobotBehavior robot = this.robot;
    String animation = spineData.s("rush");
    Animation spineAnimation = skeletonComponent.getSkeleton().data.findAnimation(animation);
    float velocity = - rushSpeed();
    float min_t = dataSource.getInt("rushTime", 2000) / 1000f;
    float max_t = dataSource.getInt("rushTime2", -1) / 1000f;
    BehaviorComponent timer = makeTimer(new MoveBehavior(robot.getActor()).setVelocity(velocity, 0),
        min_t, max_t);
    return new Act(new SequenceRepeat(new BehaviorComponent [] {
        new BehaviorComponent() {
          @Override public ReturnCode behave(float delta) {
            skeletonComponent.getAnimationState().setAnimation(0,
                spineAnimation, true);
            skeletonComponent.getSkeleton().setToSetupPose();
            return ReturnCode.Success;
          }
        },
        new Repeat(timer, -1)
    }), spineAnimation);
  }

  /**
   * Same shape as wrapRush but with the named animation, moveSpeed and the moveTime/moveTime2
   * keys; for example, 1500 and 2500 give a RandomTimer between 1.5 s and 2.5 s.
   */
  public BehaviorComponent wrapMove(String name){
    ComponentActor actor = this.robot.getActor();
    String animation = spineData.s(name);
    Animation spineAnimation = skeletonComponent.getSkeleton().data.findAnimation(animation);
    float velocity = -moveSpeed();
    float min_t = dataSource.getInt("moveTime", 2000) / 1000f;
    float max_t = dataSource.getInt("moveTime2", -1) / 1000f;
    BehaviorComponent timer = makeTimer(new MoveBehavior(actor).setVelocity(velocity, 0),
        min_t, max_t);
    return new Act(new SequenceRepeat(
        new BehaviorComponent() {
          @Override public ReturnCode behave(float delta) {
            skeletonComponent.getAnimationState().setAnimation(0,
                spineAnimation, true);
            skeletonComponent.getSkeleton().setToSetupPose();
            return ReturnCode.Success;
          }
        },
        timer
    ), spineAnimation);
  }

  /**
   * Pairs a behavior with its Spine animation and passes ticks and cancellation straight through;
   * the animation is only stored.
   */
  public static class Act implements BehaviorComponent, Cancelable{
    BehaviorComponent component;
    Animation animation;

    public Act(BehaviorComponent component, Animation animation) {
      this.component = component;
      this.animation = animation;

    }

    @Override public ReturnCode behave(float delta) {
      return component.behave(delta);
    }

    /**
     * Cancellation is forwarded only when the wrapped behavior supports it; otherwise this does
     * nothing.
     */
    @Override public void cancel() {
      if(component instanceof Cancelable){
        ((Cancelable)component).cancel();
      }
    }
  }

  /**
   * A fixed Timer is used whenever max_t is not above min_t, so the -1 default of the second time
   * key turns randomness off; only a larger max gives a RandomTimer.
   */
  public static BehaviorComponent makeTimer(BehaviorComponent component, float min_t, float max_t){
    BehaviorComponent timer;
    if (max_t <= min_t){
      timer = new Timer(component, min_t);
    }else {
      timer = new RandomTimer(component, min_t, max_t);
    }
    return timer;
  }

  /**
   * Cancels a Cancelable so it restarts its selection on the next tick, and returns the same
   * object so callers can reset and push in one expression.
   */
  public static BehaviorComponent tryReset(BehaviorComponent c){
    if (c instanceof Cancelable){
      ((Cancelable) c).cancel();
    }
    return c;
  }

  /**
   * Same rule as makeTimer: if max is not above min, the result is a fixed NoopTime of min;
   * otherwise it is a RandomDelay between the two.
   */
  public static BehaviorComponent wrapDelay(float min, float max){
    if (max <= min){
      return new NoopTime(min);
    }
    return new RandomDelay(min, max);
  }

  /**
   * Near-range behavior: it picks fire, idle, move or move-shake by configured weight, runs the
   * pick until it stops returning Running, then draws again on the next tick.
   */
  public class AttackAction implements BehaviorComponent, Cancelable{

    BehaviorComponent current;
    AnimationSelector<BehaviorComponent> animations= new AnimationSelector<>();
    boolean need_select = true;

    /**
     * Reads workers, so it must be built after makeAI has stored FIRE (3), MOVE (8) and MOVE_SHAKE
     * (9); setAnimations leaves out any entry whose weight is zero or less.
     */
    public AttackAction() {
      float min_t = dataSource.getInt("attackIdleTime", 1) / 1000f;
      float max_t = dataSource.getInt("attackIdleTime2", -1) / 1000f;
      animations.setAnimations(
          new RandomItem<>(
              dataSource.getInt("attackFireWeight", 1),
              workers.get(3)
          ),
          new RandomItem<>(
              dataSource.getInt("attackIdleWeight", 1),
              makeAction("idle", min_t, max_t)
          ),
          new RandomItem<>(
              dataSource.getInt("attackMoveWeight", 1),
              workers.get(8)
          ),
          new RandomItem<>(
              dataSource.getInt("attackMoveShakeWeight", 1),
              workers.get(9)
          )
      );

    }

    @Override public ReturnCode behave(float delta) {
      if (need_select){
        need_select = false;
        // Resetting the pick makes a shared worker start from its first step even if an earlier
        // use left it halfway.
        current = animations.select();
        tryReset(current);
      }

      ReturnCode code = current.behave(delta);
      // Both Success and Failure end the current action, so the next tick draws a fresh one.
      if (code != ReturnCode.Running){
        need_select = true;
      }
      return code;
    }

    @Override public void cancel() {
      need_select = true;
    }

    /**
     * Forces the next action instead of a weighted draw; it runs until it returns something other
     * than Running.
     */
    public void selectAction(BehaviorComponent action){
      need_select = false;
      current = action;
      tryReset(current);
    }
  }

  public RobotAI() {
  }

  /**
   * Plays the named animation on a loop, then waits out a delay. For example, attackIdleTime 500
   * with attackIdleTime2 -1 on a 1.2 s animation gives bounds 1.7 and 1.199, so the wait is a
   * fixed 1.7 s NoopTime.
   */
  public BehaviorComponent makeAction(String aniso, float min, float max){
    Animation spineAnimation = skeletonComponent.getSkeleton().data.findAnimation(spineData.s(aniso));
    BehaviorComponent anim = new BehaviorComponent() {
      @Override public ReturnCode behave(float delta) {
        skeletonComponent.getAnimationState().setAnimation(0,
            spineAnimation, true);
        skeletonComponent.getSkeleton().setToSetupPose();
        return ReturnCode.Success;
      }
    };
    // Both bounds are shifted by spineAnimation.duration, so whether the delay is fixed or random
    // depends only on min and max.
    return new SequenceRepeat(anim, wrapDelay(min + spineAnimation.duration, max + spineAnimation.duration));
  }

  /**
   * Plays the named animation once and queues looping idle right behind it on track 0, so the
   * robot falls back to idle on its own; makeAI uses it for fire.
   */
  public BehaviorComponent makeAction2(String aniso, float min, float max){
    Animation spineAnimation = skeletonComponent.getSkeleton().data.findAnimation(spineData.s(aniso));
    BehaviorComponent anim = new BehaviorComponent() {
      @Override public ReturnCode behave(float delta) {
        skeletonComponent.getAnimationState().setAnimation(0,
            spineAnimation, false);
          skeletonComponent.getAnimationState().addAnimation(0,
              spineData.s("idle"), true, 0);
        skeletonComponent.getSkeleton().setToSetupPose();
        return ReturnCode.Success;
      }
    };
    return new SequenceRepeat(anim, wrapDelay(min + spineAnimation.duration, max + spineAnimation.duration));
  }

  /**
   * Like makeAction, but the robot also keeps moving toward lower x at moveSpeed for as long as
   * the delay lasts.
   */
  public BehaviorComponent makeMove(String aniso, float min, float max){
    Animation spineAnimation = skeletonComponent.getSkeleton().data.findAnimation(spineData.s(aniso));
    BehaviorComponent anim = new BehaviorComponent() {
      @Override public ReturnCode behave(float delta) {
        skeletonComponent.getAnimationState().setAnimation(0,
            spineAnimation, true);
        skeletonComponent.getSkeleton().setToSetupPose();
        return ReturnCode.Success;
      }
    };
    BehaviorComponent delay = wrapDelay(min + spineAnimation.duration, max + spineAnimation.duration);
    // The fully qualified MoveBehavior below is the class in the net package, not this file's
    // inner class of the same name.
    float velocity = -moveSpeed();
    // move while the delay runs
    return new SequenceRepeat(anim, new ParallelSelector1(delay,
        new com.lorlario.mvvdgr.net.MoveBehavior(robot.getActor()).setVelocity(velocity, 0)));
  }

  /**
   * Must run before makeAI, because it binds the robot, data source and skeleton that every
   * builder reads. When present, distSeg must hold exactly four comma-separated numbers, such as
   * "80,160,350,420", which replace prob_seg in order; a non-numeric part makes Float.valueOf
   * throw NumberFormatException.
   */
  public RobotAI init(RobotBehavior robotBehavior) {
    this.robot = robotBehavior;
    this.spineData = robotBehavior.getSpineData();
    this.dataSource = robotBehavior.dataSource;

    skeletonComponent = CharacterBehavior.getSkeletonComponent(robotBehavior.getActor());

    String dist_seg = dataSource.getString("distSeg", null);
    if (dist_seg != null){
      String [] segs = dist_seg.split(",");
      if (segs == null || segs.length != 4){
        throw new IllegalArgumentException("distSeg needs 4 ints in string map");
      }
      for (int i=0; i < segs.length; ++i){
        prob_seg[i] = Float.valueOf(segs[i]);
      }
    }
    return init2();
  }

  public RobotAI init2(){
    robot.getCharacterData();
    dataSource.getInt("scale", 100);
    bulletSensor.dx = (robot.getHitX() - 80);
    bulletSensor.dy = robot.getHitHeight() + 60;
    // detectPeriod is in milliseconds; the default 100 becomes 0.1 s.
    bulletSensor.detect_period = dataSource.getInt("detectPeriod", 100) / 1000f;
    // These fixed values are the ones the sensor keeps: the danger window reaches 60 units past
    // the robot's x and 90 above its hit height.
    bulletSensor.dx = 60;
    bulletSensor.dy = 90;
    return this;
  }

  /**
   * NEAR, MID and FAR are distance steps used by determineStep, switchStep and takeDefense, while
   * FIRE, MOVE and IDLE key workers; FIRE and FAR share the value 3 in these separate roles.
   */
  static final int FIRE = 3;
  static final int MOVE = 8;
  static final int FAR = 3;
  static final int MID = 2;
  static final int NEAR = 1;
  static final int IDLE = 6;


  /**
   * Queues looping idle after the current track-0 entry instead of cutting it off, then succeeds
   * at once.
   */
  public BehaviorComponent idle(){
    String name = spineData.s("idle");
    return new BehaviorComponent() {
      @Override public ReturnCode behave(float delta) {
        skeletonComponent.getAnimationState().addAnimation(0,
            name, true, 0);
        skeletonComponent.getSkeleton().setToSetupPose();
        return ReturnCode.Success;
      }
    };
  }

  /**
   * Mid-range behavior chosen in two weighted stages: first between the move group and the idle
   * group, then within the chosen group; the pick runs until it stops returning Running.
   */
  public class MidAction implements BehaviorComponent, Cancelable{

    final AnimationSelector<AnimationSelector<BehaviorComponent>> step1 = new AnimationSelector<>(); //选择move/rush或者idle系列动作
    final AnimationSelector<BehaviorComponent> select_move = new AnimationSelector<>(); //移动组。rush/move/move shake/ move fix
    final AnimationSelector<BehaviorComponent> select_idle = new AnimationSelector<>(); //idle / idleDefense

    BehaviorComponent current_animation;

    boolean need_select = true;

    /**
     * Fields and methods live in separate namespaces in Java, so these methods can share names
     * with the selectors they draw from.
     */
    public BehaviorComponent select_move(){
      return select_move.select();
    }

    public BehaviorComponent select_idle(){
      return select_idle.select();
    }

    /**
     * The outer draw uses midSelMoveWeight and midSelIdleWeight to choose a group, and the inner
     * draw picks a behavior from that group.
     */
    public BehaviorComponent selectAction(){
      return step1.select().select();
    }

    public void selectAction(BehaviorComponent action){
      need_select = false;
      current_animation = action;
      tryReset(action);
    }

    public MidAction() {
      // NEAR has the value 1, the same as RUSH, so this entry is the rush worker. As with
      // AttackAction, construction needs makeAI to have filled workers first.
      select_move.setAnimations(
          new RandomItem<>(
              dataSource.getInt("midRushWeight", 1),
              workers.get(NEAR)
          ),
          new RandomItem<>(
              dataSource.getInt("midMoveWeight", 1),
              workers.get(MOVE)
          ),
          new RandomItem<>(
              dataSource.getInt("midMoveShakeWeight", 1),
              workers.get(MOVE_SHAKE)
          ),
          new RandomItem<>(
              dataSource.getInt("midMoveFixWeight", 1),
              workers.get(MOVE_FIX)
          )
      );
      // Both idle entries share midIdleTime and midIdleTime2 in milliseconds; the defaults 1 and
      // -1 give a fixed wait of each animation's duration plus 0.001 s.
      float min_t = dataSource.getInt("midIdleTime", 1) / 1000f;
      float max_t = dataSource.getInt("midIdleTime2", -1) / 1000f;
      select_idle.setAnimations(
          new RandomItem<>(
              dataSource.getInt("midIdleWeight", 1),
              makeAction("idle", min_t, max_t)
          ),
          new RandomItem<>(
              dataSource.getInt("midIdleDefenseWeight", 1),
              makeAction("idleDefense", min_t, max_t)
          )
      );

      step1.setAnimations(
          new RandomItem<>(
              dataSource.getInt("midSelMoveWeight", 1),
              select_move
          ),
          new RandomItem<>(
              dataSource.getInt("midSelIdleWeight", 1),
              select_idle
          )
      );
    }

    @Override public ReturnCode behave(float delta) {
      if (need_select){
        need_select = false;
        current_animation = selectAction();
        tryReset(current_animation);
      }
      ReturnCode code = current_animation.behave(delta);
      if (code != ReturnCode.Running){
        need_select = true;
      }
      return code;
    }

    @Override public void cancel() {
      need_select = true;
    }
  }

  /**
   * Pairs a weight with a payload for AnimationSelector, which drops any weight of zero or less.
   */
  public static class RandomItem<T>{
    float random_weight;
    T object;

    public RandomItem(float random_weight, T object) {
      this.random_weight = random_weight;
      this.object = object;
    }
  }

  /**
   * Weighted picker: it exposes its item count and weights through SelectOp, and select asks
   * Selector for an index and returns that item's payload.
   */
  public static class AnimationSelector<T> implements Selector.SelectOp{
    final Array<RandomItem<T>> items = new Array<>();
    Selector selector = new Selector(this);

    /**
     * Appends to the current list only when the weight is positive.
     */
    public AnimationSelector addAnimation(RandomItem<T> item) {
      if (item.random_weight > 0){
        items.add(item);
      }
      return this;
    }

    @Override public int getSize() {
      return items.size;
    }

    @Override public float getWeight(int index) {
      return items.get(index).random_weight;
    }

    public T select(){
      int index = Selector.select(this);
      return items.get(index).object;
    }

    /**
     * Replaces the whole list, keeping only positive weights, then resets the selector against the
     * new contents.
     */
    public AnimationSelector setAnimations(RandomItem<T>... args){
      items.clear();
      for (RandomItem<T> item : args) {
        if (item.random_weight > 0){
          items.add(item);
        }
      }
      selector.reset(this);
      return this;
    }

  }


  static final int RUSH = 1;

  static final int LIFT = 2;
  static final int DRAWBACK_DEFENSE = 11;
  static final int INT_LEVEL_ACT = 11;
  static final int INT_LEVEL_DEFENSE = 10;
  static final int INT_LEVEL_IDLE = 12;

  /**
   * Keys for the defense workers built in makeAI; START_DEFENSE and END_DEFENSE are also what
   * makeDefense and setDefenseEnd put on the stack.
   */
  static final int START_DEFENSE =4;
  static final int END_DEFENSE = 5;
  static final int IDLE_DEFENSE = 7; //action
  static final int MOVE_SHAKE = 9; //动作
  static final int MOVE_FIX = 10; //移动的

  /**
   * Scans the playground's player bullets and asks for a defense start when a bullet is inside the
   * danger window and close enough vertically.
   */
  public class BulletSensor {
    float dx;
    float dy;
    float detect_elapsed;
    float detect_period;

    float urgency;

    /**
     * Urgency is the hit height divided by the bullet's height above the robot, with that gap
     * clamped to at least 0.1. For a hit height of 100, a bullet 200 above scores 0.5, one 150
     * above scores about 0.67, and one level with or below the robot scores 1000.
     */
    public float calculateUrgency(ComponentActor bullet){
      Actor actor = robot.getActor();
      float dist = bullet.getY() - actor.getY();
      dist = (float) Math.max(0.1, dist);
      float threat = robot.getHitHeight() / dist;
      return threat;
    }

    /**
     * With no bullets at all the pass does nothing, so an active defense is neither extended nor
     * ended.
     */
    public void do_detect(){
      PlaygroundRobot pgRobot = robot.getPg();
      if (pgRobot == null) return;
      //bullet sensor
      float urgency = 0;
      // Bullets are checked in order and each dangerous one acts at once. The defense is ended
      // only when no bullet in the pass is dangerous.
      if (pgRobot.bulletsP.size != 0){
        boolean any_danger = false;
        for (ComponentActor bullet : pgRobot.bulletsP){
          boolean b = isDanger(bullet.getX(), bullet.getY());
          if (b){
            any_danger = true;
            // Each dangerous bullet calls notifyDanger separately, but makeDefense leaves an
            // already started defense in place, so several bullets in one pass push only one
            // start.
            urgency = calculateUrgency(bullet);
            notifyDanger(urgency);
          }
        }
        if (!any_danger){
          setDefenseEnd();
        }
      }
    }

    /**
     * The front test needs the bullet left of the robot's x plus dx and no higher than its hit top
     * plus dy. The back test needs it left of the robot's x and strictly inside its vertical hit
     * span. For a robot at (500, 0) with hit height 100, a bullet at (550, 150) passes the front
     * test, since 550 < 560 and 150 <= 190.
     */
    public boolean isDanger(float x, float y){
      Actor actor = robot.getActor();
      boolean danger;
      float hit_height = robot.getHitHeight();
      boolean front =x < (actor.getX() + dx) && (y <= (actor.getY() + hit_height + dy));
      boolean back = x < actor.getX() && y > actor.getY() && y < (actor.getY() + hit_height);
      danger = front || back;
      return danger;
    }

    /**
     * The threshold is strict: an urgency of exactly 0.6 does not start a defense.
     */
    public void notifyDanger(float urgency){
      if (urgency > 0.6f){
        makeDefense();
      }
    }


    public void  update_detect(float delta){
      do_detect();
    }


  }

  /**
   * Shifts its actor horizontally by vx times the frame time on every tick and always reports
   * Running, so an outer timer or selector must end it.
   */
  public class MoveBehavior implements BehaviorComponent {

    Actor actor;
    float vx;

    public MoveBehavior(Actor actor) {
      this.actor = actor;
    }

    @Override public ReturnCode behave(float dt) {
      float x0 = actor.getX();
      float vx = getVx();
      float x = x0 + dt * vx;
      actor.setX(x);
      return ReturnCode.Running;
    }

    public Actor getActor() {
      return actor;
    }

    public float getVx() {
      return vx;
    }

    public void setActor(Actor actor) {
      this.actor = actor;
    }

    /**
     * Only the horizontal component is stored; it returns this for chaining.
     */
    public MoveBehavior setVelocity(float vx, float vy) {
      this.vx = vx;
      return this;
    }
  }

  /**
   * Counts down only while defenses are enabled and one is armed. When the countdown reaches zero,
   * the luck roll decides whether takeDefense runs, the armed step is cleared either way, and true
   * tells behave to skip picking a new step this tick.
   */
  public boolean try_switch_behavior(float delta){
    //switch_delay
    if (dp != null && pendingDefense > 0){
      switch_delay -= delta;
      if (switch_delay <=0){
        if (isLuckEnoughToDefense()){
          takeDefense(pendingDefense);
        }
        pendingDefense = 0;
        return true;
      }
    }
    return false;
  }

  @Override public ReturnCode behave(float delta) {
    ReturnCode code;
    // While the robot is dead, every tick returns Failure and nothing else runs.
    if (!robot.health.isAlive()) {
      code = robot_die();
    } else {
      // With the player dead, the idle worker is pushed once and run at once; later ticks find it
      // on top and just return Success, so the robot stays idle.
      if (!player.health.isAlive()){
        BehaviorComponent am = workers.get(IDLE);
        if (bcs.size ==0 || bcs.peek() != am){
          bcs.add(am);
          bcs.peek().behave(delta);
          skeletonComponent.getSkeleton().setToSetupPose();
        }
        return ReturnCode.Success;
      }

      // A firing defense switch takes priority: on that tick no new step is picked, even if the
      // stack is empty.
      if ( !try_switch_behavior(delta)){
        if (bcs.size == 0){
          int step = determineStep();
          switchStep(step);
        }
      }
      code = ReturnCode.Failure;
      if (bcs.size > 0) {
        last_behavior = bcs.peek();
        code = bcs.peek().behave(delta);
        // Popping a finished behavior and resetting the one beneath makes that one restart its
        // selection instead of resuming a half-finished action.
        if (code != ReturnCode.Running) {
          bcs.pop();
          if (bcs.size > 0) {
            tryReset(bcs.peek());
          }
        }
      }
    }
    return code;
  }

  /**
   * dx is the robot's x minus the player's x. With the defaults {100, 200, 400, 450}: under 100 is
   * NEAR, 100 to 200 is NEAR or MID, 200 to 400 is MID, 400 to 450 is MID or FAR, and 450 or more
   * is FAR. A negative dx counts as NEAR.
   */
  public int determineStep(){
    Actor actor = robot.getActor();
    Actor player = this.player.getActor();
    float dx = actor.getX() - player.getX();
    int step = FAR;
    if (dx < prob_seg[0]){
      step = NEAR;
    }else if (dx < prob_seg[1]){
      // Here the chance of MID grows linearly across the band; with the defaults, dx 150 gives
      // randomBoolean(0.5).
      boolean isMid = MathUtils.randomBoolean((dx - prob_seg[0]) / (prob_seg[1] - prob_seg[0]));
      step = isMid ? MID : NEAR;
    }else if (dx < prob_seg[2] ){
      step = MID;
    }else if ( dx < prob_seg[3]){
      // Here the chance of staying FAR grows linearly across the band; dx 425 gives 0.5, and a
      // false draw drops the step to MID.
      if (!MathUtils.randomBoolean( (dx - prob_seg[2]) / (prob_seg[3] - prob_seg[2]))){
        step = MID;
      }
    }
    return step;
  }

  public float moveSpeed(){
      return robot.moveSpeed();
  }

  /**
   * Post-increment means only the first call sees 0 and triggers on_die_start; every call returns
   * Failure.
   */
  public ReturnCode robot_die(){
    if (die++ == 0){
      robot.on_die_start();
    }
    return ReturnCode.Failure;
  }

  public float rushSpeed(){
     return robot.rushSpeed();
  }



  /**
   * Defaults: at least 2 hurts within 4000 ms arm a defense, which is tried after 0.4 s.
   * initDefenseParameters overwrites defense_prob, using 0 when defenseProb is absent.
   */
  public static class DefenseParameter{
    int defense_count = 2;
    int defense_time_interval = 4000;
    int defense_prob = 50;
    float switch_delay = 0.4f;
  }

  /**
   * check compares time against System.currentTimeMillis, so it must be in epoch milliseconds;
   * data is the distance step later passed to takeDefense.
   */
  public static class HurtItem{
    long time;
    int data;
  }

  /**
   * Counts recent hurts in a queue of pooled items and arms a defense on the owning RobotAI once
   * defense_count of them fall inside defense_time_interval.
   */
  public class HurtCount{
    Pool<HurtItem> pool = new Pool<HurtItem>() {
      @Override
      public HurtItem newObject() {
        return new HurtItem();
      }
    };

    ArrayQueue<HurtItem> queue = new ArrayQueue<>();

    public void addHurt(long timestamp , int data){
      HurtItem item =pool.obtain();
      item.time = timestamp;
      item.data = data;
      queue.push(item);
      check(item);
    }

    /**
     * Example with count 2 and interval 4000: hurts at 0 and 3000 ms, checked at 3000, both stay,
     * so the second arms a defense. Hurts at 0 and 5000 ms drop the first as expired and leave
     * one, so nothing is armed.
     */
    public void check(HurtItem hurtItem){
      long time = System.currentTimeMillis();
      // drop expired items from the front of the queue
      if (queue.size() >= dp.defense_count){
        while (queue.size() > 0){
          HurtItem toCheck = queue.get(0);
          if ((time - toCheck.time) > dp.defense_time_interval){
            queue.pop();
            pool.free(toCheck);
          }else break;
        }
      }
      // The item just added supplies the step. The queue is not emptied here, so each further hurt
      // inside the window arms the defense again.
      if (queue.size() >= dp.defense_count ){
        do_defense(hurtItem);
      }
    }

    /**
     * Arming stores the step and restarts the countdown, so a new trigger during a wait pushes the
     * switch back by the full delay.
     */
    public void do_defense(HurtItem hurtItem){
      RobotAI.this.pendingDefense = hurtItem.data;
      RobotAI.this.switch_delay = dp.switch_delay;
    }
  }

  public void addHurtItem(long timestamp, int data) {
    if (hc != null){
      hc.addHurt(timestamp, data);
    }
  }

  /**
   * defenseEnabled 0 leaves hc and dp null, which turns off both hurt counting and the delayed
   * switch. defenseT, defenseMinCount and defenseSwitchDelay override the defaults only when
   * positive.
   */
  public void initDefenseParameters(){
    if (dataSource.getInt( "defenseEnabled", 1) == 0){
      return;
    }

    hc = new HurtCount();
    dp = new DefenseParameter();
    int t = dataSource.getInt("defenseT", -1);
    if (t > 0){
      dp.defense_time_interval = t;
    }
    int mincount = dataSource.getInt("defenseMinCount", -1);
    if (mincount > 0){
      dp.defense_count = mincount;
    }
    int prob2 = dataSource.getInt("defenseProb", 0);
    dp.defense_prob = prob2;
    int switch_delay = dataSource.getInt("defenseSwitchDelay", -1);
    float switch_delay_f;
    // defenseSwitchDelay is in milliseconds; for example, 250 gives 0.25 s.
    if (switch_delay > 0){
      switch_delay_f = switch_delay / 1000f;
      dp.switch_delay = switch_delay_f;
    }

  }

  /**
   * MathUtils.random(0, 100) is inclusive, so luck takes 101 values, and a defense happens only
   * when luck exceeds defense_prob: 0 gives 100 in 101, 50 gives 50 in 101, and 100 never defends.
   */
  public boolean isLuckEnoughToDefense(){
    int luck= MathUtils.random(0, 100);
    return dp.defense_prob < luck;
  }

  public BehaviorComponent makeAI() {

    // Runs first so hc and dp exist before any hurt is counted.
    initDefenseParameters();

    // fireDelay and fireDelay2 are milliseconds; the defaults give a fixed 1 ms pause after the
    // fire animation.
    workers.put(FIRE, makeAction2("fire", dataSource.getInt("fireDelay", 1) / 1000f,
        dataSource.getInt("fireDelay2", -1) / 1000f));
    workers.put(RUSH, wrapRush());
    workers.put(IDLE, makeIdle());
    workers.put(MOVE, makeMove("move", dataSource.getInt("moveDelay", 1) / 1000f,
        dataSource.getInt("moveDelay2", -1) / 1000f));
    // Holds idleDefense for a random 1 to 1.5 s.
    workers.put(IDLE_DEFENSE, makeIdleDefense(1.0f, 1.5f));
    workers.put(MOVE_FIX, makeMove("moveFix", dataSource.getInt("moveFixDelay", 1) / 1000f,
        dataSource.getInt("moveFixDelay2", -1) / 1000f));
    workers.put(MOVE_SHAKE, makeMove("moveShake", dataSource.getInt("moveShakeDelay", 1) / 1000f,
        dataSource.getInt("moveShakeDelay2", -1) / 1000f));
    // Sets the non-looping defense start and succeeds at once, so behave pops it on the tick it
    // runs.
    workers.put(START_DEFENSE, new BehaviorComponent() {
      @Override public ReturnCode behave(float delta) {
        skeletonComponent.getAnimationState().setAnimation(0,
            spineData.s("defenseStart"), false);
        skeletonComponent.getSkeleton().setToSetupPose();
        return ReturnCode.Success;
      }
    });
    // Queues defense end and then looping idle behind the current entry instead of cutting it off.
    workers.put(END_DEFENSE, new BehaviorComponent() {
      @Override public ReturnCode behave(float delta) {
        skeletonComponent.getAnimationState().addAnimation(0,
            spineData.s("defenseEnd"), false, 0);
        skeletonComponent.getAnimationState().addAnimation(0,
            spineData.s("idle"), true, 0);
        return ReturnCode.Success;
      }
    });

    // Full defend-and-recover sequence: start, hold for 1.5 to 2.5 s, queue end and idle, then
    // wait 0.77 s.
    SequenceRepeat drawback_defense = new SequenceRepeat(
        new BehaviorComponent() {
          @Override public ReturnCode behave(float delta) {
            skeletonComponent.getAnimationState().setAnimation(0,
                spineData.s("defenseStart"), false);
            skeletonComponent.getSkeleton().setToSetupPose();
            return ReturnCode.Success;
          }
        },
        new RandomDelay(1.5f, 2.5f),
        new BehaviorComponent() {
          @Override public ReturnCode behave(float delta) {
            skeletonComponent.getAnimationState().addAnimation(0,
                spineData.s("defenseEnd"), false, 0);
            skeletonComponent.getAnimationState().addAnimation(0,
                spineData.s("idle"), true, 0);
            return ReturnCode.Success;
          }
        },
        new NoopTime(0.77f)
    );
    workers.put(DRAWBACK_DEFENSE,
        drawback_defense
    );
    // The pickers are built only after every worker is stored, because their constructors read
    // workers.
    far = workers.get(RUSH);
    mid = new MidAction();
    near = new AttackAction();





    // When the defense-end animation completes, the whole stack is dropped so the next tick picks
    // a fresh step from the current distance.
    skeletonComponent.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
      @Override public void complete(int trackIndex, int loopCount) {
        AnimationState.TrackEntry current = skeletonComponent.getAnimationState().getCurrent(trackIndex);
        if (current != null){
          Animation cac = current.animation;
          if (cac != null && cac.name.equals(spineData.s("defenseEnd"))){
            bcs.clear();
          }
        }
      }
    });
    return this;
  }

  /**
   * Acts only while the defense start worker is on top, replacing the whole stack with the end
   * worker; otherwise nothing changes.
   */
  public void setDefenseEnd(){
    if (bcs.size > 0 && bcs.peek() == workers.get(START_DEFENSE)){
      bcs.clear();
      bcs.add(workers.get(END_DEFENSE));
    }
  }

  /**
   * Leaves the stack alone if the start worker is already on top; otherwise everything is
   * discarded and the start worker becomes the only entry.
   */
  public void makeDefense() {
    BehaviorComponent component = workers.get(START_DEFENSE);
    if (bcs.size > 0){
      if (bcs.peek() != component){
        bcs.clear();
        bcs.add(component);
      }
    }else {
      bcs.add(component);
    }
  }

  /**
   * Switches straight to looping idle, unlike idle(), which queues it.
   */
  public BehaviorComponent makeIdle(){
    return new BehaviorComponent() {
      @Override public ReturnCode behave(float delta) {
        skeletonComponent.getAnimationState().setAnimation(0, spineData.s("idle"), true);
        return ReturnCode.Success;
      }
    };
  }

  /**
   * When min < max the result is a RandomDelay; equal or reversed bounds give a fixed NoopTime of
   * min.
   */
  public BehaviorComponent makeIdleDefense(float min, float max){
    BehaviorComponent delay;
    if (min < max){
      delay = new RandomDelay(min, max);
    }else {
      delay = new NoopTime(min);
    }
    return new SequenceRepeat(new BehaviorComponent() {
      @Override public ReturnCode behave(float delta) {
        skeletonComponent.getAnimationState().setAnimation(0, spineData.s("idleDefense"), true);
        return ReturnCode.Success;
      }
    }, delay);
  }

  /**
   * Pushes a reaction on top of the current stack. After the idle worker it draws from idle_up
   * whatever the step; otherwise NEAR draws from move_front, MID from move_up, and any other step
   * pushes nothing. Each draw is uniform because MathUtils.random(0, n - 1) is inclusive.
   */
  public void takeDefense(int distStep){
    if (last_behavior != workers.get(IDLE)){
      switch (distStep) {
        case NEAR: {
          bcs.add(workers.get(move_front[MathUtils.random(0, move_front.length - 1)]));
          break;
        }
        case MID:
          bcs.add(workers.get(move_up[MathUtils.random(0, move_up.length - 1)]));
          break;
        default:
          break;
      }
    }else {
      bcs.add(workers.get(idle_up[MathUtils.random(0, idle_up.length - 1)]));
    }

  }

  /**
   * Each picker is reset before it is pushed so it draws a new action; a step other than NEAR, MID
   * or FAR pushes nothing, and behave then returns Failure.
   */
  public void switchStep(int step){
    switch (step){
      case NEAR:
        bcs.add(tryReset(near));
        break;
      case MID:
        bcs.add(tryReset(mid));
        break;
      case FAR:
        bcs.add(tryReset(far));
    }
  }

  /**
   * Step pickers built in makeAI: near is an AttackAction, mid a MidAction, and far the rush
   * worker.
   */
  BehaviorComponent near;
  BehaviorComponent mid;
  BehaviorComponent far;

}
