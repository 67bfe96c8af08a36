/*
 * Process-wide holder for a shared MemoryFlagState and the current auth mode, which starts as
 * UnAuth.
 */
package com.draletro.paper.policy.util

import com.draletro.paper.policy.EwPolicySDK
import prefs.MemoryFlagState

object AuthStateHolder {
    private val state = MemoryFlagState()
    var authMode: EwPolicySDK.AuthMode = EwPolicySDK.AuthMode.UnAuth

    fun getState(): MemoryFlagState = state
}
