/*
 * Robolectric's part as the app's host, shared by the Launcher and the tests: it runs the station
 * server stand-in and points the app at it, runs the main looper while the app's threads work, and
 * builds a tab's activity from its Intent, as a device's TabHost starts it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorremex.mexicoradio.Home;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

public class AppHost {

	private static HttpServer server;

	/** Starts the station server once and sets stations.url to it, before the app reads it. */
	public static synchronized void startStationServer() throws IOException {
		if (server == null) {
			server = StationServer.start(0);
			System.setProperty("stations.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		}
	}

	/** Runs job while no server answers at stations.url, then starts the server there again. */
	public static synchronized void withStationServerDown(Runnable job) throws IOException {
		int port = server.getAddress().getPort();
		server.stop(0);
		try {
			job.run();
		} finally {
			server = StationServer.start(port);
		}
	}

	/** Runs the main looper until done holds; fails after 20 s. */
	public static void idleUntil(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 20000; ; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The text that a TextView shows. */
	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The Intent that Home's tab holds, which a device's TabHost starts. */
	public static Intent tabIntent(Home home, String tag) {
		return shadowOf(shadowOf(home.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Builds the activity of Home's tab from the Intent that the tab holds. */
	public static <T extends Activity> T tab(Home home, String tag, Class<T> type) {
		return Robolectric.buildActivity(type, tabIntent(home, tag)).setup().get();
	}
}
