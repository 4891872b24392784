/*
 * Matches every trimmed line against FILE_LINE and keeps the trimmed value after the equals sign,
 * in file order.
 */
package com.lorremex.radio.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A .pls playlist: the entries are the values of its FileN= lines.
 */
public class PLSParser extends PlaylistParser {

	private static final Pattern FILE_LINE = Pattern.compile(
			"^File\\d+\\s*=(.+)$", Pattern.CASE_INSENSITIVE);

	@Override
	protected List<String> readEntries(String playlist) {
		List<String> entries = new ArrayList<String>();
		for (String line : playlist.split("\n")) {
			Matcher matcher = FILE_LINE.matcher(line.trim());
			if (matcher.matches())
				entries.add(matcher.group(1).trim());
		}
		return entries;
	}
}
