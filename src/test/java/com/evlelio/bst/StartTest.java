/*
 * Starts MainActivity under Robolectric and checks the WebView setup, the handling of JavaScript
 * alerts, and the bridge's back and exit calls.
 */
package com.evlelio.bst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import com.evlelio.bst.service.BookingWebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsHomePageWithBridge() {
		MainActivity activity = TestApp.start();
		WebView webView = TestApp.webView(activity);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(webView).getWebChromeClient() instanceof BookingWebChromeClient);
		assertTrue(TestApp.bridge(activity) != null);
		assertEquals(activity.getString(R.string.str_home_url), shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void alertBecomesCentredToastAndIsCancelled() {
		MainActivity activity = TestApp.start();
		WebView webView = TestApp.webView(activity);
		// A JsResult with no receiver is enough here, because the shadow records whether it was
		// cancelled.
		JsResult result = new JsResult(null);
		// Returning true means the client handled the alert: it becomes a short toast at the
		// centre, and cancelling the result lets the page's alert call return.
		assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "http://localhost/", "已预约", result));
		assertEquals("已预约", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertTrue(shadowOf(result).wasCancelled());
	}

	@Test
	public void backGoesBackAndExitFinishes() {
		MainActivity activity = TestApp.start();
		// The back history is made available so that back() navigates instead of doing anything
		// else.
		shadowOf(TestApp.webView(activity)).setCanGoBack(true);
		TestApp.bridge(activity).back();
		// The back call reaches the WebView only after the main looper runs.
		TestApp.idle();
		assertEquals(1, shadowOf(TestApp.webView(activity)).getGoBackInvocations());
		TestApp.bridge(activity).exitApp();
		// exitApp finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
