/*
 * Sets up process-wide state before any screen starts: a start timestamp, the shared AppContext,
 * one greenDAO session over a writable database, the DataBaseHelper singleton and the SDK. Screens
 * reach the database and session through the getters, and getOnlineTime works from the timestamp.
 */
package com.draletro.album.drawing;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.draletro.paper.greendao.DaoMaster;
import com.draletro.paper.greendao.DaoSession;
import com.draletro.paper.lib.sdk.EyewindSdk;

import app.graphics.AppContext;
import com.draletro.album.drawing.Database.DataBaseHelper;

/**
 * The app: opens the pictures database (greenDAO) once for all screens and counts the time the app
 * has been running.
 */
public class BaseApplication extends Application {
    private static long sStartTime;

    private SQLiteDatabase database;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Recorded first so the uptime covers the whole of setup. elapsedRealtime keeps counting
        // through deep sleep and ignores wall-clock changes.
        sStartTime = SystemClock.elapsedRealtime();
        AppContext.init(this);
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version goes up,
        // so stored rows do not survive such an upgrade.
        database = new DaoMaster.DevOpenHelper(this, "paper-db", null).getWritableDatabase();
        daoSession = new DaoMaster(database).newSession();
        DataBaseHelper.getInstance().init(this);
        EyewindSdk.init(this);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** Milliseconds since the app started. */
    public static long getOnlineTime() {
        return SystemClock.elapsedRealtime() - sStartTime;
    }
}
