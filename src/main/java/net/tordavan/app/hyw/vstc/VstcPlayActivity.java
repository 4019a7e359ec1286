/*
 * Runs one camera's live screen: onCreate parses the credentials and starts the connection, and
 * BridgeService then feeds status changes to BSMsgNotifyData and frames to callBackVideoData. The
 * stream starts only once the camera is online and the screen is started, whichever comes second,
 * and stops in onStop. Each frame is first appended to an open recording, then decoded and posted
 * to the UI thread as lastFrame, which takePicture saves. recordOut and recordStart are shared
 * between the UI thread and the frame thread, so they change only under the activity's lock.
 */
package net.tordavan.app.hyw.vstc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirobex.camera.BridgeService;
import com.mirobex.camera.utils.SystemValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像头播放页面. Extras: equipment (DpEquipment whose remote is "user,pwd,uid"), OPEN_TYPE (1
 * juku_camera, 2 juku_maoyan). The caller has started BridgeService and initialised the native
 * layer. Connects to the camera, shows its live video while the screen is visible, takes pictures
 * (JPEG into Homepro/<uid>/takepic) and records (into Homepro/<uid>/video, as the framed records
 * ImageListAdapter reads), and opens the picture list, the video list and the settings.
 */
public class VstcPlayActivity extends BaseActivity implements View.OnClickListener,
		BridgeService.IpcamClientInterface, BridgeService.PlayInterface {

	private static final String TAG = "zzz.VstcPlay";
	/** Largest YUV 4:2:0 frame handled: 1280x720. */
	private static final int YUV_BUF_SIZE = 1382400;
	/** Record tags of the video files: an H.264 frame, a JPEG picture. */
	private static final int REC_H264 = 1;
	private static final int REC_JPEG = 2;

	private DpTopbarView topbar;
	private ImageView playView;
	private TextView statusTv;
	private Button recordBtn;

	private DpEquipment equipment;
	private int openType;
	private String user, pwd, uid;
	/**
	 * online and started together gate the live stream: onStart checks online, and the ON_LINE
	 * status checks started.
	 */
	private boolean online = false;
	private boolean started = false;

	/**
	 * Reused for every H.264 frame: 1280 x 720 luma bytes (921600) plus a quarter of that for each
	 * of the two chroma planes (2 x 230400) gives 1382400.
	 */
	private byte[] yuvBuf = new byte[YUV_BUF_SIZE];
	/**
	 * Set only on the UI thread; null until the first frame decodes, which takePicture checks.
	 */
	private Bitmap lastFrame;
	/**
	 * Non-null exactly while recording; the record button and writeRecord both test it.
	 */
	private FileOutputStream recordOut;
	private File recordFile;
	/**
	 * Base for each record's time field; set in the same locked block that opens recordOut.
	 */
	private long recordStart;

	private String rootPath = Environment.getExternalStorageDirectory() + "/Homepro/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vstc_play_activity);

		equipment = (DpEquipment) getIntent().getSerializableExtra("equipment");
		openType = getIntent().getIntExtra("OPEN_TYPE", 1);
		Log.i(TAG, "OPEN_TYPE = " + openType);

		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(equipment.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
				.setRightText(R.string.vstc_play_setting, this);
		playView = (ImageView) findViewById(R.id.vstc_play_iv);
		statusTv = (TextView) findViewById(R.id.vstc_play_status);
		recordBtn = (Button) findViewById(R.id.vstc_play_record);
		findViewById(R.id.vstc_play_snapshot).setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		findViewById(R.id.vstc_play_photos).setOnClickListener(this);
		findViewById(R.id.vstc_play_videos).setOnClickListener(this);

		// remote: "user,pwd,uid"; anything shorter cannot be connected.
		String remote = equipment.getRemote();
		// A remote with fewer than three comma fields, e.g. "admin,123", leaves uid null, so no
		// listeners are registered and onStop and onDestroy skip every native call.
		String[] info = remote == null ? new String[0] : remote.split(",");
		if (info.length < 3) {
			statusTv.setText(R.string.vstc_play_status_invalid_id);
			return;
		}
		user = info[0];
		pwd = info[1];
		uid = info[2];
		SystemValue.deviceName = user;
		SystemValue.devicePass = pwd;
		SystemValue.deviceId = uid;

		BridgeService.setIpcamClientInterface(this);
		BridgeService.setPlayInterface(this);
		statusTv.setText(R.string.vstc_play_status_connecting);
		NativeCaller.StartPPPP(uid, user, pwd);
	}

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
		if (online) {
			NativeCaller.StartPPPPLivestream(uid, 10);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
		// Closes any recording before the stream stops, so leaving the screen always ends the
		// file.
		stopRecord();
		if (uid != null) {
			NativeCaller.StopPPPPLivestream(uid);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uid != null) {
			// Listeners were registered only when uid was set, so they are cleared under the same
			// test.
			BridgeService.setIpcamClientInterface(null);
			BridgeService.setPlayInterface(null);
			NativeCaller.StopPPPP(uid);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vstc_play_snapshot:
				takePicture();
				break;
			case R.id.vstc_play_record:
				if (recordOut == null) {
					startRecord();
				} else {
					stopRecord();
				}
				break;
			case R.id.vstc_play_photos:
				openList("Image");
				break;
			case R.id.vstc_play_videos:
				openList("Video");
				break;
			default:
				// topbar right text
				DpUIHelper.jump(this, VstcSettingActivity.class);
				break;
		}
	}

	private void openList(String type) {
		Intent intent = new Intent(this, VstcImageAndVideoListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}

	/**
	 * Connection status from the camera; may come from any thread.
	 */
	@Override
	public void BSMsgNotifyData(final String did, final int type, final int param) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ignores other devices and every message type except connection status.
				if (uid == null || !uid.equals(did) || type != BridgeService.MSG_NOTIFY_TYPE_PPPP_STATUS) {
					return;
				}
				switch (param) {
					case BridgeService.PPPP_STATUS_CONNECTING:
						statusTv.setText(R.string.vstc_play_status_connecting);
						break;
					case BridgeService.PPPP_STATUS_ON_LINE:
						online = true;
						statusTv.setText(R.string.vstc_play_status_online);
						// While the screen is stopped only online is recorded; onStart starts the
						// stream later.
						if (started) {
							NativeCaller.StartPPPPLivestream(uid, 10);
						}
						break;
					case BridgeService.PPPP_STATUS_INVALID_ID:
						online = false;
						statusTv.setText(R.string.vstc_play_status_invalid_id);
						break;
					default:
						online = false;
						statusTv.setText(R.string.vstc_play_status_failed);
						break;
				}
			}
		});
	}

	/**
	 * One video frame; may come from any thread. It is written to the recording, decoded and
	 * shown.
	 */
	@Override
	public void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
		// Written before decoding, so frames that fail to decode are still recorded.
		writeRecord(videobuf, h264Data, len);
		final Bitmap bmp = decodeFrame(videobuf, h264Data, len);
		if (bmp == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lastFrame = bmp;
				playView.setImageBitmap(bmp);
			}
		});
	}

	private Bitmap decodeFrame(byte[] buf, int h264Data, int len) {
		// Any h264Data other than 1 is taken as a whole JPEG picture; decodeByteArray gives null
		// when it cannot decode it, and the frame is then dropped.
		if (h264Data != 1) {
			return BitmapFactory.decodeByteArray(buf, 0, len);
		}
		int[] size = new int[2];
		// The decoder writes the frame's width and height into size.
		if (NativeCaller.DecodeH264Frame(buf, 1, yuvBuf, len, size) <= 0) {
			return null;
		}
		int w = size[0];
		int h = size[1];
		// Checked in long so a large product cannot overflow; e.g. 1920 x 1080 needs 3110400
		// bytes, more than the buffer, and is rejected.
		if (w <= 0 || h <= 0 || (long) w * h * 3 / 2 > yuvBuf.length) {
			return null;
		}
		// RGB 565 takes two bytes per pixel.
		byte[] rgb = new byte[w * h * 2];
		NativeCaller.YUV4202RGB565(yuvBuf, rgb, w, h);
		// Widened to ARGB 8888 pixels, which every canvas and JPEG encoder takes.
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			// The two bytes of each pixel are read low byte first.
			int p = (rgb[2 * i] & 0xff) | (rgb[2 * i + 1] & 0xff) << 8;
			int r = (p >> 11) & 0x1f;
			int g = (p >> 5) & 0x3f;
			int b = p & 0x1f;
			// Each channel is widened by repeating its top bits below it: red 31 becomes 248 | 7 =
			// 255, green 63 becomes 252 | 3 = 255, and 0 stays 0.
			pixels[i] = 0xff000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	private String timeName() {
		// Names have one-second resolution, so a second picture or recording within the same
		// second reuses the name and overwrites the file.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
	}

	/**
	 * Saves the frame on screen as a JPEG picture.
	 */
	private void takePicture() {
		if (lastFrame == null) {
			DpUIHelper.t(this, getString(R.string.vstc_play_no_picture));
			return;
		}
		File dir = new File(rootPath + uid + "/takepic");
		// A failure here shows up as the IOException from opening the stream below.
		dir.mkdirs();
		File file = new File(dir, timeName() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			lastFrame.compress(Bitmap.CompressFormat.JPEG, 100, out);
			DpUIHelper.t(this, getString(R.string.vstc_play_picture_saved));
		} catch (IOException e) {
			e.printStackTrace();
			DpUIHelper.t(this, getString(R.string.vstc_play_save_failed));
		} finally {
			close(out);
		}
	}

	private void startRecord() {
		// Recording needs a connected camera; the no-picture message is reused for this case.
		if (!online) {
			DpUIHelper.t(this, getString(R.string.vstc_play_no_picture));
			return;
		}
		File dir = new File(rootPath + uid + "/video");
		dir.mkdirs();
		recordFile = new File(dir, timeName() + ".rec");
		try {
			// Locked with writeRecord so the frame thread never sees the new stream with the old
			// start time.
			synchronized (this) {
				recordStart = System.currentTimeMillis();
				recordOut = new FileOutputStream(recordFile);
			}
			recordBtn.setText(R.string.vstc_play_record_stop);
		} catch (IOException e) {
			e.printStackTrace();
			recordOut = null;
			DpUIHelper.t(this, getString(R.string.vstc_play_save_failed));
		}
	}

	private void stopRecord() {
		// Waits for a frame write in progress to finish before the stream is closed.
		synchronized (this) {
			if (recordOut == null) {
				return;
			}
			close(recordOut);
			recordOut = null;
		}
		// Runs from onClick and onStop, both on the UI thread, so the button is touched directly.
		recordBtn.setText(R.string.vstc_play_record);
		DpUIHelper.t(this, getString(R.string.vstc_play_video_saved));
	}

	/**
	 * Appends one record, all numbers 4 bytes little-endian: an H.264 frame as tag 1, size, frame
	 * type, time (ms since the start) and the frame; a JPEG picture as tag 2, size, time and the
	 * picture.
	 */
	private synchronized void writeRecord(byte[] buf, int h264Data, int len) {
		if (recordOut == null) {
			return;
		}
		// Elapsed milliseconds fit an int for about 24.8 days (2^31 ms) before wrapping.
		int time = (int) (System.currentTimeMillis() - recordStart);
		try {
			if (h264Data == 1) {
				// An H.264 header is four ints (16 bytes), a JPEG header three (12 bytes), before
				// len bytes of data.
				recordOut.write(intBytes(REC_H264));
				recordOut.write(intBytes(len));
				recordOut.write(intBytes(h264Data));
				recordOut.write(intBytes(time));
			} else {
				recordOut.write(intBytes(REC_JPEG));
				recordOut.write(intBytes(len));
				recordOut.write(intBytes(time));
			}
			recordOut.write(buf, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write ends the recording; the button reset is posted because this runs on
			// the frame thread.
			close(recordOut);
			recordOut = null;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recordBtn.setText(R.string.vstc_play_record);
					DpUIHelper.t(VstcPlayActivity.this, getString(R.string.vstc_play_save_failed));
				}
			});
		}
	}

	private static byte[] intBytes(int v) {
		// Little-endian: 0x01020304 becomes the bytes 04 03 02 01.
		return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	/**
	 * Accepts null; close errors are only logged.
	 */
	private static void close(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
