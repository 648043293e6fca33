/*
 * Runs the app's update flow against a local HTTP server that serves a fixed folder containing
 * version.json and bst.apk. Dialogs and toasts come from a background check thread through the
 * main looper, so the tests poll with idling. The tests cover the automatic check at start-up,
 * manual checks, forced and optional declines, failed downloads, and clean-up after the package is
 * replaced.
 */
package com.evlelio.bst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.evlelio.bst.constants.CommonConst;
import com.evlelio.bst.thread.AppUpdateTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private static final File STUB = new File("stubs/update-server");
	private static final String FORCED_LINE = "本次更新为强制更新";

	private HttpServer server;
	/**
	 * Volatile because the server's handler thread reads it while the test thread replaces it
	 * between checks.
	 */
	private volatile String descriptor;

	/** Serves the stand-in server's folder on the update URL's port; a set descriptor replaces version.json. */
	private void serve(String json) throws Exception {
		descriptor = json;
		server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/", exchange -> {
			// The request path is mapped onto the folder; a missing file gives 404 with length -1,
			// meaning no body.
			File file = new File(STUB, exchange.getRequestURI().getPath());
			byte[] body = descriptor != null && file.getName().equals("version.json")
					? descriptor.getBytes("UTF-8") : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) out.write(body);
			}
		});
		server.start();
	}

	private static String descriptor(String version, String force, String downloadUrl) {
		return "{\"appName\":\"BST\",\"apkName\":\"bst.apk\",\"version\":\"" + version + "\",\"force\":\"" + force
				+ "\",\"content\":\"新功能\",\"downloadUrl\":\"" + downloadUrl + "\"}";
	}

	@After
	public void stop() {
		// stop(0) frees the fixed port for the next test at once.
		if (server != null) server.stop(0);
	}

	/**
	 * Polls up to 500 times with 20 ms sleeps, about ten seconds, idling the main looper each
	 * time; a null probe result means not ready yet.
	 */
	private static <T> T await(Supplier<T> probe) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			TestApp.idle();
			T value = probe.get();
			if (value != null) return value;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static AlertDialog awaitNewDialog(AlertDialog previous) throws InterruptedException {
		return await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The progress dialog is also an AlertDialog, so it and the dialog already seen are
			// both skipped.
			return dialog != previous && !(dialog instanceof ProgressDialog) ? dialog : null;
		});
	}

	private static void manualCheck(MainActivity activity) throws InterruptedException {
		Thread check = new Thread(new AppUpdateTask(activity, activity, CommonConst.call_update_manual));
		check.start();
		// Joining the thread and then idling makes its posted toast or dialog visible.
		check.join();
		TestApp.idle();
	}

	@Test
	public void autoCheckOffersUpdateThenDownloadsAndInstalls() throws Exception {
		// With no descriptor set, the folder's own version.json is served, and its content
		// supplies the "1. 修复已知问题" line.
		serve(null);
		MainActivity activity = TestApp.start();
		AlertDialog dialog = awaitNewDialog(null);
		assertEquals("应用升级", shadowOf(dialog).getTitle());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message.contains("1. 修复已知问题"));
		assertFalse(message.contains(FORCED_LINE));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> {
			// Started intents are read oldest first, so the wait ends when the oldest one is the
			// install view.
			Intent last = shadowOf(activity).peekNextStartedActivity();
			return last != null && Intent.ACTION_VIEW.equals(last.getAction()) ? last : null;
		});
		Intent install = shadowOf(activity).getNextStartedActivity();
		// The install intent is started before the screen for allowing unknown app sources.
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertEquals("com.evlelio.bst.fileprovider", install.getData().getAuthority());

		byte[] apk = Files.readAllBytes(new File(STUB, "bst.apk").toPath());
		File saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.str_app_apk_name));
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Both the maximum and the final progress equal the apk's length.
		assertEquals(apk.length, progress.getMax());
		assertEquals(apk.length, progress.getProgress());
	}

	@Test
	public void declineEndsProcessOnlyForForcedUpdate() throws Exception {
		// force "1" adds the forced-update line, and declining it kills the process.
		serve(descriptor("9.0", "1", "http://localhost:8089/bst.apk"));
		MainActivity activity = TestApp.start();
		AlertDialog forced = awaitNewDialog(null);
		assertTrue(shadowOf(forced).getMessage().toString().contains(FORCED_LINE));
		forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		ShadowProcess.clearKilledProcesses();
		// The new descriptor applies to the next request, because the handler reads the field each
		// time.
		descriptor = descriptor("9.0", "0", "http://localhost:8089/bst.apk");
		manualCheck(activity);
		// The forced dialog is passed so that it is not mistaken for the new one.
		AlertDialog optional = awaitNewDialog(forced);
		optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Declining an optional update only dismisses the dialog.
		assertFalse(optional.isShowing());
	}

	@Test
	public void manualCheckReportsSameVersionAndServerDown() throws Exception {
		MainActivity activity = TestApp.start();
		// With no server running, the connection fails and the check reports that it could not get
		// the update information.
		manualCheck(activity);
		assertEquals("获取更新信息失败！", ShadowToast.getTextOfLatestToast());

		// Version "1.0" is taken as not newer than the installed version.
		serve(descriptor("1.0", "0", "http://localhost:8089/bst.apk"));
		manualCheck(activity);
		assertEquals("您的应用版本已经是最新的了，不需要重复更新。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void manualFailedDownloadIsReported() throws Exception {
		serve(descriptor("9.0", "0", "http://localhost:8089/missing.apk"));
		MainActivity activity = TestApp.start();
		// The automatic dialog is waited for first so that the manual check's dialog can be told
		// apart from it.
		AlertDialog auto = awaitNewDialog(null);
		manualCheck(activity);
		awaitNewDialog(auto).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// missing.apk returns 404, so the download fails and a toast reports it.
		assertEquals("下载新版本失败！", await(ShadowToast::getTextOfLatestToast));
	}

	@Test
	public void packageReplacedDeletesApkAndRelaunches() throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), "bst.apk");
		Files.write(apk.toPath(), new byte[] {1, 2, 3});
		// On the package-replaced broadcast, the app deletes the saved bst.apk and relaunches
		// MainActivity.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		TestApp.idle();
		assertFalse(apk.exists());
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
	}
}
