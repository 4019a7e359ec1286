/*
 * Caches the ICVSS SDK's online device list in memory and parses the SDK's bound-device list for
 * callers. The constructor builds the cache and takes the SDK instance from ICVSSUserModule.
 * getMaoYanByEvent stores a pending bid and asks the SDK for the device list. When the reply
 * reaches saveMaoYanOnline, the cache is replaced, and event 4113 is sent with the device uid if
 * that bid is online. Lookups by bid or uid then read from the cache until clearCache empties it.
 */
package net.tordavan.app.hyw.maoyan;

import android.text.TextUtils;
import android.util.Log;

import com.eques.icvss.api.ICVSSUserInstance;
import com.smart.common.IMaoYanDevEvent;
import com.smart.common.event.EventCenter;

import java.util.ArrayList;
import java.util.HashMap;

import net.tordavan.app.hyw.app.DpAppException;

public class MaoYanManager {

    private static MaoYanManager instance;

    private CacheLayer cacheLayer;
    private ICVSSUserInstance icvss;
    /**
     * Pending bid set by getMaoYanByEvent and read when the next online list arrives; empty or
     * null means no event is owed.
     */
    private String bid;

    /**
     * Lazily created on first call, so every caller shares one cache and one SDK handle.
     */
    public static MaoYanManager getInstance() {
        if(instance == null) {
            instance = new MaoYanManager();
        }
        return instance;
    }

    private MaoYanManager() {
        cacheLayer = new CacheLayer();
        cacheLayer.init();
        ICVSSUserModule module = ICVSSUserModule.getInstance(null);
        icvss = module.getIcvss();
    }

    public void delMaoYanDev(String bid) {
        icvss.equesDelDevice(bid);
        Log.i("kkk", "delDev==" + bid);
    }
    /**
     * Both arguments are JSON array texts, and each is wrapped in a one-key object so Gson can map
     * it. For example, onlines "[{...}]" becomes {"onlines":[{...}]}. The online cache is replaced
     * before the bound list is parsed, so a failure on des still leaves the new cache in place.
     * Returns null when either parse throws DpAppException.
     */
    public ArrayList<MaoYanDevBean> saveMaoYanOnline(String onlines, String des) {

        MaoYanOnlineList list;
        MaoYanDevList devList;
        try {
            String json2 = "{\"onlines\":" + onlines + "}";
            Log.e("zzz","onlines2 : " + json2);
            list= MaoYanOnlineList.parse(json2);
            cacheLayer.saveMaoYanOnline(list);
            Log.e("zzz","bid : " + bid);
            if(!TextUtils.isEmpty(bid))
                Log.e("zzz","maoyan : " + getMaoYan(bid).getUid());
            // getMaoYan never returns null, so the cache map is checked directly: event 4113 fires
            // only once the pending bid is in the online list. The bid is then cleared, so each
            // request gets one event.
            if(!TextUtils.isEmpty(bid) && cacheLayer.map.get(bid)!=null) {
                EventCenter.notifyEvent(IMaoYanDevEvent.class, 4113, getMaoYan(bid).getUid());
                bid = "";
            }
            String json = "{\"bdylist\":" + des + "}";
            Log.e("zzz","bdylist : " + json);
            devList = MaoYanDevList.parse(json);
            for (MaoYanDevBean bean : devList.getDevList()) {
                Log.i("zzz","MaoYan_bid : " + bean.getBid());
                Log.i("zzz","MaoYan_name : " + bean.getName());
            }
            return devList.getDevList();
        } catch (DpAppException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Never returns null: a bid that is not cached yields a new, empty bean.
     */
    public MaoYanOnlineBean getMaoYan(String bid) {
        return cacheLayer.getMaoYan(bid);
    }
    /**
     * Unlike getMaoYan, this returns null when the uid is not cached.
     */
    public MaoYanOnlineBean getMaoYanByUid(String uid) {
        return cacheLayer.getMaoYanOfUid(uid);
    }

    /**
     * The result comes back later through saveMaoYanOnline, and only if the bid is online. A
     * second call before the reply replaces the pending bid.
     */
    public void getMaoYanByEvent(String bid) {
        this.bid = bid;
        icvss.equesGetDeviceList();
    }

    /**
     * Empties both maps but keeps them allocated, so the cache stays usable without another init.
     */
    public void clearCache() {
        cacheLayer.uninit();
    }

    /**
     * Two indexes over the same beans: map is keyed by bid, and snMap by uid.
     */
    class CacheLayer {

        private HashMap<String, MaoYanOnlineBean> map;
        private HashMap<String, MaoYanOnlineBean> snMap;

        public void init() {
            map = new HashMap<String, MaoYanOnlineBean>();
            snMap = new HashMap<String, MaoYanOnlineBean>();
        }

        public void uninit() {
            if(map != null) {
                map.clear();
            }
            if(snMap != null) {
                snMap.clear();
            }
        }

        /**
         * Replaces both indexes wholesale. If two beans share a bid or a uid, the later one wins
         * in that map.
         */
        public void saveMaoYanOnline(MaoYanOnlineList list) {
            map.clear();
            snMap.clear();
            for (MaoYanOnlineBean bean : list.getOnlines()) {
                map.put(bean.getBid(), bean);
                snMap.put(bean.getUid(), bean);
            }
        }

        public MaoYanOnlineBean getMaoYan(String bid) {
            return map.get(bid) == null ? new MaoYanOnlineBean() : map.get(bid);
        }

        public MaoYanOnlineBean getMaoYanOfUid(String uid) {
            return snMap.get(uid);
        }
    }
}
