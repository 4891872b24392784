/*
 * Checks that the Stations tab, built from the Intent that Home's tab holds, fills its list from
 * the station server at stations.url, and that an unreachable server shows a failure dialog
 * instead; either way the progress view must end hidden. Both tests run the main looper through
 * AppHost.idleUntil, since the result arrives after the tab is built.
 */
package com.lorremex.mexicoradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Stations tab lists the station server's "Mexico" list, or says it failed. */
@RunWith(RobolectricTestRunner.class)
public class StationsTabTest {

	@Before
	public void startServer() throws Exception {
		// Must run before the tab is built, since it sets stations.url; AppHost starts the server
		// only once, so later tests reuse it.
		AppHost.startStationServer();
	}

	static StationsTab stationsTab() {
		return AppHost.tab(Robolectric.buildActivity(Home.class).setup().get(), "Stations", StationsTab.class);
	}

	@Test
	public void listsTheStationsOfTheServersList() {
		StationsTab tab = stationsTab();
		ListView list = (ListView) tab.findViewById(R.id.stationslist);
		AppHost.idleUntil(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		assertEquals(7, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("Sierra Madre FM", AppHost.text(first.findViewById(R.id.name)));
		assertEquals("Mexico", AppHost.text(first.findViewById(R.id.country)));
		assertEquals("Pop", AppHost.text(first.findViewById(R.id.category)));
		assertEquals(View.GONE, tab.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void noServerGivesTheFailureDialog() throws Exception {
		// The server comes back on the same port even if an assertion throws, so later tests still
		// reach it.
		AppHost.withStationServerDown(() -> {
			StationsTab tab = stationsTab();
			AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Either internet connection is too slow or ServerError,Failed to fetch Stations",
					shadowOf(dialog).getMessage().toString());
			assertEquals(View.GONE, tab.findViewById(R.id.progress).getVisibility());
		});
	}
}
