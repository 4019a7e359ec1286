/*
 * Opens the camera, decodes a QR code, and acts on the text according to the "type" extra.
 * onResume calls init. If the preview surface already exists, initCamera opens the camera driver
 * and creates the CaptureActivityHandler; otherwise the activity registers as the surface callback
 * and surfaceCreated does that work. onPause and reStart quit the handler and close the driver,
 * and reStart then calls init again to resume scanning. Decoded text reaches handleDecode, which
 * returns it to the caller, forwards it to the player result page, or checks it with the server
 * through getHardwarebyxid. onApiSuccess reads the server reply and opens a binding page, a wifi
 * setup page, or a binding dialog.
 */
package net.tordavan.app.hyw.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpHardWareBindInfo;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.addmedia.DpAddHardWareConnectWifiActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHostStepTwoActivity;
import net.tordavan.app.hyw.ui.devices.player.DpPlayerScanResutlActvity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpConfirmOneBtnDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * This activity opens the camera and scans QR codes. It draws a viewfinder
 * to help the user place the barcode correctly and handles the scanned
 * result according to the requested type.
 * 
 */
public class DpMipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * The request code used by the one-argument gotoActivity, so the caller can match the "result"
	 * extra returned for juku_scan and hw_code scans.
	 */
	public static final int REQUEST_CODE = 10017;
	/**
	 * Null whenever the camera is stopped; it is created in initCamera and cleared in onPause and
	 * reStart.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; init uses it to choose between opening the
	 * camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in init and passed as-is to each new CaptureActivityHandler, together with
	 * characterSet.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;

	private static final long VIBRATE_DURATION = 200L;
	public final static String TYPE = "type";
	public final static String TYPE_DEVICE = "type_device";
    /**
     * May become null when the extra is missing. Every comparison uses the "literal".equals(type)
     * form, so a null type falls through to the default branch of handleDecode.
     */
    String type = "";
	String equipment_no = "";
	String otherType = "";
	private DpTopbarView topbar;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// The camera manager is set up and limited before any init can open the driver in
		// onResume.
		CameraManager.init(getApplication());
        CameraManager.get().setTop(100);
        CameraManager.get().setMaxHeight(480);
        CameraManager.get().setMaxWidth(480);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		type = getIntent().getStringExtra(TYPE);
		equipment_no = getIntent().getStringExtra("equipment_no");
		otherType = getIntent().getStringExtra("otherType");
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		topbar = (DpTopbarView) findViewById(R.id.topbar);

		topbar.setMode(2);
		topbar.setTitle(getString(R.string.scan_qr_code)).setLeftText(getString(R.string.back), DpUIHelper.finish(this));
		topbar.setBackgroundColor(Color.parseColor("#000000"));

		// Request code 300 must match the @PermissionYes(300) and @PermissionNo(300) methods,
		// which callback(this) dispatches to.
		AndPermission.with(this).requestCode(300).permission(Permission.CAMERA).rationale(new RationaleListener() {
			@Override
			public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
				AndPermission.rationaleDialog(_activity, rationale).show();
			}
		}).callback(this).start();
	}

	/** 权限申请成功 */
	@PermissionYes(300)
	private void getPermissionYes(List<String> grantPermissions) {
		LogUtils.i("申请权限成功" + grantPermissions.toString());
	}

	/** 权限申请失败 */
	@PermissionNo(300)
	private void getPermissionNo(List<String> deniedPermissions) {
		// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
		if (AndPermission.hasAlwaysDeniedPermission(_activity, deniedPermissions)) {
			// Shown only when the user has permanently denied the permission, and points them to
			// the system settings.
			AndPermission.defaultSettingDialog(_activity, 400).setTitle(getString(R.string.permission_fail)).setMessage(getString(R.string.permission_tips))
					.setPositiveButton(getString(R.string.permission_ok)).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void reStart() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		init();
	}

	private void init() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(DpMipcaActivityCapture.this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		// The beep is played only in normal ringer mode; silent or vibrate mode turns it off, but
		// vibration stays on.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

		// Cleared on every resume so the text from a previous scan does not linger.
		resultString = "";

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The decode handler is stopped before the camera driver is closed, the same order
			// reStart uses.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Releases the beep player here because init may have created one on each resume.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	// 二维码内容
	String resultString;

	/**
	 * Handler scan result
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Beep and vibration come before the text is checked, so the user gets feedback even when
		// the text turns out empty.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		resultString = result.getText();
		// An empty result only shows a toast and does not restart the camera.
		if (resultString.equals("")) {
			DpUIHelper.t(_activity, getString(R.string.scan_fail));
		} else if ("juku_scan".equals(type)) {
			System.err.println("type====>" + type);
			// 不是扫描设备二维码
			Intent resultIntent = new Intent();
			// Both result-returning types send the raw text back under "result" and close. They
			// only reach a caller that started this screen for a result.
			resultIntent.putExtra("result", resultString);
			setResult(RESULT_OK, resultIntent);
			finish();
		} else if ("hw_code".equals(type)) {
			System.err.println("type====>" + type);
			// 不是扫描设备二维码
			Intent resultIntent = new Intent();
			resultIntent.putExtra("result", resultString);
			setResult(RESULT_OK, resultIntent);
			finish();
		} else if ("host".equals(type)) {

			// The host path waits for the server reply in onApiSuccess before anything is opened.
			checkXid(resultString);

		} else if ("player".equals(type)) {
			// Forwards the text along with type, equipment_no and otherType to the player result
			// page.
			Intent intent = new Intent(DpMipcaActivityCapture.this, DpPlayerScanResutlActvity.class);
			intent.putExtra("result", resultString);
			intent.putExtra("type", type);
			intent.putExtra("equipment_no", equipment_no);
			intent.putExtra("otherType", otherType);
			startActivity(intent);
		} else {
			// Any other type, including null, accepts only 14-character text. For example, a
			// 13-character code restarts the camera and shows the scan-error toast.
			if (resultString.length() == 14) {//黑灯扫码
				System.err.println("扫描成功resultString::::" + resultString);

				checkXid(resultString);
			} else {
				reStart();

				DpUIHelper.t(_activity, getString(R.string.scan_error));
			}
		}
	}

	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		if (res.isOK()) {
			// Only the getHardwarebyxid reply is acted on; replies to other tags are ignored after
			// the base class handles them.
			if ("getHardwarebyxid".equals(tag)) {
				DpHardWareBindInfo mDpHardWareBindInfo = (DpHardWareBindInfo) res;
				System.out.println("mDpHardWareBindInfo.getContent().getIs_tied():::::::" + mDpHardWareBindInfo.getContent().getIs_tied());

				// When is_tied equals "2", the text is routed by type and length. Any other value
				// shows showTipDialog with the returned user_id.
				if ("2".equals(mDpHardWareBindInfo.getContent().getIs_tied())) {
					if ((type != null && type.equals("host"))) {//是添加主机打开主机绑定页
						if (resultString.length() == 20){
							char[] xidNumberArray =	 resultString.toCharArray();//将硬件编号转化为数组
							// The length was checked to be 20 on the line before, so the last
							// character exists.
							char xidNumberStr = xidNumberArray[xidNumberArray.length - 1];//获取编号的最后一位字符
							//第二版本编号：倒数第4到第2位是111、最后一位是大写字母
		               if (resultString.substring(resultString.length() - 4,resultString.length() - 1).equals("111") //倒数第4到第2位是字符111
                            && (xidNumberStr>='A'&& xidNumberStr <='Z')  //倒数第一位是大写字母
                            ){
                            //执行下面语句跳入第二版本的步骤页面
			    Intent intent1 = new Intent(DpMipcaActivityCapture.this, DpAddHostStepTwoActivity.class);
                 // Example: a 20-character text ending in "111K" reaches this page, while one
                 // ending in "1119" or "112K" gets the tip dialog.
                 intent1.putExtra("xid", resultString);
				 intent1.putExtra("type", "add");
				 startActivity(intent1);
               }else {
					 DpConfirmOneBtnDialog.makeText(_activity, getString(R.string.player_tip2), getString(R.string.dialog_i_know),
						         new View.OnClickListener() {
						 @Override
						 public void onClick(View arg0) {
						 reStart();
						 }
		                 });
               }
					 }else {
                            // Host codes that are not 20 characters long get the same tip dialog,
                            // and closing it restarts scanning.
                            DpConfirmOneBtnDialog.makeText(_activity, getString(R.string.player_tip2), getString(R.string.dialog_i_know),
                            new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            reStart();
                            }
                            });
			      }
			} else {
				// For non-host types, only 14-character text opens wifi setup, with request code
				// 1000.
				if(resultString.length() == 14){//黑灯扫描，跳转到wifi配置界面
					//不是添加主机，去配置wifi
					Bundle bundle = new Bundle();
					bundle.putString("xid", resultString);
					bundle.putString("type", "add");
					DpUIHelper.jumpForResult(this, DpAddHardWareConnectWifiActivity.class, bundle, 1000);
				}
			}}else {
				   showTipDialog(mDpHardWareBindInfo.getContent().getUser_id());
		      }
			}
		} else {
			// On an API error, the code is handled and scanning restarts, so the user can try
			// another code.
			ac.handleErrorCode(_activity, res.error_code);
			reStart();
		}
	}
	private void showTipDialog(String user_id) {
		// If the code belongs to the current user, both dialog buttons close the scanner. If it
		// belongs to someone else, the one-button dialog restarts scanning.
		if (ac.user_id.equals(user_id)) {
			final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
			dialog.config(getString(R.string.warm_prompt),
					getString(R.string.user_have_binding),
					getString(R.string.cancel),
					getString(R.string.ok),
					new View.OnClickListener() {// 按钮的点击事件
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							finish();
						}
					}, new View.OnClickListener() {// 按钮的点击事件
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});
			dialog.show();
		} else {
			DpConfirmOneBtnDialog.makeText(_activity, getString(R.string.have_binding), getString(R.string.dialog_i_know),
					      new View.OnClickListener() {
					 @Override
					 public void onClick(View arg0) {
					 reStart();
					 }
					       });
		  }
	}
    private void checkXid(String xid) {
		// The text is sent as the hardware id; the reply comes back to onApiSuccess under the tag
		// "getHardwarebyxid".
		ac.api.getHardwarebyxid(xid, this);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {

		// If the driver fails to open, the method returns before creating the handler, so no
		// decoding runs until the next init.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The null check stops a second handler from being made when both init and surfaceCreated
		// reach this method.
		if (handler == null) {
			handler = new CaptureActivityHandler(DpMipcaActivityCapture.this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard makes surfaceCreated open the camera only once for each surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while the camera is stopped.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// The player is built only once; later resumes reuse it unless loading failed and left it
		// null.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// The descriptor is closed once setDataSource has it. If loading fails, the player is
			// set to null, so playBeepSoundAndVibrate skips the sound.
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for VIBRATE_DURATION, which is 200 ms.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Opens the scanner and waits for its result.
	 */
	public static void gotoActivity(Context context, String type) {
		// The context must be an Activity because of the cast below.
		Intent intent = new Intent(context, DpMipcaActivityCapture.class);
		intent.putExtra(TYPE, type);
		((Activity)context).startActivityForResult(intent,DpMipcaActivityCapture.REQUEST_CODE);
	}
      
	public static void gotoActivity(Context context, String typeDevice, String equipment_no, String otherType) {
		// Started with startActivity, so no result is delivered back to the caller; the player
		// type continues into DpPlayerScanResutlActvity instead.
		Intent intent = new Intent(context, DpMipcaActivityCapture.class);
		intent.putExtra(TYPE, typeDevice);
		intent.putExtra("equipment_no", equipment_no);
		intent.putExtra("otherType", otherType);
		((Activity)context).startActivity(intent);
	}
}
