/*
 * Asks ConnectivityManager for the active network and shows a short toast only when there is none
 * or it is not connected.
 */
package tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.draletro.paper.ads.R;

/**
 * After a rewarded video could not be shown: tells the user when the device is offline.
 */
public class NetworkChecker {
    public static void check(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as offline, so the toast still shows.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, R.string.ads_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
