/*
 * Service that receives ICVSS SDK messages and turns them into app actions. On creation it takes
 * the SDK instance and registers for name events; a name event logs in, or only refreshes the
 * device list when already logged in as that name. Every SDK message is rebroadcast inside the app
 * package. Login code 4000 requests the device list. A bdylist reply fills MaoYanManager's cache,
 * stores serial-to-bid config and syncs push tags. An open call with a sid shows the call screen
 * while the app is in front.
 */
package net.tordavan.app.hyw.maoyan;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.eques.icvss.api.ICVSSListener;
import com.eques.icvss.api.ICVSSUserInstance;
import com.smart.common.IMaoYanNameEvent;
import com.smart.common.event.EventCenter;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.api.TcpReceiveBroadCast;
import net.tordavan.app.hyw.app.DpAppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onBind returns null, so the service can be started but not bound.
 */
public class MaoyanService extends Service implements ICVSSListener {
    //使用分销认证方法
    public static final String DISTRIBUTE_URL = "thirdparty.ecamzone.cc:8443";
    protected DpAppContext ac;

    private static final String YK_login = "login";
    private static final String YK_call = "call";
    private static final String YK_get_list = "bdylist";

    private ICVSSUserInstance icvss;
    /**
     * Name last used to log in. It stays empty until the first name event, and saveMaoYan does
     * nothing while it is empty.
     */
    private String user_name = "";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        ICVSSUserModule module = ICVSSUserModule.getInstance(this);
        icvss = module.getIcvss();
        addEvents();
        Log.i("kkk", "Maoyan Service init ICV");
    }

    @Override
    public void onDisconnect(int code) {
        String json= "{\"method\":\"disconnect\",\"code\":"+code+"}";
    }
    protected void addEvents() {
        EventCenter.addListenerWithSource(this, messageEvent);
    }

    @Override
    public void onPingPong(int code) {
        String json= "{\"method\":\"ping_pong\",\"code\":"+code+"}";
    }

    @Override
    public void onMeaasgeResponse(JSONObject jsonObject) {
        sendMessage(jsonObject.toString());
        try {
            String method = jsonObject.getString("method");
            switch (method) {
                case YK_login:
                    int code = jsonObject.getInt("code");
                    loginResult(code);
                    break;
                case YK_get_list:
                    // 更新设备列表
                    String onlines_json =jsonObject.getJSONArray("onlines").toString();
                    String bdylist_json =jsonObject.getJSONArray("bdylist").toString();

                    // Null comes back when parsing fails; saveMaoYan then returns early.
                    ArrayList<MaoYanDevBean> list = MaoYanManager.getInstance().saveMaoYanOnline(onlines_json, bdylist_json);
                    saveMaoYan(list);
                    JSONArray arry = jsonObject.getJSONArray("onlines");
                    Log.i("kkk","onlines ==" + arry.toString());
                    break;
                case YK_call:
                    String state = jsonObject.getString("state"); //open
                    if("open".equals(state)) {
                        // getString throws when "sid" is absent, and the catch absorbs it, so such
                        // a call message does nothing.
                        if(!TextUtils.isEmpty(jsonObject.getString("sid"))) {
                            // The call screen opens only while this app's task is on top. NEW_TASK
                            // is needed because the activity is started from outside an activity.
                            if(isRunningForeground(MaoyanService.this)) {
                                Log.e("zzz.service", "App.isTop : " + isRunningForeground(MaoyanService.this));
                                Log.e("zzz.service", "json : " + jsonObject.toString());
                                Intent intent = new Intent(MaoyanService.this, DpCallActivity.class);
                                intent.putExtra("type", "app");
                                intent.putExtra("uid",jsonObject.getString("from"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplication().startActivity(intent);

                            }
                        }
                    }

                    break;
                case "almlist":
                    Log.i("zzz", jsonObject.toString());
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only 4000 leads to a device-list request; other codes are ignored.
     */
    private void loginResult(int code) {
        if(code == 4000) {
            icvss.equesGetDeviceList();
        }
    }
    private void deleteTag(){
    }

    private IMaoYanNameEvent messageEvent = new IMaoYanNameEvent() {
        @Override
        public void onMaoYanName(String name) {
            ac = (DpAppContext)getApplication();
            ac.deviceControl.socketLogin();
            Log.i("zzz", "xid: " + ac.xid);
            Log.i("zzz", "user_id: " + ac.user_id);
            if(!name.equals("306")) {
                if (name.equals(user_name) && icvss.equesIsLogin()) {
                    icvss.equesGetDeviceList();
                } else {
                    user_name = name;
                    Log.i("zzz", "Maoyan user_name: " + user_name);
                    if (icvss.equesIsLogin()) {
                        icvss.equesUserLogOut();
                    }
                    icvss.equesLogin(MaoyanService.this, DISTRIBUTE_URL, name, "YOUR_ICVSS_APP_KEY");
                }
            }
        }
    };


    /**
     * Writes a config entry for each device, mapping its serial to the smart id and bid, then
     * replaces the push tags stored for that smart id.
     */
    private void saveMaoYan(ArrayList<MaoYanDevBean> list) {
        if(list == null) {
            Log.i("kkk", "设备列表是空的");
            return;
        }

        if(TextUtils.isEmpty(user_name)) {
            return;
        }


        ArrayList<String> tags = new ArrayList<String>();
        String smart_id ;
        // The check uses contains, not endsWith, so three characters are cut wherever "306"
        // appears. For example, "ab12306" gives "ab12", and "306ab" gives "30".
        if(user_name.contains("306")) {
            smart_id = user_name.substring(0, user_name.length() - 3);
        }else {
            smart_id = user_name;
        }
        for(MaoYanDevBean dev : list) {
            // The serial is the device name without dashes, for example "AB-12-CD" becomes
            // "AB12CD".
            String dev_sn = dev.getName().replace("-", "");
            tags.add(dev_sn);

            Log.e("zzz.serice", "dev_name : " + dev.getName());
            Log.e("zzz.serice", "dev_sn : " + dev_sn);
            Log.e("zzz.serice", "dev_name : " + dev.getBid());
            ConfigManager.getInstance(this).setMaoYanConfigNoLock(dev_sn, smart_id, dev.getBid());
        }
        MaoYanPushTagsManager.getInstance(this).setTag(tags,smart_id);
    }



    private boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks only the package of the top task's activity; no returned task means not in
        // the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
            return true;
        }

        return false;
    }

    /**
     * setPackage limits delivery to this app's own receivers.
     */
    private void sendMessage(String msg){
        Intent mIntent = new Intent(TcpReceiveBroadCast.MY_RECEIVER_ACTION);
        mIntent.setPackage(getPackageName());
        mIntent.putExtra(TcpReceiveBroadCast.MY_MESSAGE, msg);
        sendBroadcast(mIntent);
    }
}
