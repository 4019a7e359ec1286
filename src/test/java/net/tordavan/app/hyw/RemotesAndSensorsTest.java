/*
 * Robolectric tests that log in through DpMain before each test, open device screens by tapping
 * rows in its equipment list, and drive buttons, menus, pop-ups and dialogs by their shown text.
 * Each test then checks both the screens and what reached StandInCloud. StandInCloud is started
 * once for the class and stopped after it. Its log of device messages and its httpLog of HTTP
 * requests are the shared state that sent, count and savedButtons search. Moves between screens go
 * through AppRun.next, and results of screens started for a result are handed back with
 * returnResult. Order matters: a remote must enter code mode through the more menu before its
 * unlearned keys send anything.
 */
package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;

import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.maoyan.DpAddMaoYanActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHostStepOneActivity;
import net.tordavan.app.hyw.ui.addmedia.DpSearchEquipmentActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.hyw.ui.devices.DpAirConditioningActivity;
import net.tordavan.app.hyw.ui.devices.DpAirConditioningTemperatureActivity;
import net.tordavan.app.hyw.ui.devices.DpChooseDeviceActivity;
import net.tordavan.app.hyw.ui.devices.DpCommonModeActivity;
import net.tordavan.app.hyw.ui.devices.DpDeviceMoreActionActivity;
import net.tordavan.app.hyw.ui.devices.DpInteriorSensorActivity;
import net.tordavan.app.hyw.ui.devices.DpPlayerActivity;
import net.tordavan.app.hyw.ui.devices.DpTVActivity;
import net.tordavan.app.hyw.ui.devices.DpTVModeActivity;
import net.tordavan.app.hyw.ui.devices.DpWaterFilterActivity;
import net.tordavan.app.hyw.ui.devices.player.DpPlayerAddActivity;
import net.tordavan.app.hyw.ui.devices.player.DpPlayerScanResutlActvity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.study.DpStudyModelFourActivity;
import net.tordavan.app.hyw.ui.study.DpStudyModelOneActivity;
import net.tordavan.app.hyw.ui.study.DpStudyModelThreeActivity;
import net.tordavan.app.hyw.ui.study.DpStudyModelTwoActivity;
import net.tordavan.app.hyw.widget.DpCircleProgressBar;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.StandInCloud;

