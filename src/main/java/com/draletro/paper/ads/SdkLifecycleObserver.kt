/*
 * Forwards the Play install referrer to Adjust at most once per install. On the first activity
 * created after this observer is registered, it checks a preference flag. If the flag is unset, it
 * connects to the Install Referrer service on a background thread, passes the referrer to Adjust
 * on another thread, and then sets the flag.
 */
package com.draletro.paper.ads

import android.app.Activity
import android.os.Bundle
import android.os.RemoteException
import com.adjust.sdk.Adjust
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import kotlin.concurrent.thread

class SdkLifecycleObserver: ActivityCallbacksAdapter() {
    /**
     * This in-memory flag limits the check to the first onActivityCreated. The saved preference
     * carries the result across launches.
     */
    private var referrerChecked = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!referrerChecked) {
            referrerChecked = true
            if (!activity.getAdsPreferences().getBoolean("checkedInstallReferrer", false)) {
                thread {
                    val client = InstallReferrerClient.newBuilder(activity).build()
                    client.startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerSetupFinished(responseCode: Int) {
                            // For any response other than OK the preference stays unset, so a
                            // later launch tries again.
                            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                                val details: ReferrerDetails = try {
                                    client.installReferrer
                                } catch (e: RemoteException) {
                                    e.printStackTrace()
                                    // When reading the referrer throws, the method returns without
                                    // setting the preference, so the send is tried on a later
                                    // launch.
                                    return
                                }
                                val referrer = details.installReferrer
                                // Forward the referrer to Adjust once and remember that it was sent
                                thread {
                                    Adjust.getDefaultInstance().sendReferrer(referrer, activity)
                                    val editor = activity.getAdsPreferences().edit()
                                    // The flag is saved only after sendReferrer returns on this
                                    // thread.
                                    editor.putBoolean("checkedInstallReferrer", true)
                                    editor.apply()
                                }
                                // The referrer string has already been read, so the connection can
                                // end while the send thread is still running.
                                client.endConnection()
                            }
                        }

                        override fun onInstallReferrerServiceDisconnected() {
                        }
                    })
                }
            }
        }
    }
}
