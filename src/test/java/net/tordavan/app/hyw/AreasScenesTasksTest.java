/*
 * Drives the app end to end under Robolectric against StandInCloud, covering areas, scenes and
 * tasks reached from DpMain and its Me tab. Each test opens screens by clicking through the app,
 * waits for replies with AppRun.settle, and then checks the toasts, the visible rows and what
 * reached StandInCloud's httpLog (requests with their parameters) and log (gateway lines such as
 * ^sync^…). StandInCloud is started once per class and restarted after every test, and before
 * every test EventBus is reset, DpMain is launched and the seed account signs in. Helpers find
 * rows by their shown text, scroll lists, tap inside dialogs and fragments, and hand activity
 * results back by hand between activities that were built separately.
 */
package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;

import net.tordavan.app.hyw.ui.addArea.DpAddAreaActivity;
import net.tordavan.app.hyw.ui.addArea.DpAddEquipmentActivity;
import net.tordavan.app.hyw.ui.addArea.DpEquipmentInAreaActivity;
import net.tordavan.app.hyw.ui.common.DpAllEquipmentListActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.addArea.DpAreaManageActivity;
import net.tordavan.app.hyw.ui.common.DpEditSceneActvity;
import net.tordavan.app.hyw.ui.common.DpSortActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.task.DpConfigureTaskActivity;
import net.tordavan.app.hyw.ui.task.DpEditTaskActivty;
import net.tordavan.app.hyw.ui.task.DpSetEquipmentConditionActivity;
import net.tordavan.app.hyw.ui.task.DpTaskManageActivity;
import net.tordavan.app.hyw.ui.task.LinkageActivity;
import net.tordavan.app.hyw.ui.task.LinkageEquipmentFragment;
import net.tordavan.app.hyw.ui.task.LinkageSceneFragment;
import net.tordavan.app.hyw.ui.task.TimerActivity;
import net.tordavan.app.hyw.ui.task.TimerAndFragment;
import net.tordavan.app.hyw.ui.task.TimerEqualsFragment;
import net.tordavan.app.hyw.widget.swiperecyclerview.SwipeRecyclerView;
import net.tordavan.app.hyw.ui.scene.ChooseSceneEquipmentActivity;
import net.tordavan.app.hyw.ui.scene.SceneConfigureActivity;
import net.tordavan.app.hyw.ui.scene.SceneManageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.StandInCloud;

/** Areas, scenes and timed or linked tasks, from DpMain and its user centre "Me". */
@RunWith(RobolectricTestRunner.class)
public class AreasScenesTasksTest {

	/**
	 * The DpMain controller of the running test, set in signIn. JUnit makes a new instance of the
	 * class per test, so each test gets its own main screen.
	 */
	private ActivityController<DpMain> main;

	/** The app of a test connects while it is created, before @Before: the stand-in runs by then. */
	@BeforeClass
	public static void startServer() {
		// Runs once before any test instance exists. Starting here, and not in @Before, means
		// StandInCloud already answers when startMain creates DpMain and it connects.
		StandInCloud.start();
	}

