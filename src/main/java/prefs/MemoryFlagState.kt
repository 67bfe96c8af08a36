package prefs

class MemoryFlagState : FlagState<Long> {

    private var flags: Long = 0

    /**
     * ### 加载状态值
     *
     * @param state 状态实例，当前类型具有Long类型值状态
     */
    fun loadState(state: FlagState<Long>) {
        // Copies the current value; later changes to the source are not reflected.
        this.flags = state.value()
    }

    /**
     * ### 判断是否具有标记 [flag] 的状态
     * @param flag 位标记
     * @param callback 若 [flag] 的各位均为1，回调此函数
     * @return [flag] 的各位均为1时，返回 true
     */
    override fun hasState(flag: Long, callback: (() -> Unit)?): Boolean {
        // Same all-bits rule as SpFlagState; flags are 0 until loadState is called.
        val result = (flags and flag == flag)
        if (result && callback != null) callback()
        return result
    }

    override fun value(): Long {
        return flags
    }
}
