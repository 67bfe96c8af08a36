/*
 * Puts each user, once per test, into a weighted plan of the remote tests and answers key lookups
 * from those plans. init must run first, because it records the first and current app version that
 * initConfig uses for eligibility and for new-user-only fixed values. initConfig rebuilds the
 * tests in config order and reuses plan positions saved by test name. Every method that touches
 * the tests map holds the class lock.
 */
package com.draletro.paper.lib.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.lib.config.abtest.config.ABConfig;
import com.draletro.paper.lib.config.abtest.config.ABFixed;
import com.draletro.paper.lib.config.abtest.config.ABPlan;
import com.draletro.paper.lib.config.abtest.config.ABTestConfig;
import com.draletro.paper.lib.config.abtest.info.ABValueInfo;
import com.draletro.paper.lib.config.abtest.info.AppInfo;
import com.draletro.paper.lib.log.EyewindLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import sdk.core.SdkCore;

/**
 * A/B tests from the remote "ABTest" config. The first time a valid test is seen, an eligible user
 * (app version, new user) gets one of its plans by weight, and others none; that choice is kept in
 * the "ab-test" preferences and stays on later starts. A key is read from the user's plans (with
 * the console's edits), then from the fixed values, then from the config provider.
 */
public class EyewindABTest {
    private static final String KEY_APP_INFO = "app_info";
    private static final String KEY_PLAN = "plan_";
    private static final String KEY_TIME = "time_";
    private static final String KEY_VALUE = "value_";
    /**
     * Marks a test never assigned, kept apart from -1, which is stored for a user given no plan
     * and keeps them out on later starts.
     */
    private static final int NOT_ASSIGNED = Integer.MIN_VALUE;

    private static final Gson gson = new Gson();
    private static final Random random = new Random();
    /**
     * Linked so iteration follows config order, which decides the winner in getString when two
     * tests share a key.
     */
    private static final Map<String, ABValueInfo> tests = new LinkedHashMap<>();
    private static final Map<String, String> fixedValues = new HashMap<>();
    private static volatile boolean initialized;
    private static volatile boolean configInitialized;
    private static boolean debug;
    private static AppInfo appInfo = new AppInfo();