/**
 * Remotes and IR learning, more menu, study guide, music player, water filter, sensors, choosing a
 * device type. Native graphics: the player scanner decodes a real QR picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemotesAndSensorsTest {
	/**
	 * Toast text the tests expect when a key with no learned code is tapped; it is compared with
	 * ShadowToast's latest text.
	 */
	static final String NOT_LEARNED = "很抱歉，您还没对码，请对码再试！";

	/**
	 * The logged-in main screen, rebuilt for every test in login.
	 * addingAPlayerByItsCodePutsItInTheList also reassigns it when the edit screen returns to
	 * DpMain, so later openDevice calls search the screen that is actually showing.
	 */
	private ActivityController<DpMain> main;

	/** The app connects to the stand-in when it is created, before @Before: the server runs from the start. */
	@BeforeClass
	public static void startServer() {
		StandInCloud.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInCloud.stop();
	}

	@Before
	public void login() {
		// Every test starts from a fresh main screen and login, while StandInCloud keeps running
		// across tests, so checks that must see new traffic compare counts taken before the
		// action.
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
	}


	/** Taps the device row with this title in DpMain's list and opens the screen it starts. */
	private <T extends Activity> ActivityController<T> openDevice(String title, Class<T> screen) {
		// Searches the whole window tree because the equipment list can sit anywhere in DpMain's
		// layout; on a miss the error lists every title that rows finds, to show what was there
		// instead.
		AdapterView<?> list = listWith(main.get().getWindow().getDecorView(), title);
		if (list == null) throw new AssertionError("no row " + title + " in " + rows(main.get().getWindow().getDecorView()));
		// Finds the adapter position of the matching DpEquipment and clicks it with that position
		// as both position and id; a null view is passed because no row view is needed for the
		// click listener.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DpEquipment && title.equals(((DpEquipment) item).getTitle())) {
				list.performItemClick(null, i, i);
				break;
			}
		}
		// The click started the device screen on DpMain, so AppRun.next is asked for that started
		// screen as the given class.
		return AppRun.next(main.get(), screen);
	}

	/**
	 * Builds a failure message: each adapter's DpEquipment titles joined with commas and closed by
	 * "|", then recursion through child views. For example, a list holding A and B and another
	 * holding C give "A,B,|C,|".
	 */
	private static String rows(View v) {
		String out = "";
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			for (int i = 0; i < ((AdapterView<?>) v).getAdapter().getCount(); i++) {
				Object item = ((AdapterView<?>) v).getAdapter().getItem(i);
				out += item instanceof DpEquipment ? ((DpEquipment) item).getTitle() + "," : "";
			}
			out += "|";
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out += rows(((ViewGroup) v).getChildAt(i));
		}
		return out;
	}

	/**
	 * Depth-first search that returns the first AdapterView whose items include a DpEquipment with
	 * exactly this title, or null; views whose adapter is still null are skipped, so it can be
	 * polled while lists load.
	 */
	private static AdapterView<?> listWith(View v, String title) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof DpEquipment && title.equals(((DpEquipment) item).getTitle())) return list;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = listWith(((ViewGroup) v).getChildAt(i), title);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The view showing exactly this text (a button, a key). */
	static View withText(View v, String text) {
		// contentEquals compares the whole text, so "Cool" does not match "Cool mode"; when a
		// label repeats, the first view met in depth-first order wins, and buttons match because
		// they are TextViews.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void click(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		// The error carries AppRun.screen output for the activity, so a failing test shows what
		// the screen held instead.
		if (v == null) throw new AssertionError("no '" + text + "' in " + AppRun.screen(a));
		v.performClick();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	static void returnResult(Activity from, Activity to) {
		// ShadowActivity.receiveResult matches the intent that started `from` against what `to`
		// started for a result, then calls to's onActivityResult with from's result code and data;
		// so `from` must have been started by `to` with startActivityForResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static boolean sent(String content) {
		// Matches on the text of the whole log, so a message sent earlier with the same content
		// also passes; where a repeat must be proven, tests use count instead.
		return AppRun.settle(3000, () -> StandInCloud.log.toString().contains(content));
	}

	/** More menu (top-bar "more") -> the given entry; its result reaches the remote screen. */
	private void more(Activity remote, String entry) {
		// The top-bar more button is found by its string, so the test follows the app's language
		// resources.
		click(remote, remote.getString(R.string.more));
		ActivityController<DpDeviceMoreActionActivity> menu = AppRun.next(remote, DpDeviceMoreActionActivity.class);
		click(menu.get(), entry);
		// Picking an entry is expected to finish the menu at once; only then is its result handed
		// back so the remote screen switches mode.
		assertTrue(menu.get().isFinishing());
		returnResult(menu.get(), remote);
	}

	@Test
	public void tvKeysSendTheirLearnedCodes() {
		ActivityController<DpTVActivity> tv = openDevice("Lounge TV", DpTVActivity.class);
		View root = tv.get().getWindow().getDecorView();
		// Power is pressed by id and the Input key by its label; each must send its own learned
		// code, while digit 5 has none and must only raise the toast.
		root.findViewById(R.id.power).performClick();
		assertTrue(StandInCloud.log.toString(), sent("C0800001/ir/21"));
		click(tv.get(), "Input");
		assertTrue(sent("C0800001/ir/23"));
		root.findViewById(R.id.digit_5).performClick();
		assertEquals(NOT_LEARNED, ShadowToast.getTextOfLatestToast());
	}

	/** The last buttons list that addremotebutton posted for this equipment number. */
	static String savedButtons(String no) {
		// Keeps the last matching request, so the newest posting of the button list wins; the
		// result is empty when none matched yet, which the polling callers rely on.
		String last = "";
		// The loop runs under the list's own lock, the same pattern count uses on
		// StandInCloud.log.
		synchronized (StandInCloud.httpLog) {
			for (String r : StandInCloud.httpLog) {
				if (r.contains("/addremotebutton") && r.contains(no)) last = r;
			}
		}
		return last;
	}

	@Test
	public void airConditionerLearnsKeysInStudyModeAndSavesThem() {
		ActivityController<DpAirConditioningActivity> ac = openDevice("Air Conditioner", DpAirConditioningActivity.class);
		Activity a = ac.get();
		// Opening the screen already posts its button list, before any save, so this wait succeeds
		// from the open alone.
		assertTrue("opening posts the buttons", AppRun.settle(3000, () -> !savedButtons("A1000008").isEmpty()));
		click(a, a.getString(R.string.open));
		// Outside code mode an unlearned key shows the toast, and the next check proves no IR
		// message for this device was sent.
		assertEquals(NOT_LEARNED, ShadowToast.getTextOfLatestToast());
		assertFalse(StandInCloud.log.toString().contains("A1000008/ir/"));

		// In code mode each newly learned key takes the next code in order: open 1, Cool 2, then
		// the 20℃ choice 3.
		more(a, a.getString(R.string.code_mode));
		assertTrue(AppRun.screen(a), AppRun.screen(a).contains(a.getString(R.string.code_mode)));
		click(a, a.getString(R.string.open));
		assertTrue(sent("A1000008/ir/1"));
		click(a, "Cool");
		assertTrue(sent("A1000008/ir/2"));
		// In code mode "+" opens the temperature picker rather than stepping the temperature; its
		// result is handed back after it finishes.
		click(a, "+");
		ActivityController<DpAirConditioningTemperatureActivity> temps = AppRun.next(a, DpAirConditioningTemperatureActivity.class);
		click(temps.get(), "20℃");
		assertTrue(sent("A1000008/ir/3"));
		temps.get().finish();
		returnResult(temps.get(), a);

		// The request count is taken before save, so the wait needs a new post that carries code
		// 3, not the one made when the screen opened.
		int posts = StandInCloud.httpLog.size();
		click(a, a.getString(R.string.save));
		assertTrue(AppRun.settle(3000, () -> StandInCloud.httpLog.size() > posts && savedButtons("A1000008").contains("\"status_valve\":\"3\"")));
		String buttons = savedButtons("A1000008");
		assertTrue(buttons, buttons.contains("\"status_name\":\"Cool\",\"status_valve\":\"2\""));
		assertTrue(buttons, buttons.contains("\"status_name\":\"on\",\"status_valve\":\"1\""));
		assertTrue(buttons, buttons.contains("\"status_name\":\"20℃\",\"status_valve\":\"3\""));
		// Saving leaves code mode, so the title shows the more button again.
		assertTrue("back to the normal title", AppRun.screen(a).contains(a.getString(R.string.more)));

		click(a, a.getString(R.string.open));
		assertTrue(sent("A1000008/ir/1"));
		// Counts code-3 messages first: four "+" taps must bring the display to 20 and send
		// exactly one more code 3, since only the learned temperature has a code.
		int learned20 = count("A1000008/ir/3");
		for (int i = 0; i < 4; i++) click(a, "+");
		assertEquals("20", text(a, R.id.temperature));
		assertTrue(AppRun.settle(3000, () -> count("A1000008/ir/3") == learned20 + 1));
		// The wind button flips its label from cold to hot wind.
		click(a, a.getString(R.string.cold_wind));
		assertTrue(AppRun.screen(a).contains(a.getString(R.string.hot_wind)));
	}

	@Test
	public void editModeHidesAKeyAndSavesTheLayout() {
		ActivityController<DpAirConditioningActivity> ac = openDevice("Air Conditioner", DpAirConditioningActivity.class);
		Activity a = ac.get();
		// The custom key area is hidden in normal mode and shown only in edit mode.
		assertEquals(View.GONE, a.findViewById(R.id.customArea).getVisibility());
		more(a, a.getString(R.string.edit_mode));
		assertEquals(View.VISIBLE, a.findViewById(R.id.customArea).getVisibility());
		View mode = withText(a.getWindow().getDecorView(), "Mode");
		// An ACTION_UP at x = width minus 1, y = 1 hits the key's top-right corner; the key's text
		// then becomes empty, and saving stores it at position 0 with is_show "2" and status_valve
		// "-1".
		mode.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, mode.getWidth() - 1, 1, 0));
		assertEquals("", ((TextView) mode).getText().toString());
		click(a, a.getString(R.string.save));
		assertEquals(View.GONE, a.findViewById(R.id.customArea).getVisibility());
		assertTrue(AppRun.settle(3000, () -> savedButtons("A1000008").contains("{\"position\":\"0\",\"status_name\":\"Mode\",\"status_valve\":\"-1\",\"is_show\":\"2\"")));
	}

	@Test
	public void deviceSettingsRenameReachesTheRemoteScreen() {
		ActivityController<DpTVActivity> tv = openDevice("Guest TV", DpTVActivity.class);
		more(tv.get(), tv.get().getString(R.string.device_manage));
		ActivityController<DpEditEquipmentActivty> edit = AppRun.next(tv.get(), DpEditEquipmentActivty.class);
		// The more menu's device-manage entry hands this remote's own DpEquipment to the edit
		// screen under the "equipment" extra.
		assertEquals("C0800010", ((DpEquipment) edit.get().getIntent().getSerializableExtra("equipment")).getEquipment_no());
		((android.widget.EditText) edit.get().findViewById(R.id.title_et)).setText("Bedroom TV");
		click(edit.get(), edit.get().getString(R.string.submit));
		// Submitting waits for the server reply before the edit screen finishes, so finishing is
		// polled.
		assertTrue(AppRun.settle(5000, () -> edit.get().isFinishing()));
		returnResult(edit.get(), tv.get());
		// Once the result is handed back, the remote screen shows the new title.
		assertTrue(AppRun.screen(tv.get()), AppRun.screen(tv.get()).contains("Bedroom TV"));
	}

	@Test
	public void projectorLearnsFixedAndCustomKeys() {
		ActivityController<DpTVModeActivity> p = openDevice("Hall Projector", DpTVModeActivity.class);
		Activity a = p.get();
		// The projector opens on DpTVModeActivity, whose keys include the computer label.
		assertTrue(AppRun.screen(a), AppRun.screen(a).contains(a.getString(R.string.computer)));
		a.findViewById(R.id.power).performClick();
		assertEquals(NOT_LEARNED, ShadowToast.getTextOfLatestToast());
		more(a, a.getString(R.string.code_mode));
		a.findViewById(R.id.power).performClick();
		assertTrue(sent("C0800002/ir/1"));
		click(a, "Menu");
		assertTrue(sent("C0800002/ir/2"));
		click(a, a.getString(R.string.save));
		assertTrue(AppRun.settle(3000, () -> savedButtons("C0800002").contains("\"status_name\":\"Menu\",\"status_valve\":\"2\"")));
		// The power key, learned first, is saved at position 7 under the name "7" with code 1,
		// next to the custom Menu key with code 2.
		assertTrue(savedButtons("C0800002").contains("{\"position\":\"7\",\"status_name\":\"7\",\"status_valve\":\"1\""));
	}

	@Test
	public void freshAirRemoteLearnsKeys() {
		ActivityController<DpCommonModeActivity> f = openDevice("Fresh Air Unit", DpCommonModeActivity.class);
		Activity a = f.get();
		click(a, "Auto");
		assertEquals(NOT_LEARNED, ShadowToast.getTextOfLatestToast());
		more(a, a.getString(R.string.code_mode));
		click(a, "Auto");
		assertTrue(sent("C0800003/ir/1"));
		a.findViewById(R.id.power).performClick();
		assertTrue(sent("C0800003/ir/2"));
		click(a, a.getString(R.string.save));
		assertTrue(AppRun.settle(3000, () -> savedButtons("C0800003").contains("\"status_name\":\"Auto\",\"status_valve\":\"1\"")));
		// Here power, learned second, is saved at position 19 under the name "19" with code 2.
		assertTrue(savedButtons("C0800003").contains("{\"position\":\"19\",\"status_name\":\"19\",\"status_valve\":\"2\""));
	}

	@Test
	public void learningGuideRunsThroughItsFourPages() {
		ActivityController<DpTVActivity> tv = openDevice("Lounge TV", DpTVActivity.class);
		click(tv.get(), tv.get().getString(R.string.more));
		ActivityController<DpDeviceMoreActionActivity> menu = AppRun.next(tv.get(), DpDeviceMoreActionActivity.class);
		click(menu.get(), "Learning guide");
		assertTrue(menu.get().isFinishing());
		// The guide's first page is started by the menu, so AppRun.next is asked on the menu
		// activity.
		ActivityController<DpStudyModelOneActivity> one = AppRun.next(menu.get(), DpStudyModelOneActivity.class);
		click(one.get(), "Next");
		ActivityController<DpStudyModelTwoActivity> two = AppRun.next(one.get(), DpStudyModelTwoActivity.class);
		click(two.get(), "Next");
		ActivityController<DpStudyModelThreeActivity> three = AppRun.next(two.get(), DpStudyModelThreeActivity.class);
		click(three.get(), "Next");
		ActivityController<DpStudyModelFourActivity> four = AppRun.next(three.get(), DpStudyModelFourActivity.class);
		// Each page finishes once Next has opened the following one, so the pages do not stack up;
		// the fourth finishes on its own Next.
		assertTrue(one.get().isFinishing() && two.get().isFinishing() && three.get().isFinishing());
		click(four.get(), "Next");
		assertTrue(four.get().isFinishing());
	}

	static String text(Activity a, int id) {
		// Reads the shown text of the TextView with this id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int picture(Activity a, int id) {
		// Returns the resource id the ImageView's drawable was created from, so icons can be
		// compared with R.drawable values.
		return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playerConnectsListsSongsAndTakesControls() {
		DpPlayerActivity p = openDevice("Lounge Player", DpPlayerActivity.class).get();
		ListView songs = p.findViewById(R.id.player_lv);
		SeekBar volume = p.findViewById(R.id.play_seek);
		// Opening the player logs in to it; the song list then fills with three songs and the
		// state reply sets the volume to 35.
		assertTrue(sent("^P0800001^login^1^1^13800000000/"));
		assertTrue(AppRun.settle(5000, () -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3));
		assertTrue(sent("C0800009/player/state"));
		assertTrue(AppRun.settle(3000, () -> volume.getProgress() == 35));
		assertTrue(AppRun.texts(songs.getAdapter().getView(1, null, songs)).contains("Slow River————Night Quartet"));
		// The reported state is drawn as icons: pause while playing, plus the current play mode
		// and sound setting.
		assertEquals(R.drawable.mode_pause, picture(p, R.id.play));
		assertEquals(R.drawable.mode_cyculer, picture(p, R.id.mode));
		assertEquals(R.drawable.mode_jazz, picture(p, R.id.setting));

		p.findViewById(R.id.next).performClick();
		assertTrue(sent("C0800009/player/next"));
		assertTrue(AppRun.settle(3000, () -> p.getString(R.string.player_next).equals(ShadowToast.getTextOfLatestToast())));
		p.findViewById(R.id.play).performClick();
		// The player was playing, so the play button pauses it, shows the pause toast and switches
		// the icon to play.
		assertTrue(AppRun.settle(3000, () -> p.getString(R.string.player_pause).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.mode_play, picture(p, R.id.play));
		p.findViewById(R.id.volume_up).performClick();
		// Volume up from 35 sends 36.
		assertTrue(sent("C0800009/player/volume_36"));
		p.findViewById(R.id.mode).performClick();
		// Mode and setting open pop-up windows; the choice is clicked in the latest pop-up's
		// content view, and each choice confirms with its own toast.
		shadowOf(p.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mode_random).performClick();
		assertTrue(AppRun.settle(3000, () -> p.getString(R.string.player_mode_random).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.mode_random, picture(p, R.id.mode));
		p.findViewById(R.id.setting).performClick();
		shadowOf(p.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setting_rock).performClick();
		assertTrue(AppRun.settle(3000, () -> p.getString(R.string.player_mode_rock).equals(ShadowToast.getTextOfLatestToast())));
		// Picking row 2 sends that song's number, and the player starts it, so the button turns
		// back to pause.
		songs.performItemClick(null, 2, 2);
		assertTrue(sent("C0800009/player/song_803"));
		assertTrue(AppRun.settle(3000, () -> picture(p, R.id.play) == R.drawable.mode_pause));
		// the chosen song plays, so the button pauses it
		p.findViewById(R.id.play).performClick();
		assertTrue(AppRun.settle(3000, () -> picture(p, R.id.play) == R.drawable.mode_play));
	}

	/** The kitchen's player reports it is stopped (drawn as play): the play button starts it. */
	@Test
	public void stoppedPlayerStartsOnPlay() {
		((net.tordavan.app.hyw.widget.DpTopbarView) main.get().findViewById(R.id.topbar)).getTitleLl().performClick();
		// The title tap opens the gateway drop-down; each row view is built from the adapter and
		// clicked when its texts include Kitchen Gateway.
		ListView gateways = ((net.tordavan.app.hyw.widget.DpDimedView) main.get().findViewById(R.id.dimView)).getListView();
		for (int i = 0; i < gateways.getAdapter().getCount(); i++) {
			View row = gateways.getAdapter().getView(i, null, gateways);
			if (AppRun.texts(row).contains("Kitchen Gateway")) row.performClick();
		}
		// Switching gateways reloads DpMain's list, so this waits until the kitchen player's row
		// is there.
		assertTrue(AppRun.settle(5000, () -> listWith(main.get().getWindow().getDecorView(), "Kitchen Music") != null));
		DpPlayerActivity p = openDevice("Kitchen Music", DpPlayerActivity.class).get();
		ListView songs = p.findViewById(R.id.player_lv);
		assertTrue(AppRun.settle(5000, () -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3));
		assertTrue(sent("B2000003/player/state"));
		// This player reports it is stopped, so the button is drawn as play; one tap sends play
		// and swaps the icon to pause.
		assertEquals(R.drawable.mode_play, picture(p, R.id.play));
		p.findViewById(R.id.play).performClick();
		assertTrue(sent("B2000003/player/play"));
		assertTrue(AppRun.settle(3000, () -> p.getString(R.string.player_play).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.mode_pause, picture(p, R.id.play));
	}

	@Test
	public void waterFilterQueriesItsStateAndShowsTheReplies() {
		DpWaterFilterActivity w = openDevice("Sink Water Filter", DpWaterFilterActivity.class).get();
		DpCircleProgressBar ro = w.findViewById(R.id.roPg);
		// Replies arrive over time, so the reverse-osmosis ring is polled for 88 before the text
		// fields are read.
		assertTrue(StandInCloud.log.toString(), AppRun.settle(10000, () -> ro.getProgress() == 88f));
		assertEquals("72", text(w, R.id.shuizhi_num));
		assertEquals(w.getString(R.string.health), text(w, R.id.shuizhi));
		assertEquals("3456", text(w, R.id.allWater));
		assertEquals("210", text(w, R.id.clean_before));
		assertEquals("3", text(w, R.id.curTraffic));
		// the rings move towards their values one step at a time
		assertTrue(AppRun.settle(10000, () -> ((DpCircleProgressBar) w.findViewById(R.id.onePg)).getProgress() == 64f));
		assertTrue(AppRun.settle(10000, () -> ((DpCircleProgressBar) w.findViewById(R.id.fivePg)).getProgress() == 21f));
		assertTrue(((RadioButton) w.findViewById(R.id.queshui)).isChecked());
		assertTrue(((RadioButton) w.findViewById(R.id.zhishuizhong)).isChecked());
		assertFalse(((RadioButton) w.findViewById(R.id.manshui)).isChecked());
		assertTrue(((RadioButton) w.findViewById(R.id.stateNormal)).isChecked());

		// The wash button sends a wash command and the latest dialog shows the watering text.
		w.findViewById(R.id.instanceClean).performClick();
		assertTrue(sent("C0800008/water/wash"));
		assertTrue(AppRun.settle(3000, () -> AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(w.getString(R.string.watering))));
		// The query count is taken first, so the update button must add exactly one state query.
		int queries = count("C0800008/water-s/");
		w.findViewById(R.id.updateState).performClick();
		assertTrue(AppRun.settle(3000, () -> count("C0800008/water-s/") == queries + 1));
	}

	static int count(String content) {
		// Counts log entries holding the text, unlike sent, which only says whether any entry
		// holds it.
		int n = 0;
		synchronized (StandInCloud.log) {
			for (String f : StandInCloud.log) {
				if (f.contains(content)) n++;
			}
		}
		return n;
	}

	@Test
	public void sensorsOfEachKindShowTheirValues() {
		DpInteriorSensorActivity s = openDevice("Study Dust", DpInteriorSensorActivity.class).get();
		// the ring's opening animation runs on a real-time timer; then the screen queries its sensors 1, 2, 3 and 4 s after opening
		AppRun.settle(600);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4100));
		boolean shown = (AppRun.settle(6000, () -> "420".equals(text(s, R.id.guangzhaoqiangdu)) && "22.5".equals(text(s, R.id.temperature))
				&& "88".equals(text(s, R.id.pm25)) && ((DpCircleProgressBar) s.findViewById(R.id.pmProgress)).getProgress() == 64f));
		// On failure the message shows the screen, the PM ring's progress and the whole log.
		assertTrue(AppRun.screen(s) + ((DpCircleProgressBar) s.findViewById(R.id.pmProgress)).getProgress() + StandInCloud.log, shown);
		assertEquals("48", text(s, R.id.kongqishidu));
		assertEquals(s.getString(R.string.mild_pollution), text(s, R.id.pm25_string));
		assertEquals(s.getString(R.string.fix), text(s, R.id.state));
		assertTrue(sent("C0800004/humit/") && sent("C0800006/dust/") && sent("C0800007/light/"));
		// A set that includes a light sensor hides the add-light button.
		assertEquals(View.GONE, s.findViewById(R.id.guangzhaoqiangdu_add).getVisibility());
	}

	@Test
	public void aSensorSetWithoutALightSensorOffersToAddOne() {
		DpInteriorSensorActivity s = openDevice("Air Quality", DpInteriorSensorActivity.class).get();
		// With no light sensor the add button shows and the light reading is invisible.
		assertEquals(View.VISIBLE, s.findViewById(R.id.guangzhaoqiangdu_add).getVisibility());
		assertEquals(View.INVISIBLE, s.findViewById(R.id.guangzhaoqiangdu).getVisibility());
		s.findViewById(R.id.guangzhaoqiangdu_add).performClick();
		// The add button opens the search screen for a light sensor, with an otherType value and
		// an 8-character equipment number.
		assertTrue(AppRun.settle(3000, () -> shadowOf(s).peekNextStartedActivity() != null));
		android.content.Intent add = shadowOf(s).getNextStartedActivity();
		assertEquals(DpSearchEquipmentActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("light", add.getStringExtra("type"));
		assertEquals("1700000000001", add.getStringExtra("otherType"));
		assertEquals(8, add.getStringExtra("equipment_no").length());
	}

	private ActivityController<DpChooseDeviceActivity> chooseDevice() {
		((DpTopbarView) main.get().findViewById(R.id.topbar)).getRight_ib().performClick();
		// The top-bar right button starts DpChooseDeviceActivity; the wait result is ignored, and
		// AppRun.next fails if nothing started.
		AppRun.settle(1000, () -> shadowOf(main.get()).peekNextStartedActivity() != null);
		ActivityController<DpChooseDeviceActivity> choose = AppRun.next(main.get(), DpChooseDeviceActivity.class);
		// Waits until a current gateway is set, because the steps that follow read it.
		AppRun.settle(3000, () -> DpAppContext.getInstance().currentHardWare != null);
		return choose;
	}

	/** Taps the entry and returns what it opened, after the stand-in gave a new equipment number. */
	private static android.content.Intent entry(DpChooseDeviceActivity c, String text) {
		click(c, text);
		// Only peeks at the started intent to wait for it; the get on the next line removes it, so
		// the next entry call sees only the screen that entry opens.
		if (!AppRun.settle(3000, () -> shadowOf(c).peekNextStartedActivity() != null)) throw new AssertionError(text + " opened nothing");
		return shadowOf(c).getNextStartedActivity();
	}

	@Test
	public void choosingADeviceTypeOpensItsAddFlow() {
		DpChooseDeviceActivity c = chooseDevice().get();
		// A remote type first shows the IR tip dialog; only its OK leads to the edit screen with
		// an "addequipment" IR equipment.
		click(c, c.getString(R.string.tv_title));
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(c.getString(R.string.dialog_ir_tip)));
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), c.getString(R.string.ok)).performClick();
		assertTrue(AppRun.settle(3000, () -> shadowOf(c).peekNextStartedActivity() != null));
		android.content.Intent tv = shadowOf(c).getNextStartedActivity();
		assertEquals(DpEditEquipmentActivty.class.getName(), tv.getComponent().getClassName());
		assertEquals("addequipment", tv.getStringExtra("type"));
		DpEquipment remote = (DpEquipment) tv.getSerializableExtra("equipment");
		assertEquals("ir", remote.getType());
		assertEquals("tv_remote", remote.getRemote());
		// The new equipment number given for the remote has 8 characters.
		assertEquals(8, remote.getEquipment_no().length());

		android.content.Intent player = entry(c, c.getString(R.string.player));
		assertEquals(DpPlayerAddActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("player", player.getStringExtra("type"));
		assertEquals(8, player.getStringExtra("equipment_no").length());
		android.content.Intent light = entry(c, "Light sensor");
		assertEquals(DpSearchEquipmentActivity.class.getName(), light.getComponent().getClassName());
		assertEquals("light", light.getStringExtra("type"));
		// The light sensor entry carries a non-empty otherType.
		assertFalse(light.getStringExtra("otherType").isEmpty());
		assertEquals(DpAddMaoYanActivity.class.getName(), entry(c, c.getString(R.string.yikang_maoyan)).getComponent().getClassName());
		assertEquals(DpAddHostStepOneActivity.class.getName(), entry(c, c.getString(R.string.host)).getComponent().getClassName());
	}

	/** Makes the gateway with this title the current one, from DpMain's title drop-down. */
	private void chooseGateway(String title) {
		// The title area opens the drop-down list of gateways.
		main.get().findViewById(R.id.topbar).findViewById(R.id.title_ll).performClick();
		ListView hosts = ((net.tordavan.app.hyw.widget.DpDimedView) main.get().findViewById(R.id.dimView)).getListView();
		// Gives the drop-down time to fill before its adapter is read.
		AppRun.settle(300);
		for (int i = 0; i < hosts.getAdapter().getCount(); i++) {
			// Items are cast to DpHardWare, and the row view for each matching title is clicked.
			if (title.equals(((DpHardWare) hosts.getAdapter().getItem(i)).getTitle())) {
				hosts.getAdapter().getView(i, null, hosts).performClick();
			}
		}
		// Waits for the current gateway's title to match; the result is ignored, so an unknown
		// title does not fail here.
		AppRun.settle(3000, () -> title.equals(DpAppContext.getInstance().currentHardWare.getTitle()));
	}

	@Test
	public void aGatewayThatCannotTakeTheDeviceSaysWhy() {
		chooseGateway("Kitchen Gateway");
		DpChooseDeviceActivity c = chooseDevice().get();
		// On the kitchen gateway the lock entry only shows its tip toast.
		click(c, c.getString(R.string.lock_intelligent_control1));
		assertEquals(c.getString(R.string.host_lockmoto_tip), ShadowToast.getTextOfLatestToast());
		c.finish();
		chooseGateway("Shared Host");
		DpChooseDeviceActivity shared = chooseDevice().get();
		// The request count is taken before the tap, so the check covers only requests made after
		// it: on the shared host the TV entry shows the no-permission dialog, asks for no
		// equipment id and opens nothing.
		int requests = StandInCloud.httpLog.size();
		click(shared, shared.getString(R.string.tv_title));
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(shared.getString(R.string.dialog_is_hareware_no_permission_tip)));
		AppRun.settle(500);
		assertFalse(StandInCloud.httpLog.subList(requests, StandInCloud.httpLog.size()).toString().contains("queryequipmentid"));
		assertEquals(null, shadowOf(shared).peekNextStartedActivity());
	}

	/** A QR code picture of the text, as a player's label shows it. */
	static java.io.File qrPicture(String text) throws Exception {
		// Encodes the text as a 240 by 240 QR matrix and paints set modules black and the rest
		// white.
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		}
		// Written as a temporary PNG so its path can be given to the scanner.
		java.io.File file = java.io.File.createTempFile("player-code", ".png");
		javax.imageio.ImageIO.write(img, "png", file);
		return file;
	}

	/** Next on the add-player screen; the scanner's camera sees the player's code; the scan result opens. */
	private ActivityController<DpPlayerScanResutlActvity> scan(DpPlayerAddActivity add, String code) throws Exception {
		// Sets the system property scanner.camera.image to the picture's path before the scanner
		// opens.
		System.setProperty("scanner.camera.image", qrPicture(code).getPath());
		// the user allowed the camera before; the phone is on silent, so the scanner does not beep
		shadowOf(add.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		((android.media.AudioManager) add.getSystemService(android.content.Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
		click(add, "Next");
		DpMipcaActivityCapture scanner = AppRun.next(add, DpMipcaActivityCapture.class).get();
		android.view.SurfaceView preview = scanner.findViewById(R.id.preview_view);
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calls surfaceCreated on a copy of the holder's callbacks, so a callback that changes the
		// holder's list during the call does not break the loop.
		for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
		// The scanner starts the result screen once it has read a code, so that start is polled.
		assertTrue(AppRun.settle(5000, () -> shadowOf(scanner).peekNextStartedActivity() != null));
		return AppRun.next(scanner, DpPlayerScanResutlActvity.class);
	}

	private DpPlayerAddActivity addPlayer() {
		DpChooseDeviceActivity c = chooseDevice().get();
		click(c, c.getString(R.string.player));
		assertTrue(AppRun.settle(3000, () -> shadowOf(c).peekNextStartedActivity() != null));
		// The player entry on the choose screen opens DpPlayerAddActivity.
		return AppRun.next(c, DpPlayerAddActivity.class).get();
	}

	@Test
	public void addingAPlayerByItsCodePutsItInTheList() throws Exception {
		DpPlayerScanResutlActvity found = scan(addPlayer(), "JOYRILL_P0800077").get();
		// A scanned code sends an add query for that player; when the reply allows it, the bind
		// button shows.
		assertTrue(sent("^P0800077^add^1^1^player^"));
		assertTrue(AppRun.settle(3000, () -> found.findViewById(R.id.bind).getVisibility() == View.VISIBLE));
		click(found, "Add");
		assertTrue(AppRun.settle(3000, () -> shadowOf(found).peekNextStartedActivity() != null));
		ActivityController<DpEditEquipmentActivty> edit = AppRun.next(found, DpEditEquipmentActivty.class);
		// Tapping Add sends the confirming ok message and opens the edit screen for naming.
		assertTrue(sent("^P0800077^add^1^1^ok^"));
		((android.widget.EditText) edit.get().findViewById(R.id.title_et)).setText("Patio Player");
		click(edit.get(), edit.get().getString(R.string.submit));
		assertTrue(AppRun.settle(5000, () -> edit.get().isFinishing()));
		// the edit screen goes back to the device list
		main = AppRun.next(edit.get(), DpMain.class);
		boolean listed = AppRun.settle(5000, () -> listWith(main.get().getWindow().getDecorView(), "Patio Player") != null);
		assertTrue(rows(main.get().getWindow().getDecorView()), listed);
		DpPlayerActivity p = openDevice("Patio Player", DpPlayerActivity.class).get();
		assertTrue(sent("^P0800077^login^"));
		ListView songs = p.findViewById(R.id.player_lv);
		// The new player logs in, reports volume 20 and lists no songs.
		assertTrue(AppRun.settle(5000, () -> songs.getAdapter() != null && ((SeekBar) p.findViewById(R.id.play_seek)).getProgress() == 20));
		assertEquals(0, songs.getAdapter().getCount());
	}

	@Test
	public void aPlayerBoundElsewhereOrAWrongCodeCannotBeAdded() throws Exception {
		DpPlayerAddActivity add = addPlayer();
		DpPlayerScanResutlActvity bound = scan(add, "JOYRILL_P0800001").get();
		// A player bound elsewhere shows the player_tip3 toast on scan, and Add repeats that
		// toast.
		assertTrue(AppRun.settle(3000, () -> bound.getString(R.string.player_tip3).equals(ShadowToast.getTextOfLatestToast())));
		int requests = StandInCloud.httpLog.size();
		click(bound, "Add");
		assertEquals(AppRun.screen(bound), bound.getString(R.string.player_tip3), ShadowToast.getTextOfLatestToast());
		bound.finish();
		DpPlayerScanResutlActvity wrong = scan(add, "SOMETHING-ELSE").get();
		// A code of the wrong form shows player_tip2, and Add then shows player_tip4.
		assertEquals(wrong.getString(R.string.player_tip2), ShadowToast.getTextOfLatestToast());
		click(wrong, "Add");
		assertEquals(wrong.getString(R.string.player_tip4), ShadowToast.getTextOfLatestToast());
		AppRun.settle(300);
		// Neither case may post an addequipment request after the count taken before the first
		// Add.
		assertFalse(StandInCloud.httpLog.subList(requests, StandInCloud.httpLog.size()).toString().contains("addequipment"));
	}
}
