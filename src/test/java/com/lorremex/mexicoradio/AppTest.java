/*
 * Robolectric tests of the opening screens: the splash timer, Home's tabs and status text, and the
 * Now Playing tab's labels, volume bar and studio link. storeStation writes the last-picked
 * station into the myPrefs preferences, and text reads a view's text through AppHost. Both helpers
 * are shared with the other test classes.
 */
package com.lorremex.mexicoradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TabHost;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Splash, Home and the Now Playing tab. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Longer than 30 characters, so the Now Playing tab has to cut it.
	 */
	static final String LONG_NAME = "Radio Directo del Norte, Canal Cultural de Noticias";

	static void storeStation(String name, String url) {
		// commit writes synchronously, so the stored values are settled before the test goes on.
		// The bitrate is stored as the string "128".
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
				.putString("name", name).putString("url", url).putString("country", "Mexico")
				.putString("category", "News").putString("bitrate", "128").commit();
	}

	static String text(android.app.Activity activity, int id) {
		return AppHost.text(activity.findViewById(id));
	}

	@Test
	public void splashOpensHomeAfterFiveSecondsAndFinishes() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// After 4.9 s of main-looper time the 5 s delay has not run yet, so Splash must still be
		// open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertFalse(splash.isFinishing());
		// The last 100 ms reach exactly 5 s, when Splash starts Home and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(Home.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void homeHasThreeTabsAndShowsTheLastStation() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		TabHost tabs = home.getTabHost();
		// Each tab is identified by the activity its intent starts, looked up by the tab's tag.
		assertEquals(StationsTab.class.getName(), AppHost.tabIntent(home, "Stations").getComponent().getClassName());
		assertEquals(FavoritesTab.class.getName(), AppHost.tabIntent(home, "Favorites").getComponent().getClassName());
		assertEquals(NowPlayingTab.class.getName(), AppHost.tabIntent(home, "NowPlaying").getComponent().getClassName());
		// With no station stored, Stations is the tab shown and the two status views hold their
		// idle texts.
		assertEquals("Stations", tabs.getCurrentTabTag());
		assertEquals("in now", text(home, R.id.statusNow));
		assertEquals("Select a station to Play", text(home, R.id.stationNow));

		storeStation("Valle Verde Jazz", "http://127.0.0.1/valle.xspf");
		// Home is rebuilt so that it starts with the name stored above.
		home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals("Valle Verde Jazz", text(home, R.id.stationNow));
	}

	@Test
	public void nowPlayingShowsTheStationSetsVolumeAndOpensTheStudio() {
		storeStation(LONG_NAME, "http://127.0.0.1/stream/60");
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		NowPlayingTab tab = AppHost.tab(home, "NowPlaying", NowPlayingTab.class);
		// The 51-character name is cut to its first 30 characters, "Radio Directo del Norte,
		// Canal", followed by "...".
		assertEquals(LONG_NAME.substring(0, 30) + "...", text(tab, R.id.name));
		assertEquals("News", text(tab, R.id.category));
		assertEquals("Mexico", text(tab, R.id.country));

		AudioManager audio = (AudioManager) tab.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = (SeekBar) tab.findViewById(R.id.volumebar);
		// The bar's maximum equals the music stream's maximum, so progress maps one to one onto
		// volume, and setting progress 3 sets volume 3.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Nothing has been started yet, so the intent read after the click is the one the click
		// caused.
		assertNull(shadowOf(tab).getNextStartedActivity());
		tab.findViewById(R.id.lorremex).performClick();
		Intent browser = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The studio link opens an ACTION_VIEW intent on the site's address.
		assertEquals("http://www.studio.example", browser.getDataString());
	}
}
