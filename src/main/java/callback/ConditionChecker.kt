/*
 * Reports two boolean conditions, isEnabled and isReady, for a caller to check.
 */
package callback

interface ConditionChecker {
    //是否显示
    fun isEnabled(): Boolean

    /**
     * 检查是否满足条件判断
     */
    fun isReady(): Boolean
}
