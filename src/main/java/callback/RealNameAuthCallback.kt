package callback

import com.draletro.paper.policy.EwPolicySDK
import com.draletro.paper.policy.dialog.RealNameAuthDialog

//实名认证弹框
interface RealNameAuthCallback {
    //实名认证成功
    fun onAuthResult(mode: EwPolicySDK.AuthMode, time: Long, isMinor: Boolean)

    //实名认证失败
    fun onAuthFailed(msg: RealNameAuthDialog.AuthFailedMsg)

    //取消实名认证
    fun onAuthCancel()
}
