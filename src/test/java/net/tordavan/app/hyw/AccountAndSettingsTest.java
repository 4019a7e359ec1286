/*
 * Robolectric tests that drive the app's screens from DpMain the way a user taps through them,
 * against a StandInCloud started once for the whole class. Each test opens screens by clicking
 * rows or calling click handlers, takes the started activity with AppRun.next, and checks toasts,
 * shown text and the HTTP requests StandInCloud logged since the test began. Server data changed
 * by one test stays changed for later tests in the run, so tests that alter seed data sign in with
 * their own seed phone numbers. Before each test, markLogs records the log position and empties
 * the stored notices.
 */
package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import net.tordavan.app.hyw.widget.DpSoundRecognizeOneDialog;
import net.tordavan.app.hyw.ui.devices.DpSwitchActivity;
import android.hardware.SensorManager;
import android.hardware.Sensor;
import android.widget.ViewFlipper;
import android.widget.AdapterView;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.ui.setting.DpNoticeActivity;
import net.tordavan.app.hyw.ui.setting.DpFeedbackActivity;
import net.tordavan.app.hyw.ui.setting.DpLanguageActivity;
import net.tordavan.app.hyw.ui.setting.DpVoiceControlActivity;
import net.tordavan.app.hyw.ui.setting.DpAboutContentActivity;
import net.tordavan.app.hyw.ui.user.DpShareManageActivity;
import net.tordavan.app.hyw.ui.user.DpDeviceShareActivity;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.base.BaseListAdapter;
import android.view.ViewGroup;
import net.tordavan.app.hyw.ui.user.DpEditHardWareListActivity;
import net.tordavan.app.hyw.ui.setting.DpAboutActivity;
import net.tordavan.app.hyw.ui.common.DpSortActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpAllEquipmentListActivity;
import net.tordavan.app.hyw.push.DpPushMessageReceiver;
import net.tordavan.app.hyw.push.MessageTool;
import net.tordavan.app.hyw.dp.DpMessage;
import net.tordavan.app.hyw.bean.DpEquipment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ListView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;

import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.ui.common.DpCInputActivity;
import net.tordavan.app.hyw.ui.common.DpFindPwdActivity;
import net.tordavan.app.hyw.ui.common.DpFindPwdSetPwdActivity;
import net.tordavan.app.hyw.ui.common.DpLoginActivity;
import net.tordavan.app.hyw.ui.common.DpRegisterActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.user.DpInputInvitationCodeActivity;
import net.tordavan.app.hyw.ui.user.DpRecommendActivity;
import net.tordavan.app.hyw.ui.user.DpUserProfileActivity;
import net.tordavan.app.hyw.widget.DpShareDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.cloud.StandInCloud;

