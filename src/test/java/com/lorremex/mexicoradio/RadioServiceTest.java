/*
 * Drives the whole playing path against a local station server started through AppHost. A station
 * is picked, Home schedules an alarm, and the test starts MyRadioService from that alarm's intent,
 * then watches Home's status view. ShadowMediaPlayer plays the buffer files, and every player
 * created is kept in players for the playback checks. Each test covers one outcome: normal play,
 * stop, a missing playlist, a web page, a dropped stream, and a phone call.
 */
package com.lorremex.mexicoradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.lorremex.radio.radioapi.RadioController;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** MyRadioService streams the chosen station through RadioController. */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Copy-on-write, because players are created on RadioController's streaming thread while the
	 * test thread reads the list.
	 */
	final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
	/** Each text that Home's status view shows, in turn. */
	final List<String> statuses = new ArrayList<>();
	Home home;
	ServiceController<MyRadioService> service;

	@Before
	public void setUp() throws Exception {
		// Started first, before Home is built and before any station is picked.
		AppHost.startStationServer();
		// The device's decoder: every buffer file plays for 2 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
		// Keeps every player created, so the tests can ask whether the first one is playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Built once per test. The watcher added next records each text the status view takes, so
		// a whole sequence can be compared rather than just the last value.
		home = Robolectric.buildActivity(Home.class).setup().get();
		((TextView) home.findViewById(R.id.statusNow)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				statuses.add(s.toString());
			}
		});
	}

	@After
	public void stopService() {
		// Destroyed after each test, unless the test already did so and set the field to null.
		if (service != null)
			service.destroy();
	}

	/** Starts the service that Home's alarm holds, as the alarm would. */
	MyRadioService startFromAlarm() {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent holds the service intent, and the Intent saved in it is
		// replayed here.
		Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		// create is called before startCommand, in the order the system uses, with flags 0 and
		// start id 1.
		service = Robolectric.buildService(MyRadioService.class, intent).create().startCommand(0, 1);
		return service.get();
	}

	/** Picks a station as the Stations tab does on a click. */
	MyRadioService play(String name, String url) {
		AppTest.storeStation(name, url);
		// The Status key is set to PlayAgain along with the station, before Home hears of it.
		context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("Status", "PlayAgain").commit();
		home.updateStation(name);
		// startFromAlarm needs the scheduled alarm, so the test first waits for Home to show the
		// name.
		AppHost.idleUntil(() -> AppTest.text(home, R.id.stationNow).equals(name));
		return startFromAlarm();
	}

	void waitForStatus(String status) {
		AppHost.idleUntil(() -> AppTest.text(home, R.id.statusNow).equals(status));
	}

	@Test
	public void aClickedStationStreamsAndIsPlaying() {
		StationsTab tab = AppHost.tab(home, "Stations", StationsTab.class);
		ListView list = (ListView) tab.findViewById(R.id.stationslist);
		// The adapter appears only once the station list has loaded, so the test idles until it
		// exists.
		AppHost.idleUntil(() -> list.getAdapter() != null);
		// Row 0 of the server's list is Sierra Madre FM, as the next line checks.
		shadowOf(list).performItemClick(0);
		AppHost.idleUntil(() -> AppTest.text(home, R.id.stationNow).equals("Sierra Madre FM"));
		startFromAlarm();
		waitForStatus("playing");
		// The exact sequence: no other status text may appear between connecting and playing.
		assertEquals(Arrays.asList("connecting...", "buffering...", "playing"), statuses);
		assertTrue(players.get(0).isPlaying());
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 is the one checked for the start ticker.
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("Radio Started", notification.tickerText.toString());
	}

	@Test
	public void stopStopsTheServiceAndClearsTheStation() {
		// stations.url is a system property giving the server's base address; paths are appended
		// to it directly, so it has to end with a slash.
		play("Costa Dorada Radio", System.getProperty("stations.url") + "playlists/costa.pls");
		waitForStatus("playing");
		home.findViewById(R.id.stopme).performClick();
		assertEquals(MyRadioService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Stopping only asked for the service to stop, so the test calls destroy itself, as the
		// system would.
		service.destroy();
		// Cleared so that the @After method doesn't destroy the service a second time.
		service = null;
		waitForStatus("stopped");
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
		SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// After a stop, StationUrl is gone from myPrefs and Status reads Stopped.
		assertNull(prefs.getString("StationUrl", null));
		assertEquals("Stopped", prefs.getString("Status", null));
		// The first player stops asynchronously, so the test idles for it.
		AppHost.idleUntil(() -> !players.get(0).isPlaying());
		// The stopped service no longer hears calls.
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the shadow's call-state listeners by reflection; none may remain once the service
		// is gone.
		Iterable<?> callListeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
				ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		assertFalse(callListeners.iterator().hasNext());
	}

	@Test
	public void aMissingPlaylistShowsTheAlert() {
		// The server has no such playlist, so its download fails.
		play("Estacion Perdida", System.getProperty("stations.url") + "playlists/perdida.m3u");
		waitForStatus("Station not streaming,try again");
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowAlert.class.getName(), alert.getComponent().getClassName());
		// The alert activity is built from the started intent, the way it would be launched.
		ShowAlert shown = Robolectric.buildActivity(ShowAlert.class, alert).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Station not streaming,try again", shadowOf(dialog).getMessage().toString());
		// The OK button set with setButton is the positive button, and clicking it finishes the
		// activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(shown::isFinishing);
	}

	@Test
	public void aWebPageIsAnInvalidStream() {
		// A page served with a text/ content type is refused by RadioController's type check, and
		// the service then shows this status.
		play("Pagina Web Radio", System.getProperty("stations.url") + "index.html");
		waitForStatus("Invalid stream to play");
	}

	@Test
	public void aDroppedStreamIsPlayedAgain() {
		// This stream ends on its own, so the controller asks for the stream to be played again.
		MyRadioService radio = play("Radio Breve", System.getProperty("stations.url") + "stream/1");
		AppHost.idleUntil(() -> radio.controller != null);
		RadioController first = radio.controller;
		// A different controller instance means the service replaced the first one after the
		// stream ended, while the station shown stays the same.
		AppHost.idleUntil(() -> radio.controller != null && radio.controller != first);
		assertEquals("Radio Breve", AppTest.text(home, R.id.stationNow));
	}

	@Test
	public void aCallPausesPlaybackUntilItEnds() {
		play("Valle Verde Jazz", System.getProperty("stations.url") + "playlists/valle.xspf");
		waitForStatus("playing");
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call must pause the first player, and going idle again must resume that same
		// player rather than a new one.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		AppHost.idleUntil(() -> !players.get(0).isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		AppHost.idleUntil(() -> players.get(0).isPlaying());
	}
}
