/*
 * Holds per-request ad scene settings: an ad id, a scene id that defaults to DEF_SCENE, a must-be
 * flag and string parameters such as the gravity read by SdkXAdapter. The nested Builder assembles
 * them.
 */
package com.draletro.paper.lib.ad.info

import java.util.LinkedHashMap

class SceneInfo {
    var adId: String? = null
    var sceneId =
        DEF_SCENE
    var isMustBe = false
    /**
     * Keeps insertion order; setParam on an existing key overwrites its value.
     */
    var paramMap: MutableMap<String, String> =
        LinkedHashMap()

    @Suppress("unused")
    class Builder {
        // The Builder mutates this single instance, and build returns it rather than a copy, so
        // setters called after build still change the returned SceneInfo.
        private val sceneInfo = SceneInfo()

        fun setSceneId(string: String): Builder {
            this.sceneInfo.sceneId = string
            return this
        }

        fun setMustBe(mustBe: Boolean): Builder {
            this.sceneInfo.isMustBe = mustBe
            return this
        }

        fun setAdId(adId: String?): Builder {
            this.sceneInfo.adId = adId
            return this
        }

        fun setParam(key: String, value: String): Builder {
            this.sceneInfo.paramMap[key] = value
            return this
        }

        fun build(): SceneInfo {
            return this.sceneInfo
        }

    }

    companion object {
        const val DEF_SCENE = "_default"
    }
}
