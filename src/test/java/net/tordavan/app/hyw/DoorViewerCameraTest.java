/*
 * Robolectric tests that drive the app's door viewer and VSTC camera screens end to end. Each test
 * starts DpMain through AppRun, signs in, then clicks through list rows, wizard steps and dialogs,
 * and checks toasts, screen text, saved files, push tags and the StandInCloud logs. freshProcess
 * runs before every test: it starts the server, rebinds the TcpClient and clears static singletons
 * and registries, so no state carries over from an earlier test. stopServer runs after every test.
 * Shared helpers find views by depth-first walks of the view tree (findList, shown, findText),
 * fire surface callbacks by hand and advance the main looper clock. MaoYanManager and
 * ICVSSUserModule are read only after startSignedIn has brought the viewer list in.
 */
package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.eques.icvss.api.ICVSSUserInstance;
import com.smart.common.event.EventCenter;
import vstc2.nativecaller.NativeCaller;

import net.tordavan.app.hyw.api.TcpClient;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.maoyan.CallService;
import net.tordavan.app.hyw.maoyan.ConfigManager;
import net.tordavan.app.hyw.maoyan.DpAddMaoYanActivity;
import net.tordavan.app.hyw.maoyan.DpCallActivity;
import net.tordavan.app.hyw.maoyan.DpDoorBellActivity;
import net.tordavan.app.hyw.maoyan.DpEditMaoYanActivity;
import net.tordavan.app.hyw.maoyan.DpMaoYanAlarmActivity;
import net.tordavan.app.hyw.maoyan.DpPushTagsDBHelper;
import net.tordavan.app.hyw.maoyan.ICVSSUserModule;
import net.tordavan.app.hyw.maoyan.MaoYanManager;
import net.tordavan.app.hyw.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.hyw.maoyan.MaoyanService;
import net.tordavan.app.hyw.ui.addmedia.DpSearchEquipmentActivity;
import net.tordavan.app.hyw.ui.common.DpAllEquipmentListActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpYuemasUserActivity;
import net.tordavan.app.hyw.ui.devices.DpChooseDeviceActivity;
import net.tordavan.app.hyw.ui.devices.DpMaoYanActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.user.DpEditHardWareListActivity;
import net.tordavan.app.hyw.vstc.AddVstcOneActivity;
import net.tordavan.app.hyw.vstc.AddVstcTwoActivity;
import net.tordavan.app.hyw.vstc.DpEditVstcActivity;
import net.tordavan.app.hyw.vstc.ShowVstcImageActivity;
import net.tordavan.app.hyw.vstc.VstcImageAndVideoListActivity;
import net.tordavan.app.hyw.vstc.VstcPlayActivity;
import net.tordavan.app.hyw.vstc.VstcSettingActivity;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.cloud.StandInCloud;

/** Door viewer and IP camera jobs, from DpMain through the SDK stand-ins and back to the screen. */
@RunWith(RobolectricTestRunner.class)
public class DoorViewerCameraTest {
	/**
	 * VIEWER and CAMERA are row titles the tests look for in device lists. BID and UID are taken
	 * from ICVSSUserInstance's seed, so the assertions match the seeded viewer.
	 */
	static final String VIEWER = "Front Door Viewer";
	static final String BID = ICVSSUserInstance.SEED_BID;
	static final String UID = ICVSSUserInstance.SEED_UID;
	static final String CAMERA = "Porch Camera";
	static final String CAMERA_ID = "VSTA130001ABCDE";

	/**
	 * Pairs with StandInCloud.start in freshProcess, so each test gets its own server run.
	 */
	@After
	public void stopServer() {
		StandInCloud.stop();
	}

	/**
	 * Set by startSignedIn, openCamera, openChooser or the test itself. JUnit builds a new test
	 * object per test, so it never holds an earlier test's DpMain.
	 */
	private ActivityController<DpMain> main;

