/*
 * Bridges a page shown in a WebView to native Android features. Each @JavascriptInterface method
 * can be called from the page's script. Some answer directly: device data, string cleanup, an
 * e-mail check and installed-package lookup. Others start another activity to share, navigate or
 * leave. Sharing builds an ACTION_SEND intent aimed at a fixed component or at the system chooser,
 * while the map methods build app URI schemes and ignore a missing handler. Work that touches the
 * UI or the calendar is posted to the WebView or to a Handler, because script calls arrive off the
 * main thread, and one CoreService is shared by all instances.
 */
package com.evlelio.bst.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.evlelio.bst.R;
import com.evlelio.bst.dao.CommonDao;
import com.evlelio.bst.pojo.ShareItem;
import com.evlelio.bst.util.WechatShareManager;

import java.net.URISyntaxException;
import java.util.List;

public class MobileJsService {
	/**
	 * Created by the first constructor call with that call's activity, then reused by every later
	 * instance, even one built for another activity.
	 */
	private static CoreService coreService = null;
	private Activity activity;
	private WebView webView;
	private WechatShareManager mShareManager;

	public MobileJsService(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		if (coreService == null) {
			coreService = new CoreService(activity);
		}
		mShareManager = WechatShareManager.getInstance(activity);
	}

	@JavascriptInterface
	public void onMenuClicked() {
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void shareVideoToWX(int shareType, String liveId, String videoUrl) {
		// Availability comes from CoreService, not isAvilible; when it says no, a toast is shown
		// and nothing is shared.
		if (!coreService.isWebchatAvaliable()) {
			Toast.makeText(activity, "请先安装微信", Toast.LENGTH_LONG).show();
			return;
		}
		// shareType 0 and 1 pass the matching scene value to shareByWebchat; any other value does
		// nothing and reports nothing.
		switch (shareType) {
		case 0:// 分享到好友
			mShareManager.shareByWebchat(mShareManager.getShareContentVideo(videoUrl), 0);
			break;
		case 1:// 分享到朋友圈
			mShareManager.shareByWebchat(mShareManager.getShareContentVideo(videoUrl), 1);
			break;
		default:
			break;
		}
	}

	@JavascriptInterface
	public void ShareToThirdPlat(String thirdPlatName, String url, String image) {
		// Any label other than the two fixed ones leaves both trailing arguments empty, so
		// shareMsg skips the install check and opens the chooser instead of a fixed component.
		ShareItem share = new ShareItem(thirdPlatName, url, "", "");
		if (thirdPlatName.equals("微信")) {
			share = new ShareItem("微信", url,
					"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm");
		}
		if (thirdPlatName.equals("朋友圈")) {
			share = new ShareItem("朋友圈", url,
					"com.tencent.mm.ui.tools.ShareToTimeLineUI",
					"com.tencent.mm");
		}
		shareMsg(activity, image, share);
	}

	private void shareMsg(Context context, String imgUrl, ShareItem share) {
		// The install check runs only when a target package is set; an empty package means the
		// chooser path below.
		if (!share.packageName.isEmpty()
				&& !isAvilible(activity, share.packageName)) {
			Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgUrl != null && !imgUrl.equals("")) {
			intent.setType("image/*");
			// imgUrl is a file name in the app's private files directory, not a URL; a non-empty
			// value switches the type to image and attaches that file.
			Uri uri = Uri.fromFile(activity.getFileStreamPath(imgUrl));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT,
				activity.getString(R.string.str_shared_subject));
		// The text is the app name followed directly by the URL, with no separator between them.
		intent.putExtra(
				Intent.EXTRA_TEXT,
				activity.getString(R.string.app_name)
						+ share.url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With a package set, the intent goes straight to the named component and no chooser is
		// shown.
		if (!share.packageName.isEmpty()) {

			intent.setComponent(new ComponentName(share.packageName,
					share.activityName));
			context.startActivity(intent);
		} else {
			context.startActivity(Intent.createChooser(intent,
					activity.getString(R.string.str_shared_title)));
		}
	}

	@JavascriptInterface
	public void ShareToInvitation(String thirdPlatName, String url,
			String image, String invitationText) {
		// Same platform selection as ShareToThirdPlat; only the message text built downstream
		// differs.
		ShareItem share = new ShareItem(thirdPlatName, url, "", "");
		if (thirdPlatName.equals("微信")) {
			share = new ShareItem("微信", url,
					"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm");
		}
		if (thirdPlatName.equals("朋友圈")) {
			share = new ShareItem("朋友圈", url,
					"com.tencent.mm.ui.tools.ShareToTimeLineUI",
					"com.tencent.mm");
		}
		shareMsgInvitation(activity, image, invitationText, share);
	}

	private void shareMsgInvitation(Context context, String imgUrl,
			String invitationText, ShareItem share) {
		if (!share.packageName.isEmpty()
				&& !isAvilible(activity, share.packageName)) {
			Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgUrl != null && !imgUrl.equals("")) {
			intent.setType("image/*");
			Uri uri = Uri.fromFile(activity.getFileStreamPath(imgUrl));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT,
				activity.getString(R.string.str_shared_subject));
		// Unlike shareMsg, the caller's invitationText is sent as the whole text, without the app
		// name prepended.
		intent.putExtra(Intent.EXTRA_TEXT, invitationText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!share.packageName.isEmpty()) {

			intent.setComponent(new ComponentName(share.packageName,
					share.activityName));
			context.startActivity(intent);
		} else {
			context.startActivity(Intent.createChooser(intent,
					activity.getString(R.string.str_shared_title)));
		}
	}

	/**
	 * Scans every installed package and compares names ignoring case, so "COM.X" matches "com.x";
	 * an empty list gives false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * Script-facing twin of the private overload, reading the package manager from the activity
	 * currently held.
	 */
	@JavascriptInterface
	public boolean isAvilible(String packageName) {
		PackageManager packageManager = getActivity().getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * Built together with this object, so it posts to the looper of the thread that constructed
	 * it; addCalendar and removeOrderAlarm use it to leave the script thread.
	 */
	private Handler handler = new Handler();

	@JavascriptInterface
	public void back() {
		// goBack must run on the WebView's own thread, so it is posted instead of being called
		// from the script thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.goBack();
			}
		});
	}

