/*
 * Binds each RadioStation to a row view. The public constructor uses the stations row layout over
 * a fixed array, and subclasses pass their own layout and list. getView reuses a recycled row when
 * it gets one and sets the three text fields on every call.
 */
package com.lorremex.radio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorremex.mexicoradio.R;
import com.lorremex.radio.model.RadioStation;

import java.util.Arrays;
import java.util.List;

/**
 * Shows each station's name, country and category in a row of the given layout.
 */
public class StationsAdapter extends ArrayAdapter<RadioStation> {

	private final int layout;

	public StationsAdapter(Context context, RadioStation[] stations) {
		// Arrays.asList returns a fixed-size list backed by the array, so add or remove on this
		// adapter throws UnsupportedOperationException. Only the protected constructor accepts a
		// list that can change.
		this(context, R.layout.stationsitem, Arrays.asList(stations));
	}

	protected StationsAdapter(Context context, int layout,
			List<RadioStation> stations) {
		super(context, layout, stations);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Inflating with attachToRoot false leaves it to the ListView to add the row.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(layout, parent,
					false);
		// Every layout passed in must contain the name, country and category ids; otherwise
		// findViewById returns null and the cast-and-set throws.
		RadioStation station = getItem(position);
		((TextView) row.findViewById(R.id.name)).setText(station.getName());
		((TextView) row.findViewById(R.id.country)).setText(station
				.getCountry());
		((TextView) row.findViewById(R.id.category)).setText(station
				.getCategory());
		return row;
	}
}
