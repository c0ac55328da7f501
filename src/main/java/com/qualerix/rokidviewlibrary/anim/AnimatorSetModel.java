/*
 * Rotates a view about its Y axis from 0 to 90 degrees, once. A null view does nothing, and a
 * negative duration falls back to 3000 ms.
 */
package com.qualerix.rokidviewlibrary.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorSetModel {

    public static void rotateYAnimation(View view, long duration){
        if (view==null)
            return;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotateYAnimation = ObjectAnimator.ofFloat(view,"rotationY", 0.0f, 90f);
        if (duration<0){
            rotateYAnimation.setDuration(3000);
        }else {
            rotateYAnimation.setDuration(duration);
        }
        animatorSet.play(rotateYAnimation);
        animatorSet.start();
    }
}
