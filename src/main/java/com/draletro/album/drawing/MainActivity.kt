/*
 * Hosts MainPage as a full-screen, immersive PageDocker screen and forwards pause, resume and
 * destroy to EyewindSdk. It registers one interstitial listener in onCreate and removes it in
 * onDestroy. The listener counts interstitial closes while the user is not ad-free and offers
 * NoAdsDialog on every second counted close.
 */
package com.draletro.album.drawing

import listener.AdEventListener
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.draletro.paper.lib.ad.EyewindAd
import com.draletro.paper.lib.ad.info.AdInfo
import com.draletro.paper.lib.sdk.EyewindSdk
import com.selvinor.page.BasePageActivity
import com.selvinor.page.PageDocker
import prefs.PreferenceStore

class MainActivity : PageDocker() {
    /**
     * Kept in a field so onDestroy removes the same instance that onCreate registered.
     */
    private val interstitialAdListener = InterstitialAdListener()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        EyewindAd.addAdListener(interstitialAdListener)
    }

    override fun onDestroy() {
        EyewindAd.removeAdListener(interstitialAdListener)
        super.onDestroy()
        EyewindSdk.onDestroy(this)
    }

    override fun onPause() {
        super.onPause()
        EyewindSdk.onPause(this)
    }

    override fun onResume() {
        val decorView: View = window.decorView
        // Immersive flags are reapplied on each resume, because the system can clear them while
        // the activity is in the background.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        super.onResume()
        EyewindSdk.onResume(this)
    }

    override fun applyFullScreen() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun getPageClass(): Class<out BasePageActivity> {
        return MainPage::class.java
    }

    private inner class InterstitialAdListener : AdEventListener<AdInfo> {
        /**
         * Counts only closes that pass the check in onAdClose, and only for this activity
         * instance. It restarts at zero whenever a new MainActivity is created.
         */
        private var showCount = 0

        override fun onAdClose(adInfo: AdInfo, flag: Boolean) {
            // The counter is incremented before posting, and the posted block reads it later on
            // the UI thread. If two closes arrive before the block runs, both blocks see the
            // latest count.
            if (adInfo.type == "interstitial" && !PreferenceStore.getInstance().isAdFree()) {
                showCount++
                this@MainActivity.runOnUiThread {
                    showInterstitialDialog(this@InterstitialAdListener, this@MainActivity)
                }
            }
        }

        private fun showInterstitialDialog(
            listener: InterstitialAdListener,
            activity: MainActivity
        ) {
            // Example: the first counted close gives 1, which is odd, so no dialog. The second
            // gives 2, so the dialog shows.
            if (listener.showCount % 2 == 0) {
                NoAdsDialog(activity).show()
            }
        }
    }
}
