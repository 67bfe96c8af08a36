/*
 * All work happens in init: it reads the app's version name, loads or creates the stored first
 * version, first date and uuid through CounterStore, and updates the day count. The getters only
 * return what init stored, and give "" or 0 before it runs. Each first-start value is written only
 * when absent, so it stays fixed afterwards.
 */
package manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import storage.CounterStore;

/**
 * App facts the SDK keeps from one start to the next: the first version and date, a user id, and
 * on how many days besides the first the app was started. SdkCore opens the counter store first.
 */
public class InitManager {
    private String version = "";
    private String firstVersion = "";
    private String firstDate = "";
    private String uuid = "";
    private int onlineDays;
    private boolean initialized;
    private boolean needsAgreement = true;

    /**
     * needsAgreement is the privacy state as of this call: the manager is ready only when no
     * agreement is outstanding.
     */
    public void init(Context context, boolean needsAgreement) {
        this.needsAgreement = needsAgreement;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null version name and an unknown package both leave "".
            version = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // Today's date in the default time zone, in the same format as the stored dates, so plain
        // string equality compares days.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        firstVersion = CounterStore.getString("sdk_first_version", null);
        if (firstVersion == null) {
            firstVersion = version;
            CounterStore.putString("sdk_first_version", version);
        }
        firstDate = CounterStore.getString("sdk_first_date", null);
        if (firstDate == null) {
            firstDate = today;
            CounterStore.putString("sdk_first_date", today);
        }
        uuid = CounterStore.getString("sdk_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            CounterStore.putString("sdk_uuid", uuid);
        }
        onlineDays = Integer.parseInt(CounterStore.getString("sdk_online_days", "0"));
        // The last date defaults to today, so the first start adds nothing; after that a start on
        // a new day adds one and a restart on the same day adds none. Starts on days 1, 1 and 3
        // give 0, 0 and 1.
        if (!today.equals(CounterStore.getString("sdk_last_online_date", today))) {
            onlineDays++;
            CounterStore.putString("sdk_online_days", String.valueOf(onlineDays));
        }
        // Written on every start, so the next comparison is against the latest start day.
        CounterStore.putString("sdk_last_online_date", today);
        initialized = true;
    }

    public boolean isReady() {
        // needsAgreement defaults to true, so this stays false until init runs with no agreement
        // outstanding; the counters above are updated even when it is true.
        return initialized && !needsAgreement;
    }

    public String getVersion() {
        return version;
    }

    public String getFirstVersion() {
        return firstVersion;
    }

    /**
     * yyyy-MM-dd of the first start.
     */
    public String getFirstDate() {
        return firstDate;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * 0 on the first day; one more for each later day on which the app started.
     */
    public int getOnlineDays() {
        return onlineDays;
    }
}
