/*
 * Tests adding the current station from Now Playing, and listing, picking and deleting rows in the
 * Favorites tab. The second test seeds the database directly through FavoriteDao. It then checks
 * both the live adapter and a freshly fetched tab, so a delete has to show up in more than the
 * adapter.
 */
package com.lorremex.mexicoradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.lorremex.radio.model.RadioStation;
import com.lorremex.radio.model.sqlite.FavoriteDao;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Add to Favorites, and the Favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Test
	public void addsAStationToFavoritesOnce() {
		AppTest.storeStation("Costa Dorada Radio", "http://127.0.0.1/costa.pls");
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		NowPlayingTab tab = AppHost.tab(home, "NowPlaying", NowPlayingTab.class);
		// The first click inserts the stored station. The second runs into the UNIQUE url and gets
		// the other toast.
		tab.findViewById(R.id.addFavorites).performClick();
		assertEquals("Added to Favorites.", ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.addFavorites).performClick();
		assertEquals("Already in Favorites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favoritesTabListsPlaysAndDeletes() {
		Context context = RuntimeEnvironment.getApplication();
		FavoriteDao dao = new FavoriteDao(context);
		dao.open();
		// Inserted in this order, so the rows list by _id as Sierra Madre FM first and Valle Verde
		// Jazz second.
		dao.insertStation("Sierra Madre FM", "http://127.0.0.1/sierra.m3u", "Mexico", "Pop", "128");
		dao.insertStation("Valle Verde Jazz", "http://127.0.0.1/valle.xspf", "Mexico", "Jazz", "64");
		// Closed before the screens start; the rows stay in favorites.db.
		dao.close();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		FavoritesTab tab = AppHost.tab(home, "Favorites", FavoritesTab.class);
		ListView list = (ListView) tab.findViewById(R.id.favoriteslist);
		assertEquals(2, list.getAdapter().getCount());

		// Row 1 is Valle Verde Jazz. Picking it stores its fields in myPrefs, with the bitrate
		// coming back as the string "64".
		shadowOf(list).performItemClick(1);
		SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		assertEquals("http://127.0.0.1/valle.xspf", prefs.getString("url", null));
		assertEquals("64", prefs.getString("bitrate", null));
		// The name reaches Home asynchronously, so the test idles until it shows.
		AppHost.idleUntil(() -> AppTest.text(home, R.id.stationNow).equals("Valle Verde Jazz"));
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Picking a favourite schedules an alarm; RadioServiceTest starts MyRadioService from that
		// alarm.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		// A row view is built directly so its Delete button can be clicked. Row 0 is Sierra Madre
		// FM.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		// The live adapter drops the row at once.
		assertEquals(1, list.getAdapter().getCount());
		// The tab is fetched again and its list recounted: one row is left, and it is Valle Verde
		// Jazz.
		tab = AppHost.tab(home, "Favorites", FavoritesTab.class);
		list = (ListView) tab.findViewById(R.id.favoriteslist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Valle Verde Jazz", ((RadioStation) list.getAdapter().getItem(0)).getName());
	}
}
