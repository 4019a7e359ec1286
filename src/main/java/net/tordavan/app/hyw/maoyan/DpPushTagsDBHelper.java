package net.tordavan.app.hyw.maoyan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Push tags of the door viewers: one row per tag (the viewer serial, unique) with the net id of
 * the gateway it belongs to.
 */
public class DpPushTagsDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "push_tags.db";
    private static final String TABLE = "push_tags";

    public DpPushTagsDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + "(_id Integer primary key autoincrement,tag varchar(40) unique,net_id varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Adds the tag, or moves an existing tag to this net id.
     */
    public void insertOrUpdateUser(String tag, String netId) {
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("net_id", netId);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteTag(String tag) {
        getWritableDatabase().delete(TABLE, "tag = ?", new String[]{tag});
    }

    public void deleteNetID(String netId) {
        getWritableDatabase().delete(TABLE, "net_id = ?", new String[]{netId});
    }

    /**
     * Tags of one net id; a null net id has none.
     */
    public ArrayList<String> queryTagsOfNetId(String netId) {
        if (netId == null) {
            return new ArrayList<String>();
        }
        return queryStrings(false, "tag", "net_id = ?", new String[]{netId});
    }

    /**
     * Every net id that has tags, each once.
     */
    public ArrayList<String> getNetIdArray() {
        return queryStrings(true, "net_id", null, null);
    }

    public ArrayList<String> getAllTags() {
        return queryStrings(false, "tag", null, null);
    }

    private ArrayList<String> queryStrings(boolean distinct, String column, String selection, String[] args) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(distinct, TABLE, new String[]{column}, selection, args,
                null, null, distinct ? null : "_id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
