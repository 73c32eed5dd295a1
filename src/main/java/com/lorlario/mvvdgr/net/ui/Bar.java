/*
 * Eases a displayed fill fraction toward a target fraction frame by frame, and calls a redraw hook
 * each time the value moves. set_dest clamps the target to [0, 1] and clears the balanced flag.
 * act then drives update, which keeps stepping toward the target until the gap is under epsilon,
 * snaps to it, and stops reporting changes. Subclasses override update_draw to repaint.
 */
package com.lorlario.mvvdgr.net.ui;

import com.badlogic.gdx.math.MathUtils;
import com.lorlario.mvvdgr.actor.AnchorActor;

public class Bar extends AnchorActor {

    public Bar(float dest_percent) {
        super();
        this.dest_percent = dest_percent;
        this.current_percent = dest_percent;
        this.balanced_ = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        update(delta);
    }

    public float getEpsilon() {
        return epsilon;
    }

    public void setEpsilon(float epsilon) {
        this.epsilon = epsilon;
    }

    public void set_dest(float dest) {
        dest_percent = MathUtils.clamp(dest, 0, 1);
        balanced_ = false;
    }

    public void set_percent_(float percent) {
        current_percent = MathUtils.clamp(percent, 0, 1);
    }

    public void update(float delta) {
        if (update_percent(delta))
            update_draw();
    }

    public void update_draw() {}

    public boolean update_percent(float delta) {
        if (balanced_)
            return false;
        if (Math.abs(current_percent - dest_percent) < epsilon) {
            current_percent = dest_percent;
            balanced_ = true;
            return true;
        } else {
            // Each call keeps 90% of the current value and takes 10% of the target, whatever delta
            // is. From 0 toward 1 this gives 0.1, 0.19, 0.271, and so on.
            current_percent = alpha * current_percent + (1 - alpha) * dest_percent;
            return true;
        }
    }

    float current_percent;
    float dest_percent;
    boolean balanced_;
    final float alpha = 0.9f;
    float epsilon = 0.01f;
}
