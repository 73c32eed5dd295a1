/*
 * Holds the value used for animated counting labels. set_dest_value clears the done flag. Each
 * later update moves the current value part of the way toward the target; once the gap is under 1
 * it snaps to the target, calls onDone, and stops reporting changes. current_str truncates the
 * double to a long before formatting with thousand separators.
 */
package com.lorlario.mvvdgr.net.ui;

import com.lorlario.mvvdgr.Helper;

/**
 * has current and dest value
 */
public class DigitNumber {

    /**
     * Counts decimal digits, so 12345 gives 5; any value below 10, negatives included, gives 1.
     */
    public static int digits(long v) {
        int dd = 1;
        while (v > 9) {
            dd++;
            v /= 10;
        }
        return dd;
    }

    public static StringBuilder format(StringBuilder sb, long value, int fraction) {
        sb.setLength(0);
        sb.append(Helper.formatNumberThousandSeparator(value));
        return sb;
    }

    public DigitNumber(long dest_value) {
        this.fraction_n = -1;
        this.dest_value = dest_value;
        this.current_value = dest_value;
        this.ok_ = true;
    }

    public DigitNumber(long dest_value, int fraction_n) {
        this.dest_value = dest_value;
        this.current_value = dest_value;
        this.fraction_n = fraction_n;
        this.ok_ = true;
    }

    public StringBuilder current_str(StringBuilder sb) {
        return format(sb, (long) current_value, fraction_n);
    }

    public StringBuilder dest_str(StringBuilder sb) {
        return format(sb, dest_value, fraction_n);
    }

    public void onDone() {}

    public DigitNumber set_dest_value(long value) {
        dest_value = value;
        ok_ = false;
        return this;
    }

    public boolean update(float delta) {
        if (ok_) return false;
        if (Math.abs(current_value - dest_value) < 1) {
            current_value = dest_value;
            onDone();
            ok_ = true;
            return true;
        } else {
            double alpha = 0.8;
            // Each call closes 20% of the remaining gap, whatever delta is. From 0 toward 100 this
            // gives 20, 36, 48.8, and so on.
            current_value = alpha * current_value + (1 - alpha) * dest_value;
            return true;
        }
    }

    private int fraction_n;
    private long dest_value;
    private double current_value;
    private boolean ok_;
}
