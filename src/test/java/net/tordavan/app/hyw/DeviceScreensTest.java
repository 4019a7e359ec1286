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
import net.tordavan.app.hyw.ui.devices.DpGeekerDimmingActivity;
import net.tordavan.app.hyw.ui.devices.DpSwitchActivity;
import net.tordavan.app.hyw.ui.main.AllEquipmentFragment;
import net.tordavan.app.hyw.ui.main.AreaFragment;
import net.tordavan.app.hyw.ui.main.DpEquipmentFragmentfordrap;
import net.tordavan.app.hyw.ui.main.DpMain;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.StandInCloud;

/** Device list live state and row controls (M2, M3), scenes (M4), the device screens (D1-D7, D15, D19): from DpMain as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

	@BeforeClass
	public static void startServer() {
		StandInCloud.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInCloud.stop();
	}

	private ActivityController<DpMain> main;

	@Before
	public void logIn() {
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
	}

	// ------------------------------------------------------------------ helpers

	/** The device list of the tab on show ("all" tab or an area tab). */
	private ListView list() {
		DpEquipmentFragmentfordrap drap = null;
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof DpEquipmentFragmentfordrap) drap = (DpEquipmentFragmentfordrap) f;
		}
		int page = ((android.support.v4.view.ViewPager) drap.getView().findViewById(R.id.vp_content)).getCurrentItem();
		for (Fragment f : drap.getChildFragmentManager().getFragments()) {
			if (f != null && f.getView() != null && (page == 0 ? f instanceof AllEquipmentFragment : f instanceof AreaFragment && f.getUserVisibleHint()))
				return (ListView) f.getView().findViewById(R.id.list);
		}
		throw new AssertionError("no list on page " + page);
	}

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
		lv.setSelection(pos);
		AppRun.settle(100);
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private DpEquipment item(String title) {
		ListView lv = list();
		return (DpEquipment) lv.getAdapter().getItem(position(lv, title));
	}

	/** Taps a device's row and opens the screen the app starts for it. */
	private <T extends Activity> ActivityController<T> open(String title, Class<T> type) {
		ListView lv = list();
		int pos = position(lv, title);
		lv.performItemClick(row(title), pos, pos);
		ActivityController<T> screen = AppRun.next(main.get(), type);
		AppRun.onTop(screen.get());
		return screen;
	}

	private void back(ActivityController<?> screen) {
		screen.pause().stop().destroy();
		AppRun.onTop(main.get());
		AppRun.settle(200);
	}

	/** Waits until the stand-in gateway got a frame containing the text. */
	private static void sent(String text) {
		assertTrue("not sent: " + text + " in " + StandInCloud.log,
				AppRun.settle(3000, () -> StandInCloud.log.stream().anyMatch(f -> f.contains(text))));
	}

	private static boolean selected(Activity a, int id) {
		return a.findViewById(id).isSelected();
	}

	// ------------------------------------------------------------------ D1

	@Test
	public void switchScreenTogglesAndShowsTheStateThatComesBack() {
		ActivityController<DpSwitchActivity> sw = open("Ceiling Light", DpSwitchActivity.class);
		assertTrue(selected(sw.get(), R.id.checkbox));
		sw.get().findViewById(R.id.checkbox).performClick();
		sent("^A1000001/switch/00^");
		assertTrue(AppRun.settle(3000, () -> !selected(sw.get(), R.id.checkbox)));
		sw.get().findViewById(R.id.checkbox).performClick();
		sent("^A1000001/switch/FF^");
		assertTrue(AppRun.settle(3000, () -> selected(sw.get(), R.id.checkbox)));
	}

	// ------------------------------------------------------------------ M2

	@Test
	public void replyUpdatesTheRowInAllAndAreaTabs() {
		assertFalse(row("Garden Valve").findViewById(R.id.checkbox).isSelected());
		ActivityController<DpSwitchActivity> sw = open("Garden Valve", DpSwitchActivity.class);
		sw.get().findViewById(R.id.checkbox).performClick();
		sent("^C0700004/valve/FF^");
		assertTrue(AppRun.settle(3000, () -> selected(sw.get(), R.id.checkbox)));
		back(sw);
		assertTrue(row("Garden Valve").findViewById(R.id.checkbox).isSelected());
		// the Balcony tab: open the valve from there and close it
		((android.support.v4.view.ViewPager) main.get().findViewById(R.id.vp_content)).setCurrentItem(3);
		AppRun.settle(300);
		assertTrue(row("Garden Valve").findViewById(R.id.checkbox).isSelected());
		ActivityController<DpSwitchActivity> sw2 = open("Garden Valve", DpSwitchActivity.class);
		sw2.get().findViewById(R.id.checkbox).performClick();
		sent("^C0700004/valve/00^");
		assertTrue(AppRun.settle(3000, () -> !selected(sw2.get(), R.id.checkbox)));
		back(sw2);
		assertFalse(row("Garden Valve").findViewById(R.id.checkbox).isSelected());
	}

	// ------------------------------------------------------------------ M3

	private void tapRow(String title, int id) {
		row(title).findViewById(id).performClick();
	}

	@Test
	public void rowSwitchesSendTheirCommandAndShowTheReply() {
		String[][] rows = { // title, frame of the first tap
				{ "Ceiling Light", "A1000001/switch/" }, { "TV Socket", "A1000005/jack/" }, { "Garden Valve", "C0700004/valve/" },
				{ "Reading Lamp", "A1000002/dimming/" }, { "Mood Light", "A1000003/rgb/" }, { "Bedroom Curtain", "A1000004/inmoto/" },
				{ "Study Window", "C0700005/outmoto/" } };
		for (String[] r : rows) {
			boolean was = item(r[0]).isChecked();
			for (boolean on : new boolean[] { !was, was }) { // and back, as found
				int frames = StandInCloud.log.size();
				tapRow(r[0], R.id.checkbox);
				assertTrue(r[0], AppRun.settle(3000, () -> item(r[0]).isChecked() == on));
				assertTrue(StandInCloud.log.subList(frames, StandInCloud.log.size()).toString(),
						StandInCloud.log.subList(frames, StandInCloud.log.size()).stream().anyMatch(f -> f.contains("^" + r[1])));
				if (!"Study Window".equals(r[0])) assertEquals(r[0], on, row(r[0]).findViewById(R.id.checkbox).isSelected());
			}
		}
		// the window opener's own buttons: the reply turns its "close" green
		int green = main.get().getResources().getColor(R.color.dp_green);
		for (String[] b : new String[][] { { "open", "" + R.id.open }, { "close", "" + R.id.close } }) {
			int id = Integer.parseInt(b[1]);
			tapRow("Study Window", id);
			sent("^C0700005/outmoto/" + b[0] + "^");
			assertTrue(b[0], AppRun.settle(3000, () -> ((android.widget.TextView) row("Study Window").findViewById(id)).getCurrentTextColor() == green));
		}
	}

	@Test
	public void rowSliderAndPaletteSendTheirValues() {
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
		tapRow("Mood Light", R.id.round_red);
		sent("^A1000003/rgb/0_255_0^");
		assertTrue(AppRun.settle(3000, () -> "0_255_0".equals(item("Mood Light").getStatuses().get(0).getStatus_valve())));
	}

	@Test
	public void colourPlateResultReachesTheListAndTheLight() {
		tapRow("Mood Light", R.id.colorPlate);
		ActivityController<DpGeekerDimmingActivity> plate = AppRun.next(main.get(), DpGeekerDimmingActivity.class);
		View pick = plate.get().findViewById(R.id.pickPlate);
		long t = android.os.SystemClock.uptimeMillis();
		pick.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		pick.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		plate.get().findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
		assertTrue(plate.get().isFinishing());
		android.content.Intent result = shadowOf(plate.get()).getResultIntent();
		String value = result.getStringExtra("colorValue");
		assertEquals("A1000003", result.getStringExtra("equipment_no"));
		shadowOf(main.get()).receiveResult(plate.get().getIntent(), Activity.RESULT_OK, result);
		sent("^A1000003/rgb/" + value + "^");
		assertTrue(AppRun.settle(3000, () -> value.equals(item("Mood Light").getStatuses().get(0).getStatus_valve())));
	}

	// ------------------------------------------------------------------ M4

	private android.widget.ImageView scene(String title) {
		android.support.v7.widget.RecyclerView strip = (android.support.v7.widget.RecyclerView) main.get().findViewById(R.id.recyclerView);
		java.util.List<DpEquipment> scenes = ((net.tordavan.app.hyw.adapter.DpSceneAdapter) strip.getAdapter()).getList();
		for (int i = 0; i < scenes.size(); i++) {
			if (!title.equals(scenes.get(i).getTitle())) continue;
			strip.scrollToPosition(i);
			AppRun.settle(100);
			return (android.widget.ImageView) strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.scene_iv);
		}
		throw new AssertionError("no scene " + title);
	}

	@Test
	public void sceneFromTheStripRunsAndShowsDone() {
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
		android.widget.ImageView icon = scene("Away Mode");
		icon.performClick();
		assertEquals(R.drawable.scene3_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
		sent("^706/scene/70^");
		String noda = main.get().getString(R.string.scene_noda);
		assertTrue(AppRun.settle(3000, () -> noda.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		assertEquals(R.drawable.scene_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
