/*
 * download runs on the caller's thread and cuts the stream into files. Each complete file goes
 * through fileDownloaded, which starts playback with file 1. When a player completes, played
 * deletes its file and either plays the next file, if it is complete, or records it in
 * fileWaitedFor so that fileDownloaded starts it when it arrives. stopped, connection and player
 * are shared between the streaming thread, the player callbacks and the stopStreaming caller. The
 * synchronized methods guard the hand-off between players. setContext and setUpdateInterface must
 * be called before startStreaming.
 */
package com.lorremex.radio.radioapi;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lorremex.radio.interfaces.UpdateInterface;
import com.lorremex.radio.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Streams a station: downloads the stream into numbered buffer files in Util.getCacheDir and
 * plays them in turn with MediaPlayer, reporting through UpdateInterface. startStreaming blocks
 * until the stream ends or stopStreaming is called, so callers run it on a worker thread.
 */
public class RadioController {

	/**
	 * A file is closed once it holds at least this many bytes. With 8192-byte reads, a file
	 * therefore holds between 32768 and 40959 bytes, and only the last one can be shorter.
	 */
	private static final int BUFFER_FILE_SIZE = 32 * 1024;
	/**
	 * Counts the controllers created in this process. It is never reset, so ids stay distinct for
	 * the life of the process.
	 */
	private static final AtomicInteger controllers = new AtomicInteger();

	/** Keeps the buffer files of two controllers apart. */
	private final int id = controllers.incrementAndGet();
	private Context context;
	/** Util.getCacheDir, taken once a stream is opened; the buffer files are written there. */
	private File cacheDir;
	private UpdateInterface updateInterface;
	/**
	 * volatile because stopStreaming sets it from another thread, while the download loop and the
	 * callbacks read it without the lock.
	 */
	private volatile boolean stopped = false;
	/**
	 * Published here so that stopStreaming can disconnect it from another thread, which makes the
	 * blocked read in download end or fail.
	 */
	private volatile HttpURLConnection connection;
	/**
	 * Only synchronized code assigns, releases or tests it.
	 */
	private MediaPlayer player;
	/** Buffer files opened for writing, and those written whole. */
	private volatile int filesStarted = 0;
	/**
	 * Changed only inside fileDownloaded, under the lock, so played reads it together with
	 * fileWaitedFor.
	 */
	private int filesDownloaded = 0;
	/** The file to play as soon as it is downloaded, once playback has caught up; else 0. */
	private int fileWaitedFor = 0;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setUpdateInterface(UpdateInterface updateInterface) {
		this.updateInterface = updateInterface;
	}

	public void startStreaming(String url) {
		// The result of Util.parseURL is the address actually opened, and null is treated like a
		// failed connection.
		String streamUrl = Util.parseURL(context, url);
		InputStream in;
		try {
			if (streamUrl == null)
				throw new IOException("no stream in " + url);
			connection = (HttpURLConnection) new URL(streamUrl).openConnection();
			// getResponseCode sends the request. A status of 400 or more is reported through
			// errorForURL with the station's original address, not the resolved one.
			if (connection.getResponseCode() >= 400)
				throw new IOException("HTTP " + connection.getResponseCode());
			String type = connection.getContentType();
			// A text/ type such as text/html is reported as text, and no buffer file is made. A
			// missing type is let through.
			if (type != null && type.startsWith("text/")) {
				connection.disconnect();
				if (!stopped)
					updateInterface.setText("invalid stream: " + type);
				return;
			}
			in = connection.getInputStream();
			// filesStarted stays 0 on every early return, so deleteBufferFiles touches no file
			// before cacheDir is set.
			cacheDir = Util.getCacheDir(context);
		} catch (IOException e) {
			// Each !stopped check keeps the rule that no callback goes out after stopStreaming.
			if (!stopped)
				updateInterface.errorForURL(url);
			return;
		}
		try {
			// Blocks until the stream ends, stopped is seen, or a read fails, for instance after
			// stopStreaming disconnects.
			download(in);
		} catch (IOException e) {
			// A broken stream is played again, as one that ends is.
		} finally {
			connection.disconnect();
		}
		// A stop can land after stopStreaming's own cleanup while download opens one more file, so
		// files are deleted again here. Otherwise the caller is asked to restart, for an ended
		// stream and a broken one alike.
		if (stopped)
			deleteBufferFiles();
		else
			updateInterface.startPlayingAgain();
	}

