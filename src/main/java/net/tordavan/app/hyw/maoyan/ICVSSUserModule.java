package net.tordavan.app.hyw.maoyan;

import com.eques.icvss.api.ICVSSListener;
import com.eques.icvss.api.ICVSSUserInstance;

import org.json.JSONObject;

/**
 * Holds the one ICVSS instance of the app. The instance is created on the first getInstance, also
 * when that call passes null, so getIcvss never returns null. Its answers go to the listener that
 * was passed last without null (MaoyanService), whenever that arrives; answers that come while
 * there is no listener are dropped.
 */
public class ICVSSUserModule {

    private static ICVSSUserModule instance;

    private ICVSSUserInstance icvss;
    private ICVSSListener listener;

    public static synchronized ICVSSUserModule getInstance(ICVSSListener listener) {
        if (instance == null) {
            instance = new ICVSSUserModule();
        }
        if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    private ICVSSUserModule() {
        icvss = new ICVSSUserInstance(dispatcher);
    }

    public ICVSSUserInstance getIcvss() {
        return icvss;
    }

    /**
     * Hands every SDK callback on to the current listener.
     */
    private final ICVSSListener dispatcher = new ICVSSListener() {
        @Override
        public void onDisconnect(int code) {
            if (listener != null) {
                listener.onDisconnect(code);
            }
        }

        @Override
        public void onPingPong(int code) {
            if (listener != null) {
                listener.onPingPong(code);
            }
        }

        @Override
        public void onMeaasgeResponse(JSONObject jsonObject) {
            if (listener != null) {
                listener.onMeaasgeResponse(jsonObject);
            }
        }
    };
}
