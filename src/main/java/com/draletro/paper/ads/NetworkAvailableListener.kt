/*
 * When told the network is up, runs each task its NetworkExecutor queued, in order, on the thread
 * that delivered the call, then empties the queue.
 */
package com.draletro.paper.ads

class NetworkAvailableListener(val owner: NetworkExecutor) : (Boolean) -> Unit {

    override fun invoke(network: Boolean) {
        if (network && owner.pendingTasks.isNotEmpty()) {
            owner.pendingTasks.forEach {
                it.run()
            }
            owner.pendingTasks.clear()
        }
    }

}
