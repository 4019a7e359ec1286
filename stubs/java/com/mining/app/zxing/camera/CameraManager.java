// Stand-in for the scanner camera of the zxing capture module (not served): the camera is a device, so this "camera" sees the picture file named by the system property scanner.camera.image.
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The one camera of the app (init once, then get()). openDriver() opens it, closeDriver() closes
 * it. While open, takeFrame() gives what is in front of it: the picture in the file that the
 * system property scanner.camera.image names, read anew at each frame, or null when nothing is
 * there. The framing rectangle (setTop/setMaxWidth/setMaxHeight, in pixels) is where
 * ViewfinderView draws the scan frame.
 */
public final class CameraManager {
	private static final String IMAGE_PROPERTY = "scanner.camera.image";

	private static CameraManager cameraManager;

	private boolean opened;
	private int top = -1;
	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;

	private CameraManager() {
	}

	/** Makes the camera manager; must come before get(). */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/** Opens the camera, previewing into holder. */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (holder == null) {
			throw new IOException("no preview surface");
		}
		opened = true;
	}

	public synchronized void closeDriver() {
		opened = false;
	}

	/** The current frame of the open camera, or null when it is closed or sees nothing. */
	public Bitmap takeFrame() {
		synchronized (this) {
			if (!opened) {
				return null;
			}
		}
		String path = System.getProperty(IMAGE_PROPERTY);
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		// Read through a stream: decodeFile closes its descriptor by a path that Robolectric's
		// host JVM may not allow.
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	/**
	 * The scan frame inside a view of the given size: at most 3/4 of the view and at most
	 * maxWidth x maxHeight, centred across, placed at top (or centred when no top was set).
	 */
	public Rect getFramingRect(int viewWidth, int viewHeight) {
		int width = Math.min(viewWidth * 3 / 4, maxWidth);
		int height = Math.min(viewHeight * 3 / 4, maxHeight);
		int left = (viewWidth - width) / 2;
		int rectTop = top >= 0 ? top : (viewHeight - height) / 2;
		return new Rect(left, rectTop, left + width, rectTop + height);
	}
}
