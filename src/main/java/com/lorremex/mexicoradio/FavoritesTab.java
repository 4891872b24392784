/*
 * Lists the favorite stations loaded through FavoriteDao and hands a tapped station to the player.
 * A tap writes the station's fields into the "myPrefs" preferences with Status "PlayAgain", then
 * calls the static UpdateScreen callback. Deletions come back through DeleteListener: the adapter
 * drops the row first, then the DAO deletes the station by URL. setUpdateScreenInteface must be
 * called before any item is clicked, because onItemClick uses the static field directly.
 */
package com.lorremex.mexicoradio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorremex.radio.adapter.FavoritesAdapter;
import com.lorremex.radio.interfaces.DeleteListener;
import com.lorremex.radio.interfaces.UpdateScreen;
import com.lorremex.radio.model.RadioStation;
import com.lorremex.radio.model.sqlite.FavoriteDao;

import java.util.Vector;

public class FavoritesTab extends Activity implements AdapterView.OnItemClickListener,
		DeleteListener {

	/**
	 * Loaded in populateFavorites; the same Vector is passed to the adapter, and onItemClick
	 * indexes it by list position.
	 */
	Vector<RadioStation> radioStations = null;
	ListView favoritesList;
	Context context;
	static UpdateScreen updateScreenInterface;

	FavoritesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		context = this;
		favoritesList = (ListView) findViewById(R.id.favoriteslist);
		favoritesList.setFocusable(true);
		favoritesList.setFocusableInTouchMode(true);
		favoritesList.setOnItemClickListener(this);
		favoritesList.setItemsCanFocus(true);
		// The first gradient colour has a zero alpha byte, so each two-pixel divider fades from
		// transparent into red.
		favoritesList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				new int[] { 0x0000FF00, Color.RED, Color.RED }));
		favoritesList.setDividerHeight(2);
		populateFavorites();
	}

	private void populateFavorites() {
		FavoriteDao dao = new FavoriteDao(this);
		try {
			dao.open();
			radioStations = dao.getAllStationsVector();
			// With no favorites, no adapter is set and the list stays empty.
			if (radioStations != null && radioStations.size() > 0) {
				adapter = new FavoritesAdapter(this, radioStations, this);
				favoritesList.setAdapter(adapter);
				favoritesList.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when open or the query throws, so the database is released on every path.
			dao.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RadioStation rs = radioStations.get(position);
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
				MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("name", rs.getName());
		prefsEditor.putString("url", rs.getURL());
		prefsEditor.putString("country", rs.getCountry());
		prefsEditor.putString("category", rs.getCategory());
		prefsEditor.putString("bitrate", rs.getBitrate() + "");
		// "PlayAgain" keeps Home.startStreaming from returning early, since it only skips on
		// "Stopped" or on a null status whose stored StationUrl equals this URL.
		prefsEditor.putString("Status", "PlayAgain");
		prefsEditor.commit();
		updateScreenInterface.updateStation(rs.getName());
	}

	@Override
	public void deleteItem(int position, RadioStation radioStation) {
		// The row leaves the screen before the database delete; if the delete fails, the station
		// reappears the next time populateFavorites runs.
		adapter.remove(radioStation);
		favoritesList.invalidateViews();
		adapter.notifyDataSetChanged();
		FavoriteDao dao = new FavoriteDao(context);
		try {
			dao.open();
			dao.deleteStation(radioStation.getURL());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}

	public static void setUpdateScreenInteface(
			UpdateScreen updateScreenInterfaceObject) {
		updateScreenInterface = updateScreenInterfaceObject;
	}
}
