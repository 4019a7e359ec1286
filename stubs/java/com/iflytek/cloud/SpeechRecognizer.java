// Stand-in for the iFlytek speech SDK (not served). No microphone or speech cloud is used: the
// "recognized speech" is the text of the system property standin.speech.text (e.g.
// -Dstandin.speech.text=打开客厅灯), delivered through the listener on the main looper as a
// dictation ("iat") JSON result. With the property unset or empty, the listener gets the SDK's
// "no speech" error (10118). Only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

	private static final String TAG = "SpeechRecognizer";
	/** The property whose text stands for what the user said. */
	private static final String TEXT_PROPERTY = "standin.speech.text";
	private static final int ERROR_NO_MATCH = 10118;
	private static final int[] VOLUMES = {4, 12, 20, 14, 6};
	private static final long VOLUME_STEP_MS = 100;

	/** Handler of this recognizer only, so cancel drops just its own pending events. */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private String text;
	private boolean speechEnded = true;

	private SpeechRecognizer() {
	}

	/** The init listener hears 0 (ready) on the main looper. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	/**
	 * Cancels any recognition in progress, then: onBeginOfSpeech, a few onVolumeChanged, then
	 * onEndOfSpeech and the result (or error), all on the main looper. Returns 0.
	 */
	public int startListening(RecognizerListener l) {
		cancel();
		listener = l;
		text = System.getProperty(TEXT_PROPERTY, "");
		speechEnded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		for (int i = 0; i < VOLUMES.length; i++) {
			final int volume = VOLUMES[i];
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listener.onVolumeChanged(volume, new byte[0]);
				}
			}, VOLUME_STEP_MS * (i + 1));
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishSpeech();
			}
		}, VOLUME_STEP_MS * (VOLUMES.length + 1));
		return 0;
	}

	/** Ends the listening now; the result of what was "heard" still comes (on the main looper). */
	public void stopListening() {
		if (listener == null || speechEnded) {
			return;
		}
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				finishSpeech();
			}
		});
	}

	/** Ends the recognition; the listener hears nothing more of it. */
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
		speechEnded = true;
		listener = null;
	}

	private void finishSpeech() {
		if (listener == null || speechEnded) {
			return;
		}
		speechEnded = true;
		RecognizerListener l = listener;
		listener = null;
		l.onEndOfSpeech();
		if (text == null || text.trim().length() == 0) {
			l.onError(new SpeechError(ERROR_NO_MATCH, "no speech heard"));
			return;
		}
		Log.i(TAG, "recognized (stand-in): " + text);
		l.onResult(new RecognizerResult(iatJson(1, false, text)), false);
		l.onResult(new RecognizerResult(iatJson(2, true, null)), true);
	}

	/** One dictation result: words in ws[].cw[].w; the closing one (ls true) holds no words. */
	private static String iatJson(int sn, boolean last, String word) {
		try {
			JSONArray ws = new JSONArray();
			if (word != null) {
				JSONObject cw = new JSONObject();
				cw.put("sc", 0);
				cw.put("w", word);
				JSONObject w = new JSONObject();
				w.put("bg", 0);
				w.put("cw", new JSONArray().put(cw));
				ws.put(w);
			}
			JSONObject result = new JSONObject();
			result.put("sn", sn);
			result.put("ls", last);
			result.put("bg", 0);
			result.put("ed", 0);
			result.put("ws", ws);
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
