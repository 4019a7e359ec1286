/*
 * Binds a list of Wi-Fi scan results to list rows. Each row shows the SSID, a lock icon when the
 * capabilities string mentions WPA or WEP, a check mark when the SSID equals the one given to the
 * constructor, and a signal icon picked from the absolute signal level. Rows reuse their views
 * through a Holder kept in the view tag. getType maps the same capabilities string to a WifiAdmin
 * cipher type for callers. The list is kept by reference, so changes to it appear once the adapter
 * is notified.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.utils.WifiAdmin;

public class ItemWifiAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument, which must not be null because
     * getCount calls size() on it.
     */
    private List<ScanResult> list = new ArrayList<>();
    private Context context;
    /**
     * Overwritten on each getView call, so it only refers to the row being bound at that moment.
     */
    private Holder holder;
    private String ssid;
    private String type;

    public ItemWifiAdapter(Context context, List<ScanResult> list, String ssid) {
        this.context = context;
        this.list = list;
        this.ssid = ssid;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi, null);
            holder.item_check = (ImageView) convertView.findViewById(R.id.item_wifi_check);
            holder.item_rssi = (ImageView) convertView.findViewById(R.id.item_wifi_rssi);
            holder.item_lock = (ImageView) convertView.findViewById(R.id.item_wifi_lock);
            holder.item_ssid = (TextView) convertView.findViewById(R.id.item_wifi_ssid);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        type = list.get(position).capabilities;
        if (!TextUtils.isEmpty(type)) {
            // A capabilities value such as "[WPA2-PSK-CCMP][ESS]" contains "WPA" and shows the
            // lock; "[ESS]" alone hides it.
            if (type.contains("WPA") || type.contains("WEP")) {
                holder.item_lock.setVisibility(View.VISIBLE);
            } else {
                holder.item_lock.setVisibility(View.GONE);
            }
        } else {
            holder.item_lock.setVisibility(View.GONE);
        }

        // The constructor's ssid must not be null, since equals is called on it.
        if (ssid.equals(getItem(position).SSID)) {
            holder.item_check.setImageResource(R.drawable.select);
            // setAlpha(int) uses a 0–255 scale, so 100 draws the check mark partly transparent; 0
            // below hides it fully.
            holder.item_check.setAlpha(100);
        } else {
            holder.item_check.setImageResource(0);
            holder.item_check.setAlpha(0);
        }

        holder.item_ssid.setText(list.get(position).SSID);

        // 信号强度取绝对值，数值越小信号越强
        int level = abs(list.get(position).level);
        // Example: a level of -58 becomes 58 and gets wifi_level_3; -92 becomes 92 and falls
        // through to wifi_level_0.
        if (level <= 50) {
            holder.item_rssi.setImageResource(R.drawable.wifi_level_4);
        } else if (level > 50 && level <= 65) {
            holder.item_rssi.setImageResource(R.drawable.wifi_level_3);
        } else if (level > 65 && level <= 75) {
            holder.item_rssi.setImageResource(R.drawable.wifi_level_2);
        } else if (level > 75 && level <= 90) {
            holder.item_rssi.setImageResource(R.drawable.wifi_level_1);
        } else {
            holder.item_rssi.setImageResource(R.drawable.wifi_level_0);
        }
        return convertView;
    }

    /**
     * Absolute value without a branch: the mask is the sign bit (1 for negatives, 0 otherwise), so
     * the factor is -1 or 1. For -58 the mask is 1, the factor -1, and the result 58.
     */
    private int abs(int mData) {
        int mask = mData >>> 31;
        return (1 - (mask << 1)) * mData;
    }

    /**
     * WPA is checked before WEP, so a string containing both maps to WPA. Any other non-empty
     * string, such as "[ESS]", maps to NOPASS. Empty or null capabilities return null, which
     * callers must handle.
     */
    public WifiAdmin.WifiCipherType getType(int position) {
        WifiAdmin.WifiCipherType mType;
        String type = list.get(position).capabilities;
        if (!TextUtils.isEmpty(type)) {
            if (type.contains("WPA")) {
                mType = WifiAdmin.WifiCipherType.WIFICIPHER_WPA;
            } else if (type.contains("WEP")) {
                mType = WifiAdmin.WifiCipherType.WIFICIPHER_WEP;
            } else {
                mType = WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS;
            }
            return mType;
        } else {
            return null;
        }
    }


    /**
     * One instance is stored as the tag of each inflated row, so findViewById runs only once per
     * row view.
     */
    class Holder {
        private ImageView item_check;
        private ImageView item_rssi;
        private ImageView item_lock;
        private TextView item_ssid;
    }


}
