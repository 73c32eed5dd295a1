/*
 * Counts kills until flush, which passes any positive total to updateValue slot 8 and zeroes the
 * count.
 */
package com.lorlario.mvvdgr.net;

public class XKillCounter {
  int counter;
  public int add() {
    return ++counter;
  }
  public int flush(StarEvaluateData starEvaluateData) {
    int ret=counter;
    counter=0;
    if(ret>0)
      starEvaluateData.updateValue(8, ret);
    return ret;
  }
}
