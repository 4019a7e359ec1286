package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import net.tordavan.app.hyw.bean.DpEquipment;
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
}
