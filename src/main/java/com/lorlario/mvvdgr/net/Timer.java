/*
 * Counts seconds toward a fixed total, starting paused with elapsed -1 as the not-started mark.
 * The first unpaused update only sets elapsed to 0, and timeout() is called once, on the update
 * that crosses the total.
 */
package com.lorlario.mvvdgr.net;

import com.badlogic.gdx.math.MathUtils;

public class Timer {
  float total_seconds;
  float elapsed_seconds;
  boolean paused;
  public Timer(float total) {
    this.total_seconds = total;
    this.elapsed_seconds = -1f;
    this.paused = true;
  }
  public float getDuration() {
    return total_seconds;
  }
  public float getElapsed(){
    return MathUtils.clamp(elapsed_seconds, 0f, total_seconds);
  }
  public float getLeftPercent() {
    if(elapsed_seconds < 0) return 1f;
    return 1-MathUtils.clamp(elapsed_seconds / total_seconds, 0f, 1f);
  }
  public boolean isPaused() {
    return paused;
  }
  public void reset(){
    this.elapsed_seconds = -1;
  }
  public Timer setPaused(boolean paused) {
    this.paused = paused;
    return this;
  }
  /**
   * Empty hook for subclasses; after reset it can fire again.
   */
  public void timeout(){
  }
  public void update(float delta) {
    if(paused) {
      return;
    }
    if(elapsed_seconds < 0) {
      elapsed_seconds = 0;
      return ;
    }
    float value = elapsed_seconds + delta;
    if(elapsed_seconds < total_seconds && value >= total_seconds){
      timeout();
    }
    elapsed_seconds = value;
  }
}
