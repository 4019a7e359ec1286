package net.tordavan.app.hyw.maoyan;

/**
 * One row of the maoyaninfo table: the net id of the gateway, the viewer serial and its device id.
 */
public class MaoyanInfo {
    private String net_id;
    private String device_sn;
    private String device_id;

    public MaoyanInfo(String net_id, String device_sn, String device_id) {
        this.net_id = net_id;
        this.device_sn = device_sn;
        this.device_id = device_id;
    }

    @Override
    public String toString() {
        return "MaoyanInfo{" + "net_id='" + net_id + '\'' + ", device_sn='" + device_sn + '\''
                + ", device_id='" + device_id + '\'' + '}';
    }
}
