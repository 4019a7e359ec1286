// Replacement for the zxing capture module (not served): decodes the camera's frames with zxing core on a background thread and hands a found code to the scanner activity.
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;

/**
 * Made when the camera is open. A decode thread takes a frame from CameraManager every
 * FRAME_INTERVAL_MS and decodes it with MultiFormatReader; the first code found goes to
 * activity.handleDecode(result, frame) on the main thread, and decoding stops. A new handler
 * scans again. quitSynchronously() stops the thread and drops a result not yet handed over.
 */
public final class CaptureActivityHandler extends Handler {
	private static final long FRAME_INTERVAL_MS = 300L;

	private final DpMipcaActivityCapture activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Thread decodeThread;
	private volatile boolean running = true;

	public CaptureActivityHandler(DpMipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		Vector<BarcodeFormat> formats = decodeFormats;
		if (formats == null || formats.isEmpty()) {
			formats = new Vector<BarcodeFormat>();
			formats.add(BarcodeFormat.QR_CODE);
			formats.add(BarcodeFormat.DATA_MATRIX);
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.UPC_E);
			formats.add(BarcodeFormat.CODE_39);
			formats.add(BarcodeFormat.CODE_128);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new Thread("CaptureActivityHandler-decode") {
			@Override
			public void run() {
				decodeFrames();
			}
		};
		decodeThread.start();
		activity.drawViewfinder();
	}

	private void decodeFrames() {
		while (running) {
			Bitmap frame = CameraManager.get().takeFrame();
			if (frame != null) {
				final Result result = decode(frame);
				if (result != null) {
					final Bitmap barcode = frame;
					running = false;
					post(new Runnable() {
						@Override
						public void run() {
							activity.handleDecode(result, barcode);
						}
					});
					return;
				}
			}
			try {
				Thread.sleep(FRAME_INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private Result decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/** Stops decoding and waits for the decode thread to end. */
	public void quitSynchronously() {
		running = false;
		decodeThread.interrupt();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeCallbacksAndMessages(null);
	}
}
