/*
 * Shows a privacy-policy consent dialog whose layout, message text and disagree-button placement
 * depend on a publish area and on options carried in a Bundle. The nested Builder turns its args
 * bundle into dialog fields in createDialog, routes both button taps through onButtonClick, and
 * logs a popup event each time a dialog is created. saveState and restoreState keep the listener
 * and link converter in dialogType.args slots 2 and 3, since they cannot live in a Bundle.
 * Accepting requires the optional checkbox to be ticked; otherwise a main-looper Handler schedules
 * an alpha shake animation. Disagreeing exits, asks for a second tap, or opens an exit-confirm
 * dialog with the same args.
 */
package com.draletro.paper.policy.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import callback.AcceptCallback
import com.draletro.paper.config.EwConfigSDK
import com.draletro.paper.event.EwEventSDK
import com.draletro.paper.policy.EwPolicySDK
import com.draletro.paper.policy.EwPolicySDK.DisagreeAction
import com.draletro.paper.policy.EwPolicySDK.DisagreeState
import com.draletro.paper.policy.R
import com.draletro.paper.policy.dialog.fragment.BaseDialogBuilder
import com.draletro.paper.policy.dialog.fragment.CachedDialogFragment
import com.draletro.paper.policy.dialog.fragment.DialogEnum
import com.draletro.paper.policy.util.AuthStateHolder
import com.draletro.paper.policy.util.DisplayUtils
import com.draletro.paper.policy.util.SafeURLSpan
import com.draletro.paper.policy.util.ToastUtil
import prefs.SpFlagState
import kotlin.jvm.internal.Ref

/**
 * The constructor is private, so dialogs come only from Builder.createDialog; Handler.Callback
 * lets delayed messages from checkAndShakeHint start the shake animator.
 */
class PrivatePolicyDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), Handler.Callback {

    /**
     * Copied from the Builder in createDialog and applied by replaceUrlSpan to every link span in
     * the message and checkbox texts.
     */
    private var spanConverter: ((URLSpan) -> URLSpan)? = null
    class Builder : BaseDialogBuilder {
        constructor(context: Context) : super(context, DialogEnum.getPrivatePolicy())
        constructor(context: FragmentActivity) : super(context, DialogEnum.getPrivatePolicy())

        /**
         * Kept as fields rather than in args because they are not Bundle values; saveState parks
         * them in dialogType.args and restoreState reads them back.
         */
        private var listener: AcceptCallback? = null
        private var spanConverter: ((URLSpan) -> URLSpan)? = null