	@JavascriptInterface
	public void exitApp() {
		// Finishes only the activity held now, the one last given to the constructor or
		// setActivity.
		activity.finish();
	}

	@JavascriptInterface
	public void addCalendar(final String startTime, final String endTime,
			final String calendarTitle, final String calendarDesc,
			final int alarmBefore, final String orderId, final String bookingDate) {

		// The calendar insert and both toasts run on the handler's thread; CoreService reports the
		// outcome as a boolean, and each outcome gets its own long toast.
		handler.post(new Runnable() {
			public void run() {
				boolean result = coreService.addCalendar(startTime, endTime,
						calendarTitle, calendarDesc, alarmBefore, orderId,
						bookingDate);
				if (result) {
					Toast.makeText(
							activity,
							"插入预约提醒到系统日历成功，当快到您预约的时间时，会在您的手机上弹出提示。",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							activity,
							"插入预约提醒到系统日历失败，可能是没有程序没有被授权操作系统日历导致。您将无法在快到预约时间时收到系统提醒。",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void submitLogin(String phoneNumber, String password) {
	}

	@JavascriptInterface
	public boolean isHasSimcard() {
		return coreService.isHasSimcard();
	}

	@JavascriptInterface
	public String getPhoneNumber() {
		return coreService.getPhoneNumber();
	}

	/**
	 * 去掉标点、数字和字母，只保留其余字符
	 */
	@JavascriptInterface
	public String getChineseChar(String phoneNumber) {
		// Strips ASCII punctuation, digits and ASCII letters but keeps everything else, e.g. "你好
		// 138-0000" becomes "你好 " because the space is none of those.
		String reg = "\\p{Punct}|[0-9]|[a-zA-Z]";
		return phoneNumber.replaceAll(reg, "").replaceAll("\\+", "");
	}

	/**
	 * 去掉手机号码中特殊字符
	 */
	@JavascriptInterface
	public String getNumberAndLetterChar(String phoneNumber) {
		// Keeps only ASCII letters and digits, e.g. "+86 138-0013" becomes "861380013".
		String regEx = "[^0-9a-zA-Z]";
		return phoneNumber.replaceAll(regEx, "").replaceAll("\\+", "");
	}

	/**
	 * 去掉手机号码中特殊字符
	 */
	@JavascriptInterface
	public String getNumberChar(String phoneNumber) {
		// Keeps digits only, e.g. "+86 (10) 5" becomes "86105".
		String regEx = "[^0-9]";
		return phoneNumber.replaceAll(regEx, "").replaceAll("\\+", "");
	}

	/**
	 * 判断email格式
	 */
	@JavascriptInterface
	public boolean isEmailCorrect(String email) {
		// null gives false, while an empty string counts as correct. Otherwise the whole string
		// must be word characters, "@", one or more dot-ended word groups, then two or three
		// lowercase letters, so a four-letter ending fails.
		if (email != null) {
			if ("".equals(email))
				return true;
			else
				return (email
						.matches("\\w+@(\\w+\\.)+[a-z]{2,3}"));
		} else
			return false;
	}

	@JavascriptInterface
	public String getDeviceImei() {
		return coreService.getDeviceImei();
	}

	@JavascriptInterface
	public void writeLocalLoginInfo(String local_name, String loginName,
			String passWord) {
		// The login is stored only when CoreService returns a non-empty key for this login name;
		// otherwise the call does nothing and reports nothing.
		String verifyKey = coreService.getVerifyKey(loginName);
		if (verifyKey != null && verifyKey.length() > 0) {
			CommonDao commondao = new CommonDao(activity);
			commondao.addLocalLoginInfo(local_name, loginName, passWord,
					verifyKey);
		}
	}

	@JavascriptInterface
	public void clearLocalLogin(String local_name) {
		// A fresh CommonDao per call, as in writeLocalLoginInfo; no result reaches the script.
		CommonDao commondao = new CommonDao(activity);
		commondao.clearLocalLogin(local_name);
	}

	@JavascriptInterface
	public void removeOrderAlarm(final String orderId) {
		// Posted like addCalendar, so the removal runs on the handler's thread and nothing is
		// returned to the script.
		handler.post(new Runnable() {
			public void run() {
				coreService.removeOrderEventNotice(orderId);
			}
		});
	}

	/**
	 * 跳转到百度地图导航
	 * 
	 * @param mudi
	 *            目的地址或坐标
	 */
	@JavascriptInterface
	public void intentMap(String mudi) {
		try {
			Intent intent = new Intent();
			StringBuilder builder = new StringBuilder();
			builder.append("baidumap://map/direction?");
			// mudi is inserted as given, without Uri.encode, unlike the encoded values in
			// intentMapChrome.
			builder.append("destination=" + mudi + "&");
			builder.append("coord_type=bd09ll&src=com.evlelio.i3d");
			intent.setData(Uri.parse(builder.toString()));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到百度地图网页版
	 * 
	 * @param chufa
	 *            出发地址或坐标
	 * @param mudi
	 *            目的地址或坐标
	 * @param city
	 *            地图检索范围
	 */
	@JavascriptInterface
	public void intentMapChrome(String chufa, String mudi, String city) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("http://api.map.baidu.com/direction?");
			// The origin is fixed at coordinates 0,0 with chufa used only as its display name;
			// each caller value is encoded before joining.
			builder.append("origin=latlng:0,0|name:" + Uri.encode(chufa) + "&");
			builder.append("destination=" + Uri.encode(mudi) + "&");
			// 交通工具域，walking、driving、transit三种，分别对应我们说的步行、驾车、公交，可选，默认为driving。
			builder.append("mode=driving&");
			// 地图的范围
			builder.append("region=" + Uri.encode(city) + "&");
			// 结果返回 html 在网页查看 json 返回json格式数据
			builder.append("output=html&");
			builder.append("src=" + "企业百事通");

			Uri uri = Uri.parse(builder.toString());
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			activity.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到高德地图导航
	 * 
	 * @param dlat
	 *            目的地纬度
	 * @param dlon
	 *            目的地经度
	 */
	@JavascriptInterface
	public void initGaoDeMap(String dlat, String dlon) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			// URI格式
			StringBuilder builder = new StringBuilder();
			builder.append("amapuri://route/plan/?");
			// 目的地纬度
			builder.append("dlat=" + dlat + "&");
			// 目的地经度
			builder.append("dlon=" + dlon + "&");
			builder.append("dev=" + 0 + "&");
			// 行驶方式(t = 0（驾车） = 1（公交） = 2（步行） = 3（骑行） = 4（火车） = 5（长途汽车）)
			builder.append("t=" + 0);
			Uri uri = Uri.parse(builder.toString());
			intent.setData(uri);
			activity.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 按目的地名称跳转到高德地图导航
	 * 
	 * @param sourceApplication
	 *            第三方 app的名称
	 * @param pointName
	 *            目的地名称
	 */
	@JavascriptInterface
	public void initGaoDeMapChrome(String sourceApplication, String pointName) {
		try {
			// Intent.getIntent parses the string into an intent, hence the URISyntaxException
			// catch; lat, lon and dev are fixed at 0 and only the two names are encoded.
			Intent intent = Intent
					.getIntent("androidamap://navi?sourceApplication="
							+ Uri.encode(sourceApplication) + "&poiname="
							+ Uri.encode(pointName)
							+ "&lat=" + 0 + "&lon=" + 0 + "&dev=" + 0);
			activity.startActivity(intent);

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到腾讯地图导航
	 * 
	 * @param dlat
	 *            目的地纬度
	 * @param dlon
	 *            目的地经度
	 */
	@JavascriptInterface
	public void initTencentMap(String dlat, String dlon) {
		try {
			// tocoord is "dlat,dlon", e.g. 1.5 and 2.5 give tocoord=1.5,2.5, and the route starts
			// from the device's current location.
			Uri uri = Uri
					.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&tocoord="
							+ dlat
							+ ","
							+ dlon + "&referer=" + "YOUR_TENCENT_MAP_KEY");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