	/** Each test starts from the seed: the stand-in keeps what the app changed until it stops. */
	@After
	public void restartServer() throws InterruptedException {
		// Stopping and starting again wipes whatever the previous test changed, so the next test
		// sees the seed data again.
		StandInCloud.stop();
		// Retries start until StandInCloud reports it is running. A start can throw
		// IllegalStateException while the old port is still closing. The counter is checked only
		// on a failure, so the loop gives up on the failure at i = 21, after 21 waits of 100 ms
		// (about 2.1 s), and rethrows that exception.
		for (int i = 0; !StandInCloud.isRunning(); i++) {
			try {
				StandInCloud.start();
			} catch (IllegalStateException portStillClosing) {
				if (i > 20) throw portStillClosing;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		// Leaves no StandInCloud running after the class, since restartServer starts a fresh one
		// after every test, the last one included.
		StandInCloud.stop();
	}

	@Before
	public void signIn() throws Exception {
		// Screens of earlier tests (same class loader) stay subscribed to the default EventBus: start a fresh one.
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		// defaultInstance is a private static field, so reflection must open it before the static
		// set below (target null) can write it.
		bus.setAccessible(true);
		// With the field cleared, the next EventBus.getDefault() builds a new bus, so only screens
		// created in this test receive events.
		bus.set(null, null);
		// startMain puts DpMain on top, runs its lifecycle and waits until its first HTTP request
		// has been logged. loginAndReturn then signs in and waits for the device list to show
		// "Ceiling Light", so every test starts signed in on tab 1.
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
	}

	// ------------------------------------------------------------------ helpers

	/** Me tab, then one of its rows; the screen that row opens. */
	private <T extends Activity> ActivityController<T> openFromMe(int row, Class<T> type) {
		// The row ids belong to the Me page, so tab_3 must be selected first or the row would not
		// be found on screen.
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		// The row's click starts an activity that Robolectric only records; AppRun.next reads that
		// intent, checks its class and builds the new activity.
		main.get().findViewById(row).performClick();
		return AppRun.next(main.get(), type);
	}

	/** Clicks a view and lets the main looper run (ButterKnife drops a second click in the same frame). */
	private static void click(View v) {
		// Fails with a clear assertion when a lookup came back null, instead of a
		// NullPointerException on performClick.
		assertNotNull(v);
		// The 50 ms settle after the click lets posted work run, so the next click lands in a new
		// frame and is not dropped.
		v.performClick();
		AppRun.settle(50);
	}

	/** The row of a list that shows the text, scrolling to it. */
	private static View row(RecyclerView list, String text) {
		// RecyclerView only keeps views for rows near the visible area, so the loop scrolls to
		// every adapter position in turn and searches the children attached at that point. It
		// returns the first child whose visible texts include the exact text. It returns null when
		// no position matches, and the list is then left scrolled to its last row.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			// Without a looper pass the scroll would not be laid out and getChildCount would still
			// report the old children.
			AppRun.settle(10);
			for (int c = 0; c < list.getChildCount(); c++) {
				View child = list.getChildAt(c);
				if (AppRun.texts(child).contains(text)) return child;
			}
		}
		return null;
	}

	/** DpMain comes back to the front after the screens it opened closed. */
	private void backToMain() {
		// Runs the whole pause, stop, restart, start, resume sequence so DpMain's lifecycle
		// handlers run as when it returns to the front, then gives them 300 ms to reload.
		main.pause().stop().restart().start().resume();
		AppRun.settle(300);
	}

	private static boolean toast(String text) {
		// Polls for up to 5 s, because many toasts appear only after a reply from StandInCloud. It
		// returns false, rather than throwing, when the text never shows, so callers wrap it in
		// assertTrue.
		return AppRun.settle(5000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String s(int id) {
		// Looks texts up through the app's resources, so the assertions follow whatever text the
		// strings hold instead of copying it.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void confirm() {
		// Precondition: a dialog with an R.id.ok button is the latest dialog; otherwise the lookup
		// fails with an exception.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
	}

	// ------------------------------------------------------------------ areas

	@Test
	public void areaTreeShowsBothGatewaysAndDeletesAChosenArea() {
		// Only .get() is kept, because AppRun.next has already run setup (create, start, resume)
		// on the controller.
		DpAreaManageActivity areas = openFromMe(R.id.area_manage, DpAreaManageActivity.class).get();
		RecyclerView tree = areas.findViewById(R.id.rv_department);
		// "Sofa Corner" is a sub-area, so waiting for it means the tree is loaded down to its
		// second level before the other rows are checked.
		assertTrue(AppRun.settle(5000, () -> row(tree, "Sofa Corner") != null));
		assertNotNull(row(tree, "Kitchen"));
		assertNotNull(row(tree, "Kitchen Gateway"));
		// The first right_tv click puts the tree into selection mode, where the row checkboxes can
		// be ticked. The second click, after a row is ticked, asks for the delete.
		click(areas.findViewById(R.id.right_tv));
		click(row(tree, "Sofa Corner").findViewById(R.id.checkbox));
		click(areas.findViewById(R.id.right_tv));
		confirm();
		// The delete confirmation uses the timer_task_delete_success string, so the expected text
		// is looked up through that id.
		assertTrue(toast(s(R.string.timer_task_delete_success)));
		// Waits until the tree has reloaded: the parent "Living Room" still shows and only the
		// deleted sub-area is gone.
		assertTrue(AppRun.settle(3000, () -> row(tree, "Living Room") != null && row(tree, "Sofa Corner") == null));
	}

	@Test
	public void areaDeleteTipsForNothingChosenAndTwoGateways() {
		DpAreaManageActivity areas = openFromMe(R.id.area_manage, DpAreaManageActivity.class).get();
		RecyclerView tree = areas.findViewById(R.id.rv_department);
		assertTrue(AppRun.settle(5000, () -> row(tree, "Kitchen") != null));
		// Two right_tv clicks with nothing ticked: the delete is refused with the tips2 toast and
		// no dialog appears, so confirm is not called here.
		click(areas.findViewById(R.id.right_tv));
		click(areas.findViewById(R.id.right_tv));
		assertEquals(s(R.string.timer_task_delete_tips2), ShadowToast.getTextOfLatestToast());
		// "Bedroom" and "Kitchen" are ticked together, and the test name says they belong to two
		// gateways; that mix gets the tips toast.
		click(row(tree, "Bedroom").findViewById(R.id.checkbox));
		click(row(tree, "Kitchen").findViewById(R.id.checkbox));
		click(areas.findViewById(R.id.right_tv));
		assertEquals(s(R.string.timer_task_delete_tips), ShadowToast.getTextOfLatestToast());
		// Both refusals must happen before any request is sent, so no "deletearea" may appear in
		// the HTTP log. The log is passed as the failure message to show what was sent.
		assertFalse(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("deletearea"));
	}

	@Test
	public void areaTickedWithItsSubAreaGoesInOneDelete() {
		DpAreaManageActivity areas = openFromMe(R.id.area_manage, DpAreaManageActivity.class).get();
		RecyclerView tree = areas.findViewById(R.id.rv_department);
		assertTrue(AppRun.settle(5000, () -> row(tree, "Sofa Corner") != null));
		click(areas.findViewById(R.id.right_tv));
		// Only the top area is ticked; the assertions below expect its sub-area to be removed in
		// the same request.
		click(row(tree, "Living Room").findViewById(R.id.checkbox));
		click(areas.findViewById(R.id.right_tv));
		confirm();
		assertTrue(toast(s(R.string.timer_task_delete_success)));
		// List.copyOf takes a fixed snapshot of the log before it is filtered and counted.
		Object[] deletes = java.util.List.copyOf(StandInCloud.httpLog).stream().filter(r -> r.contains("deletearea")).toArray();
		assertEquals(1, deletes.length);
		// The single request carries both ids, "11,13": 13 is "Sofa Corner", as the area_id=13
		// that a later test expects for it shows, so 11 is the ticked "Living Room".
		assertTrue(deletes[0].toString(), deletes[0].toString().contains("11,13"));
		assertTrue(AppRun.settle(3000, () -> row(tree, "Bedroom") != null && row(tree, "Living Room") == null && row(tree, "Sofa Corner") == null));
	}

	@Test
	public void newAreaFromMainShowsAsTab() {
		// Uses performClick without click's settle, because AppRun.next reads the started intent
		// at once and needs no looper pass.
		main.get().findViewById(R.id.addarea).performClick();
		DpAddAreaActivity add = AppRun.next(main.get(), DpAddAreaActivity.class).get();
		((EditText) add.findViewById(R.id.area_name_et)).setText("Study");
		// Clicks add_area_ll after typing the name and before right_tv saves; the same order is
		// kept in newAreaGetsTheDevicesChosenForIt.
		click(add.findViewById(R.id.add_area_ll));
		click(add.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.add_area_success)));
		assertTrue(add.isFinishing());
		// The new area shows only once DpMain runs its lifecycle again and reloads its tabs.
		backToMain();
		// The failure message joins the screen texts with the last five HTTP log entries, to show
		// what DpMain asked for if "Study" never appears.
		assertTrue(AppRun.screen(main.get()) + StandInCloud.httpLog.subList(StandInCloud.httpLog.size() - 5, StandInCloud.httpLog.size()), AppRun.settle(5000, () -> AppRun.screen(main.get()).contains("Study")));
	}

	@Test
	public void editAreaFromTreeMovesItUnderAnotherTopArea() {
		DpAreaManageActivity areas = openFromMe(R.id.area_manage, DpAreaManageActivity.class).get();
		RecyclerView tree = areas.findViewById(R.id.rv_department);
		assertTrue(AppRun.settle(5000, () -> row(tree, "Sofa Corner") != null));
		// The edit_ll view inside the row opens the editor for that area, not the row itself.
		click(row(tree, "Sofa Corner").findViewById(R.id.edit_ll));
		DpAddAreaActivity edit = AppRun.next(areas, DpAddAreaActivity.class).get();
		RecyclerView grid = edit.findViewById(R.id.recyclerView);
		assertTrue(AppRun.settle(5000, () -> row(grid, "Bedroom") != null));
		// The grid lists only areas that can be parents: the top area "Bedroom" shows, while the
		// sub-area "Sofa Corner" must not.
		assertNull("only top areas can be parents", row(grid, "Sofa Corner"));
		click(row(grid, "Bedroom"));
		((EditText) edit.findViewById(R.id.area_name_et)).setText("Reading Corner");
		click(edit.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.edit_area_success)));
		// Choosing "Bedroom" as parent must send parent_id=12.
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("parent_id=12"));
		assertTrue(AppRun.settle(3000, () -> row(tree, "Reading Corner") != null));
	}

	@Test
	public void deviceAreaChosenAsLittleAreaIsSavedWithTheDevice() {
		DpAllEquipmentListActivity all = openFromMe(R.id.smartDevice, DpAllEquipmentListActivity.class).get();
		ExpandableListView list = all.findViewById(R.id.expand_listview);
		// The adapter is set only once the device list has arrived, so the wait checks both that
		// it exists and that it has groups.
		assertTrue(AppRun.settle(5000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
		clickChild(list, "Ceiling Light");
		DpEditEquipmentActivty edit = AppRun.next(all, DpEditEquipmentActivty.class).get();
		TextView area = edit.findViewById(R.id.area_tv);
		// Waits for the editor to load the device's current area before changing it, so a late
		// load cannot overwrite the choice.
		assertTrue(AppRun.settle(5000, () -> area.getText().toString().contains("Living Room")));
		click(edit.findViewById(R.id.area_ll));
		ActivityController<DpEquipmentInAreaActivity> choose = AppRun.next(edit, DpEquipmentInAreaActivity.class);
		RecyclerView big = choose.get().findViewById(R.id.area_big);
		assertTrue(AppRun.settle(5000, () -> row(big, "Living Room") != null));
		// Picking a big area fills the little-area list for it, so "Sofa Corner" can only be found
		// after this click.
		click(row(big, "Living Room"));
		RecyclerView little = choose.get().findViewById(R.id.area_little);
		click(row(little, "Sofa Corner"));
		click(choose.get().findViewById(R.id.right_tv));
		assertTrue(choose.get().isFinishing());
		// The editor and the chooser were built separately, so the chooser's result is fed back by
		// hand: the editor's recorded request intent, RESULT_OK and the intent the chooser set
		// before finishing.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(choose.get()).getResultIntent());
		// The area label shows the chosen little area after a colon.
		assertEquals(":Sofa Corner", area.getText().toString());
		// Calls the submit handler directly with a null view instead of clicking a view.
		edit.onSubmit(null);
		assertTrue(toast(s(R.string.area_save)));
		// The saved request must carry area_id=13 for "Sofa Corner" together with the device's
		// hardware number and its equipment id, 101.
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("area_id=13, hardware_no=JOY0000000000001111A, equipment_ids=101"));
	}

	@Test
	public void newAreaGetsTheDevicesChosenForIt() {
		main.get().findViewById(R.id.addarea).performClick();
		DpAddAreaActivity add = AppRun.next(main.get(), DpAddAreaActivity.class).get();
		((EditText) add.findViewById(R.id.area_name_et)).setText("Hall");
		click(add.findViewById(R.id.add_area_ll));
		click(add.findViewById(R.id.right_tv));
		// Saving a new area first waits for the reply and then finishes, so the wait uses
		// isFinishing; add then starts the device picker.
		assertTrue(AppRun.settle(5000, add::isFinishing));
		DpAddEquipmentActivity attach = AppRun.next(add, DpAddEquipmentActivity.class).get();
		RecyclerView devices = attach.findViewById(R.id.recyclerView);
		assertTrue(AppRun.settle(5000, () -> row(devices, "Reading Lamp") != null));
		click(row(devices, "Reading Lamp"));
		click(attach.findViewById(R.id.right_tv));
		// The toast arrives only after the picked device has been saved to the new area.
		assertTrue(toast(s(R.string.add_equipment_area_success)));
		assertTrue(attach.isFinishing());
		backToMain();
		TabLayout tabs = main.get().findViewById(R.id.tl_tab);
		assertTrue(AppRun.settle(5000, () -> AppRun.screen(main.get()).contains("Hall")));
		// The tab is chosen by its text, because its position among the tabs is not fixed.
		// Selecting it makes the page show that area's devices.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if ("Hall".equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
		}
		AppRun.settle(500);
		assertTrue(AppRun.screen(main.get()), AppRun.screen(main.get()).contains("Reading Lamp"));
	}

	// ------------------------------------------------------------------ scenes

	private SceneManageActivity openScenes() {
		SceneManageActivity scenes = openFromMe(R.id.scene, SceneManageActivity.class).get();
		RecyclerView tree = scenes.findViewById(R.id.recyclerView);
		// "Home Mode" showing means the scene tree has loaded; every scene test starts from there.
		assertTrue(AppRun.settle(5000, () -> row(tree, "Home Mode") != null));
		return scenes;
	}

	@Test
	public void sceneTreeDeletesAChosenSceneAfterTheGatewayLogin() {
		SceneManageActivity scenes = openScenes();
		RecyclerView tree = scenes.findViewById(R.id.recyclerView);
		// The gateway's own row must be in the tree before the delete starts.
		assertNotNull(row(tree, "Kitchen Gateway"));
		click(scenes.findViewById(R.id.right_tv));
		click(row(tree, "Home Mode").findViewById(R.id.checkbox));
		click(scenes.findViewById(R.id.right_tv));
		confirm();
		assertTrue(toast(s(R.string.delete_success)));
		// The delete is checked twice: by the toast after the HTTP reply, and by the ^sync^ line
		// for the scene's delete that must reach StandInCloud's log within 3 s.
		assertTrue(AppRun.settle(3000, () -> StandInCloud.log.toString().contains("^sync^1^1^00000001/scene/dele^")));
		assertTrue(AppRun.settle(3000, () -> row(tree, "Kitchen Gateway") != null && row(tree, "Home Mode") == null));
	}

	@Test
	public void sceneDeleteTipsForNothingChosenAndTwoGateways() {
		SceneManageActivity scenes = openScenes();
		RecyclerView tree = scenes.findViewById(R.id.recyclerView);
		// The first click enters selection mode. The second, with nothing ticked, still brings up
		// the dialog here, so the tips toast appears only after confirm.
		click(scenes.findViewById(R.id.right_tv));
		click(scenes.findViewById(R.id.right_tv));
		confirm();
		assertEquals(s(R.string.scene_delete_tips2_1), ShadowToast.getTextOfLatestToast());
		click(row(tree, "Home Mode").findViewById(R.id.checkbox));
		// Ticking a scene and a gateway row together, across two gateways, gets the other refusal
		// tip.
		click(row(tree, "Kitchen Gateway").findViewById(R.id.checkbox));
		click(scenes.findViewById(R.id.right_tv));
		confirm();
		assertEquals(s(R.string.scene_delete_tips_1), ShadowToast.getTextOfLatestToast());
		// Lets any request that might still be posted go out before the log is checked for
		// "deletescene".
		AppRun.settle(500);
		assertFalse(StandInCloud.httpLog.toString().contains("deletescene"));
	}

	@Test
	public void sceneSortSavesThePositions() {
		SceneManageActivity scenes = openScenes();
		// In the scene tree, conditionTogBtn on a gateway row ("Home Host") opens the sort screen
		// for its scenes.
		click(row(scenes.findViewById(R.id.recyclerView), "Home Host").findViewById(R.id.conditionTogBtn));
		DpSortActivity sort = AppRun.next(scenes, DpSortActivity.class).get();
		assertTrue(AppRun.settle(5000, () -> AppRun.screen(sort).contains("Home Mode")));
		click(sort.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.sort_success)));
		// (?s) lets .* match across line breaks in the printed log. The request must list
		// equipment_ids beginning with 110 and positions beginning with 1, each followed by any
		// further comma-separated numbers.
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().matches("(?s).*equipment_ids=110(,[0-9]+)*, positions=1(,[0-9]+)*}.*"));
	}

	@Test
	public void newSceneFromMainStripIsSyncedAndShownInTheStrip() {
		RecyclerView strip = main.get().findViewById(R.id.scene_ll).findViewById(R.id.recyclerView);
		// The strip ends with an add entry titled with the add_scene string; its scene_iv image
		// starts the scene editor.
		click(row(strip, s(R.string.add_scene)).findViewById(R.id.scene_iv));
		DpEditSceneActvity add = AppRun.next(main.get(), DpEditSceneActvity.class).get();
		((EditText) add.findViewById(R.id.title_et)).setText("Movie Night");
		add.onSubmit(null);
		// This toast is matched as a literal text, not through s().
		assertTrue(toast("添加成功"));
		assertTrue(add.isFinishing());
		// The caret is a regex anchor, so each ^ of the gateway line is escaped. The line must
		// carry the new scene's sync with 71/scene/add.
		assertTrue(StandInCloud.log.toString(), AppRun.settle(3000, () -> StandInCloud.log.toString().matches("(?s).*\\^sync\\^1\\^1\\^71/scene/add\\^.*")));
		SceneConfigureActivity configure = AppRun.next(add, SceneConfigureActivity.class).get();
		// A new scene has no devices yet, so the configuration screen shows its empty-devices
		// placeholder.
		assertEquals(View.VISIBLE, configure.findViewById(R.id.load_empty_equipment_ll).getVisibility());
		backToMain();
		assertTrue(AppRun.screen(main.get()), AppRun.settle(5000, () -> AppRun.screen(main.get()).contains("Movie Night")));
	}

	@Test
	public void sceneEditedFromTheTreeTakesANewNameAndArea() {
		SceneManageActivity scenes = openScenes();
		click(row(scenes.findViewById(R.id.recyclerView), "Home Mode"));
		DpEditSceneActvity edit = AppRun.next(scenes, DpEditSceneActvity.class).get();
		click(edit.findViewById(R.id.area_ll));
		ActivityController<DpEquipmentInAreaActivity> choose = AppRun.next(edit, DpEquipmentInAreaActivity.class);
		// add_area_big_ll is clicked before a big area is picked; the picked area is then returned
		// without a little area.
		click(choose.get().findViewById(R.id.add_area_big_ll));
		RecyclerView big = choose.get().findViewById(R.id.area_big);
		assertTrue(AppRun.settle(5000, () -> row(big, "Bedroom") != null));
		click(row(big, "Bedroom"));
		click(choose.get().findViewById(R.id.right_tv));
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(choose.get()).getResultIntent());
		// With only a big area chosen, the label shows that area after the colon.
		assertEquals(":Bedroom", ((TextView) edit.findViewById(R.id.area_tv)).getText().toString());
		((EditText) edit.findViewById(R.id.title_et)).setText("Good Night");
		edit.onSubmit(null);
		assertTrue(toast(s(R.string.modify_device_success)));
		// The edit request must keep equipment_id 110 and send the new area_id, 12 (Bedroom, as
		// parent_id=12 showed), and the new title.
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("equipment_id=110, area_id=12, title=Good Night"));
		RecyclerView tree = scenes.findViewById(R.id.recyclerView);
		assertTrue(AppRun.settle(3000, () -> row(tree, "Good Night") != null));
	}

	/** Me, Scenes, the scene's configure button: its devices with their states. */
	private SceneConfigureActivity openHomeModeConfiguration() {
		SceneManageActivity scenes = openScenes();
		// On a scene row, conditionTogBtn opens the configuration of that scene.
		click(row(scenes.findViewById(R.id.recyclerView), "Home Mode").findViewById(R.id.conditionTogBtn));
		SceneConfigureActivity configure = AppRun.next(scenes, SceneConfigureActivity.class).get();
		// Waits until the configuration list shows "Ceiling Light", so callers can act on its row
		// at once.
		assertTrue(AppRun.settle(5000, () -> row(configure.findViewById(R.id.configure_scene_rv), "Ceiling Light") != null));
		return configure;
	}

	private static void setDelay(View row, String seconds) {
		// The delay row opens a dialog whose input4 field takes the seconds; confirm presses its
		// ok button.
		click(row.findViewById(R.id.delayed_ll));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input4)).setText(seconds);
		confirm();
	}

	@Test
	public void sceneDeviceStateAndDelayAreSavedAndSyncedToTheGateway() {
		SceneConfigureActivity configure = openHomeModeConfiguration();
		RecyclerView list = configure.findViewById(R.id.configure_scene_rv);
		View light = row(list, "Ceiling Light");
		// The seed saves the light's state in this scene as on; the click turns it off.
		assertTrue(((CompoundButton) light.findViewById(R.id.link_control)).isChecked());
		click(light.findViewById(R.id.link_control));
		assertFalse(((CompoundButton) light.findViewById(R.id.link_control)).isChecked());
		setDelay(light, "2.5");
		assertEquals("2.5", ((TextView) light.findViewById(R.id.delayed_value)).getText().toString());
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.sync_success)));
		assertTrue(configure.isFinishing());
		// After the sync toast, the gateway lines for both devices must arrive. The light's line
		// carries A1000001/switch/00, the state just turned off.
		assertTrue(StandInCloud.log.toString(), AppRun.settle(2000, () -> StandInCloud.log.toString().contains("^scdat^2^2^&1_0&A1000003/rgb/255_0_0^end#")));
		assertTrue(StandInCloud.log.toString(), StandInCloud.log.toString().contains("^scdat^2^1^&1_5&A1000001/switch/00^end#"));
		// Opening the configuration a second time loads it again, which shows that the off state
		// and the 2.5 s delay were saved and not only shown.
		View saved = row(openHomeModeConfiguration().findViewById(R.id.configure_scene_rv), "Ceiling Light");
		assertFalse(((CompoundButton) saved.findViewById(R.id.link_control)).isChecked());
		assertEquals("2.5", ((TextView) saved.findViewById(R.id.delayed_value)).getText().toString());
	}

	@Test
	public void sceneDelayAboveTheHostLimitIsRefused() {
		SceneConfigureActivity configure = openHomeModeConfiguration();
		View light = row(configure.findViewById(R.id.configure_scene_rv), "Ceiling Light");
		setDelay(light, "3600.5");
		assertEquals(s(R.string.input_delayed_tips_2), ShadowToast.getTextOfLatestToast());
		// A refused value keeps the dialog open for a new entry, and the row keeps its delay of
		// "0".
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("0", ((TextView) light.findViewById(R.id.delayed_value)).getText().toString());
	}

	@Test
	public void chosenSceneDevicesJoinTheConfiguration() {
		SceneConfigureActivity configure = openHomeModeConfiguration();
		click(configure.findViewById(R.id.add_scene_ll));
		ChooseSceneEquipmentActivity choose = AppRun.next(configure, ChooseSceneEquipmentActivity.class).get();
		RecyclerView devices = choose.findViewById(R.id.choose_equipment_rv);
		assertTrue(AppRun.settle(5000, () -> row(devices, "Reading Lamp") != null));
		// The picker must leave out sensors, so "Climate Sensor" has no row.
		assertNull("sensors are no scene devices", row(devices, "Climate Sensor"));
		click(row(devices, "Reading Lamp"));
		click(choose.findViewById(R.id.right_tv));
		assertTrue(choose.isFinishing());
		RecyclerView list = configure.findViewById(R.id.configure_scene_rv);
		// The picked device joins the configuration list after the picker closes, which can take a
		// looper pass.
		assertTrue(AppRun.settle(2000, () -> row(list, "Reading Lamp") != null));
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.sync_success)));
		// The sync sends the lamp in the scene's lines with A1000002/dimming/50.
		assertTrue(StandInCloud.log.toString(), AppRun.settle(2000, () -> StandInCloud.log.toString().contains("^scdat^3^3^&1_0&A1000002/dimming/50^end#")));
	}

	// ------------------------------------------------------------------ tasks

	private DpTaskManageActivity openTasks() {
		DpTaskManageActivity tasks = openFromMe(R.id.timer, DpTaskManageActivity.class).get();
		RecyclerView tree = tasks.findViewById(R.id.rv_department);
		// "Evening Lights" showing means the task tree has loaded.
		assertTrue(AppRun.settle(5000, () -> row(tree, "Evening Lights") != null));
		return tasks;
	}

	/** Taps the text shown in the latest dialog (e.g. an MDDialog list row). */
	private static void clickInDialog(String text) {
		// Searches the whole window of the latest dialog, so list rows of custom dialogs are found
		// as well.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		click(textView(root, text));
	}

	private static View textView(View v, String text) {
		// A depth-first search that returns the first TextView with exactly that text. Unlike
		// AppRun.texts it does not skip hidden views. It returns null when nothing matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = textView(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void taskSwitchedOffAndDeletedAfterTheGatewayLogin() {
		DpTaskManageActivity tasks = openTasks();
		RecyclerView tree = tasks.findViewById(R.id.rv_department);
		// mTogBtn switches the task on or off at once, with no dialog.
		click(row(tree, "Evening Lights").findViewById(R.id.mTogBtn));
		assertTrue(toast(s(R.string.timer_task_close_success)));
		// The switch reaches the gateway as sentid with 00000001/task-s/off for this task.
		assertTrue(AppRun.settle(2000, () -> StandInCloud.log.toString().contains("^sentid^1^1^00000001/task-s/off^")));
		// A second task screen loads the tree again to prove the off state was saved. The rest of
		// the test goes on with the first screen and its tree.
		RecyclerView next = openTasks().findViewById(R.id.rv_department);
		assertFalse(((CompoundButton) row(next, "Evening Lights").findViewById(R.id.mTogBtn)).isChecked());
		click(tasks.findViewById(R.id.right_tv));
		click(row(tree, "Evening Lights").findViewById(R.id.checkbox));
		click(tasks.findViewById(R.id.right_tv));
		confirm();
		assertTrue(toast(s(R.string.timer_task_delete_success_1)));
		assertTrue(AppRun.settle(2000, () -> StandInCloud.log.toString().contains("^sync^1^1^00000001/task/dele^")));
		assertTrue(AppRun.settle(3000, () -> row(tree, "Night Guard") != null && row(tree, "Evening Lights") == null));
	}

	@Test
	public void sixteenthTaskIsSwitchedWithAnEightDigitNumber() {
		DpTaskManageActivity tasks = openTasks();
		RecyclerView tree = tasks.findViewById(R.id.rv_department);
		click(row(tree, "Kitchen Music At Noon").findViewById(R.id.mTogBtn));
		assertTrue(toast(s(R.string.timer_task_close_success)));
		// The task number in the line has eight hex digits: "Kitchen Music At Noon", the sixteenth
		// task, is sent as 00000010, which is 16 in hexadecimal padded to eight digits, where the
		// first task is 00000001.
		assertTrue(StandInCloud.log.toString(), AppRun.settle(2000, () -> StandInCloud.log.toString().contains("^JOY0000000000002222B^sentid^1^1^00000010/task-s/off^")));
	}

	@Test
	public void taskDeleteTipsForNothingChosenAndTwoGateways() {
		DpTaskManageActivity tasks = openTasks();
		RecyclerView tree = tasks.findViewById(R.id.rv_department);
		click(tasks.findViewById(R.id.right_tv));
		click(tasks.findViewById(R.id.right_tv));
		confirm();
		assertEquals(s(R.string.timer_task_delete_tips2_1), ShadowToast.getTextOfLatestToast());
		click(row(tree, "Evening Lights").findViewById(R.id.checkbox));
		click(row(tree, "Kitchen Gateway").findViewById(R.id.checkbox));
		click(tasks.findViewById(R.id.right_tv));
		confirm();
		assertEquals(s(R.string.timer_task_delete_tips_1), ShadowToast.getTextOfLatestToast());
		AppRun.settle(500);
		assertFalse(StandInCloud.httpLog.toString().contains("deletetask"));
	}

	@Test
	public void newTaskOnAChosenGatewayThenEditedShowsInTheList() {
		DpTaskManageActivity tasks = openTasks();
		click(tasks.findViewById(R.id.add_task));
		// Adding a task first asks which gateway it goes to; the choice is made in the dialog list
		// by its text.
		clickInDialog("Kitchen Gateway");
		DpEditTaskActivty add = AppRun.next(tasks, DpEditTaskActivty.class).get();
		((EditText) add.findViewById(R.id.title_et)).setText("Morning Water");
		click(add.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_add_success)));
		// The new task's number is only known as eight hex digits, so the regex accepts any, on
		// the chosen gateway's hardware number.
		assertTrue(StandInCloud.log.toString(), AppRun.settle(2000, () -> StandInCloud.log.toString().matches("(?s).*\\^JOY0000000000002222B\\^sync\\^1\\^1\\^[0-9A-F]{8}/task/add\\^.*")));
		DpConfigureTaskActivity configure = AppRun.next(add, DpConfigureTaskActivity.class).get();
		// After a task is added, its configuration opens with the time-condition text in
		// time_tips.
		assertEquals(s(R.string.timer_task_time_condition), ((TextView) configure.findViewById(R.id.time_tips)).getText().toString());
		RecyclerView tree = tasks.findViewById(R.id.rv_department);
		assertTrue(AppRun.settle(3000, () -> row(tree, "Morning Water") != null));
		click(row(tree, "Morning Water"));
		DpEditTaskActivty edit = AppRun.next(tasks, DpEditTaskActivty.class).get();
		EditText title = edit.findViewById(R.id.title_et);
		// Waits for the editor to load the saved title first, so the loaded text cannot overwrite
		// the new one.
		assertTrue(AppRun.settle(3000, () -> "Morning Water".equals(title.getText().toString())));
		title.setText("Morning Tea");
		click(edit.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_edit_success)));
		assertTrue(AppRun.settle(3000, () -> row(tree, "Morning Tea") != null && row(tree, "Morning Water") == null));
	}

	/** Me, Timer, the task's configure button. */
	private DpConfigureTaskActivity openTaskConfiguration(String task) {
		DpTaskManageActivity tasks = openTasks();
		click(row(tasks.findViewById(R.id.rv_department), task).findViewById(R.id.conditionTogBtn));
		DpConfigureTaskActivity configure = AppRun.next(tasks, DpConfigureTaskActivity.class).get();
		// The app reads the top activity from the activity manager, so the configuration screen is
		// reported as on top while it loads and saves.
		AppRun.onTop(configure);
		// The linkage title is filled only after the task's configuration has loaded, so a
		// non-empty title marks the screen as ready.
		assertTrue(AppRun.settle(5000, () -> !((TextView) configure.findViewById(R.id.linkage_title)).getText().toString().isEmpty()));
		return configure;
	}

	@Test
	public void taskConfigurationShowsWhatWhenAndIsSavedAndSynced() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Evening Lights");
		assertEquals("Ceiling Light", ((TextView) configure.findViewById(R.id.linkage_title)).getText().toString());
		// The seed task shows what it triggers (the light) and when (18:00).
		assertEquals("18:00", ((TextView) configure.findViewById(R.id.time_text)).getText().toString());
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_configure_success)));
		// Saving sends updatetaskcondition over HTTP and then a tsdat/edit sync for task 00000001
		// to the gateway.
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("updatetaskcondition"));
		assertTrue(AppRun.settle(2000, () -> StandInCloud.log.toString().contains("^sync^1^1^00000001/tsdat/edit^")));
	}

	@Test
	public void taskConfigurationWithoutTimeOrConditionsIsRefused() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Evening Lights");
		// time_clear asks for confirmation before removing the time.
		click(configure.findViewById(R.id.time_clear));
		confirm();
		click(configure.findViewById(R.id.right_tv));
		assertEquals(s(R.string.timer_task_configure_tips_selected), ShadowToast.getTextOfLatestToast());
		// With neither a time nor device conditions left, the save is refused with a tip and the
		// screen stays open.
		assertFalse(configure.isFinishing());
	}

	private static View fragmentView(android.support.v4.app.FragmentActivity activity, Class<?> type) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Returns the view of the first attached fragment of that class; it throws when no
			// such fragment is attached.
			if (type.isInstance(f)) return f.getView();
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void oneTimeTimerOnChosenDaysReachesTheConfiguration() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Evening Lights");
		click(configure.findViewById(R.id.time_ll));
		TimerActivity timer = AppRun.next(configure, TimerActivity.class).get();
		// Lets the pager attach its fragments before one is looked up.
		AppRun.settle(100);
		View once = fragmentView(timer, TimerEqualsFragment.class);
		click(once.findViewById(R.id.timer_every));
		click(timer.findViewById(R.id.right_tv));
		// After timer_every is clicked no day is chosen, so the timer is refused with the
		// time-select tip.
		assertEquals(s(R.string.timer_task_time_select_tips), ShadowToast.getTextOfLatestToast());
		TimePicker picker = once.findViewById(R.id.timePicker);
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		click(once.findViewById(R.id.timer_one));
		click(once.findViewById(R.id.timer_three));
		click(timer.findViewById(R.id.right_tv));
		assertTrue(timer.isFinishing());
		// 7:05 on days one and three: the configuration shows the time with an unpadded hour.
		assertEquals("7:05", ((TextView) configure.findViewById(R.id.time_text)).getText().toString());
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_configure_success)));
		// The request carries the same time as start and end, 0705_0705, followed by the chosen
		// days 1 and 3 as 13.
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("values=0705_0705_13"));
	}

	@Test
	public void fromToTimerEndingBeforeItStartsIsRefused() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Evening Lights");
		click(configure.findViewById(R.id.time_ll));
		TimerActivity timer = AppRun.next(configure, TimerActivity.class).get();
		((TabLayout) timer.findViewById(R.id.tl_tab)).getTabAt(1).select();
		AppRun.settle(100);
		View span = fragmentView(timer, TimerAndFragment.class);
		((TimePicker) span.findViewById(R.id.timePicker)).setCurrentHour(20);
		((TimePicker) span.findViewById(R.id.timePickerTwo)).setCurrentHour(6);
		click(timer.findViewById(R.id.right_tv));
		assertEquals(s(R.string.timer_task_time_and_error), ShadowToast.getTextOfLatestToast());
		assertFalse(timer.isFinishing());
	}

	/** A finger tap on the target, delivered to the list row that holds it as Android delivers touches. */
	private static void tap(View row, View target) {
		// Takes the window positions of the row and the target, so the tap point can be given in
		// the row's own coordinates.
		int[] r = new int[2];
		int[] at = new int[2];
		row.getLocationInWindow(r);
		target.getLocationInWindow(at);
		// Centre of the target relative to the row: a row at (0, 200) with a 40 × 20 target at
		// (300, 230) gives x = 320 and y = 40.
		float x = at[0] - r[0] + target.getWidth() / 2f;
		float y = at[1] - r[1] + target.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// The touch goes to the row, so the row's own touch handling sees the tap, which
		// performClick on the target would skip. DOWN and UP at the same point, 20 ms apart, make
		// a tap.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.settle(100);
	}

	@Test
	public void sceneTappedAsLinkageIsWhatTheTaskTriggers() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Evening Lights");
		click(configure.findViewById(R.id.link_ll));
		LinkageActivity linkage = AppRun.next(configure, LinkageActivity.class).get();
		((TabLayout) linkage.findViewById(R.id.tl_tab)).getTabAt(0).select();
		// Tab 0 holds the scene fragment, whose list offers the scenes a task can trigger.
		RecyclerView scenes = fragmentView(linkage, LinkageSceneFragment.class).findViewById(R.id.recyclerView);
		assertTrue(AppRun.settle(5000, () -> row(scenes, "Home Mode") != null));
		View scene = row(scenes, "Home Mode");
		tap(scene, scene.findViewById(R.id.conditionTogBtn));
		click(linkage.findViewById(R.id.right_tv));
		// The message holds the last toast and the screen texts, to show why the linkage screen
		// did not close.
		assertTrue(ShadowToast.getTextOfLatestToast() + AppRun.screen(linkage), linkage.isFinishing());
		assertEquals("Home Mode", ((TextView) configure.findViewById(R.id.linkage_title)).getText().toString());
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_configure_success)));
		// The saved task triggers the scene: equipment_no=1, type=scene, value=1.
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("equipment_no=1, type=scene, value=1"));
	}

	@Test
	public void linkedDeviceStateTurnedOffIsWhatTheTaskTriggers() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Evening Lights");
		click(configure.findViewById(R.id.link_ll));
		LinkageActivity linkage = AppRun.next(configure, LinkageActivity.class).get();
		RecyclerView devices = fragmentView(linkage, LinkageEquipmentFragment.class).findViewById(R.id.link_RecyclerView);
		assertTrue(AppRun.settle(5000, () -> row(devices, "Ceiling Light") != null));
		CompoundButton light = row(devices, "Ceiling Light").findViewById(R.id.link_control);
		// The row loads the task's saved action for the light, which is on.
		assertTrue("the saved action is on", light.isChecked());
		click(light);
		assertFalse(light.isChecked());
		click(linkage.findViewById(R.id.right_tv));
		assertTrue(linkage.isFinishing());
		// The configuration shows the close text for the chosen action.
		assertEquals(s(R.string.close), ((TextView) configure.findViewById(R.id.linkage_tips_1)).getText().toString());
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_configure_success)));
		// Off is saved as type=switch with value 00 for the light.
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("equipment_no=A1000001, type=switch, value=00"));
	}

	@Test
	public void savedDeviceConditionIsKeptAndAnotherAdded() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Night Guard");
		click(configure.findViewById(R.id.equipment_ll));
		DpSetEquipmentConditionActivity conditions = AppRun.next(configure, DpSetEquipmentConditionActivity.class).get();
		// SwipeRecyclerView wraps the list that row() searches, so the inner RecyclerView is taken
		// out first.
		RecyclerView list = ((SwipeRecyclerView) conditions.findViewById(R.id.recyclerView)).getRecyclerView();
		assertTrue(AppRun.settle(5000, () -> row(list, "Ceiling Light") != null));
		// The door sensor condition was already saved with this task, so its toggle loads checked.
		assertTrue(((CompoundButton) row(list, "Front Door Sensor").findViewById(R.id.conditionTogBtn)).isChecked());
		View light = row(list, "Ceiling Light");
		click(light.findViewById(R.id.conditionTogBtn));
		// The light is enabled as a condition and its open state is picked in its row's radio
		// group.
		click(light.findViewById(R.id.radioGroupPublic).findViewById(R.id.equipment_open));
		click(conditions.findViewById(R.id.right_tv));
		assertTrue(ShadowToast.getTextOfLatestToast(), conditions.isFinishing());
		assertNotNull(row(configure.findViewById(R.id.recyclerView), "Ceiling Light"));
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_configure_success)));
		String sent = StandInCloud.httpLog.toString();
		// The saved sensor keeps first place and the light is appended: equipment_nos
		// A1000009,A1000001 with values FF,FF.
		assertTrue(sent, sent.contains("equipment_nos=A1000009,A1000001") && sent.contains("values=FF,FF"));
	}

	@Test
	public void lockUserChosenAsConditionIsSaved() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Night Guard");
		click(configure.findViewById(R.id.equipment_ll));
		DpSetEquipmentConditionActivity conditions = AppRun.next(configure, DpSetEquipmentConditionActivity.class).get();
		RecyclerView list = ((SwipeRecyclerView) conditions.findViewById(R.id.recyclerView)).getRecyclerView();
		assertTrue(AppRun.settle(5000, () -> row(list, "Front Lock") != null));
		click(row(list, "Front Lock").findViewById(R.id.conditionTogBtn));
		click(row(list, "Front Lock").findViewById(R.id.who));
		// The user list of the lock comes from a request, so the wait is for a dialog that shows
		// the user.
		assertTrue(AppRun.settle(5000, () -> ShadowDialog.getLatestDialog() != null && textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Alice") != null));
		clickInDialog("Alice");
		assertEquals("Alice", ((TextView) row(list, "Front Lock").findViewById(R.id.who)).getText().toString());
		click(conditions.findViewById(R.id.right_tv));
		assertTrue(ShadowToast.getTextOfLatestToast(), conditions.isFinishing());
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_configure_success)));
		String sent = StandInCloud.httpLog.toString();
		// The lock condition is sent with the type derwen-j and the value 1_3, after the saved
		// sensor's anfang and FF.
		assertTrue(sent, sent.contains("types=anfang,derwen-j") && sent.contains("values=FF,1_3"));
	}

	@Test
	public void deviceConditionsSavedWithNothingChosenShowTheTip() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Evening Lights");
		click(configure.findViewById(R.id.equipment_ll));
		DpSetEquipmentConditionActivity conditions = AppRun.next(configure, DpSetEquipmentConditionActivity.class).get();
		RecyclerView list = ((SwipeRecyclerView) conditions.findViewById(R.id.recyclerView)).getRecyclerView();
		assertTrue(AppRun.settle(5000, () -> row(list, "Ceiling Light") != null));
		click(conditions.findViewById(R.id.right_tv));
		// Saving with no condition chosen is refused with the select-condition tip and the screen
		// stays open.
		assertEquals(s(R.string.timer_task_select_condition_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(conditions.isFinishing());
	}

	/** Taps the device of that title in an expandable list of gateways and their devices. */
	private static void clickChild(ExpandableListView list, String title) {
		// Builds each child view through the adapter with no recycled view to read its texts
		// without expanding every group. Only the group that holds the title is then expanded.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (AppRun.texts(a.getChildView(g, c, false, null, list)).contains(title)) {
					// The flat position of a child exists only while its group is expanded, so
					// expandGroup must come before getFlatListPosition.
					list.expandGroup(g);
					// performItemClick with a null view and id 0 runs the list's child click
					// listener for that position. The first child with the title wins; a missing
					// title fails the test.
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return;
				}
			}
		}
		throw new AssertionError("no " + title);
	}

	@Test
	public void newAreaWithEmptyNameShowsTip() {
		main.get().findViewById(R.id.addarea).performClick();
		DpAddAreaActivity add = AppRun.next(main.get(), DpAddAreaActivity.class).get();
		click(add.findViewById(R.id.add_area_ll));
		click(add.findViewById(R.id.right_tv));
		// An empty area name is refused with area_tips and the add screen stays open.
		assertEquals(s(R.string.area_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void sceneDeletedInMeLeavesTheMainStrip() {
		RecyclerView strip = main.get().findViewById(R.id.scene_ll).findViewById(R.id.recyclerView);
		// Checks that "Home Mode" is in DpMain's strip before it is deleted elsewhere.
		assertTrue(AppRun.settle(5000, () -> row(strip, "Home Mode") != null));
		SceneManageActivity scenes = openScenes();
		click(scenes.findViewById(R.id.right_tv));
		click(row(scenes.findViewById(R.id.recyclerView), "Home Mode").findViewById(R.id.checkbox));
		click(scenes.findViewById(R.id.right_tv));
		confirm();
		assertTrue(toast(s(R.string.delete_success)));
		// The scene screen is closed by hand, so DpMain comes back to the front next.
		scenes.finish();
		backToMain();
		// Selects tab 1 again, where the strip shows; "Away Mode" must still be there and only
		// "Home Mode" gone.
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_1).performClick();
		assertTrue(AppRun.settle(5000, () -> row(strip, "Away Mode") != null && row(strip, "Home Mode") == null));
	}
	@Test
	public void sceneEditedFromTheTreeNamesItsSceneToTheHost() {
		SceneManageActivity scenes = openScenes();
		click(row(scenes.findViewById(R.id.recyclerView), "Home Mode"));
		DpEditSceneActvity edit = AppRun.next(scenes, DpEditSceneActvity.class).get();
		TextView area = edit.findViewById(R.id.area_tv);
		// The seed scene belongs to no area, so its label shows the area_all string after the
		// colon once loaded.
		assertTrue(AppRun.settle(5000, () -> (":" + s(R.string.area_all)).equals(area.getText().toString())));
		edit.onSubmit(null);
		assertTrue(toast(s(R.string.modify_device_success)));
		// Saving with no change still sends the scene's edit to its gateway, 1/scene/edit. The log
		// is copied before it is turned into text.
		assertTrue(StandInCloud.log.toString(), AppRun.settle(3000, () -> java.util.List.copyOf(StandInCloud.log).toString()
				.contains("^JOY0000000000001111A^sync^1^1^1/scene/edit^")));
	}
	@Test
	public void savedHumidityAndLockUserConditionsComeBackOnTheirOwnRows() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Climate Watch");
		click(configure.findViewById(R.id.equipment_ll));
		DpSetEquipmentConditionActivity conditions = AppRun.next(configure, DpSetEquipmentConditionActivity.class).get();
		RecyclerView list = ((SwipeRecyclerView) conditions.findViewById(R.id.recyclerView)).getRecyclerView();
		assertTrue(AppRun.settle(5000, () -> row(list, "Front Lock") != null));
		View lock = row(list, "Front Lock");
		// The saved lock condition comes back checked on its own row, with its user.
		assertTrue(((CompoundButton) lock.findViewById(R.id.conditionTogBtn)).isChecked());
		assertEquals("Alice", ((TextView) lock.findViewById(R.id.who)).getText().toString());
		click(conditions.findViewById(R.id.right_tv));
		assertTrue(ShadowToast.getTextOfLatestToast(), conditions.isFinishing());
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_configure_success)));
		String sent = StandInCloud.httpLog.toString();
		// All four saved conditions go back in their saved order: types anfang, humit-t, humit-h
		// and derwen-j with values FF, 18_26, 45.1_65.0 and 1_3.
		assertTrue(sent, sent.contains("types=anfang,humit-t,humit-h,derwen-j") && sent.contains("values=FF,18_26,45.1_65.0,1_3"));
	}

	@Test
	public void sceneSyncedAfterADeleteWithNothingChosenKeepsTheTree() {
		SceneManageActivity scenes = openScenes();
		RecyclerView tree = scenes.findViewById(R.id.recyclerView);
		click(scenes.findViewById(R.id.right_tv));
		click(scenes.findViewById(R.id.right_tv));
		confirm();
		assertEquals(s(R.string.scene_delete_tips2_1), ShadowToast.getTextOfLatestToast());
		// left_tv leaves selection mode after the refused delete; the tree must still hold "Home
		// Mode".
		click(scenes.findViewById(R.id.left_tv));
		assertTrue(AppRun.settle(5000, () -> row(tree, "Home Mode") != null));
		click(row(tree, "Home Mode").findViewById(R.id.conditionTogBtn));
		SceneConfigureActivity configure = AppRun.next(scenes, SceneConfigureActivity.class).get();
		assertTrue(AppRun.settle(5000, () -> row(configure.findViewById(R.id.configure_scene_rv), "Ceiling Light") != null));
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.sync_success)));
		// The sync from the configuration must not close the scene tree behind it.
		assertFalse(scenes.isFinishing());
	}

	@Test
	public void sceneDelayEndingInAPointIsRefusedWithATip() {
		SceneConfigureActivity configure = openHomeModeConfiguration();
		View light = row(configure.findViewById(R.id.configure_scene_rv), "Ceiling Light");
		// A value ending in a point is refused with the same tip as one above the limit, and the
		// delay stays "0".
		setDelay(light, "3.");
		assertEquals(s(R.string.input_delayed_tips_2), ShadowToast.getTextOfLatestToast());
		assertEquals("0", ((TextView) light.findViewById(R.id.delayed_value)).getText().toString());
	}

	@Test
	public void linkedDeviceStateTurnedOffStaysOffAfterScrolling() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Evening Lights");
		click(configure.findViewById(R.id.link_ll));
		LinkageActivity linkage = AppRun.next(configure, LinkageActivity.class).get();
		RecyclerView devices = fragmentView(linkage, LinkageEquipmentFragment.class).findViewById(R.id.link_RecyclerView);
		assertTrue(AppRun.settle(5000, () -> row(devices, "Ceiling Light") != null));
		click(row(devices, "Ceiling Light").findViewById(R.id.link_control));
		// Searching for a text that no row has scrolls through the whole list, so the light's row
		// is recycled and bound again before its toggle is read.
		assertNull(row(devices, "no such device"));
		// After the rebind the toggle must still be off, the state chosen before scrolling.
		assertFalse(((CompoundButton) row(devices, "Ceiling Light").findViewById(R.id.link_control)).isChecked());
		click(linkage.findViewById(R.id.right_tv));
		click(configure.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.timer_task_configure_success)));
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("equipment_no=A1000001, type=switch, value=00"));
	}

	@Test
	public void linkedLockToggleTurnsOnWhenTapped() {
		DpConfigureTaskActivity configure = openTaskConfiguration("Evening Lights");
		click(configure.findViewById(R.id.link_ll));
		LinkageActivity linkage = AppRun.next(configure, LinkageActivity.class).get();
		RecyclerView devices = fragmentView(linkage, LinkageEquipmentFragment.class).findViewById(R.id.link_RecyclerView);
		assertTrue(AppRun.settle(5000, () -> row(devices, "Front Lock") != null));
		CompoundButton toggle = row(devices, "Front Lock").findViewById(R.id.link_control);
		// The lock row starts unchecked here, and a single tap must turn its toggle on.
		click(toggle);
		assertTrue(toggle.isChecked());
	}
}
