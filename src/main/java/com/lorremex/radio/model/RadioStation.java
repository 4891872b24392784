/*
 * An immutable value: the constructor sets all five fields once and they are only read afterwards.
 */
package com.lorremex.radio.model;

/**
 * A station as the station list and the favourites database give it.
 */
public class RadioStation {

	private String name;
	private String url;
	private String country;
	private String category;
	/**
	 * Held as an int here, although FavoriteDao.insertStation takes the bitrate as a String and
	 * stores it in an INTEGER column.
	 */
	private int bitrate;

	public RadioStation(String name, String url, String country,
			String category, int bitrate) {
		this.name = name;
		this.url = url;
		this.country = country;
		this.category = category;
		this.bitrate = bitrate;
	}

	public String getName() {
		return name;
	}

	public String getURL() {
		return url;
	}

	public String getCountry() {
		return country;
	}

	public String getCategory() {
		return category;
	}

	public int getBitrate() {
		return bitrate;
	}
}
