/*
 * Fetches remote SDK configuration from a server and hands the resulting JSON to an AdLifecycle
 * listener. A caller obtains the single instance through encrypt(), and request() throttles calls
 * to one per ten minutes before queuing run() on a single background thread. run() builds a device
 * and app description, optionally encrypts it, posts it and parses the reply; any failure makes
 * the listener reload instead. When multi-process mode is enabled, the sync time and refresh
 * events are broadcast, and the receiver copies them into the shared static lastSyncTime or
 * triggers a reload, so every process keeps the same throttle window.
 */
package com.bytedance.sdk.openadsdk.core.sync;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bykv.vk.openvk.component.video.api.utils.HashUtils;
import com.bytedance.sdk.component.utils.FileUtils;
import com.bytedance.sdk.openadsdk.core.AppState;
import com.bytedance.sdk.openadsdk.core.InternalContainer;
import com.bytedance.sdk.openadsdk.core.TouchPoint;
import com.bytedance.sdk.openadsdk.http.RequestHelper;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.net.NetClient;
import com.bytedance.sdk.openadsdk.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.PrivateInfoUtils;
import com.bytedance.sdk.openadsdk.utils.StatsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import netcallback.NetCallback;
import netrequest.BaseRequest;
import netrequest.PostRequest;
import netresponse.NetResponse;

import org.json.JSONException;
import org.json.JSONObject;

import provider.InfoProvider;

import tools.CryptoUtils;
import tools.ReplayView;
import tools.SignUtils;

/**
 * 配置拉取管理器
 */
public class SyncManager implements Runnable {

    /**
     * Volatile so that the double-checked locking in encrypt() never hands out a partly
     * constructed instance to another thread.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SyncManager instance;
    /**
     * Taken from InternalContainer rather than from a caller, so the static instance does not hold
     * an arbitrary Activity context.
     */
    private final Context context;
    /**
     * A single-thread executor runs queued syncs one after another, so two run() calls never build
     * or send requests at the same time.
     */
    private final Executor executor;
    /**
     * Receives parsed config through update() and is asked to reload() on every failure path.
     */
    private final AdLifecycle listener;

    /**
     * A null listener falls back to the app config object, so later listener calls in run() and
     * the receiver do not need their own null check.
     */
    private SyncManager(AdLifecycle listener) {
        if (listener == null) {
            listener = InternalContainer.getAppConfig();
        }
        this.listener = listener;
        this.context = InternalContainer.getContext();
        this.executor = Executors.newSingleThreadExecutor();

        // The receiver is only needed when several processes share the SDK; a registration failure
        // is swallowed and leaves this process without cross-process sync.
        if (MultiProcessUtils.isEnabled()) {
            try {
                IntentFilter filter = new IntentFilter(com.bytedance.sdk.openadsdk.b.c_2.c1661267802023dc(""));
                context.registerReceiver(new ConnectivityReceiver(), filter);
            } catch (Throwable ignore) {

            }
        }
    }

