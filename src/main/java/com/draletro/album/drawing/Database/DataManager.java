/*
 * Keeps an in-memory list of paper spaces loaded from the database and runs greenDAO reads and
 * writes for spaces, images and pictures through DataBaseHelper. The constructor fills spaceData
 * with a raw query, so the first getInstance call already needs a usable database context.
 * createNewSpace writes to both the table and the front of the list, while lookups by space id
 * search only the list. reSet drops the singleton so that the next getInstance rebuilds the list.
 */
package com.draletro.album.drawing.Database;

import android.database.Cursor;

import androidx.annotation.Keep;

import com.draletro.album.drawboard.DrawLog;
import com.draletro.paper.greendao.ImageEntity;
import com.draletro.paper.greendao.PaperSpace;
import com.draletro.paper.greendao.PaperSpaceDao;
import com.draletro.paper.greendao.PictureEntity;
import com.draletro.paper.greendao.PictureEntityDao;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Keep
public class DataManager {
    private static DataManager INSTANCE = null;
    /**
     * Kept in the same newest-first order as the query; lookups here never touch the database.
     */
    public ArrayList<PaperSpace> spaceData;
    private Cursor cursor;

    public static DataManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataManager();
        }
        return INSTANCE;
    }

    public DataManager() {
        // getDb runs first inside getSpaceData, which also sets the helper's context for the DAO
        // getters used in the same call.
        spaceData = getSpaceData();

    }

    private ArrayList<PaperSpace> getSpaceData() {
        // Sorting descending by id puts the most recently inserted space first.
        String orderBy = PaperSpaceDao.Properties.Id.columnName + " COLLATE LOCALIZED DESC";
        Cursor cursor = DataBaseHelper.getInstance().getDb().query(DataBaseHelper.getInstance().getPaperSpaceDao().getTablename(), DataBaseHelper.getInstance().getPaperSpaceDao().getAllColumns(), null, null, null, null, orderBy);

        ArrayList<PaperSpace> craftsList = new ArrayList<>();

        // Each row becomes a PaperSpace built from its columns, looked up by name; an empty table
        // gives an empty list.
        while (cursor.moveToNext()) {
            Long _id = (long) cursor.getInt(cursor.getColumnIndex("_id"));
            String SPACEID = cursor.getString(cursor.getColumnIndex("SPACEID"));
            String NAME = cursor.getString(cursor.getColumnIndex("NAME"));
            Integer IS_WORK = cursor.getInt(cursor.getColumnIndex("IS_WORK"));
            String COVER_PATH = cursor.getString(cursor.getColumnIndex("COVER_PATH"));
            String COVER = cursor.getString(cursor.getColumnIndex("COVER"));

            PaperSpace entity = new PaperSpace(_id, SPACEID, NAME, IS_WORK, COVER_PATH, COVER);

            craftsList.add(entity);

        }

        return craftsList;
    }


    public PaperSpace createNewSpace(String name) {
        // Picks one of the covers "cover1" to "cover15" at random.
        PaperSpace entity = new PaperSpace(null, UUID.randomUUID().toString(), name, 0, null, "cover" + (((int) (Math.random() * 15)) + 1));

        DataBaseHelper.getInstance().getPaperSpaceDao().insert(entity);


        DrawLog.logError("Inserted new note, ID: " + entity.getId());
        // Index 0 matches the descending-id order of the loaded list.
        spaceData.add(0, entity);
        return entity;
    }

    public void editSpaceName(PaperSpace entity) {

        // If the caller edited an object taken from spaceData, the list already shows the change,
        // because it holds that same object.
        DataBaseHelper.getInstance().getPaperSpaceDao().update(entity);

    }

    public ImageEntity getImageEntityByID(long Id) {
        ImageEntity entity = DataBaseHelper.getInstance().getImageEntityDao().load(Id);
        return entity;
    }

    public ArrayList<Object> getPicDataByID(String spaceID) {
        ArrayList<Object> data = null;
        int i = 0;
        while (i < spaceData.size()) {
            if (spaceData.get(i).getSpaceid().equals(spaceID)) {
                return null;
            }
            i++;
        }
        return data;
    }


    public List<PictureEntity> getPictureData(String spaceID) {
        Property N = PictureEntityDao.Properties.Id;
        String orderBy = N.columnName;
        // Returns only the pictures of the given space, ascending by id, so the oldest come first.
        List<PictureEntity> entities = DataBaseHelper.getInstance().getPictureEntityDao().queryBuilder().where(PictureEntityDao.Properties.Spaceid.eq(spaceID)).orderAsc(N).build().list();
        return entities;

    }

    public PictureEntity getPictureDataByID(long entityId) {

        PictureEntity entity = DataBaseHelper.getInstance().getPictureEntityDao().load(entityId);

        return entity;
    }


    public PaperSpace getSpaceObjByID(String spaceid) {
        PaperSpace entity = null;
        // Returns the first match in the list, or null when no space has that id.
        for (int i = 0; i < spaceData.size(); i++) {
            if (spaceData.get(i).getSpaceid().equals(spaceid)) {
                entity = spaceData.get(i);
                break;
            }

        }
        return entity;
    }

    public void reSet() {
        // Only clears the reference; the next getInstance runs a fresh query.
        INSTANCE = null;
    }


}
