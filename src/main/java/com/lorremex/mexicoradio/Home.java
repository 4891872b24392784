/*
 * Tab activity that holds the Stations, Favorites and NowPlaying tabs above a stop button, and
 * starts playback. Station picks arrive through updateStation, which runs on the UI handler, sets
 * Status to "PlayAgain" and calls startStreaming. startStreaming reads the chosen station from
 * "myPrefs" and stops any running MyRadioService. It then gives the service this activity's
 * handler and text views and has AlarmManager start it at once. The shared "Status" and
 * "StationUrl" keys decide whether a new start happens; mInstance holds the most recently created
 * Home.
 */
package com.lorremex.mexicoradio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorremex.radio.interfaces.UpdateScreen;

import java.util.Calendar;

public class Home extends TabActivity implements UpdateScreen,
		View.OnClickListener {

	Button stop;
	/**
	 * Created with the activity on the main thread, so work posted here, from updateStation or the
	 * service, updates views on that thread.
	 */
	Handler handler = new Handler();
	TextView stationName;
	TextView status;
	String name;
	String url;
	Context context;

	private static Home mInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);
		mInstance = this;
		context = this;
		stationName = (TextView) findViewById(R.id.stationNow);
		status = (TextView) findViewById(R.id.statusNow);

		stop = (Button) findViewById(R.id.stopme);
		stop.setOnClickListener(this);

		TabHost tabHost = getTabHost();
		// Tab for Stations
		TabHost.TabSpec stationSpec = tabHost.newTabSpec("Stations");
		Intent stationsActivity = new Intent().setClass(this,
				StationsTab.class);
		// Registered as the static callback before the tab is added, so station taps in
		// StationsTab reach updateStation.
		StationsTab.setUpdateScreenInteface(this);
		stationSpec.setIndicator(
				new MyView(this, R.drawable.stationtab,
						"Stations")).setContent(
				stationsActivity);

		// Tab for Favorites
		TabHost.TabSpec favoritesSpec = tabHost.newTabSpec("Favorites");
		favoritesSpec.setIndicator(new MyView(this, R.drawable.fav,
				"Favorites"));

		favoritesSpec.setContent(new Intent(this, FavoritesTab.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		FavoritesTab.setUpdateScreenInteface(this);

		// Tab for NowPlaying
		TabHost.TabSpec nowPlaying = tabHost.newTabSpec("NowPlaying");
		nowPlaying.setIndicator(new MyView(this, R.drawable.nowplaytab,
				"NowPlaying"));
		nowPlaying.setContent(new Intent(this, NowPlayingTab.class));

		tabHost.addTab(stationSpec); // Adding Stations tab
		tabHost.addTab(favoritesSpec); // Adding Favorites tab
		tabHost.addTab(nowPlaying); // Adding NowPlaying tab
		tabHost.setCurrentTab(0);

		status.setText("in now");
		// Writes a global system setting so Wi-Fi does not sleep while the screen is off; Android
		// requires the WRITE_SETTINGS permission for this call.
		Settings.System.putInt(getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_NEVER);
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		// Clears any "Stopped" left from an earlier session, so the next station pick is not
		// blocked.
		prefsEditor.putString("Status", null);
		prefsEditor.commit();
		// Shows the last chosen station name, kept in preferences across launches.
		String sname = (myPrefs.getString("name", null));
		if (sname != null)
			stationName.setText(sname);
		else
			stationName.setText("Select a station to Play");

	}

	public static Home getInstance() {
		return mInstance;
	}

	@Override
	public void updateStation(final String stationname) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				stationName.setText(stationname);
				startStationSelected();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Stops the service by a class name built from this package. Status "Stopped" then makes
		// startStreaming return until a new pick writes "PlayAgain".
		if (v == stop) {
			try {
				// Same lock as startStationSelected, so a stop and a start on this activity never
				// interleave their preference writes.
				synchronized (this) {
					String packg = Home.class.getPackage().getName();
					Intent in = new Intent();
					in.setClassName(packg, packg + ".MyRadioService");
					stopService(in);
					SharedPreferences myPrefs = this.getSharedPreferences(
							"myPrefs", MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putString("Status", "Stopped");
					prefsEditor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startStationSelected() {
		try {
			synchronized (this) {
				SharedPreferences myPrefs = this.getSharedPreferences(
						"myPrefs", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("Status", "PlayAgain");
				prefsEditor.commit();
				startStreaming();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startStreaming() {
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		name = (myPrefs.getString("name", null));
		url = (myPrefs.getString("url", null));
		String prefurl = (myPrefs.getString("StationUrl", null));
		String urlstatus = (myPrefs.getString("Status", null));
		if (url != null) {
			stationName.setText(name);
			// Example: Status null, StationUrl "a" and url "a" means the service is already
			// streaming that station, so nothing restarts. Status "Stopped" always returns.
			// "PlayAgain" always continues.
			if (((urlstatus != null) && (urlstatus.equals("Stopped")))
					|| ((urlstatus == null) && (prefurl != null) && (prefurl
							.equals(url))))
				return;
			String packg = Home.class.getPackage().getName();
			Intent in = new Intent();
			in.setClassName(packg, packg + ".MyRadioService");
			// Stopping first runs the old service's onDestroy, which stops its controller and
			// clears StationUrl before the new start.
			stopService(in);

			Intent myIntent = new Intent(this, MyRadioService.class);
			// FLAG_CANCEL_CURRENT replaces any pending service intent with request code 0, so only
			// one start is scheduled.
			PendingIntent pendingIntent = PendingIntent.getService(this, 0,
					myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// These static setters must run before the service starts, because it posts to this
			// handler and writes to these views.
			MyRadioService.setHandler(handler);
			MyRadioService.setStatusTextView(status);
			MyRadioService.setStationTitleTextView(stationName);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The alarm time is now, so it fires right away and starts MyRadioService, waking the
			// device if needed.
			alarmManager
					.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pendingIntent);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			// A null status after launching means a later call with the same url is skipped while
			// StationUrl still equals it.
			prefsEditor.putString("Status", null);
			prefsEditor.commit();
		}
	}

	/**
	 * Tab indicator: the TextView is added after the ImageView, so the label is drawn over the
	 * icon, centred horizontally.
	 */
	private class MyView extends RelativeLayout {
		public MyView(Context context, int image, String text) {
			super(context);
			ImageView iv = new ImageView(context);
			TextView tv = new TextView(context);
			// Asset for the ImageView comes from the resource
			iv.setImageResource(image);
			// setting the text value in the TextView
			tv.setText(text);
			// Aligning the widgets with in the view itself
			this.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(Color.WHITE);
			tv.bringToFront();
			// Now adding the ImageView and, over it, the TextView to this
			// instance of the RelativeLayout
			this.addView(iv);
			this.addView(tv);
		}
	}
}
