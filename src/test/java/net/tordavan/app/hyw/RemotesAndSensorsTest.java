package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.ui.devices.DpAirConditioningActivity;
import net.tordavan.app.hyw.ui.devices.DpAirConditioningTemperatureActivity;
import net.tordavan.app.hyw.ui.devices.DpCommonModeActivity;
import net.tordavan.app.hyw.ui.devices.DpDeviceMoreActionActivity;
import net.tordavan.app.hyw.ui.devices.DpTVActivity;
import net.tordavan.app.hyw.ui.devices.DpTVModeActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.study.DpStudyModelFourActivity;
import net.tordavan.app.hyw.ui.study.DpStudyModelOneActivity;
import net.tordavan.app.hyw.ui.study.DpStudyModelThreeActivity;
import net.tordavan.app.hyw.ui.study.DpStudyModelTwoActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.StandInCloud;

/** Remotes and IR learning, more menu, study guide, music player, water filter, sensors, choosing a device type (D8-D13, D20, D21). */
@RunWith(RobolectricTestRunner.class)
public class RemotesAndSensorsTest {
	static final String NOT_LEARNED = "很抱歉，您还没对码，请对码再试！";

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
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
	}

	/** Each test starts from the seed again. */
	@After
	public void freshSeed() {
		StandInCloud.stop();
		StandInCloud.start();
	}

	/** Taps the device row with this title in DpMain's list and opens the screen it starts. */
	private <T extends Activity> ActivityController<T> openDevice(String title, Class<T> screen) {
		AdapterView<?> list = listWith(main.get().getWindow().getDecorView(), title);
		if (list == null) throw new AssertionError("no row " + title + " in " + AppRun.screen(main.get()));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DpEquipment && title.equals(((DpEquipment) item).getTitle())) {
				list.performItemClick(null, i, i);
				break;
			}
		}
		return AppRun.next(main.get(), screen);
	}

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
		if (v == null) throw new AssertionError("no '" + text + "' in " + AppRun.screen(a));
		v.performClick();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static boolean sent(String content) {
		return AppRun.settle(3000, () -> StandInCloud.log.toString().contains(content));
	}

	/** More menu (top-bar "more") -> the given entry; its result reaches the remote screen. */
	private void more(Activity remote, String entry) {
		click(remote, remote.getString(R.string.more));
		ActivityController<DpDeviceMoreActionActivity> menu = AppRun.next(remote, DpDeviceMoreActionActivity.class);
		click(menu.get(), entry);
		assertTrue(menu.get().isFinishing());
		returnResult(menu.get(), remote);
	}

	@Test
	public void tvKeysSendTheirLearnedCodes() {
		ActivityController<DpTVActivity> tv = openDevice("Lounge TV", DpTVActivity.class);
		View root = tv.get().getWindow().getDecorView();
		root.findViewById(R.id.power).performClick();
		assertTrue(StandInCloud.log.toString(), sent("C0800001/ir/21"));
		click(tv.get(), "Input");
		assertTrue(sent("C0800001/ir/23"));
		root.findViewById(R.id.digit_5).performClick();
		assertEquals(NOT_LEARNED, ShadowToast.getTextOfLatestToast());
	}
}
