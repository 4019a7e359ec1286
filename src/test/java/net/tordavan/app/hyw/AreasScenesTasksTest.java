package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.tordavan.app.hyw.ui.addArea.DpAddAreaActivity;
import net.tordavan.app.hyw.ui.addArea.DpAddEquipmentActivity;
import net.tordavan.app.hyw.ui.addArea.DpEquipmentInAreaActivity;
import net.tordavan.app.hyw.ui.common.DpAllEquipmentListActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.addArea.DpAreaManageActivity;
import net.tordavan.app.hyw.ui.main.DpMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.StandInCloud;

/** Areas (R1-R4), scenes (C1-C4) and timed or linked tasks (T1-T6), from DpMain and its user centre "Me". */
@RunWith(RobolectricTestRunner.class)
public class AreasScenesTasksTest {

	private ActivityController<DpMain> main;

	/** Each test starts from the seed: the stand-in keeps what the app changed until it stops. */
	@After
	public void stopServer() {
		StandInCloud.stop();
	}

	@Before
	public void signIn() {
		StandInCloud.start();
		main = AppRun.startMain();
		AppRun.loginAndReturn(main);
	}

	// ------------------------------------------------------------------ helpers

	/** Me tab, then one of its rows; the screen that row opens. */
	private <T extends Activity> ActivityController<T> openFromMe(int row, Class<T> type) {
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		main.get().findViewById(row).performClick();
		return AppRun.next(main.get(), type);
	}

	/** Clicks a view and lets the main looper run (ButterKnife drops a second click in the same frame). */
	private static void click(View v) {
		assertNotNull(v);
		v.performClick();
		AppRun.settle(50);
	}

