package prefs

import android.content.Context

class SpFlagState(context: Context, spName: String, defaultValue: Long = 0L) : FlagState<Long> {

    private val store = SharedPrefsValue(context, spName, defaultValue)

    /**
     * ### 增加位标记
     *
     * @param flag 位标记
     */
    fun addFlags(flag: Long) {
        // Example: stored 0b0101, addFlags(0b0010) stores 0b0111.
        store.setValue(store.getValue() or flag)
    }

    /**
     * ### 判断是否具有标记 [flag] 的状态
     * @param flag 位标记
     * @param callback 若 [flag] 的各位均为1，回调此函数
     * @return [flag] 的各位均为1时，返回 true
     */
    override fun hasState(flag: Long, callback: (() -> Unit)?): Boolean {
        // Infix `and` binds tighter than `==`; every bit of flag must be set, and flag 0 is always
        // true.
        val result = (store.getValue() and flag == flag)
        if (result && callback != null) callback()
        return result
    }

    /**
     * ### 动作方法，使用 flag 避免重复
     * @param flag 位标记
     * @param callback 回调此函数，如果其返回 true，则会主动标记
     * @return [flag] 的各位均为0时，返回 true；若 [callback] 为空或返回 true，则增加标记 [flag]
     */
    fun clearFlagIfSet(flag: Long, callback: (() -> Boolean)? = null): Boolean {
        // True only when no bit of flag is set.
        val result = (store.getValue() and flag == 0L)
        if (result) {
            // If the callback returns false the flag stays unset, so the next call runs it again.
            if (callback == null || callback()) {
                addFlags(flag)
            }
        }
        return result
    }

    override fun value(): Long {
        return store.getValue()
    }
}
