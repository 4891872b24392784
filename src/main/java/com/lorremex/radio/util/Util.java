/*
 * Builds the list of radio genres, resolves playlist URLs into a playable stream URL, and chooses
 * a cache directory. getAllGenres pairs each genre name with its XML file by array index, prefixes
 * the base URL, and then sorts the result by name. parseURL passes a URL through the M3U, PLS, ASX
 * and XSPF parsers in that order, and each stage feeds its first result into the next. Each stage
 * keeps its scratch file under getCacheDir. downloadStations wraps a station-list fetch and
 * reports the outcome to a listener.
 */
package com.lorremex.radio.util;

import android.content.Context;
import android.os.Environment;

import com.lorremex.radio.interfaces.RadioStationsFetch;
import com.lorremex.radio.model.Genre;
import com.lorremex.radio.model.RadioStation;
import com.lorremex.radio.parser.ASXParser;
import com.lorremex.radio.parser.M3UParser;
import com.lorremex.radio.parser.PLSParser;
import com.lorremex.radio.parser.XSPFParser;

import java.io.File;
import java.util.Vector;

public class Util {
	/**
	 * Read from the "stations.url" system property when it is set. It is joined to the XML file
	 * names with no separator, so it must end with a slash.
	 */
	static final String preUrl = System.getProperty("stations.url", "http://www.stations.example/projects/TimeShiftRadio/AppData/");

	/**
	 * Parallel to xmls: the name at index i goes with the file at index i, so an entry added,
	 * removed or reordered in one array must be matched in the other.
	 */
	private static final String[] genres = { "India Radio",
			"70s 80s 90s Radio", "Adult Contemporary Radio", "America Radio",
			"Arabic Radio", "Bollywood Radio", "British Radio",
			"Christian Radio", "Christmas Radio", "Classical Radio",
			"Dance Radio", "Dutch Radio", "Spanish Radio", "France Radio",
			"German Radio", "Hits Radio", "Jazz Radio", "Korean Radio",
			"Latin Radio", "Local Radio", "Lounge Radio", "News Radio",
			"Oldies Radio", "Pop Radio", "Reggae Radio", "Rock Radio",
			"Sports Radio", "Student Radio", "Talk Radio", "Top 40 Radio",
			"World Radio" };

	private static final String[] xmls = { "IndiaRadioStations.xml",
			"708090sRadioStations2.xml", "AdultContemporaryRadioStations2.xml",
			"AmericaRadioStations2.xml", "ArabicRadioStations2.xml",
			"BollywoodRadioStations2.xml", "BritishRadioStations2.xml",
			"ChristianRadioStations2.xml", "ChristmasRadioStations2.xml",
			"ClassicalRadioStations2.xml", "DanceRadioStations2.xml",
			"DutchRadioStations2.xml", "EspanolRadioStations.xml",
			"FranceRadioStations2.xml", "GermanRadioStations2.xml",
			"HitsRadioStations2.xml", "JazzRadioStations2.xml",
			"KoreanRadioStations2.xml", "LatinRadioStations2.xml",
			"LocalRadioStations2.xml", "LoungeRadioStations2.xml",
			"NewsRadioStations2.xml", "OldiesRadioStations2.xml",
			"PopRadioStations2.xml", "ReggaeRadioStations2.xml",
			"RockRadioStations2.xml", "SportsRadioStations2.xml",
			"StudentRadioStations2.xml", "TalkRadioStations2.xml",
			"Top40RadioStations2.xml", "RadioStations2.xml" };

	/**
	 * Bubble sort done in place, repeating passes until one pass makes no swap. String.compareTo
	 * orders by character code, so "70s 80s 90s Radio" comes before "Adult Contemporary Radio"
	 * because digits precede uppercase letters.
	 */
	private static Vector<Genre> sortGenres(Vector<Genre> mgenres) {
		boolean swapped = true;

		while (swapped) {
			swapped = false;
			for (int i = 0; i < mgenres.size() - 1; i++) {
				if (mgenres.elementAt(i).getName()
						.compareTo(mgenres.elementAt(i + 1).getName()) > 0) {
					Genre temp = (mgenres.elementAt(i));
					mgenres.setElementAt(mgenres.elementAt(i + 1), i);
					mgenres.setElementAt(temp, i + 1);
					swapped = true;
				}
			}
		}
		return mgenres;
	}