/**
 * Account jobs, the user centre and its device, gateway, sort and share screens, settings,
 * notices and web pages and voice control: from DpMain as a user goes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAndSettingsTest {
	/** Seed account whose password the reset test changes (stubs/standin-seed.json). */
	static final String RESET_PHONE = "13900001201";

	/**
	 * Runs once before any test. Every test shares this one server and its data, so a change such
	 * as a new password or an unbound gateway is still there in later tests.
	 */
	@BeforeClass
	public static void startServer() {
		StandInCloud.start();
	}

	/**
	 * Runs once, after the last test of the class.
	 */
	@AfterClass
	public static void stopServer() {
		StandInCloud.stop();
	}

	/**
	 * Controller of DpMain, set by loginScreen, fromMe, signIn or the language test. JUnit builds
	 * a fresh instance for each test method, so it starts out null in every test.
	 */
	private ActivityController<DpMain> main;

	/**
	 * The returned text is also passed as the assertion message in many checks, so a failure
	 * prints what the screen showed.
	 */
	private String screen(Activity a) {
		return AppRun.screen(a);
	}

	/**
	 * Returns whether done came true. Tests assert this result when they wait for a server reply.
	 * They pass () -> false when they only need time to pass, because that condition can never end
	 * the wait early.
	 */
	private boolean settle(long ms, java.util.function.BooleanSupplier done) {
		return AppRun.settle(ms, done);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Resolves through the application context, so expected texts are in the same language the app
	 * shows.
	 */
	private String s(int id) {
		return DpAppContext.getInstance().getString(id);
	}

	/**
	 * Sets the text directly, with no key events; a view that is not an EditText throws
	 * ClassCastException here.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The right-hand text button of a screen's top bar. Depending on the screen it saves,
	 * registers, toggles an edit or delete mode, or confirms a sort.
	 */
	private static void topRight(Activity a) {
		a.findViewById(R.id.topbar).findViewById(R.id.right_tv).performClick();
	}

	/** Hands the child's result back to the screen that started it, as Android does. */
	private static void returnTo(Activity parent, Activity child) {
		// Robolectric does not deliver activity results by itself. Passing the child's own
		// starting intent lets the parent match the result to its request. For example, after
		// DpCInputActivity sets its result, the profile screen shows the typed name.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Size of StandInCloud.httpLog when the test started; sent looks only at entries after it.
	 */
	private int logMark;

	@Before
	public void markLogs() {
		// Taken before the test runs, so requests made by earlier tests can never satisfy this
		// test's checks.
		logMark = StandInCloud.httpLog.size();
		MessageTool notices = MessageTool.getMessageTool(DpAppContext.getInstance());
		// Removes every stored notice, so the unread badge and the notices list start empty. The
		// user-centre test expects the badge to be GONE before its push.
		for (DpMessage m : notices.getMessageList()) notices.removeMessage(m);
	}

	/** The last request of this test to the route, or null. */
	private String sent(String route) {
		// Locked on the log itself because the server appends to it from its own threads. The
		// route must be followed by a space or '?', so sent("updatehardware") does not match a
		// request to /updatehardwareadmin?.... reduce((a, b) -> b) keeps the last match.
		synchronized (StandInCloud.httpLog) {
			return StandInCloud.httpLog.subList(logMark, StandInCloud.httpLog.size()).stream()
					.filter(l -> l.contains("/" + route + " ") || l.contains("/" + route + "?")).reduce((a, b) -> b).orElse(null);
		}
	}

	/** Logged out: Me tab, profile row, the login screen (DpMain paused behind it). */
	private ActivityController<DpLoginActivity> loginScreen() {
		// DpMain is paused and stopped because the login screen covers it; callers later call
		// restart().start().resume() to bring it back.
		main = AppRun.startMain();
		main.pause().stop();
		return AppRun.openLogin(main);
	}

	/** Seed account holding the gateways and devices the device-list tests change. */
	static final String KEEPER = "13900001205";

	/** Logs in with a seed account (password 123456) from the Me tab and comes back to DpMain. */
	private void signIn(String phone) {
		// Every call opens a new DpMain, so main is replaced with a fresh one.
		ActivityController<DpLoginActivity> login = loginScreen();
		AppRun.login(login, phone, "123456");
		assertTrue(settle(5000, () -> login.get().isFinishing()));
		// Brings DpMain back to the front so it reloads for the new account.
		main.restart().start().resume();
		DpAppContext ac = DpAppContext.getInstance();
		// Waits until the account's gateways are loaded into DpAppContext.hardWares, so the test's
		// lists already hold data. The assertion fails if the account owns no gateways.
		assertTrue(settle(5000, () -> ac.hardWares != null && ac.hardWares.getContent() != null && !ac.hardWares.getContent().isEmpty()));
	}

	/** Logged in (with the seed account unless signIn ran), on the Me tab; taps a row there and opens what it started. */
	private <T extends Activity> ActivityController<T> fromMe(int row, Class<T> type) {
		// With no earlier signIn, a fresh DpMain is opened and logged in through
		// AppRun.loginAndReturn.
		if (main == null) {
			main = AppRun.startMain();
			AppRun.loginAndReturn(main);
		}
		// Switches to the Me tab first, since the rows clicked next live there.
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		main.get().findViewById(row).performClick();
		// Fails inside AppRun if the click started nothing or started another screen.
		return AppRun.next(main.get(), type);
	}

	private void backToMain() {
		// Runs the whole lifecycle so DpMain reloads what it shows. The wait then always lasts the
		// full 3 seconds, because its condition never holds.
		main.pause().stop().restart().start().resume();
		settle(3000, () -> false);
	}

	// ---- third-party sign-in

	@Test
	public void qqSignInWithTheStandInIdentityShowsTheUserOnMain() {
		// The third-party sign-in reads this identity. Its first field comes back as
		// DpAppContext.account and its second as the name shown on DpMain, as the assertions below
		// check.
		System.setProperty("standin.signin.user", "qq-open-1201,QQ Tester,,2");
		try {
			ActivityController<DpLoginActivity> login = loginScreen();
			login.get().findViewById(R.id.qq).performClick();
			assertTrue(settle(5000, () -> login.get().isFinishing()));
			assertEquals(s(R.string.login_success), toast());
			main.restart().start().resume();
			assertTrue(screen(main.get()), settle(5000, () -> screen(main.get()).contains("QQ Tester")));
			assertNotNull(sent("thirduserlogin"));
			assertEquals("qq-open-1201", DpAppContext.getInstance().account);
		} finally {
			// Cleared even when an assertion fails, so a later sign-in test that must find no
			// identity does find none.
			System.clearProperty("standin.signin.user");
		}
	}

	@Test
	public void signInWithoutIdentityFailsAndStaysOnLogin() {
		ActivityController<DpLoginActivity> login = loginScreen();
		// The property is not set here, so this sign-in has no identity. The checks below expect
		// no thirduserlogin request, the button enabled again and no access.
		login.get().findViewById(R.id.weixin).performClick();
		settle(500, () -> false);
		assertFalse(login.get().isFinishing());
		assertTrue(login.get().findViewById(R.id.weixin).isEnabled());
		assertEquals(null, sent("thirduserlogin"));
		assertFalse(DpAppContext.getInstance().isAccess());
	}

	// ---- register with an SMS code, invitation code after it

	private ActivityController<DpRegisterActivity> registerScreen(String phone) {
		// Granted on the application before the register screen opens.
		shadowOf(DpAppContext.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<DpLoginActivity> login = loginScreen();
		topRight(login.get());
		ActivityController<DpRegisterActivity> reg = AppRun.next(login.get(), DpRegisterActivity.class);
		type(reg.get(), R.id.phone, phone);
		reg.get().findViewById(R.id.getValidCode).performClick();
		// The code is typed only after the "sent" toast appears, because StandInCloud.smsCode
		// returns the code made for this phone by that request.
		assertTrue(settle(5000, () -> s(R.string.valid_send_success).equals(toast())));
		type(reg.get(), R.id.pwd, "abc123");
		type(reg.get(), R.id.pwd_again, "abc123");
		type(reg.get(), R.id.validCode, StandInCloud.smsCode(phone));
		return reg;
	}

	@Test
	public void registerSignsInAndOffersTheInvitationCode() {
		// A phone number no other test registers, since the server keeps the account for the rest
		// of the run.
		ActivityController<DpRegisterActivity> reg = registerScreen("13900001210");
		reg.get().findViewById(R.id.submit).performClick();
		assertTrue(settle(5000, () -> reg.get().isFinishing()));
		assertTrue(DpAppContext.getInstance().isAccess());
		ActivityController<DpInputInvitationCodeActivity> invite = AppRun.next(reg.get(), DpInputInvitationCodeActivity.class);
		// AppRun.next has already taken the invitation screen, so the next queued start must be
		// DpMain: registering starts both.
		assertEquals(DpMain.class.getName(), shadowOf(reg.get()).getNextStartedActivity().getComponent().getClassName());
		invite.get().findViewById(R.id.ok).performClick();
		// An empty code is refused on the screen itself, before any request.
		assertEquals(s(R.string.tip_invitation_code_empty), toast());
		type(invite.get(), R.id.input, "A1B2C3");
		invite.get().findViewById(R.id.ok).performClick();
		assertTrue(settle(5000, () -> invite.get().isFinishing()));
		assertEquals(s(R.string.tip_invitation_code_success), toast());
		main.restart().start().resume();
		assertTrue(screen(main.get()), settle(5000, () -> screen(main.get()).contains("13900001210")));
	}

	@Test
	public void registerMistakesShowTheirMessages() {
		// A different number from the successful register test, so this one is not already
		// registered.
		ActivityController<DpRegisterActivity> reg = registerScreen("13900001211");
		type(reg.get(), R.id.pwd_again, "abc124");
		reg.get().findViewById(R.id.submit).performClick();
		// The mismatch is caught before sending: no register request appears in the log.
		assertEquals(s(R.string.two_time_password_not_same), toast());
		assertEquals(null, sent("register"));
		type(reg.get(), R.id.pwd_again, "abc123");
		// Picks a code that cannot be the real one: if the server's code happens to be 000000,
		// 111111 is typed instead.
		type(reg.get(), R.id.validCode, "000000".equals(StandInCloud.smsCode("13900001211")) ? "111111" : "000000");
		reg.get().findViewById(R.id.submit).performClick();
		assertTrue(settle(5000, () -> s(R.string.code_error).equals(toast())));
		assertFalse(reg.get().isFinishing());
		assertFalse(DpAppContext.getInstance().isAccess());
	}

	// ---- find password

	@Test
	public void resetPasswordClosesTheResetScreensAndOnlyTheNewPasswordLogsIn() {
		ActivityController<DpLoginActivity> login = loginScreen();
		// Calls the click handler directly, with no view.
		login.get().onForgetPwd(null);
		ActivityController<DpFindPwdActivity> find = AppRun.next(login.get(), DpFindPwdActivity.class);
		type(find.get(), R.id.phone, RESET_PHONE);
		find.get().findViewById(R.id.getValidCode).performClick();
		// Waits until StandInCloud holds a code for the phone; that code is typed next.
		assertTrue(settle(5000, () -> StandInCloud.smsCode(RESET_PHONE) != null));
		type(find.get(), R.id.validCode, StandInCloud.smsCode(RESET_PHONE));
		find.get().findViewById(R.id.submit).performClick();
		// The code check is asynchronous, and only a correct code starts the set-password screen.
		assertTrue(settle(5000, () -> shadowOf(find.get()).peekNextStartedActivity() != null));
		ActivityController<DpFindPwdSetPwdActivity> set = AppRun.next(find.get(), DpFindPwdSetPwdActivity.class);
		type(set.get(), R.id.pwd, "654321");
		type(set.get(), R.id.pwd_again, "654320");
		set.get().findViewById(R.id.submit).performClick();
		assertEquals(s(R.string.two_time_password_not_same), toast());
		type(set.get(), R.id.pwd_again, "654321");
		set.get().findViewById(R.id.submit).performClick();
		assertTrue(settle(5000, () -> set.get().isFinishing()));
		// When the set screen finishes, its result closes the find screen too, as the assertion on
		// find checks. That screen's result is then passed back to login.
		returnTo(find.get(), set.get());
		assertTrue(find.get().isFinishing());
		returnTo(login.get(), find.get());

		// The old password is now refused and the new one accepted. RESET_PHONE keeps 654321 for
		// the rest of the run.
		AppRun.login(login, RESET_PHONE, "123456");
		assertTrue(settle(5000, () -> s(R.string.password_error).equals(toast())));
		AppRun.login(login, RESET_PHONE, "654321");
		assertTrue(settle(5000, () -> login.get().isFinishing()));
		assertTrue(DpAppContext.getInstance().isAccess());
	}

	// ---- profile

	@Test
	public void profileEditsReachTheServerAndTheUserCentreShowsTheNewName() {
		// Relies on the default seed account, whose name is Demo User.
		ActivityController<DpUserProfileActivity> profile = fromMe(R.id.brief, DpUserProfileActivity.class);
		assertTrue(settle(5000, () -> screen(profile.get()).contains("Demo User")));
		profile.get().clickName(null);
		ActivityController<DpCInputActivity> input = AppRun.next(profile.get(), DpCInputActivity.class);
		type(input.get(), R.id.content, "  Profile Name ");
		topRight(input.get());
		returnTo(profile.get(), input.get());
		profile.get().clickSign(null);
		input = AppRun.next(profile.get(), DpCInputActivity.class);
		type(input.get(), R.id.content, "Hello there");
		topRight(input.get());
		returnTo(profile.get(), input.get());
		profile.get().clickSex(null);
		// Choosing female shows the woman text and is sent as sex=2 in updateuserinfo.
		ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();

		profile.get().clickAge(null);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		// A birthday one year ahead is refused with a toast, and nothing is sent for it.
		picker.updateDate(next.get(Calendar.YEAR), 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100, () -> false);
		assertEquals(s(R.string.select_birthday_no_early_today), toast());
		profile.get().clickAge(null);
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May: the request carries
		// birthday=2000-05-06.
		picker.updateDate(2000, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100, () -> false);

		profile.get().clickAvatar(null);
		// Stands in for the camera: the screen's request intent gets back a 300 x 200 bitmap under
		// "data". After saving, DpAppContext.portrait is expected to hold an upload path.
		Intent camera = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		shadowOf(profile.get()).receiveResult(camera, Activity.RESULT_OK, photo);

		String shown = screen(profile.get());
		assertTrue(shown, shown.contains("Profile Name") && shown.contains("Hello there") && shown.contains(s(R.string.woman)));
		topRight(profile.get());
		assertTrue(settle(5000, () -> profile.get().isFinishing()));
		assertEquals(s(R.string.save_success), toast());
		// The profile edits go out in one request only when the top-bar save is pressed.
		String update = sent("updateuserinfo");
		assertTrue(update, update.contains("birthday=2000-05-06") && update.contains("sex=2"));
		backToMain();
		assertTrue(screen(main.get()), settle(5000, () -> screen(main.get()).contains("Profile Name")));
		assertTrue(DpAppContext.getInstance().portrait, DpAppContext.getInstance().portrait.contains("/file/upload"));
	}

	// ---- recommend

	@Test
	public void recommendShowsTheInviteCodeToCopyAndShare() {
		ActivityController<DpRecommendActivity> rec = fromMe(R.id.recommend, DpRecommendActivity.class);
		// The same invite code the register test types, A1B2C3.
		assertTrue(screen(rec.get()), screen(rec.get()).contains("A1B2C3"));
		rec.get().findViewById(R.id.copy).performClick();
		assertEquals(s(R.string.copy_success), toast());
		ClipboardManager clip = (ClipboardManager) rec.get().getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts exactly the code on the system clipboard.
		assertEquals("A1B2C3", clip.getText().toString());
		rec.get().findViewById(R.id.share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof DpShareDialog && sheet.isShowing());
	}

	// ---- user centre

	@Test
	public void userCentreShowsTheAccountItsCountsAndTheUnreadBadge() {
		// Logged out: backing out of login and then tapping the notice row opens login again,
		// while the about row opens About without login.
		ActivityController<DpLoginActivity> login = loginScreen();
		login.get().onBackPressed();
		main.restart().start().resume();
		main.get().findViewById(R.id.notice).performClick();
		AppRun.next(main.get(), DpLoginActivity.class);
		main.get().findViewById(R.id.about).performClick();
		AppRun.next(main.get(), DpAboutActivity.class);

		main.pause().stop();
		login = AppRun.openLogin(main);
		// This seed account owns three gateways and one smart device, shown in the counters below.
		AppRun.login(login, "13900001202", "123456");
		ActivityController<DpLoginActivity> shown = login;
		assertTrue(settle(5000, () -> shown.get().isFinishing()));
		main.restart().start().resume();
		assertTrue(settle(5000, () -> screen(main.get()).contains("Share Owner")));
		assertEquals("3", ((TextView) main.get().findViewById(R.id.mediaDeviceCount)).getText().toString());
		assertEquals("1", ((TextView) main.get().findViewById(R.id.smartDeviceCount)).getText().toString());
		View badge = main.get().findViewById(R.id.red_tip_message);
		assertEquals(View.GONE, badge.getVisibility());
		// The badge must turn visible without reopening the tab, from the broadcast alone.
		push("Door opened");
		assertTrue(settle(2000, () -> badge.getVisibility() == View.VISIBLE));
		main.get().findViewById(R.id.smartDevice).performClick();
		AppRun.next(main.get(), DpAllEquipmentListActivity.class);
	}

	/** A message from the push service, as its broadcast reaches the app. */
	private void push(String text) {
		// The text is placed inside a JSON object with the title Notice, the shape
		// DpPushMessageReceiver reads from EXTRA_MESSAGE.
		DpAppContext.getInstance().sendBroadcast(new Intent(DpPushMessageReceiver.ACTION_MESSAGE)
				.putExtra(DpPushMessageReceiver.EXTRA_MESSAGE, "{\"title\":\"Notice\",\"description\":\"" + text + "\"}"));
		settle(200, () -> false);
	}

	// ---- all smart devices, sort

	/** Group and child position of a device in the expandable list, found by its title. */
	private static int[] find(ExpandableListView list, String title) {
		// Returns {group, child}, or null when no child has that title. Each child must be a
		// DpEquipment, or the cast throws.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (title.equals(((DpEquipment) a.getChild(g, c)).getTitle())) return new int[] { g, c };
			}
		}
		return null;
	}

	private static void tapChild(ExpandableListView list, int[] at) {
		// Children of a collapsed group have no flat list position, so the group is expanded
		// before the position is computed.
		list.expandGroup(at[0]);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1])), 0);
	}

	@Test
	public void allDevicesOpenTheirEditScreenAndDeleteWithConfirmation() {
		// KEEPER's own devices; the deletion here changes them for later tests.
		signIn(KEEPER);
		ActivityController<DpAllEquipmentListActivity> all = fromMe(R.id.smartDevice, DpAllEquipmentListActivity.class);
		ExpandableListView list = all.get().findViewById(R.id.expand_listview);
		assertTrue(settle(5000, () -> find(list, "Porch Plug") != null && find(list, "Garden Lamp") != null));
		tapChild(list, find(list, "Porch Plug"));
		ActivityController<DpEditEquipmentActivty> edit = AppRun.next(all.get(), DpEditEquipmentActivty.class);
		assertEquals("Porch Plug", ((EditText) edit.get().findViewById(R.id.title_et)).getText().toString());

		// The top-bar button switches the list to delete mode. Garden Lamp is refused with a
		// toast, Porch Plug is selected, and the second press asks for confirmation.
		topRight(all.get());
		tapChild(list, find(list, "Garden Lamp"));
		assertEquals(s(R.string.can_no_delete_tip), toast());
		tapChild(list, find(list, "Porch Plug"));
		topRight(all.get());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(settle(5000, () -> s(R.string.remove_success).equals(toast())));
		// Porch Plug's id is 1200. Garden Lamp must still be listed after the reload.
		assertTrue(sent("deleteequipment").contains("equipment_ids=1200"));
		assertTrue(settle(5000, () -> find(list, "Porch Plug") == null && find(list, "Garden Lamp") != null));
		// The wait passes once the gateway log holds this exact frame for the deleted device.
		assertTrue(StandInCloud.log.toString(), settle(3000, () -> StandInCloud.log.toString().contains("^sync^1^1^C1200001/switch/dele^")));
	}

	@Test
	public void sortFromTheGroupRowSavesTheNewOrder() throws Exception {
		signIn(KEEPER);
		ActivityController<DpAllEquipmentListActivity> all = fromMe(R.id.smartDevice, DpAllEquipmentListActivity.class);
		ExpandableListView list = all.get().findViewById(R.id.expand_listview);
		assertTrue(settle(5000, () -> find(list, "Attic Fan") != null));
		int group = find(list, "Attic Fan")[0];
		// Builds a fresh group view from the adapter and clicks its button; that opens the sort
		// screen for the group holding Attic Fan.
		list.getExpandableListAdapter().getGroupView(group, false, null, list).findViewById(R.id.conditionTogBtn).performClick();
		ActivityController<DpSortActivity> sort = AppRun.next(all.get(), DpSortActivity.class);
		RecyclerView rows = sort.get().findViewById(R.id.sort_rv);
		// The group has two devices. The extra 200 ms lets the rows be laid out so
		// findViewHolderForAdapterPosition can return them.
		assertTrue(settle(5000, () -> rows.getAdapter().getItemCount() == 2));
		settle(200, () -> false);
		// Drops row 1 on row 0. The saved order becomes 1203 then 1202, and afterwards Attic Light
		// is child 0 of its group.
		drag(sort.get(), rows, 1, 0);
		topRight(sort.get());
		assertTrue(settle(5000, () -> sort.get().isFinishing()));
		assertEquals(s(R.string.sort_success), toast());
		assertTrue(sent("updatescene"), sent("updatescene").contains("equipment_ids=1203,1202"));
		assertTrue(settle(5000, () -> find(list, "Attic Light")[1] == 0));
	}

	/** Row from dropped on row to: the screen's drag callback, as ItemTouchHelper calls it when a handle is dragged. */
	private static void drag(DpSortActivity sort, RecyclerView rv, int from, int to) throws Exception {
		// Reads the screen's private field named callback. Renaming that field breaks this test
		// with NoSuchFieldException.
		java.lang.reflect.Field f = DpSortActivity.class.getDeclaredField("callback");
		f.setAccessible(true);
		((ItemTouchHelper.Callback) f.get(sort)).onMove(rv, rv.findViewHolderForAdapterPosition(from), rv.findViewHolderForAdapterPosition(to));
	}

	// ---- gateways

	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds a new row for each item with no recycled view, so the returned view is not
			// the one on screen; returns null if no row text contains the title.
			View v = list.getAdapter().getView(i, null, list);
			if (AppRun.texts(v).contains(title)) return v;
		}
		return null;
	}

	/** Whether the list shows a gateway of that title (read from its adapter, not by building rows). */
	private static boolean hasGateway(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item must be a DpHardWare, or the cast throws.
			if (title.equals(((DpHardWare) list.getAdapter().getItem(i)).getTitle())) return true;
		}
		return false;
	}

	@Test
	public void gatewayListEditsAGatewayAndUnbindsIt() {
		signIn(KEEPER);
		ActivityController<DpEditHardWareListActivity> gws = fromMe(R.id.mediaDevice, DpEditHardWareListActivity.class);
		// while the first load runs, the list helper shows its loading view in the list's place
		assertTrue(settle(5000, () -> gws.get().findViewById(R.id.listView) != null));
		ListView list = gws.get().findViewById(R.id.listView);
		assertTrue(settle(5000, () -> hasGateway(list, "Cellar Gateway")));
		row(list, "Cellar Gateway").performClick();
		ActivityController<DpEditEquipmentActivty> edit = AppRun.next(gws.get(), DpEditEquipmentActivty.class);
		type(edit.get(), R.id.title_et, "Wine Cellar");
		edit.get().onSubmit(null);
		assertTrue(settle(5000, () -> edit.get().isFinishing()));
		assertEquals(s(R.string.modify_gayway_success), toast());
		assertTrue(sent("updatehardware").contains("title=Wine Cellar"));
		// Holds the current data object so the next wait can tell a reload happened: the adapter
		// must then hold a different object.
		Object shown = ((BaseListAdapter) list.getAdapter()).getData();
		returnTo(gws.get(), edit.get());
		// the list is loaded again from the stand-in
		assertTrue(settle(5000, () -> ((BaseListAdapter) list.getAdapter()).getData() != shown && hasGateway(list, "Wine Cellar")));

		// Edit mode: tapping a row selects it, then unbind asks for confirmation.
		topRight(gws.get());
		row(list, "Wine Cellar").performClick();
		gws.get().findViewById(R.id.unbind_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(settle(5000, () -> s(R.string.remove_success).equals(toast())));
		// The renamed Cellar Gateway has id 1207; Attic Gateway must survive the unbind.
		assertTrue(sent("deletehardware").contains("hardware_ids=1207"));
		assertFalse(hasGateway(list, "Wine Cellar"));
		assertTrue(hasGateway(list, "Attic Gateway"));
	}

	// ---- device sharing

	private static View shareRow(Activity share, String title) {
		// Scans only the direct children of shareLl, one per shared gateway.
		ViewGroup rows = share.findViewById(R.id.shareLl);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (AppRun.texts(rows.getChildAt(i)).contains(title)) return rows.getChildAt(i);
		}
		return null;
	}

	private String count(int id) {
		// Reads from main, so main must already be set.
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	@Test
	public void shareRenewsACodeShowsTheSheetAndBindsATypedCode() {
		ActivityController<DpDeviceShareActivity> share = fromMe(R.id.deviceShare, DpDeviceShareActivity.class);
		// Submitting with the code field empty is refused at once with a toast.
		share.get().onSubmit(null);
		assertEquals(s(R.string.please_input_your_code), toast());

		View home = shareRow(share.get(), "Home Host");
		home.findViewById(R.id.item).performClick();
		// Renewing the code is asynchronous; the wait passes once the shown code is no longer
		// K7P2Q9, and the request names hardware_id=1.
		ShadowDialog.getLatestDialog().findViewById(R.id.change_code).performClick();
		TextView code = home.findViewById(R.id.myshareCode);
		assertTrue(settle(5000, () -> !"K7P2Q9".equals(code.getText().toString())));
		assertTrue(sent("updatecode").contains("hardware_id=1"));

		home.findViewById(R.id.copy).performClick();
		DpShareDialog sheet = (DpShareDialog) ShadowDialog.getLatestDialog();
		TextView expiry = sheet.findViewById(R.id.title);
		assertTrue(expiry.getText().toString(), expiry.getText().toString().startsWith(s(R.string.abort_time)));
		// Tapping the expiry line opens a time picker; confirming it keeps the line starting with
		// the abort_time text.
		expiry.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.ok).performClick();
		assertTrue(expiry.getText().toString().startsWith(s(R.string.abort_time)));
		// The QR share opens a new dialog and closes the share sheet.
		sheet.findViewById(R.id.qr_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(sheet.isShowing());

		type(share.get(), R.id.input, "zz9999");
		share.get().findViewById(R.id.submit).performClick();
		assertTrue(settle(5000, () -> s(R.string.sharing_code_error).equals(toast())));
		// Typed in lower case; the request carries P12C03, so the code is upper-cased before
		// sending.
		type(share.get(), R.id.input, "p12c03");
		share.get().findViewById(R.id.submit).performClick();
		assertTrue(settle(5000, () -> shadowOf(share.get()).peekNextStartedActivity() != null));
		assertTrue(sent("sharingequipment").contains("code=P12C03"));
		// A successful bind starts DpMain, which then lists the newly shared Porch Gateway.
		ActivityController<DpMain> again = AppRun.next(share.get(), DpMain.class);
		assertTrue(screen(again.get()), settle(5000, () -> screen(again.get()).contains("Porch Gateway")));
	}

	@Test
	public void scannedShareCodesExpire() throws Exception {
		ActivityController<DpDeviceShareActivity> share = fromMe(R.id.deviceShare, DpDeviceShareActivity.class);
		// Waits for DpMain's counters to load, so before is the real gateway count.
		assertTrue(settle(5000, () -> !"0".equals(count(R.id.mediaDeviceCount))));
		int before = Integer.parseInt(count(R.id.mediaDeviceCount));
		share.get().findViewById(R.id.scan).performClick();
		Intent scan = shadowOf(share.get()).getNextStartedActivityForResult().intent;
		assertEquals("hw_code", scan.getStringExtra("type"));
		long now = System.currentTimeMillis() / 1000;
		// A code whose expiry lies 60 seconds in the past is refused on the screen: a toast and no
		// request.
		shadowOf(share.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", DpUrls.SHARE_HWCODE + (now - 60) + "&hwCode=S12C02"));
		assertEquals(s(R.string.code_abate), toast());
		assertEquals(null, sent("sharingequipment"));

		// A code valid 4 more seconds is sent with its expiry. The count then rises by one and,
		// once that second has passed, falls back to before.
		long until = now + 4;
		shadowOf(share.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", DpUrls.SHARE_HWCODE + until + "&hwCode=S12C02"));
		assertTrue(settle(5000, () -> sent("sharingequipment") != null && shadowOf(share.get()).peekNextStartedActivity() != null));
		assertTrue(sent("sharingequipment").contains("expiretime=" + until));
		backToMain();
		assertTrue(settle(5000, () -> count(R.id.mediaDeviceCount).equals("" + (before + 1))));
		while (System.currentTimeMillis() / 1000 <= until) Thread.sleep(100);
		// Reloads DpMain after the expiry, so the count must no longer include the expired share.
		backToMain();
		assertTrue(count(R.id.mediaDeviceCount), settle(5000, () -> count(R.id.mediaDeviceCount).equals("" + before)));
	}

	@Test
	public void shareMembersAreDeletedAndTheAdminRoleHandedOver() {
		// This seed account administers Garden Gateway and its members.
		signIn("13900001202");
		main.get().findViewById(R.id.deviceShare).performClick();
		ActivityController<DpDeviceShareActivity> share = AppRun.next(main.get(), DpDeviceShareActivity.class);
		shareRow(share.get(), "Garden Gateway").findViewById(R.id.share_member).performClick();
		ActivityController<DpShareManageActivity> members = AppRun.next(share.get(), DpShareManageActivity.class);
		RecyclerView list = members.get().findViewById(R.id.recyclerView);
		assertTrue(settle(5000, () -> member(list, "Member Two") != null));
		// With no member checked, the second press gives the please-select toast; the third press
		// comes before Member One is checked.
		topRight(members.get());
		topRight(members.get());
		assertEquals(s(R.string.please_select_delete_share_manage), toast());
		topRight(members.get());
		settle(200, () -> false);
		member(list, "Member One").findViewById(R.id.checkbox).performClick();
		topRight(members.get());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(settle(5000, () -> s(R.string.device_share_manage_delete).equals(toast())));
		// The request lists hardware_ids starting with 1202 and a comma.
		assertTrue(sent("deletehardware").contains("hardware_ids=1202,"));
		assertTrue(settle(5000, () -> member(list, "Member One") == null && member(list, "Member Two") != null));

		member(list, "Member Two").findViewById(R.id.change_manager).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.change_code).performClick();
		// Two dialogs: the first offers the hand-over, the second confirms it. The screen then
		// closes after the update.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(settle(5000, () -> members.get().isFinishing()));
		assertEquals(s(R.string.set_manager_success), toast());
		String handOver = sent("updatehardwareadmin");
		// The request names 1200 and 1203 as the two hardware ids.
		assertTrue(handOver, handOver.contains("hardware_id1=1200") && handOver.contains("hardware_id2=1203"));
	}

	private static View member(RecyclerView list, String name) {
		// Looks only at rows the RecyclerView has laid out; an item scrolled off screen is not
		// found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRun.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
		}
		return null;
	}

	// ---- about, its content, language, voice-control mode

	@Test
	public void aboutShowsVersionClearsCacheAndChecksForUpdates() throws Exception {
		signIn(KEEPER);
		ActivityController<DpAboutActivity> about = fromMe(R.id.about, DpAboutActivity.class);
		// The About screen must show the same version name the package manager reports.
		String version = about.get().getPackageManager().getPackageInfo(about.get().getPackageName(), 0).versionName;
		assertTrue(screen(about.get()), screen(about.get()).contains(s(R.string.app_version_title_string) + " " + version));
		java.io.File junk = new java.io.File(about.get().getCacheDir(), "junk.bin");
		// A 300 KB file in the cache directory; clearing the cache must remove it.
		java.nio.file.Files.write(junk.toPath(), new byte[300 * 1024]);
		about.get().clickClearCache(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(s(R.string.clear_cache_success), toast());
		assertFalse(junk.exists());
		about.get().clickCheckUpd(null);
		// Idles the main looper one second so the update check can answer on it.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(s(R.string.is_new_version), toast());

		about.get().clickShare(null);
		ActivityController<DpDeviceShareActivity> ownShares = AppRun.next(about.get(), DpDeviceShareActivity.class);
		// Opened from About, the share screen hides the code input and lists only KEEPER's own
		// gateways: Attic Gateway but not Garden Gateway.
		assertEquals(View.GONE, ownShares.get().findViewById(R.id.input).getVisibility());
		assertTrue(shareRow(ownShares.get(), "Attic Gateway") != null);
		assertEquals(null, shareRow(ownShares.get(), "Garden Gateway"));

		about.get().clickAbout(null);
		ActivityController<DpAboutContentActivity> content = AppRun.next(about.get(), DpAboutContentActivity.class);
		assertEquals(version, ((TextView) content.get().findViewById(R.id.app_version)).getText().toString());
	}

	@Test
	public void voiceControlModeShowsOnAbout() {
		ActivityController<DpAboutActivity> about = fromMe(R.id.about, DpAboutActivity.class);
		about.get().clickVoiceControl(null);
		ActivityController<DpVoiceControlActivity> voice = AppRun.next(about.get(), DpVoiceControlActivity.class);
		voice.get().findViewById(R.id.shake).performClick();
		// Destroys the voice screen, then pauses and resumes About so it reads the saved mode (2
		// for shake) and shows the shake text.
		voice.pause().stop().destroy();
		about.pause().resume();
		assertEquals(2, DpAppContext.getInstance().getInteger("voice_control_type"));
		assertEquals(s(R.string.shake_trigger), ((TextView) about.get().findViewById(R.id.voiceControlTip)).getText().toString());
	}

	@Test
	public void languageChoiceRestartsMainInThatLanguage() {
		ActivityController<DpAboutActivity> about = fromMe(R.id.about, DpAboutActivity.class);
		about.get().clickLangConfig(null);
		ActivityController<DpLanguageActivity> lang = AppRun.next(about.get(), DpLanguageActivity.class);
		// Choosing a language closes both this screen and DpMain and starts a new DpMain.
		lang.get().findViewById(R.id.chinese).performClick();
		assertTrue(lang.get().isFinishing());
		assertTrue(main.get().isFinishing());
		ActivityController<DpMain> again = AppRun.next(lang.get(), DpMain.class);
		// Replaces main so later helpers such as count and backToMain use the new DpMain.
		main = again;
		settle(1000, () -> false);
		again.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		// Waits for a Me-tab label written in the chosen language.
		assertTrue(screen(again.get()), settle(3000, () -> screen(again.get()).contains("消息通知")));
	}

	// ---- feedback

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		ActivityController<DpFeedbackActivity> feedback = fromMe(R.id.feedback, DpFeedbackActivity.class);
		// Empty feedback is refused with the not_enough_params toast.
		feedback.get().onSubmit(null);
		assertTrue(settle(5000, () -> s(R.string.not_enough_params).equals(toast())));
		type(feedback.get(), R.id.content, "The porch light is slow");
		feedback.get().onSubmit(null);
		// The thank-you dialog appears only after the reply; its ok button closes the screen.
		assertTrue(settle(5000, () -> ShadowDialog.getLatestDialog() != null
				&& AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(s(R.string.dialog_feedback_title))));
		assertTrue(sent("addfeedback").contains("content=The porch light is slow"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(feedback.get().isFinishing());
	}

	// ---- notices

	@Test
	public void noticesListPushesAlsoWhileOpenAndAreMarkedDeletedAndCleared() {
		// One notice exists before the screen opens. A second push arrives while it is open and is
		// listed first, at index 0.
		push("Door opened");
		ActivityController<DpNoticeActivity> notices = fromMe(R.id.notice, DpNoticeActivity.class);
		assertTrue(settle(3000, () -> notices.get().findViewById(R.id.listView) != null));
		ListView list = notices.get().findViewById(R.id.listView);
		assertTrue(settle(3000, () -> row(list, "Door opened") != null));
		push("Window left open");
		assertTrue(settle(3000, () -> list.getAdapter().getCount() == 2));
		assertTrue(AppRun.texts(list.getAdapter().getView(0, null, list)).contains("Window left open"));

		topRight(notices.get());
		// Marks every notice read, so MessageTool has no unread one left.
		ShadowDialog.getLatestDialog().findViewById(R.id.mark).performClick();
		assertFalse(MessageTool.getMessageTool(notices.get()).hasNoReadMessage());
		topRight(notices.get());
		ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
		row(list, "Door opened").findViewById(R.id.delete).performClick();
		// Deleting one row removes it both from the list and from MessageTool's store.
		assertEquals(1, MessageTool.getMessageTool(notices.get()).getMessageList().size());
		assertEquals(null, row(list, "Door opened"));
		topRight(notices.get());
		topRight(notices.get());
		// Clearing empties the list and the store together.
		ShadowDialog.getLatestDialog().findViewById(R.id.clear).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(MessageTool.getMessageTool(notices.get()).getMessageList().isEmpty());
	}

	// ---- web pages

	@Test
	public void settingsPagesLoadTheirAddressesWhichTheStandInServes() throws Exception {
		ActivityController<DpWebViewActivity> web = fromMe(R.id.timer_task, DpWebViewActivity.class);
		android.webkit.WebView view = web.get().findViewById(R.id.webview);
		// The page address is checked both as loaded by the WebView and by a real HTTP GET to it,
		// which must answer 200 with text/html.
		assertEquals(DpUrls.TIMER_SET, shadowOf(view).getLastLoadedUrl());
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(DpUrls.TIMER_SET).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));
		// main is still on the Me tab, so the push row is clicked on it directly.
		main.get().findViewById(R.id.push).performClick();
		web = AppRun.next(main.get(), DpWebViewActivity.class);
		assertEquals(DpUrls.PUSH_SET, shadowOf((android.webkit.WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// ---- voice command

	/** The list on DpMain that shows a device of that title, and its row. */
	private static int[] deviceOnMain(View root, String title) {
		// Searches the view tree depth first. It returns the id of the first list holding a
		// DpEquipment of that title and the item's index, or null.
		if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) root;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof DpEquipment && title.equals(((DpEquipment) item).getTitle())) return new int[] { list.getId(), i };
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				int[] found = deviceOnMain(((ViewGroup) root).getChildAt(i), title);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void shakeOnADeviceScreenSwitchesItByVoice() throws Exception {
		// The speech result the recognizer reports, read while this property is set and cleared in
		// finally.
		System.setProperty("standin.speech.text", "打开客厅灯");
		try {
			SensorManager sensors = (SensorManager) DpAppContext.getInstance().getSystemService(Context.SENSOR_SERVICE);
			// Adds an accelerometer so the shake mode has a sensor to listen to.
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
			ActivityController<DpAboutActivity> about = fromMe(R.id.about, DpAboutActivity.class);
			about.get().clickVoiceControl(null);
			// Sets the voice mode to shake before the device screen opens.
			AppRun.next(about.get(), DpVoiceControlActivity.class).get().findViewById(R.id.shake).performClick();

			main.get().findViewById(R.id.footer).findViewById(R.id.tab_1).performClick();
			View root = main.get().getWindow().getDecorView();
			int[] at = deviceOnMain(root, "Ceiling Light");
			// Finds the list again by the id deviceOnMain returned.
			AdapterView<?> list = root.findViewById(at[0]);
			list.performItemClick(null, at[1], 0);
			ActivityController<DpSwitchActivity> device = AppRun.next(main.get(), DpSwitchActivity.class);
			// Log size before the shake, so the check below only looks at frames sent after it.
			int frames = StandInCloud.log.size();

			// A resting reading first, then after 150 ms a reading with x jumped from 0 to 30;
			// that jump opens the voice dialog.
			shake(sensors, 0f);
			Thread.sleep(150);
			ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
			shake(sensors, 30f);
			Dialog voice = ShadowDialog.getLatestDialog();
			assertTrue(voice instanceof DpSoundRecognizeOneDialog && voice.isShowing());
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			ViewFlipper pages = voice.findViewById(R.id.viewFlipper);
			// The dialog's pages advance over time: page 1 after one second, page 3 after two
			// more.
			assertEquals(1, pages.getDisplayedChild());
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertEquals(3, pages.getDisplayedChild());
			// The shown text is the first two characters of the speech text set above.
			assertEquals("打开", ((TextView) voice.findViewById(R.id.text)).getText().toString());
			// The device screen must send this switch frame through the gateway and stay open.
			assertTrue(StandInCloud.log.toString(), settle(3000, () -> StandInCloud.log.subList(frames, StandInCloud.log.size()).toString().contains("A1000001/switch/FF")));
			assertFalse(device.get().isFinishing());
		} finally {
			System.clearProperty("standin.speech.text");
		}
	}

	private static void shake(SensorManager sensors, float x) {
		// x varies per call; y is 0 and z is 9.8, about gravity, as for a phone lying flat.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0f, 9.8f }).build());
	}

	// ---- share expiry

	@Test
	public void aCodeTypedAfterAScannedOneBindsWithoutItsExpiry() throws Exception {
		ActivityController<DpDeviceShareActivity> share = fromMe(R.id.deviceShare, DpDeviceShareActivity.class);
		assertTrue(settle(5000, () -> !"0".equals(count(R.id.mediaDeviceCount))));
		int before = Integer.parseInt(count(R.id.mediaDeviceCount));
		// a time-limited QR of the Neighbour Host, whose earlier share to this user has expired (seed)
		share.get().findViewById(R.id.scan).performClick();
		Intent scan = shadowOf(share.get()).getNextStartedActivityForResult().intent;
		// Valid for 3 more seconds; the check at the end runs after it has passed.
		long until = System.currentTimeMillis() / 1000 + 3;
		shadowOf(share.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", DpUrls.SHARE_HWCODE + until + "&hwCode=T9N4B7"));
		// getNextStartedActivity removes what it returns, so each check only sees starts not yet
		// taken, and the second wait needs a new DpMain start.
		java.util.function.BooleanSupplier bound = () -> {
			Intent next = shadowOf(share.get()).getNextStartedActivity();
			return next != null && DpMain.class.getName().equals(next.getComponent().getClassName());
		};
		assertTrue(settle(5000, bound));
		// The typed code for the same host binds with no expiry. After the scanned code's time
		// passes, the count still shows before + 1.
		type(share.get(), R.id.input, "t12c04");
		share.get().findViewById(R.id.submit).performClick();
		assertTrue(settle(5000, bound));
		while (System.currentTimeMillis() / 1000 <= until) Thread.sleep(100);
		backToMain();
		assertTrue(count(R.id.mediaDeviceCount), settle(5000, () -> count(R.id.mediaDeviceCount).equals("" + (before + 1))));
	}

	@Test
	public void anExpiredShareIsNoMember() {
		// This seed account administers Neighbour Host. Demo User's share of it has expired, so
		// Demo User must not be listed as a member.
		signIn("13810000000");
		main.get().findViewById(R.id.deviceShare).performClick();
		ActivityController<DpDeviceShareActivity> share = AppRun.next(main.get(), DpDeviceShareActivity.class);
		shareRow(share.get(), "Neighbour Host").findViewById(R.id.share_member).performClick();
		RecyclerView list = AppRun.next(share.get(), DpShareManageActivity.class).get().findViewById(R.id.recyclerView);
		assertTrue(settle(5000, () -> member(list, "Member One") != null));
		assertEquals(null, member(list, "Demo User"));
	}
}
