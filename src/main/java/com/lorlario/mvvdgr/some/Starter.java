/*
 * Releases a limited number of units over time. Update adds the interpolation rate times delta to
 * a fractional bucket, and each successful take spends one unit of the bucket and one of the
 * remaining count. Call setBucket and setInterpolation before update; update does nothing while
 * remain is 0 or less.
 */
package com.lorlario.mvvdgr.some;

/**
 * 用于在规定的步调下获取产出
 * 类似水桶，有一个初始的量，每次更新后会有新的出产如水
 * 可以取出产出，当产出值大于1的时候（当然，产出是小数）
 * 可以按照多次update后获得的产出次数来多次取出
 * 如果达到了取出的最小间隔，每次取出仍然要受最小产出的限制
 */
public class Starter {

    Interpolation interpolation;
    int initial_bucket_size, remain = 0;
    float minimal_interval;

    float acc_bucket = 0.0f; // 水桶
    float time  = 0.0f;
    float mini_elapsed = 0; // 本次取出之后经过的时间

    public boolean empty() {
        return remain == 0;
    }

    public int getInitialSize() {
        return initial_bucket_size;
    }

    public int getRemain(){
        return remain;
    }

    public Starter setBucket(int amount) {
        this.remain = this.initial_bucket_size = amount;
        return this;
    }

    public Starter setInterpolation(Interpolation sample) {
        this.interpolation = sample;
        return this;
    }

    public Starter setMinimalInterval(float minimal_interval) {
        this.minimal_interval = minimal_interval;
        return this;
    }

    public boolean take(){
        // The bucket must exceed 1, not just reach it. With ConstSpeed(2), update(0.5) gives 1.0
        // and take fails; a further update(0.1) gives 1.2, and take succeeds, leaving 0.2.
        if (remain <= 0 || acc_bucket <= 1 || mini_elapsed < minimal_interval)
            return false;
        remain --;
        acc_bucket -= 1;
        mini_elapsed = 0;
        return true;
    }

    public void update(float delta) {
        if (remain <= 0)
            return;
        time += delta;
        mini_elapsed += delta;
        acc_bucket += interpolation.call(time) * delta;
    }

}
