/*
 * Robolectric tests that drive the app's add-and-configure flows through its own screens, from
 * DpMain's Add chooser, the gateway list and the share screen, by clicking views found by their
 * visible text. StandInCloud is started once for the class and restarted after every test, and the
 * tests assert on its httpLog, log and apLog to see what the app sent. Wi-Fi state is faked
 * through Robolectric shadows, and the QR scanner is fed a generated picture whose path goes in
 * the "scanner.camera.image" system property. Each flow starts with a helper (openAdd,
 * gatewayList, chooseType) that assigns main and logs in; scan registers every scanner it opens so
 * that restartServer can pause it.
 */
package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.ui.addmedia.DpAddApStepTwoActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHardWareConnectApActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHardWareConnectWifiActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHareWareStepOneActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHareWareStepTwoActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHostStepOneActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHostStepTwoActivity;
import net.tordavan.app.hyw.ui.addmedia.DpScanWiFiActivity;
import net.tordavan.app.hyw.ui.addmedia.DpSearchEquipmentActivity;
import net.tordavan.app.hyw.ui.addmedia.DpSearchEquipmentResultActivity;
import net.tordavan.app.hyw.ui.addmedia.HardWareConfigActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.hyw.ui.common.UpdateGateWayActivity;
import net.tordavan.app.hyw.ui.devices.DpAirConditioningActivity;
import net.tordavan.app.hyw.ui.devices.DpChooseDeviceActivity;
import net.tordavan.app.hyw.ui.devices.player.DpPlayerAddActivity;
import net.tordavan.app.hyw.ui.devices.player.DpPlayerScanResutlActvity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.user.DpDeviceShareActivity;
import net.tordavan.app.hyw.ui.user.DpEditHardWareListActivity;
import net.tordavan.app.hyw.ui.user.DpResetWifiActivity;
import net.tordavan.app.hyw.vstc.AddVstcOneActivity;
import net.tordavan.app.hyw.vstc.AddVstcTwoActivity;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import standin.cloud.StandInCloud;

