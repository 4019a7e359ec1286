package net.tordavan.app.hyw.maoyan;

/**
 * One entry of "onlines" in the device-list reply: a viewer that is on line, with its cloud id and
 * the uid a call is opened with. Filled by Gson; a new bean has both null.
 */
public class MaoYanOnlineBean extends MaoYanRootBean {
    private String bid;
    private String uid;

    public MaoYanOnlineBean() {
    }

    public String getBid() {
        return bid;
    }

    public String getUid() {
        return uid;
    }
}
