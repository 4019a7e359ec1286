package net.tordavan.app.hyw.maoyan;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

/**
 * Rings and vibrates while the doorbell call screen waits for an answer. DpCallActivity starts it
 * and stops it on the first click or key press; stopping ends ringing and vibration.
 */
public class CallService extends Service {
    private static final String TAG = "zzz.CallService";
    /** Vibrate 1 s, pause 1 s, repeated from the start. */
    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    private MediaPlayer player;
    private Vibrator vibrator;

    /**
     * Started only; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startRing();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    /**
     * Loops the phone's ringtone. Without one (or when it cannot be played) only the vibration
     * remains.
     */
    private void startRing() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (uri == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(this, uri);
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "ring : " + e);
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
