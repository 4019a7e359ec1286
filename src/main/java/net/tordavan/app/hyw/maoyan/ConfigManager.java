package net.tordavan.app.hyw.maoyan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide store of what is known about each door viewer, in one private preferences file.
 * A viewer is known by its serial (sn, the name from the device list without "-") and by its
 * cloud id (bid); the serial also maps to the net id of the gateway it belongs to, and the bid to
 * the lock paired with it (lock equipment number and lock type). Unknown keys read as "".
 */
public class ConfigManager {

    private SharedPreferences preferences;
    private String CONFIG_NAME = "MaoYanConfig";
    private String dev_id_key = "dev_id_";
    private String smart_id_key = "smart_id_";
    private String sn_key = "sn_";
    private String lock_id_key = "lock_id_";
    private String lock_type_key = "lock_type_";
    private static ConfigManager instance;

    private ConfigManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance. Later contexts are ignored.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * Stores serial to bid, bid to serial and serial to net id. The lock entries of the bid are
     * left as they are.
     */
    public void setMaoYanConfigNoLock(String sn, String smartId, String bid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(dev_id_key + sn, bid);
        editor.putString(smart_id_key + sn, smartId);
        editor.putString(sn_key + bid, sn);
        editor.commit();
    }

    public String getMaoYanDevID(String sn) {
        return preferences.getString(dev_id_key + sn, "");
    }

    public String getMaoYanSmartID(String sn) {
        return preferences.getString(smart_id_key + sn, "");
    }

    public String getMaoYanSn(String bid) {
        return preferences.getString(sn_key + bid, "");
    }

    /**
     * The lock paired with the viewer of this serial.
     */
    public String getMaoYanLockID(String sn) {
        return getMaoYanLockIdByBid(getMaoYanDevID(sn));
    }

    /**
     * Pairs a lock with the viewer bid. A null lock number or type removes that entry.
     */
    public void setMaoYanLockID(String bid, String lockEquipmentNo, String lockType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(lock_id_key + bid, lockEquipmentNo);
        editor.putString(lock_type_key + bid, lockType);
        editor.commit();
    }

    public String getMaoYanLockIdByBid(String bid) {
        return preferences.getString(lock_id_key + bid, "");
    }

    public String getMaoYanLockTypeByBid(String bid) {
        return preferences.getString(lock_type_key + bid, "");
    }
}
