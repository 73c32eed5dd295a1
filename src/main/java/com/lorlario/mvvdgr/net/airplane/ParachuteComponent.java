/*
 * Keeps two flags for a parachute part, and both start true. The shield flag can only be cleared,
 * while flying can be set either way.
 */
package com.lorlario.mvvdgr.net.airplane;

import com.lorlario.mvvdgr.pay.PartComponent;

public class ParachuteComponent extends PartComponent {
    boolean shield_ = true;
    public boolean has_shield() { return shield_; }
    public void destroy_shield() { shield_ = false; }

    public void set_flying(boolean flying) {
        flying_ = flying;
    }

    boolean flying_ = true;
    public boolean is_flying() {
        return flying_;
    }
}
