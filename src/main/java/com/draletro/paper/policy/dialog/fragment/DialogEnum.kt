/*
 * Holds one DialogEntry per policy dialog type in a singleton. Each entry is built from a name, a
 * number and a lambda that creates the matching builder or fragment from its receiver context.
 * Builders receive their entry, so entry state is shared by every show of that type, including the
 * shown flag and the args used to park listeners. The two exit-confirm entries reuse the slots of
 * the entry declared just before them.
 */
package com.draletro.paper.policy.dialog.fragment

import com.draletro.paper.policy.dialog.AuthExitConfirmDialog
import com.draletro.paper.policy.dialog.HealthTipsDialog
import com.draletro.paper.policy.dialog.NetworkErrorDialog
import com.draletro.paper.policy.dialog.PolicyContentDialog
import com.draletro.paper.policy.dialog.PolicyExitConfirmDialog
import com.draletro.paper.policy.dialog.PrivatePolicyDialog
import com.draletro.paper.policy.dialog.RealNameAuthDialog
import com.draletro.paper.policy.dialog.SchoolAgeDialog

internal object DialogEnum {

    private val schoolAge = CachedDialogFragment.DialogEntry(
        "SchoolAgeDialog",
        4
    ) {
        SchoolAgeDialog.Builder(this)
    }

    fun getSchoolAge() = schoolAge

    private val policyContent = CachedDialogFragment.DialogEntry(
        "PolicyContentDialog",
        4
    ) {
        PolicyContentDialog.Builder(this)
    }

    fun getPolicyContent() = policyContent

    private val privatePolicy = CachedDialogFragment.DialogEntry(
        "PrivatePolicyDialog",
        4
    ) {
        PrivatePolicyDialog.Builder(this)
    }.apply {
        clearOnDetach = false
    }

    fun getPrivatePolicy() = privatePolicy

    private val exitConfirmPolicy = CachedDialogFragment.DialogEntry(
        "ExitConfirmPolicyDialog",
        0
    ) {
        PolicyExitConfirmDialog.Builder(this)
    }.apply {
        // Takes the slots object from privatePolicy, so this entry must stay declared below it.
        // Object properties initialize in order, and moving it above would read privatePolicy
        // before it exists.
        slots = getPrivatePolicy().slots
        clearOnDetach = false
    }

    fun getExitConfirmPolicy() = exitConfirmPolicy

    private val realNameAuth = CachedDialogFragment.DialogEntry(
        "RealNameAuthDialog",
        4
    ) {
        // Creates RealNameAuthDialog.AuthDialogFragment rather than a Builder.
        RealNameAuthDialog.AuthDialogFragment(this)
    }.apply {
        clearOnDetach = false
    }

    fun getRealNameAuth() = realNameAuth

    private val exitConfirm = CachedDialogFragment.DialogEntry(
        "ExitConfirmDialog",
        0
    ) {
        AuthExitConfirmDialog.Builder(this)
    }.apply {
        // Same ordering rule: realNameAuth must be initialized first, because these slots are
        // taken from it.
        slots = getRealNameAuth().slots
        clearOnDetach = false
    }

    fun getExitConfirm() = exitConfirm

    private val networkError = CachedDialogFragment.DialogEntry(
        "NetworkErrorDialog",
        4
    ) {
        NetworkErrorDialog.Builder(this)
    }

    fun getNetworkError() = networkError

    private val healthTips = CachedDialogFragment.DialogEntry(
        "HealthTipsDialog",
        4
    ) {
        HealthTipsDialog.Builder(this)
    }

    fun getHealthTips() = healthTips
}
