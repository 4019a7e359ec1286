package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.ui.addmedia.DpAddApStepTwoActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHardWareConnectApActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHardWareConnectWifiActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHareWareStepOneActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHareWareStepTwoActivity;
import net.tordavan.app.hyw.ui.addmedia.DpScanWiFiActivity;
import net.tordavan.app.hyw.ui.addmedia.HardWareConfigActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.hyw.ui.devices.DpChooseDeviceActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.user.DpEditHardWareListActivity;
import net.tordavan.app.hyw.ui.user.DpResetWifiActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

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

	/** Each test starts from the seed (the next test's app connects as it starts); a port may take a moment to free. */
	@After
	public void restartServer() throws InterruptedException {
		System.clearProperty("scanner.camera.image");
		StandInCloud.stop();
		for (int i = 0; ; i++) {
			try {
				StandInCloud.start();
				return;
			} catch (IllegalStateException e) {
				if (i == 25) throw e;
				Thread.sleep(200);
			}
		}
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


	/** The phone joins the Wi-Fi named ssid; its DHCP server (the access point) is this machine. */
	static void phoneOn(String ssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.serverAddress = 0x0100007F;
		shadowOf(wm).setDhcpInfo(dhcp);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.settle(100);
	}

	/** Add, Gateway, access-point mode, the home Wi-Fi typed in: the screen that waits for the device's network. */
	private ActivityController<DpAddHardWareConnectApActivity> toAccessPointScreen(String ssid, String pwd) {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		click(choose.get(), str(R.string.gateway));
		ActivityController<DpAddHareWareStepOneActivity> one = AppRun.next(choose.get(), DpAddHareWareStepOneActivity.class);
		one.get().findViewById(R.id.ap_check).performClick();
		one.get().findViewById(R.id.next).performClick();
		ActivityController<DpAddHardWareConnectWifiActivity> wifi = AppRun.next(one.get(), DpAddHardWareConnectWifiActivity.class);
		type(wifi.get(), R.id.ssid, ssid);
		type(wifi.get(), R.id.pwd, pwd);
		click(wifi.get(), "Next");
		return AppRun.next(wifi.get(), DpAddHardWareConnectApActivity.class);
	}

	static boolean stateIs(Activity a, int id, long millis) {
		TextView state = a.findViewById(R.id.stateText);
		return AppRun.settle(millis, () -> str(id).equals(state.getText().toString()));
	}

	/** Finish on a successful add: the edit screen, a name, Submit; DpMain shows the new gateway or host. */
	private void nameItAndSeeItOnMain(Activity done, String title) {
		done.findViewById(R.id.finish).performClick();
		ActivityController<DpEditEquipmentActivty> edit = nextWhen(done, DpEditEquipmentActivty.class, 5000);
		type(edit.get(), R.id.title_et, title);
		click(edit.get(), str(R.string.submit));
		ActivityController<DpMain> back = nextWhen(edit.get(), DpMain.class, 5000);
		assertTrue(AppRun.settle(5000, () -> AppRun.screen(back.get()).contains(title)));
	}


	/** Me, the gateway list, the row of the gateway with this title (its "update" link when update is set). */
	private ActivityController<DpEditHardWareListActivity> gatewayList() {
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		main.get().findViewById(R.id.mediaDevice).performClick();
		ActivityController<DpEditHardWareListActivity> list = AppRun.next(main.get(), DpEditHardWareListActivity.class);
		AppRun.settle(3000, () -> AppRun.screen(list.get()).contains("Home Host"));
		return list;
	}

	static View row(Activity activity, String title) {
		View v = find(activity.getWindow().getDecorView(), title);
		if (v == null) throw new AssertionError("no row \"" + title + "\" on " + AppRun.screen(activity));
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}

	/** The edit screen of the gateway with this title, and its More. */
	private ActivityController<DpEditEquipmentActivty> gatewayMore(String title) {
		ActivityController<DpEditHardWareListActivity> list = gatewayList();
		row(list.get(), title).performClick();
		ActivityController<DpEditEquipmentActivty> edit = AppRun.next(list.get(), DpEditEquipmentActivty.class);
		edit.get().findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		return edit;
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
		assertTrue(AppRun.screen(two.get()), stateIs(two.get(), R.string.connect_success, 5000));
		assertEquals(str(R.string.finish), ((Button) two.get().findViewById(R.id.finish)).getText().toString());
		nameItAndSeeItOnMain(two.get(), "Garden Gateway");
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("TDV1000GW00001"));
	}

	@Test
	public void gatewayThroughItsAccessPoint() {
		ActivityController<DpAddHardWareConnectApActivity> ap = toAccessPointScreen("MapleHouse", "maple-leaf-42");
		phoneOn("HOMEPRO_3333");
		assertTrue(toastSays(R.string.wifi_ap_xid_success, 5000));
		ap.get().findViewById(R.id.ap_next).performClick();
		ActivityController<DpAddApStepTwoActivity> two = AppRun.next(ap.get(), DpAddApStepTwoActivity.class);
		assertTrue(AppRun.screen(two.get()), stateIs(two.get(), R.string.connect_success, 8000));
		assertTrue(StandInCloud.apLog.toString(), StandInCloud.apLog.contains("AP< SSID_10:MapleHouse,PW_13:maple-leaf-42"));
		nameItAndSeeItOnMain(two.get(), "Maple Gateway");
	}

	@Test
	public void accessPointErrorAnswerShowsItsText() {
		ActivityController<DpAddHardWareConnectApActivity> ap = toAccessPointScreen("MapleHouse", "short7");
		phoneOn("HOMEPRO_3333");
		assertTrue(toastSays(R.string.wifi_ap_xid_success, 5000));
		ap.get().findViewById(R.id.ap_next).performClick();
		ActivityController<DpAddApStepTwoActivity> two = AppRun.next(ap.get(), DpAddApStepTwoActivity.class);
		assertTrue(toastSays(R.string.wifi_ap_tip9, 5000));
		assertTrue(AppRun.screen(two.get()), AppRun.screen(two.get()).contains(str(R.string.connect_fail_tip1)));
		assertFalse(StandInCloud.httpLog.toString().contains("addhardware"));
	}

	@Test
	public void scanJoinDeviceWifiThenFetchItsId() {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WIFI_SERVICE);
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Attic-5G", "aa:00:00:00:00:01", "[WPA2-PSK]", -40, 2412),
				ShadowScanResult.newInstance("Neighbour", "aa:00:00:00:00:02", "[WPA2-PSK]", -80, 2437),
				ShadowScanResult.newInstance("HOMEPRO_3333", "aa:00:00:00:00:03", "[ESS]", -50, 2462)));
		phoneOn("Attic-5G");
		ActivityController<DpAddHardWareConnectApActivity> ap = toAccessPointScreen("Attic-5G", "attic-pass-9");
		ap.get().findViewById(R.id.wifi_change).performClick();
		ActivityController<DpScanWiFiActivity> scan = AppRun.next(ap.get(), DpScanWiFiActivity.class);
		ListView list = scan.get().findViewById(R.id.scan_wifi_list);
		assertEquals("HOMEPRO_3333", ((ScanResult) list.getAdapter().getItem(0)).SSID);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(toastSays(R.string.wifi_connet_tip1, 1000));
		phoneOn("HOMEPRO_3333");
		ActivityController<DpAddApStepTwoActivity> two = nextWhen(scan.get(), DpAddApStepTwoActivity.class, 5000);
		assertEquals("JOY0000000000003333C", two.get().getIntent().getStringExtra("xid"));
		assertTrue(AppRun.settle(5000, () -> StandInCloud.apLog.contains("AP< SSID_8:Attic-5G,PW_12:attic-pass-9")));
	}

	@Test
	public void newFirmwareGatewayTakesNewWifiThroughItsAccessPoint() {
		ActivityController<DpEditEquipmentActivty> edit = gatewayMore("Home Host");
		ActivityController<HardWareConfigActivity> config = AppRun.next(edit.get(), HardWareConfigActivity.class);
		config.get().findViewById(R.id.next).performClick();
		ActivityController<DpAddHardWareConnectWifiActivity> wifi = AppRun.next(config.get(), DpAddHardWareConnectWifiActivity.class);
		type(wifi.get(), R.id.ssid, "NewAttic");
		type(wifi.get(), R.id.pwd, "new-pass-77");
		click(wifi.get(), "Next");
		ActivityController<DpAddHardWareConnectApActivity> ap = AppRun.next(wifi.get(), DpAddHardWareConnectApActivity.class);
		phoneOn("HOMEPRO_3333");
		assertTrue(toastSays(R.string.wifi_ap_xid_success, 5000));
		click(ap.get(), str(R.string.save));
		assertTrue(toastSays(R.string.modify_device_success, 5000));
		assertTrue(StandInCloud.apLog.toString(), StandInCloud.apLog.contains("AP< SSID_8:NewAttic,PW_11:new-pass-77"));
		nextWhen(ap.get(), DpMain.class, 1000);
	}

	@Test
	public void oldFirmwareGatewayTakesNewWifiBySmartConfig() {
		ActivityController<DpEditEquipmentActivty> edit = gatewayMore("Kitchen Gateway");
		ActivityController<DpResetWifiActivity> reset = AppRun.next(edit.get(), DpResetWifiActivity.class);
		type(reset.get(), R.id.ssid, "KitchenNet2");
		type(reset.get(), R.id.pwd, "kitchen-pass");
		click(reset.get(), str(R.string.submit));
		assertTrue(toastSays(R.string.modify_device_success, 5000));
		assertTrue(reset.get().isFinishing());
		shadowOf(edit.get()).receiveResult(reset.get().getIntent(), Activity.RESULT_OK, shadowOf(reset.get()).getResultIntent());
		click(edit.get(), str(R.string.submit));
		assertTrue(toastSays(R.string.modify_gayway_success, 5000));
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.stream().anyMatch(r -> r.contains("updatehardware") && r.contains("KitchenNet2")));
	}
}
