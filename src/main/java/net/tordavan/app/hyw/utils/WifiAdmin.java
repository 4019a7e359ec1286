package net.tordavan.app.hyw.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI 管理：开关、扫描、连接指定热点、当前连接的信息
 */
public class WifiAdmin {

    /**
     * 热点的加密方式
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前是否有可用的网络连接（任何类型）
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 打开 WIFI；已打开时直接返回 true
     */
    public boolean openWifi() {
        if (mWifiManager.isWifiEnabled()) {
            return true;
        }
        return mWifiManager.setWifiEnabled(true);
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    /**
     * WIFI 状态，WifiManager.WIFI_STATE_*
     */
    public int getWifiState() {
        return mWifiManager.getWifiState();
    }

    /**
     * WIFI 是否已打开
     */
    public boolean getWifiStatus() {
        return mWifiManager.isWifiEnabled();
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /**
     * 最近一次扫描的结果，没有时为空列表
     */
    public List<ScanResult> getWifiList() {
        List<ScanResult> results = mWifiManager.getScanResults();
        return results != null ? results : new ArrayList<ScanResult>();
    }

    /**
     * 已保存的名为 SSID 的网络配置，没有时为 null
     */
    public WifiConfiguration IsExsits(String SSID) {
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (("\"" + SSID + "\"").equals(existingConfig.SSID)) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * 用已保存的配置连接
     */
    public boolean Connect(WifiConfiguration config) {
        openWifi();
        return mWifiManager.enableNetwork(config.networkId, true);
    }

    /**
     * 按名称、密码、加密方式新建配置并连接；type 为 null 时按无密码处理
     */
    public boolean Connect(String SSID, String Password, WifiCipherType type) {
        if (!openWifi()) {
            return false;
        }
        WifiConfiguration wifiConfig = createWifiInfo(SSID, Password, type);
        int netID = mWifiManager.addNetwork(wifiConfig);
        if (netID == -1) {
            return false;
        }
        return mWifiManager.enableNetwork(netID, true);
    }

    private WifiConfiguration createWifiInfo(String SSID, String Password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + SSID + "\"";
        if (type == WifiCipherType.WIFICIPHER_WEP) {
            config.wepKeys[0] = "\"" + Password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + Password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * 当前连接的接入点 MAC
     */
    public String getBSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /**
     * 当前连接的信号强度（dBm，负数）
     */
    public int getRSSI() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? 0 : info.getRssi();
    }

    /**
     * 当前网络的 DHCP 服务器地址，即连着的热点（设备）的地址
     */
    public String getHostIp() {
        return ipIntToString(mWifiManager.getDhcpInfo().serverAddress);
    }

    /**
     * DhcpInfo 里的 int 地址（低字节在前）转成点分形式：0x0101A8C0 -> "192.168.1.1"
     */
    public String ipIntToString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
