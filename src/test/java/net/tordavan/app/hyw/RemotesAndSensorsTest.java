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

	/** The last buttons list that addremotebutton posted for this equipment number. */
	static String savedButtons(String no) {
		String last = "";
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
		assertTrue("opening posts the buttons", AppRun.settle(3000, () -> !savedButtons("A1000008").isEmpty()));
		click(a, a.getString(R.string.open));
		assertEquals(NOT_LEARNED, ShadowToast.getTextOfLatestToast());
		assertFalse(StandInCloud.log.toString().contains("A1000008/ir/"));

		more(a, a.getString(R.string.code_mode));
		assertTrue(AppRun.screen(a), AppRun.screen(a).contains(a.getString(R.string.code_mode)));
		click(a, a.getString(R.string.open));
		assertTrue(sent("A1000008/ir/1"));
		click(a, "Cool");
		assertTrue(sent("A1000008/ir/2"));
		click(a, "+");
		ActivityController<DpAirConditioningTemperatureActivity> temps = AppRun.next(a, DpAirConditioningTemperatureActivity.class);
		click(temps.get(), "20℃");
		assertTrue(sent("A1000008/ir/3"));
		temps.get().finish();
		returnResult(temps.get(), a);

		int posts = StandInCloud.httpLog.size();
		click(a, a.getString(R.string.save));
		assertTrue(AppRun.settle(3000, () -> StandInCloud.httpLog.size() > posts && savedButtons("A1000008").contains("\"status_valve\":\"3\"")));
		String buttons = savedButtons("A1000008");
		assertTrue(buttons, buttons.contains("\"status_name\":\"Cool\",\"status_valve\":\"2\""));
		assertTrue(buttons, buttons.contains("\"status_name\":\"on\",\"status_valve\":\"1\""));
		assertTrue(buttons, buttons.contains("\"status_name\":\"20℃\",\"status_valve\":\"3\""));
		assertEquals(a.getString(R.string.more), ((TextView) withText(a.getWindow().getDecorView(), a.getString(R.string.more))).getText().toString());

		click(a, a.getString(R.string.open));
		assertTrue(sent("A1000008/ir/1"));
		click(a, "+");
		assertEquals("17", ((TextView) a.findViewById(R.id.temperature)).getText().toString());
	}

	@Test
	public void editModeHidesAKeyAndSavesTheLayout() {
		ActivityController<DpAirConditioningActivity> ac = openDevice("Air Conditioner", DpAirConditioningActivity.class);
		Activity a = ac.get();
		assertEquals(View.GONE, a.findViewById(R.id.customArea).getVisibility());
		more(a, a.getString(R.string.edit_mode));
		assertEquals(View.VISIBLE, a.findViewById(R.id.customArea).getVisibility());
		View mode = withText(a.getWindow().getDecorView(), "Mode");
		mode.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, mode.getWidth() - 1, 1, 0));
		assertEquals("", ((TextView) mode).getText().toString());
		click(a, a.getString(R.string.save));
		assertEquals(View.GONE, a.findViewById(R.id.customArea).getVisibility());
		assertTrue(AppRun.settle(3000, () -> savedButtons("A1000008").contains("{\"position\":\"0\",\"status_name\":\"Mode\",\"status_valve\":\"-1\",\"is_show\":\"2\"")));
	}

	@Test
	public void deviceManageOpensTheEditScreenForTheRemote() {
		ActivityController<DpTVActivity> tv = openDevice("Lounge TV", DpTVActivity.class);
		more(tv.get(), tv.get().getString(R.string.device_manage));
		android.content.Intent edit = shadowOf(tv.get()).getNextStartedActivityForResult().intent;
		assertEquals(net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty.class.getName(), edit.getComponent().getClassName());
		assertEquals("equipment", edit.getStringExtra("type"));
		assertEquals("C0800001", ((DpEquipment) edit.getSerializableExtra("equipment")).getEquipment_no());
	}

	@Test
	public void projectorLearnsFixedAndCustomKeys() {
		ActivityController<DpTVModeActivity> p = openDevice("Hall Projector", DpTVModeActivity.class);
		Activity a = p.get();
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
		assertTrue(savedButtons("C0800003").contains("{\"position\":\"19\",\"status_name\":\"19\",\"status_valve\":\"2\""));
	}

	@Test
	public void learningGuideRunsThroughItsFourPages() {
		ActivityController<DpTVActivity> tv = openDevice("Lounge TV", DpTVActivity.class);
		click(tv.get(), tv.get().getString(R.string.more));
		ActivityController<DpDeviceMoreActionActivity> menu = AppRun.next(tv.get(), DpDeviceMoreActionActivity.class);
		click(menu.get(), "Learning guide");
		assertTrue(menu.get().isFinishing());
		ActivityController<DpStudyModelOneActivity> one = AppRun.next(menu.get(), DpStudyModelOneActivity.class);
		click(one.get(), "Next");
		ActivityController<DpStudyModelTwoActivity> two = AppRun.next(one.get(), DpStudyModelTwoActivity.class);
		click(two.get(), "Next");
		ActivityController<DpStudyModelThreeActivity> three = AppRun.next(two.get(), DpStudyModelThreeActivity.class);
		click(three.get(), "Next");
		ActivityController<DpStudyModelFourActivity> four = AppRun.next(three.get(), DpStudyModelFourActivity.class);
		assertTrue(one.get().isFinishing() && two.get().isFinishing() && three.get().isFinishing());
		click(four.get(), "Next");
		assertTrue(four.get().isFinishing());
	}
}