        /**
         * The Ref holders are created once per dialog in createDialog, so the resolved disagree
         * action and the last toast time persist across taps on the same dialog instance.
         */
        private fun onButtonClick(dialog: PrivatePolicyDialog, flagState: SpFlagState, listener: AcceptCallback?, disagreeAction: Ref.ObjectRef<DisagreeAction>, bundle: Bundle, lastClickTime: Ref.LongRef, view: View?) {
            when (view?.id) {
                R.id.ew_policy_accept -> {
                    // An unticked checkbox returns here before the dismiss at the end, so the
                    // dialog stays open while checkAndShakeHint shows its hint.
                    if (!dialog.checkAndShakeHint()) {
                        EwEventSDK.logEvent(context, "button_click", mapOf("button_id" to "privacy_confirm_invalid"))
                        return
                    }
                    EwEventSDK.logEvent(context, "button_click", mapOf("button_id" to "privacy_confirm"))
                    // Sets flag value 1 in the policy_state store before loadState, so the shared
                    // auth state already sees the acceptance when onAccept runs.
                    flagState.addFlags(1L)
                    AuthStateHolder.getState().loadState(flagState)
                    listener?.onAccept()
                    // Clearing the cached args drops the saved listener and converter, so a later
                    // restoreState finds nothing to reattach.
                    dialogType.args.fill(null)
                }
                R.id.ew_policy_disagree -> {
                    // OnLineCtrl is resolved from the remote config key on each tap; a value that
                    // matches no action, or matches OnLineCtrl itself, falls back to ShowDialog.
                    val action = disagreeAction.element.run {
                        if (this != DisagreeAction.OnLineCtrl) {
                            this
                        } else {
                            val value = EwConfigSDK.defaultSource.getInt("ew_policy_disagree_action", DisagreeAction.ShowDialog.value)
                            DisagreeAction.values().find {
                                it.value == value && it != DisagreeAction.OnLineCtrl
                            } ?: DisagreeAction.ShowDialog
                        }
                    }.run {
                        // the gp area can support only the show dialog or exit action.
                        if (dialog.publishArea != 1 && this == DisagreeAction.ShowToast) {
                            DisagreeAction.ShowDialog
                        } else {
                            this
                        }
                    }
                    when (action) {
                        DisagreeAction.ShowToast -> {
                            val time = System.currentTimeMillis()
                            val intervals = time - lastClickTime.element
                            // Double-tap exit: the first tap records its time and toasts; a tap at
                            // 1000 ms exits; a tap at 300 ms matches neither branch and is ignored
                            // silently; a tap at 2500 ms toasts again and restarts the window.
                            if (intervals in 400L..2000L) {
                                listener?.dismiss()
                                dialogType.args.fill(null)
                            } else {
                                if (lastClickTime.element == 0L || intervals > 2000) {
                                    lastClickTime.element = time
                                    ToastUtil.showShortToast(context, R.string.ew_policy_exit_policy_tip)
                                }
                                // Returning skips the dismiss call at the end of this method, so
                                // the toast path leaves the dialog showing.
                                return
                            }
                        }
                        DisagreeAction.Exit -> {
                            listener?.dismiss()
                            dialogType.args.fill(null)
                        }
                        DisagreeAction.ShowDialog -> {
                            // The current checkbox state travels in args to the exit-confirm
                            // dialog, so it is part of the bundle that dialog receives.
                            bundle.putBoolean("CheckBoxChecked", dialog.checkBoxChecked)
                            args.putAll(bundle) // put data
                            showDialog(listener, spanConverter)
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
            // Reached by a valid accept, Exit, ShowDialog and unmatched ids; a fragment-hosted
            // dialog is dismissed through its fragment, a bare one directly.
            dialog.callback?.dismissSafely() ?: dialog.dismiss()
        }

        private fun showDialog(listener: AcceptCallback?, converter: ((URLSpan) -> URLSpan)?) {
            // The follow-up dialog receives the same callback, link converter and option bundle
            // that this builder holds.
            DialogEnum.getExitConfirmPolicy().shown = false
            PolicyExitConfirmDialog.Builder(context)
                    .setExitListener(listener)
                    .setLinkTransformer(converter)
                    .addArgs(args)
                    .show()
        }

        /**
         * Bundle keys override dialog defaults; PublishArea is written back when absent so
         * re-creation from the same bundle keeps the area used now.
         */
        override fun createDialog(bundle: Bundle): PrivatePolicyDialog {
            val dialog = PrivatePolicyDialog(context).also {
                it.callback = this.currentDialog
            }
            // One flag store serves both the acceptance flag set in onButtonClick and the
            // first-time check below.
            val flagState = SpFlagState(context, "policy_state")
            val lastClickTime = Ref.LongRef()
            val disagreeAction: Ref.ObjectRef<DisagreeAction> = Ref.ObjectRef<DisagreeAction>().also {
                it.element = DisagreeAction.OnLineCtrl
            }
            if (bundle.containsKey("PublishArea")) {
                dialog.publishArea = bundle.getInt("PublishArea", EwPolicySDK.PUBLISH_AREA)
            } else {
                bundle.putInt("PublishArea", dialog.publishArea)
            }
            // An absent key leaves the dialog at OnLineCtrl for applyButtonLayout to resolve from
            // config; an unknown stored value becomes OnLeft.
            if (bundle.containsKey("DisagreeState")) {
                val value = bundle.getInt("DisagreeState", DisagreeState.OnLineCtrl.value)
                dialog.disagreeState = DisagreeState.values().find {
                    it.value == value && it != DisagreeState.OnLineCtrl
                } ?: DisagreeState.OnLeft
            }
            // An absent key leaves OnLineCtrl, which onButtonClick resolves from remote config at
            // tap time; an unknown stored value becomes ShowDialog.
            if (bundle.containsKey("DisagreeAction")) {
                val value = bundle.getInt("DisagreeAction", DisagreeAction.OnLineCtrl.value)
                disagreeAction.element = DisagreeAction.values().find {
                    it.value == value && it != DisagreeAction.OnLineCtrl
                } ?: DisagreeAction.ShowDialog
            }
            // This only ever switches the checkbox on; setupViews still hides it outside publish
            // area 1.
            if (bundle.containsKey("CheckBoxVisible") && bundle.getBoolean("CheckBoxVisible")) {
                dialog.checkBoxVisible = true
            }
            if (bundle.containsKey("CheckBoxChecked")) {
                dialog.checkBoxChecked = bundle.getBoolean("CheckBoxChecked")
            }
            // The local copy fixes the callback captured by the click lambda, so calling
            // setListener after creation does not change this dialog's callback.
            val listener = listener
            dialog.spanConverter = spanConverter
            dialog.clickListener = View.OnClickListener {
                onButtonClick(dialog, flagState, listener, disagreeAction, bundle, lastClickTime, it)
            }
            // setupViews reads clickListener, spanConverter, publishArea and the checkbox fields,
            // so it must run after all of them are assigned.
            dialog.setupViews()

            val flags = Ref.ObjectRef<String>().also {
                it.element = "non_first_time"
            }
            // Reports first_time only while bit 8 is still clear, and sets it, so later creations
            // report non_first_time.
            flagState.clearFlagIfSet(8L) {
                flags.element = "first_time"
                true
            }

            // event
            val map = HashMap<String, Any>()
            map["popup_id"] = "privacy"
            map["flags"] = flags.element
            EwEventSDK.logEvent(context, "popup_window", map)
            return dialog
        }

        /**
         * A slot that holds null or a value of another type fails the safe cast and leaves the
         * current field unchanged.
         */
        @Suppress("UNCHECKED_CAST")
        override fun restoreState(bundle: Bundle?): Boolean {
            // restore listener
            dialogType.args[2].run {
                this as? AcceptCallback
            }?.let {
                setListener(it)
            }
            // restore spanConverter
            dialogType.args[3].run {
                this as? (URLSpan) -> URLSpan
            }?.let {
                setSpanConverter(it)
            }
            return super.restoreState(bundle)
        }

        /**
         * Removing pending messages and cancelling the animator stops a queued shake from starting
         * after the dialog is gone.
         */
        override fun onDismissed(cancelable: Boolean, dialog: DialogInterface) {
            if (dialog is PrivatePolicyDialog) {
                dialog.handler?.removeMessages(0)
                dialog.shakeAnimator?.run {
                    if (isRunning) {
                        cancel()
                    }
                }
            }
            super.onDismissed(cancelable, dialog)
        }

        /**
         * Only a live PrivatePolicyDialog contributes its checkbox state; the listener and
         * converter are stored even when they are null.
         */
        override fun saveState(): Bundle {
            // save listener to dialogType
            dialogType.args[2] = listener
            // save spanConverter to dialogType
            dialogType.args[3] = spanConverter
            currentDialog?.dialog?.run {
                if (this is PrivatePolicyDialog) {
                    args.putBoolean("CheckBoxChecked", checkBoxChecked)
                }
            }
            return super.saveState()
        }

        fun setSpanConverter(func: (URLSpan) -> URLSpan): Builder {
            spanConverter = func
            return this
        }

        fun setDisagreeState(state: DisagreeState): Builder {
            args.putInt("DisagreeState", state.value)
            return this
        }

        fun setDisagreeAction(action: DisagreeAction): Builder {
            args.putInt("DisagreeAction", action.value)
            return this
        }

        /**
         * Area 1 also sets the PolicyIsCNAccount flag in args; any other area stores false for
         * that key.
         */
        fun setPublishArea(area: Int): Builder {
            args.putInt("PublishArea", area)
            args.putBoolean("PolicyIsCNAccount", area == 1)
            return this
        }

        fun setListener(listener: AcceptCallback): Builder {
            this.listener = listener
            return this
        }

        /**
         * Both aliases delegate unchanged, so setStyle(1) equals setPublishArea(1).
         */
        fun setStyle(style: Int) = setPublishArea(style)

        fun setCallback(callback: AcceptCallback) = setListener(callback)
    }

    private var clickListener: View.OnClickListener? = null
    private var callback: CachedDialogFragment? = null
    private var publishArea: Int = EwPolicySDK.PUBLISH_AREA
    private var lastClickTime: Long = 0
    private var disagreeState: DisagreeState = DisagreeState.OnLineCtrl
    private var checkBoxVisible = false
    /**
     * Defaults to true, so accepting works whenever no checkbox is shown.
     */
    private var checkBoxChecked = true
    private var checkBoxBackground: View? = null
    private var handler: Handler? = null
    private var shakeAnimator: ObjectAnimator? = null

    private fun setupViews() {
        // The checkbox appears only in publish area 1, and a hidden checkbox counts as checked;
        // area 2 with CheckBoxVisible set yields visible false and checked true.
        checkBoxVisible = publishArea == 1 && checkBoxVisible
        checkBoxChecked = !checkBoxVisible || checkBoxChecked
        val layoutId = if (publishArea == 1) {
            R.layout.ew_policy_dialog_private_policy
        } else {
            R.layout.ew_policy_dialog_private_policy_gp
        }
        val stringId = if (publishArea == 1) {
            R.string.ew_policy_private_policy_msg
        } else {
            R.string.ew_policy_pp_footer
        }
        setContentView(layoutId)
        val accept = findViewById<View>(R.id.ew_policy_accept)
        val disagree = findViewById<View>(R.id.ew_policy_disagree)
        accept?.setOnClickListener(clickListener)
        disagree?.setOnClickListener(clickListener)
        setCanceledOnTouchOutside(false)
        setOnKeyListener(this::onKeyEvent)
        findViewById<TextView>(R.id.ew_policy_private_policy_msg)?.let {
            // 响应链接点击事件
            it.movementMethod = LinkMovementMethod.getInstance()
            val text = context.resources.getString(stringId)
            // The placeholder scheme and host are replaced with the app package before HTML
            // parsing (the dot in the pattern matches any character); the cast relies on fromHtml
            // returning a SpannableStringBuilder.
            val builder = Regex("ew://policy.example").replace(text, "ew://" + context.packageName)
                    .toSpanned() as SpannableStringBuilder
            // Every link span is swapped through replaceUrlSpan, so no raw URLSpan from the
            // resource survives into the TextView.
            for (span in builder.getSpans(0, builder.length, URLSpan::class.java)) {
                if (span != null) {
                    replaceUrlSpan(builder, span)
                }
            }
            it.text = builder
        }
        // check style
        if (checkBoxVisible) {
            // 修改按钮间隔
            accept?.run {
                (parent as? ConstraintLayout)?.run {
                    (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                        params.topMargin = params.topMargin / 3
                        // Cuts the container's top margin to a third to make room for the checkbox
                        // row, e.g. 30 px becomes 10 px.
                        layoutParams = params
                    }
                }
            }
            findViewById<TextView>(R.id.ew_policy_check_text)?.let {
                // 响应链接点击事件
                it.movementMethod = LinkMovementMethod.getInstance()
                val text = context.resources.getString(R.string.ew_policy_private_policy_checkbox_text)
                val builder = Regex("ew://policy.example").replace(text, "ew://" + context.packageName)
                        .toSpanned() as SpannableStringBuilder
                for (span in builder.getSpans(0, builder.length, URLSpan::class.java)) {
                    if (span != null) {
                        replaceUrlSpan(builder, span)
                    }
                }
                it.text = builder
            }
            findViewById<View>(R.id.ew_policy_check)?.run {
                isSelected = checkBoxChecked
                visibility = View.VISIBLE
                setOnClickListener(this@PrivatePolicyDialog::onCheckBoxClick)
            }
            // The background stays invisible until the shake animation's start listener shows it.
            checkBoxBackground = findViewById<View>(R.id.ew_policy_check_bg)?.apply {
                visibility = View.INVISIBLE
            }
        }
        // determine the dialog need adjust button layout.
        val isPortrait = DisplayUtils.isPortrait(context)
        val isLargeScreen = DisplayUtils.isLargeScreen(context)
        // disagree button
        if (accept != null && disagree != null) {
            // The bottom placement is allowed only in landscape on a non-large screen; otherwise
            // applyButtonLayout moves it to the left.
            applyButtonLayout(accept, disagree, disagreeState, !isPortrait && !isLargeScreen)
        }
        // determine ScrollView max height
        if (!isPortrait) {
            (findViewById<View>(R.id.ew_desc) ?: return).run {
                val parent = parent
                val lpDesc = layoutParams
                // check the measure parent
                if (this is ScrollView && parent is ConstraintLayout && lpDesc is ConstraintLayout.LayoutParams) {
                    val idBtns = if (publishArea != 1) R.id.ew_buttons else R.id.ew_policy_check
                    // check the buttons
                    this@PrivatePolicyDialog.findViewById<View>(idBtns) ?: return
                    val wPx = if (isPortrait) {
                        context.resources.getDimension(R.dimen.ew_policy_dialog_width).toInt()
                    } else {
                        context.resources.getDimension(R.dimen.ew_policy_dialog_land_width).toInt()
                    }
                    // The usable height is the screen height minus the status bar, e.g. 1080 − 60
                    // = 1020 px, used as the exact measuring height.
                    val hPx = context.resources.displayMetrics.run {
                        heightPixels - DisplayUtils.getStatusBarHeight(context)
                    }
                    // Measuring the parent at full height with the description constrained above
                    // the buttons tells how tall the description can grow; all constraints are
                    // then restored to wrap_content.
                    val max = lpDesc.matchConstraintMaxHeight
                    lpDesc.height = 0 // set 0dp for measure and reset to wrap_content
                    lpDesc.matchConstraintMaxHeight = 0 // reset
                    lpDesc.bottomToTop = idBtns
                    parent.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT // set match parent
                    parent.measure(View.MeasureSpec.makeMeasureSpec(wPx, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(hPx, View.MeasureSpec.EXACTLY))
                    // The larger value wins, e.g. an existing max of 400 px and a measured 520 px
                    // give 520 px.
                    lpDesc.matchConstraintMaxHeight = max.coerceAtLeast(measuredHeight)
                    lpDesc.height = ViewGroup.LayoutParams.WRAP_CONTENT // reset
                    parent.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT // reset
                    lpDesc.bottomToTop = -1 // reset
                }
            }
        }
    }

    /**
     * Toggles the selection state; ticking the box also cancels any pending or running shake.
     */
    private fun onCheckBoxClick(view: View) {
        view.isSelected = !view.isSelected
        checkBoxChecked = view.isSelected
        // clear the handler when checked
        if (checkBoxChecked) {
            handler?.removeMessages(0) // clear the animation when checked
            if (shakeAnimator?.isRunning == true) {
                shakeAnimator?.cancel()
            }
        }
    }

    /**
     * 检测组件状态，返回是否可以激活关闭事件，未选中将抖动
     */
    private fun checkAndShakeHint(): Boolean {
        if (checkBoxChecked) {
            return true
        }
        // The hint toast is throttled to at most one every 2000 ms, tracked separately from the
        // disagree double-tap time.
        val time = System.currentTimeMillis()
        if (time - lastClickTime > 2000L) {
            lastClickTime = time
            ToastUtil.showShortToast(context, R.string.ew_policy_private_policy_checkbox_toast)
        }
        // Without the background view, no animation is scheduled and the accept tap is simply
        // refused.
        val background = checkBoxBackground ?: return false
        var anim = shakeAnimator
        if (anim == null) {
            // Alpha runs 0→1 three times and ends at 0 over 1300 ms; the listener shows the view
            // at start and hides it at the end.
            anim = ObjectAnimator.ofFloat(background, "alpha", 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f).apply {
                duration = 1300
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        background.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        background.visibility = View.INVISIBLE
                    }
                })
            }
        }
        // A running shake is cancelled so the delayed messages can start it afresh.
        if (anim.isRunning) {
            anim.cancel()
        }
        var handler = handler
        if (handler == null) {
            handler = Handler(Looper.getMainLooper(), this)
            this.handler = handler
        }
        shakeAnimator = anim
        with(handler) {
            // Each message starts the animation only if it is idle, giving shakes at 1500 ms and
            // 4300 ms; repeated taps queue more messages.
            sendEmptyMessageDelayed(0, 1500)
            sendEmptyMessageDelayed(0, 4300)
        }
        return false
    }

    @Suppress("DEPRECATION")
    private fun String.toSpanned(): CharSequence {
        // FROM_HTML_MODE_LEGACY exists from API 24; older releases use the single-argument form.
        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(this)
        }
        return spanned
    }

