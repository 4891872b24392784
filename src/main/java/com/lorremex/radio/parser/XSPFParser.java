/*
 * Passes a null attribute to the shared XML reader, which then collects the trimmed text of each
 * location element.
 */
package com.lorremex.radio.parser;

import java.util.List;

/**
 * An .xspf playlist: the entries are the text of its location elements.
 */
public class XSPFParser extends PlaylistParser {

	@Override
	protected List<String> readEntries(String playlist) throws Exception {
		return xmlEntries(playlist, "location", null);
	}
}
