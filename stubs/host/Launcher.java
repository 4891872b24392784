/*
 * The start: the phone launcher's part, with Robolectric as the host. Run it with
 * `mvn -q test -Dtest=Launcher`. It starts the station server stand-in, launches Splash, lets its
 * 5 s pass, builds the Home it started and the Stations tab, prints what they show and saves
 * screenshots of both under target/.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.lorremex.mexicoradio.Home;
import com.lorremex.mexicoradio.R;
import com.lorremex.mexicoradio.Splash;
import com.lorremex.mexicoradio.StationsTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws IOException {
		AppHost.startStationServer();
		System.out.println("Station server: " + System.getProperty("stations.url"));
		Robolectric.buildActivity(Splash.class).setup();
		// Robolectric's paused main looper moves its clock 5 s ahead here at once and runs what
		// falls due, rather than waiting 5 s as a device does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Robolectric only records a started activity's Intent and starts nothing, unlike a
		// device, which would start Home, so Home is built here from that Intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Home home = Robolectric.buildActivity(Home.class, started).setup().get();
		System.out.println("Home: " + AppHost.text(home.findViewById(R.id.stationNow)) + " | "
				+ AppHost.text(home.findViewById(R.id.statusNow)));
		List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(shadowOf(home.getTabHost()), "tabSpecs");
		for (TabHost.TabSpec tab : tabs)
			System.out.println("Tab: " + tab.getTag());
		StationsTab stations = AppHost.tab(home, "Stations", StationsTab.class);
		ListView list = (ListView) stations.findViewById(R.id.stationslist);
		AppHost.idleUntil(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("Station: " + AppHost.text(row.findViewById(R.id.name)) + " | "
					+ AppHost.text(row.findViewById(R.id.country)) + " | "
					+ AppHost.text(row.findViewById(R.id.category)));
		}
		save(home, "target/home.png");
		save(stations, "target/stations.png");
	}

	static void save(Activity activity, String path) throws IOException {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + path);
	}
}