    // Swaps a link span for the converted one, or a SafeURLSpan when no distinct conversion exists.
    private fun replaceUrlSpan(builder: SpannableStringBuilder, span: URLSpan) {
        // Range and flags are read before removal so the replacement covers exactly the same text
        // with the same span behaviour.
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        val flags = builder.getSpanFlags(span)
        val newSpan = spanConverter?.invoke(span)
        builder.setSpan(if (newSpan == null || newSpan == span) SafeURLSpan(span.url) else newSpan,
                start, end, flags)
        builder.removeSpan(span)
    }

    /**
     * The config default is OnBottom, but any value that matches no state, or matches OnLineCtrl,
     * falls back to OnLeft.
     */
    private fun applyButtonLayout(accept: View, disagree: View, state: DisagreeState, allowOnBottom: Boolean) {
        // check OnLineCtrl, and "Left" as default value.
        val disagreeState = if (state == DisagreeState.OnLineCtrl) {
            val value = EwConfigSDK.defaultSource.getInt("ew_policy_disagree_state", DisagreeState.OnBottom.value)
            DisagreeState.values().find {
                it.value == value && it != DisagreeState.OnLineCtrl
            } ?: DisagreeState.OnLeft
        } else {
            state
        }.run {
            // OnBottom is downgraded to OnLeft when the caller disallows it.
            if (!allowOnBottom && this == DisagreeState.OnBottom) {
                DisagreeState.OnLeft
            } else {
                this
            }
        }
        when (disagreeState) {
            DisagreeState.Invisible -> disagree.visibility = View.GONE
            DisagreeState.OnLeft -> {
                // OnLeft builds a horizontal chain of disagree then accept with weights 1:2; both
                // casts require ConstraintLayout parameters.
                val accept1 = accept.layoutParams as ConstraintLayout.LayoutParams
                val disagree1 = disagree.layoutParams as ConstraintLayout.LayoutParams
                accept1.setMargins(0, 0, 0, 0)
                accept1.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                accept1.leftToRight = R.id.ew_policy_disagree
                accept1.horizontalWeight = 2f
                accept.layoutParams = accept1
                disagree1.width = 0
                disagree1.topToBottom = ConstraintLayout.LayoutParams.UNSET
                disagree1.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                disagree1.rightToRight = ConstraintLayout.LayoutParams.UNSET
                disagree1.rightToLeft = R.id.ew_policy_accept
                disagree1.horizontalWeight = 1f
                disagree1.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                // The 12 dp gap is converted to pixels, e.g. density 2.0 gives 24 px.
                disagree1.setMargins(0, 0, (12 * context.resources.displayMetrics.density).toInt(), 0)
                disagree.layoutParams = disagree1
                disagree.setBackgroundResource(R.drawable.ew_policy_btn_cancel)
            }
            else -> { /* default, do nothing */ }
        }
    }

    /**
     * Every message, whatever its what value, starts the shake only when the animator exists and
     * is idle, and reports the message as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (shakeAnimator?.isRunning == false) { // start animation
            shakeAnimator?.start()
        }
        return true
    }

    // Consumes every key event so the dialog cannot be dismissed by keys.
    @Suppress("UNUSED_PARAMETER")
    private fun onKeyEvent(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return true
    }

}
