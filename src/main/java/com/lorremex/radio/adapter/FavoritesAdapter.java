/*
 * Reuses the parent's row binding and adds a Delete handler to each row. The handler only reports
 * the press to the listener; removing the station is left to that listener.
 */
package com.lorremex.radio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorremex.mexicoradio.R;
import com.lorremex.radio.interfaces.DeleteListener;
import com.lorremex.radio.model.RadioStation;

import java.util.Vector;

/**
 * Rows of favourites over the caller's own Vector, so a remove here also removes the station
 * from it. Each row's Delete button tells the DeleteListener.
 */
public class FavoritesAdapter extends StationsAdapter {

	private final DeleteListener listener;

	public FavoritesAdapter(Context context, Vector<RadioStation> stations,
			DeleteListener listener) {
		super(context, R.layout.favoritesitem, stations);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The parent fills in the three text fields and reuses convertView, so a recycled row
		// keeps its old click handler until it is replaced below.
		View row = super.getView(position, convertView, parent);
		final RadioStation station = getItem(position);
		row.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position and station are captured when the row was last bound, so they
						// stay right only while the list is unchanged since then.
						listener.deleteItem(position, station);
					}
				});
		return row;
	}
}
