/*
 * Keeps device-serial push tags in a local database, grouped by network or hardware id, and
 * mirrors them to JPush and Baidu push. Each change edits the database first. updateTags then
 * reads every stored tag and posts the full set to jHandler, which calls
 * JPushInterface.setAliasAndTags. The callbacks re-post the same request after 60 s when JPush
 * reports timeout code 6002 and the device is connected. Removals are also sent to Baidu push
 * through PushManager.delTags. unInit drops the instance and database helper, so the next
 * getInstance builds both again.
 */
package net.tordavan.app.hyw.maoyan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.jpush.ExampleUtil;

public class MaoYanPushTagsManager {

    private static MaoYanPushTagsManager instance;

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Static but set by each constructor and cleared by unInit, so it always belongs to the
     * current instance.
     */
    private static DpPushTagsDBHelper db;

    /**
     * Only the context passed to the first getInstance is kept; contexts passed on later calls are
     * ignored.
     */
    private Context mContext;
    public static MaoYanPushTagsManager getInstance(Context context) {
        if(instance == null) {
            instance = new MaoYanPushTagsManager(context);
        }

        return instance;
    }

    public static void unInit() {
        instance = null;
        db = null;
    }

    private MaoYanPushTagsManager(Context context) {
        db = new DpPushTagsDBHelper(context);
        mContext = context;
    }

    //删除猫眼设备
    public void delMaoYanTags(Context context, ArrayList<String> bids) {

        ArrayList<String> dels = new ArrayList<String>();
        for (String id : bids) {
            String dev_sn = ConfigManager.getInstance(context).getMaoYanSn(id);
            MaoYanManager.getInstance().delMaoYanDev(id);
            Log.i("jpush","dev_sn ==" + dev_sn);
            Log.i("jpush","bid ==" + id);
            if(!TextUtils.isEmpty(dev_sn)) {
                db.deleteTag(dev_sn);
                dels.add(dev_sn);
            }
        }
        updateTags();
        PushManager.delTags(context, dels);
    }

    /**
     * When is_op is "1", the device is also deleted from the SDK through the bid mapped from its
     * serial. Any other value only drops tags. SDK exceptions are caught so the remaining serials
     * are still processed.
     */
    private void delMaoYanOfDevSn(Context context,ArrayList<String> tags,String is_op){
        for(String sn :tags){
            if("1".equals(is_op)){
                String bid = ConfigManager.getInstance(context).getMaoYanDevID(sn);
                if(!TextUtils.isEmpty(bid)) {
                    try {
                        MaoYanManager.getInstance().delMaoYanDev(bid);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            db.deleteTag(sn);
        }
        updateTags();
        PushManager.delTags(context,tags);
    }

    /**
     * Each hardware entry's stored tags are removed in its own pass, so JPush and Baidu are
     * updated once per entry.
     */
    public  void delMaoYanOfHardWare(Context context,ArrayList<DpHardWare> list){
        ArrayList<String> tags = new ArrayList<String>();
        for(DpHardWare bean :list){
            String id = bean.getHardware_no();
            ArrayList<String> queryList = db.queryTagsOfNetId(id);
            delMaoYanOfDevSn(context, queryList, bean.getIs_op());
        }
    }

    /**
     * Removes tags for every stored network id absent from the given list, without deleting SDK
     * devices. For example, the database holds ids A and B and the list holds A, so only B's tags
     * go.
     */
    public void clearTagOfHardWareList(Context context,ArrayList<DpHardWare> list){
        ArrayList<String> ids = db.getNetIdArray();
        ArrayList<String> smarts = new ArrayList<String>();
        for(DpHardWare bean :list){
            smarts.add(bean.getHardware_no());
        }
        for(String id :ids){
            if(!smarts.contains(id)){
                ArrayList<String> queryList = db.queryTagsOfNetId(id);
                delMaoYanOfDevSn(context, queryList,"0");
            }
        }
    }

    /**
     * Does nothing when the id has no tags; otherwise Baidu deletion happens before the database
     * rows go.
     */
    public void clearTagOfNetId(Context context, String net_id) {
        ArrayList<String> tags = db.queryTagsOfNetId(net_id);
        if (tags.size() > 0) {
            PushManager.delTags(context, tags);
            db.deleteNetID(net_id);
            updateTags();
        }
    }

    /**
     * Rebuilds the whole tag set from the database; LinkedHashSet keeps database order and drops
     * duplicates. If any tag fails the validity check, the method returns and nothing is sent, so
     * JPush keeps its previous set. An empty database sends an empty set.
     */
    private  void updateTags(){

        ArrayList<String> sArray = db.getAllTags();
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItem : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItem)) {
                return;
            }
            Log.i("jpush"," tagItem : " + sTagItem);
            tagSet.add(sTagItem);
        }
        jHandler.sendMessage(jHandler.obtainMessage( MSG_SET_TAGS, tagSet));
    }

