/*
 * Opens the list URL, reads station elements straight from the response stream with an
 * XmlPullParser, and returns them as an array. The connection is disconnected whether parsing
 * succeeds or throws.
 */
package com.lorremex.radio.util;

import android.content.Context;
import android.util.Xml;

import com.lorremex.radio.model.RadioStation;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * Downloads a station list from the station server: {@code <stations>} holding
 * {@code <station name="" url="" country="" category="" bitrate=""/>} elements.
 */
public class URLRadioStations {

	/**
	 * stationUrl is resolved against Util.preUrl, so a list's name is enough. Returns the
	 * stations in the list's order, or null on any failure.
	 */
	public RadioStation[] getStationsList(Context context, String stationUrl) {
		try {
			// This is relative resolution: an absolute stationUrl replaces Util.preUrl entirely,
			// and one that starts with / keeps only the scheme and host.
			URL url = new URL(new URL(Util.preUrl), stationUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			try {
				XmlPullParser parser = Xml.newPullParser();
				// With a null encoding, the parser takes the encoding from the XML itself.
				parser.setInput(connection.getInputStream(), null);
				Vector<RadioStation> stations = new Vector<RadioStation>();
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
						.next()) {
					// Element names compare exactly, unlike in the playlist parsers. A missing
					// text attribute comes through as null, but a missing or non-numeric bitrate
					// makes Integer.parseInt throw, and the whole list is then lost to the null
					// return.
					if (event == XmlPullParser.START_TAG
							&& parser.getName().equals("station"))
						stations.add(new RadioStation(parser.getAttributeValue(
								null, "name"), parser.getAttributeValue(null,
								"url"), parser.getAttributeValue(null,
								"country"), parser.getAttributeValue(null,
								"category"), Integer.parseInt(parser
								.getAttributeValue(null, "bitrate"))));
				}
				return stations.toArray(new RadioStation[stations.size()]);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
