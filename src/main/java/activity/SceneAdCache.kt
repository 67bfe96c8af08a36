/*
 * Keeps a process-wide map from string keys to a scene info paired with an optional ad event
 * listener. register fills the map, find reads from it and remove drops entries.
 */
package activity

import com.draletro.paper.lib.ad.info.AdInfo
import com.draletro.paper.lib.ad.info.SceneInfo
import listener.AdEventListener

/**
 * 按key缓存场景广告参数及回调
 */
class SceneAdCache private constructor(//场景广告参数
    val sceneInfo: SceneInfo, //场景广告回调
    val adCallback: AdEventListener<AdInfo>?
) {


    companion object {

        private val cache: MutableMap<String, SceneAdCache> = mutableMapOf()




        fun register(
            key: String,
            mSceneInfo: SceneInfo,
            callback: AdEventListener<AdInfo>?
        ): SceneAdCache {
            val sceneAdCache =
                SceneAdCache(mSceneInfo, callback)
            // A repeated key overwrites the earlier entry without notice.
            cache[key] = sceneAdCache
            return sceneAdCache
        }

        fun remove(key: String) {
            cache.remove(key)
        }

        fun find(key: String): SceneAdCache? {
            return cache[key]
        }

    }

}
