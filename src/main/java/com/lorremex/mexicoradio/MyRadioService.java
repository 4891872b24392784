/*
 * Background service that plays the station stored in "myPrefs" through a RadioController running
 * on a worker thread. It reports progress to a handler and text views supplied beforehand through
 * static setters. onStart reads the preferences, stores the URL under "StationUrl", starts
 * playback and posts notification 1. onDestroy and onUnbind clear StationUrl, stop the controller
 * and cancel that notification. RadioController reports back through the UpdateInterface methods,
 * which post their view changes to the handler. A phone listener registered in onCreate pauses
 * playback while a call rings or is active and resumes it when the line goes idle.
 */
package com.lorremex.mexicoradio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lorremex.radio.interfaces.UpdateInterface;
import com.lorremex.radio.radioapi.RadioController;

public class MyRadioService extends Service implements UpdateInterface {

	static Handler handler;
	static TextView status;
	static TextView stationTitle;
	static TextView stationCategory;
	static TextView stationCountry;

	private static boolean playing = false;
	/**
	 * Snapshot of the station last handed to the controller, used by startPlayingAgain to restart
	 * it.
	 */
	private String playingStationName = null;
	private String playingStationURL = null;
	private String playingStationCountry = null;
	private String playingStationCategory = null;
	private String playingStationBitrate = null;
	String url;
	String ns;
	String name;
	String country;
	String category;
	String bitrate;
	NotificationManager mNotificationManager;
	int icon;
	CharSequence tickerText;
	Notification notification;
	CharSequence contentTitle;
	CharSequence contentText;
	Intent notificationIntent;
	PendingIntent contentIntent;
	RadioController controller;
	Context context;
	long when;

	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tm.listen(myPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				myPhoneListener, PhoneStateListener.LISTEN_NONE);
		try {
			SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
					MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("StationUrl", null);
			prefsEditor.commit();
			stopStreaming();
			// Id 1 matches the notify call in onStart; if onStart never ran, the null manager
			// throws and the catch below takes it.
			mNotificationManager.cancel(1);
			contentIntent.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		context = getApplicationContext();
		// Playback starts before the notification is built, and the notification is posted even
		// when no URL is stored.
		startStreaming();

		ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = R.drawable.icon;
		tickerText = "Radio Started";
		when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		contentTitle = "Radio";
		contentText = "Radio Music!!!";
		notificationIntent = new Intent(this, Home.class);
		// Tapping the notification opens Home.
		contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		notification.ledARGB = Color.GREEN;
		// The LED blinks green, on for 300 ms and off for 1000 ms.
		notification.ledOnMS = 300; // Set led blink
		notification.ledOffMS = 1000; // Set led blink
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		mNotificationManager.notify(1, notification);
	}

	// We should stop streaming here, to disconnect the network connection.
	@Override
	public boolean onUnbind(Intent intent) {
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("StationUrl", null);
		prefsEditor.commit();
		stopStreaming();
		mNotificationManager.cancel(1);
		contentIntent.cancel();
		return super.onUnbind(intent);
	}

	public static void setHandler(Handler newHandler) {
		MyRadioService.handler = newHandler;
	}

	public static void setStatusTextView(TextView statusView) {
		MyRadioService.status = statusView;
	}

	public static void setStationTitleTextView(TextView stationView) {
		MyRadioService.stationTitle = stationView;
	}

	public static void setStationCategoryTextView(TextView categoryView) {
		MyRadioService.stationCategory = categoryView;
	}

	public static void setStationCountryTextView(TextView countryView) {
		MyRadioService.stationCountry = countryView;
	}

	private void startStreaming() {
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		name = (myPrefs.getString("name", null));
		url = (myPrefs.getString("url", null));
		country = (myPrefs.getString("country", null));
		category = (myPrefs.getString("category", null));
		bitrate = (myPrefs.getString("bitrate", null));
		if (url != null) {
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			// Home compares this value with the selected URL to skip restarting the station
			// already playing.
			prefsEditor.putString("StationUrl", url);
			prefsEditor.commit();
			startplay();
		}
	}

