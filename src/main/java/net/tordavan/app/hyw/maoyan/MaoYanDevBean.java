package net.tordavan.app.hyw.maoyan;

/**
 * One entry of "bdylist" in the device-list reply: the cloud id and the device name, e.g.
 * {"bid":"…","name":"AB-12-CD"}. Filled by Gson.
 */
public class MaoYanDevBean extends MaoYanRootBean {
    private String bid;
    private String name;

    public String getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }
}
