/*
 * Serves as the template for the playlist formats. downloadStationsList fetches the playlist over
 * HTTP into a file, reads the file back as UTF-8 text with every line ending in a newline, and
 * passes that text to the subclass's readEntries. xmlEntries is the shared reader for the XML
 * formats. Every failure along the way, including a subclass that throws, ends in a null result.
 */
package com.lorremex.radio.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * What the playlist parsers share: each downloads its playlist into the given file, then reads
 * the entries out of the file's text.
 */
public abstract class PlaylistParser {

	/**
	 * Returns the playlist's entries in order, or null when the download fails or there is no
	 * entry.
	 */
	public String[] downloadStationsList(File file, String url) {
		try {
			// FileOutputStream overwrites the file each time, so two downloads into the same file
			// must not run at once.
			download(url, file);
			List<String> entries = readEntries(readText(file));
			// An empty list also becomes null, so callers test one value for both a failed fetch
			// and a playlist with no stream.
			if (entries.isEmpty())
				return null;
			return entries.toArray(new String[entries.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected abstract List<String> readEntries(String playlist)
			throws Exception;

	/**
	 * The given attribute of each element named tag, or its text when attribute is null; names
	 * in any case.
	 */
	protected static List<String> xmlEntries(String playlist, String tag,
			String attribute) throws XmlPullParserException, IOException {
		List<String> entries = new ArrayList<String>();
		// The parser reads from the text already in memory, not from the file.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(playlist));
		// Walks every event until END_DOCUMENT. getName is only called on START_TAG, where it
		// names the element.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			// Names compare case-insensitively, so an .asx <REF HREF=...> matches as well as <ref
			// href=...>.
			if (event != XmlPullParser.START_TAG
					|| !parser.getName().equalsIgnoreCase(tag))
				continue;
			// nextText reads up to the matching end tag. With an attribute, an element that lacks
			// it adds nothing.
			if (attribute == null)
				entries.add(parser.nextText().trim());
			else
				for (int i = 0; i < parser.getAttributeCount(); i++)
					if (parser.getAttributeName(i).equalsIgnoreCase(attribute))
						entries.add(parser.getAttributeValue(i).trim());
		}
		return entries;
	}

	private static void download(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			// HttpURLConnection.getInputStream throws for an error status such as 404, so that
			// case ends in the caller's catch and a null result.
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				// read returns -1 only at the end of the stream, and each pass copies exactly the
				// n bytes it read.
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
			} finally {
				// Both streams are closed whether the copy finishes or throws.
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String readText(File file) throws IOException {
		// Always decoded as UTF-8, whatever charset the server declared.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), "UTF-8"));
		try {
			StringBuilder text = new StringBuilder();
			// readLine drops both \r\n and \n, and each line gets a \n back, so subclasses only
			// have to split on \n. For example, "a\r\nb" becomes "a\nb\n".
			for (String line; (line = reader.readLine()) != null;)
				text.append(line).append('\n');
			return text.toString();
		} finally {
			reader.close();
		}
	}
}
