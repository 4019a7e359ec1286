package net.tordavan.app.hyw.maoyan;

/**
 * One alarm of a door viewer in the "almlist" answer: alarm id, viewer bid, time in ms, alarm type
 * and the id of its picture file, e.g.
 * {"aid":"…","bid":"…","time":1500000000000,"type":3,"fid":"…"}. Filled by Gson.
 */
public class MaoYanAlarmBean extends MaoYanRootBean {
    private String aid;
    private String bid;
    private long time;
    private int type;
    private String fid;

    public String getAid() {
        return aid;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getFid() {
        return fid;
    }
}
