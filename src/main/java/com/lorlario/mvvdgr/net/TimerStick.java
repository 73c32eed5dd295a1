/*
 * Timer that, after each update, turns the remaining fraction back into seconds (60 total at 0.5
 * left gives 30) and passes it with the thresholds to Helper.updateStars, keeping its result.
 */
package com.lorlario.mvvdgr.net;

import com.lorlario.mvvdgr.Helper;

public class TimerStick extends Timer {
  private float[] stars;
  private int cache_star;
  public TimerStick(float total) {
    super(total);
  }
  public float[] getStars() {
    return stars;
  }
  public TimerStick setStars(int[] set){
    int size = set.length;
    stars = new float[size];
    for(int i = 0; i < size; i++){
      stars[i] = set[i];
    }
    cache_star = size;

    return this;
  }
  @Override
  public void update(float delta) {
    super.update(delta);

    float cache = getLeftPercent();
    float duration = getDuration();
    float star_value = duration*cache;
    cache_star = Helper.updateStars(stars, star_value, cache_star);
  }
}
