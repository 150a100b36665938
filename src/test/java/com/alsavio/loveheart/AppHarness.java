package com.alsavio.loveheart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import wallpapermirror.WallpaperServer;

/** Starts the mirror stand-in and the app under Robolectric as the host would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {
	static WallpaperServer server;
	ActivityController<Wallpapers> controller;
	Wallpapers w;

	@BeforeClass
	public static void startServer() throws IOException {
		server = new WallpaperServer(new File("stubs/data"), 0);
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.stop();
	}

	@Before
	public void setUpHost() {
		// Robolectric's native runtime fills its JNI class table on the first file decode, racing
		// when two threads do it at once (the JVM aborts). Android has it filled before the app
		// starts: decode once here, before ImageLoader's threads do.
		BitmapFactory.decodeFile("stubs/data/images/Roses/1.jpg");
		proxyTo(server.port());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a new process would start with these
		Wallpapers.gridMode = true;
		Wallpapers.paused = false;
		Wallpapers.currentUrl = null;
	}

	static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A server that reads each request and answers it with the given raw reply, then hangs up. */
	static ServerSocket answering(String reply) throws IOException {
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!socket.isClosed()) try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
				int length = 0;
				for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine())
					if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
				for (int read = 0, n = 0; read < length && n >= 0; read += n) n = in.read(new char[length - read]);
				client.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
			} catch (IOException closed) {
				// the test is done with it
			}
		}).start();
		return socket;
	}

	static int closedPort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts Wallpapers and waits until its first screen is filled (or the retry state shows). */
	Wallpapers start() {
		controller = Robolectric.buildActivity(Wallpapers.class).setup();
		w = controller.get();
		waitFor(() -> !w.progressDialog.isShowing() && (w.retryState == 2 || adapter(sideView()) != null));
		return w;
	}

	AbsListView sideView() {
		return Wallpapers.gridMode ? w.sideGrid : w.sideList;
	}

	AbsListView categoryView() {
		return Wallpapers.gridMode ? w.categoryGrid : w.categoryList;
	}

	static Adapter adapter(AbsListView view) {
		return view == null ? null : view.getAdapter();
	}

	/** Clicks an item as a user tap would. */
	static void tap(AbsListView view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	void openCategory(int position) {
		tap(sideView(), position);
		settle();
	}

	void openImage(int position) {
		tap(w.mainGrid, position);
		settle();
	}

	void click(int id) {
		w.findViewById(id).performClick();
	}

	/** Waits until the tasks started have shown their result. */
	void settle() {
		waitFor(() -> !w.progressDialog.isShowing() && !w.loading);
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}
}