    /**
     * 获取保存的状态信息
     */
    public static int getStoredState(Context context) {
        // Returns -2 when there is no context or neither preference key holds a value; otherwise
        // returns the stored int, or -1 if only the other key exists.
        if (context == null || !hasStoredState(context)) {
            return -2;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(z0.c_2.c_3.l(""), -1);
    }

    /**
     * 是否开启请求加密
     */
    private static boolean encryptEnabled = true;

    /**
     * 是否已成功拉取过一次配置
     */
    private static volatile boolean stopped = false;

    /**
     * 最后一次拉取时间
     */
    private static final AtomicLong lastSyncTime = new AtomicLong(0);

    /**
     * 获取单例实例
     *
     * @return 实例
     */
    public static SyncManager encrypt(AdLifecycle listener) {
        // The first caller's listener wins; later calls return the existing instance and ignore
        // their argument.
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager(listener);
                }
            }
        }
        return instance;
    }

    /**
     * 加密请求体
     *
     * @param body 请求体
     * @return 加密结果
     */
    private JSONObject encryptBody(JSONObject body) {
        // encryptEnabled is a static switch, so the choice applies to every request built by this
        // class.
        return encryptEnabled ? CryptoUtils.encrypt(body) : body;
    }

    /**
     * 清理本地缓存的SharedPreferences文件
     */
	public static void clearOldCache() {
		// All failures, including a null context, are swallowed because this cleanup is
		// best-effort.
		try {
			File oldCachePath;
			Context context = InternalContainer.getContext();
			// getDataDir() only exists from API 24. Below that, the app data directory is found by
			// going two levels up from a database file path (data/databases/name gives data).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				oldCachePath = new File(
						context.getDataDir(),
						MultiProcessUtils.b1661267802018dc("")
				);
			} else {
				File dbPath = context.getDatabasePath(MultiProcessUtils.b1661267802018dc(""));
				oldCachePath = new File(dbPath.getParentFile().getParentFile(), MultiProcessUtils.b1661267802018dc(""));
			}

			File oldCacheFile = new File(oldCachePath, MultiProcessUtils.b1661267802018dc(""));
			if (oldCacheFile.exists() && oldCacheFile.isFile()) {
				// Removing the suffix gives the preference name that the SharedPreferences APIs
				// expect.
				String name = oldCacheFile.getName().replace(MultiProcessUtils.b1661267802018dc(""), "");
				// Before API 24 there is no deleteSharedPreferences, so the entries are cleared
				// and the file is then removed by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					context.deleteSharedPreferences(name);
				} else {
					context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
					FileUtils.delete(oldCacheFile);
				}
			}
		} catch (Throwable ignore) {

		}
	}

    /**
     * 发送时间广播
     *
     * @param time 时间
     */
    public static void broadcastSyncTime(long time) {
        // A zero or negative time is not a valid timestamp, and receivers would ignore it anyway
        // because they only accept values above zero.
        if (time <= 0) {
            return;
        }

        Context context = InternalContainer.getContext();
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(com.bytedance.sdk.openadsdk.b.c_2.c1661267802023dc(""));
            // Type 1 tells ConnectivityReceiver that a long timestamp extra follows; type 2 (see
            // broadcastRefresh) asks for a reload.
            intent.putExtra(com.bytedance.sdk.openadsdk.b.c_2.c1661267802023dc(""), 1);
            intent.putExtra(com.bytedance.sdk.openadsdk.b.c_2.c1661267802023dc(""), time);
            InternalContainer.getContext().sendBroadcast(intent);
        } catch (Throwable ignore) {

        }
    }

    /**
     * 校验返回值
     *
     * @param body    主体信息
     * @param headers 头部信息
     */
    private void checkResponse(String body, Map<String, String> headers) {
        // Defaults to 1, so an empty body, missing headers, a bad number or a signature mismatch
        // all leave the logger at level 1.
        int state = 1;
        try {
            if (!TextUtils.isEmpty(body) && headers != null) {
                int headerState = Integer.valueOf(headers.get(j1.d_2.f("")));
                long timestamp = Long.valueOf(headers.get(j1.d_2.f("")));
                String signature = headers.get(j1.d_2.f(""));
                // The expected signature hashes body, state and timestamp joined as text. For
                // example, body "x", state 5 and timestamp 17 hash the string "x517", and the
                // result is compared with the header ignoring case.
                String correctSignature = HashUtils.hash(body + headerState + timestamp);
                if (correctSignature != null && correctSignature.equalsIgnoreCase(signature)) {
                    state = headerState;
                }
            }
        } catch (Throwable ignore) {

        }
        Logger2.setLevel(state);
    }

    /**
     * 获取保存的字符串
     */
    public static String getStoredString(Context context) {
        // An empty string stands for "nothing stored" both here and when the key is absent, so the
        // request field is never null.
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(AppConfig.PREF_KEY, "");
    }

    /**
     * 发送刷新广播
     */
    public static void broadcastRefresh() {
        Context context = InternalContainer.getContext();
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(com.bytedance.sdk.openadsdk.b.c_2.c1661267802023dc(""));
            intent.putExtra(com.bytedance.sdk.openadsdk.b.c_2.c1661267802023dc(""), 2);
            InternalContainer.getContext().sendBroadcast(intent);
        } catch (Throwable ignore) {

        }
    }

    /**
     * 是否已保存state信息
     */
    private static boolean hasStoredState(Context context) {
        // Integer.MIN_VALUE is used as an "absent" marker; stored state counts as present if
        // either key holds any other value.
        if (context == null) {
            return true;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int min = Integer.MIN_VALUE;
        int stateId = preferences.getInt(z0.c_2.c_3.l(""), min);
        int freshId = preferences.getInt(z0.c_2.c_3.l(""), min);
        return stateId != min || freshId != min;
    }

    /**
     * 判断是否不存在token信息
     */
    private boolean hasNoToken() {
        return TextUtils.isEmpty(AppState.getInstance().getToken());
    }

    /**
     * 构建请求体
     */
    @NonNull
    private JSONObject buildRequestBody() {
        // Common device params go in first. Any exception inside the try ends the filling early,
        // so the returned object can be partial but is never null.
        JSONObject body = new JSONObject();
        DeviceUtils.appendCommonParams(body, true);
        try {
            int userType = AppState.getInstance().getUserType();
            ReplayView.info(j1.d_2.f(""), j1.d_2.f("") + InternalContainer.getAppConfig().getDebugInfo());
            body.put(j1.d_2.f(""), Build.MODEL);
            body.put(j1.d_2.f(""), DeviceUtils.getDeviceType());
            AppConfig appConfig = InternalContainer.getAppConfig();
            // Some fields are added only when the app config allows them, so the body's key set
            // varies with the host app's settings.
            if (appConfig.isAllowed(j1.d_2.f(""))) {
                body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), InfoProvider.getInstance().getValue());
            }
            body.put(j1.d_2.f(""), userType);
            body.put(j1.d_2.f(""), AppState.getInstance().getExtraInfo());
            body.put(j1.d_2.f(""), AppState.getInstance().getExtraData());
            ReplayView.debug(j1.d_2.f(""), com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc("") + AppState.getInstance().getExtraInfo());
            if (appConfig.isAllowed(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""))) {
                body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), PrivateInfoUtils.getInfo());
            }

            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), DeviceUtils.getNetworkType(context));
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), 1);
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), 1);
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), String.valueOf(Build.VERSION.RELEASE));
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""));
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), TouchPoint.getSdkInfo());
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), DeviceUtils.getRomInfo());
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), DeviceUtils.getPermission());
            boolean hasPermission = DeviceUtils.hasPermission(context, DeviceUtils.getPermission());
            ReplayView.debug(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc("") + hasPermission);
            // Permission status is sent as 1 when granted and 2 when not.
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), hasPermission ? 1 : 2);
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), DeviceUtils.getLanguage());
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), Build.MANUFACTURER);
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), TouchPoint.getAppInfo(context));
            if (AppState.getInstance() != null && AppState.getInstance().getToken() != null) {
                body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), AppState.getInstance().getToken());
            }
            // The timestamp is in seconds, and the same value feeds both the time field and the
            // signed nonce, so the server can check them against each other.
            long nowTime = System.currentTimeMillis() / 1000L;
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), nowTime);
            String nonceStr = "";
            // Without a token the nonce stays empty and the signature is computed over an empty
            // string.
            if (AppState.getInstance() != null && AppState.getInstance().getToken() != null) {
                nonceStr = AppState.getInstance().getToken().concat(String.valueOf(nowTime)).concat(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""));
            }
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), SignUtils.sign(nonceStr));
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), getStoredString(context));
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), getStoredState(context));
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), StatsUtils.getStatsInfo());
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), StatsUtils.getStatsExtra());
            body.put(com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""), com.bytedance.sdk.openadsdk.b.h_2.c_2.h$c1661267802027dc(""));
        } catch (Exception ignore) {

        }
		return body;
    }

    /**
     * 拉取远程配置
     *
     * @param refresh 是否忽略拉取间隔强制拉取
     */
    public void request(boolean refresh) {
        // Any exception is logged rather than thrown, so callers never see a failure from this
        // method.
        try {
            if (hasNoToken()) {
                return;
            }
            long current = System.currentTimeMillis();
            // Skips the call unless forced or at least 600,000 ms have passed. For example, with
            // lastSyncTime 1,000,000 and now 1,300,000 the gap is 300,000, so the request is
            // dropped.
            if (!refresh && current - lastSyncTime.get() < 10 * 60 * 1000) {
                return;
            }
            // The time is recorded before the work is queued, so a request that later fails still
            // counts toward the ten-minute window.
            lastSyncTime.set(current);
            if (MultiProcessUtils.isEnabled()) {
                // Other processes adopt this timestamp through ConnectivityReceiver, so they do
                // not sync again within the same window.
                broadcastSyncTime(current);
            }
            executor.execute(this);
        } catch (Throwable e) {
            ReplayView.error(z0.c_2.c_3.l(""), z0.c_2.c_3.l(""), e);
        }

    }

    public void flush() {
        StatsUtils.flush();
    }

    @Override
    public void run() {
        // Without a network connection no request is made and the listener reloads instead.
        if (!NetworkUtils.isConnected(context)) {
            try {
                listener.reload();
            } catch (Throwable ignore) {
            }
        } else {
            // The token is checked again because it may have been cleared between request() and
            // this queued run.
            if (hasNoToken()) {
                return;
            }

            ReplayView.debug(z0.c_2.c_3.l(""), z0.c_2.c_3.l(""));
            JSONObject body = buildRequestBody();

            PostRequest request = NetClient.getInstance().getHttpClient().newPostRequest();
            try {
				// URL or header setup failures are ignored, and the request is still sent with
				// whatever was set.
				request.setUrl(RequestHelper.prepareUrl(request, DeviceUtils.buildUrl(z0.c_2.c_3.l(""))));
                request.addHeader(z0.c_2.c_3.l(""), DeviceUtils.getUserAgent());
            } catch (Exception ignore) {
            }
            request.setJson(encryptBody(body).toString());
            // The reply arrives on the HTTP client's callback, after run() has already returned
            // and called flush().
            request.enqueue(new NetCallback() {
                @Override
                public void onResponse(BaseRequest call, NetResponse response) {
                    // The do/while(true) block runs once. A break means a JSON reply was handed to
                    // the listener and leads to the refresh broadcast; falling through to the
                    // reload and return covers failed, empty or unparseable replies.
                    do {
                        if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getBody())) {
                            String plugin = null;
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response.getBody());
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            if (json != null) {
                                // When the marker field equals 3, the real payload sits encrypted
                                // in another field. If decrypting or reparsing it fails, json
                                // keeps the outer object.
                                if (json.optInt(AppConfig.f1661267802027dc(""), -1) == 3) {
                                    plugin = CryptoUtils.decrypt(json.optString(AppConfig.f1661267802027dc("")));
                                    if (!TextUtils.isEmpty(plugin)) {
                                        try {
                                            json = new JSONObject(plugin);
                                        } catch (Throwable ex) {
                                            ReplayView.error(AppConfig.f1661267802027dc(""), AppConfig.f1661267802027dc(""), ex);
                                        }
                                    }
                                }
                                try {
                                    Map<String, String> map = response.getHeaders();
                                    // plugin holds the decrypted text, or null when the reply was
                                    // not encrypted; checkResponse then keeps the default level.
                                    checkResponse(plugin, map);
                                } catch (Throwable ex) {

                                }

                                try {
                                    listener.update(json);
                                    // stopped only records that one update has already been
                                    // delivered; both branches end in the break, so the broadcast
                                    // still follows.
                                    if (stopped) {
                                        break;
                                    }
                                    stopped = true;
                                } catch (Throwable ex) {

                                }

                                break;
                            }
                        }
                        try {
                            listener.reload();
                        } catch (Throwable ex) {
                        }
                        return;
                    } while (true);
                    // After a delivered update, other processes are told to reload so they pick up
                    // the new config.
                    if (MultiProcessUtils.isEnabled()) {
                        broadcastRefresh();
                    }

                }

                @Override
                public void onFailure(BaseRequest call, IOException e) {
                    try {
                        listener.reload();
                    } catch (Throwable ignore) {}
                }
            });
        }
        // Stats are flushed on every run, whether or not a request was sent.
        flush();
    }

    /**
     * 多进程同步广播接收者
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing type reads as -1 and is ignored, like any type other than 1 or 2.
            int type = intent.getIntExtra(j1.d_2.f(""), -1);
            if (type == 1) {
                long newTime = intent.getLongExtra(j1.d_2.f(""), -1);
                if (newTime > 0) {
                    // Copies another process's sync time so that this process's request() throttle
                    // counts from it.
                    lastSyncTime.set(newTime);
                }
            } else {
                try {
                    if (type == 2 && listener != null) {
                        listener.reload();
                    }
                } catch (Throwable ignore) {

                }
            }
        }
    }
}
