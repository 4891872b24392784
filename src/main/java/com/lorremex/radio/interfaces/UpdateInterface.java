/*
 * Six callbacks: download progress, the file now playing, status text, two kinds of error, and a
 * request to start the stream over.
 */
package com.lorremex.radio.interfaces;

/**
 * What RadioController reports while it streams a station. The calls come from its worker
 * threads.
 */
public interface UpdateInterface {

	void currentDownloadCount(int downloadedFileCount, int totalKBRead);

	void currentlyPlaying(int fileNumber);

	void setText(String txt);

	void error();

	void errorForURL(String url);

	void startPlayingAgain();
}
