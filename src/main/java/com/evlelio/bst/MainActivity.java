/*
 * Shows the booking web page as the whole screen and lets its scripts call phone services through
 * MobileJsService, which the page reaches under the name "MobileJsService". After loading the home
 * URL it starts an automatic update check on a background thread.
 */
package com.evlelio.bst;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.evlelio.bst.constants.CommonConst;
import com.evlelio.bst.service.BookingWebChromeClient;
import com.evlelio.bst.service.MobileJsService;
import com.evlelio.bst.thread.AppUpdateTask;

/**
 * 启动页：加载预约网页，并注册JS调用的手机服务
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new BookingWebChromeClient(this));
		// The page's scripts reach the bridge by this exact name, and TestApp looks it up by the
		// same name.
		webView.addJavascriptInterface(new MobileJsService(this, webView), "MobileJsService");
		webView.loadUrl(getString(R.string.str_home_url));
		// The check runs off the main thread because AppUtil reads the network with blocking
		// HttpURLConnection calls.
		new Thread(new AppUpdateTask(this, this, CommonConst.call_update_auto)).start();
	}
}
