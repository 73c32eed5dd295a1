/*
 * Shows combo and multi-kill popups, each a number actor paired with a label image, both taken
 * from three tiers of art loaded from sceneui.atlas. setup must run first so that the actors have
 * a parent group and positions. showCombo picks the tier, refills the number text and plays
 * Actions-based bounces. showKills picks the tier and hands the timing to XKillAction, which
 * scales, holds and hides the kills pair frame by frame.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.lorlario.mvvdgr.TextureString;
import com.lorlario.mvvdgr.Utils;
import com.lorlario.mvvdgr.actor.ScalableAnchorActor;
import com.lorlario.mvvdgr.actor.TexStringActor;

public class TextEffect{
  XKillAction killAction;
  TexStringActor combo_x;
  Group parentGroup;
  ScalableAnchorActor combo_text;
  TexStringActor kills_x;
  /**
   * -1 means nothing is shown; matchIndex maps it to -1, so the next positive count always counts
   * as a tier change.
   */
  int last_combo=-1;
  int last_kills=-1;
  final Array<TextureString> ts_digits = new Array<TextureString>(4);
  final Array<TextureRegion> combo_regions = new Array<TextureRegion>(4);
  final Array<TextureRegion> kills_regions = new Array<TextureRegion>(4);
  final StringBuilder combo_x_sb = new StringBuilder(3);
  ScalableAnchorActor kills_text;
  final StringBuilder kills_x_sb = new StringBuilder(3);
public TextEffect() {
  killAction = new XKillAction();
  // One entry per tier, and atlas names end in this digit: tier 0 uses et1, combo1 and kills1, so
  // index 0..2 in the three lists is a tier.
  char[] xn = {'1', '2', '3'};
  TextureAtlas atlas = Utils.load_get("sceneui.atlas");
  for (int i = 0, size = xn.length; i < size; i++) {
    char num = xn[i];
    TextureString ts = new TextureString();
    ts.addDigits(atlas,"et"+num);
    ts_digits.add(ts);
    combo_regions.add(atlas.findRegion("combo" + num));
    kills_regions.add(atlas.findRegion("kills" + num));
  }
  // 连击数字
  combo_x = new TexStringActor(ts_digits.first(), combo_x_sb);
  // 多连击贴图
  combo_text = new ScalableAnchorActor(null);
  // 击杀数字
  kills_x = new TexStringActor(ts_digits.first(), kills_x_sb);
  // 击杀贴图
  kills_text = new ScalableAnchorActor(null);
  // 多击杀
  kills_x.addAction(killAction);
}
/**
 * Returns how many thresholds i has reached, assuming they are ascending: with {10,20}, 9 gives 0,
 * 10 gives 1 because 10<10 fails, and 25 runs past the end and gives 2.
 */
public static int matchIndex(int[] table, int i){// 返回所在档位, i<=0 时返回 -1
  if (i>0){
    for(int n = 0; n < table.length; n++){
      if (i < table[n]){
        return n;
      }
    }
    return table.length;
  }
  return -1;
}

public void makeAppear(Actor a){
  a.setScale(0.3f);
  a.addAction(Actions.scaleTo(1.2f, 1.2f, 0.4f, Interpolation.bounceOut));
}

public void makeAppear0(Actor a) {
  a.setScale(0.3f);
  a.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.4f, Interpolation.bounceOut),Actions.visible(false)));
}

public void onComboTimeout(){
  combo_x.setVisible(false);
  combo_text.setVisible(false);
  last_combo = -1;
}
public void onKillsTimeout(){
  kills_x.setVisible(false);
  kills_text.setVisible(false);
  last_kills = -1;
}
/**
 * True when combo falls in a different tier from last_combo, and only then are the digit font and
 * label region swapped: last 8, combo 12 gives prev 0, index 1, true. parentGroup must already be
 * set; the actors are attached once and then reused.
 */
public boolean prepareCombo(int combo){
  int[] comboTable = {10,20};// 连击档位
  int prev = matchIndex(comboTable, last_combo);
  int index = matchIndex(comboTable, combo);

  boolean sameCircle = (prev != index);

  if(sameCircle){
    combo_x.setMap(ts_digits.get(index));
    combo_text.setTextureRegion(combo_regions.get(index));
  }

  if(combo_x.getParent() == null){
    parentGroup.addActor(combo_x);
  }
  if(combo_text.getParent() == null){
    parentGroup.addActor(combo_text);
  }

  return sameCircle;
}
public boolean prepareKills(int kills){
  int[] comboTable = {5,7};// 击杀档位
  int prev = matchIndex(comboTable, last_kills);
  int index = matchIndex(comboTable, kills);

  boolean sameCircle = (prev != index);

  if(sameCircle){
    kills_x.setMap(ts_digits.get(index));
    kills_text.setTextureRegion(kills_regions.get(index));
  }

  if(kills_x.getParent() == null){
    parentGroup.addActor(kills_x);
  }
  if(kills_text.getParent() == null){
    parentGroup.addActor(kills_text);
  }

  return sameCircle;
}
public TextEffect setComboPosition(float x, float y) {
  combo_x.setPosition(x, y);
  combo_text.setPosition(x, y);
  return this;
}
public TextEffect setKillsPosition(float x, float y) {
  kills_x.setPosition(x, y);
  kills_text.setPosition(x, y);
  return this;
}

