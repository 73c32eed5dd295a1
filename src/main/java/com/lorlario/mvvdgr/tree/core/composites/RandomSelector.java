package com.lorlario.mvvdgr.tree.core.composites;

import com.badlogic.gdx.math.MathUtils;
import com.lorlario.mvvdgr.tree.core.BehaviorComponent;
import com.lorlario.mvvdgr.tree.core.ReturnCode;

/**
 * Picks one child at random and keeps ticking only that child while it reports Running; any other
 * result clears the pick, so the next tick draws again.
 */
public class RandomSelector extends Composite {
    /**
     * Holds the child positions 0..n-1, reordered in place by shuffle, and drawn from when a new
     * child is needed.
     */
    int[] index;
    int last;

    public RandomSelector(BehaviorComponent... nodes) {
        super(nodes);
        index = new int[nodes.length];

        int count = index.length;
        for (int i = 0; i < count; ++i) index[i] = i;

        // A value of -1 means no child is picked, so the next behave must draw one.
        last = -1;
    }

    @Override
    public ReturnCode behave(float delta) {
        if (last < 0) {
            // The shuffle runs on about half of the draws; in either case the pick is a uniform
            // random slot.
            if (MathUtils.randomBoolean()) shuffle();
            last = index[(int)(Math.random()*index.length)];
        }

        /* Get result */
        ReturnCode ret = components()[last].behave(delta);

        /* Select new? */
        if (ret != ReturnCode.Running) {
            // Success and Failure both end the pick, and the result is returned unchanged.
            last = -1;

        }
        return ret;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Cancels every child, not only the picked one, and clears the pick.
        last = -1;
    }

    public void shuffle() {
        int n = index.length, k, t;
        // Swaps each slot with a random earlier or equal one: with n 3, k falls in 0..2, n drops
        // to 2, and slot 2 swaps with slot k.
        while (n > 0) {
            /* get random select */
            k = (int)(Math.random()*n);
            n--;
            if (n!=k) {
                t = index[n];
                index[n] = index[k];
                index[k] = t;
            }
        }
    }
}
