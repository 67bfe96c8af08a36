/*
 * Both entry points end in openMarket, which builds a view intent from the running app's package
 * name and tries the store's own scheme before the web listing.
 */
package com.draletro.paper.dialog.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user to the app's store listing: the market app when one is installed, else the
 * listing's web page.
 */
final class ClickGuard {

    private ClickGuard() {
    }

    /**
     * Where the in-app review could not be shown, the store listing opens instead.
     */
    static void fallback(Activity activity) {
        openMarket(activity);
    }

    static void openMarket(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
