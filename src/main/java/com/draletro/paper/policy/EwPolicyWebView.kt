/*
 * Reads the EwPolicyWebView XML attributes into a PolicyContentConfig and loads the HTML it builds
 * into this WebView 200 ms later. Colors and content type are always applied. The account comes
 * from a preset PolicyAccount whose id matches; failing that, from a custom account and email;
 * otherwise it is left unset.
 */
package com.draletro.paper.policy

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import content.PolicyContentConfig

/**
 * 隐私政策内容展示控件
 *
 * 未设置 isCNAccount 时，若也未设置 customPolicyBriefAccount，则按国内账号处理。
 */
class EwPolicyWebView : WebView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs, defStyleAttr)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr:Int = 0) {
        // Without XML attributes nothing is configured or loaded, so a view built this way shows
        // no policy.
        if (attrs == null) return
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.EwPolicyWebView, defStyleAttr, 0)

        // 文字颜色与背景颜色
        val foreColor: Int = styledAttributes.getColor(R.styleable.EwPolicyWebView_foreColor, 0x3D3D3D)
        val bgColor: Int = styledAttributes.getColor(R.styleable.EwPolicyWebView_bgColor, 0xFFFFFF)

        // Content type 1 stays 1, and any other value, such as 5, becomes 2.
        val ewContentType = styledAttributes.getInt(R.styleable.EwPolicyWebView_ewContentType, 1)
        // The default 0 matches no PolicyAccount id, so without this attribute the custom branch
        // decides.
        val policyAccount = styledAttributes.getInt(R.styleable.EwPolicyWebView_policyAccount, 0)
        val firstOrNull = EwPolicySDK.PolicyAccount.values().firstOrNull { it.id == policyAccount }

        val customPolicyAccount = styledAttributes.getString(R.styleable.EwPolicyWebView_customPolicyAccount)
        val _isCNAccount = if (styledAttributes.hasValue(R.styleable.EwPolicyWebView_isCNAccount)) {
            styledAttributes.getBoolean(R.styleable.EwPolicyWebView_isCNAccount, false)
        } else {
            !styledAttributes.hasValue(R.styleable.EwPolicyWebView_customPolicyBriefAccount)
        }
        val customEmail = styledAttributes.getString(R.styleable.EwPolicyWebView_customEmail)

        val builder = EwPolicySDK.createWebBuilder(context)
            .setTextColor(foreColor)
            .setBackgroundColor(bgColor)
            .withType(if (ewContentType == 1) 1 else 2)

        // A matching preset wins; custom values apply only when both the account and the email are
        // non-empty.
        if (firstOrNull != null) {
            builder.setAccount(firstOrNull)
        }
        else if (!customPolicyAccount.isNullOrEmpty() && !customEmail.isNullOrEmpty()) {
            builder.setCustomAccount(customPolicyAccount, customEmail, _isCNAccount)
        }

        postDelayed({
            loadPolicy(builder)
        }, 200)

        // The values were already copied into locals and the builder, so recycling here does not
        // change what the delayed load uses.
        styledAttributes.recycle()
    }

    private fun loadPolicy(builder: PolicyContentConfig) {
        // The HTML is loaded as UTF-8 with no base URL and no history URL.
        loadDataWithBaseURL(null, builder.buildHtml(), "text/html", "UTF-8", null)
    }
}
