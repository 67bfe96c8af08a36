package prefs

/**
 * ## 标记状态接口
 *
 * 通过值类型的位标记表示状态值
 */
interface FlagState<T : Number> {
    /**
     * ### 判断是否具有标记 [number] 的状态
     * @param number 位标记
     * @param callback 若 [number] 的各位均为1，回调此函数
     * @return [number] 的各位均为1时，返回 true
     */
    fun hasState(number: T, callback: (() -> Unit)? = null): Boolean

    /**
     * ### 表示当前位标记值
     */
    fun value(): T
}