	/**
	 * Each test starts from the seed (the jobs here add, rename and re-key devices) and, like the app
	 * in a new process, without the singletons of static fields; the gateway connection is opened
	 * again to this test's server, for this test's app.
	 */
	@Before
	public void freshProcess() throws Exception {
		// The server has to be up before the client connects further down.
		StandInCloud.start();
		DpAppContext ac = (DpAppContext) RuntimeEnvironment.getApplication();
		// The previous test's client is disconnected before the reference is dropped, so its
		// connection is closed and not just forgotten.
		if (TcpClient.mTcpClient != null) TcpClient.mTcpClient.disconnect();
		// With the static field null, getInstance builds a new client for this test's application.
		TcpClient.mTcpClient = null;
		// deviceControl keeps its own private mTcpClient reference. It is pointed at the new
		// client by reflection; otherwise it would still hold the old one.
		Field tcp = ac.deviceControl.getClass().getDeclaredField("mTcpClient");
		tcp.setAccessible(true);
		tcp.set(ac.deviceControl, TcpClient.getInstance(ac));
		// Connects only after both the static field and deviceControl refer to the same new
		// client.
		TcpClient.mTcpClient.connect();
		// Nulling each "instance" field makes the next getInstance call build a fresh singleton.
		for (Class<?> c : new Class<?>[]{ICVSSUserModule.class, MaoYanManager.class, ConfigManager.class, MaoYanPushTagsManager.class})
			setStatic(c, "instance", null);
		// The push-tag database handle is cleared along with its manager. After it, the
		// EventCenter entries and the NativeCaller online set and stream map are emptied too.
		setStatic(MaoYanPushTagsManager.class, "db", null);
		((List<?>) getStatic(EventCenter.class, "entries")).clear();
		((Set<?>) getStatic(NativeCaller.class, "online")).clear();
		((Map<?, ?>) getStatic(NativeCaller.class, "streams")).clear();
	}

	/**
	 * The field must be declared on c itself, because getDeclaredField does not search
	 * superclasses; otherwise NoSuchFieldException is thrown. A null target in f.set means the
	 * field is static.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Same lookup rules as setStatic. The raw value is returned for the caller to cast.
	 */
	static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Creates the service the app started (Robolectric records startService but runs no service). */
	static <T extends Service> T startedService(Class<T> type) {
		// Scans the start intents recorded for the application and matches on component class
		// name. The first match is built with that intent, then create() and startCommand(flags 0,
		// startId 1) are called on it.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
			if (type.getName().equals(i.getComponent().getClassName()))
				return Robolectric.buildService(type, i).create().startCommand(0, 1).get();
		// Reached when the app never asked for this service type.
		throw new AssertionError(type.getName() + " was not started");
	}

	/** DpMain signed in with the door-viewer service running; waits until the viewer list came from the SDK stand-in. */
	private void startSignedIn() {
		// MaoyanService is created after startMain, because startedService needs the start intent
		// recorded while DpMain launched.
		main = AppRun.startMain();
		startedService(MaoyanService.class);
		AppRun.loginAndReturn(main);
		// Sign-in counts as done only when the viewer with BID carries the seeded UID within 5000
		// ms.
		assertTrue("viewer list not synced", AppRun.settle(5000, () -> UID.equals(MaoYanManager.getInstance().getMaoYan(BID).getUid())));
	}

