// Stand-in for the IP-camera P2P native SDK (JNI library, not served). Each camera id is a
// stand-in camera: StartPPPP reports "connecting" and then "on line" (an empty id: "invalid id")
// through com.mirobex.camera.BridgeService.onPPPPMsgNotify; StartPPPPLivestream sends a 320x240
// frame every 200 ms through BridgeService.onVideoData until the stream or the connection stops.
// Callbacks run on the main looper. Frames are "H.264" only in name: a start code, width and
// height (2 bytes each, little-endian) and the raw YUV 4:2:0 planes, which DecodeH264Frame
// unpacks; YUV4202RGB565 converts for real. Other calls return 1 (done).
package vstc2.nativecaller;

import android.os.Handler;
import android.os.Looper;

import com.mirobex.camera.BridgeService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativeCaller {

    private static final int FRAME_W = 320;
    private static final int FRAME_H = 240;
    private static final long FRAME_MS = 200;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> online = new HashSet<String>();
    private static final Map<String, Runnable> streams = new HashMap<String, Runnable>();

    public static int PPPPInitialOther(String svr) {
        return 1;
    }

    public static int StartPPPP(final String did, String user, String pwd) {
        notifyStatus(did, BridgeService.PPPP_STATUS_CONNECTING, 0);
        if (did == null || did.length() == 0) {
            notifyStatus(did, BridgeService.PPPP_STATUS_INVALID_ID, 300);
            return 1;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                online.add(did);
                BridgeService.onPPPPMsgNotify(did, BridgeService.MSG_NOTIFY_TYPE_PPPP_STATUS,
                        BridgeService.PPPP_STATUS_ON_LINE);
            }
        }, 300);
        return 1;
    }

    public static int StopPPPP(String did) {
        StopPPPPLivestream(did);
        online.remove(did);
        return 1;
    }

    public static int StartPPPPLivestream(final String did, int streamid) {
        if (!online.contains(did) || streams.containsKey(did)) {
            return 0;
        }
        Runnable frame = new Runnable() {
            int count = 0;

            @Override
            public void run() {
                byte[] buf = makeFrame(count++);
                BridgeService.onVideoData(did, buf, 1, buf.length, FRAME_W, FRAME_H);
                handler.postDelayed(this, FRAME_MS);
            }
        };
        streams.put(did, frame);
        handler.post(frame);
        return 1;
    }

    public static int StopPPPPLivestream(String did) {
        Runnable frame = streams.remove(did);
        if (frame != null) {
            handler.removeCallbacks(frame);
        }
        return 1;
    }

    public static int PPPPUserSetting(String did, String user1, String pwd1, String user2, String pwd2,
                                      String user3, String pwd3) {
        return 1;
    }

    /**
     * Unpacks a stand-in frame into yuvOut and its width and height into size. Returns the number
     * of YUV bytes, or 0 for anything that is not a stand-in frame.
     */
    public static int DecodeH264Frame(byte[] frame, int flag, byte[] yuvOut, int len, int[] size) {
        if (frame == null || len < 8 || len > frame.length || frame[0] != 0 || frame[1] != 0
                || frame[2] != 0 || frame[3] != 1) {
            return 0;
        }
        int w = (frame[4] & 0xff) | (frame[5] & 0xff) << 8;
        int h = (frame[6] & 0xff) | (frame[7] & 0xff) << 8;
        int yuvLen = w * h * 3 / 2;
        if (w <= 0 || h <= 0 || len - 8 < yuvLen || yuvOut.length < yuvLen) {
            return 0;
        }
        System.arraycopy(frame, 8, yuvOut, 0, yuvLen);
        size[0] = w;
        size[1] = h;
        return yuvLen;
    }

    /** YUV 4:2:0 planar (I420) to RGB 565, two bytes a pixel, low byte first. */
    public static int YUV4202RGB565(byte[] yuv, byte[] rgb565Out, int width, int height) {
        int frameSize = width * height;
        int uOff = frameSize;
        int vOff = frameSize + frameSize / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (yuv[j * width + i] & 0xff) - 16;
                int c = (j / 2) * (width / 2) + i / 2;
                int u = (yuv[uOff + c] & 0xff) - 128;
                int v = (yuv[vOff + c] & 0xff) - 128;
                if (y < 0) {
                    y = 0;
                }
                int r = clamp((1192 * y + 1634 * v) >> 10);
                int g = clamp((1192 * y - 833 * v - 400 * u) >> 10);
                int b = clamp((1192 * y + 2066 * u) >> 10);
                int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int o = (j * width + i) * 2;
                rgb565Out[o] = (byte) (p & 0xff);
                rgb565Out[o + 1] = (byte) (p >> 8);
            }
        }
        return 1;
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }

    private static void notifyStatus(final String did, final int status, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BridgeService.onPPPPMsgNotify(did, BridgeService.MSG_NOTIFY_TYPE_PPPP_STATUS, status);
            }
        }, delay);
    }

    /** A grey picture with a bright bar that moves down one step each frame. */
    private static byte[] makeFrame(int count) {
        int frameSize = FRAME_W * FRAME_H;
        byte[] buf = new byte[8 + frameSize * 3 / 2];
        buf[3] = 1;
        buf[4] = (byte) (FRAME_W & 0xff);
        buf[5] = (byte) (FRAME_W >> 8);
        buf[6] = (byte) (FRAME_H & 0xff);
        buf[7] = (byte) (FRAME_H >> 8);
        int bar = (count * 8) % FRAME_H;
        for (int j = 0; j < FRAME_H; j++) {
            byte luma = (byte) (j >= bar && j < bar + 16 ? 220 : 110);
            for (int i = 0; i < FRAME_W; i++) {
                buf[8 + j * FRAME_W + i] = luma;
            }
        }
        for (int k = 8 + frameSize; k < buf.length; k++) {
            buf[k] = (byte) 128;
        }
        return buf;
    }
}
