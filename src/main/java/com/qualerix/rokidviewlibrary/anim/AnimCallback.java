/*
 * Receives an animation's start and end (isEnd false, then true) and its repeats.
 */
package com.qualerix.rokidviewlibrary.anim;

import android.view.animation.Animation;

public interface AnimCallback {
    void callBack(Animation animation, boolean isEnd);

    void repeatCallBack(Animation animation);
}