    /**
     * Same as updateTags, but it sends the caller's list and leaves the database untouched.
     */
    public void setTags(ArrayList<String> sArray) {

        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItem : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItem)) {
                return;
            }
            Log.i("jpush"," tagItem : " + sTagItem);
            tagSet.add(sTagItem);
        }
        jHandler.sendMessage(jHandler.obtainMessage( MSG_SET_TAGS, tagSet));
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance, so the
     * first getInstance call needs a thread with a Looper. JPush calls are therefore made on that
     * thread.
     */
    private final Handler jHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:

                    Log.d("zzz.jpush", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(mContext, (String) msg.obj, null, mAliasCallback);

                    break;

                case MSG_SET_TAGS:
                    Log.d("zzz.jpush", "Set tags in handler.");
                    JPushInterface.setAliasAndTags(mContext, null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i("zzz.jpush", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Code 0 is success. Code 6002 re-posts the same tags after 60000 ms while connected, so
     * timeouts keep retrying. Any other code is only logged.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("zzz.jpush", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("zzz.jpush", logs);
                    if (ExampleUtil.isConnected(mContext)) {
                        jHandler.sendMessageDelayed(jHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i("zzz.jpush", "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("zzz.jpush", logs);
            }
        }

    };
    /**
     * Compares the given tags with the tags stored for net_id: new ones are inserted under net_id,
     * and stored ones no longer given are deleted. One loop over the longer length covers both
     * lists through the index guards. Example: stored [a,b] and given [b,c]. At i=0, a is deleted;
     * at i=1, c is inserted; b stays. JPush is updated only if something changed.
     */
    public void setTag(ArrayList<String> tags,String net_id) {
        ArrayList<String> list =  db.queryTagsOfNetId(net_id);
        ArrayList<String> dels= new ArrayList<String>();
        boolean isUpdate = false;

        for(String s : list){
            Log.e("zzz.jpush","query tag : " + s);
        }

        Log.e("zzz.jpush","net_id = " + net_id);
        Log.e("zzz.jpush","tags.size() = " + tags.size());
        Log.e("zzz.jpush","list.size() = " + list.size());

        for(int i=0;i<tags.size();i++){
            Log.i("zzz.jpush","tags["+i+"]=="+tags.get(i)+"");
        }
        for(int i=0;i<list.size();i++){
            Log.i("zzz.jpush","list["+i+"]=="+list.get(i)+"");
        }

        int size = 0;
        if(tags.size() > list.size()){
            size = tags.size();
        }else {
            size = list.size();
        }
        for(int i=0;i<size;i++) {
            if( i<tags.size() && !list.contains(tags.get(i))) {
                Log.e("zzz.jpush","updat_sn_tag = " + tags.get(i));
                db.insertOrUpdateUser(tags.get(i), net_id);
                isUpdate = true;
            }
            if( i<list.size() && !tags.contains(list.get(i))) {
                Log.e("zzz.jpush", "delete_sn_tag = " + list.get(i));
                db.deleteTag(list.get(i));
                dels.add(list.get(i));
                isUpdate = true;
            }
        }

        ArrayList<String> test= db.getAllTags();
        for(String s : test){
            Log.i("zzz.jpush","tag = " + s);
        }
        Log.e("zzz.jpush","isUpdate = " + isUpdate);
        if(isUpdate){
            updateTags();
        }
    }

    /**
     * Same handling as mTagsCallback, except a timeout retries the alias.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("zzz.jpush", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("zzz.jpush", logs);
                    if (ExampleUtil.isConnected(mContext)) {
                        jHandler.sendMessageDelayed(jHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i("zzz.jpush", "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("zzz.jpush", logs);
            }
        }

    };
}