    public static synchronized void init(Context context, boolean isDebug) {
        if (initialized) {
            return;
        }
        ABTestStorage.init(context);
        debug = isDebug;
        // The first-start fields are filled only when no AppInfo was stored, so they keep the
        // first install's values while the current version and channel are refreshed on every
        // start.
        String stored = ABTestStorage.getString(KEY_APP_INFO, null);
        AppInfo info = stored == null ? null : gson.fromJson(stored, AppInfo.class);
        int verCode = 0;
        String verName = null;
        // If the package lookup fails, the version code stays 0 and the name null.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = pi.versionCode;
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (info == null) {
            info = new AppInfo();
            info.firstVerName = verName;
            info.firstVerCode = verCode;
            info.firstTime = System.currentTimeMillis();
            info.firstDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(info.firstTime));
            info.uuid = SdkCore.getManager().getUuid();
        }
        info.nowVerName = verName;
        info.nowVerCode = verCode;
        info.channel = SdkCore.getChannel();
        ABTestStorage.setString(KEY_APP_INFO, gson.toJson(info));
        appInfo = info;
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }

    public static boolean isInitConfigSuccess() {
        return configInitialized;
    }

    /**
     * Loads the tests from the "ABTest" JSON. A missing or unreadable config leaves the tests as
     * they were, and ConfigManager tries again on its next read.
     */
    public static synchronized void initConfig(@Nullable String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        ABTestConfig config;
        try {
            config = gson.fromJson(json, ABTestConfig.class);
        } catch (JsonParseException e) {
            EyewindLog.e("ABTest配置解析失败", e);
            return;
        }
        if (config == null) {
            return;
        }
        // Both maps are rebuilt from scratch, so a test dropped from the config stops answering
        // keys.
        tests.clear();
        fixedValues.clear();
        for (ABConfig ab : config.abList) {
            // Tests failing check() are skipped but keep their stored position, which is reused if
            // they come back.
            ab.init();
            if (ab.check()) {
                tests.put(ab.name, assign(ab));
            }
        }
        // True when the first start was on this version or later; e.g. first 12 and now 12 counts
        // as new, first 10 and now 12 does not.
        boolean newInThisVersion = appInfo.firstVerCode >= appInfo.nowVerCode;
        for (ABFixed fixed : config.fixed.values()) {
            if (fixed != null && (!fixed.isOnlyNew || newInThisVersion)) {
                fixedValues.putAll(fixed.parameterMap);
            }
        }
        configInitialized = true;
    }

    private static ABValueInfo assign(ABConfig ab) {
        List<ABPlan> plans = ab.getData();
        // A stored position is reused as is, so eligibility and weights matter only at the first
        // assignment, and changing them later moves no existing user.
        int position = ABTestStorage.getInt(KEY_PLAN + ab.name, NOT_ASSIGNED);
        if (position == NOT_ASSIGNED) {
            position = isEligible(ab) ? pickPlan(plans) : -1;
            ABTestStorage.setInt(KEY_PLAN + ab.name, position);
            ABTestStorage.setLong(KEY_TIME + ab.name, System.currentTimeMillis());
            if (debug) {
                EyewindLog.logConfig("ABTest", ab.name + "分流=>" + getNameById(position));
            }
        }
        ABValueInfo info = new ABValueInfo(ab.name, ab.desc);
        // A position outside the current list, either -1 or an index past a shortened plan list,
        // leaves the info invalid and draws no new plan.
        if (position >= 0 && position < plans.size()) {
            info.position = position;
            info.isValid = true;
            info.time = ABTestStorage.getLong(KEY_TIME + ab.name, info.time);
            for (Map.Entry<String, String> e : plans.get(position).parameter.entrySet()) {
                // A console edit saved by setValue under value_<test>_<key> replaces the plan's
                // value for that key.
                String edited = ABTestStorage.getString(KEY_VALUE + ab.name + "_" + e.getKey(), null);
                info.parameterMap.put(e.getKey(), edited != null ? edited : e.getValue());
            }
        }
        return info;
    }

    /**
     * appVer 0 means any version. A new user is one whose first start was on the test's version
     * or later (on this version when the test names none).
     */
    private static boolean isEligible(ABConfig ab) {
        // With isOnlyEqualVer only that exact version qualifies, otherwise it or any later one
        // does; e.g. appVer 5 and now 6 passes unless the exact version is required.
        boolean versionOk = ab.appVer <= 0
                || (ab.isOnlyEqualVer ? appInfo.nowVerCode == ab.appVer : appInfo.nowVerCode >= ab.appVer);
        // E.g. appVer 5 with a first start on version 4 is not new, so a test with isOnlyNew
        // excludes that user.
        boolean isNew = appInfo.firstVerCode >= (ab.appVer > 0 ? ab.appVer : appInfo.nowVerCode);
        return versionOk && (!ab.isOnlyNew || isNew);
    }

    private static int pickPlan(List<ABPlan> plans) {
        // Negative weights count as 0; the weights must sum to more than 0, because nextInt needs
        // a positive bound.
        int total = 0;
        for (ABPlan plan : plans) {
            total += Math.max(plan.weight, 0);
        }
        int r = random.nextInt(total);
        // Walks the cumulative weights: weights 1 and 3 give a total of 4, so r 0 picks A and r 1
        // to 3 pick B.
        for (int i = 0; i < plans.size(); i++) {
            r -= Math.max(plans.get(i).weight, 0);
            if (r < 0) {
                return i;
            }
        }
        return plans.size() - 1;
    }

    @Nullable
    public static synchronized String getString(@NonNull String key, @Nullable String def) {
        // Tests are searched in config order, and the first one holding the key wins over any
        // fixed value.
        for (ABValueInfo info : tests.values()) {
            if (info.parameterMap.containsKey(key)) {
                return info.parameterMap.get(key);
            }
        }
        if (fixedValues.containsKey(key)) {
            return fixedValues.get(key);
        }
        return ConfigValueResolver.resolveValue(key, def);
    }

    /**
     * The console's edit of one parameter of a test; it is kept and read in place of the plan's
     * value from then on.
     */
    public static synchronized void setValue(@NonNull String test, @NonNull String key, @Nullable String value) {
        ABTestStorage.setString(KEY_VALUE + test + "_" + key, value);
        ABValueInfo info = tests.get(test);
        // A null value is still written to storage but leaves the value in memory unchanged; a
        // test not loaded now picks up the edit at its next assign.
        if (info != null && value != null) {
            info.parameterMap.put(key, value);
        }
    }

    /**
     * The plan's label: A, B, C… by position, "无" for none.
     */
    public static String getNameById(int position) {
        if (position < 0) {
            return "无";
        }
        // Positions 0 to 25 map to A to Z, e.g. 2 gives "C"; from 26 on the label is "P" plus the
        // number, e.g. "P26".
        return position < 26 ? String.valueOf((char) ('A' + position)) : "P" + position;
    }

    public static synchronized Collection<ABValueInfo> getAllTest() {
        // A copy taken under the lock, so callers can iterate while initConfig rebuilds the map.
        return new ArrayList<>(tests.values());
    }
}
