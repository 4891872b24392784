/*
 * Splits the text on newlines, trims each line and keeps the rest in order. Lines starting with #,
 * such as #EXTM3U and #EXTINF, are dropped.
 */
package com.lorremex.radio.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * An .m3u playlist: each line that is neither blank nor a comment is an entry.
 */
public class M3UParser extends PlaylistParser {

	@Override
	protected List<String> readEntries(String playlist) {
		List<String> entries = new ArrayList<String>();
		for (String line : playlist.split("\n")) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#"))
				entries.add(line);
		}
		return entries;
	}
}
