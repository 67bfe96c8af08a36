/*
 * A fluent builder: each setter returns the same instance, and buildHtml reads whatever state the
 * calls left behind. The area flag alone picks which of the four raw texts is read, while the
 * custom name or the account supplies the company.
 */
package content

import android.content.Context
import android.graphics.Color
import com.draletro.paper.policy.EwPolicySDK
import com.draletro.paper.policy.EwPolicySDK.PolicyAccount
import com.draletro.paper.policy.R
import com.draletro.paper.policy.util.ColorFormatter
import text.readText

/**
 * Builds the privacy policy (type 1) or the terms (any other type) as one HTML page: the raw
 * ew_policy_{cn,gp}_{policy,terms} text of the account's area, with the company, its contact and
 * the colours filled in.
 */
class PolicyContentConfig(private val context: Context) {
    private var textColor = 0x3D3D3D
    private var bgColor = Color.WHITE
    private var contentType = 1
    // Without an account the publish area's own one is used, as the SDK's channels do.
    private var account = if (EwPolicySDK.PUBLISH_AREA == 1) PolicyAccount.MAINLAND_CHINA else PolicyAccount.GP_EYEWIND
    /**
     * setAccount keeps this flag in step with account, but setCustomAccount may set it apart from
     * any account.
     */
    private var isCNAccount = account == PolicyAccount.MAINLAND_CHINA
    private var customAccount: String? = null
    private var email = ""

    fun setTextColor(color: Int) = apply { textColor = color }

    fun setBackgroundColor(color: Int) = apply { bgColor = color }

    fun withType(type: Int) = apply { contentType = type }

    /**
     * Resets the area flag but not a custom name, so calling this after setCustomAccount keeps the
     * custom company and email under this account's area.
     */
    fun setAccount(account: PolicyAccount) = apply {
        this.account = account
        isCNAccount = account == PolicyAccount.MAINLAND_CHINA
    }

    /**
     * A custom company and email replace the listed account's name; isCN picks the text's area.
     */
    fun setCustomAccount(name: String, email: String, isCN: Boolean) = apply {
        customAccount = name
        this.email = email
        isCNAccount = isCN
    }

    fun buildHtml(): String {
        // Example: a custom CN account with type 2 skips the first branch and reads
        // ew_policy_cn_terms, and a non-CN account with type 1 reads ew_policy_gp_policy.
        val raw = when {
            isCNAccount && contentType == 1 -> R.raw.ew_policy_cn_policy
            isCNAccount -> R.raw.ew_policy_cn_terms
            contentType == 1 -> R.raw.ew_policy_gp_policy
            else -> R.raw.ew_policy_gp_terms
        }
        val company = customAccount ?: account.policyName
        // Each replace swaps every occurrence of its placeholder; with a non-empty email the
        // contact reads "company (email)".
        return context.resources.openRawResource(raw).readText()
            .replace("{{company}}", company)
            .replace("{{contact}}", if (email.isEmpty()) company else "$company ($email)")
            .replace("{{text_color}}", ColorFormatter.formatHexColor(textColor))
            .replace("{{bg_color}}", ColorFormatter.formatHexColor(bgColor))
    }
}
