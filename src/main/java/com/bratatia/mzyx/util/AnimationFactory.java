/*
 * Static factories that return fresh Animation objects: a 300 ms zoom-and-fade entrance and an
 * endless horizontal shake.
 */
package com.bratatia.mzyx.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

    /**
     * 对话框出现：从中心放大并淡入
     */
    public static Animation createDialogAnimation() {
        // true shares one interpolator across the children, and the set's duration applies to
        // both.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(300);
        return set;
    }

    /**
     * 左右摇摆，一直重复
     */
    public static TranslateAnimation createShakeAnimation() {
        TranslateAnimation shake = new TranslateAnimation(0f, 10f, 0f, 0f);
        // One sine cycle per 600 ms swings the offset from 0 to +10, through -10, and back to 0
        // px.
        shake.setInterpolator(new CycleInterpolator(1));
        shake.setDuration(600);
        shake.setRepeatCount(Animation.INFINITE);
        return shake;
    }
}
