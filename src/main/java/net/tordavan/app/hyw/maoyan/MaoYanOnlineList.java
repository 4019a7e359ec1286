/*
 * Gson-mapped holder for the online device beans, read from a JSON object whose "onlines" key
 * holds the array.
 */
package net.tordavan.app.hyw.maoyan;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppException;

public class MaoYanOnlineList {

    public static Gson gson = new Gson();

    /**
     * Gson uses the no-argument constructor, so a JSON object without "onlines" keeps this empty
     * list.
     */
    private ArrayList<MaoYanOnlineBean> onlines = new ArrayList<MaoYanOnlineBean>();

    /**
     * A JSON syntax error is logged and rethrown as DpAppException, so callers handle only that
     * type.
     */
    public static MaoYanOnlineList parse(String json) throws DpAppException {
        MaoYanOnlineList res = new MaoYanOnlineList();
        try {
            res = gson.fromJson(json, MaoYanOnlineList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw DpAppException.json(e);
        }

        return res;
    }

    public MaoYanOnlineList() {
    }

    public ArrayList<MaoYanOnlineBean> getOnlines() {
        return onlines;
    }

    public void setOnlines(ArrayList<MaoYanOnlineBean> onlines) {
        this.onlines = onlines;
    }

}
