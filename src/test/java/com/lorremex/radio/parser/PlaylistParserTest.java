/*
 * Feeds each playlist parser a literal playlist text and checks the list of stream URLs that
 * readEntries returns, in file order.
 */
package com.lorremex.radio.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The playlist formats' rules, as Util.parseURL relies on them. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistParserTest {

	@Test
	public void plsTakesTheFileLinesOnly() {
		// Only the FileN keys count, matched in any case and with spaces around the equals sign
		// and a CRLF ending dropped; Title, Version and NumberOfEntries are skipped.
		assertEquals(Arrays.asList("http://a/1", "http://a/2"), new PLSParser().readEntries(
				"[playlist]\nNumberOfEntries=2\nFile1=http://a/1\nTitle1=One\nfile2 = http://a/2\r\nVersion=2\n"));
	}

	@Test
	public void asxTakesTheHrefOfEachRefInAnyCase() throws Exception {
		assertEquals(Arrays.asList("http://a/1", "http://a/2"), new ASXParser().readEntries(
				"<ASX version=\"3.0\"><Entry><REF HREF=\"http://a/1\"/></Entry><entry><ref href=\"http://a/2\"/></entry></ASX>"));
	}

	@Test
	public void xspfTakesTheTextOfEachLocation() throws Exception {
		// The &amp; entity must come back as &, and spaces around a location are trimmed.
		assertEquals(Arrays.asList("http://a/1?x=1&y=2", "http://a/2"), new XSPFParser().readEntries(
				"<playlist xmlns=\"http://xspf.org/ns/0/\"><trackList><track><title>T</title>"
						+ "<location>http://a/1?x=1&amp;y=2</location></track>"
						+ "<track><location> http://a/2 </location></track></trackList></playlist>"));
	}
}
