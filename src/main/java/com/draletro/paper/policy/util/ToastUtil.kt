/*
 * Shows centered toasts with the ew_policy_toast layout, whose root must be a TextView because
 * each method casts the inflated view to one. The three variants differ only in short or long
 * duration and in taking a string resource or a plain string.
 */
package com.draletro.paper.policy.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.draletro.paper.policy.R

object ToastUtil {

    fun showShortToast(context: Context, @StringRes resId: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        view.setText(resId)

        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        // 0 equals Toast.LENGTH_SHORT.
        toast.setDuration(0)
        toast.setView(view)
        toast.show()
    }

    fun showLongToast(context: Context, @StringRes resId: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        view.setText(resId)

        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        // 1 equals Toast.LENGTH_LONG, as in showLongText below.
        toast.setDuration(1)
        toast.setView(view)
        toast.show()
    }

    fun showLongText(context: Context, res: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        view.setText(res)

        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.setDuration(1)
        toast.setView(view)
        toast.show()
    }
}
