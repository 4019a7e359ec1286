// Stand-in for the IP-camera P2P SDK's callback service (not served): a plain Service (nothing
// binds to it) whose static part hands what the camera native layer reports (the stand-in
// vstc2.nativecaller.NativeCaller calls onPPPPMsgNotify / onVideoData) to the screen that
// registered for it. Works without the service being created (Robolectric creates no service on
// startService).
package com.mirobex.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BridgeService extends Service {

    /** Type of onPPPPMsgNotify: param is the connection status below. */
    public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
    public static final int PPPP_STATUS_CONNECTING = 0;
    public static final int PPPP_STATUS_ON_LINE = 2;
    public static final int PPPP_STATUS_CONNECT_FAILED = 3;
    public static final int PPPP_STATUS_INVALID_ID = 5;

    /** User settings of a camera. */
    public interface UserInterface {
        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2,
                                String user3, String pwd3);

        void callBackSetSystemParamsResult(String did, int paramType, int result);

        void callBackPPPPMsgNotifyData(String did, int type, int param);
    }

    /** Connection status of a camera. */
    public interface IpcamClientInterface {
        void BSMsgNotifyData(String did, int type, int param);
    }

    /** Video frames of a live stream; h264Data 1 = an H.264 frame, else a JPEG picture. */
    public interface PlayInterface {
        void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height);
    }

    private static IpcamClientInterface ipcamClientInterface;
    private static PlayInterface playInterface;

    public static void setIpcamClientInterface(IpcamClientInterface i) {
        ipcamClientInterface = i;
    }

    public static void setPlayInterface(PlayInterface i) {
        playInterface = i;
    }

    /** Called by the native layer. */
    public static void onPPPPMsgNotify(String did, int type, int param) {
        IpcamClientInterface i = ipcamClientInterface;
        if (i != null) {
            i.BSMsgNotifyData(did, type, param);
        }
    }

    /** Called by the native layer. */
    public static void onVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height) {
        PlayInterface i = playInterface;
        if (i != null) {
            i.callBackVideoData(videobuf, h264Data, len, width, height);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
