/*
 * Opens the Google Mobile Ads inspector for the given context and logs through EyewindLog once it
 * closes.
 */
package com.draletro.paper.lib.ui.console.helper;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.draletro.paper.lib.log.EyewindLog;

public class AdInspectorHelper {
    public static void openAdInspector(Context context) {
        // The listener runs when the inspector closes; it logs the error code and message when an
        // error is supplied, and otherwise a fixed message with no details.
        MobileAds.openAdInspector(context, new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(@Nullable AdInspectorError adInspectorError) {
                if (adInspectorError != null) {
                    EyewindLog.i("启动广告测试器失败:" + adInspectorError.getCode() + "," + adInspectorError.getMessage());
                } else {
                    EyewindLog.i("启动广告测试器失败:未知原因");
                }
            }
        });
    }

}