	private void startplay() {
		synchronized (this) {
			if (url == null) {
				error();
			} else {
				// Streaming runs off the main thread. Any previous controller is stopped first, so
				// only one stream plays at a time.
				Runnable r = new Runnable() {
					public void run() {
						try {
							if (controller != null) {
								controller.stopStreaming();
								controller = null;
							}
							controller = new RadioController();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							playingStationName = name;
							playingStationURL = url;
							playingStationCountry = country;
							playingStationCategory = category;
							playingStationBitrate = bitrate;
							playing = true;
							// If the RadioController constructor threw, controller is null here;
							// the resulting exception is caught below and reported through
							// error().
							controller.setContext(context);
							controller.setUpdateInterface(MyRadioService.this);
							controller.startStreaming(url);
							playing = true;
						} catch (Exception e) {
							e.printStackTrace();
							error();
						}
					}
				};
				(new Thread(r)).start();
				// Posted while the worker connects; status and stationTitle must already be set,
				// or the posted code throws on the main thread.
				handler.post(new Runnable() {
					public void run() {
						status.setText("connecting...");
						populateTextFields(name, country, category);
					}
				});
			}
		}
	}

	private void populateTextFields(String stationName, String country,
			String category) {
		if (stationName != null) {
			stationName = stationName.trim();
			// Example: a 35-character name becomes its first 30 characters plus "...", 33
			// characters in all.
			if (stationName.length() > 30)
				stationName = stationName.substring(0, 30) + "...";
			stationTitle.setText(stationName);
		}
	}

	private void stopStreaming() {
		synchronized (this) {
			Runnable r = new Runnable() {
				public void run() {
					// Copied into a local so the null check and the stop act on the same
					// controller, even if another thread replaces the field.
					RadioController stopping = controller;
					if (stopping != null) {
						stopping.stopStreaming();
						controller = null;
					}
					controller = null;
					playing = false;
				}
			};
			(new Thread(r)).start();
			// Placed at the front of the queue, so "stopped" shows before any update already
			// waiting, such as "connecting...".
			handler.postAtFrontOfQueue(new Runnable() {
				public void run() {
					status.setText("stopped");
				}
			});
		}
	}

	private void stopInvalidStreaming() {
		stopStreaming();
		// This runs after the front-queued "stopped", so the invalid-stream message is what stays
		// on screen. It also stops and clears any controller still present when it runs.
		handler.post(new Runnable() {
			public void run() {
				status.setText("Invalid stream to play");
				RadioController stopping = controller;
				if (stopping != null)
					stopping.stopStreaming();
				controller = null;
				playing = false;
				status.setText("Invalid stream to play");
			}
		});
	}

	public void startPlayingAgain() {
		// Replays the snapshot from the last startplay; if nothing was ever started, the error
		// alert is shown instead.
		if (playingStationURL != null) {
			url = playingStationURL;
			name = playingStationName;
			country = playingStationCountry;
			category = playingStationCategory;
			bitrate = playingStationBitrate;
			startplay();
		} else {
			error();
		}
	}

	public void currentDownloadCount(final int downloadedFileCount,
			final int totalKBRead) {
		/* Threading Needed since we will be coming from another thread */
		handler.post(new Runnable() {
			public void run() {
				// Only the first downloaded file shows "buffering..."; later counts leave the text
				// as it is.
				if (downloadedFileCount == 1)
					status.setText("buffering...");
			}
		});
	}

	public void setText(final String txt) {
		handler.post(new Runnable() {
			public void run() {
				status.setText(txt);
				// Only lowercase "invalid" stops playback, because indexOf is case-sensitive.
				if (txt.indexOf("invalid") > -1)
					stopInvalidStreaming();
			}
		});
	}

	public void currentlyPlaying(final int fileNumber) {
		handler.post(new Runnable() {
			public void run() {
				status.setText("playing");
			}
		});
	}

	public void error() {
		stopStreaming();
		handler.post(new Runnable() {
			public void run() {
				status.setText("Station not streaming,try again");
				Intent dialog = new Intent(MyRadioService.this
						.getApplicationContext(), ShowAlert.class);
				// NEW_TASK is needed because the activity is started from a service context, which
				// has no task of its own.
				dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dialog);
			}
		});
	}

	public void errorForURL(String message) {
		error();
	}

	public void pauseMusic() {
		if (controller != null) {
			controller.pauseMusic();
		}
	}

	public void resumeMusic() {
		if (controller != null) {
			controller.resumeMusic();
		}
	}

	private PhoneStateListener myPhoneListener = new PhoneStateListener() {
		// Records that a call paused playback, so an idle state resumes only then and not when the
		// listener first reports idle.
		private boolean resumedFromCall = false;

		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (resumedFromCall) {
					resumedFromCall = false;
					if (controller != null)
						controller.resumeMusic();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (controller != null)
					controller.pauseMusic();
				resumedFromCall = true;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (controller != null)
					controller.pauseMusic();
				resumedFromCall = true;
				break;
			}
		}
	};

}