	/** The row of a list that shows the text, scrolling to it. */
	private static View row(RecyclerView list, String text) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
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
		main.pause().stop().restart().start().resume();
		AppRun.settle(300);
	}

	private static boolean toast(String text) {
		return AppRun.settle(5000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void confirm() {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
	}

	// ------------------------------------------------------------------ areas

	@Test
	public void areaTreeShowsBothGatewaysAndDeletesAChosenArea() {
		DpAreaManageActivity areas = openFromMe(R.id.area_manage, DpAreaManageActivity.class).get();
		RecyclerView tree = areas.findViewById(R.id.rv_department);
		assertTrue(AppRun.settle(5000, () -> row(tree, "Sofa Corner") != null));
		assertNotNull(row(tree, "Kitchen"));
		assertNotNull(row(tree, "Kitchen Gateway"));
		click(areas.findViewById(R.id.right_tv));
		click(row(tree, "Sofa Corner").findViewById(R.id.checkbox));
		click(areas.findViewById(R.id.right_tv));
		confirm();
		assertTrue(toast(s(R.string.timer_task_delete_success)));
		assertTrue(AppRun.settle(3000, () -> row(tree, "Living Room") != null && row(tree, "Sofa Corner") == null));
	}

	@Test
	public void areaDeleteTipsForNothingChosenAndTwoGateways() {
		DpAreaManageActivity areas = openFromMe(R.id.area_manage, DpAreaManageActivity.class).get();
		RecyclerView tree = areas.findViewById(R.id.rv_department);
		assertTrue(AppRun.settle(5000, () -> row(tree, "Kitchen") != null));
		click(areas.findViewById(R.id.right_tv));
		click(areas.findViewById(R.id.right_tv));
		assertEquals(s(R.string.timer_task_delete_tips2), ShadowToast.getTextOfLatestToast());
		click(row(tree, "Bedroom").findViewById(R.id.checkbox));
		click(row(tree, "Kitchen").findViewById(R.id.checkbox));
		click(areas.findViewById(R.id.right_tv));
		assertEquals(s(R.string.timer_task_delete_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("deletearea"));
	}

	@Test
	public void newAreaFromMainShowsAsTab() {
		main.get().findViewById(R.id.addarea).performClick();
		DpAddAreaActivity add = AppRun.next(main.get(), DpAddAreaActivity.class).get();
		((EditText) add.findViewById(R.id.area_name_et)).setText("Study");
		click(add.findViewById(R.id.add_area_ll));
		click(add.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.add_area_success)));
		assertTrue(add.isFinishing());
		backToMain();
		assertTrue(AppRun.screen(main.get()) + StandInCloud.httpLog.subList(StandInCloud.httpLog.size() - 5, StandInCloud.httpLog.size()), AppRun.settle(5000, () -> AppRun.screen(main.get()).contains("Study")));
	}

	@Test
	public void editAreaFromTreeMovesItUnderAnotherTopArea() {
		DpAreaManageActivity areas = openFromMe(R.id.area_manage, DpAreaManageActivity.class).get();
		RecyclerView tree = areas.findViewById(R.id.rv_department);
		assertTrue(AppRun.settle(5000, () -> row(tree, "Sofa Corner") != null));
		click(row(tree, "Sofa Corner").findViewById(R.id.edit_ll));
		DpAddAreaActivity edit = AppRun.next(areas, DpAddAreaActivity.class).get();
		RecyclerView grid = edit.findViewById(R.id.recyclerView);
		assertTrue(AppRun.settle(5000, () -> row(grid, "Bedroom") != null));
		assertNull("only top areas can be parents", row(grid, "Sofa Corner"));
		click(row(grid, "Bedroom"));
		((EditText) edit.findViewById(R.id.area_name_et)).setText("Reading Corner");
		click(edit.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.edit_area_success)));
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("parent_id=12"));
		assertTrue(AppRun.settle(3000, () -> row(tree, "Reading Corner") != null));
	}

	@Test
	public void deviceAreaChosenAsLittleAreaIsSavedWithTheDevice() {
		DpAllEquipmentListActivity all = openFromMe(R.id.smartDevice, DpAllEquipmentListActivity.class).get();
		ExpandableListView list = all.findViewById(R.id.expand_listview);
		assertTrue(AppRun.settle(5000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
		clickChild(list, "Ceiling Light");
		DpEditEquipmentActivty edit = AppRun.next(all, DpEditEquipmentActivty.class).get();
		TextView area = edit.findViewById(R.id.area_tv);
		assertTrue(AppRun.settle(5000, () -> area.getText().toString().contains("Living Room")));
		click(edit.findViewById(R.id.area_ll));
		ActivityController<DpEquipmentInAreaActivity> choose = AppRun.next(edit, DpEquipmentInAreaActivity.class);
		RecyclerView big = choose.get().findViewById(R.id.area_big);
		assertTrue(AppRun.settle(5000, () -> row(big, "Living Room") != null));
		click(row(big, "Living Room"));
		RecyclerView little = choose.get().findViewById(R.id.area_little);
		click(row(little, "Sofa Corner"));
		click(choose.get().findViewById(R.id.right_tv));
		assertTrue(choose.get().isFinishing());
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(choose.get()).getResultIntent());
		assertEquals(":Sofa Corner", area.getText().toString());
		edit.onSubmit(null);
		assertTrue(toast(s(R.string.area_save)));
		assertTrue(StandInCloud.httpLog.toString(), StandInCloud.httpLog.toString().contains("area_id=13, hardware_no=JOY0000000000001111A, equipment_ids=101"));
	}

	@Test
	public void newAreaGetsTheDevicesChosenForIt() {
		main.get().findViewById(R.id.addarea).performClick();
		DpAddAreaActivity add = AppRun.next(main.get(), DpAddAreaActivity.class).get();
		((EditText) add.findViewById(R.id.area_name_et)).setText("Hall");
		click(add.findViewById(R.id.add_area_ll));
		click(add.findViewById(R.id.right_tv));
		assertTrue(AppRun.settle(5000, add::isFinishing));
		DpAddEquipmentActivity attach = AppRun.next(add, DpAddEquipmentActivity.class).get();
		RecyclerView devices = attach.findViewById(R.id.recyclerView);
		assertTrue(AppRun.settle(5000, () -> row(devices, "Reading Lamp") != null));
		click(row(devices, "Reading Lamp"));
		click(attach.findViewById(R.id.right_tv));
		assertTrue(toast(s(R.string.add_equipment_area_success)));
		assertTrue(attach.isFinishing());
		backToMain();
		TabLayout tabs = main.get().findViewById(R.id.tl_tab);
		assertTrue(AppRun.settle(5000, () -> AppRun.screen(main.get()).contains("Hall")));
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if ("Hall".equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
		}
		AppRun.settle(500);
		assertTrue(AppRun.screen(main.get()), AppRun.screen(main.get()).contains("Reading Lamp"));
	}

	/** Taps the device of that title in an expandable list of gateways and their devices. */
	private static void clickChild(ExpandableListView list, String title) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (AppRun.texts(a.getChildView(g, c, false, null, list)).contains(title)) {
					list.expandGroup(g);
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
		assertEquals(s(R.string.area_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
