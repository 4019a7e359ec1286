/*
 * Robolectric tests drive the security sensor list, the JDT lock with its gesture password, and
 * the YueMa lock with its users, through DpMain after a login. They check both the screens and
 * what reached StandInCloud, in its httpLog for HTTP requests and its log for frames. Static
 * helpers find list rows by walking the view tree, open whatever screen the previous one started,
 * draw patterns with touch events and poll with AppRun.settle until asynchronous replies land.
 * StandInCloud runs once per class and is reset before each test together with static app state,
 * so tests stay independent. Screen helpers need main, which loggedIn sets first.
 */
package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.bean.UserBean;
import net.tordavan.app.hyw.maoyan.DpEditMaoYanActivity;
import net.tordavan.app.hyw.ui.common.DpAllEquipmentListActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpEditJDTActivity;
import net.tordavan.app.hyw.ui.common.DpLoginActivity;
import net.tordavan.app.hyw.ui.common.DpYuemasUserActivity;
import net.tordavan.app.hyw.ui.devices.DpAnFangActivity;
import net.tordavan.app.hyw.ui.devices.DpJDTActivity;
import net.tordavan.app.hyw.ui.devices.DpYueMaActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.sign.DpStartAppPatternActivity;
import net.tordavan.app.hyw.ui.sign.GestureVerificationActivity;
import net.tordavan.app.hyw.ui.sign.SignPwdConfigManager;
import net.tordavan.app.hyw.widget.LocusPasswordView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.StandInCloud;

import java.time.Duration;

/** Security sensors, the JDT lock and its gesture password, the YueMa lock and its users. */
@RunWith(RobolectricTestRunner.class)
public class SecurityAndLocksTest {

	/**
	 * Static, so one StandInCloud instance serves every test in the class.
	 */
	@BeforeClass
	public static void startServer() {
		StandInCloud.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInCloud.stop();
	}

	/** Each test starts from the seed (the app's requests change the stand-in's state) and a fresh app's static state. */
	@Before
	public void seed() {
		// Returns the server to its seed data, so users renamed or deleted by one test are back
		// for the next.
		StandInCloud.reset();
		// These static fields outlive a single test in the same JVM, so they are put back to empty
		// and false by hand.
		Constant.FLAG = "";
		Constant.AFEQUTMENT = "";
		Constant.ISINAREA = false;
		SignPwdConfigManager gestures = SignPwdConfigManager.getInstance(RuntimeEnvironment.getApplication());
		// Zeroes the stored error timeout and turns the JDT gesture off with an empty pattern, so
		// a lockout or pattern from an earlier test does not carry over.
		gestures.setErrorTimeout(0);
		gestures.setGestureState(false, JDT);
		gestures.setPatternPassword("", JDT);
	}

	/**
	 * Equipment number of the Balcony Lock; it appears in the frames the JDT screen sends and in
	 * its log urls.
	 */
	static final String JDT = "C0900003";

	/**
	 * Controller of the DpMain the current test runs; back() and the row helpers act on it.
	 */
	private ActivityController<DpMain> main;

	/**
	 * Starts DpMain and logs in through AppRun, leaving main on the logged-in device list.
	 */
	private ActivityController<DpMain> loggedIn() {
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
		return main;
	}

