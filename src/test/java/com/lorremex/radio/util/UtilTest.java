/*
 * Checks Util's genre table and its playlist resolution against the running station server.
 */
package com.lorremex.radio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorremex.radio.model.Genre;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Util's public calls. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void getAllGenresGivesEveryGenreSortedByName() {
		Genre[] genres = Util.getAllGenres();
		assertEquals(31, genres.length);
		assertEquals("70s 80s 90s Radio", genres[0].getName());
		// The strict less-than also proves no two genres share a name; compareTo orders by UTF-16
		// code, so the digit-led name comes first.
		for (int i = 1; i < genres.length; i++)
			assertTrue(genres[i - 1].getName().compareTo(genres[i].getName()) < 0);
	}

	@Test
	public void parseURLFollowsAnM3uToItsPlsStreamAndGivesNullForAMissingPlaylist() throws Exception {
		AppHost.startStationServer();
		Context context = RuntimeEnvironment.getApplication();
		String host = System.getProperty("stations.url");
		// stations.url ends with a slash, so plain concatenation gives valid URLs; the M3U is
		// followed to its PLS, whose stream URL comes back.
		assertEquals(host + "stream/3600", Util.parseURL(context, host + "playlists/sierra.m3u"));
		assertNull(Util.parseURL(context, host + "playlists/perdida.m3u"));
		assertTrue(Util.getCacheDir(context).isDirectory());
	}
}
