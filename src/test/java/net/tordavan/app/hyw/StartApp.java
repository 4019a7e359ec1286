package net.tordavan.app.hyw;

import android.os.Build;

import net.tordavan.app.hyw.ui.main.DpMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.StandInCloud;

/**
 * The start command (README): runs the app the way Android does, under Robolectric, with the
 * stand-in cloud server running: DpAppContext.onCreate, then the launcher DpMain to resumed.
 * Prints the texts the screen shows and writes target/screenshots/start.png.
 * Not picked up by surefire by default: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@BeforeClass
	public static void startServer() {
		StandInCloud.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInCloud.stop();
	}

	@Test
	public void start() throws Exception {
		ActivityController<DpMain> main = Robolectric.buildActivity(DpMain.class);
		AppRun.onTop(main.get());
		main.setup();
		AppRun.settle(3000);
		System.out.println("== DpMain (SDK " + Build.VERSION.SDK_INT + ") shows:");
		for (String text : AppRun.texts(main.get().getWindow().getDecorView())) System.out.println("  " + text);
		System.out.println("== screenshot: " + AppRun.screenshot(main.get(), "start").getAbsolutePath());
	}
}
