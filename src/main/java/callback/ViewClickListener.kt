/*
 * Single-method click listener, usable as a lambda, that returns a Boolean to its caller.
 */
package callback

import android.view.View

fun interface ViewClickListener {

    fun onClick(view: View): Boolean

}
