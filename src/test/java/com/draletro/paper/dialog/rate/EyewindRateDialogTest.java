/*
 * Checks where the rate dialog sends the user, using the threshold 3 the grid's rate check sets.
 * rate builds EyewindRateDialog on a plain FragmentActivity and shows it. It touches the rating
 * bar to reveal the rate button, sets the stars and clicks, and the callback records each rating.
 * A rating of 3 opens FeedbackHost. Higher ratings go to ReviewManagerFactory.launched, or to a
 * market intent when the review API is off. setUp clears the fast-click guard and the launched
 * list, and a FeedbackServer runs for each test and is stopped afterwards.
 */
package com.draletro.paper.dialog.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.draletro.paper.feedback.internal.FeedbackServer;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import feedback.FeedbackHost;
import util.ToastUtil;

/**
 * The rate dialog as the grid's rate check builds it (threshold 3): at or below the threshold
 * the feedback dialog opens, above it the in-app review, or the store listing without the review
 * API.
 */
@RunWith(RobolectricTestRunner.class)
public class EyewindRateDialogTest {
    /**
     * Every rating the dialog's callback reports, in order, across the whole test.
     */
    private final List<Integer> ratings = new ArrayList<>();
    private FragmentActivity activity;
    private FeedbackServer server;

    @Before
    public void setUp() throws Exception {
        // the fast-click guard keeps the last click's time across tests
        Field lastClick = ToastUtil.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // The field is static, so a null target is used, and 0 makes the first click count as
        // slow.
        lastClick.setLong(null, 0);
        ReviewManagerFactory.launched.clear();
        server = new FeedbackServer("[]");
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private EyewindRateDialog rate(boolean useReviewApi, int stars) {
        EyewindRateDialog dialog = new EyewindRateDialog.RateDialogBuilder()
                .setThreshold(3)
                .create(activity, "album", useReviewApi)
                .setCallback(ratings::add);
        dialog.show();
        // Runs a second of main-looper work posted while the dialog was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        View button = dialog.findViewById(R.id.btRate);
        // The rate button stays hidden until the bar is touched.
        assertEquals(View.INVISIBLE, button.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1,1) is enough to reveal the button. The rating itself is then
        // set directly, so the chosen stars are exact.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, button.getVisibility());
        bar.setRating(stars);
        button.performClick();
        return dialog;
    }

    @Test
    public void lowRatingOpensFeedback() {
        // 3 is not above the threshold, so it goes to feedback.
        EyewindRateDialog dialog = rate(true, 3);

        assertEquals(List.of(3), ratings);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackHost);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ReviewManagerFactory.launched.isEmpty());
    }

    @Test
    public void highRatingGoesToReviewOrStore() {
        EyewindRateDialog dialog = rate(true, 4);
        // With the review API on, the in-app review is launched for this package.
        assertEquals(List.of(activity.getPackageName()), ReviewManagerFactory.launched);
        // The dialog closes only after two seconds of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());

        dialog = rate(false, 5);
        // The callback saw both ratings, from both dialogs.
        assertEquals(List.of(4, 5), ratings);
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        // With the review API off, the store listing opens through a market URI for this package.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        // A high rating never opens the feedback dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FeedbackHost);
    }
}