	/** Clicks the device row with this title in DpMain's all-devices list. */
	static void clickDevice(Activity activity, String title) {
		// findList guarantees some list holds the title. The loop then finds its position, and
		// performItemClick is called with a null view and the position as the id.
		AbsListView list = findList(activity.getWindow().getDecorView(), title);
		assertNotNull("no row " + title, list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DpEquipment && title.equals(((DpEquipment) item).getTitle())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
	}

	/**
	 * Depth-first search that returns the first AbsListView whose adapter holds a DpEquipment with
	 * this exact title. ExpandableListViews are skipped; clickChild searches those. It returns
	 * null when no list matches.
	 */
	private static AbsListView findList(View v, String title) {
		if (v instanceof AbsListView && !(v instanceof ExpandableListView) && ((AbsListView) v).getAdapter() != null) {
			AbsListView l = (AbsListView) v;
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				Object item = l.getAdapter().getItem(i);
				if (item instanceof DpEquipment && title.equals(((DpEquipment) item).getTitle())) return l;
			}
		}
		// Children are searched in order, so the first match in tree order wins.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView l = findList(((ViewGroup) v).getChildAt(i), title);
				if (l != null) return l;
			}
		return null;
	}

	/** The video surface comes up (Robolectric never creates surfaces by itself). */
	static void surfaceCreated(Activity activity) {
		// The same fake holder is passed to every registered callback, so each one sees a created
		// surface as if the system had made one.
		SurfaceView surface = activity.findViewById(R.id.Sur_Player);
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
	}

	/** Lets the stand-in devices' time pass on the main looper (their answers come later, as a device's do). */
	static void pass(long millis) {
		// idleFor moves the main looper clock forward and runs every task that falls due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Text of the most recent toast, or null if none was shown.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Signing in is enough for the viewer's code "AB12CD" to map to BID in ConfigManager, be
	 * stored in the push-tag database and reach JPushInterface's tags within 2000 ms. The ICVSS
	 * instance must also report itself logged in.
	 */
	@Test
	public void serviceLogsInAndSyncsViewerAndPushTags() {
		startSignedIn();
		assertEquals(BID, ConfigManager.getInstance(main.get()).getMaoYanDevID("AB12CD"));
		assertTrue(new DpPushTagsDBHelper(main.get()).getAllTags().contains("AB12CD"));
		assertTrue(AppRun.settle(2000, () -> JPushInterface.standInTags().contains("AB12CD")));
		assertTrue(ICVSSUserModule.getInstance(null).getIcvss().equesIsLogin());
	}

	@Test
	public void viewerFromListOpensCallTalksAndUnlocksPairedLock() {
		startSignedIn();
		clickDevice(main.get(), VIEWER);
		ActivityController<DpMaoYanActivity> viewer = AppRun.next(main.get(), DpMaoYanActivity.class);
		surfaceCreated(viewer.get());
		String online = viewer.get().getString(R.string.maoyan_online);
		assertEquals(online, toast());
		View talk = viewer.get().findViewById(R.id.iv_talk);
		// MotionEvent.obtain(downTime 0, eventTime 0, action, x 0, y 0, metaState 0). The press is
		// held, so the stop label is checked while talking.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(AppRun.screen(viewer.get()), AppRun.screen(viewer.get()).contains(viewer.get().getString(R.string.yk_stop)));
		// The release ends the talk before the unlock part starts.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		viewer.get().findViewById(R.id.iv_unlock).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.input)).setText("123456");
		d.findViewById(R.id.ok).performClick();
		String opened = viewer.get().getString(R.string.yuemas_open);
		assertTrue(toast(), AppRun.settle(5000, () -> opened.equals(toast())));
		// The server log is the proof that the unlock request reached the cloud, not just the
		// toast. On failure the whole log becomes the message.
		assertTrue(StandInCloud.log.toString(), StandInCloud.log.toString().contains("^sentid^1^1^C1300002/yuemas/unlock_"));
	}

	/** DpMain signed in, the camera row opened: its play screen, connected and streaming. */
	private ActivityController<VstcPlayActivity> openCamera() {
		// No MaoyanService is started here. The camera path needs only DpMain, sign-in and the
		// list click.
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
		clickDevice(main.get(), CAMERA);
		ActivityController<VstcPlayActivity> play = AppRun.next(main.get(), VstcPlayActivity.class);
		ImageView picture = play.get().findViewById(R.id.vstc_play_iv);
		// 700 ms of looper time lets the camera connect and deliver a frame. The drawable check
		// then proves a picture reached the ImageView.
		pass(700);
		assertTrue(AppRun.screen(play.get()), picture.getDrawable() != null);
		return play;
	}

	@Test
	public void cameraFromListStreamsTakesPictureAndRecords() {
		// A snapshot gives the picture_saved toast. The first record click turns the button label
		// into record_stop, and 600 ms of frames are recorded before the second click saves the
		// video.
		ActivityController<VstcPlayActivity> play = openCamera();
		VstcPlayActivity p = play.get();
		assertTrue(AppRun.screen(p), AppRun.screen(p).contains(p.getString(R.string.vstc_play_status_online)));
		p.findViewById(R.id.vstc_play_snapshot).performClick();
		assertEquals(p.getString(R.string.vstc_play_picture_saved), toast());
		p.findViewById(R.id.vstc_play_record).performClick();
		assertEquals(p.getString(R.string.vstc_play_record_stop), ((TextView) p.findViewById(R.id.vstc_play_record)).getText().toString());
		pass(600);
		p.findViewById(R.id.vstc_play_record).performClick();
		assertEquals(p.getString(R.string.vstc_play_video_saved), toast());
		// Files go under external storage in "Homepro/" + CAMERA_ID + "/video". listFiles returns
		// null if that folder does not exist, so a missing folder fails with NullPointerException
		// rather than an assertion.
		File video = new File(Environment.getExternalStorageDirectory(), "Homepro/" + CAMERA_ID + "/video");
		assertTrue(video.listFiles()[0].length() > 0);
	}

	@Test
	public void cameraSettingsOpenFromPlayScreen() {
		// No assertion of its own. The check is that AppRun.next finds VstcSettingActivity started
		// by the top bar's right text.
		ActivityController<VstcPlayActivity> play = openCamera();
		play.get().findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		AppRun.next(play.get(), VstcSettingActivity.class);
	}

	@Test
	public void picturesListOpensPictureWithItsName() {
		// Exactly one snapshot is taken first, so the list must hold one entry, and that entry
		// must be a ".jpg" name. The picture screen must then show the same name.
		ActivityController<VstcPlayActivity> play = openCamera();
		play.get().findViewById(R.id.vstc_play_snapshot).performClick();
		play.get().findViewById(R.id.vstc_play_photos).performClick();
		ActivityController<VstcImageAndVideoListActivity> list = AppRun.next(play.get(), VstcImageAndVideoListActivity.class);
		ListView lv = list.get().getListView();
		assertEquals(1, lv.getAdapter().getCount());
		String name = (String) lv.getAdapter().getItem(0);
		assertTrue(name, name.endsWith(".jpg"));
		lv.performItemClick(null, 0, 0);
		ActivityController<ShowVstcImageActivity> show = AppRun.next(list.get(), ShowVstcImageActivity.class);
		assertEquals(name, ((TextView) show.get().findViewById(R.id.tv_file_name)).getText().toString());
	}

	/** Signed in; DpMain's top-bar "+" opens the device chooser. */
	private DpChooseDeviceActivity openChooser() {
		// MaoyanService is created here as in startSignedIn, so the viewer wizard opened later has
		// the service running.
		main = AppRun.startMain();
		startedService(MaoyanService.class);
		AppRun.loginAndReturn(main);
		((DpTopbarView) main.get().findViewById(R.id.topbar)).getRight_ib().performClick();
		return AppRun.next(main.get(), DpChooseDeviceActivity.class).get();
	}

	/** Waits until the screen starts its next screen. */
	static void waitNext(Activity a) {
		// peekNextStartedActivity does not consume the intent, so AppRun.next can still take it
		// after the wait.
		assertTrue(AppRun.settle(5000, () -> shadowOf(a).peekNextStartedActivity() != null));
	}

	/** The device row with this title in the list of this DpMain, once loaded. */
	static DpEquipment listedOn(DpMain main, String title) {
		// Waits up to 5000 ms for a list holding the title, then returns that row's DpEquipment.
		View root = main.getWindow().getDecorView();
		assertTrue(AppRun.screen(main), AppRun.settle(5000, () -> findList(root, title) != null));
		AbsListView list = findList(root, title);
		// The loop has no bound. It ends because findList has just confirmed a row with this
		// title.
		for (int i = 0; ; i++)
			if (list.getAdapter().getItem(i) instanceof DpEquipment && title.equals(((DpEquipment) list.getAdapter().getItem(i)).getTitle()))
				return (DpEquipment) list.getAdapter().getItem(i);
	}

	@Test
	public void addCameraByItsIdAndListItOnMain() {
		// The chooser and wizard handlers are called directly with a null view. The saved device's
		// remote must join "admin", the typed password and the typed ID with commas:
		// "admin,4321,VSTE130009XYZAB".
		DpChooseDeviceActivity choose = openChooser();
		choose.onClickJUKU_CCTV(null);
		// Waits until the chooser has started its next screen before AppRun.next takes it.
		waitNext(choose);
		AddVstcOneActivity one = AppRun.next(choose, AddVstcOneActivity.class).get();
		one.onClickNext(null);
		AddVstcTwoActivity two = AppRun.next(one, AddVstcTwoActivity.class).get();
		((EditText) two.findViewById(R.id.edit_uid)).setText("VSTE130009XYZAB");
		((EditText) two.findViewById(R.id.edit_pwd)).setText("4321");
		two.onClickNext(null);
		waitNext(two);
		DpEditVstcActivity edit = AppRun.next(two, DpEditVstcActivity.class).get();
		assertEquals("VSTE130009XYZAB", ((EditText) edit.findViewById(R.id.vstc_device_ID)).getText().toString());
		((EditText) edit.findViewById(R.id.title_et)).setText("Garage Camera");
		edit.onSubmit(null);
		String saved = edit.getString(R.string.area_save);
		assertTrue(toast(), AppRun.settle(5000, () -> saved.equals(toast())));
		DpMain again = AppRun.next(edit, DpMain.class).get();
		assertEquals("admin,4321,VSTE130009XYZAB", listedOn(again, "Garage Camera").getRemote());
	}

	@Test
	public void editCameraNameUserAndAreaFromAllDevicesList() {
		// The edit screen first shows the seeded user password "888888". After the rename, the new
		// password and the Bedroom area, the remote becomes "admin,135790," + CAMERA_ID, and the
		// HTTP log must hold an /updatearea request with area_id=12 and "1302".
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
		DpAllEquipmentListActivity all = openAllDevices(main.get());
		clickChild(all, CAMERA);
		DpEditVstcActivity edit = AppRun.next(all, DpEditVstcActivity.class).get();
		assertEquals("888888", ((EditText) edit.findViewById(R.id.vstc_device_user_pwd)).getText().toString());
		((EditText) edit.findViewById(R.id.title_et)).setText("Porch Camera 2");
		((EditText) edit.findViewById(R.id.vstc_device_user_pwd)).setText("135790");
		edit.findViewById(R.id.area_ll).performClick();
		Intent bedroom = new Intent().putExtra("area_id", "12").putExtra("area_name", "Bedroom").putExtra("parent_id", "0");
		// The area picker is never run. Instead, the intent the area row started for a result gets
		// back RESULT_OK with area_id 12, area_name Bedroom and parent_id 0.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, bedroom);
		// The label is the picked area name prefixed by a colon, as the screen renders it:
		// ":Bedroom".
		assertEquals(":Bedroom", ((TextView) edit.findViewById(R.id.area_tv)).getText().toString());
		edit.onSubmit(null);
		String saved = edit.getString(R.string.area_save);
		assertTrue(toast(), AppRun.settle(5000, () -> saved.equals(toast())));
		assertTrue(edit.isFinishing());
		// A new DpMain is started so the list is loaded again and shows the saved title.
		assertEquals("admin,135790," + CAMERA_ID, listedOn(AppRun.startMain().get(), "Porch Camera 2").getRemote());
		// httpLog is copied before streaming, and the copy is searched for one request holding all
		// three texts.
		assertTrue(StandInCloud.httpLog.toString(), java.util.List.copyOf(StandInCloud.httpLog).stream().anyMatch(r -> r.contains("/updatearea") && r.contains("area_id=12") && r.contains("1302")));
	}

	/** Me tab, smart devices: the all-devices list, loaded. */
	static DpAllEquipmentListActivity openAllDevices(DpMain main) {
		// Opens the Me tab (tab_3) and its smart-device entry. The list counts as loaded once its
		// expandable adapter has at least one group.
		main.findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		main.findViewById(R.id.smartDevice).performClick();
		DpAllEquipmentListActivity all = AppRun.next(main, DpAllEquipmentListActivity.class).get();
		ExpandableListView lv = all.findViewById(R.id.expand_listview);
		assertTrue(AppRun.settle(5000, () -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0));
		return all;
	}

	/** Clicks the child row with this title in the all-devices list. */
	static void clickChild(DpAllEquipmentListActivity all, String title) {
		// Walks every child of every group and calls onChildClick directly with a null view and id
		// 0 for the first child titled this way. It fails with AssertionError if no child matches.
		ExpandableListView lv = all.findViewById(R.id.expand_listview);
		android.widget.ExpandableListAdapter a = lv.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (a.getChild(g, c) instanceof DpEquipment && title.equals(((DpEquipment) a.getChild(g, c)).getTitle())) {
					all.onChildClick(lv, null, g, c, 0);
					return;
				}
		throw new AssertionError("no row " + title);
	}

	/** The phone's Wi-Fi: connected to ssid, or (null) no connection info at all. */
	static void wifi(String ssid) {
		// For null, the base context's WIFI_SERVICE is replaced through its shadow by a
		// WifiManager whose getConnectionInfo returns null; IWifiManager.Default is the generated
		// default stub.
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		WifiManager wm = (WifiManager) base.getSystemService(Context.WIFI_SERVICE);
		if (ssid == null) {
			wm = new WifiManager(base, new IWifiManager.Default(), Looper.getMainLooper()) {
				@Override
				public WifiInfo getConnectionInfo() {
					return null;
				}
			};
			((ShadowContextImpl) Shadow.extract(base)).setSystemService(Context.WIFI_SERVICE, wm);
			return;
		}
		// For a name, a new WifiInfo with that SSID becomes the connection info of the existing
		// WifiManager.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
	}

	/** Clicks the step button of the wizard step on screen. */
	static void nextStep(Activity a) {
		// Only a visible step button counts, so the button of the step on screen is clicked. The
		// 200 ms settle lets that step's work run before the next check.
		View b = shown(a.getWindow().getDecorView(), R.id.step_btn);
		assertNotNull("no step button on screen", b);
		b.performClick();
		AppRun.settle(200);
	}

	/**
	 * Depth-first, returning the first view with the id whose isShown is true (it and all its
	 * ancestors visible). Hidden steps holding the same id are passed over.
	 */
	static View shown(View v, int id) {
		if (v.getId() == id && v.isShown()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = shown(((ViewGroup) v).getChildAt(i), id);
				if (f != null) return f;
			}
		return null;
	}

	/** DpMain "+", door viewer: the add wizard. */
	private DpAddMaoYanActivity openAddViewer() {
		// Built on openChooser, so sign-in and MaoyanService are in place before the wizard opens.
		DpChooseDeviceActivity choose = openChooser();
		choose.onClick_MAOYAN(null);
		waitNext(choose);
		return AppRun.next(choose, DpAddMaoYanActivity.class).get();
	}

	@Test
	public void addViewerThroughQrCodeAndListItOnMain() {
		// With Wi-Fi on "HomeWiFi", step two prefills that SSID. Then a password is entered, a QR
		// image appears, the scan is triggered, and the new viewer is titled and saved.
		wifi("HomeWiFi");
		DpAddMaoYanActivity add = openAddViewer();
		nextStep(add);
		assertEquals("HomeWiFi", ((EditText) shown(add.getWindow().getDecorView(), R.id.step2_SSID)).getText().toString());
		((EditText) shown(add.getWindow().getDecorView(), R.id.step2_password)).setText("12345678");
		nextStep(add);
		nextStep(add);
		assertNotNull(((ImageView) shown(add.getWindow().getDecorView(), R.id.step_iv)).getDrawable());
		nextStep(add);
		// The scan call must return true, and the 500 ms settle lets its result arrive before the
		// final step.
		assertTrue(ICVSSUserModule.getInstance(null).getIcvss().standInScanQrcode());
		AppRun.settle(500);
		nextStep(add);
		waitNext(add);
		DpEditEquipmentActivty edit = AppRun.next(add, DpEditEquipmentActivty.class).get();
		((EditText) edit.findViewById(R.id.title_et)).setText("Back Door Viewer");
		edit.onSubmit(null);
		waitNext(edit);
		DpMain again = AppRun.next(edit, DpMain.class).get();
		String remote = listedOn(again, "Back Door Viewer").getRemote();
		// The remote must be digits, then "_bid1", then three digits; "123_bid1004" would match.
		assertTrue(remote, remote.matches("\\d+_bid1\\d{3}"));
	}

	@Test
	public void addViewerWithoutWifiSaysSo() {
		// With no connection info, the first step shows yk_no_wifi. Pressing on shows
		// yk_link_wifi, and the wizard stays on the SSID step.
		wifi(null);
		DpAddMaoYanActivity add = openAddViewer();
		nextStep(add);
		assertTrue(ShadowToast.showedToast(add.getString(R.string.yk_no_wifi)));
		nextStep(add);
		assertTrue(ShadowToast.showedToast(add.getString(R.string.yk_link_wifi)));
		assertNotNull(shown(add.getWindow().getDecorView(), R.id.step2_SSID));
	}

	/** The viewer rings while DpMain is in front: the call screen opens, ringing. */
	private ActivityController<DpCallActivity> ring() {
		// The ring arrives through the ICVSS instance for BID while DpMain is in front. The call
		// screen is then expected as the application's next started activity.
		startSignedIn();
		ICVSSUserModule.getInstance(null).getIcvss().standInRing(BID);
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(AppRun.settle(3000, () -> shadowOf(app).peekNextStartedActivity() != null));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(DpCallActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric records the start but launches nothing, so the call screen is built from
		// that same intent. The CallService start must also be recorded.
		ActivityController<DpCallActivity> call = Robolectric.buildActivity(DpCallActivity.class, intent).setup();
		assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> CallService.class.getName().equals(i.getComponent().getClassName())));
		return call;
	}

	@Test
	public void ringingViewerHungUpStopsTheRing() {
		// Hanging up with call_btn1 must stop CallService and finish the call screen.
		ActivityController<DpCallActivity> call = ring();
		call.get().findViewById(R.id.call_btn1).performClick();
		assertEquals(CallService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(call.get().isFinishing());
	}

	@Test
	public void ringingViewerAnsweredShowsVisitorOpensTheDoorAndTellsWhenOffline() {
		// Answering with call_btn3 opens DpDoorBellActivity. The online toast shows once the
		// surface is up, then the unlock dialog is used with "123456".
		ActivityController<DpCallActivity> call = ring();
		call.get().findViewById(R.id.call_btn3).performClick();
		ActivityController<DpDoorBellActivity> bell = AppRun.next(call.get(), DpDoorBellActivity.class);
		surfaceCreated(bell.get());
		assertEquals(bell.get().getString(R.string.maoyan_online), toast());
		bell.get().findViewById(R.id.iv_unlock).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.input)).setText("123456");
		d.findViewById(R.id.ok).performClick();
		String opened = bell.get().getString(R.string.yuemas_open);
		assertTrue(toast(), AppRun.settle(5000, () -> opened.equals(toast())));
		// Marking BID offline must bring the maoyan_unonline toast within 2000 ms.
		ICVSSUserModule.getInstance(null).getIcvss().standInSetOnline(BID, false);
		String offline = bell.get().getString(R.string.maoyan_unonline);
		assertTrue(toast(), AppRun.settle(2000, () -> offline.equals(toast())));
	}

	/** The viewer's screen from DpMain's list, its call open. */
	private ActivityController<DpMaoYanActivity> openViewer() {
		// Same path as the talk test, ending with the surface created so the viewer's call starts.
		startSignedIn();
		clickDevice(main.get(), VIEWER);
		ActivityController<DpMaoYanActivity> viewer = AppRun.next(main.get(), DpMaoYanActivity.class);
		surfaceCreated(viewer.get());
		return viewer;
	}

	@Test
	public void editViewerFromItsScreenSwitchesPirAndRenames() {
		// The PIR switch starts unselected after a 300 ms settle. onAlarmSwitch must select it
		// within 2000 ms, and onLockUser must start DpYuemasUserActivity for a result.
		ActivityController<DpMaoYanActivity> viewer = openViewer();
		viewer.get().findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		DpEditMaoYanActivity edit = AppRun.next(viewer.get(), DpEditMaoYanActivity.class).get();
		View pir = edit.findViewById(R.id.alarm_switch);
		AppRun.settle(300);
		assertTrue(!pir.isSelected());
		edit.onAlarmSwitch(pir);
		// The check waits on the view's selected state, so the switch counts only once its
		// selection has actually changed.
		assertTrue(AppRun.settle(2000, pir::isSelected));
		edit.onLockUser(null);
		assertEquals(DpYuemasUserActivity.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
		((EditText) edit.findViewById(R.id.title_et)).setText("Front Door Eye");
		edit.onSubmit(null);
		// Saving is asynchronous, so finishing is awaited for up to 5000 ms before the toast and
		// the new title in a fresh DpMain are checked.
		assertTrue(AppRun.settle(5000, edit::isFinishing));
		assertEquals(edit.getString(R.string.modify_device_success), toast());
		assertNotNull(listedOn(AppRun.startMain().get(), "Front Door Eye"));
	}

	@Test
	public void editViewerFromAllDevicesOffersUpgradeAndUpgrades() {
		// The new firmware is announced before the edit screen opens, so the upgrade dialog is up
		// by the time the screen settles.
		startSignedIn();
		ICVSSUserModule.getInstance(null).getIcvss().standInNewFirmware(BID);
		DpAllEquipmentListActivity all = openAllDevices(main.get());
		clickChild(all, VIEWER);
		DpEditMaoYanActivity edit = AppRun.next(all, DpEditMaoYanActivity.class).get();
		assertTrue(AppRun.settle(2000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		String done = edit.getString(R.string.maoyan_result_tip1);
		// After confirming, the maoyan_result_tip1 toast must show, and the PIR switch must still
		// respond afterwards.
		assertTrue(toast(), AppRun.settle(2000, () -> done.equals(toast())));
		View pir = edit.findViewById(R.id.alarm_switch);
		edit.onAlarmSwitch(pir);
		assertTrue(AppRun.settle(2000, pir::isSelected));
	}

	@Test
	public void deletingViewerDropsItsPushTagAndCloudDevice() {
		// The tag must be in JPushInterface's set first, so its later absence shows the delete
		// dropped it.
		startSignedIn();
		assertTrue(AppRun.settle(2000, () -> JPushInterface.standInTags().contains("AB12CD")));
		DpAllEquipmentListActivity all = openAllDevices(main.get());
		// The top bar's right text is clicked before and after picking the row. The second click
		// brings up the confirmation dialog whose ok is pressed.
		all.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		clickChild(all, VIEWER);
		all.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		String removed = all.getString(R.string.remove_success);
		assertTrue(toast(), AppRun.settle(5000, () -> removed.equals(toast())));
		assertTrue(!new DpPushTagsDBHelper(all).getAllTags().contains("AB12CD"));
		assertTrue(AppRun.settle(2000, () -> !JPushInterface.standInTags().contains("AB12CD")));
		// The viewer is requested again and given 500 ms, so the null UID reflects the cloud after
		// the delete.
		MaoYanManager.getInstance().getMaoYanByEvent(BID);
		AppRun.settle(500);
		assertEquals(null, MaoYanManager.getInstance().getMaoYan(BID).getUid());
	}

	@Test
	public void viewerLockLogsOpenAsWebPages() {
		// getNextStartedActivity consumes each intent. The second call therefore returns the
		// alarm-log intent, not the record-log one.
		ActivityController<DpMaoYanActivity> viewer = openViewer();
		viewer.get().findViewById(R.id.ll_record).performClick();
		Intent log = shadowOf(viewer.get()).getNextStartedActivity();
		assertEquals("http://app.vendor.example/APPSVC/lockLog/JOY0000000000001111A&C1300002&1", log.getStringExtra("url"));
		viewer.get().findViewById(R.id.ll_alarm).performClick();
		assertEquals("http://app.vendor.example/APPSVC/lockWarn/JOY0000000000001111A&C1300002&1", shadowOf(viewer.get()).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void viewerOfflineWithoutLockSaysSoAndBindsOne() {
		// Time is passed for 5000 ms after the surface comes up, giving the unreachable viewer
		// time to report yk_not_online.
		startSignedIn();
		clickDevice(main.get(), "Garden Door Viewer");
		DpMaoYanActivity viewer = AppRun.next(main.get(), DpMaoYanActivity.class).get();
		surfaceCreated(viewer);
		pass(5000);
		assertEquals(viewer.getString(R.string.yk_not_online), toast());
		viewer.findViewById(R.id.ll_record).performClick();
		// With no paired lock, the record row shows yk_add_lock instead of opening a log.
		assertEquals(viewer.getString(R.string.yk_add_lock), toast());
		// The unlock button instead starts DpSearchEquipmentActivity in bind mode. Its type is
		// "yuemas", and otherType carries this viewer's remote.
		viewer.findViewById(R.id.iv_unlock).performClick();
		waitNext(viewer);
		Intent search = shadowOf(viewer).getNextStartedActivity();
		assertEquals(DpSearchEquipmentActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("yuemas", search.getStringExtra("type"));
		assertEquals("1700000001303_bid0002", search.getStringExtra("otherType"));
		assertTrue(search.getBooleanExtra("bind", false));
	}

	@Test
	public void viewerAlarmsListOpenAndDelete() {
		// The alarm list must hold two rows with the PIR label on screen. Opening the first row
		// shows an AlertDialog titled with that label.
		ActivityController<DpMaoYanActivity> viewer = openViewer();
		viewer.get().findViewById(R.id.ll_maoyan_alarm).performClick();
		DpMaoYanAlarmActivity alarms = AppRun.next(viewer.get(), DpMaoYanAlarmActivity.class).get();
		ListView lv = alarms.findViewById(R.id.alarm_lv);
		assertTrue(AppRun.settle(3000, () -> lv.getAdapter().getCount() == 2));
		String pir = alarms.getString(R.string.maoyan_alarm_pir);
		assertTrue(AppRun.screen(alarms), AppRun.screen(alarms).contains(pir));
		lv.performItemClick(null, 0, 0);
		AlertDialog open = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pir, shadowOf(open).getTitle().toString());
		// The negative button removes the row, so the count must drop from 2 to 1.
		open.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRun.settle(3000, () -> lv.getAdapter().getCount() == 1));
		// The extra 300 ms settle runs before the screen text is read. After it, the PIR label
		// must be gone and the bell label must remain.
		AppRun.settle(300);
		assertTrue(AppRun.screen(alarms), !AppRun.screen(alarms).contains(pir) && AppRun.screen(alarms).contains(alarms.getString(R.string.maoyan_alarm_bell)));
	}

	@Test
	public void removingGatewayDropsItsViewersPushTagsAndCloudDevice() {
		// Removing the "Home Host" gateway from the media-device list must also remove its
		// viewers' push tags, both from the local database and from JPushInterface, and the
		// viewer's cloud UID.
		startSignedIn();
		assertTrue(AppRun.settle(2000, () -> JPushInterface.standInTags().contains("AB12CD")));
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		main.get().findViewById(R.id.mediaDevice).performClick();
		DpEditHardWareListActivity gateways = AppRun.next(main.get(), DpEditHardWareListActivity.class).get();
		assertTrue(AppRun.settle(5000, () -> findText(gateways.getWindow().getDecorView(), "Home Host") != null));
		gateways.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		View row = findText(gateways.getWindow().getDecorView(), "Home Host");
		while (!(row.getParent() instanceof AbsListView)) row = (View) row.getParent();
		row.findViewById(R.id.checkbox).performClick();
		gateways.onUnbanding(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		String removed = gateways.getString(R.string.remove_success);
		assertTrue(toast(), AppRun.settle(5000, () -> removed.equals(toast())));
		assertTrue(new DpPushTagsDBHelper(gateways).queryTagsOfNetId("JOY0000000000001111A").isEmpty());
		assertTrue(AppRun.settle(2000, () -> !JPushInterface.standInTags().contains("AB12CD")));
		MaoYanManager.getInstance().getMaoYanByEvent(BID);
		AppRun.settle(500);
		assertEquals(null, MaoYanManager.getInstance().getMaoYan(BID).getUid());
	}

	/**
	 * Matches the whole text exactly, depth-first, returning the first TextView found or null.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void viewerEditLockUsersRowListsThePairedLocksUsers() {
		// The row is reached by its label text rather than an id. The paired lock's users are
		// loaded from the server, so "Grandpa" is awaited for up to 5000 ms.
		ActivityController<DpMaoYanActivity> viewer = openViewer();
		viewer.get().findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		DpEditMaoYanActivity edit = AppRun.next(viewer.get(), DpEditMaoYanActivity.class).get();
		findText(edit.getWindow().getDecorView(), edit.getString(R.string.yuemas_cordtest)).performClick();
		DpYuemasUserActivity users = AppRun.next(edit, DpYuemasUserActivity.class).get();
		assertTrue(AppRun.screen(users), AppRun.settle(5000, () -> AppRun.screen(users).contains("Grandpa")));
	}

	@Test
	public void addViewerWithWifiOnButNoNetworkSaysSo() {
		// Here the connection info exists but has no SSID set, unlike wifi(null). The wizard still
		// ends on yk_link_wifi with the SSID step shown.
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getBaseContext().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance());
		DpAddMaoYanActivity add = openAddViewer();
		nextStep(add);
		nextStep(add);
		assertTrue(ShadowToast.showedToast(add.getString(R.string.yk_link_wifi)));
		assertNotNull(shown(add.getWindow().getDecorView(), R.id.step2_SSID));
	}
}