public void setup(Group parentGroup, float combo_x, float combo_y, float kills_x, float kills_y){
  this.parentGroup = parentGroup;
  this.setupCombo(combo_x, combo_y);
  this.setupKills(kills_x, kills_y);
}
/**
 * The label gets anchor 1 and the number anchor 0, and the number is placed 15 to the right of the
 * label's point.
 */
public void setupCombo(float combo_x, float combo_y) {
  combo_text.setAnchorX(1f);
  this.combo_x.setAnchorX(0f);

  float scrap = 15;
  combo_text.setPosition(combo_x, combo_y);
  this.combo_x.setPosition(combo_x + scrap, combo_y);
}
/**
 * Mirror of setupCombo: the anchors are swapped and the number is placed 15 to the left.
 */
public void setupKills(float kills_x, float kills_y) {
  kills_text.setAnchorX(0f);
  this.kills_x.setAnchorX(1f);

  float scrap = 15;
  this.kills_text.setPosition(kills_x, kills_y);
  this.kills_x.setPosition(kills_x - scrap, kills_y);
}
public void showCombo(int combo){
  boolean ret = prepareCombo(combo);

  // 显示数字
  combo_x_sb.setLength(0);
  // The builder is cleared and refilled in place because combo_x was constructed with this same
  // StringBuilder.
  combo_x_sb.append(combo);
  combo_x.setVisible(true);
  combo_text.setVisible(true);
  // The label bounces only on a tier change; the number bounces on every call.
  if(ret){
    makeAppear(combo_text);
  }
  makeAppear(combo_x);

  this.last_combo = combo;
}
public void showKills(int kills) {
  prepareKills(kills);

  killAction.showX(kills);
}
/**
 * Attached to kills_x in the constructor, and act returns false, so it is never removed; it runs
 * each frame kills_x acts but does work only while needUpdate is set.
 */
public class XKillAction extends Action {
  float time;
  // 渐入时长
  float fade_in_time = 0.2f;
  // MAX_TIME 等于fade in 加上延迟时间
  float delay_time = 2;
  // 数字缩放已用时间, -1 表示未开始
  float number_elapsed_time = -1;
  // 文字缩放已用时间, -1 表示未开始
  float text_elapsed_time = -1;
  final float MAX_TIME = fade_in_time + delay_time;

  /**
   * 起始缩放
   */
  float scale1 = 0.3f;
  /**
   * 目标缩放
   */
  float scale2 = 1.2f;
  /**
   * 在act函数中是否执行update函数
   */
  boolean needUpdate = false;

  public XKillAction() {
  }
  @Override
  public boolean act(float delta) {
    if(needUpdate) update(delta);
    return false;
  }
  public void onTimeout() {
    kills_x.setVisible(false);
    kills_text.setVisible(false);

    this.text_elapsed_time = -1;
    this.number_elapsed_time = -1;
    needUpdate = false;
    // 这里负责初始化缩放
    kills_x.setScale(scale1);
    kills_text.setScale(scale1);

  }
  public void showX(int kills) {
    kills_x_sb.setLength(0);
    kills_x_sb.append(kills);

    // If idle, the countdown becomes 2.2 s; otherwise it is extended only by the unplayed part of
    // the 0.2 s digit bounce, so number_elapsed 0.05 adds 0.15, and once the bounce is over this
    // adds 0.
    if(text_elapsed_time < 0){
      this.time = MAX_TIME;
    } else{
      this.time += Math.max(0, fade_in_time-number_elapsed_time);
      // Once the digits' bounce is over, it restarts from 0.3 with a fresh
      // 2.2 s.
      if(number_elapsed_time >= fade_in_time) {
        number_elapsed_time = 0;
        this.time = MAX_TIME;
        kills_x.setScale(scale1);
      }
    }
    needUpdate = true;

    kills_x.setVisible(true);
    kills_text.setVisible(true);
  }
  public void update(float delta) {
    update_text(delta);
    update_X(delta);
    time -= delta;
    if(time < 0){
      onTimeout();
    }
  }

  /**
   * The first frame only moves elapsed from -1 to 0, so it shows scale 0.3 without using delta.
   * Later frames add delta with progress clamped to 1, so the last step lands on 1.2 before the
   * early return.
   */
  public void update_X(float delta) {
    if(number_elapsed_time >= fade_in_time ) return;

    if(number_elapsed_time < 0) number_elapsed_time = 0;
    else number_elapsed_time += delta;


    float scale = Interpolation.bounceOut.apply(scale1, scale2, Math.min(1 , number_elapsed_time / fade_in_time) );
    kills_x.setScale(scale);
  }
  /**
   * Same steps with its own clock, which only onTimeout resets, so repeated showX calls restart
   * the digits but not the label.
   */
  public void update_text(float delta) {
    if(text_elapsed_time >= fade_in_time ) return;

    if(text_elapsed_time < 0) text_elapsed_time = 0;
    else text_elapsed_time += delta;


    float scale = Interpolation.bounceOut.apply(scale1, scale2, Math.min(1, text_elapsed_time/fade_in_time));
    kills_text.setScale(scale);
  }
}

}
