/*
 * Helpers shared by the Robolectric tests to start MainActivity, find its WebView and bridge,
 * install WeChat and run queued main-thread work.
 */
package com.evlelio.bst;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evlelio.bst.service.CoreService;
import com.evlelio.bst.service.MobileJsService;
import com.evlelio.bst.util.WechatShareManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Starts the app as Android does, after clearing the statics that an earlier test's activity left. */
final class TestApp {

	static MainActivity start() {
		try {
			// These statics keep services from an earlier activity; left set, the bridge would
			// read the old telephony manager or package manager.
			reset(MobileJsService.class, "coreService");
			reset(CoreService.class, "telephonyManager");
			reset(CoreService.class, "packageManager");
			reset(CoreService.class, "contentResolver");
			reset(WechatShareManager.class, "instance");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * setAccessible reaches the private static field and set(null, null) clears it; a renamed
	 * field throws and fails the test.
	 */
	private static void reset(Class<?> type, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	static WebView webView(MainActivity activity) {
		// The content view's only child is the WebView that MainActivity passed to setContentView.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static MobileJsService bridge(MainActivity activity) {
		return (MobileJsService) shadowOf(webView(activity)).getJavascriptInterface("MobileJsService");
	}

	static void installWechat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registers the "com.tencent.mm" package so that the bridge's checks for WeChat succeed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