/** Adding gateways, hosts and devices and the QR scanner, from DpMain's Add as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class AddHardwareTest {
	/**
	 * The DpMain controller of the running test, set again by each helper or test that starts the
	 * app.
	 */
	private ActivityController<DpMain> main;
	/**
	 * Every scanner opened through scan, kept so that restartServer can pause each one after the
	 * test.
	 */
	private final List<ActivityController<DpMipcaActivityCapture>> scanners = new ArrayList<>();

	/**
	 * Only the first start happens here; restartServer starts the server again after each test and
	 * stopServer stops it once at the end.
	 */
	@BeforeClass
	public static void startServer() {
		StandInCloud.start();
	}

	/** Each test starts from the seed (the next test's app connects as it starts); a port may take a moment to free. */
	@After
	public void restartServer() throws InterruptedException {
		// Cleared so that a later test's scanner finds no picture until show sets the property
		// again.
		System.clearProperty("scanner.camera.image");
		// Each scanner opened in the test is paused before the app's client and the server go
		// down, then the list is emptied for the next test.
		for (ActivityController<DpMipcaActivityCapture> c : scanners) c.pause();
		scanners.clear();
		DpAppContext ac = (DpAppContext) RuntimeEnvironment.getApplication();
		// client is null when the test never connected, so the close is skipped.
		if (ac.client != null) ac.client.close();
		StandInCloud.stop();
		// start is tried at most 26 times, with i running from 0 to 25; the 26th
		// IllegalStateException is rethrown, after 25 sleeps of 200 ms, about 5 s of waiting in
		// all.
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

	/**
	 * Reads the text from the app's resources, so the assertions compare against the same text the
	 * screens show.
	 */
	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Logs in with the seed account and opens DpMain's Add (the chooser). */
	private ActivityController<DpChooseDeviceActivity> openAdd() {
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
		DpMain m = main.get();
		// right_ib in DpMain's top bar is the Add button; the helper returns the chooser that this
		// click starts.
		m.findViewById(R.id.topbar).findViewById(R.id.right_ib).performClick();
		return AppRun.next(m, DpChooseDeviceActivity.class);
	}

	/** Clicks the visible view showing exactly this text. */
	static void click(Activity activity, String text) {
		// find walks depth-first from the decor view, so when several visible views show the same
		// text, the first one in layout order is clicked; findAll covers the other cases.
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no \"" + text + "\" on " + AppRun.screen(activity));
		v.performClick();
	}

	/** The visible views showing exactly this text, in layout order. */
	static List<View> findAll(View v, String text, List<View> out) {
		// A view that is not VISIBLE cuts off its whole subtree, so a visible child inside a
		// hidden parent is never matched.
		if (v.getVisibility() != View.VISIBLE) return out;
		// The match is on the whole text, case-sensitive; Buttons match too because they are
		// TextViews.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add(v);
		if (v instanceof ViewGroup) {
			// Children append to the same out list, so the caller passes in an empty list and
			// reads the matches from the return value.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), text, out);
		}
		return out;
	}

	/**
	 * Same walk and visibility rule as findAll, but it returns the first match, or null when there
	 * is none.
	 */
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

	/** Whether a row with this text is on the screen or in one of its lists (rows out of sight included). */
	static boolean listed(Activity activity, String text) {
		// Laid-out views are checked first; inList then builds every row of every adapter, so a
		// row that was scrolled out of sight still counts.
		return find(activity.getWindow().getDecorView(), text) != null || inList(activity.getWindow().getDecorView(), text);
	}

	private static boolean inList(View v, String text) {
		// getView is called with a null convert view, so each position gets a freshly built row
		// that is not attached; find's visibility check then applies only within that row.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (find(adapter.getView(i, null, (ViewGroup) v), text) != null) return true;
			}
		}
		// Lists nested inside other groups are reached by recursing through every child.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (inList(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/**
	 * The text is set directly, with no key events; the id has to name an EditText or the cast
	 * throws.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for the activity to start the given screen, then opens it. */
	static <T extends Activity> ActivityController<T> nextWhen(Activity from, Class<T> type, long millis) {
		// peekNextStartedActivity reads the next started intent without removing it, and only its
		// class name is compared before AppRun.next opens that screen.
		AppRun.settle(millis, () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && type.getName().equals(i.getComponent().getClassName());
		});
		return AppRun.next(from, type);
	}

	/**
	 * Only the latest toast is compared, so a matching toast that was followed by another one
	 * makes this return false.
	 */
	static boolean toastSays(int id, long millis) {
		String text = str(id);
		return AppRun.settle(millis, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the scanner as its caller started it, puts a QR code of text in front of the camera and lets it decode. */
	private ActivityController<DpMipcaActivityCapture> scan(Activity caller, String text) throws Exception {
		((AudioManager) caller.getSystemService(Activity.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// The camera permission is granted on the application before the scanner activity is built
		// from the caller's started intent.
		shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<DpMipcaActivityCapture> scanner = AppRun.next(caller, DpMipcaActivityCapture.class);
		// Registered here so that restartServer pauses it, even when the test fails before the
		// end.
		scanners.add(scanner);
		// The picture is put in place before the surface callbacks fire below, so it is there when
		// the preview surface is reported as created.
		show(text);
		SurfaceView preview = scanner.get().findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		// Robolectric's fake holder never creates a surface by itself, so surfaceCreated is called
		// by hand on every callback the scanner registered on its preview.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
		return scanner;
	}

	/** Writes a QR picture of text where the scanner's camera looks. */
	private static void show(String text) throws Exception {
		// zxing fits the code and its quiet margin into 240 by 240 modules at error-correction
		// level M, one module per pixel in the image below.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
				Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M));
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		// x is the column and y the row; set modules are painted black and all others white.
		for (int x = 0; x < m.getWidth(); x++)
			for (int y = 0; y < m.getHeight(); y++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
		// A new temp file on each call, so a second show in the same test points the property at a
		// different file; every file is removed when the JVM exits.
		File file = File.createTempFile("qrcode", ".png");
		file.deleteOnExit();
		ImageIO.write(img, "png", file);
		// restartServer clears this property after each test.
		System.setProperty("scanner.camera.image", file.getPath());
	}


	/** The phone joins the Wi-Fi named ssid; its DHCP server (the access point) is this machine. */
	static void phoneOn(String ssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// From here on the shadow WifiManager reports a connection to ssid.
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.serverAddress = 0x0100007F;
		shadowOf(wm).setDhcpInfo(dhcp);
		// The connectivity broadcast lets receivers in the app see the change; settle then gives
		// them 100 ms to act.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.settle(100);
	}

	/** Add, Gateway, access-point mode: the form for the home Wi-Fi. */
	private ActivityController<DpAddHardWareConnectWifiActivity> toWifiForm() {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		click(choose.get(), str(R.string.gateway));
		ActivityController<DpAddHareWareStepOneActivity> one = AppRun.next(choose.get(), DpAddHareWareStepOneActivity.class);
		// Ticking ap_check selects access-point mode; smartConfig leaves it unticked and gets the
		// QR scanner instead of the Wi-Fi form.
		one.get().findViewById(R.id.ap_check).performClick();
		one.get().findViewById(R.id.next).performClick();
		return AppRun.next(one.get(), DpAddHardWareConnectWifiActivity.class);
	}

	/** The home Wi-Fi typed in the form: the screen that waits for the device's network. */
	private static ActivityController<DpAddHardWareConnectApActivity> toAccessPointScreen(ActivityController<DpAddHardWareConnectWifiActivity> wifi, String ssid, String pwd) {
		type(wifi.get(), R.id.ssid, ssid);
		type(wifi.get(), R.id.pwd, pwd);
		// "Next" is matched as literal text, not through a string resource.
		click(wifi.get(), "Next");
		return AppRun.next(wifi.get(), DpAddHardWareConnectApActivity.class);
	}

	/** The phone joins the device's network, then Next: step two, which hands the device the home Wi-Fi. */
	private ActivityController<DpAddApStepTwoActivity> joinDevice(ActivityController<DpAddHardWareConnectApActivity> ap) {
		// The phone switches to HOMEPRO_3333, the network these tests treat as the device's, and
		// the success toast has to appear within 5 s before ap_next is pressed.
		phoneOn("HOMEPRO_3333");
		assertTrue(toastSays(R.string.wifi_ap_xid_success, 5000));
		ap.get().findViewById(R.id.ap_next).performClick();
		return AppRun.next(ap.get(), DpAddApStepTwoActivity.class);
	}

	static boolean stateIs(Activity a, int id, long millis) {
		// The state label is fetched once, and its text is polled until it equals the resource
		// text or the time runs out.
		TextView state = a.findViewById(R.id.stateText);
		return AppRun.settle(millis, () -> str(id).equals(state.getText().toString()));
	}

	/** Finish on a successful add: the edit screen, a name, Submit; DpMain shows the new gateway or host. */
	private void nameItAndSeeItOnMain(Activity done, String title) {
		done.findViewById(R.id.finish).performClick();
		ActivityController<DpEditEquipmentActivty> edit = nextWhen(done, DpEditEquipmentActivty.class, 5000);
		type(edit.get(), R.id.title_et, title);
		click(edit.get(), str(R.string.submit));
		// The edit screen has to start DpMain within 5 s after Submit.
		ActivityController<DpMain> back = nextWhen(edit.get(), DpMain.class, 5000);
		// listed also searches adapter rows, so the new item counts even when DpMain's list holds
		// it out of sight.
		assertTrue(AppRun.screen(back.get()), AppRun.settle(5000, () -> listed(back.get(), title)));
	}


	/** Me, the gateway list, the row of the gateway with this title (its "update" link when update is set). */
	private ActivityController<DpEditHardWareListActivity> gatewayList() {
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
		// tab_3 in the footer and then mediaDevice lead to the gateway list.
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		main.get().findViewById(R.id.mediaDevice).performClick();
		ActivityController<DpEditHardWareListActivity> list = AppRun.next(main.get(), DpEditHardWareListActivity.class);
		// Waits up to 3 s for the "Home Host" row from the seed; the result is not checked here,
		// so a missing row shows up later when row fails.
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
		// right_tv in the edit screen's top bar is its More; the next screen depends on the
		// gateway, as the two firmware tests show.
		edit.get().findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		return edit;
	}


	/** Clicks the view showing this text in the dialog shown last. */
	static void clickInDialog(String text) {
		// Only the dialog shown last is searched, so an earlier dialog still on screen is out of
		// reach.
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d == null ? null : find(d.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + dialogText());
		v.performClick();
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Joined with "|" so that one string can go into contains checks and failure messages.
		return d == null ? "(no dialog)" : String.join("|", AppRun.texts(d.getWindow().getDecorView()));
	}

	/** Lets the app's timers run as if the time had passed. */
	static void later(int seconds) {
		// idleFor moves the main looper's clock forward by the given seconds and runs every task
		// that falls due, then settle gives 200 ms more for the work they start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		AppRun.settle(200);
	}

	/** Add, then the device type with this label; waits for the chooser to know the current gateway first. */
	private ActivityController<DpChooseDeviceActivity> chooseType(String label) {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		// Waits up to 3 s for the application's currentHardWare to be set before clicking; the
		// result is not checked.
		AppRun.settle(3000, () -> ((DpAppContext) choose.get().getApplication()).currentHardWare != null);
		click(choose.get(), label);
		return choose;
	}

	/** Pairing of a switch up to the moment its test button shows. */
	private ActivityController<DpSearchEquipmentActivity> pairSwitch() {
		ActivityController<DpChooseDeviceActivity> choose = chooseType(str(R.string.intelligent_switch));
		ActivityController<DpSearchEquipmentActivity> search = nextWhen(choose.get(), DpSearchEquipmentActivity.class, 5000);
		// The OK of the dialog shown on the search screen is pressed before the clock is moved on.
		clickInDialog(str(R.string.ok));
		// Five seconds in all, moved in two steps of 3 and 2, after which the test button has to
		// be visible.
		later(3);
		later(2);
		assertEquals(View.VISIBLE, search.get().findViewById(R.id.btn).getVisibility());
		return search;
	}

	/** Add -> Gateway -> scans the seed's smart-config gateway, gives GardenNet and the password: step two. */
	private ActivityController<DpAddHareWareStepTwoActivity> smartConfig(String password) throws Exception {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		click(choose.get(), str(R.string.gateway));
		ActivityController<DpAddHareWareStepOneActivity> one = AppRun.next(choose.get(), DpAddHareWareStepOneActivity.class);
		// Without ap_check ticked, Next on step one opens the QR scanner.
		one.get().findViewById(R.id.next).performClick();
		// TDV1000GW00001 is the smart-config gateway from the seed.
		ActivityController<DpMipcaActivityCapture> scanner = scan(one.get(), "TDV1000GW00001");
		ActivityController<DpAddHardWareConnectWifiActivity> wifi = nextWhen(scanner.get(), DpAddHardWareConnectWifiActivity.class, 5000);
		type(wifi.get(), R.id.ssid, "GardenNet");
		type(wifi.get(), R.id.pwd, password);
		click(wifi.get(), "Next");
		ActivityController<DpAddHareWareStepTwoActivity> two = AppRun.next(wifi.get(), DpAddHareWareStepTwoActivity.class);
		return two;
	}

	@Test
	public void gatewayByQrCodeAndSmartConfig() throws Exception {
		ActivityController<DpAddHareWareStepTwoActivity> two = smartConfig("sunflower99");
		assertTrue(AppRun.screen(two.get()), stateIs(two.get(), R.string.connect_success, 5000));
		assertEquals(str(R.string.finish), ((Button) two.get().findViewById(R.id.finish)).getText().toString());
		nameItAndSeeItOnMain(two.get(), "Garden Gateway");
		// The scanned code has to appear in a logged HTTP request, which shows the app sent it to
		// the cloud.
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("TDV1000GW00001"));
	}

	@Test
	public void gatewayThroughItsAccessPoint() {
		ActivityController<DpAddApStepTwoActivity> two = joinDevice(toAccessPointScreen(toWifiForm(), "MapleHouse", "maple-leaf-42"));
		assertTrue(AppRun.screen(two.get()), stateIs(two.get(), R.string.connect_success, 8000));
		// The numbers are the text lengths: MapleHouse has 10 characters and maple-leaf-42 has 13.
		assertTrue(StandInCloud.apLog.toString(), StandInCloud.apLog.contains("AP< SSID_10:MapleHouse,PW_13:maple-leaf-42"));
		nameItAndSeeItOnMain(two.get(), "Maple Gateway");
	}

	@Test
	public void scanJoinDeviceWifiThenFetchItsId() {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WIFI_SERVICE);
		// Three networks for the Wi-Fi list: HOMEPRO_3333 comes third, with a weaker signal than
		// Attic-5G.
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Attic-5G", "aa:00:00:00:00:01", "[WPA2-PSK]", -40, 2412),
				ShadowScanResult.newInstance("Neighbour", "aa:00:00:00:00:02", "[WPA2-PSK]", -80, 2437),
				ShadowScanResult.newInstance("HOMEPRO_3333", "aa:00:00:00:00:03", "[ESS]", -50, 2462)));
		// The phone is already on the home network before the form, the Wi-Fi the form is then
		// given.
		phoneOn("Attic-5G");
		ActivityController<DpAddHardWareConnectApActivity> ap = toAccessPointScreen(toWifiForm(), "Attic-5G", "attic-pass-9");
		ap.get().findViewById(R.id.wifi_change).performClick();
		ActivityController<DpScanWiFiActivity> scan = AppRun.next(ap.get(), DpScanWiFiActivity.class);
		ListView list = scan.get().findViewById(R.id.scan_wifi_list);
		// HOMEPRO_3333 has to be the first row, although it was third in the scan results.
		assertEquals("HOMEPRO_3333", ((ScanResult) list.getAdapter().getItem(0)).SSID);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The dialog opened by the row click is confirmed with its ok button.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(toastSays(R.string.wifi_connet_tip1, 1000));
		// After the tip toast the phone joins the device's network, and the scan screen then has
		// to start step two within 5 s.
		phoneOn("HOMEPRO_3333");
		ActivityController<DpAddApStepTwoActivity> two = nextWhen(scan.get(), DpAddApStepTwoActivity.class, 5000);
		// Step two gets the device id in its "xid" extra.
		assertEquals("JOY0000000000003333C", two.get().getIntent().getStringExtra("xid"));
		// Attic-5G has 8 characters and attic-pass-9 has 12, hence SSID_8 and PW_12.
		assertTrue(AppRun.settle(5000, () -> StandInCloud.apLog.contains("AP< SSID_8:Attic-5G,PW_12:attic-pass-9")));
	}

	@Test
	public void newFirmwareGatewayTakesNewWifiThroughItsAccessPoint() {
		// For "Home Host" More leads to HardWareConfigActivity, whereas for "Kitchen Gateway" in
		// the next test it leads to DpResetWifiActivity.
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
		// On this path the access-point screen offers Save instead of Next.
		click(ap.get(), str(R.string.save));
		assertTrue(toastSays(R.string.modify_device_success, 5000));
		// NewAttic has 8 characters and new-pass-77 has 11.
		assertTrue(StandInCloud.apLog.toString(), StandInCloud.apLog.contains("AP< SSID_8:NewAttic,PW_11:new-pass-77"));
		// After saving, the app has to go back to DpMain within 1 s.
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
		// The reset screen finishes itself after the success toast.
		assertTrue(reset.get().isFinishing());
		// Robolectric does not deliver results between activities by itself, so the reset screen's
		// result is handed to the edit screen with the reset screen's own intent as the request.
		shadowOf(edit.get()).receiveResult(reset.get().getIntent(), Activity.RESULT_OK, shadowOf(reset.get()).getResultIntent());
		click(edit.get(), str(R.string.submit));
		assertTrue(toastSays(R.string.modify_gayway_success, 5000));
		// httpLog is copied first so that the stream works on a fixed snapshot.
		assertTrue(StandInCloud.httpLog.toString(), java.util.List.copyOf(StandInCloud.httpLog).stream().anyMatch(r -> r.contains("updatehardware") && r.contains("KitchenNet2")));
	}

	@Test
	public void gatewayModeHarmlessMistakes() throws Exception {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		click(choose.get(), str(R.string.gateway));
		ActivityController<DpAddHareWareStepOneActivity> one = AppRun.next(choose.get(), DpAddHareWareStepOneActivity.class);
		one.get().findViewById(R.id.next).performClick();
		// One digit short of the seed's TDV1000GW00001, so the scan has to end in the scan_error
		// toast.
		ActivityController<DpMipcaActivityCapture> scanner = scan(one.get(), "TDV1000GW0001");
		assertTrue(toastSays(R.string.scan_error, 5000));
		// Counted after the rejected code, so the next assertion shows that the valid code costs
		// exactly one logged request.
		int lookups = StandInCloud.httpLog.size();
		// The scanner stays open after the error, so swapping the picture is enough for a second
		// decode.
		show("TDV1000GW00002");
		ActivityController<DpAddHardWareConnectWifiActivity> wifi = nextWhen(scanner.get(), DpAddHardWareConnectWifiActivity.class, 5000);
		assertEquals(lookups + 1, StandInCloud.httpLog.size());
		type(wifi.get(), R.id.ssid, "");
		click(wifi.get(), "Next");
		// An empty SSID is refused with the field name "ssid" put in front of the can_not_empty
		// text.
		assertEquals("ssid" + str(R.string.can_not_empty), ShadowToast.getTextOfLatestToast());
		type(wifi.get(), R.id.ssid, "GardenNet");
		// A password of two spaces is refused like an empty one.
		type(wifi.get(), R.id.pwd, "  ");
		click(wifi.get(), "Next");
		assertEquals(str(R.string.pwd_can_not_empty), ShadowToast.getTextOfLatestToast());
		// Neither refusal starts a new screen.
		assertEquals(null, shadowOf(wifi.get()).getNextStartedActivity());
	}

	@Test
	public void hostAddedAndListed() throws Exception {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		click(choose.get(), str(R.string.host));
		ActivityController<DpAddHostStepOneActivity> one = AppRun.next(choose.get(), DpAddHostStepOneActivity.class);
		click(one.get(), "Next");
		ActivityController<DpMipcaActivityCapture> scanner = scan(one.get(), "TDV10000000000HS111K");
		ActivityController<DpAddHostStepTwoActivity> two = nextWhen(scanner.get(), DpAddHostStepTwoActivity.class, 5000);
		// The dialog_i_know dialog on host step two is dismissed before the state is polled.
		clickInDialog(str(R.string.dialog_i_know));
		assertTrue(AppRun.screen(two.get()), stateIs(two.get(), R.string.connect_success, 5000));
		nameItAndSeeItOnMain(two.get(), "Study Host");
		// The addhardware request has to carry both the scanned code and the type "host".
		assertTrue(java.util.List.copyOf(StandInCloud.httpLog).stream().anyMatch(r -> r.contains("addhardware") && r.contains("TDV10000000000HS111K") && r.contains("host")));
	}

	@Test
	public void hostScannerRejectsWrongCodesAndBoundOnes() throws Exception {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		click(choose.get(), str(R.string.host));
		ActivityController<DpAddHostStepOneActivity> one = AppRun.next(choose.get(), DpAddHostStepOneActivity.class);
		click(one.get(), "Next");
		ActivityController<DpMipcaActivityCapture> scanner = scan(one.get(), "TDV10000000000HS1234");
		// Each code here ends in its own dialog: player_tip2 for the first, have_binding for the
		// second, user_have_binding for the third.
		assertTrue(AppRun.settle(5000, () -> dialogText().contains(str(R.string.player_tip2))));
		show("TDV10000000000OT111Z");
		// The new picture is put in place before the last dialog is dismissed, so the next decode
		// reads the new code.
		clickInDialog(str(R.string.dialog_i_know));
		assertTrue(AppRun.settle(5000, () -> dialogText().contains(str(R.string.have_binding))));
		show("JOY0000000000001111A");
		clickInDialog(str(R.string.dialog_i_know));
		assertTrue(dialogText(), AppRun.settle(5000, () -> dialogText().contains(str(R.string.user_have_binding))));
		clickInDialog(str(R.string.ok));
		// The OK of the last dialog closes the scanner without starting any other screen.
		assertTrue(scanner.get().isFinishing());
		assertEquals(null, shadowOf(scanner.get()).getNextStartedActivity());
	}

	@Test
	public void lookupWithExpiredSessionAsksToLogIn() throws Exception {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		click(choose.get(), str(R.string.host));
		ActivityController<DpAddHostStepOneActivity> one = AppRun.next(choose.get(), DpAddHostStepOneActivity.class);
		click(one.get(), "Next");
		((DpAppContext) one.get().getApplication()).access_token = "expired-token";
		scan(one.get(), "TDV10000000000HS111K");
		assertTrue(toastSays(R.string.login_overdue, 5000));
	}

	@Test
	public void switchPairedAndRegisteredOnHost() {
		ActivityController<DpSearchEquipmentActivity> search = pairSwitch();
		String no = search.get().getIntent().getStringExtra("equipment_no");
		// Pairing has to have sent a ^senpid^ frame for this equipment number under /switch/.
		assertTrue(StandInCloud.log.toString(), java.util.List.copyOf(StandInCloud.log).stream().anyMatch(f -> f.contains("^senpid^") && f.contains(no + "/switch/")));
		search.get().findViewById(R.id.btn).performClick();
		clickInDialog(str(R.string.ok));
		ActivityController<DpSearchEquipmentResultActivity> result = nextWhen(search.get(), DpSearchEquipmentResultActivity.class, 5000);
		// The result screen shows the same number that the search screen got in its intent.
		assertTrue(AppRun.screen(result.get()).contains("id:" + no));
		click(result.get(), "Bind");
		ActivityController<DpEditEquipmentActivty> edit = nextWhen(result.get(), DpEditEquipmentActivty.class, 5000);
		// Bind has to send a ^sync^ frame for the switch under /switch/add.
		assertTrue(StandInCloud.log.toString(), java.util.List.copyOf(StandInCloud.log).stream().anyMatch(f -> f.contains("^sync^") && f.contains(no + "/switch/add")));
		type(edit.get(), R.id.title_et, "Hall Switch");
		click(edit.get(), str(R.string.submit));
		ActivityController<DpMain> back = nextWhen(edit.get(), DpMain.class, 5000);
		assertTrue(AppRun.screen(back.get()), AppRun.settle(5000, () -> listed(back.get(), "Hall Switch")));
	}

	@Test
	public void pairingTimeoutOffersTryAgain() {
		ActivityController<DpSearchEquipmentActivity> search = pairSwitch();
		// The server goes down after the test button shows, so the button press gets no answer.
		StandInCloud.stop();
		search.get().findViewById(R.id.btn).performClick();
		clickInDialog(str(R.string.ok));
		// Ten seconds on the clock, after which the search screen has to show both search_fail and
		// try_again.
		later(10);
		assertTrue(AppRun.screen(search.get()), AppRun.screen(search.get()).contains(str(R.string.search_fail)));
		assertTrue(AppRun.screen(search.get()).contains(str(R.string.try_again)));
	}

	@Test
	public void securitySensorTakesTheNumberItReports() {
		ActivityController<DpChooseDeviceActivity> choose = chooseType(str(R.string.anfang));
		ActivityController<DpSearchEquipmentActivity> search = nextWhen(choose.get(), DpSearchEquipmentActivity.class, 5000);
		String uid = search.get().getIntent().getStringExtra("equipment_no");
		clickInDialog(str(R.string.ok));
		ActivityController<DpSearchEquipmentResultActivity> result = nextWhen(search.get(), DpSearchEquipmentResultActivity.class, 5000);
		String no = result.get().getIntent().getStringExtra("equipment_no");
		assertTrue(java.util.List.copyOf(StandInCloud.log).stream().anyMatch(f -> f.contains("^testid^") && f.contains("FFFFFFFF/anfang/add")));
		// The number on the result screen is not the one the search screen was started with, so
		// the result takes the number the sensor reports.
		assertFalse(no.equals(uid));
		assertTrue(AppRun.screen(result.get()).contains("id:" + no));
	}

	@Test
	public void lockTakesTheNumberItReports() {
		ActivityController<DpChooseDeviceActivity> choose = chooseType(str(R.string.yuema_smart_door_one));
		ActivityController<DpSearchEquipmentActivity> search = nextWhen(choose.get(), DpSearchEquipmentActivity.class, 5000);
		clickInDialog(str(R.string.ok));
		// The lock's search needs 3 s on the clock before its result screen starts.
		later(3);
		ActivityController<DpSearchEquipmentResultActivity> result = nextWhen(search.get(), DpSearchEquipmentResultActivity.class, 5000);
		String no = result.get().getIntent().getStringExtra("equipment_no");
		assertTrue(java.util.List.copyOf(StandInCloud.log).stream().anyMatch(f -> f.contains("^testid^") && f.contains("FFFFFFFF/yuemas/add")));
		assertTrue(AppRun.screen(result.get()).contains("id:" + no));
		click(result.get(), "Bind");
		ActivityController<DpEditEquipmentActivty> edit = nextWhen(result.get(), DpEditEquipmentActivty.class, 5000);
		// The equipment handed to the edit screen has the type "yuemas".
		assertEquals("yuemas", ((DpEquipment) edit.get().getIntent().getSerializableExtra("equipment")).getType());
	}

	@Test
	public void airConditionerRemoteGoesStraightToItsScreen() {
		ActivityController<DpChooseDeviceActivity> choose = chooseType(str(R.string.air_condition));
		// The air conditioner skips the search: after the dialog's OK the chooser opens the edit
		// screen directly.
		clickInDialog(str(R.string.ok));
		ActivityController<DpEditEquipmentActivty> edit = nextWhen(choose.get(), DpEditEquipmentActivty.class, 5000);
		type(edit.get(), R.id.title_et, "Bedroom AC");
		click(edit.get(), str(R.string.submit));
		ActivityController<DpAirConditioningActivity> remote = nextWhen(edit.get(), DpAirConditioningActivity.class, 5000);
		// The addequipment request has to carry the name and the type air_condition_remote.
		assertTrue(java.util.List.copyOf(StandInCloud.httpLog).stream().anyMatch(r -> r.contains("addequipment") && r.contains("Bedroom AC") && r.contains("air_condition_remote")));
		assertTrue(AppRun.screen(remote.get()), AppRun.screen(remote.get()).contains("Bedroom AC"));
	}

	@Test
	public void firmwareUpdateFromTheGatewayList() {
		ActivityController<DpEditHardWareListActivity> list = gatewayList();
		// Each gateway row has its own update link, found within the row picked by title.
		row(list.get(), "Kitchen Gateway").findViewById(R.id.update).performClick();
		ActivityController<UpdateGateWayActivity> update = AppRun.next(list.get(), UpdateGateWayActivity.class);
		Button button = update.get().findViewById(R.id.update);
		// The button text becomes right_now_update once the check for "Kitchen Gateway" finishes.
		assertTrue(AppRun.settle(5000, () -> str(R.string.right_now_update).equals(button.getText().toString())));
		button.performClick();
		assertTrue(AppRun.settle(5000, () -> str(R.string.is_new_version).equals(((TextView) update.get().findViewById(R.id.tip)).getText().toString())));
		// The update has to send an ^upgrad^ frame for this gateway's id.
		assertTrue(java.util.List.copyOf(StandInCloud.log).stream().anyMatch(f -> f.contains("JOY0000000000002222B^upgrad^")));
		assertTrue(AppRun.screen(update.get()).contains("HW-V1.0.0260"));
	}

	@Test
	public void upToDateGatewayStaysUpToDate() {
		ActivityController<DpEditHardWareListActivity> list = gatewayList();
		// "Home Host" is the up-to-date gateway of the seed, so its check ends at is_new_version.
		row(list.get(), "Home Host").findViewById(R.id.update).performClick();
		ActivityController<UpdateGateWayActivity> update = AppRun.next(list.get(), UpdateGateWayActivity.class);
		TextView tip = update.get().findViewById(R.id.tip);
		assertTrue(AppRun.settle(5000, () -> str(R.string.is_new_version).equals(tip.getText().toString())));
		click(update.get(), str(R.string.query_update));
		AppRun.settle(1000);
		assertEquals(str(R.string.is_new_version), tip.getText().toString());
		// No ^upgrad^ frame may have been sent at any point.
		assertFalse(StandInCloud.log.toString().contains("^upgrad^"));
	}

	@Test
	public void mainOffersUpdateOfAnOldGateway() {
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
		// The title in DpMain's top bar opens the DpDimedView list of hosts.
		main.get().findViewById(R.id.topbar).findViewById(R.id.title_ll).performClick();
		ListView hosts = ((net.tordavan.app.hyw.widget.DpDimedView) main.get().findViewById(R.id.dimView)).getListView();
		AppRun.settle(300);
		for (int i = 0; i < hosts.getAdapter().getCount(); i++) {
			// Rows are built from the adapter and clicked while unattached, which relies on the
			// adapter attaching the click listener in getView.
			View item = hosts.getAdapter().getView(i, null, hosts);
			if (find(item, "Kitchen Gateway") != null) item.performClick();
		}
		// Choosing the old gateway has to raise the net_update_tip dialog, whose update button
		// opens UpdateGateWayActivity.
		assertTrue(AppRun.settle(5000, () -> dialogText().contains(str(R.string.net_update_tip))));
		clickInDialog(str(R.string.update));
		ActivityController<UpdateGateWayActivity> update = AppRun.next(main.get(), UpdateGateWayActivity.class);
		assertTrue(AppRun.settle(5000, () -> AppRun.screen(update.get()).contains(str(R.string.right_now_update))));
	}

	/** The scanner's answer goes back to the screen that asked for it, as Android hands a result on. */
	private static void handBack(Activity caller, ActivityController<DpMipcaActivityCapture> scanner) {
		// The scanner has to finish itself with RESULT_OK within 5 s before its result intent is
		// handed on.
		assertTrue(AppRun.settle(5000, () -> scanner.get().isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
		shadowOf(caller).receiveResult(scanner.get().getIntent(), Activity.RESULT_OK, shadowOf(scanner.get()).getResultIntent());
	}

	@Test
	public void scannerHandsCameraIdBackToTheCameraScreen() throws Exception {
		ActivityController<DpChooseDeviceActivity> choose = openAdd();
		AppRun.settle(3000, () -> ((DpAppContext) choose.get().getApplication()).currentHardWare != null);
		// two buttons say "IP camera": the first is the one still to be made, the second adds the camera
		findAll(choose.get().getWindow().getDecorView(), str(R.string.juku_cctv), new ArrayList<>()).get(1).performClick();
		ActivityController<AddVstcOneActivity> one = nextWhen(choose.get(), AddVstcOneActivity.class, 5000);
		click(one.get(), str(R.string.vstc_add_next));
		ActivityController<AddVstcTwoActivity> two = AppRun.next(one.get(), AddVstcTwoActivity.class);
		click(two.get(), str(R.string.scan_qr_code));
		// The decoded code has to show up in the camera screen's edit_uid field.
		handBack(two.get(), scan(two.get(), "VSTC100000ABCDE"));
		assertEquals("VSTC100000ABCDE", ((TextView) two.get().findViewById(R.id.edit_uid)).getText().toString());
	}

	@Test
	public void scannerHandsShareCodeBackToTheShareScreen() throws Exception {
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		main.get().findViewById(R.id.deviceShare).performClick();
		ActivityController<DpDeviceShareActivity> share = AppRun.next(main.get(), DpDeviceShareActivity.class);
		share.get().findViewById(R.id.scan).performClick();
		// a fixed future expiry: zxing finds no code in a few of these pictures, so the picture stays the same on every run
		long later = 2145916800L;
		// The lowercase hwCode in the picture has to reach the input field in upper case, T9N4B7,
		// and then go out in a sharingequipment request.
		handBack(share.get(), scan(share.get(), "SHARE_HWCODE" + later + "&timestamp=" + later + "&hwCode=t9n4b7"));
		assertEquals("T9N4B7", ((TextView) share.get().findViewById(R.id.input)).getText().toString());
		assertTrue(AppRun.settle(5000, () -> java.util.List.copyOf(StandInCloud.httpLog).stream().anyMatch(r -> r.contains("sharingequipment") && r.contains("T9N4B7"))));
	}

	@Test
	public void scannerOpensThePlayerResultWithTheCode() throws Exception {
		ActivityController<DpChooseDeviceActivity> choose = chooseType(str(R.string.player));
		ActivityController<DpPlayerAddActivity> add = nextWhen(choose.get(), DpPlayerAddActivity.class, 5000);
		click(add.get(), "Next");
		ActivityController<DpMipcaActivityCapture> scanner = scan(add.get(), "P1000000PLAYER");
		// peek reads the intent the scanner started without removing it; it stays null when none
		// starts within 5 s.
		Intent result = AppRun.settle(5000, () -> shadowOf(scanner.get()).peekNextStartedActivity() != null) ? shadowOf(scanner.get()).peekNextStartedActivity() : null;
		assertEquals(DpPlayerScanResutlActvity.class.getName(), result.getComponent().getClassName());
		assertEquals("P1000000PLAYER", result.getStringExtra("result"));
		// The scanner passes on the equipment number the player screen was started with.
		assertEquals(add.get().getIntent().getStringExtra("equipment_no"), result.getStringExtra("equipment_no"));
	}

	@Test
	public void newTvRemoteOnAHostOpensItsScreenOnce() {
		ActivityController<DpChooseDeviceActivity> choose = chooseType(str(R.string.tv_title));
		clickInDialog(str(R.string.ok));
		ActivityController<DpEditEquipmentActivty> edit = nextWhen(choose.get(), DpEditEquipmentActivty.class, 5000);
		type(edit.get(), R.id.title_et, "Bedroom TV");
		click(edit.get(), str(R.string.submit));
		assertTrue(toastSays(R.string.area_save, 5000));
		AppRun.settle(300);
		List<String> opened = new ArrayList<>();
		// Every intent the edit screen started is taken from the queue, so the assertion below
		// catches any repeated or extra screen.
		for (Intent i; (i = shadowOf(edit.get()).getNextStartedActivity()) != null; ) opened.add(i.getComponent().getClassName());
		// Exactly one screen opened, and it is DpTVActivity.
		assertEquals(Collections.singletonList(net.tordavan.app.hyw.ui.devices.DpTVActivity.class.getName()), opened);
	}

	@Test
	public void accessPointRefusalLeavesTheGatewayFreeForARightAttempt() {
		ActivityController<DpAddHardWareConnectWifiActivity> wifi = toWifiForm();
		// With the password short7 the device refuses the Wi-Fi, so step two has to show the
		// wifi_ap_tip9 toast and connect_fail_tip1.
		ActivityController<DpAddHardWareConnectApActivity> ap = toAccessPointScreen(wifi, "MapleHouse", "short7");
		ActivityController<DpAddApStepTwoActivity> two = joinDevice(ap);
		assertTrue(StandInCloud.apLog.toString(), toastSays(R.string.wifi_ap_tip9, 10000));
		assertTrue(AppRun.screen(two.get()), AppRun.screen(two.get()).contains(str(R.string.connect_fail_tip1)));
		// the minute of the progress ring runs out; the screen logs in to the gateway on the way
		for (int i = 0; i < 11; i++) later(6);
		// No addhardware request may go out after a refused access point.
		assertFalse(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("addhardware"));
		assertTrue(AppRun.screen(two.get()), stateIs(two.get(), R.string.connect_fail, 1000));
		assertTrue(dialogText(), dialogText().contains(str(R.string.wifi_ap_tip16)));
		// back to the Wi-Fi form, this time with the right password
		clickInDialog(str(R.string.yes));
		// The failed step two and the access-point screen are torn down, and the first Wi-Fi form
		// is used again for the second try.
		two.pause().stop().destroy();
		ap.pause().stop().destroy();
		// maple-leaf-42 is the password the device accepts in gatewayThroughItsAccessPoint.
		ActivityController<DpAddApStepTwoActivity> two2 = joinDevice(toAccessPointScreen(wifi, "MapleHouse", "maple-leaf-42"));
		assertTrue(AppRun.screen(two2.get()), stateIs(two2.get(), R.string.connect_success, 8000));
		nameItAndSeeItOnMain(two2.get(), "Maple Gateway");
	}

	@Test
	public void smartConfigWithAWrongPasswordTimesOut() throws Exception {
		// sunflower98 instead of the sunflower99 that succeeds in gatewayByQrCodeAndSmartConfig.
		ActivityController<DpAddHareWareStepTwoActivity> two = smartConfig("sunflower98");
		// As in the access-point test, 66 s on the clock lets the minute run out before the
		// failure state is read.
		for (int i = 0; i < 11; i++) later(6);
		assertTrue(AppRun.screen(two.get()), stateIs(two.get(), R.string.connect_fail, 1000));
		assertTrue(dialogText(), dialogText().contains(str(R.string.check_gateway_ndicator_light)));
		// After a failure the finish button turns into try_again.
		assertEquals(str(R.string.try_again), ((Button) two.get().findViewById(R.id.finish)).getText().toString());
	}
}
