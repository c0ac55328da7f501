/*
 * Shows and hides a loading indicator on an ImageView in two modes: a frame-by-frame
 * AnimationDrawable started by showLoadingAnimView, or a plain fade-in started by showLoadingView
 * through AnimationModel. Each show stores the view in loadingView and records the mode in isAnim,
 * so later stop and hide calls act on the last view shown without being passed it. Hiding stops
 * the frame animation only when isAnim is set, then fades the view out and sets it GONE once the
 * fade ends.
 */
package com.qualerix.rokidviewlibrary;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.qualerix.rokidviewlibrary.anim.AnimCallback;
import com.qualerix.rokidviewlibrary.anim.AnimationModel;

public class LoadingViewUtil {

    /**
     * True after a frame-animation show and false after a fade-in show; it decides whether hiding
     * must first stop an AnimationDrawable.
     */
    private boolean isAnim = false;
    private ImageView loadingView;

    public void showLoadingAnimView(ImageView view) {
        isAnim = true;
        loadingView = view;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(R.drawable.im_loading0);
        // loadAnimation swaps in the animation_loading drawable and returns it, so the frames that
        // start come from that resource.
        loadAnimation(loadingView).start();
    }

    public void showLoadingAnimView(ImageView view, int[] animationIds) {
        showLoadingAnimView(view, false, 30, animationIds);
    }

    public void showLoadingAnimView(ImageView view, boolean isOneShot, long delayTime, int[] animationIds) {
        // A null or empty array returns before isAnim, loadingView or the view is touched.
        if (animationIds == null || animationIds.length == 0) {
            return;
        }
        isAnim = true;
        loadingView = view;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(animationIds[0]);
        // Each id becomes one frame shown for delayTime ms; with the 30 ms default, four ids give
        // a 120 ms cycle, which repeats unless isOneShot is true.
        AnimationDrawable anim = new AnimationDrawable();

        for (int i = 0; i < animationIds.length; i++) {
            anim.addFrame(loadingView.getContext().getResources().getDrawable(animationIds[i]), (int) delayTime);
        }
        anim.setOneShot(isOneShot);
        loadingView.setImageDrawable(anim);
        anim.start();
    }

    public void stopLoadingAnim() {
        if (loadingView != null) {
            // If the current drawable is not an AnimationDrawable the cast throws, and a null
            // drawable throws on stop; both are caught so clearAnimation still runs.
            try {
                ((AnimationDrawable) loadingView.getDrawable()).stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingView.clearAnimation();
        }
    }

    public void stopLoadingAnim(ImageView view) {
        // Replaces the stored view, so later hide calls act on this one; passing null leaves no
        // view stored and skips the stop.
        loadingView = view;
        if (loadingView != null) {
            try {
                ((AnimationDrawable) loadingView.getDrawable()).stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingView.clearAnimation();
        }
    }

    public void hildLoadingAnimView() {
        hildLoadingAnimView(30, null);
    }

    public void hildLoadingAnimView(AnimCallback callBack) {
        hildLoadingAnimView(30, callBack);
    }

    public void hildLoadingAnimView(int duration, final AnimCallback callBack) {
        // Before any show there is no view to hide.
        if (loadingView == null) {
            return;
        }
        // Unlike the stop methods this cast is not caught, so it relies on the frame drawable
        // still being the view's image.
        if (isAnim) {
            ((AnimationDrawable) loadingView.getDrawable()).stop();
            loadingView.clearAnimation();
        }
        // Fades alpha from 1 to 0 over duration ms, which is 30 from the shorter
        // hildLoadingAnimView overloads and 3000 from the hildLoadingView overloads.
        new AnimationModel.Builder().view(loadingView).hideAnimation(duration).callBack(new AnimCallback() {
            @Override
            public void callBack(Animation animation, boolean isEnd) {
                // The start event (isEnd false) only passes through, so the view stays visible
                // until the fade has finished.
                if (isEnd) {
                    loadingView.setVisibility(View.GONE);
                }
                if (callBack != null) {
                    callBack.callBack(animation, isEnd);
                }
            }

            @Override
            public void repeatCallBack(Animation animation) {
                if (callBack != null) {
                    callBack.repeatCallBack(animation);
                }
            }
        }).startAnimation();
    }

    public void showLoadingView(ImageView view) {
        showLoadingView(view, 3000, null);
    }

    public void showLoadingView(ImageView view, AnimCallback callBack) {
        showLoadingView(view, 3000, callBack);
    }

    public void showLoadingView(ImageView view, long time) {
        showLoadingView(view, time, null);
    }

    public void showLoadingView(ImageView view, long time, AnimCallback callBack) {
        // Clearing isAnim makes a later hide skip the AnimationDrawable stop, because this path
        // leaves the image unchanged.
        isAnim = false;
        view.setVisibility(View.VISIBLE);
        loadingView = view;
        new AnimationModel.Builder().view(loadingView).showAnimation(time).callBack(callBack).startAnimation();
    }

    public void hildLoadingView() {
        hildLoadingView(3000, null);
    }

    public void hildLoadingView(int duration) {
        hildLoadingView(duration, null);
    }

    public void hildLoadingView(AnimCallback callBack) {
        hildLoadingAnimView(3000, callBack);
    }

    public void hildLoadingView(int duration, final AnimCallback callBack) {
        hildLoadingAnimView(duration, callBack);
    }


    private AnimationDrawable loadAnimation(ImageView view) {
        if (view == null) {
            return null;
        }
        view.setImageResource(R.drawable.animation_loading);
        return (AnimationDrawable) view.getDrawable();
    }
}
