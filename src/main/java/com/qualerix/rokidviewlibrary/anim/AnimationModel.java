/*
 * Builds a set of alpha and scale view animations through a chained Builder and runs it on one
 * View. Each builder call adds a child to a single AnimationSet; startAnimation passes the builder
 * to the private constructor, which copies the view, set and callback, wires the set's listener to
 * the AnimCallback and starts the set at once, so there is no separate start call.
 */
package com.qualerix.rokidviewlibrary.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationModel {

    private View view;
    private AnimationSet animSet;
    private AnimCallback callBack;

    public static class Builder {

        private View view;
        private AnimationSet animSet;
        private AnimCallback animCallback;
        /**
         * Fallback in milliseconds that the showAnimation methods use when given a negative time.
         */
        private int duration = 500;


        public Builder() {
            // Passing false keeps each child's own interpolator instead of one shared by the whole
            // set.
            animSet = new AnimationSet(false);
        }

        public Builder(AnimCallback callBack) {
            this();
            this.animCallback = callBack;
        }

        public Builder(View view) {
            this();
            this.view = view;
        }

        public Builder(View view, AnimCallback callBack) {
            this(view);
            this.animCallback = callBack;
        }

        public Builder callBack(AnimCallback callBack) {
            this.animCallback = callBack;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder scaleAnimation(float fromX, float toX, float fromY, float toY, int time) {
            // Returns null instead of the builder when no view has been set yet or time is
            // negative, so view must be set before any animation call.
            if (view == null || time < 0) {
                return null;
            }
            ScaleAnimation mScaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            // Sets the duration on the whole AnimationSet rather than on this child, unlike the
            // alpha methods.
            animSet.setDuration(time);
            animSet.addAnimation(mScaleAnimation);
            return this;
        }

        public Builder hideAnimation(int time) {
            if (view == null || time < 0) {
                return null;
            }
            AlphaAnimation mHideAnimation = new AlphaAnimation(1, 0);
            mHideAnimation.setDuration(time);
            animSet.addAnimation(mHideAnimation);
            return this;
        }

        public Builder showAnimation(long time) {
            if (view == null) {
                return null;
            }
            AlphaAnimation mShowAnimation = new AlphaAnimation(0, 1);
            // A negative time falls back to the 500 ms default, so -1 gives 500 ms, while
            // hideAnimation returns null for a negative time instead.
            if (time < 0) {
                mShowAnimation.setDuration(duration);
            } else {
                mShowAnimation.setDuration(time);
            }
            animSet.addAnimation(mShowAnimation);
            return this;
        }

        public Builder showAnimation(float startAlpha, float endAlpha, long time) {
            if (view == null) {
                return null;
            }
            AlphaAnimation mShowAnimation = new AlphaAnimation(startAlpha, endAlpha);
            if (time < 0) {
                mShowAnimation.setDuration(duration);
            } else {
                mShowAnimation.setDuration(time);
            }
            animSet.addAnimation(mShowAnimation);
            return this;
        }


        public AnimationModel startAnimation() {
            return new AnimationModel(this);
        }


    }

    private AnimationModel(Builder builder) {
        view = builder.view;
        animSet = builder.animSet;
        callBack = builder.animCallback;

        // Maps the set's start and end to callBack with isEnd false and true, and each repeat to
        // repeatCallBack.
        animSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                if (callBack != null) {
                    callBack.callBack(animation, false);
                }
            }

            public void onAnimationEnd(Animation animation) {
                if (callBack != null) {
                    callBack.callBack(animation, true);
                }
            }

            public void onAnimationRepeat(Animation animation) {
                callBack.repeatCallBack(animation);
            }
        });
        view.startAnimation(animSet);
    }
}
