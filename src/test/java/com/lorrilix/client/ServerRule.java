package com.lorrilix.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrilix.client.database.DatabaseProvider;
import com.lorrilix.stub.server.CampusServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the campus server stand-in for a test and points the app at it (lorrilix.server).
 */
public class ServerRule extends ExternalResource {

	public CampusServer server;
	private final String from;
	private final String to;

	public ServerRule() {
		this(null, null);
	}

	/** Starts the server on its data file with one piece of text replaced. */
	public ServerRule(String from, String to) {
		this.from = from;
		this.to = to;
	}

	@Override
	protected void before() throws Exception {
		File data = new File(CampusServer.DATA_FILE);
		if (from != null) {
			String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
			data = File.createTempFile("data", ".json");
			data.deleteOnExit();
			Files.write(data.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
		}
		server = CampusServer.start(0, data);
		// a countdown task an earlier test left sleeping must not hold up this test's tasks
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		// nor may its late database access, which made the provider anew for the app torn down:
		// this test's app gets its own
		Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseProvider.AUTHORITY);
		System.setProperty("lorrilix.server", server.baseUrl());
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("lorrilix.server");
	}

	/**
	 * Runs the main looper until the condition holds (the app's workers post to it). A condition that
	 * throws because the screen isn't built yet (a list without its adapter) counts as not holding.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		RuntimeException last = null;
		while (true) {
			try {
				if (condition.call()) {
					return;
				}
			} catch (NullPointerException e) {
				last = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out", last);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The text of the page at this address (as a web view loads it). */
	public static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
