/*
 * Robolectric tests that drive the app's device screens the way a user would, starting from
 * DpMain. StandInCloud is started once for the class; it records each frame the app sends in log
 * and each HTTP request in httpLog. Before each test a fresh DpMain is started and logged in. The
 * helpers find a device's row in the visible tab, tap it to open its screen, and return to DpMain
 * with matching lifecycle calls. The assertions wait, through AppRun.settle, until the expected
 * frame shows up in StandInCloud.log and the screen or list row shows the reply.
 */
package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.ui.devices.DpDideActivity;
import net.tordavan.app.hyw.ui.devices.DpDimmingActivity;
import net.tordavan.app.hyw.ui.devices.DpLiangbaActivity;
import net.tordavan.app.hyw.ui.devices.DpDimmingRGBActivity;
import net.tordavan.app.hyw.ui.devices.DpGeekerDimmingActivity;
import net.tordavan.app.hyw.ui.devices.DpInmotoActivity;
import net.tordavan.app.hyw.ui.devices.DpLockmotoActivity;
import net.tordavan.app.hyw.ui.devices.DpOutmotoActivity;
import net.tordavan.app.hyw.ui.devices.DpSwitchActivity;
import net.tordavan.app.hyw.ui.main.AllEquipmentFragment;
import net.tordavan.app.hyw.ui.main.AreaFragment;
import net.tordavan.app.hyw.ui.main.DpEquipmentFragmentfordrap;
import net.tordavan.app.hyw.ui.main.DpMain;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.StandInCloud;

