/*
 * Plain holder for four string values, ACT, ID, DT and WiFi, with a getter and setter for each and
 * no logic; nothing is parsed or checked, so even the numeric-looking ID stays a string.
 */
package net.tordavan.app.hyw.bean;

public class DpVstcBean {
    /**
     * ACT : C
     * ID : 1040075
     * DT : 1
     * WiFi : ddd
     */

    private String ACT;
    private String ID;
    private String DT;
    private String WiFi;

    public String getACT() {
        return ACT;
    }

    public void setACT(String ACT) {
        this.ACT = ACT;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDT() {
        return DT;
    }

    public void setDT(String DT) {
        this.DT = DT;
    }

    public String getWiFi() {
        return WiFi;
    }

    public void setWiFi(String WiFi) {
        this.WiFi = WiFi;
    }
}
