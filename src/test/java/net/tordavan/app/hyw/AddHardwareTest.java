package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.ui.addmedia.DpAddHardWareConnectWifiActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHareWareStepOneActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHareWareStepTwoActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.hyw.ui.devices.DpChooseDeviceActivity;
import net.tordavan.app.hyw.ui.main.DpMain;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.cloud.StandInCloud;

/** Adding gateways, hosts and devices (N1-N7) and the QR scanner, from DpMain's Add as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class AddHardwareTest {
	private ActivityController<DpMain> main;

	@BeforeClass
	public static void startServer() {
		StandInCloud.start();
	}

	/** Each test starts from the seed (the app of the next test connects at its start). */
	@After
	public void restartServer() {
		StandInCloud.stop();
		StandInCloud.start();
		System.clearProperty("scanner.camera.image");
	}

	@AfterClass
	public static void stopServer() {
		StandInCloud.stop();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Logs in with the seed account and opens DpMain's Add (the chooser). */
	private ActivityController<DpChooseDeviceActivity> openAdd() {
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
		DpMain m = main.get();
		m.findViewById(R.id.topbar).findViewById(R.id.right_ib).performClick();
		return AppRun.next(m, DpChooseDeviceActivity.class);
	}

	/** Clicks the visible view showing exactly this text. */
	static void click(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no \"" + text + "\" on " + AppRun.screen(activity));
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for the activity to start the given screen, then opens it. */
	static <T extends Activity> ActivityController<T> nextWhen(Activity from, Class<T> type, long millis) {
		AppRun.settle(millis, () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && type.getName().equals(i.getComponent().getClassName());
		});
		return AppRun.next(from, type);
	}

	static boolean toastSays(int id, long millis) {
		String text = str(id);
		return AppRun.settle(millis, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the scanner as its caller started it, puts a QR code of text in front of the camera and lets it decode. */
	private ActivityController<DpMipcaActivityCapture> scan(Activity caller, String text) throws Exception {
		((AudioManager) caller.getSystemService(Activity.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ActivityController<DpMipcaActivityCapture> scanner = AppRun.next(caller, DpMipcaActivityCapture.class);
		show(text);
		SurfaceView preview = scanner.get().findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
		return scanner;
	}

	/** Writes a QR picture of text where the scanner's camera looks. */
	private static void show(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++)
			for (int y = 0; y < m.getHeight(); y++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
		File file = File.createTempFile("qrcode", ".png");
		file.deleteOnExit();
		ImageIO.write(img, "png", file);
		System.setProperty("scanner.camera.image", file.getPath());
	}

	@Test
	public void gatewayByQrCodeAndSmartConfig() throws Exception {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		click(choose.get(), str(R.string.gateway));
		ActivityController<DpAddHareWareStepOneActivity> one = AppRun.next(choose.get(), DpAddHareWareStepOneActivity.class);
		one.get().findViewById(R.id.next).performClick();
		ActivityController<DpMipcaActivityCapture> scanner = scan(one.get(), "TDV1000GW00001");
		ActivityController<DpAddHardWareConnectWifiActivity> wifi = nextWhen(scanner.get(), DpAddHardWareConnectWifiActivity.class, 5000);
		type(wifi.get(), R.id.ssid, "GardenNet");
		type(wifi.get(), R.id.pwd, "sunflower99");
		click(wifi.get(), "Next");
		ActivityController<DpAddHareWareStepTwoActivity> two = AppRun.next(wifi.get(), DpAddHareWareStepTwoActivity.class);
		Button finish = two.get().findViewById(R.id.finish);
		assertTrue(AppRun.screen(two.get()), AppRun.settle(5000, () -> str(R.string.connect_success).equals(((TextView) two.get().findViewById(R.id.stateText)).getText().toString())));
		assertEquals(str(R.string.finish), finish.getText().toString());
		finish.performClick();
		ActivityController<DpEditEquipmentActivty> edit = nextWhen(two.get(), DpEditEquipmentActivty.class, 5000);
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("TDV1000GW00001"));
		type(edit.get(), R.id.title_et, "Garden Gateway");
		click(edit.get(), str(R.string.submit));
		ActivityController<DpMain> back = nextWhen(edit.get(), DpMain.class, 5000);
		assertTrue(AppRun.settle(5000, () -> AppRun.screen(back.get()).contains("Garden Gateway")));
	}
}
