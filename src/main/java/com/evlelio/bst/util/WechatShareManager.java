/*
 * Shares a video URL to WeChat friends or Moments through the WeChat open SDK. One lazily built
 * instance registers the app id once and keeps the context it was first given. Callers wrap a URL
 * with getShareContentVideo and pass it to shareByWebchat, which builds and sends the SDK request.
 */
package com.evlelio.bst.util;

import android.content.Context;

import com.evlelio.bst.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：通过微信SDK把视频分享给好友或朋友圈
 */
public class WechatShareManager {

	/**
	 * Lives for the whole process; TestApp clears it by reflection so each test gets a fresh API
	 * object.
	 */
	private static WechatShareManager instance;
	private Context context;
	private IWXAPI wxApi;

	private WechatShareManager(Context context) {
		this.context = context;
		String appId = context.getString(R.string.str_wechat_app_id);
		wxApi = WXAPIFactory.createWXAPI(context, appId, false);
		wxApi.registerApp(appId);
	}

	/**
	 * Synchronized so that simultaneous first calls build only one instance; any context passed
	 * after the first is ignored.
	 */
	public static synchronized WechatShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new WechatShareManager(context);
		}
		return instance;
	}

	public ShareContent getShareContentVideo(String videoUrl) {
		return new ShareContentVideo(videoUrl);
	}

	/**
	 * @param shareType 0 分享到好友，1 分享到朋友圈
	 */
	public void shareByWebchat(ShareContent shareContent, int shareType) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = shareContent.getURL();
		WXMediaMessage msg = new WXMediaMessage(video);
		msg.title = context.getString(R.string.app_name);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Prefix plus the current milliseconds gives each request its own label.
		req.transaction = "video" + System.currentTimeMillis();
		req.message = msg;
		// Any value other than 0 goes to the timeline, so 1 and 5 both share to Moments.
		req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	public abstract static class ShareContent {
		protected abstract String getURL();
	}

	public static class ShareContentVideo extends ShareContent {
		private String videoUrl;

		public ShareContentVideo(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		@Override
		protected String getURL() {
			return videoUrl;
		}
	}
}