	/** Opens the screen the activity started, marking it as the top one first (rows read it when built). */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call to open consumes one
		// started screen and calls must follow the order of starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError("nothing started from " + from);
		// Fails at once if a different screen was started than the test expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// setup then runs create, start and resume on the built activity, which is why onTop has
		// to be called before it.
		AppRun.onTop(c.get());
		return c.setup();
	}

	/** Taps the list row whose device has the given title (or type, for the pinned security row). */
	static void tapRow(Activity activity, String titleOrType) {
		// Takes the first visible list in the window that holds a matching row.
		AdapterView<?> list = listWith(activity.getWindow().getDecorView(), titleOrType);
		if (list == null) throw new AssertionError("no row " + titleOrType + " in " + AppRun.screen(activity));
		// Position and id passed to performItemClick are both the row index, and the row view is
		// built fresh from the adapter.
		int pos = position((ListAdapter) list.getAdapter(), titleOrType);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/**
	 * Depth-first search in child order; a view that is not VISIBLE cuts off its whole subtree, so
	 * lists on hidden tabs are never matched.
	 */
	static AdapterView<?> listWith(View v, String titleOrType) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() instanceof ListAdapter
				&& position((ListAdapter) ((AdapterView<?>) v).getAdapter(), titleOrType) >= 0)
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = listWith(((ViewGroup) v).getChildAt(i), titleOrType);
				if (found != null) return found;
			}
		return null;
	}

	/**
	 * Linear scan that skips items other than DpEquipment; the first item whose title or type
	 * equals the text wins, for example "anfang" matches the pinned security row by its type, and
	 * -1 means no match.
	 */
	static int position(ListAdapter adapter, String titleOrType) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof DpEquipment && (titleOrType.equals(((DpEquipment) item).getTitle())
					|| titleOrType.equals(((DpEquipment) item).getType()))) return i;
		}
		return -1;
	}

	/**
	 * Only the latest toast is checked, polled for up to 5000 ms; tests reset ShadowToast between
	 * expectations so an earlier toast cannot satisfy a later one.
	 */
	static void assertToast(String text) {
		assertTrue(ShadowToast.getTextOfLatestToast() + " instead of " + text,
				AppRun.settle(5000, () -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The device of a list row, found by title. */
	static DpEquipment item(Activity activity, String title) {
		// Returns null while no visible list holds the row, so settle conditions can wait for it
		// to appear.
		AdapterView<?> list = listWith(activity.getWindow().getDecorView(), title);
		return list == null ? null : (DpEquipment) list.getAdapter().getItem(position((ListAdapter) list.getAdapter(), title));
	}

	/** The shown view of a list row, found by title. */
	static View rowView(Activity activity, String title) {
		AdapterView<?> list = listWith(activity.getWindow().getDecorView(), title);
		int pos = position((ListAdapter) list.getAdapter(), title);
		// Prefers the laid-out child, whose listeners the list set up; for example row 5 with
		// first visible position 2 is child 3, and rows off screen fall back to a freshly built
		// view.
		View shown = list.getChildAt(pos - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(pos, null, list);
	}

	/**
	 * Searches the whole log, from index 0.
	 */
	static void assertRequested(String what) {
		assertRequested(0, what);
	}

	/** Waits until a request holding the text reached the stand-in, after the first requests. */
	static void assertRequested(int after, String what) {
		// The log's sublist from index after onward is turned into text and searched; passing
		// httpLog.size() taken before an action limits the check to requests sent since, e.g.
		// after = 12 skips the first twelve entries.
		assertTrue(what + " not in " + StandInCloud.httpLog, AppRun.settle(5000,
				() -> StandInCloud.httpLog.subList(after, StandInCloud.httpLog.size()).toString().contains(what)));
	}

	/** Hands the finished screen's result to the screen that started it, as Android does. */
	static void back(Activity to, Activity from) {
		// The screen must have finished itself; its result code and data are then delivered to the
		// starter's onActivityResult.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * The log screens are started with their address in the "url" extra.
	 */
	static String url(Intent intent) {
		return intent.getStringExtra("url");
	}

	/** The security list shows each sensor's state, arms all, switches one row, opens a row's log; back re-polls. */
	@Test
	public void securityListArmsAllSwitchesOneAndRepollsOnBack() {
		// Main's pinned security row opens the security screen, which polls each sensor's status.
		loggedIn();
		tapRow(main.get(), "anfang");
		DpAnFangActivity anfang = open(main.get(), DpAnFangActivity.class).get();
		// In the seed data Window Sensor is armed and Motion Sensor is not.
		assertTrue(AppRun.settle(5000, () -> item(anfang, "Window Sensor").isChecked()));
		assertFalse(item(anfang, "Motion Sensor").isChecked());
		// every row's status answer is in before arming (a late one would undo it)
		int rows = ((AdapterView<?>) anfang.findViewById(R.id.anfang_lv)).getCount();
		// The log is copied before streaming because replies are still arriving; the count of
		// anfangStatus requests must reach the row count.
		assertTrue(AppRun.settle(5000, () -> java.util.List.copyOf(StandInCloud.httpLog).stream().filter(l -> l.contains("/anfangStatus")).count() >= rows));
		AppRun.settle(300);

		// The header switch arms every sensor with a single request, after which every row reads
		// as checked.
		anfang.findViewById(R.id.anfang_swith).findViewById(R.id.checkbox).performClick();
		assertToast(anfang.getString(R.string.bufang));
		assertRequested("equipment_id=902, status=1");
		for (int i = 0; i < ((AdapterView<?>) anfang.findViewById(R.id.anfang_lv)).getCount(); i++)
			assertTrue(((DpEquipment) ((AdapterView<?>) anfang.findViewById(R.id.anfang_lv)).getItemAtPosition(i)).isChecked());

		ShadowToast.reset();
		// The row's own checkbox switches just that sensor, leaving the other rows as they were.
		rowView(anfang, "Motion Sensor").findViewById(R.id.checkbox).performClick();
		assertToast(anfang.getString(R.string.chefang));
		assertRequested("equipment_id=902, status=2");
		assertFalse(item(anfang, "Motion Sensor").isChecked());
		assertTrue(item(anfang, "Window Sensor").isChecked());

		tapRow(anfang, "Motion Sensor");
		// Tapping a row, rather than its checkbox, starts the log screen for that sensor.
		assertTrue(url(shadowOf(anfang).getNextStartedActivity()).startsWith(DpUrls.ANFANGLOG + "JOY0000000000001111A&C0900002&1"));

		// Log size before leaving, so only a status request sent after returning to main counts.
		int polls = StandInCloud.httpLog.size();
		// The back key finishes the security screen, and back() hands its result to main, which
		// then polls again.
		anfang.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(main.get(), anfang);
		assertRequested(polls, "anfangStatus");
	}

	/** A security re-poll that fails (the cloud is out of reach) leaves the main list as it was. */
	@Test
	public void failedSecurityRepollKeepsTheMainList() {
		loggedIn();
		tapRow(main.get(), "anfang");
		DpAnFangActivity anfang = open(main.get(), DpAnFangActivity.class).get();
		assertTrue(AppRun.settle(5000, () -> item(anfang, "Window Sensor").isChecked()));
		// the cloud is out of reach: nothing listens on this proxy port
		String proxyPort = System.getProperty("http.proxyPort");
		// Points the HTTP proxy at a closed port so the re-poll fails.
		System.setProperty("http.proxyPort", "1");
		try {
			anfang.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			back(main.get(), anfang);
			// Gives the failing request time to finish before the list is read.
			AppRun.settle(2000);
			// a device in no area is listed on the All tab alone
			assertTrue(AppRun.screen(main.get()), item(main.get(), "Lounge Player") != null);
		} finally {
			// Restored in finally so later tests reach the server even when an assertion fails.
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	/** The main list's security row disarms every sensor and arms them again; an area row switches its own. */
	@Test
	public void mainSecurityRowSwitchesAllSensors() {
		loggedIn();
		// The row may not be built yet, hence the null check inside the wait.
		assertTrue(AppRun.settle(5000, () -> item(main.get(), "anfang") != null && item(main.get(), "anfang").isChecked()));
		View row = rowView(main.get(), "anfang");
		// Unchecking the pinned row disarms all sensors; checking it again arms them.
		row.findViewById(R.id.checkbox).performClick();
		assertToast(main.get().getString(R.string.chefang));
		assertRequested("equipment_id=901, status=2");
		assertFalse(item(main.get(), "anfang").isChecked());

		ShadowToast.reset();
		rowView(main.get(), "anfang").findViewById(R.id.checkbox).performClick();
		assertToast(main.get().getString(R.string.bufang));
		assertRequested("equipment_id=902, status=1");
		assertTrue(item(main.get(), "anfang").isChecked());

		// Tabs are matched by their shown text; selecting Living Room lists that area's devices.
		TabLayout tabs = (TabLayout) main.get().findViewById(R.id.tl_tab);
		for (int i = 0; i < tabs.getTabCount(); i++)
			if ("Living Room".equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
		assertTrue(AppRun.settle(5000, () -> item(main.get(), "Window Sensor") != null && item(main.get(), "Window Sensor").isChecked()));
		// The disarm request for 901 is already in the log from the first step, so only requests
		// after this size count.
		int sent = StandInCloud.httpLog.size();
		rowView(main.get(), "Window Sensor").findViewById(R.id.checkbox).performClick();
		assertRequested(sent, "equipment_id=901, status=2");
		assertTrue(AppRun.settle(5000, () -> !item(main.get(), "Window Sensor").isChecked()));
	}

	/**
	 * Reads a TextView's current text by id.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Frames are logged in StandInCloud.log, apart from the HTTP requests in httpLog.
	 */
	static void assertFrame(String what) {
		assertTrue(what + " not in " + StandInCloud.log, AppRun.settle(5000, () -> StandInCloud.log.toString().contains(what)));
	}

	/**
	 * Waits up to 8 s for both the light reading and the green colour of the first custom button,
	 * so the whole status chain is in before the test acts.
	 */
	private DpJDTActivity openJdt() {
		loggedIn();
		tapRow(main.get(), "Balcony Lock");
		DpJDTActivity jdt = open(main.get(), DpJDTActivity.class).get();
		int on = jdt.getResources().getColor(R.color.dp_green);
		assertTrue(AppRun.screen(jdt), AppRun.settle(8000, () -> text(jdt, R.id.jdt_light).equals("320lux")
				&& ((TextView) jdt.findViewById(R.id.jdt_btn_custom1)).getCurrentTextColor() == on));
		return jdt;
	}

	/** The status chain fills the screen; unlock, alarm relieve, window and the custom buttons reach the lock and show its replies. */
	@Test
	public void jdtShowsItsStatusAndRunsItsControls() {
		DpJDTActivity jdt = openJdt();
		// Values come from the status answers in the seed.
		assertEquals("21°C", text(jdt, R.id.jdt_temperture));
		assertEquals("45%Rh", text(jdt, R.id.jdt_humidity));
		assertEquals(jdt.getString(R.string.jdt_door_open), text(jdt, R.id.jdt_door_tv));
		assertEquals("Lamp", text(jdt, R.id.jdt_btn_custom1));

		// The lock icon unlocks directly here, since no gesture password is set.
		jdt.findViewById(R.id.jdt_lock_iv).performClick();
		assertToast(jdt.getString(R.string.jdt_lock_open));
		assertEquals(jdt.getString(R.string.jdt_lock_open), text(jdt, R.id.jdt_lock_tv));
		jdt.findViewById(R.id.jdt_relieve_iv).performClick();
		assertFrame("C0900003/jdt-a/cancel");
		jdt.findViewById(R.id.jdt_window_open).performClick();
		assertFrame("C0900003/jdt/up");
		jdt.findViewById(R.id.jdt_btn_custom1).performClick();
		assertToast("Lamp" + jdt.getString(R.string.close));
		jdt.findViewById(R.id.jdt_btn_custom2).performClick();
		assertToast("Fan" + jdt.getString(R.string.open));
		// Besides the frames, an HTTP request with the user name and the unlock status reached the
		// server.
		assertRequested("equipment_no=C0900003, user_name=Demo User, status_name=Unlock, status_value=unlock");
	}

	/** A long press renames a custom button on the server; the log pages and Edit open; back hands the names to the list. */
	@Test
	public void jdtRenamesACustomButtonOpensLogsAndEdit() {
		DpJDTActivity jdt = openJdt();
		// A long press opens a dialog whose input holds the new name.
		jdt.findViewById(R.id.jdt_btn_custom2).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText("Pump");
		dialog.findViewById(R.id.ok).performClick();
		assertToast(jdt.getString(R.string.modify_device_success));
		// The server stores both button names joined by an underscore, first button first.
		assertRequested("remote=Lamp_Pump");
		assertEquals("Pump", text(jdt, R.id.jdt_btn_custom2));

		jdt.findViewById(R.id.jdt_control_log).performClick();
		// Both log screens get the equipment number and page 1 in their url.
		assertTrue(url(shadowOf(jdt).getNextStartedActivity()).startsWith(DpUrls.JDTLOG + "C0900003&1"));
		jdt.findViewById(R.id.jdt_alarm_log).performClick();
		assertTrue(url(shadowOf(jdt).getNextStartedActivity()).startsWith(DpUrls.JDTWARM + "JOY0000000000001111A&C0900003&1"));
		jdt.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		DpEditJDTActivity edit = open(jdt, DpEditJDTActivity.class).get();
		assertEquals("Balcony Lock", ((EditText) edit.findViewById(R.id.title_et)).getText().toString());

		// Leaving the lock screen passes the new names back, and main's row now carries them.
		jdt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(main.get(), jdt);
		assertEquals("Lamp_Pump", item(main.get(), "Balcony Lock").getRemote());
	}

	/** Lets the main looper's clock run on (the pattern screens wait a second before they go back). */
	static void later(long millis) {
		// Robolectric's main looper is paused, so delayed posts run only once its clock is moved
		// on by idleFor.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Draws a pattern (dots 0..8 row by row) on the screen's pattern view, as a finger does. */
	static void draw(Activity activity, String dots) {
		// Lets layout finish so the pattern view has its size.
		AppRun.settle(100);
		LocusPasswordView v = (LocusPasswordView) activity.findViewById(R.id.locus_pwd_view);
		// The grid is the largest centred square, split into 3 x 3 cells.
		float size = Math.min(v.getWidth(), v.getHeight()), cell = size / 3;
		float left = (v.getWidth() - size) / 2, top = (v.getHeight() - size) / 2;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length(); i++) {
			int p = dots.charAt(i) - '0';
			// Dot p lies in column p % 3, row p / 3, at the cell centre; e.g. a 300 x 600 view
			// gives size 300, cell 100, top 150, and dot 5 lands at x 250, y 300.
			float x = left + cell * (p % 3) + cell / 2, y = top + cell * (p / 3) + cell / 2;
			// The first dot sends DOWN and later dots MOVE, all with one timestamp; UP follows at
			// the last dot, so a one-dot string sends DOWN then UP.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == dots.length() - 1) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		}
		AppRun.settle(100);
	}

	/**
	 * The top bar's right text opens the lock's edit screen.
	 */
	private DpEditJDTActivity edit(DpJDTActivity jdt) {
		jdt.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		return open(jdt, DpEditJDTActivity.class).get();
	}

	/** The lock's edit screen: its switch (or change row) opens the pattern screen. */
	private GestureVerificationActivity patternScreen(DpEditJDTActivity edit, boolean change) {
		// The change row's handler is called directly; otherwise the switch is clicked.
		if (change) edit.clickEditPattern(null);
		else edit.findViewById(R.id.pattern_switch).performClick();
		return open(edit, GestureVerificationActivity.class).get();
	}

	/**
	 * A new pattern is drawn twice, once to enter and once to confirm, after which the edit screen
	 * is started again.
	 */
	private DpEditJDTActivity turnOn(DpJDTActivity jdt, String dots) {
		GestureVerificationActivity set = patternScreen(edit(jdt), false);
		draw(set, dots);
		draw(set, dots);
		return open(set, DpEditJDTActivity.class).get();
	}

	/**
	 * Title line of the pattern screen.
	 */
	static String title(GestureVerificationActivity g) {
		return text(g, R.id.tv_fragment_title);
	}

	/** Gesture password: turned on from the lock's edit screen, it guards the unlock, which reaches the lock once drawn. */
	@Test
	public void gesturePasswordTurnedOnGuardsTheUnlock() {
		DpJDTActivity jdt = openJdt();
		DpEditJDTActivity edit = turnOn(jdt, "01258");
		assertEquals(edit.getString(R.string.change_pattern_password), text(edit, R.id.tv_msg));
		assertTrue(edit.findViewById(R.id.pattern_switch).isSelected());

		jdt.findViewById(R.id.jdt_lock_iv).performClick();
		DpStartAppPatternActivity unlock = open(jdt, DpStartAppPatternActivity.class).get();
		assertEquals(unlock.getString(R.string.enter_pattern_password), text(unlock, R.id.tv_title));
		// The unlock screen is showing and no unlock frame has been sent yet.
		assertFalse(StandInCloud.log.toString().contains(JDT + "/jdt-o/unlock"));
		draw(unlock, "01258");
		// The right pattern closes the unlock screen and the unlock is then sent.
		assertTrue(unlock.isFinishing());
		assertFrame(JDT + "/jdt-o/unlock");
		assertTrue(AppRun.settle(5000, () -> text(jdt, R.id.jdt_lock_tv).equals(jdt.getString(R.string.jdt_lock_open))));
	}

	/** Gesture password: changed with the old pattern, then turned off with the new one. */
	@Test
	public void gesturePasswordChangedThenTurnedOff() {
		DpJDTActivity jdt = openJdt();
		GestureVerificationActivity change = patternScreen(turnOn(jdt, "01258"), true);
		// Changing asks for the old pattern first.
		assertEquals(change.getString(R.string.enter_old_pattern_password), title(change));
		draw(change, "01258");
		// The new pattern, drawn twice to confirm it.
		draw(change, "6748");
		draw(change, "6748");
		GestureVerificationActivity off = patternScreen(open(change, DpEditJDTActivity.class).get(), false);
		assertEquals(off.getString(R.string.enter_pattern_password), title(off));
		// The old pattern no longer matches, and the title counts the tries left.
		draw(off, "01258");
		assertTrue(title(off).startsWith("Wrong pattern. 4"));
		// The new pattern turns the gesture password off and returns to the edit screen.
		draw(off, "6748");
		DpEditJDTActivity edit = open(off, DpEditJDTActivity.class).get();
		assertEquals(edit.getString(R.string.close_pattern_message), text(edit, R.id.tv_msg));
		assertFalse(edit.findViewById(R.id.pattern_switch).isSelected());
	}

	/** Gesture password forgotten: the account password lets the user set a new pattern, back on the edit screen. */
	@Test
	public void forgottenGestureIsResetAfterLoggingIn() {
		DpJDTActivity jdt = openJdt();
		GestureVerificationActivity off = patternScreen(turnOn(jdt, "01258"), false);
		// This text opens the login screen, which asks for the account password.
		off.findViewById(R.id.tv_fragment_msg).performClick();
		ActivityController<DpLoginActivity> login = AppRun.next(off, DpLoginActivity.class);
		assertEquals(login.get().getString(R.string.enter_user_password), ((TextView) login.get().findViewById(R.id.title_tv)).getText().toString());
		AppRun.login(login, AppRun.PHONE, AppRun.PASSWORD);
		assertTrue(AppRun.settle(5000, () -> login.get().isFinishing()));
		// After the login closes, the pattern screen is started to set a new pattern.
		GestureVerificationActivity set = open(login.get(), GestureVerificationActivity.class).get();
		assertEquals(set.getString(R.string.enter_pattern_password), title(set));
		draw(set, "3452");
		draw(set, "3452");
		DpEditJDTActivity edit = open(set, DpEditJDTActivity.class).get();
		assertEquals(edit.getString(R.string.change_pattern_password), text(edit, R.id.tv_msg));
	}

	/** Setting a pattern: a second drawing that differs shows pattern_password_no_match, even twice in a row, and starts over. */
	@Test
	public void twoDifferentPatternsDoNotMatch() {
		GestureVerificationActivity set = patternScreen(edit(openJdt()), false);
		// A first drawing asks for the same pattern again.
		draw(set, "01258");
		assertEquals(set.getString(R.string.enter_again_for_confirmation), title(set));
		draw(set, "0124");
		assertEquals(set.getString(R.string.pattern_password_no_match), title(set));
		// A second mismatch in a row shows the same message, and the screen starts over after its
		// delay.
		draw(set, "0125");
		// Runs the screen's delayed reset.
		later(1500);
		AppRun.settle(200);
		assertEquals(set.getString(R.string.enter_pattern_password), title(set));
		draw(set, "12");
		assertEquals(set.getString(R.string.setting_pattern_error), title(set));
	}

	/** Unlocking with a pattern: each wrong one shows the tries left; the fifth locks it for ten minutes, also for the next try. */
	@Test
	public void fiveWrongPatternsLockTheUnlockForTenMinutes() {
		DpJDTActivity jdt = openJdt();
		turnOn(jdt, "01258");
		jdt.findViewById(R.id.jdt_lock_iv).performClick();
		DpStartAppPatternActivity unlock = open(jdt, DpStartAppPatternActivity.class).get();
		// Four wrong drawings count down the tries left, 4, 3, 2, 1; the fifth reaches the limit.
		for (int left = 4; left >= 1; left--) {
			draw(unlock, "3456");
			assertEquals(String.format(unlock.getString(R.string.pattern_error_num_format), left), text(unlock, R.id.tv_title));
		}
		draw(unlock, "3456");
		assertEquals(unlock.getString(R.string.pattern_error_max), text(unlock, R.id.tv_title));
		// The right pattern is refused while the lock is on.
		draw(unlock, "01258");
		assertFalse(unlock.isFinishing());

		jdt.findViewById(R.id.jdt_lock_iv).performClick();
		// A new unlock screen shows the remaining minutes; 10 and 11 are both accepted.
		DpStartAppPatternActivity again = open(jdt, DpStartAppPatternActivity.class).get();
		String format = again.getString(R.string.pattern_error_minute_format), shown = text(again, R.id.tv_title);
		assertTrue(shown, shown.equals(String.format(format, 10)) || shown.equals(String.format(format, 11)));
		draw(again, "01258");
		assertFalse(again.isFinishing());
		// No unlock frame was sent at any point.
		assertFalse(StandInCloud.log.toString().contains(JDT + "/jdt-o/unlock"));
	}

	/**
	 * Equipment number of the Front Door Lock.
	 */
	static final String LOCK = "C0900004";

	private DpYueMaActivity openLock() {
		loggedIn();
		tapRow(main.get(), "Front Door Lock");
		return open(main.get(), DpYueMaActivity.class).get();
	}

	/** Types a code in the unlock dialog and confirms it. */
	static void unlock(DpYueMaActivity lock, String code) {
		// The unlock icon opens a dialog with a code input.
		lock.findViewById(R.id.iv_unlock).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText(code);
		dialog.findViewById(R.id.ok).performClick();
	}

	/** The YueMa lock opens with a code (sent in the code's own cipher form), refuses one of another length; logs and Edit open. */
	@Test
	public void yuemaLockOpensWithACodeAndRefusesAWrongOne() {
		DpYueMaActivity lock = openLock();
		unlock(lock, "123456");
		assertToast(lock.getString(R.string.yuemas_open));
		// (?s) lets .* span the log's line breaks; the frame must carry unlock_ and 16 upper-case
		// hex characters between ^ marks.
		assertTrue(StandInCloud.log.toString(), StandInCloud.log.toString().matches("(?s).*\\^" + LOCK + "/yuemas/unlock_[0-9A-F]{16}\\^.*"));
		ShadowToast.reset();
		unlock(lock, "1234");
		assertToast(lock.getString(R.string.pppp_status_pwd_error));

		lock.findViewById(R.id.ll_record).performClick();
		// Record and alarm screens get the equipment number and page 1 in their url.
		assertTrue(url(shadowOf(lock).getNextStartedActivity()).startsWith(DpUrls.YUEMASLOG + "JOY0000000000001111A&" + LOCK + "&1"));
		lock.findViewById(R.id.ll_alarm).performClick();
		assertTrue(url(shadowOf(lock).getNextStartedActivity()).startsWith(DpUrls.YUEMASWARM + "JOY0000000000001111A&" + LOCK + "&1"));
		lock.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		DpEditMaoYanActivity edit = open(lock, DpEditMaoYanActivity.class).get();
		assertEquals("Front Door Lock", ((EditText) edit.findViewById(R.id.title_et)).getText().toString());
	}

	private DpYuemasUserActivity lockUsers() {
		DpYueMaActivity lock = openLock();
		lock.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		DpEditMaoYanActivity edit = open(lock, DpEditMaoYanActivity.class).get();
		// The handler is called directly with a null view.
		edit.onLockUser(null);
		DpYuemasUserActivity users = open(edit, DpYuemasUserActivity.class).get();
		// Waits for the seeded user Mum to be listed.
		assertTrue(AppRun.screen(users), AppRun.settle(5000, () -> AppRun.screen(users).contains("Mum")));
		return users;
	}

	/** The lock users as the lock's edit screen from the Me tab's smart devices opens them (zhiwen_set). */
	private DpYuemasUserActivity lockUsersFromMe() {
		loggedIn();
		// The third footer tab, then its smart device entry, opens the list of all devices.
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		main.get().findViewById(R.id.smartDevice).performClick();
		DpAllEquipmentListActivity all = open(main.get(), DpAllEquipmentListActivity.class).get();
		ExpandableListView lv = (ExpandableListView) all.findViewById(R.id.expand_listview);
		// The lambda cannot assign locals, so the group and child indexes of the match are kept in
		// this array; the loops stop with it pointing at the match.
		int[] at = new int[2];
		assertTrue(AppRun.screen(all), AppRun.settle(5000, () -> {
			for (at[0] = 0; lv.getExpandableListAdapter() != null && at[0] < lv.getExpandableListAdapter().getGroupCount(); at[0]++)
				for (at[1] = 0; at[1] < lv.getExpandableListAdapter().getChildrenCount(at[0]); at[1]++)
					if ("Front Door Lock".equals(((DpEquipment) lv.getExpandableListAdapter().getChild(at[0], at[1])).getTitle())) return true;
			return false;
		}));
		// The child click is made directly with a null view and id 0.
		all.onChildClick(lv, null, at[0], at[1], 0);
		DpEditEquipmentActivty edit = open(all, DpEditEquipmentActivty.class).get();
		// This row opens the lock users.
		edit.findViewById(R.id.zhiwen_set).performClick();
		DpYuemasUserActivity users = open(edit, DpYuemasUserActivity.class).get();
		assertTrue(AppRun.screen(users), AppRun.settle(5000, () -> AppRun.screen(users).contains("Mum")));
		return users;
	}

	/** The row of a lock user, found by name. */
	static View userRow(Activity activity, String name) {
		// Unlike rowView, a missing user fails the test at once.
		ListView list = (ListView) activity.findViewById(R.id.lv_user);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((UserBean) list.getAdapter().getItem(i)).getUser()))
				return list.getChildAt(i - list.getFirstVisiblePosition()) != null
						? list.getChildAt(i - list.getFirstVisiblePosition()) : list.getAdapter().getView(i, null, list);
		throw new AssertionError("no user " + name + " in " + AppRun.screen(activity));
	}

	/** Lock users: listed from the server; one the lock reports is added with a name; a row is renamed; checked rows are deleted. */
	@Test
	public void lockUsersAreListedAddedRenamedAndDeleted() {
		DpYuemasUserActivity users = lockUsers();
		users.findViewById(R.id.btn_add_user).performClick();
		// While waiting, the dialog asks the user to operate the lock.
		assertTrue(String.join("|", AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains(users.getString(R.string.yuemas_getid)));
		// The lock reports an opening; the 3 given here comes back below as lock_id=3.
		StandInCloud.lockOpened(LOCK, "1", "3");
		assertToast(users.getString(R.string.yuemas_fingeropen));
		// Next a dialog asks for the new user's name.
		Dialog name = ShadowDialog.getLatestDialog();
		assertTrue(String.join("|", AppRun.texts(name.getWindow().getDecorView())).contains(users.getString(R.string.yuemas_inputcord)));
		((EditText) name.findViewById(R.id.input2)).setText("Kid");
		name.findViewById(R.id.ok).performClick();
		assertToast(users.getString(R.string.yuemas_add_success));
		assertRequested("lock_id=3, user_name=Kid, equipment_no=" + LOCK);
		assertTrue(AppRun.settle(5000, () -> AppRun.screen(users).contains("Kid")));

		// Mum is lock_id 2 in the seed data.
		userRow(users, "Mum").findViewById(R.id.user_change).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.input2)).setText("Grandma");
		rename.findViewById(R.id.ok).performClick();
		assertRequested("lock_id=2, user_name=Grandma");
		// A new screen from the same intent reloads the list from the server, showing that the
		// rename was stored.
		DpYuemasUserActivity reopened = Robolectric.buildActivity(DpYuemasUserActivity.class, users.getIntent()).setup().get();
		assertTrue(AppRun.settle(5000, () -> AppRun.screen(reopened).contains("Grandma")));

		// The first tap on the right text shows checkboxes; the second, after a row is checked,
		// asks to delete the checked rows.
		users.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		((CompoundButton) userRow(users, "Dad").findViewById(R.id.user_cb)).setChecked(true);
		users.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		// Dad is lock_id 1, and only the checked row goes.
		assertRequested("lock_id=1, equipment_no=" + LOCK);
		assertTrue(AppRun.settle(5000, () -> !AppRun.screen(users).contains("Dad")));
		assertTrue(AppRun.screen(users).contains("Kid"));
	}

	/** Lock users: a user the lock reports who is already listed is not added again, the name is offered for editing; an emptied list says so. */
	@Test
	public void lockUserAlreadyAddedAndNoUsersLeft() {
		DpYuemasUserActivity users = lockUsersFromMe();
		users.findViewById(R.id.btn_add_user).performClick();
		// lock_id 1 is already Dad's, so the user is not added and his name is put in the dialog.
		StandInCloud.lockOpened(LOCK, "2", "1");
		assertToast(users.getString(R.string.yuemas_had_add));
		assertEquals("Dad", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input2)).getText().toString());
		// Closes the name dialog without saving.
		ShadowDialog.getLatestDialog().dismiss();

		users.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		((CompoundButton) userRow(users, "Dad").findViewById(R.id.user_cb)).setChecked(true);
		((CompoundButton) userRow(users, "Mum").findViewById(R.id.user_cb)).setChecked(true);
		// Deleting both seeded users empties the list.
		users.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		assertToast(users.getString(R.string.yuemas_no_user));
		assertTrue(AppRun.settle(3000, () -> !AppRun.screen(users).contains("Mum")));
	}

	/** Changing a gesture: a wrong old pattern put right within the second goes on to the new pattern. */
	@Test
	public void wrongOldPatternPutRightAtOnceGoesOnToTheNewOne() {
		GestureVerificationActivity change = patternScreen(turnOn(openJdt(), "01258"), true);
		// A wrong old pattern costs a try.
		draw(change, "0124");
		assertTrue(title(change).startsWith("Wrong pattern. 4"));
		draw(change, "01258");
		// Runs the delayed step, after which the screen asks for the new pattern.
		later(1500);
		AppRun.settle(200);
		assertEquals(change.getString(R.string.enter_pattern_password), title(change));
	}
}
