/*
 * Robolectric tests of the view library's loading helper and animation models on one ImageView,
 * which each test gets freshly attached to an activity and set INVISIBLE. The recorder callback
 * keeps only the isEnd flag of each callBack, so one animation that starts and finishes reads
 * [false, true]. Animations and delayed work advance only when run moves the main looper's clock,
 * so each assertion after a run sees the state at that moment.
 */
package com.qualerix.rokidviewlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.qualerix.rokidviewlibrary.anim.AnimCallback;
import com.qualerix.rokidviewlibrary.anim.AnimationModel;
import com.qualerix.rokidviewlibrary.anim.AnimatorSetModel;

@RunWith(RobolectricTestRunner.class)
public class ViewLibraryTest {
    private ImageView view;
    private final List<Boolean> ends = new ArrayList<>();
    private final AnimCallback recorder = new AnimCallback() {
        @Override
        public void callBack(Animation animation, boolean isEnd) {
            ends.add(isEnd);
        }

        @Override
        public void repeatCallBack(Animation animation) {
        }
    };

    @Before
    public void attachView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(activity);
        // Starting INVISIBLE lets the empty-frame test see that nothing made the view visible.
        view.setVisibility(View.INVISIBLE);
        activity.setContentView(view);
    }

    /**
     * idleFor moves the paused main looper's clock forward by millis and runs every message due by
     * then.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadingAnimationPlaysThenFadesOutAndHides() {
        LoadingViewUtil util = ViewLibrary.getInstance().getLoadingViewUtil();
        util.showLoadingAnimView(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        AnimationDrawable anim = (AnimationDrawable) view.getDrawable();
        assertTrue(anim.isRunning());

        // Hiding stops the frame animation at once and then fades the view out; within 100 ms it
        // is GONE and the callback has seen start then end.
        util.hildLoadingAnimView(recorder);
        assertFalse(anim.isRunning());
        run(100);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(List.of(false, true), ends);
    }

    @Test
    public void framesAreBuiltFromIds() {
        LoadingViewUtil util = ViewLibrary.getInstance().getLoadingViewUtil();
        // The same drawable three times still makes three frames: the frame count follows the
        // array length.
        int[] ids = {R.drawable.im_loading0, R.drawable.im_loading0, R.drawable.im_loading0};
        util.showLoadingAnimView(view, true, 80, ids);
        AnimationDrawable anim = (AnimationDrawable) view.getDrawable();
        assertEquals(3, anim.getNumberOfFrames());
        // The 80 given is each frame's duration, so the last frame, index 2, lasts 80 ms.
        assertEquals(80, anim.getDuration(2));
        assertTrue(anim.isOneShot());
        assertTrue(anim.isRunning());
        util.stopLoadingAnim();
        assertFalse(anim.isRunning());

        // With no duration and no one-shot flag given, frames last 30 ms and the animation loops.
        util.showLoadingAnimView(view, ids);
        anim = (AnimationDrawable) view.getDrawable();
        assertEquals(30, anim.getDuration(0));
        assertFalse(anim.isOneShot());
    }

    @Test
    public void emptyFrameListDoesNothing() {
        ViewLibrary.getInstance().getLoadingViewUtil().showLoadingAnimView(view, new int[0]);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertNull(view.getDrawable());
        // Hiding before anything was shown has nothing to hide.
        new LoadingViewUtil().hildLoadingView(recorder);
        assertTrue(ends.isEmpty());
    }

    @Test
    public void loadingViewFadesInAndOut() {
        LoadingViewUtil util = ViewLibrary.getInstance().getLoadingViewUtil();
        // A 200 ms fade-in; running 300 ms lets it end, so both the start and end callbacks arrive
        // before the check.
        util.showLoadingView(view, 200, recorder);
        assertEquals(View.VISIBLE, view.getVisibility());
        run(300);
        assertEquals(List.of(false, true), ends);

        // Fading out over 100 ms and then running 200 ms leaves the view GONE.
        util.hildLoadingView(100);
        run(200);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void animationModelRunsItsCallbacks() {
        AnimationModel model = new AnimationModel.Builder(view, recorder)
                .scaleAnimation(1f, 2f, 1f, 2f, 100).hideAnimation(100).startAnimation();
        assertTrue(view.getAnimation() != null);
        run(200);
        assertEquals(List.of(false, true), ends);

        // A builder with no view returns null from each animation step, and a negative duration
        // gives null even with a view.
        AnimationModel.Builder noView = new AnimationModel.Builder(recorder);
        assertNull(noView.scaleAnimation(1f, 2f, 1f, 2f, 100));
        assertNull(noView.hideAnimation(100));
        assertNull(noView.showAnimation(100));
        assertNull(new AnimationModel.Builder(view).hideAnimation(-1));
    }

    @Test
    public void rotateYTurnsTheViewAQuarter() {
        // A null view is ignored without throwing; a negative duration still starts the turn,
        // since rotation reads 0 right after and 90 once 3.1 s have run.
        AnimatorSetModel.rotateYAnimation(null, 100);
        AnimatorSetModel.rotateYAnimation(view, -1);
        assertEquals(0f, view.getRotationY(), 0f);
        run(3100);
        assertEquals(90f, view.getRotationY(), 0f);
    }
}
