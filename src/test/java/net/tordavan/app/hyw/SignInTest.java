/*
 * Robolectric tests start DpMain and run start-up, phone login and its failures, an expired saved
 * session, logout from the profile and the choice of a gateway, checking screen text, toasts,
 * DpAppContext and what reached StandInCloud. The private helpers pass on to AppRun and keep the
 * DpMain controller in main, so closeMain can tear it down after every test. StandInCloud is
 * started once for the class.
 */
package net.tordavan.app.hyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import net.tordavan.app.hyw.api.TcpReceiveBroadCast;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.ui.common.DpLoginActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.user.DpUserProfileActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.cloud.StandInCloud;

/** Start, phone login and its error paths, logout, choosing a gateway: through DpMain as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	static final String PHONE = AppRun.PHONE;
	static final String PASSWORD = AppRun.PASSWORD;

	@BeforeClass
	public static void startServer() {
		StandInCloud.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInCloud.stop();
	}

	private ActivityController<DpMain> main;

	/** EventBus is shared across tests: a DpMain left alive would answer the next test's events. */
	@After
	public void closeMain() {
		// Destroys DpMain in lifecycle order; main is null when a test never started it.
		if (main != null) main.pause().stop().destroy();
	}

	private String screen() {
		return AppRun.screen(main.get());
	}

	/**
	 * Stores the controller so closeMain can tear it down.
	 */
	private ActivityController<DpMain> startMain() {
		return main = AppRun.startMain();
	}

	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		return AppRun.next(from, type);
	}

	private ActivityController<DpLoginActivity> openLogin() {
		return AppRun.openLogin(main);
	}

	private void login(ActivityController<DpLoginActivity> login, String phone, String pwd) {
		AppRun.login(login, phone, pwd);
	}

	private void loginAndReturn() {
		AppRun.loginAndReturn(main);
	}

	@Test
	public void startsLoggedOut() {
		startMain();
		assertTrue(screen(), screen().contains("Not logged in"));
		assertFalse(DpAppContext.getInstance().isAccess());
	}

	@Test
	public void phoneLoginShowsGatewayAndItsDevices() {
		startMain();
		loginAndReturn();
		String shown = screen();
		assertTrue(shown, shown.contains("Home Host"));
		assertTrue(shown, shown.contains("Ceiling Light"));
		// The TCP login frame reaches the server.
		assertTrue(StandInCloud.log.toString(), AppRun.settle(3000, () -> StandInCloud.log.toString().contains("^login^")));
		// The app broadcasts each TCP reply; String.valueOf turns a missing extra into "null", so
		// the filter does not fail on other broadcasts.
		assertTrue("no login ok came back", AppRun.settle(3000, () -> shadowOf(main.get().getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> String.valueOf(i.getStringExtra(TcpReceiveBroadCast.TCP_PACKAGE)).contains("^login^1^1^ok^"))));
	}

	@Test
	public void badPhoneShowsFormatErrorAndSendsNothing() {
		startMain();
		// Request count before login, so the final check proves no request was sent.
		int requests = StandInCloud.httpLog.size();
		ActivityController<DpLoginActivity> login = openLogin();
		login(login, "12345", PASSWORD);
		// Gives the toast time to show.
		AppRun.settle(300);
		Context context = login.get();
		assertEquals(context.getString(R.string.phone_format_error), ShadowToast.getTextOfLatestToast());
		assertEquals(requests, StandInCloud.httpLog.size());
	}

	@Test
	public void wrongPasswordShowsServerErrorAndStaysLoggedOut() {
		startMain();
		ActivityController<DpLoginActivity> login = openLogin();
		login(login, PHONE, "654321");
		Context context = login.get();
		String expected = context.getString(R.string.password_error);
		assertTrue(AppRun.settle(5000, () -> expected.equals(ShadowToast.getTextOfLatestToast())));
		// A failed login leaves the login screen open.
		assertFalse(login.get().isFinishing());
		assertFalse(DpAppContext.getInstance().isAccess());
	}

	@Test
	public void expiredSessionAtStartAsksToLogInAgain() {
		DpAppContext ac = DpAppContext.getInstance();
		// A saved session is put in place before start-up; the server answers its token as
		// overdue.
		ac.user_id = "1";
		ac.access_token = "expired-token";
		ac.hardware_id = "1";
		startMain();
		String expected = ac.getString(R.string.login_overdue);
		assertTrue(AppRun.settle(5000, () -> expected.equals(ShadowToast.getTextOfLatestToast())));
		// The overdue answer clears the stored token.
		assertEquals("", ac.access_token);
		assertTrue(screen(), screen().contains("Not logged in"));
	}

	@Test
	public void logoutFromProfileClearsSession() {
		startMain();
		loginAndReturn();
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		// The Me tab's profile entry opens the profile screen.
		main.get().findViewById(R.id.brief).performClick();
		ActivityController<DpUserProfileActivity> profile = next(main.get(), DpUserProfileActivity.class);
		AppRun.settle(1000);
		// Exit asks for confirmation first; confirming it closes the profile and starts the login
		// screen.
		profile.get().clickExit(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(profile.get().isFinishing());
		ActivityController<DpLoginActivity> login = next(profile.get(), DpLoginActivity.class);
		login.get().onBackPressed();
		// Brings main back to the front so it rereads the session.
		main.restart().start().resume();
		AppRun.settle(500);
		assertFalse(DpAppContext.getInstance().isAccess());
		assertEquals("", DpAppContext.getInstance().getProperty("access_token"));
		assertTrue(screen(), screen().contains("Not logged in"));
	}

	@Test
	public void choosingSecondGatewayListsItsDevices() {
		startMain();
		loginAndReturn();
		main.get().findViewById(R.id.topbar).findViewById(R.id.title_ll).performClick();
		// The title opens a dimmed overlay listing the gateways.
		ListView hosts = ((net.tordavan.app.hyw.widget.DpDimedView) main.get().findViewById(R.id.dimView)).getListView();
		AppRun.settle(300);
		// The second gateway's row is built from the adapter, and its own click listener switches
		// to it.
		View second = hosts.getAdapter().getView(1, null, hosts);
		second.performClick();
		// Waits for the new device list; the asserts below report the screen if it never comes.
		AppRun.settle(5000, () -> screen().contains("Water Purifier"));
		assertTrue(screen(), screen().contains("Kitchen Gateway"));
		assertTrue(screen(), screen().contains("Water Purifier"));
		assertFalse(screen(), screen().contains("Ceiling Light"));
	}
}
