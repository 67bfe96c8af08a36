/*
 * Both animations share one offset rule: direction 1 places the view a width to the right, 3 a
 * width to the left, 2 a height below and 0 a height above. Any other value leaves that axis in
 * place.
 */
package com.draletro.paper.feedback.internal;

import android.view.View;

/**
 * Slides the pages in and out. Directions: 0 up, 1 right, 2 down, 3 left.
 */
final class ViewAnimator {

    private ViewAnimator() {
    }

    static void animateOut(View view, short direction, int durationMillis, Runnable end) {
        // Cancelling first stops any slide still running on the view, so this one starts from
        // wherever that one left off.
        view.animate().cancel();
        view.animate()
                .translationX(offsetX(view, direction))
                .translationY(offsetY(view, direction))
                .alpha(0f)
                .setDuration(durationMillis)
                .withEndAction(end)
                .start();
    }

    static void animateIn(View view, short direction, int durationMillis) {
        view.setTranslationX(offsetX(view, direction));
        view.setTranslationY(offsetY(view, direction));
        view.setAlpha(0f);
        view.animate().translationX(0f).translationY(0f).alpha(1f).setDuration(durationMillis).start();
    }

    private static float offsetX(View view, short direction) {
        // Before layout the width is 0, so the screen width is used instead, e.g. 1080 pixels on a
        // display 1080 pixels wide.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        return direction == 1 ? width : direction == 3 ? -width : 0;
    }

    private static float offsetY(View view, short direction) {
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        return direction == 2 ? height : direction == 0 ? -height : 0;
    }
}
