/*
 * Public entry to the debug console. The register methods fill ConsoleRegistry and the getAll
 * methods read it back as live collections. init starts version collection once per process, and
 * startConsoleActivity opens the console screen through an intent carrying a token.
 */
package com.draletro.paper.lib.console;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.draletro.paper.lib.console.imp.CheckImp;
import com.draletro.paper.lib.console.imp.LauncherCallback;
import com.draletro.paper.lib.console.imp.ServiceImp;
import com.draletro.paper.lib.console.imp.SwitchCallback;
import com.draletro.paper.lib.console.info.PluginInfo;
import com.draletro.paper.lib.console.info.SwitchInfo;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 控制台的全局管理器
 */
public class EyewindConsole {

    /**
     * Shared by every init call; once set it is never cleared, so collection can start at most
     * once per process.
     */
    private final static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Context context) {
        // getAndSet reads and sets in one atomic step, so of several concurrent calls only the
        // first sees false and starts VersionCollector.
        if (!initialized.getAndSet(true)) {
            VersionCollector.init(context);
        }
    }

    /**
     * 开启控制台
     *
     * @param context 上下文
     * @param token   token
     */
    public static void startConsoleActivity(Context context, String token) {
        // Any failure, such as no activity handling the URI, is caught and printed, so the caller
        // never gets an exception.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("ew://sdk.console.example/main?token=" + token));
            // NEW_TASK lets the activity start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedkStartActivity(context,intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the call through the imported Logger before the null check, so a null intent is still
     * logged but starts nothing.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static List<CheckImp> getAllCheckList() {
        return ConsoleRegistry.getCheckList();
    }

    public static List<ServiceImp> getAllCustomService() {
        return ConsoleRegistry.getCustomServiceList();
    }

    public static List<LauncherCallback> getAllLauncherCallback() {
        return ConsoleRegistry.getLauncherCallbackList();
    }

    public static Map<String, PluginInfo> getAllPlugin() {
        return ConsoleRegistry.getPluginMap();
    }

    public static List<SwitchInfo> getAllSwitch() {
        return ConsoleRegistry.getSwitchList();
    }

    public static Map<String, ServiceImp> getAllSystemService() {
        return ConsoleRegistry.getSystemServiceMap();
    }

    /**
     * 注册模块状态检测方法
     */
    public static void registerCheckList(@NonNull CheckImp imp) {
        ConsoleRegistry.addCheck(imp);
    }

    /**
     * 注册App应用启动的回调接口
     */
    public static void registerLauncherCallback(@NonNull LauncherCallback callback) {
        ConsoleRegistry.addLauncherCallback(callback);
    }

    /**
     * 注册控制台的独立模块入口
     *
     * @param text     显示标题
     * @param id       显示图标
     * @param activity 独立界面的Activity
     */
    public static void registerPlugin(@NonNull String text, @DrawableRes int id, @NonNull Class<?> activity) {
        PluginInfo info = new PluginInfo();
        info.name = text;
        info.iconId = id;
        info.activityClass = activity;
        // Keyed by the activity's simple name, so classes with equal simple names in different
        // packages replace each other.
        ConsoleRegistry.putPlugin(activity.getSimpleName(), info);
    }

    /**
     * 注册接口实现
     */
    public static void registerService(String type, @NonNull ServiceImp imp) {
        // The five system types each keep one implementation, the last registered winning; custom
        // is appended to a list; any other type is dropped without notice.
        switch (type) {
            case "event":
            case "ad":
            case "billing":
            case "analysis":
            case "config":
                ConsoleRegistry.putSystemService(type, imp);
                break;
            case "custom":
                ConsoleRegistry.addCustomService(imp);
                break;
            default:
                // invalid
                break;
        }
    }

    /**
     * 注册需要显示的开关
     */
    public static void registerSwitch(@NonNull String name, @NonNull SwitchCallback callback) {
        // Appended with no name check, so the same switch name can be listed twice.
        SwitchInfo info = new SwitchInfo();
        info.name = name;
        info.callback = callback;
        ConsoleRegistry.addSwitch(info);
    }

}
