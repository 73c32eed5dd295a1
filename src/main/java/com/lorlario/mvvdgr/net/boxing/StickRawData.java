/*
 * Builds fixed StickData presets giving a stick figure's segment counts and sizes, joint anchors
 * and joint angle limits. getPlayerData and getPlayerEnemy share sizes and anchors but differ in
 * body and leg limits. getPlayerEnemy2 swaps the arm for two wider 1.6 segments with matching
 * shorter anchor and limit arrays. Each call returns a new instance, so a caller may change it
 * freely.
 */
package com.lorlario.mvvdgr.net.boxing;

public class StickRawData {


    public static StickData getPlayerData() {
        StickData data = new StickData();

        // These counts fix the lengths of the height and width arrays: three torso segments, three
        // arm segments and four leg segments, each 1.2 long.
        int body_node_size = 3;
        int arm_node_size = 3;
        int leg_node_size = 4;

        float[] body_height = repeat(1.2f, body_node_size);
        float[] arm_width = repeat(1.2f, arm_node_size);
        float[] leg_height = repeat(1.2f, leg_node_size);

        data.body_width = 0.8f;
        data.body_height = body_height;
        data.body_anchorY = new float[]{0, 0, 0};
        // Two torso limit entries for three torso segments. It is the only setting here that
        // differs from getPlayerEnemy, which uses 5.
        data.body_angle_limit = new float[]{3.0f, 3.0f};

        data.head_radius = 1.4f;

        data.arm_height = 0.8f;
        data.arm_width = arm_width;
        // In each preset the arm anchor and limit arrays carry one more entry than arm_width.
        data.arm_anchorX = new float[]{0, 0, 0, 0};
        data.arm_angle_limit_lower = new float[]{-20, -10, -10, -10};
        data.arm_angle_limit_upper = new float[]{20.0f, 10, 10, 10};

        data.leg_init_angle = 30.0f;
        data.leg_width = 0.8f;
        data.leg_height = leg_height;
        data.leg_anchorY = new float[]{0, 0, 0, 0};
        // Legs are limited more tightly here, ±10 on the first joint and ±8 on the rest, than in
        // either enemy preset.
        data.leg_angle_limit_lower = new float[]{-10, -8, -8, -8};
        data.leg_angle_limit_upper = new float[]{10.0f, 8, 8, 8};

        // connection
        data.body_anchor_head_y = 1.2f;
        // Arms attach at (0.4, 0.4) and legs at (0.4, -1.2), so the arms sit above the torso
        // origin and the legs below it.
        data.body_anchor_arm0_x = 0.4f;
        data.body_anchor_arm0_y = 0.4f;
        data.body_anchor_leg0_x = 0.4f;
        data.body_anchor_leg0_y = -1.2f;

        return data;
    }


    public static StickData getPlayerEnemy() {
        StickData data = new StickData();

        int body_node_size = 3;
        int arm_node_size = 3;
        int leg_node_size = 4;

        float[] body_height = repeat(1.2f, body_node_size);
        float[] arm_width = repeat(1.2f, arm_node_size);
        float[] leg_height = repeat(1.2f, leg_node_size);

        data.body_width = 0.8f;
        data.body_height = body_height;
        data.body_anchorY = new float[]{0, 0, 0};
        data.body_angle_limit = new float[]{5.0f, 5.0f};

        data.head_radius = 1.4f;

        data.arm_height = 0.8f;
        data.arm_width = arm_width;
        data.arm_anchorX = new float[]{0, 0, 0, 0};
        data.arm_angle_limit_lower = new float[]{-20, -10, -10, -10};
        data.arm_angle_limit_upper = new float[]{20.0f, 10, 10, 10};

        data.leg_init_angle = 30.0f;
        data.leg_width = 0.8f;
        data.leg_height = leg_height;
        data.leg_anchorY = new float[]{0, 0, 0, 0};
        // Compared with the player, the enemy's looser limits (±15 on the first leg joint, ±20
        // further down, torso 5) give floppier legs.
        data.leg_angle_limit_lower = new float[]{-15, -20, -20, -20};
        data.leg_angle_limit_upper = new float[]{15.0f, 20, 20, 20};

        // connection
        data.body_anchor_head_y = 1.2f;
        data.body_anchor_arm0_x = 0.4f;
        data.body_anchor_arm0_y = 0.4f;
        data.body_anchor_leg0_x = 0.4f;
        data.body_anchor_leg0_y = -1.2f;

        return data;
    }


    public static StickData getPlayerEnemy2() {
        StickData data = new StickData();

        int body_node_size = 3;
        int leg_node_size = 4;

        float[] body_height = repeat(1.2f, body_node_size);
        // Only two arm segments, each 1.6 wide, instead of three at 1.2.
        float[] arm_width = new float[]{1.6f, 1.6f};
        float[] leg_height = repeat(1.2f, leg_node_size);

        data.body_width = 0.8f;
        data.body_height = body_height;
        data.body_anchorY = new float[]{0, 0, 0};
        data.body_angle_limit = new float[]{5.0f, 5.0f};

        data.head_radius = 1.4f;

        data.arm_height = 0.8f;
        data.arm_width = arm_width;
        // Sized to three entries, one more than the two arm segments, keeping the same pattern as
        // the other presets.
        data.arm_anchorX = new float[]{0, 0, 0};
        data.arm_angle_limit_lower = new float[]{-20, -10, -10};
        data.arm_angle_limit_upper = new float[]{20.0f, 10, 10};

        data.leg_init_angle = 30.0f;
        data.leg_width = 0.8f;
        data.leg_height = leg_height;
        data.leg_anchorY = new float[]{0, 0, 0, 0};
        data.leg_angle_limit_lower = new float[]{-15, -20, -20, -20};
        data.leg_angle_limit_upper = new float[]{15.0f, 20, 20, 20};

        // connection
        data.body_anchor_head_y = 1.2f;
        data.body_anchor_arm0_x = 0.4f;
        data.body_anchor_arm0_y = 0.4f;
        data.body_anchor_leg0_x = 0.4f;
        data.body_anchor_leg0_y = -1.2f;

        return data;
    }

    /**
     * Example: repeat(1.2f, 3) gives {1.2, 1.2, 1.2}. Size 0 gives an empty array, and a negative
     * size throws NegativeArraySizeException.
     */
    public static float[] repeat(float v, int size) {
        float[] ret = new float[size];
        for (int i = 0; i < size; i++) {
            ret[i] = v;
        }
        return ret;
    }
}
