/*
 * Rating dialog built only through RateDialogBuilder. Once the window gains focus, a looping
 * animation sweeps a hand over the stars and fills them in. The user's first touch stops it and
 * shows the rate button. The button reports the chosen rating to the listener, then sends low
 * ratings to in-app feedback and higher ones to the Play review flow or the store page. Dismissing
 * the dialog clears the listener.
 */
package com.draletro.paper.dialog.rate

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.pm.PackageInfo
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import feedback.FeedbackConfig
import util.ToastUtil

class EyewindRateDialog private constructor(private val activity: FragmentActivity) :
    Dialog(
        activity, R.style.EyewindRateDialog
    ) {

    private val ratingBar: RatingBar by lazy { findViewById(R.id.ratingBar) }
    private val handView: ImageView by lazy { findViewById(R.id.ivHand) }
    private val tipView: TextView by lazy { findViewById(R.id.tvTip) }
    private val rateButton: TextView by lazy { findViewById(R.id.btRate) }
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnRatingListener? = null
    private var appId = ""
    private var useReviewApi = false
    private var hasTouched = false
    /**
     * The comparison is progress <= threshold. With the default 3, a 3-star rating goes to
     * feedback and a 4-star rating goes to the store.
     */
    private var threshold = 3F
    /**
     * Set true in init and cleared on the first focus gain, so the animator is set up and given
     * its update listener only once, even though focus can change many times.
     */
    private var firstFocus: Boolean
    /**
     * Values run from 1 to 6 and are truncated to whole star counts for the rating bar.
     */
    private val handAnimator = ValueAnimator.ofFloat(1F, 6F)

    init {
        setContentView(R.layout.eyewind_lib_rate_layout)
        // The empty listener makes the content layout clickable, so taps on it are consumed.
        findViewById<View>(R.id.conLayout).setOnClickListener {
        }
        // isFastClick drops rapid repeat taps. The infinite animator is cancelled before dismiss
        // so it stops writing to the rating bar.
        findViewById<View>(R.id.ivClose).setOnClickListener { view: View? ->
            if (ToastUtil.isFastClick()) {
                return@setOnClickListener
            }
            handAnimator.cancel()
            dismiss()
        }
        // Together with the empty onBackPressed, this leaves only the close and rate buttons able
        // to close the dialog.
        setCancelable(false)
        ratingBar.stepSize = 1F
        ratingBar.setIsIndicator(false)
        rateButton.visibility = View.INVISIBLE
        handView.visibility = View.INVISIBLE
        firstFocus = true
        // Only the first touch changes the UI. Returning false lets the RatingBar still handle the
        // touch and set the user's rating over whatever the animation last wrote.
        ratingBar.setOnTouchListener { _, _ ->
            if (!hasTouched) {
                hasTouched = true
                tipView.visibility = View.INVISIBLE
                rateButton.visibility = View.VISIBLE
                handView.visibility = View.INVISIBLE
                handAnimator.cancel()
            }
            false
        }
        rateButton.setOnClickListener { v: View ->
            if (ToastUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Ratings at or below the threshold go to feedback instead of the store
            if (ratingBar.progress <= threshold) {
                // The listener is called before dismiss, because dismiss sets it to null.
                listener?.onRatingSelected(ratingBar.progress)
                FeedbackConfig.openFeedback(activity, appVersion, appId)
                dismiss()
            } else {
                listener?.onRatingSelected(ratingBar.progress)
                // The review flow is used only if the ReviewManager class is present. Dismissal is
                // then delayed 2000 ms instead of happening at once. Without that class, or with
                // the review API off, the store page opens.
                if (useReviewApi) {
                    if (ToastUtil.findClass("com.google.android.play.core.review.ReviewManager") != null) {
                        ReviewFlow.requestReview(activity)
                        handler.postDelayed({ this.dismiss() }, 2000L)
                    } else {
                        ClickGuard.openMarket(activity)
                        dismiss()
                    }
                } else {
                    ClickGuard.openMarket(activity)
                    dismiss()
                }
            }
        }
    }

    /**
     * Looked up from PackageManager each time it is read. The catch rethrows, so a lookup failure
     * propagates out of the rate button's click handler.
     */
    private val appVersion: String
        get() {
            try {
                val packageInfo: PackageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
                return packageInfo.versionName
            } catch (ex: Throwable) {
                throw ex
            }
        }

    /**
     * Clearing the listener means no rating callback can come after this, including from the
     * delayed dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        listener = null
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!firstFocus) return
        firstFocus = false
        handView.visibility = View.VISIBLE
        handAnimator.setDuration(1200)
        handAnimator.repeatCount = ValueAnimator.INFINITE
        handAnimator.repeatMode = ValueAnimator.RESTART
        // Moves the hint hand across the stars while filling them in
        handAnimator.addUpdateListener { animation: ValueAnimator ->
            ratingBar.progress = (animation.animatedValue as Float).toInt()
            // The hand moves (value − 1) / 5 of the bar's width. For example, 3.5 on a 500 px bar
            // gives 2.5 / 5 × 500 = 250 px.
            handView.setTranslationX(((animation.animatedValue as Float) - 1) / 5 * ratingBar.getWidth())
        }
        handAnimator.start()
    }

    /**
     * Each of these setters returns this, so calls can be chained.
     */
    fun setAppId(eyewindAppId: String): EyewindRateDialog {
        appId = eyewindAppId
        return this
    }

    fun setThreshold(value: Float): EyewindRateDialog {
        threshold = value
        return this
    }

    fun setCallback(callback: OnRatingListener?): EyewindRateDialog {
        listener = callback
        return this
    }

    fun setUseReviewApi(useReviewApi: Boolean): EyewindRateDialog {
        this.useReviewApi = useReviewApi
        return this
    }

    override fun onBackPressed() {
        // nothing to do
    }

    interface OnRatingListener {
        fun onRatingSelected(rating: Int)
    }

    class RateDialogBuilder {
        private var threshold = 3F
        /**
         * Takes a whole-star count and stores it as the Float the dialog compares against.
         */
        fun setThreshold(threshold: Int): RateDialogBuilder {
            this.threshold = threshold.toFloat()
            return this
        }

        fun create(
            activity: FragmentActivity,
            eyewindAppId: String,
            useReviewApi: Boolean
        ): EyewindRateDialog {
            val dialog = EyewindRateDialog(activity)
            // The builder does not set a callback; the caller adds one with setCallback on the
            // returned dialog.
            dialog.setThreshold(this.threshold).setUseReviewApi(useReviewApi)
                .setAppId(eyewindAppId)
            return dialog
        }
    }
}