/** Device list live state and row controls, scenes, the device screens: from DpMain as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

	/**
	 * StandInCloud runs for the whole class, so every test shares one log and httpLog. This is why
	 * assertions look only at frames added after a known point or count matches.
	 */
	@BeforeClass
	public static void startServer() {
		StandInCloud.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInCloud.stop();
	}

	/**
	 * The DpMain under test. It is replaced in logIn before each test, and
	 * editFromTheScreenRenamesItThereAndInTheList also replaces it to reload the list.
	 */
	private ActivityController<DpMain> main;

	@Before
	public void logIn() {
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
	}

	/** EventBus is shared across tests: a DpMain left alive would answer the next test's events. */
	@After
	public void closeMain() {
		// When open has left a device screen over DpMain, open has already paused and stopped
		// main, so closeMain only destroys it.
		if (inFront) main.pause().stop();
		main.destroy();
	}

	/** Whether DpMain is on top (no device screen open over it). */
	private boolean inFront = true;

	// ------------------------------------------------------------------ helpers

	/** The device list of the tab on show ("all" tab or an area tab). */
	private ListView list() {
		// Takes the last DpEquipmentFragmentfordrap the fragment manager lists. The ViewPager's
		// current item then picks the list inside it.
		DpEquipmentFragmentfordrap drap = null;
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof DpEquipmentFragmentfordrap) drap = (DpEquipmentFragmentfordrap) f;
		}
		int page = ((android.support.v4.view.ViewPager) drap.getView().findViewById(R.id.vp_content)).getCurrentItem();
		for (Fragment f : drap.getChildFragmentManager().getFragments()) {
			// Page 0 means the "all" tab, so an AllEquipmentFragment is used. Any other page needs
			// an AreaFragment whose user visible hint is set, because the pager keeps neighbouring
			// area pages alive with views of their own.
			if (f != null && f.getView() != null && (page == 0 ? f instanceof AllEquipmentFragment : f instanceof AreaFragment && f.getUserVisibleHint()))
				return (ListView) f.getView().findViewById(R.id.list);
		}
		throw new AssertionError("no list on page " + page);
	}

	/**
	 * Returns the adapter index of the first DpEquipment whose title matches exactly. A missing
	 * title fails the test instead of returning -1.
	 */
	private int position(ListView lv, String title) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (title.equals(((DpEquipment) lv.getAdapter().getItem(i)).getTitle())) return i;
		}
		throw new AssertionError("no row " + title);
	}

	/** The row of a device as the list shows it (scrolled to it). */
	private View row(String title) {
		ListView lv = list();
		int pos = position(lv, title);
		// ListView only keeps child views for the rows on screen, so the row is scrolled into view
		// and the layout allowed to settle before it is read.
		lv.setSelection(pos);
		AppRun.settle(100);
		// Child views are indexed from the first visible row. For example, position 12 with first
		// visible position 10 is child 2.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/**
	 * Reads the adapter's data object rather than the row view. The checked state and statuses can
	 * then be checked whether or not the row is on screen.
	 */
	private DpEquipment item(String title) {
		ListView lv = list();
		return (DpEquipment) lv.getAdapter().getItem(position(lv, title));
	}

	/** Taps a device's row and opens the screen the app starts for it. */
	private <T extends Activity> ActivityController<T> open(String title, Class<T> type) {
		ListView lv = list();
		int pos = position(lv, title);
		// Fires the list's item click with the row view as the user would tap it. This lets the
		// app start its own screen for the device type.
		lv.performItemClick(row(title), pos, pos);
		main.pause().stop();
		inFront = false;
		// AppRun.next gives a controller for the activity DpMain started. The type argument fails
		// the test if the app chose a different screen.
		ActivityController<T> screen = AppRun.next(main.get(), type);
		AppRun.onTop(screen.get());
		return screen;
	}

	private void back(ActivityController<?> screen) {
		// Runs the device screen through its full shutdown before DpMain restarts. This matches
		// the order a real back press would give.
		screen.pause().stop().destroy();
		AppRun.onTop(main.get());
		main.restart().start().resume();
		inFront = true;
		AppRun.settle(200);
	}

	/** Waits until the stand-in gateway got a frame containing the text. */
	private static void sent(String text) {
		// Works on a List.copyOf snapshot, so frames appended during the scan do not change the
		// list being streamed. A match anywhere in the log counts, including frames from earlier
		// in the test.
		assertTrue("not sent: " + text + " in " + StandInCloud.log,
				AppRun.settle(3000, () -> java.util.List.copyOf(StandInCloud.log).stream().anyMatch(f -> f.contains(text))));
	}

	/**
	 * "On" on these screens is shown by the view's selected state, not a checked flag. The tests
	 * read selection for every toggle.
	 */
	private static boolean selected(Activity a, int id) {
		return a.findViewById(id).isSelected();
	}

	// ------------------------------------------------------------------ switch screen

	@Test
	public void switchScreenTogglesAndShowsTheStateThatComesBack() {
		// The seed data has the ceiling light on, so the screen opens with its checkbox selected.
		ActivityController<DpSwitchActivity> sw = open("Ceiling Light", DpSwitchActivity.class);
		assertTrue(selected(sw.get(), R.id.checkbox));
		// Counts the operation-log requests for A1000001 that already exist, so only the two taps
		// below are measured against it.
		long logged = java.util.List.copyOf(StandInCloud.httpLog).stream().filter(r -> r.contains("save_op_log") && r.contains("A1000001")).count();
		sw.get().findViewById(R.id.checkbox).performClick();
		// Turning the light off is expected to send 00 and turning it on FF. The checkbox only
		// follows once the reply comes back, which is why each state is awaited.
		sent("^A1000001/switch/00^");
		assertTrue(AppRun.settle(3000, () -> !selected(sw.get(), R.id.checkbox)));
		sw.get().findViewById(R.id.checkbox).performClick();
		sent("^A1000001/switch/FF^");
		assertTrue(AppRun.settle(3000, () -> selected(sw.get(), R.id.checkbox)));
		// each tap went to the operation log; Help opens the device's log page
		assertTrue(StandInCloud.httpLog.toString(), AppRun.settle(3000, () -> java.util.List.copyOf(StandInCloud.httpLog).stream()
				.filter(r -> r.contains("save_op_log") && r.contains("A1000001")).count() == logged + 2));
		// Help is found by its label text, because click searches the whole view tree for it.
		click(sw.get(), sw.get().getString(R.string.help));
		ActivityController<DpWebViewActivity> web = AppRun.next(sw.get(), DpWebViewActivity.class);
		// The web page URL is DpUrls.BASEUSELOG followed by the device number and the fixed suffix
		// the test expects.
		assertEquals(DpUrls.BASEUSELOG + "A1000001&JOY0000000000001111A", web.get().getIntent().getStringExtra("url"));
	}

	/** Clicks the visible view that shows the text. */
	private static void click(Activity a, String text) {
		// Breadth-first search from the window's decor view. It clicks the first TextView whose
		// text equals the given text. contentEquals compares against any CharSequence, so styled
		// text also matches.
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
		views.add(a.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
				v.performClick();
				return;
			}
			if (v instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
		}
		throw new AssertionError("no " + text + " on " + AppRun.screen(a));
	}

	// ------------------------------------------------------------------ replies update the rows

	@Test
	public void replyUpdatesTheRowInAllAndAreaTabs() {
		// The seed has the valve closed, so its row checkbox starts unselected in the "all" tab.
		assertFalse(row("Garden Valve").findViewById(R.id.checkbox).isSelected());
		ActivityController<DpSwitchActivity> sw = open("Garden Valve", DpSwitchActivity.class);
		sw.get().findViewById(R.id.checkbox).performClick();
		sent("^C0700004/valve/FF^");
		assertTrue(AppRun.settle(3000, () -> selected(sw.get(), R.id.checkbox)));
		back(sw);
		// After returning from the device screen, the "all" tab row shows the state the reply
		// reported.
		assertTrue(row("Garden Valve").findViewById(R.id.checkbox).isSelected());
		// the Balcony tab: open the valve from there and close it
		android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) main.get().findViewById(R.id.tl_tab);
		for (int i = 0; i < tabs.getTabCount(); i++)
			if ("Balcony".equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
		AppRun.settle(300);
		// A current item above 0 confirms an area page is shown, so list() now reads the
		// AreaFragment's list.
		assertTrue(((android.support.v4.view.ViewPager) main.get().findViewById(R.id.vp_content)).getCurrentItem() > 0);
		assertTrue(row("Garden Valve").findViewById(R.id.checkbox).isSelected());
		ActivityController<DpSwitchActivity> sw2 = open("Garden Valve", DpSwitchActivity.class);
		sw2.get().findViewById(R.id.checkbox).performClick();
		sent("^C0700004/valve/00^");
		assertTrue(AppRun.settle(3000, () -> !selected(sw2.get(), R.id.checkbox)));
		back(sw2);
		assertFalse(row("Garden Valve").findViewById(R.id.checkbox).isSelected());
		// the area tab's own row switch
		row("Garden Valve").findViewById(R.id.checkbox).performClick();
		assertTrue(AppRun.settle(3000, () -> row("Garden Valve").findViewById(R.id.checkbox).isSelected()));
		row("Garden Valve").findViewById(R.id.checkbox).performClick();
		assertTrue(AppRun.settle(3000, () -> !row("Garden Valve").findViewById(R.id.checkbox).isSelected()));
	}

	// ------------------------------------------------------------------ row controls

	private void tapRow(String title, int id) {
		// Re-reads the row through row() before each tap, because the list may have rebuilt its
		// views after a reply.
		row(title).findViewById(id).performClick();
	}

	/**
	 * Each row toggles twice, first to the opposite state and then back. Rows are left as found
	 * for the rows and tests that follow.
	 */
	@Test
	public void rowSwitchesSendTheirCommandAndShowTheReply() {
		// Each entry pairs a row title with the frame prefix its checkbox should send. The second
		// part after the slash is the device type the app writes.
		String[][] rows = { // title, frame of the first tap
				{ "Ceiling Light", "A1000001/switch/" }, { "TV Socket", "A1000005/jack/" }, { "Garden Valve", "C0700004/valve/" },
				{ "Reading Lamp", "A1000002/dimming/" }, { "Mood Light", "A1000003/rgb/" }, { "Bedroom Curtain", "A1000004/inmoto/" },
				{ "Study Window", "C0700005/outmoto/" } };
		for (String[] r : rows) {
			// The starting state comes from the data item, so the loop works whichever way the
			// seed left each device.
			boolean was = item(r[0]).isChecked();
			for (boolean on : new boolean[] { !was, was }) { // and back, as found
				// Records the log length before the tap. For example, with 7 frames logged, only
				// entries from index 7 onward are searched for this tap's frame.
				int frames = StandInCloud.log.size();
				tapRow(r[0], R.id.checkbox);
				assertTrue(r[0], AppRun.settle(3000, () -> item(r[0]).isChecked() == on));
				assertTrue(StandInCloud.log.subList(frames, StandInCloud.log.size()).toString(),
						StandInCloud.log.subList(frames, StandInCloud.log.size()).stream().anyMatch(f -> f.contains("^" + r[1])));
				// For the Study Window only the item's checked flag and the frame are compared.
				// Its row view checkbox is not checked.
				if (!"Study Window".equals(r[0])) assertEquals(r[0], on, row(r[0]).findViewById(R.id.checkbox).isSelected());
			}
		}
		// the window opener's own buttons: the reply turns its "close" green
		int green = main.get().getResources().getColor(R.color.dp_green);
		// Each entry holds the command word and the button id as a string, parsed back to an int
		// below.
		for (String[] b : new String[][] { { "open", "" + R.id.open }, { "close", "" + R.id.close } }) {
			int id = Integer.parseInt(b[1]);
			tapRow("Study Window", id);
			sent("^C0700005/outmoto/" + b[0] + "^");
			assertTrue(b[0], AppRun.settle(3000, () -> ((android.widget.TextView) row("Study Window").findViewById(id)).getCurrentTextColor() == green));
		}
	}

	@Test
	public void rowSliderAndPaletteSendTheirValues() {
		// The row view itself is the seek bar listener. setProgress alone does not fire
		// onStopTrackingTouch, so the test calls it by hand, as a finger lifting would.
		View lamp = row("Reading Lamp");
		android.widget.SeekBar bar = (android.widget.SeekBar) lamp.findViewById(R.id.seekbar);
		bar.setProgress(35);
		((android.widget.SeekBar.OnSeekBarChangeListener) lamp).onStopTrackingTouch(bar);
		sent("^A1000002/dimming/35^");
		assertTrue(AppRun.settle(3000, () -> ((android.widget.SeekBar) row("Reading Lamp").findViewById(R.id.seekbar)).getProgress() == 35));
		View curtain = row("Bedroom Curtain");
		bar = (android.widget.SeekBar) curtain.findViewById(R.id.seekbar);
		bar.setProgress(50);
		((android.widget.SeekBar.OnSeekBarChangeListener) curtain).onStopTrackingTouch(bar);
		sent("^A1000004/inmoto/50^");
		assertTrue(AppRun.settle(3000, () -> ((android.widget.SeekBar) row("Bedroom Curtain").findViewById(R.id.seekbar)).getProgress() == 50));
		// The round red button on the row is expected to send 0_255_0. The test then reads the
		// stored status from the item's first status entry.
		tapRow("Mood Light", R.id.round_red);
		sent("^A1000003/rgb/0_255_0^");
		assertTrue(AppRun.settle(3000, () -> "0_255_0".equals(item("Mood Light").getStatuses().get(0).getStatus_valve())));
	}

	@Test
	public void colourPlateResultReachesTheListAndTheLight() {
		// The colour plate is opened from the row, so its result returns to DpMain rather than to
		// a device screen.
		tapRow("Mood Light", R.id.colorPlate);
		ActivityController<DpGeekerDimmingActivity> plate = AppRun.next(main.get(), DpGeekerDimmingActivity.class);
		// Android skips onDraw (plate and marker) of a view that says it will not draw
		assertFalse(plate.get().findViewById(R.id.pickPlate).willNotDraw());
		// pick sends a down and an up at (10, 10) on the plate, and the plate chooses a colour
		// from that point.
		pick(plate.get().findViewById(R.id.pickPlate));
		// The top bar's right text confirms the choice. The screen then finishes with a result
		// intent holding colorValue and equipment_no.
		plate.get().findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		assertTrue(plate.get().isFinishing());
		android.content.Intent result = shadowOf(plate.get()).getResultIntent();
		String value = result.getStringExtra("colorValue");
		assertEquals("A1000003", result.getStringExtra("equipment_no"));
		// Robolectric does not return activity results by itself, so the result is fed to DpMain's
		// onActivityResult through its shadow.
		shadowOf(main.get()).receiveResult(plate.get().getIntent(), Activity.RESULT_OK, result);
		sent("^A1000003/rgb/" + value + "^");
		assertTrue(AppRun.settle(3000, () -> value.equals(item("Mood Light").getStatuses().get(0).getStatus_valve())));
	}

	// ------------------------------------------------------------------ scenes

	private android.widget.ImageView scene(String title) {
		// Scenes live in a RecyclerView strip whose adapter holds DpEquipment items, looked up by
		// title.
		android.support.v7.widget.RecyclerView strip = (android.support.v7.widget.RecyclerView) main.get().findViewById(R.id.recyclerView);
		java.util.List<DpEquipment> scenes = ((net.tordavan.app.hyw.adapter.DpSceneAdapter) strip.getAdapter()).getList();
		for (int i = 0; i < scenes.size(); i++) {
			if (!title.equals(scenes.get(i).getTitle())) continue;
			// findViewHolderForAdapterPosition only finds holders for laid-out items. The strip is
			// scrolled to the scene and allowed to settle first.
			strip.scrollToPosition(i);
			AppRun.settle(100);
			return (android.widget.ImageView) strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.scene_iv);
		}
		throw new AssertionError("no scene " + title);
	}

	@Test
	public void sceneFromTheStripRunsAndShowsDone() {
		// Tapping Home Mode is expected to send scene frame 110/scene/1. Completion is shown in a
		// dialog containing the scene_done text.
		scene("Home Mode").performClick();
		sent("^110/scene/1^");
		String done = main.get().getString(R.string.scene_done);
		assertTrue(AppRun.settle(3000, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
				&& AppRun.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(done)));
		// the scene switched the ceiling light on and coloured the mood light: the rows show it
		assertEquals("255_0_0", item("Mood Light").getStatuses().get(0).getStatus_valve());
	}

	@Test
	public void emptySceneSaysSoAndResetsItsIcon() {
		// Away Mode has no devices in the seed, so its reply is expected to produce the scene_noda
		// toast.
		android.widget.ImageView icon = scene("Away Mode");
		icon.performClick();
		// The tap swaps the icon to scene3_2 at once, before any reply arrives. The reply then
		// sets it back to scene_2.
		assertEquals(R.drawable.scene3_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
		sent("^706/scene/70^");
		String noda = main.get().getString(R.string.scene_noda);
		assertTrue(AppRun.settle(3000, () -> noda.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.scene_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	// ------------------------------------------------------------------ dimmer, colour light, curtain, window opener, lock curtain

	/** Drags a seek bar to a value and lets go, as a user does. */
	private static void slide(Activity a, int id, int value) {
		// The listener is taken from the seek bar's shadow, since the activity registered it on
		// the bar. Calling onStopTrackingTouch sends the value as releasing the bar would.
		android.widget.SeekBar bar = (android.widget.SeekBar) a.findViewById(id);
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Requires the view's background to be a ColorDrawable. Any other drawable fails with a
	 * ClassCastException.
	 */
	private static int background(Activity a, int id) {
		return ((android.graphics.drawable.ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	/**
	 * The slider at 30 sends 30 and shows "30%". The checkbox then switches off with 0 and on with
	 * 100.
	 */
	@Test
	public void dimmerScreenSetsBrightnessAndSwitchesOffAndOn() {
		ActivityController<DpDimmingActivity> dim = open("Reading Lamp", DpDimmingActivity.class);
		slide(dim.get(), R.id.seekbar, 30);
		sent("^A1000002/dimming/30^");
		assertTrue(AppRun.settle(3000, () -> selected(dim.get(), R.id.checkbox) && "30%".equals(text(dim.get(), R.id.percent))));
		dim.get().findViewById(R.id.checkbox).performClick();
		sent("^A1000002/dimming/0^");
		// the dimmer reports "0" when off: the button shows off, so the next tap switches it on
		assertTrue(AppRun.settle(3000, () -> !selected(dim.get(), R.id.checkbox) && "0%".equals(text(dim.get(), R.id.percent))));
		dim.get().findViewById(R.id.checkbox).performClick();
		sent("^A1000002/dimming/100^");
		assertTrue(AppRun.settle(3000, () -> selected(dim.get(), R.id.checkbox)));
	}

	@Test
	public void colourLightScreenPresetsOffAndCustomColour() {
		ActivityController<DpDimmingRGBActivity> rgb = open("Mood Light", DpDimmingRGBActivity.class);
		rgb.get().findViewById(R.id.red).performClick();
		sent("^A1000003/rgb/0_255_0^");
		assertTrue(AppRun.settle(3000, () -> background(rgb.get(), R.id.curColor) == android.graphics.Color.RED));
		// The on/off handler is called directly with a null view, so it must not read its
		// argument.
		rgb.get().OnTurnOfforOn(null);
		sent("^A1000003/rgb/0_0_0^");
		assertTrue(AppRun.settle(3000, () -> background(rgb.get(), R.id.curColor) == android.graphics.Color.BLACK));
		rgb.get().findViewById(R.id.geeker).performClick();
		ActivityController<DpGeekerDimmingActivity> plate = AppRun.next(rgb.get(), DpGeekerDimmingActivity.class);
		pick(plate.get().findViewById(R.id.pickPlate));
		plate.get().findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		android.content.Intent result = shadowOf(plate.get()).getResultIntent();
		String value = result.getStringExtra("colorValue");
		shadowOf(rgb.get()).receiveResult(plate.get().getIntent(), Activity.RESULT_OK, result);
		sent("^A1000003/rgb/" + value + "^");
		// toColorEncoding turns the colour value string into the colour int the screen paints.
		// That int is the expected background of curColor.
		int shown = rgb.get().toColorEncoding(value);
		assertTrue(value, AppRun.settle(3000, () -> background(rgb.get(), R.id.curColor) == shown));
	}

	@Test
	public void curtainScreenOpensStopsAndTakesAPosition() {
		ActivityController<DpInmotoActivity> c = open("Bedroom Curtain", DpInmotoActivity.class);
		c.get().findViewById(R.id.open).performClick();
		sent("^A1000004/inmoto/100^");
		assertTrue(AppRun.settle(3000, () -> selected(c.get(), R.id.open) && "100%".equals(text(c.get(), R.id.percent))));
		c.get().findViewById(R.id.stop).performClick();
		// The stop button of this curtain is expected to send an outmoto stop frame for A1000004.
		// Stop then becomes selected and open is cleared.
		sent("^A1000004/outmoto/stop^");
		assertTrue(AppRun.settle(3000, () -> selected(c.get(), R.id.stop) && !selected(c.get(), R.id.open)));
		slide(c.get(), R.id.seekbar, 40);
		sent("^A1000004/inmoto/40^");
		// the position the curtain reports back stays on the bar
		AppRun.settle(500);
		// After a fixed wait the bar and label still show 40%, and the open button is selected.
		assertEquals("40%", text(c.get(), R.id.percent));
		assertTrue(selected(c.get(), R.id.open));
		c.get().findViewById(R.id.close).performClick();
		sent("^A1000004/inmoto/0^");
		assertTrue(AppRun.settle(3000, () -> selected(c.get(), R.id.close) && "0%".equals(text(c.get(), R.id.percent))));
	}

	@Test
	public void windowOpenerScreenOpensStopsAndCloses() {
		ActivityController<DpOutmotoActivity> w = open("Study Window", DpOutmotoActivity.class);
		// Button ids are stored as strings in the array and parsed back. Each tap must send its
		// word and leave only its own button selected in turn.
		for (String[] b : new String[][] { { "open", "" + R.id.open }, { "stop", "" + R.id.stop }, { "close", "" + R.id.close } }) {
			int id = Integer.parseInt(b[1]);
			w.get().findViewById(id).performClick();
			sent("^C0700005/outmoto/" + b[0] + "^");
			assertTrue(b[0], AppRun.settle(3000, () -> selected(w.get(), id)));
		}
	}

	@Test
	public void lockCurtainScreenUnlocksMovesAndLocks() {
		ActivityController<DpLockmotoActivity> l = open("Balcony Curtain", DpLockmotoActivity.class);
		// Here an unselected lock button means locked. Tapping it sends unlock, and the button
		// turns selected.
		assertFalse(selected(l.get(), R.id.lock)); // the seed's curtain is locked
		l.get().findViewById(R.id.lock).performClick();
		sent("^C0700002/lockmoto/unlock^");
		assertTrue(AppRun.settle(3000, () -> selected(l.get(), R.id.lock)));
		l.get().findViewById(R.id.open).performClick();
		sent("^C0700002/inmoto/100^");
		assertTrue(AppRun.settle(3000, () -> selected(l.get(), R.id.open) && "100%".equals(text(l.get(), R.id.percent))));
		slide(l.get(), R.id.seekbar, 60);
		sent("^C0700002/inmoto/60^");
		assertTrue(AppRun.settle(3000, () -> "60%".equals(text(l.get(), R.id.percent))));
		l.get().findViewById(R.id.lock).performClick();
		sent("^C0700002/lockmoto/lock^");
		// Locking again clears the lock button and selects close.
		assertTrue(AppRun.settle(3000, () -> !selected(l.get(), R.id.lock) && selected(l.get(), R.id.close)));
	}

	/**
	 * Down and up share one timestamp and position, so the view sees a tap rather than a drag.
	 */
	private static void pick(View plate) {
		long t = android.os.SystemClock.uptimeMillis();
		plate.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		plate.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
	}

	// ------------------------------------------------------------------ drying rack

	/** The rack's timer dialog: wind (or disinfection) time, confirmed. */
	private static void timer(Activity rack, boolean wind, int hour, int min) {
		// Tapping the time button opens a dialog. getLatestDialog returns that dialog, because
		// nothing else opens one in between.
		rack.findViewById(R.id.liangba_time).performClick();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The wind time is chosen with the second radio button. Without it the dialog keeps its
		// default choice, the disinfection time.
		if (wind) d.findViewById(R.id.dialog_radio2).performClick();
		((net.tordavan.app.hyw.widget.CycleWheelView) d.findViewById(R.id.dialog_hour)).setSelection(hour);
		((net.tordavan.app.hyw.widget.CycleWheelView) d.findViewById(R.id.dialog_min)).setSelection(min);
		// The confirm button shows a toast with the time set, which the test reads through
		// toast().
		d.findViewById(R.id.dialog_btn).performClick();
	}

	/**
	 * Returns the text of the most recent toast. ShadowToast.reset clears it between checks when
	 * needed.
	 */
	private static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The whole rack flow runs in one test: light, wind timer, disinfection timer, lowering,
	 * everything off, and the record page. Reopening then shows the wind time was kept.
	 */
	@Test
	public void dryingRackScreenShowsItsStateAndRunsEachFunction() {
		ActivityController<DpLiangbaActivity> rack = open("Drying Rack", DpLiangbaActivity.class);
		Activity a = rack.get();
		// Opening the rack screen sends a plain liangba frame. The status label follows the reply.
		sent("^C0700001/liangba^");
		assertTrue(AppRun.settle(3000, () -> a.getString(R.string.liangba_up).equals(text(a, R.id.liangba_status))));
		a.findViewById(R.id.liangba_light).performClick();
		sent("^C0700001/liangba-l/FF^");
		assertTrue(AppRun.settle(3000, () -> selected(a, R.id.liangba_light)));
		timer(a, true, 1, 30);
		assertEquals("Timer: 1 h 30 min", toast());
		a.findViewById(R.id.liangba_hotwind).performClick();
		// The wind frame carries H_90 after a 1 h 30 min timer. The disinfection frame below
		// carries 20 after a 20 min timer, so the test expects minute totals.
		sent("^C0700001/liangba-w/H_90^");
		assertTrue(AppRun.settle(3000, () -> selected(a, R.id.liangba_hotwind) && "Timer: 1 h 30 min".equals(text(a, R.id.liangba_tv3))));
		timer(a, false, 0, 20);
		assertEquals("Timer: 20 min", toast());
		a.findViewById(R.id.liangba_dry).performClick();
		sent("^C0700001/liangba-x/20^");
		assertTrue(AppRun.settle(3000, () -> selected(a, R.id.liangba_dry) && "Time left: 20 min".equals(text(a, R.id.liangba_tv1))));
		a.findViewById(R.id.liangba_down).performClick();
		sent("^C0700001/liangba-m/down^");
		assertTrue(AppRun.settle(3000, () -> selected(a, R.id.liangba_down) && a.getString(R.string.liangba_down).equals(text(a, R.id.liangba_status))));
		// Taps disinfection, hot wind and light in that order to switch each off. The test then
		// waits for wind 0 and both buttons cleared.
		for (int id : new int[] { R.id.liangba_dry, R.id.liangba_hotwind, R.id.liangba_light }) a.findViewById(id).performClick();
		sent("^C0700001/liangba-w/0^");
		assertTrue(AppRun.settle(3000, () -> !selected(a, R.id.liangba_hotwind) && !selected(a, R.id.liangba_dry)));
		// The record button starts a web screen whose URL is DpUrls.LIANGBALOG followed by the
		// device number.
		a.findViewById(R.id.liangba_record).performClick();
		android.content.Intent web = shadowOf(a).getNextStartedActivity();
		assertTrue(web.getStringExtra("url"), (DpUrls.LIANGBALOG + "C0700001").equals(web.getStringExtra("url")));
		// opened again, the rack keeps the wind time that was set
		back(rack);
		ActivityController<DpLiangbaActivity> again = open("Drying Rack", DpLiangbaActivity.class);
		AppRun.settle(500);
		again.get().findViewById(R.id.liangba_hotwind).performClick();
		sent("^C0700001/liangba-w/H_90^");
		// Exactly two H_90 frames in the log show the reopened screen reused the 1 h 30 min wind
		// time without a new timer.
		assertTrue(java.util.List.copyOf(StandInCloud.log).stream().filter(f -> f.contains("C0700001/liangba-w/H_90")).count() == 2);
		again.get().findViewById(R.id.liangba_hotwind).performClick();
		// Switching the wind off again leaves the rack as found for later tests.
		sent("^C0700001/liangba-w/0^");
	}

	@Test
	public void dryingRackAsksForATimeBeforeDisinfectionOrWind() {
		ActivityController<DpLiangbaActivity> rack = open("Drying Rack", DpLiangbaActivity.class);
		Activity a = rack.get();
		sent("^C0700001/liangba^");
		AppRun.settle(500);
		// Frames are counted after the opening query, so any frame sent by the taps below would
		// raise the count.
		int frames = StandInCloud.log.size();
		for (int id : new int[] { R.id.liangba_dry, R.id.liangba_coldwind }) {
			// The toast shadow is reset before each tap, so each assertion sees only the toast of
			// its own button.
			org.robolectric.shadows.ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals(a.getString(R.string.liangba_first_time), toast());
		}
		AppRun.settle(300);
		// An unchanged log length shows that without a timer neither disinfection nor cold wind
		// sends a frame.
		assertEquals(frames, StandInCloud.log.size());
	}

	// ------------------------------------------------------------------ ceiling light

	@Test
	public void ceilingLightScreenPresetBrightnessAndColour() {
		ActivityController<DpDideActivity> light = open("Dining Top Light", DpDideActivity.class);
		Activity a = light.get();
		// The preset button is expected to send aidsleep_3, and the label then shows the
		// rgb_yellow text.
		a.findViewById(R.id.pager1_jike).performClick();
		sent("^C0700003/dide-rgb/aidsleep_3^");
		assertTrue(AppRun.settle(3000, () -> a.getString(R.string.rgb_yellow).equals(text(a, R.id.dide_tv))));
		slide(a, R.id.pager1_light_bar, 50);
		sent("^C0700003/dide-wy/127_0^");
		assertTrue(AppRun.settle(3000, () -> "49%".equals(text(a, R.id.pager1_light))));
		pick(a.findViewById(R.id.pickPlate));
		// The plate sends the picked colour as the last frame in the log. The test waits for it
		// because the value depends on the plate's drawing.
		assertTrue(AppRun.settle(3000, () -> StandInCloud.log.get(StandInCloud.log.size() - 1).contains("C0700003/dide-rgb/")));
		String frame = StandInCloud.log.get(StandInCloud.log.size() - 1);
		String[] brg = frame.split("/dide-rgb/")[1].split("\\^")[0].split("_");
		// The frame lists blue first, then red and green. For example, 10_20_30 becomes
		// Color.rgb(20, 30, 10) before it is compared with the light's background.
		int colour = android.graphics.Color.rgb(Integer.parseInt(brg[1]), Integer.parseInt(brg[2]), Integer.parseInt(brg[0]));
		assertTrue(AppRun.settle(3000, () -> background(a, R.id.smartlight_ll) == colour));
	}

	// ------------------------------------------------------------------ edit from a screen

	@Test
	public void editFromTheScreenRenamesItThereAndInTheList() {
		ActivityController<DpDideActivity> light = open("Hall Top Light", DpDideActivity.class);
		// The top bar's right text opens the edit screen for this device.
		light.get().findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		ActivityController<DpEditEquipmentActivty> edit = AppRun.next(light.get(), DpEditEquipmentActivty.class);
		((android.widget.EditText) edit.get().findViewById(R.id.title_et)).setText("Hall Lamp");
		((android.widget.EditText) edit.get().findViewById(R.id.subtitle)).setText("By the door");
		((android.view.ViewGroup) ((android.view.ViewGroup) edit.get().findViewById(R.id.select_gl)).getChildAt(2)).getChildAt(0).performClick();
		// onSubmit is called directly with a null view. The edit screen finishes only after the
		// update request succeeds.
		edit.get().onSubmit(null);
		assertTrue(AppRun.settle(5000, () -> edit.get().isFinishing()));
		// The update request must carry the new title and ico_num=3. Tapping the third icon cell
		// in select_gl produced that icon number.
		assertTrue(StandInCloud.httpLog.toString(), java.util.List.copyOf(StandInCloud.httpLog).stream().anyMatch(r -> r.contains("updateequipment") && r.contains("title=Hall Lamp") && r.contains("ico_num=3")));
		// The edit result is passed back to the device screen by hand, so its title changes
		// without reopening.
		shadowOf(light.get()).receiveResult(edit.get().getIntent(), shadowOf(edit.get()).getResultCode(), shadowOf(edit.get()).getResultIntent());
		assertEquals("Hall Lamp", text(light.get(), R.id.title_tv));
		back(light);
		// the list as the app loads it next time
		main.pause().stop().destroy();
		main = AppRun.startMain();
		// While the list is still loading, list() or position() throw. Those throws count as not
		// ready yet, and the check is retried until settle's 5000 ms run out.
		assertTrue(AppRun.screen(main.get()), AppRun.settle(5000, () -> {
			try {
				return item("Hall Lamp") != null;
			} catch (RuntimeException | AssertionError notYet) {
				return false;
			}
		}));
		assertEquals("By the door", item("Hall Lamp").getSubtitle());
		assertEquals("3", item("Hall Lamp").getIco_num());
	}

	// ------------------------------------------------------------------ drying rack, the light as the rack reports it

	@Test
	public void rackReportingItsLightOnTurnsItOffWithOneTap() {
		// The light is switched on and the screen left, so that reopening shows state only from
		// the rack's reply.
		ActivityController<DpLiangbaActivity> rack = open("Drying Rack", DpLiangbaActivity.class);
		rack.get().findViewById(R.id.liangba_light).performClick();
		sent("^C0700001/liangba-l/FF^");
		assertTrue(AppRun.settle(3000, () -> selected(rack.get(), R.id.liangba_light)));
		back(rack);
		// opened again, the light's state comes from the rack's reply
		Activity a = open("Drying Rack", DpLiangbaActivity.class).get();
		assertTrue(AppRun.settle(3000, () -> selected(a, R.id.liangba_light)));
		a.findViewById(R.id.liangba_light).performClick();
		sent("^C0700001/liangba-l/00^");
		assertTrue(AppRun.settle(3000, () -> !selected(a, R.id.liangba_light)));
	}

	@Test
	public void ceilingLightAtFullBrightnessKeepsItWhenTheColourMoves() {
		Activity a = open("Hall Top Light", DpDideActivity.class).get();
		// Moving the colour bar to 1020 is expected to send 127_255 for this light.
		slide(a, R.id.pager1_color_bar, 1020);
		sent("^C0700007/dide-wy/127_255^");
	}
}
