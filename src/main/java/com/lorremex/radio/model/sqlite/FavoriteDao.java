/*
 * Wraps one SQLite table of favourite stations behind an open helper created in the constructor.
 * open must be called before insertStation, getAllStationsVector or deleteStation, because they
 * use the database it opens; close releases it. Rows come back in the order they were added. The
 * UNIQUE url column is what keeps a station from being added twice.
 */
package com.lorremex.radio.model.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorremex.radio.model.RadioStation;

import java.util.Vector;

/**
 * The favourite stations, kept in the app's own SQLite database and keyed by stream URL.
 */
public class FavoriteDao {

	private static final String DATABASE = "favorites.db";
	private static final String TABLE = "favorites";

	private final SQLiteOpenHelper helper;
	/**
	 * Null until open is called, and every query method uses it directly.
	 */
	private SQLiteDatabase db;

	public FavoriteDao(Context context) {
		// Version 1. onCreate runs only when the database file doesn't exist yet, so changing the
		// table needs a higher version and an onUpgrade that handles it.
		helper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// url is NOT NULL UNIQUE, so inserting a URL already present, or a null URL, fails
				// and adds no row.
				db.execSQL("CREATE TABLE " + TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
						+ " url TEXT NOT NULL UNIQUE, country TEXT, category TEXT,"
						+ " bitrate INTEGER)");
			}

			// Empty, so raising the version would leave an existing table exactly as it was.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		// Closing the helper also closes db; open must be called again before any further query.
		helper.close();
	}

	/**
	 * Returns the new row's id, or -1 when the URL is already a favourite.
	 */
	public long insertStation(String name, String url, String country,
			String category, String bitrate) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		values.put("country", country);
		values.put("category", category);
		// The String goes into a column of INTEGER affinity, so SQLite stores "128" as the integer
		// 128, and getInt reads that back.
		values.put("bitrate", bitrate);
		// insert, unlike insertOrThrow, reports a constraint conflict through its return value
		// instead of throwing.
		return db.insert(TABLE, null, values);
	}

	public Vector<RadioStation> getAllStationsVector() {
		Vector<RadioStation> stations = new Vector<RadioStation>();
		// Ordered by _id, which AUTOINCREMENT only ever increases, so the list follows the order
		// in which stations were added.
		Cursor cursor = db.query(TABLE, new String[] { "name", "url",
				"country", "category", "bitrate" }, null, null, null, null,
				"_id");
		try {
			// The cursor's column indexes follow the projection above, from 0 for name to 4 for
			// bitrate.
			while (cursor.moveToNext())
				stations.add(new RadioStation(cursor.getString(0), cursor
						.getString(1), cursor.getString(2), cursor
						.getString(3), cursor.getInt(4)));
		} finally {
			cursor.close();
		}
		return stations;
	}

	public void deleteStation(String url) {
		// Deletes by URL, the unique key, so at most one row goes; an unknown URL removes nothing.
		db.delete(TABLE, "url = ?", new String[] { url });
	}
}
