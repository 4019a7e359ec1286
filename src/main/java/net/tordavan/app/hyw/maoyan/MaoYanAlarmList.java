/*
 * Gson model for a list of alarms: parse turns a JSON string into an instance, and the alarms
 * field is filled from the JSON key "alarms".
 */
package net.tordavan.app.hyw.maoyan;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppException;

public class MaoYanAlarmList  extends MaoYanRootBean{
    /**
     * Stays an empty list when the JSON has no "alarms" key, because Gson uses the no-argument
     * constructor and keeps field initializers.
     */
    private ArrayList<MaoYanAlarmBean> alarms = new ArrayList<MaoYanAlarmBean>();

    public static MaoYanAlarmList parse(String devList) throws DpAppException {
        MaoYanAlarmList res=new MaoYanAlarmList();
        Log.e("zzz","devList : "+devList);
        try {
            // Uses the gson instance inherited from MaoYanRootBean; malformed JSON is rethrown as
            // DpAppException, so callers never see JsonSyntaxException.
            res = gson.fromJson(devList, MaoYanAlarmList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw DpAppException.json(e);
        }
        return res;
    }

    public ArrayList<MaoYanAlarmBean> getAlarms() {
        return alarms;
    }

    public void setAlarms(ArrayList<MaoYanAlarmBean> alarms) {
        this.alarms = alarms;
    }
}
