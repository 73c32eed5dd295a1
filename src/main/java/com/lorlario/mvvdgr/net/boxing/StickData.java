/*
 * Plain holder of package-private float fields and float arrays for a stick figure's dimensions,
 * anchors and angle limits; the class neither fills nor reads them, and its arrays start null.
 */
package com.lorlario.mvvdgr.net.boxing;

public class StickData {
    float body_width, body_anchor_head_y;
    float[] body_height;
    float head_radius, body_anchor_arm0_x, body_anchor_arm0_y;
    float body_anchor_leg0_x, body_anchor_leg0_y;
    float leg_init_angle;
    float[] arm_width;
    float arm_height;
    float[] leg_height;
    float leg_width;
    float[] body_angle_limit;
    float[] body_anchorY;
    float[] arm_anchorX;
    float[] leg_anchorY;
    float[] arm_angle_limit_lower, arm_angle_limit_upper;
    float[] leg_angle_limit_lower, leg_angle_limit_upper;
}
