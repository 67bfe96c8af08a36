/*
 * Fans each status change out to two listener sets: status listeners get the raw change first,
 * then action listeners receive it as a "paramChange" action carrying a parameter map.
 */
package com.draletro.paper.status

import com.draletro.paper.status.imp.StatusPool
import q3.ActionListener
import statuslistener.StatusListener
import observer.ListenerSet

object EwTriggerSDK {
    private val actionListeners = ListenerSet<ActionListener>()
    val statusListeners = ListenerSet<StatusListener>()

    @JvmStatic
    fun addActionListener(listener: ActionListener) = actionListeners.addListener(listener)

    private fun innerDoAction(actionId: String, params: Map<String, Any>) {
        actionListeners.notifyListeners {
            onAction(actionId, params)
        }
    }

    fun triggerStatusChange(key: String, newValue: Any, oldValue: Any?, statusPool: StatusPool) {

        statusListeners.notifyListeners {
            onStatusChanged(key, newValue, oldValue, statusPool)
        }

        val map = HashMap<String, Any>()
        map.put("paramKey", key)
        map.put("paramValue", newValue)
        // The map holds only non-null values, so a value set for the first time carries no
        // "paramOldValue" entry.
        if (oldValue != null) {
            map.put("paramOldValue", oldValue)
        }

        innerDoAction("paramChange", map)
    }
}
