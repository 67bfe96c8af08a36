/*
 * Queues commands in pendingTasks while isNetworkConnected() is false. At construction it
 * registers a NetworkAvailableListener on itself, which drains that list on the next reported
 * connection.
 */
package com.draletro.paper.ads

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * 有网络时立即执行，否则挂起，待网络恢复后执行
 */
class NetworkExecutor : Executor {

    val pendingTasks : CopyOnWriteArrayList<Runnable> = CopyOnWriteArrayList()

    init {
        addNetworkCallback(NetworkAvailableListener(this))
    }

    override fun execute(command: Runnable) {
        // The connected flag starts true, so commands run on the caller's thread until
        // registerNetworkListener records an offline state.
        if (isNetworkConnected()) {
            command.run()
        } else {
            pendingTasks.add(command)
        }
    }
}
