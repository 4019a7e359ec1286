package net.tordavan.app.hyw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Intent;

import net.tordavan.app.hyw.ui.common.DpLoginActivity;
import net.tordavan.app.hyw.ui.main.DpMain;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.StandInCloud;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: let the app's background work (HTTP, TCP) come back to the main looper, read the screen. */
public final class AppRun {
	private AppRun() {
	}

	/** Tells the activity manager which screen is on top (the app reads getRunningTasks(1).get(0)). */
	public static void onTop(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Runs the main looper until the condition holds or the time is up; returns the condition. */
	public static boolean settle(long millis, BooleanSupplier done) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs the main looper for the given time. */
	public static void settle(long millis) {
		settle(millis, () -> false);
	}

	/** The texts of the visible TextViews (buttons included), in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) out.add(t.toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** The seed account (stubs/standin-seed.json). */
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";

	/** The visible texts of a screen, joined with '|'. */
	public static String screen(Activity activity) {
		return String.join("|", texts(activity.getWindow().getDecorView()));
	}

	/** Starts the launcher screen DpMain as Android does and lets its first requests come back. */
	public static ActivityController<DpMain> startMain() {
		ActivityController<DpMain> main = Robolectric.buildActivity(DpMain.class);
		onTop(main.get());
		main.setup();
		settle(2000, () -> StandInCloud.httpLog.size() > 0);
		settle(300);
		return main;
	}

	/** Opens the next activity the given one started, as Android would. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError("nothing started from " + from);
		if (!type.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Me tab, profile row: the login screen opens. */
	public static ActivityController<DpLoginActivity> openLogin(ActivityController<DpMain> main) {
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_3).performClick();
		main.get().findViewById(R.id.brief).performClick();
		return next(main.get(), DpLoginActivity.class);
	}

	/** Types the phone and password on the login screen and submits. */
	public static void login(ActivityController<DpLoginActivity> login, String phone, String pwd) {
		((EditText) login.get().findViewById(R.id.phone)).setText(phone);
		((EditText) login.get().findViewById(R.id.pwd)).setText(pwd);
		login.get().findViewById(R.id.submit).performClick();
	}

	/** Logs in with the seed account from DpMain's Me tab, comes back to the device list (tab 1). */
	public static void loginAndReturn(ActivityController<DpMain> main) {
		main.pause().stop();
		ActivityController<DpLoginActivity> login = openLogin(main);
		login(login, PHONE, PASSWORD);
		if (!settle(5000, () -> login.get().isFinishing())) throw new AssertionError("login screen did not close");
		main.restart().start().resume();
		main.get().findViewById(R.id.footer).findViewById(R.id.tab_1).performClick();
		settle(5000, () -> screen(main.get()).contains("Ceiling Light"));
	}

	/** Draws the activity's window into target/screenshots/NAME.png (needs native graphics). */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
