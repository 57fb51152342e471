/*
 * Copies the seven animation IDs from the generated R.anim class into public static final ints of
 * the same names. Removing an animation resource makes its line here fail to compile.
 */
package com.melrerel.aircore;

public final class AnimRes {
    public static final int activity_left_enter = R.anim.activity_left_enter;
    public static final int activity_left_exit = R.anim.activity_left_exit;
    public static final int activity_right_enter = R.anim.activity_right_enter;
    public static final int activity_right_exit = R.anim.activity_right_exit;
    public static final int activity_stay = R.anim.activity_stay;
    public static final int fade_in_180 = R.anim.fade_in_180;
    public static final int fade_out_180 = R.anim.fade_out_180;
}
