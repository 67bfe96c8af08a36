/*
 * Forwards ads.getBannerHeight() as a JVM static method so Java callers can reach it.
 */
package ads

import com.draletro.paper.sdkx.ads

//获取广告条幅高度
object AdBannerHelper {
    @JvmStatic
    fun getBannerHeight2() = ads.getBannerHeight()
}
