/*
 * Gives one shared access point to the app's SQLite database and its greenDAO DAOs, all reached
 * through a Context cast to BaseApplication. getInstance creates the helper on its first call, and
 * init or getDb must set the context before any DAO getter runs, because the getters read mContext
 * with no fallback.
 */
package com.draletro.album.drawing.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawing.BaseApplication;
import com.draletro.paper.greendao.ImageEntityDao;
import com.draletro.paper.greendao.PaperSpaceDao;
import com.draletro.paper.greendao.PictureEntityDao;

import app.graphics.AppContext;

@Keep
public class DataBaseHelper {

    private static DataBaseHelper instance = null;

    /**
     * Must be the BaseApplication instance, since every getter casts it.
     */
    Context mContext;

    public static DataBaseHelper getInstance() {
        if (instance == null) {
            instance = new DataBaseHelper();

        }
        return instance;
    }

    // Falls back to the drawing board's context, then to the engine's context.
    public SQLiteDatabase getDb() {
        if (mContext == null) {
            mContext = DrawBoardState.appContext;

        }
        if (mContext == null)
            mContext = AppContext.getContext();
        // A context that is not a BaseApplication throws ClassCastException here.
        return ((BaseApplication) mContext).getDatabase();
    }

    public ImageEntityDao getImageEntityDao() {
        return ((BaseApplication) mContext).getDaoSession().getImageEntityDao();
    }

    public PaperSpaceDao getPaperSpaceDao() {
        return ((BaseApplication) mContext).getDaoSession().getPaperSpaceDao();
    }

    public PictureEntityDao getPictureEntityDao() {
        return ((BaseApplication) mContext).getDaoSession().getPictureEntityDao();
    }

    public void init(Context context) {
        this.mContext = context;
    }
}
