/*
 * Listener for start, finish and the EwPolicySDK authentication mode that gets chosen.
 */
package callback

import com.draletro.paper.policy.EwPolicySDK

interface AuthModeCallback {

    //开始
    fun onStart()

    //结束
    fun onFinish()

    //选择一个
    fun onModeSelected(mode: EwPolicySDK.AuthMode)
}