	private void download(InputStream in) throws IOException {
		byte[] buffer = new byte[8192];
		int totalBytes = 0;
		int fileBytes = 0;
		// The pre-increment makes the first file 1 and keeps filesStarted equal to the highest
		// number created, which deleteBufferFiles relies on.
		OutputStream out = new FileOutputStream(bufferFile(++filesStarted));
		try {
			// stopped is checked before each read, so a stop is noticed once the current read
			// returns.
			for (int n; !stopped && (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				fileBytes += n;
				totalBytes += n;
				// Four full 8192-byte reads bring fileBytes to 32768 and close file 1. A short
				// read can overshoot instead: 30000 + 8192 = 38192 bytes all go into the same
				// file.
				if (fileBytes >= BUFFER_FILE_SIZE) {
					out.close();
					// The total is counted in whole KB, so 98304 bytes gives 96. As an int,
					// totalBytes wraps negative after 2^31 - 1 bytes.
					fileDownloaded(filesStarted, totalBytes / 1024);
					fileBytes = 0;
					out = new FileOutputStream(bufferFile(++filesStarted));
				}
			}
		} finally {
			// Closes the current file when the loop ends or throws. That last file is never
			// reported through fileDownloaded, so its partial data is not played.
			out.close();
		}
	}

	/**
	 * Called on the download thread, and synchronized with played so that filesDownloaded and
	 * fileWaitedFor change together.
	 */
	private synchronized void fileDownloaded(int fileNumber, int totalKBRead) {
		if (stopped)
			return;
		filesDownloaded = fileNumber;
		updateInterface.currentDownloadCount(fileNumber, totalKBRead);
		// File 1 starts playback. A later file starts here only if playback has finished its
		// predecessor and is waiting: file 3 arriving while fileWaitedFor is 3 plays at once.
		// Otherwise played picks the file up through filesDownloaded.
		if (fileNumber == 1 || fileNumber == fileWaitedFor)
			play(fileNumber);
	}

	private void play(final int fileNumber) {
		// Cleared first, so a file that was waited for is started only once.
		fileWaitedFor = 0;
		try {
			// A new player for each file; the previous one was released in played.
			player = new MediaPlayer();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					played(mp, fileNumber);
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (!stopped)
						updateInterface.error();
					// Returning true marks the error as handled, so the completion listener is not
					// called and playback stops at this file.
					return true;
				}
			});
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(bufferFile(fileNumber).getPath());
			// prepare blocks until the file is ready, while the caller still holds the lock.
			player.prepare();
			player.start();
			updateInterface.currentlyPlaying(fileNumber);
		} catch (Exception e) {
			e.printStackTrace();
			// A file that fails to prepare or start is reported as an error, and no next file is
			// scheduled from here.
			updateInterface.error();
		}
	}

	/** Plays the next file, or waits for it when it isn't downloaded yet. */
	private synchronized void played(MediaPlayer mp, int fileNumber) {
		// Released first. player is cleared only if it still refers to this player, because
		// stopStreaming may already have released it and set it to null.
		mp.release();
		if (player == mp)
			player = null;
		// Each file is deleted as soon as it has played, so the cache holds only files that have
		// not yet played.
		bufferFile(fileNumber).delete();
		if (stopped)
			return;
		// If file 4 ends while filesDownloaded is 6, file 5 plays now. If filesDownloaded is 4,
		// fileWaitedFor becomes 5 and fileDownloaded starts that file when it arrives.
		if (fileNumber < filesDownloaded)
			play(fileNumber + 1);
		else
			fileWaitedFor = fileNumber + 1;
	}

	public synchronized void pauseMusic() {
		// player is null between files and after a stop, and the call then does nothing.
		if (player != null && player.isPlaying())
			player.pause();
	}

	public synchronized void resumeMusic() {
		if (player != null && !player.isPlaying())
			player.start();
	}

	/** Ends the download and the playback; no callback comes after it. */
	public void stopStreaming() {
		// Set before anything else, so every callback path that checks stopped goes quiet from
		// here on.
		stopped = true;
		// Read once into a local, because another thread sets the field.
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
		// Held under the lock so that played or fileDownloaded cannot start a new player between
		// the release and the file deletion.
		synchronized (this) {
			if (player != null) {
				player.release();
				player = null;
			}
			deleteBufferFiles();
		}
	}

	private synchronized void deleteBufferFiles() {
		// Tries every number up to filesStarted. Files already deleted after playing simply fail
		// to delete again.
		for (int i = 1; i <= filesStarted; i++)
			bufferFile(i).delete();
	}

	private File bufferFile(int fileNumber) {
		// The name holds the controller id and the file number, so controller 2's fifth file is
		// radio2_5.dat.
		return new File(cacheDir, "radio" + id + "_"
				+ fileNumber + ".dat");
	}
}
