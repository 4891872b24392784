/*
 * Hands the text to the shared XML reader with ref and href, so each matching attribute value,
 * trimmed, becomes one entry.
 */
package com.lorremex.radio.parser;

import java.util.List;

/**
 * An .asx playlist: the entries are the href of its ref elements, tags in any case.
 */
public class ASXParser extends PlaylistParser {

	@Override
	protected List<String> readEntries(String playlist) throws Exception {
		return xmlEntries(playlist, "ref", "href");
	}
}
