/*
 * Gson model for a device list: parse turns a JSON string into an instance whose list comes from
 * the JSON key "bdylist", exposed through getDevList and setDevList.
 */
package net.tordavan.app.hyw.maoyan;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppException;

public class MaoYanDevList{
    /**
     * Public and static, so one Gson instance is shared by every parse call.
     */
    public static Gson gson = new Gson();
    /**
     * Only the JSON key "bdylist" fills this field; with no such key the list stays empty.
     */
    private ArrayList<MaoYanDevBean> bdylist = new ArrayList<MaoYanDevBean>();

    public static MaoYanDevList parse(String devList) throws DpAppException {
        MaoYanDevList res=new MaoYanDevList();
        Log.e("zzz","devList : "+devList);
        try {
            res = gson.fromJson(devList, MaoYanDevList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Malformed JSON reaches callers as DpAppException rather than JsonSyntaxException.
            throw DpAppException.json(e);
        }
        return res;
    }

    public ArrayList<MaoYanDevBean> getDevList() {
        return bdylist;
    }

    public void setDevList(ArrayList<MaoYanDevBean> bdylist) {
        this.bdylist  = bdylist;
    }
}
