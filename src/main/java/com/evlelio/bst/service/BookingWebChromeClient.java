/*
 * Replaces WebView JavaScript alert dialogs with a short toast centred on the given activity.
 */
package com.evlelio.bst.service;

import android.app.Activity;
import android.view.Gravity;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * 订桌宝 JS提示扩展类：以Toast代替alert对话框
 * 
 * 
 */

public class BookingWebChromeClient extends WebChromeClient{
	
	private Activity currentActivity;
	
	public BookingWebChromeClient(Activity currentActivity){
		this.currentActivity = currentActivity;
	}
	
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
    	Toast toast = Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
        // Cancelling completes the pending alert call so the page script carries on. Returning
        // true stops the WebView from showing its own dialog.
        result.cancel();
        return true;
    }
    
}
