package net.tordavan.app.hyw.maoyan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the maoyaninfo table of MySQL.db (see MaoYanHelper).
 */
public class DbAdapter {

    private MaoYanHelper helper;

    /**
     * helper may be null; then MySQL.db is opened through a new MaoYanHelper.
     */
    public DbAdapter(Context context, MaoYanHelper helper) {
        this.helper = helper != null ? helper : new MaoYanHelper(context);
    }

    /**
     * Every row of maoyaninfo, in insertion order. An empty table gives an empty list.
     */
    public List<MaoyanInfo> checkDatabase() {
        List<MaoyanInfo> list = new ArrayList<MaoyanInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("maoyaninfo", new String[]{"net_id", "device_sn", "device_id"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                list.add(new MaoyanInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
