// Stand-in for the door-viewer cloud SDK (ICVSS, not served): one signed-in session with the
// door-viewer cloud. It keeps its own door viewers in memory and answers every request later
// (posted, never inside the call) on the main looper through the ICVSSListener given to the
// constructor, in the JSON shape the app reads:
//   equesLogin                 -> {"method":"login","code":4000}
//   equesGetDeviceList         -> {"method":"bdylist","onlines":[{"bid","uid","remoteupg"}],"bdylist":[{"bid","name"}]}
//   equesAckAddResponse        -> {"method":"on_addbdy_result","reqid","code":4000|4407|4412,"onlines":[{"bid","uid"}]}
//   equesGetDeviceInfo         -> {"method":"deviceinfo_result","uid","alarm_enable":0|1}
//   equesSetPirEnable          -> {"method":"alarm_enable_result","uid","result":1}
//   equesUpgradeDevice         -> {"method":"upgrade_result","bid","result":0}
//   equesGetAlarmMessageList   -> {"method":"almlist","bid","alarms":[{"aid","bid","time","type","fid"}]}
//   equesDelAlarmMessage       -> {"method":"delete_alarm_result","bid","aid","result":1|0}
// Device list and alarm list answer only after a login.
// equesOpenCall gives a call id for an on-line viewer (any Surface, also null); the audio switches
// only change the call's state. The seed is one on-line viewer: bid SEED_BID, uid SEED_UID,
// name SEED_NAME, with two alarms.
// What a door viewer does by itself has no request in the app; the standIn* methods make it happen:
// standInScanQrcode (a new viewer read the binding QR code -> on_addbdy_req), standInRing (a visitor
// pressed the bell -> call), standInSetOnline (a viewer went on/off line -> devst), standInNewFirmware
// (an upgrade is offered in the device list's remoteupg).
package com.eques.icvss.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ICVSSUserInstance {

    public static final String SEED_BID = "bid0001";
    public static final String SEED_UID = "uid0001";
    public static final String SEED_NAME = "AB-12-CD";

    private static class Device {
        String bid;
        String uid;
        String name;
        boolean online = true;
        int alarmEnable = 0;
        String remoteupg = "0";
        List<JSONObject> alarms = new ArrayList<JSONObject>();
    }

    private static class Call {
        String uid;
        boolean play;
        boolean record;
    }

    private final ICVSSListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private final Map<String, Device> pendingAdds = new HashMap<String, Device>();
    private final Map<String, Call> calls = new HashMap<String, Call>();

    private boolean loggedIn = false;
    private String qrcodeUser;
    private int counter = 1;

    public ICVSSUserInstance(ICVSSListener listener) {
        this.listener = listener;
        Device seed = newDevice(SEED_BID, SEED_UID, SEED_NAME);
        long now = System.currentTimeMillis();
        seed.alarms.add(alarm(seed, "aid0001", now - 2 * 3600 * 1000L, 3, "fid0001"));
        seed.alarms.add(alarm(seed, "aid0002", now - 26 * 3600 * 1000L, 4, "fid0002"));
        devices.put(seed.bid, seed);
    }

    public void equesLogin(Context context, String url, String name, String appKey) {
        post(new Runnable() {
            @Override
            public void run() {
                loggedIn = true;
            }
        }, json("method", "login", "code", 4000));
    }

    public boolean equesIsLogin() {
        return loggedIn;
    }

    public void equesUserLogOut() {
        loggedIn = false;
        calls.clear();
    }

    public void equesGetDeviceList() {
        if (!loggedIn) {
            return;
        }
        JSONArray onlines = new JSONArray();
        JSONArray bdylist = new JSONArray();
        for (Device d : devices.values()) {
            if (d.online) {
                onlines.put(json("bid", d.bid, "uid", d.uid, "remoteupg", d.remoteupg));
            }
            bdylist.put(json("bid", d.bid, "name", d.name));
        }
        post(null, json("method", "bdylist", "onlines", onlines, "bdylist", bdylist));
    }

    public void equesDelDevice(String bid) {
        if (bid != null) {
            devices.remove(bid);
        }
    }

    /**
     * Encodes the Wi-Fi name, password and user as a real QR code of size x size pixels.
     */
    public Bitmap equesCreateQrcode(String ssid, String pwd, String appKey, String user, int type, int size) {
        String content = "ssid=" + ssid + "\npwd=" + pwd + "\nuser=" + user;
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            qrcodeUser = user;
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    public void equesAckAddResponse(String reqid, int ack) {
        Device d = pendingAdds.remove(reqid);
        if (ack != 1) {
            return;
        }
        if (d == null) {
            post(null, json("method", "on_addbdy_result", "reqid", reqid, "code", 4412));
            return;
        }
        int code = devices.containsKey(d.bid) ? 4407 : 4000;
        devices.put(d.bid, d);
        JSONArray onlines = new JSONArray();
        onlines.put(json("bid", d.bid, "uid", d.uid));
        post(null, json("method", "on_addbdy_result", "reqid", reqid, "code", code, "onlines", onlines));
    }

    public String equesOpenCall(String uid, Surface surface) {
        Device d = byUid(uid);
        if (!loggedIn || d == null || !d.online) {
            return null;
        }
        String callId = "call" + (counter++);
        Call call = new Call();
        call.uid = uid;
        call.play = true;
        calls.put(callId, call);
        return callId;
    }

    public void equesCloseCall(String callId) {
        calls.remove(callId);
    }

    public void equesAudioPlayEnable(boolean enable, String callId) {
        Call call = calls.get(callId);
        if (call != null) {
            call.play = enable;
        }
    }

    public void equesAudioRecordEnable(boolean enable, String callId) {
        Call call = calls.get(callId);
        if (call != null) {
            call.record = enable;
        }
    }

    public void equesGetDeviceInfo(String uid) {
        Device d = byUid(uid);
        if (d != null) {
            post(null, json("method", "deviceinfo_result", "uid", uid, "alarm_enable", d.alarmEnable));
        }
    }

    public void equesSetPirEnable(String uid, int enable) {
        Device d = byUid(uid);
        if (d != null) {
            d.alarmEnable = enable;
        }
        post(null, json("method", "alarm_enable_result", "uid", uid, "result", d != null ? 1 : 0));
    }

    public void equesUpgradeDevice(String bid) {
        Device d = bid == null ? null : devices.get(bid);
        if (d != null) {
            d.remoteupg = "0";
            post(null, json("method", "upgrade_result", "bid", bid, "result", 0));
        }
    }

    /**
     * Alarms of one viewer whose time (ms) lies in [startTime, endTime], newest first, at most max.
     */
    public void equesGetAlarmMessageList(String bid, long startTime, long endTime, int max) {
        if (!loggedIn) {
            return;
        }
        Device d = bid == null ? null : devices.get(bid);
        JSONArray alarms = new JSONArray();
        if (d != null) {
            for (JSONObject a : d.alarms) {
                long time = a.optLong("time");
                if (time >= startTime && time <= endTime && alarms.length() < max) {
                    alarms.put(a);
                }
            }
        }
        post(null, json("method", "almlist", "bid", bid, "alarms", alarms));
    }

    /** Deletes one alarm of the viewer bid. */
    public void equesDelAlarmMessage(String bid, String aid) {
        Device d = bid == null ? null : devices.get(bid);
        boolean removed = false;
        if (d != null) {
            for (int i = d.alarms.size() - 1; i >= 0; i--) {
                if (d.alarms.get(i).optString("aid").equals(aid)) {
                    d.alarms.remove(i);
                    removed = true;
                }
            }
        }
        post(null, json("method", "delete_alarm_result", "bid", bid, "aid", aid, "result", removed ? 1 : 0));
    }

    public String equesGetThumbUrl(String fid, String bid) {
        return "http://files.example/icvss/thumb/" + bid + "/" + fid + ".jpg";
    }

    /**
     * A new door viewer has read the last QR code made by equesCreateQrcode: the cloud asks the app
     * to accept it. Returns false when no QR code was made yet.
     */
    public boolean standInScanQrcode() {
        if (qrcodeUser == null) {
            return false;
        }
        int n = counter++;
        Device d = newDevice(String.format("bid%04d", n + 1000), String.format("uid%04d", n + 1000),
                String.format("AB-%02d-CD", n % 100));
        String reqid = "req" + n;
        pendingAdds.put(reqid, d);
        post(null, json("method", "on_addbdy_req", "reqid", reqid, "bid", d.bid));
        return true;
    }

    /** A visitor pressed the bell of the viewer bid. */
    public void standInRing(String bid) {
        Device d = devices.get(bid);
        if (loggedIn && d != null && d.online) {
            post(null, json("method", "call", "state", "open", "sid", "sid" + (counter++), "from", d.uid, "bid", d.bid));
        }
    }

    /** The viewer bid went on line (status "1") or off line (status "0"). */
    public void standInSetOnline(String bid, boolean online) {
        Device d = devices.get(bid);
        if (d != null) {
            d.online = online;
            post(null, json("method", "devst", "bid", d.bid, "uid", d.uid, "status", online ? "1" : "0"));
        }
    }

    /** The cloud has a new firmware for the viewer bid (its next device list says so). */
    public void standInNewFirmware(String bid) {
        Device d = devices.get(bid);
        if (d != null) {
            d.remoteupg = "1";
        }
    }

    private Device newDevice(String bid, String uid, String name) {
        Device d = new Device();
        d.bid = bid;
        d.uid = uid;
        d.name = name;
        return d;
    }

    private JSONObject alarm(Device d, String aid, long time, int type, String fid) {
        return json("aid", aid, "bid", d.bid, "time", time, "type", type, "fid", fid);
    }

    private Device byUid(String uid) {
        if (uid == null) {
            return null;
        }
        for (Device d : devices.values()) {
            if (uid.equals(d.uid)) {
                return d;
            }
        }
        return null;
    }

    /** Runs before (may be null), then hands msg to the listener, later on the main looper. */
    private void post(final Runnable before, final JSONObject msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (before != null) {
                    before.run();
                }
                if (listener != null) {
                    listener.onMeaasgeResponse(msg);
                }
            }
        });
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