	private static Vector<Genre> createAndSortGenres() {
		Vector<Genre> genreVec = new Vector<Genre>();

		for (int i = 0; i < genres.length; i++) {
			// The id is the original array index, so after sorting it still identifies the genre's
			// position in genres and xmls.
			Genre genre = new Genre(i);
			genre.setName(genres[i]);
			// The loop is bounded by genres.length, so xmls must have at least as many entries.
			String url = preUrl + xmls[i];
			genre.setXmlUrl(url);
			genreVec.add(genre);
		}
		return sortGenres(genreVec);
	}

	public static Genre[] getAllGenres() {
		Vector<Genre> gens = createAndSortGenres();
		Genre[] gen = new Genre[gens.size()];
		gens.toArray(gen);
		return gen;
	}

	public static boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		return (status.equals(Environment.MEDIA_MOUNTED));
	}

	public static File getCacheDir(Context context) {
		File cacheDir = null;
		// Uses a "RadioCache" folder on external storage when it is mounted, and otherwise the
		// app's internal cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"RadioCache");
		}else{
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists())
			cacheDir.mkdir();
		return cacheDir;
	}

	public static void downloadStations(Context context, String stationUrl,
			String stationName, RadioStationsFetch listener) {
		try {
			URLRadioStations urlStations = new URLRadioStations();
			RadioStation[] rs = urlStations.getStationsList(context, stationUrl);
			// A null or empty array counts as failure. Any exception, including one thrown by
			// onSuccessFetch, also leads to onFailureFetch.
			if (null != rs && rs.length > 0) {
				listener.onSuccessFetch(rs);
			} else{
				listener.onFailureFetch();
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailureFetch();
		}
	}

	public static String parseURL(Context context, String parsingUrl) {
		String url = parsingUrl;
		String[] urls;
		// This is a substring test, not an extension check, so any URL that contains ".m3u"
		// anywhere matches.
		if (null != url && url.contains(".m3u")) {
			M3UParser m3uParser = new M3UParser();
			// The scratch file is recreated empty before each download and is marked for deletion
			// when the VM exits.
			File file = new File(getCacheDir(context), "mym3u.dat");
			try {
				if (file.exists())
					file.delete();
				file.createNewFile();
				file.deleteOnExit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			urls = m3uParser.downloadStationsList(file, url);
			// Cleared so that a null or empty parser result makes the later stages skip, and the
			// method then returns null.
			url = null;
			if (null != urls) {
				for (int i = 0; i < urls.length; i++) {
					// Only the first entry is kept, and the loop body runs only when the array is
					// non-empty.
					url = urls[0];
					break;
				}
			}
		}
		// This test runs on the M3U result. For example, "a.m3u" whose first entry is "b.pls" is
		// resolved again here.
		if(null != url && url.contains(".pls")){
			PLSParser plsParser = new PLSParser();
			File file = new File(getCacheDir(context), "mypls.dat");
			try {
				if (file.exists())
					file.delete();
				file.createNewFile();
				file.deleteOnExit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			urls = plsParser.downloadStationsList(file, url);
			url = null;	
			if(null != urls){
				for (int i = 0; i < urls.length; i++) {
					url = urls[0];
					break;
				}
			}
		}
		
		// "aspx" is matched without a leading dot.
		if(null != url && (url.contains(".asx") || url.contains("aspx"))){
			ASXParser asxParser = new ASXParser();
			File file = new File(getCacheDir(context), "myasx.dat");
			try {
				if (file.exists())
					file.delete();
				file.createNewFile();
				file.deleteOnExit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			urls = asxParser.downloadStationsList(file, url);
			url = null;	
			if(null != urls){
				for (int i = 0; i < urls.length; i++) {
					url = urls[0];
					break;
				}
			}
		}

		if(null != url && url.contains(".xspf")){
			XSPFParser xspfParser = new XSPFParser();
			File file = new File(getCacheDir(context), "myxspf.dat");
			try {
				if (file.exists())
					file.delete();
				file.createNewFile();
				file.deleteOnExit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			urls = xspfParser.downloadStationsList(file, url);
			url = null;	
			if(null != urls){
				for (int i = 0; i < urls.length; i++) {
					url = urls[0];
					break;
				}
			}
			
		}
		
		// A URL that matched no marker is returned unchanged, and a null input returns null.
		return url;
	}
}
